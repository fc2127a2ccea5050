/*
 * Plays a channel stream with the platform VideoView inside the PlayerBase flow. onCreate hands
 * the channel to parseAndPlay, and startStream loads a URL into the view, adding a User-Agent
 * header when the channel has one. onPrepared starts playback, clears the loading state, enables
 * ads and logs a Play event, while onError hands control to sendAnalyticsAndSwitchPlayer.
 * initializeVariables must run before startStream or the controller methods, because it binds
 * mVideoView and registers this activity as its listener.
 */
package tv.canli.turk.yeni.activities;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.PlayerBase;

public class VideoPlayerActivity extends PlayerBase implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Bound in initializeVariables and null before it, so stopPlayback and the controller methods
     * depend on that call having run.
     */
    private VideoView mVideoView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseAndPlay(channel);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_player;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        // A null player skips the whole block, so playback does not start and the loading state
        // stays on.
        if (mediaPlayer != null) {
            setupController();
            countOuterInterstitial();
            mediaPlayer.start();
            setLoading(false);
            // Ads are enabled only after a successful prepare, not when the stream is first
            // requested.
            showAds = true;

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Player: " + getIntent().getStringExtra("title"))
                    .setAction("Play")
                    .setLabel(getIntent().getStringExtra("title"))
                    .build());

        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        sendAnalyticsAndSwitchPlayer();
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener.
        return true;
    }

    @Override
    protected void stopPlayback() {
        mVideoView.stopPlayback();
    }

    protected void initializeVariables() {
        super.initializeVariables();
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnTouchListener(touchListener);
    }

    @SuppressLint("NewApi")
    @Override
    protected void startStream(String url) {
        try {
            channel_url = url;
            // The header is used only when it is non-null and non-empty; an empty string falls
            // through to the plain URI. NewApi is suppressed for the header overload of
            // setVideoURI.
            if (channel.getHeader() != null && !channel.getHeader().isEmpty()) {
                Map<String, String> header = new HashMap<>();
                header.put("User-Agent", channel.getHeader());
                // The URL is stored as the view's tag only in the header branch.
                mVideoView.setTag(url);
                mVideoView.setVideoURI(Uri.parse(url), header);
            } else {
                mVideoView.setVideoURI(Uri.parse(url));
            }
        } catch (Exception e) {
            // A failure while parsing or setting the URI shows a toast and clears the loading
            // state, and playback is not started.
            Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    }

    //region VideoController
    public void start() {
        // Controller calls forward directly to mVideoView, with times in milliseconds as VideoView
        // reports them.
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void seekTo(int pos) {
        mVideoView.seekTo(pos);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }
    //endregion
}
