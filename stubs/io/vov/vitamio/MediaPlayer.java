// Stand-in for the Vitamio video engine (native, not served here): the player handed to the
// listeners, its listener types and the constants the app compares.
package io.vov.vitamio;

public class MediaPlayer {
    public static final int VIDEOQUALITY_HIGH = 16;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private boolean playing;
    private float speed = 1.0f;

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }
}
