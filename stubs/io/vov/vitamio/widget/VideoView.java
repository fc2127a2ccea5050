// Stand-in for the Vitamio video view (native engine, not served here): it keeps the URI, headers
// and listeners it is given and, once a URI is set, reports prepared on the main looper so the
// app's player goes on; start, pause and seek keep their state. No frame is decoded.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.Map;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;

    private Uri uri;
    private Map<String, String> headers;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * The error and info listeners are stored but never called here, so the app's error and
     * buffering handlers never run.
     */
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer player;
    private long position;
    private int videoLayout;
    private int videoQuality;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        this.position = 0;
        final MediaPlayer prepared = new MediaPlayer();
        player = prepared;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the latest player is reported, so a later setVideoURI or stopPlayback drops
                // this callback; the listener is read when the post runs, so one set just after
                // setVideoURI still fires.
                if (player == prepared && onPreparedListener != null) {
                    onPreparedListener.onPrepared(prepared);
                }
            }
        });
    }

    public Uri getVideoURI() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setVideoLayout(int layout, float aspectRatio) {
        videoLayout = layout;
    }

    public void setVideoQuality(int quality) {
        videoQuality = quality;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stopPlayback() {
        player = null;
        uri = null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getDuration() {
        // Always -1 here, even after prepare; the real view gives the stream's length.
        return -1;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void seekTo(long msec) {
        position = msec;
    }
}
