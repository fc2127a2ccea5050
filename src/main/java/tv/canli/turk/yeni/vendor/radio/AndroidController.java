/*
 * Plays a station's stream with Android's MediaPlayer, which is created on first use and then
 * reused through reset. playStation resets the player, sets the source URL and prepares it
 * asynchronously. onPrepared then requests audio focus, starts playback and reports PLAYING
 * through MediaController.setStatus. If setting up the primary URL throws, one retry uses the
 * alternate URL. A failure there, or a later asynchronous player error, ends in ERROR. destroy
 * releases the player and nulls it, so the next playStation builds a new one.
 */
package tv.canli.turk.yeni.vendor.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.IOException;

import tv.canli.turk.yeni.model.Station;

/**
 * Vanilla implementation of player using standard Android MediaPlayer class
 */

public class AndroidController extends MediaController implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;

    public AndroidController(RadioService context) {
        super(context);
    }

    @Override
    protected void playStation(Station station, boolean isAlt) {
        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            // Clears the previous stream's metadata before the new station starts loading.
            uiCompositeListener.onMetaData(null);
            setStatus(RadioStatus.LOADING);
            // reset returns a reused player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(isAlt ? station.getUrlAlt() : station.getUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (e instanceof IOException)
                Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // The isAlt flag bounds the recursion to two attempts: the primary URL, then the
            // alternate, then ERROR.
            if (!isAlt) {
                playStation(station, true);
            } else {
                setStatus(RadioStatus.ERROR);
            }
        }
    }

    @Override
    protected boolean initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        if (context != null)
            mediaPlayer.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The callback may arrive after destroy has nulled the field, and in that case nothing is
        // started.
        if (this.mediaPlayer != null) {
            sendAnalytics();
            requestAudioFocus();
            this.mediaPlayer.start();
            setStatus(RadioStatus.PLAYING);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        setStatus(RadioStatus.ERROR);
        return false;
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        super.stop();
    }


    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.pause();
    }

    @Override
    public void destroy() {
        if (mediaPlayer != null) {
            // Nulling after release makes isPlaying false and lets playStation create a fresh
            // player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    protected void onAudioFocusGain() {
        // Resumes only when isPaused is clear, the player is not already playing and the status is
        // not STOPPED. With no player object, play() restarts the current station from the
        // beginning.
        if (!isPaused && !isPlaying() && status != RadioStatus.STOPPED) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                setStatus(RadioStatus.PLAYING);
            } else {
                play();
            }
        }
    }
}
