/*
 * Runs the playback test with Android's VideoView, over channels whose player type is
 * "defaultplayer". It starts at the channel from the intent. Each prepared stream is logged OK and
 * replaced by the next matching channel after three seconds, while a player error is logged and
 * skips ahead at once. When no matching channel remains, the activity finishes.
 */
package tv.canli.turk.yeni.activities.tests;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Channel;

public class VideoPlayerTest extends PlayerTest implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private VideoView mVideoView;
    /**
     * Index into channels of the channel under test; it is -1 if the intent channel is not in the
     * list, and the first advance then checks index 0.
     */
    int next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the base class already finishes when no channel was passed
        if (channel == null)
            return;
        next = channels.indexOf(channel);
        parseAndPlay(channel);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            setupController();
            mediaPlayer.start();
            setLoading(false);
            writeOK();
            // Each working channel stays on screen for 3000 ms before the test moves on.
            switchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchChannel();
                }
            }, 3000);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        writeError("MediaPlayer Error");
        // Cancelling the pending switch avoids advancing twice for one channel, and returning true
        // tells MediaPlayer that the error is handled.
        switchHandler.removeCallbacksAndMessages(null);
        switchChannel();
        return true;
    }


    /**
     * Recursively skips channels of other player types: with types [vitamio, defaultplayer] and
     * next at -1, index 0 is skipped and index 1 is returned. Past the end it returns null, which
     * ends the test.
     */
    private Channel getNextChannel() {
        next++;
        if (next >= channels.size())
            return null;
        else if ("defaultplayer".equals(channels.get(next).getPlayerType())) {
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
            // A non-empty header is sent as the User-Agent request header; exceptions here are
            // caught locally with a toast and do not reach the error path in onParseSuccess.
            if (channel.getHeader() != null && !channel.getHeader().isEmpty()) {
                Map<String, String> map = new HashMap<>();
                map.put("User-Agent", channel.getHeader());
                mVideoView.setTag(url);
                mVideoView.setVideoURI(Uri.parse(url), map);
            } else {
                mVideoView.setVideoURI(Uri.parse(url));
            }

        } catch (Exception e) {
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
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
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
