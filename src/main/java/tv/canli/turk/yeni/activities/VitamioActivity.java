/*
 * Plays a channel stream with the Vitamio VideoView in the same PlayerBase flow, adding buffering
 * handling and a layout chosen by orientation. initializeVariables checks that Vitamio is
 * initialized, configures the view, registers the prepare, error, touch and info listeners, and
 * turns on the loading state. startStream passes the URL through jsonUrlCorrector before loading
 * it, and onPrepared starts playback and picks stretch or scale layout. onError logs an Error
 * event, disables ads and finishes the activity. The info listener pauses during buffering and
 * uses needResume to decide whether to restart afterwards.
 */
package tv.canli.turk.yeni.activities;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.PlayerBase;

public class VitamioActivity extends PlayerBase implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private VideoView mVideoView;
    /**
     * Set when buffering starts while playing, so that BUFFERING_END knows to restart; it stays
     * false if the player was already paused when buffering began.
     */
    private boolean needResume;

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Toast.makeText(this, R.string.downloadStream, Toast.LENGTH_SHORT).show();
        parseAndPlay(channel);
    }

    @Override
    protected void stopPlayback() {
        mVideoView.stopPlayback();
    }

    public void onPrepared(MediaPlayer mp) {
        setupController();
        countOuterInterstitial();
        // Speed is reset to normal before playback starts.
        mp.setPlaybackSpeed(1.0f);
        setLoading(false);
        mp.start();
        mVideoView.start();
        // Stretched in landscape and scaled in portrait; onConfigurationChanged keeps the same
        // mapping on rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        } else {
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Player: " + getIntent().getStringExtra("title"))
                .setAction("Play")
                .setLabel(getIntent().getStringExtra("title"))
                .build());
        // Ads are enabled only after a successful prepare; onError turns them off again.
        showAds = true;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The Error event is sent only when a tracker exists.
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Player: " + getIntent().getStringExtra("title"))
                    .setAction("Error")
                    .setLabel(getIntent().getStringExtra("title"))
                    .build());
        }
        Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
        showAds = false;
        // An error ends this activity instead of switching players. Returning true marks the error
        // as handled.
        finish();
        return true;
    }

    protected void initializeVariables() {
        super.initializeVariables();

        initializeVitamio();

        mVideoView = (VideoView) findViewById(R.id.vitamio_videoView);
        // The initial layout is stretch whatever the orientation; onPrepared switches to scale in
        // portrait.
        mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        mVideoView.getHolder().setFormat(PixelFormat.RGBX_8888);
        mVideoView.setOnTouchListener(touchListener);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.requestFocus();
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // isPlaying reads mVideoView through the controller method below.
                        if (isPlaying()) {
                            mVideoView.pause();
                            needResume = true;
                        }
                        // Loading is shown on every buffering start, even when playback was
                        // already paused.
                        setLoading(true);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // needResume is cleared once used, so a later buffering end does not
                        // restart playback after a user pause.
                        if (needResume) mVideoView.start();
                        needResume = false;
                        setLoading(false);
                        break;
                }
                return true;
            }
        });
        // Loading stays on until onPrepared or a BUFFERING_END clears it.
        setLoading(true);
    }

    private void initializeVitamio() {
        try {
            // When Vitamio is not initialized, a toast is shown and finish is requested. finish
            // does not return early, so initializeVariables still goes on to configure the view.
            // Exceptions from the check are printed and ignored.
            if (!Vitamio.isInitialized(this)) {
                Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback arrives only for configuration changes the activity declares it handles;
        // for any other change the activity is recreated and onPrepared chooses the layout again.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        } else {
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        }
    }

    //region VideoController

    @Override
    protected int getContentView() {
        return R.layout.activity_vitamio;
    }

    @Override
    protected void startStream(String url) {
        try {
            channel_url = url;
            // TextUtils.isEmpty treats null and "" the same, so both load without a header.
            if (!TextUtils.isEmpty(channel.getHeader())) {
                Map<String, String> header = new HashMap<>();
                header.put("User-Agent", channel.getHeader());
                mVideoView.setTag(url);
                // The corrected URL is the one played, while channel_url keeps the value as it was
                // passed in.
                mVideoView.setVideoURI(Uri.parse(jsonUrlCorrector(url)), header);
            } else
                mVideoView.setVideoURI(Uri.parse(jsonUrlCorrector(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public int getDuration() {
        // Vitamio reports duration as a long, which is cast to int for the controller; a value
        // above Integer.MAX_VALUE milliseconds would wrap.
        return (int) mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        // Same long-to-int cast as getDuration.
        return (int) mVideoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mVideoView.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }
    //endregion
}
