/*
 * Runs the same playback test with the Vitamio VideoView, over channels whose player type is
 * "vitamio". From the intent channel it steps forward through the list. A prepared stream is
 * logged OK, started, and replaced by the next matching channel after two seconds, while a player
 * error logs ERROR and skips at once. The run finishes when no matching channel is left, and it
 * closes with an error toast if Vitamio is not yet initialized.
 */
package tv.canli.turk.yeni.activities.tests;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Channel;

public class VitamioTest extends PlayerTest implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private VideoView mVideoView;
    /**
     * Position in channels of the channel under test; it is -1 if the intent channel is not in the
     * list, so the first advance starts at index 0.
     */
    int next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the base class already finishes when no channel was passed
        if (channel == null)
            return;

        Toast.makeText(this, R.string.downloadStream, Toast.LENGTH_SHORT).show();
        next = channels.indexOf(channel);
        parseAndPlay(channel);
    }

    /**
     * Advances next and recurses past channels that are not "vitamio"; it returns null once next
     * reaches channels.size().
     */
    private Channel getNextChannel() {
        next++;
        if (next >= channels.size())
            return null;
        else if ("vitamio".equals(channels.get(next).getPlayerType())) {
            return channels.get(next);
        } else {
            return getNextChannel();
        }
    }

    @Override
    protected void switchChannel() {
        channel = getNextChannel();
        if (channel != null)
            onPlayListItemClick(channel);
        else {
            Toast.makeText(this, "Test finished", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // OK is logged as soon as Vitamio reports the stream prepared, before playback starts.
        writeOK();
        setupController();
        mediaPlayer.setPlaybackSpeed(1.0f);
        setLoading(false);
        mVideoView.start();

        // In landscape the picture is stretched to fill the view; in portrait it is scaled.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        else
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);

        setLoading(false);

        // Each working channel stays for 2000 ms before the test moves on.
        switchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchChannel();
            }
        }, 2000);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        writeError(" Vitamio ");
        // Removing the pending switch prevents a second advance for the same channel.
        switchHandler.removeCallbacksAndMessages(null);
        switchChannel();
        return true;
    }

    @Override
    protected void initializeVariables() {
        super.initializeVariables();
        // If Vitamio is not initialized, finish is requested, but the rest of this method still
        // runs.
        initializeVitamio();
        mVideoView = (VideoView) findViewById(R.id.vitamio_videoView);

        // The initial layout is stretch; onPrepared and onConfigurationChanged switch it to scale
        // in portrait.
        mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        mVideoView.getHolder().setFormat(PixelFormat.RGBX_8888);
        mVideoView.setOnTouchListener(touchListener);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.requestFocus();

        // The progress indicator shows from setup until the first stream is prepared.
        setLoading(true);
    }

    private void initializeVitamio() {
        try {
            if (!Vitamio.isInitialized(this)) {
                Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stretch-or-scale rule when the device is rotated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        } else {
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_vitamio;
    }

    @Override
    protected void startStream(String url) {

        try {
            channel_url = url;
            if (channel.getHeader() != null && !channel.getHeader().isEmpty()) {
                Map<String, String> map = new HashMap<>();
                map.put("User-Agent", channel.getHeader());
                mVideoView.setTag(url);
                // The parsed URI has its backslashes removed by jsonUrlCorrector, while
                // channel_url and the view tag keep the URL as received.
                mVideoView.setVideoURI(Uri.parse(jsonUrlCorrector(url)), map);
            } else {
                mVideoView.setVideoURI(Uri.parse(jsonUrlCorrector(url)));
            }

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
        // Vitamio reports times as long, and they are narrowed to int for MediaPlayerControl.
        return (int) mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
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

    @Override
    public void onAutoSleep() {


    }
}
