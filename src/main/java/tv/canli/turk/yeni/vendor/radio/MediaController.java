/*
 * Base class for radio playback engines. Subclasses supply playStation(station, isAlt) and
 * isPlaying; this class keeps the current station, audio focus handling, previous/next navigation
 * over Cache.playingStations, and status reporting. Every status change goes through setStatus.
 * setStatus stores the value in a static field and, only while the controller is active, forwards
 * it to the UiCompositeListener and updates isPaused. Losing audio focus pauses playback, and
 * gaining it calls the onAudioFocusGain hook. The constructor needs a non-null RadioService
 * because it reads the audio service and the application's analytics tracker right away.
 */
package tv.canli.turk.yeni.vendor.radio;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;

public abstract class MediaController implements AudioManager.OnAudioFocusChangeListener {

    protected RadioService context;
    protected AudioManager audioManager;
    protected boolean isPaused = false;
    /**
     * Gates UI notifications in setStatus; the status is still stored while this is false.
     */
    private boolean isActive = false;
    protected Station playingStation;
    /**
     * Static, so the last status set by any controller instance is visible to all of them; it
     * starts as LOADING.
     */
    protected static RadioStatus status = RadioStatus.LOADING;
    protected UiCompositeListener uiCompositeListener = new UiCompositeListener();
    private Tracker tracker;

    public MediaController(RadioService context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initializeTracker();
    }

    protected void initializeTracker() {
        tracker = ((App) context.getApplication()).getDefaultTracker();
        tracker.setScreenName("Radio");
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .build());
    }

    protected void sendAnalytics() {
        if (tracker != null && playingStation != null && context != null) {
            // The event category names the engine, for example "Radio mp: " plus the station name
            // for any controller that is not a VLCController.
            final String via = this instanceof VLCController ? "vlc" : "mp";
            Logger.e("MediaController", "analytics sent");
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Radio " + via + ": " + playingStation.getName())
                    .setAction("Playing")
                    .setLabel(playingStation.getName())
                    .build());
        } else {
            Logger.e("MediaController", "send analytics failed");
        }
    }

    protected boolean initMediaPlayer() {
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange){
            // Permanent and transient focus loss both pause playback; the can-duck case is only
            // logged and the volume stays unchanged.
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.e("MediaController", "ON AUDIO FOCUS LOSS");
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.e("MediaController", "ON AUDIO FOCUS LOSS TRANSIENT");
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.e("MediaController", "ON AUDIO FOCUS LOSS TRANSIENT CAN DUCK ");
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.e("MediaController", "ON AUDIO FOCUS GAIN");
                onAudioFocusGain();
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                Logger.e("MediaController", "ON AUDIO FOCUS GAIN TRANSIENT EXCLUSIVE");
                break;
        }
    }

    protected void onAudioFocusGain(){

    }



    protected void requestAudioFocus() {
        if (audioManager == null) {
            Logger.e("MediaController", "AUDIO MANAGER IS NULL");
        } else {
            // Asks for long-term focus on the music stream; the result is only logged, and
            // playback continues even if the request is denied.
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            Logger.e("MediaController", "AUDIO FOCUS REQUEST IS " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? " GRANTED" : " DENIED"));
        }
    }


    public void setPaused(boolean pause) {
        this.isPaused = pause;
    }

    protected void playStation(Station station, boolean isAlt) {

    }

    /**
     * Records the station first, so that play(), navigation, analytics and the LOADING
     * notification can all read it. It then always tries the primary URL.
     */
    public void playStation(Station station) {
        this.playingStation = station;
        playStation(station, false);
    }

    protected void playPrevious() {
        if (playingStation == null || Cache.playingStations.isEmpty()) {
            return;
        }
        int pos = Cache.playingStations.indexOf(playingStation);
        // A station missing from the cached list leaves navigation doing nothing.
        if (pos == -1) {
            return;
        }
        // Wraps around from the first station to the last: with size 5, pos 0 becomes 4. The
        // switch goes through RadioService.playStation, not straight to this controller.
        if (pos == 0) {
            pos = Cache.playingStations.size() - 1;
        } else {
            pos--;
        }
        if (context != null) {
            context.playStation(Cache.playingStations.get(pos));
        }
    }

    protected void playNext() {
        if (playingStation == null || Cache.playingStations.isEmpty()) {
            return;
        }
        int pos = Cache.playingStations.indexOf(playingStation);
        if (pos == -1) {
            return;
        }
        int currentSize = Cache.playingStations.size();
        // Wraps around from the last index to 0: with size 5, pos 4 becomes 0 and pos 2 becomes 3.
        if (pos >= currentSize - 1) {
            pos = 0;
        } else {
            pos++;
        }
        if (context != null) {
            context.playStation(Cache.playingStations.get(pos));
        }
    }

    public void setStatus(RadioStatus someStatus) {
        status = someStatus;
        // The status is stored before this check, so an inactive controller still records it for
        // later reads.
        if (uiCompositeListener != null && isActive) {
            switch (status) {
                case ERROR:
                    uiCompositeListener.onError("Error occurred");
                    // ERROR, PAUSED and STOPPED set isPaused, PLAYING clears it, and LOADING
                    // leaves it unchanged.
                    this.isPaused = true;
                    break;
                case PAUSED:
                    // Reports the live isPlaying value. AndroidController.pause pauses its player
                    // before calling here, so the value it sends reflects the paused player.
                    uiCompositeListener.onPauseResume(isPlaying());
                    this.isPaused = true;
                    break;
                case LOADING:
                    if (playingStation != null) {
                        uiCompositeListener.onLoading(playingStation);
                    }
                    break;
                case PLAYING:
                    uiCompositeListener.onPrepared();
                    this.isPaused = false;
                    break;
                case STOPPED:
                    uiCompositeListener.onPlaybackStop();
                    this.isPaused = true;
                    break;
            }
        }
    }

    public void registerUiCallback(RadioService.UiCallback callback) {
        if (uiCompositeListener != null) {
            uiCompositeListener.registerListener(callback);
        }
    }

    public void registerPlaybackListener(RadioService.PlaybackListener callback) {
        if (uiCompositeListener != null) {
            uiCompositeListener.registerListener(callback);
        }
    }

    public void unregisterPlaybackListener(RadioService.PlaybackListener playbackListener) {
        if (uiCompositeListener != null) {
            uiCompositeListener.unregister(playbackListener);
        }
    }

    public void doPauseResume() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void pause() {
        setStatus(RadioStatus.PAUSED);
    }

    public void stop() {
        // Abandoning focus releases the audio stream to other apps after an explicit stop.
        setStatus(RadioStatus.STOPPED);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    protected void play() {
        // Restarts the current station from scratch through playStation; does nothing when no
        // station is set.
        if (playingStation != null) {
            playStation(playingStation);
        }
    }

    public void destroy() {
    }

    public abstract boolean isPlaying();


    public void setActive(boolean active) {
        isActive = active;
    }

    public Station getPlayingStation() {
        return playingStation;
    }
}
