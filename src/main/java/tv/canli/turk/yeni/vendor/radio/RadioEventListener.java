/*
 * Translates libVLC player events into statuses on the given VLCController: Opening becomes
 * LOADING, Playing becomes PLAYING, Paused becomes PAUSED and EncounteredError becomes ERROR. All
 * other events are ignored, and a null controller makes every event a no-op.
 */
package tv.canli.turk.yeni.vendor.radio;

import org.videolan.libvlc.MediaPlayer;

/*
Listens to stream events, notify VLCController of these events
*/

public class RadioEventListener implements MediaPlayer.EventListener {

    private VLCController controller;

    public RadioEventListener(VLCController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        if (controller == null)
            return;
        // Each mapped event goes through setStatus, so UI listeners hear of it only while the
        // controller is active.
        switch (event.type) {
            case MediaPlayer.Event.Opening:
                tv.canli.turk.yeni.vendor.Logger.e("RadioEventListener", "OPENING");
                controller.setStatus(RadioStatus.LOADING);
                break;
            case MediaPlayer.Event.Playing:
                tv.canli.turk.yeni.vendor.Logger.e("RadioEventListener", "PLAYING");
                controller.setStatus(RadioStatus.PLAYING);
                break;
            case MediaPlayer.Event.Paused:
                tv.canli.turk.yeni.vendor.Logger.e("RadioEventListener", "PAUSED");
                controller.setStatus(RadioStatus.PAUSED);
                break;
            case MediaPlayer.Event.EncounteredError:
                tv.canli.turk.yeni.vendor.Logger.e("RadioEventListener", "ERROR");
                controller.setStatus(RadioStatus.ERROR);
                break;
            default:
                break;
        }
    }
}
