package tv.canli.turk.yeni.vendor.radio;

import org.videolan.libvlc.MediaPlayer;

/*
Listens to stream events, notify VLCController of these events
*/

public class RadioEventListener implements MediaPlayer.EventListener {

    /**
     * Events after the controller is gone are dropped by the null check in onEvent.
     */
    private VLCController VLCController;

    public RadioEventListener(VLCController VLCController_) {
        VLCController = VLCController_;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        if (VLCController == null)
            return;
        // Only these four events change status; buffering, end of stream and the others are
        // ignored.
        switch (event.type) {
            case MediaPlayer.Event.Opening:
                tv.canli.turk.yeni.vendor.Logger.e("RadioEventListener", "OPENING");
                VLCController.setStatus(RadioStatus.LOADING);
                break;
            case MediaPlayer.Event.Playing:
                tv.canli.turk.yeni.vendor.Logger.e("RadioEventListener", "PLAYING");
                VLCController.setStatus(RadioStatus.PLAYING);
                break;
            case MediaPlayer.Event.Paused:
                tv.canli.turk.yeni.vendor.Logger.e("RadioEventListener", "PAUSED");
                VLCController.setStatus(RadioStatus.PAUSED);
                break;
            case MediaPlayer.Event.EncounteredError:
                tv.canli.turk.yeni.vendor.Logger.e("RadioEventListener", "ERROR");
                VLCController.setStatus(RadioStatus.ERROR);
                break;
            default:
                break;
        }
    }
}
