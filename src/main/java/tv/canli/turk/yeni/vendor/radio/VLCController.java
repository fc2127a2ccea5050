/*
 * Plays stations through libVLC, building a new MediaPlayer on one shared LibVLC instance for each
 * play and releasing the old player on a background thread. If the native library cannot load, it
 * hands the station to RadioService.onVlcFail. If playback throws, it retries once with the
 * alternate URL and then reports an error. Changes in now-playing metadata go to the UI listeners.
 */
package tv.canli.turk.yeni.vendor.radio;

import android.media.AudioManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.vendor.Logger;

public class VLCController extends MediaController implements AudioManager.OnAudioFocusChangeListener {

	private LibVLC libVLC;
	private MediaPlayer mediaPlayer;

	public VLCController(RadioService context) {
		super(context);
	}

	@Override
	protected boolean initMediaPlayer() {
		// LibVLC is created once and reused; UnsatisfiedLinkError means the native libraries could
		// not load, and false tells playStation to fall back.
		if (libVLC == null) {
			Logger.e("VLCController", "Creating new LibVLC instance...");
			try {
				libVLC = new LibVLC(context);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				Logger.e("VLCController", "Failed to load vlc, using alternative mediaplayer");
				return false;
			}
		} else {
			Logger.e("VLCController", "LibVLC already initialized.");
		}

		// Discard previous (if any) mMediaPlayer.
		if (mediaPlayer != null) {
			Logger.e("VLCController", "Found existing mMediaPlayer (" + mediaPlayer + "). Discarding async before creating new one.");
			releaseMediaPlayer(mediaPlayer);
			mediaPlayer = null;
		}

		Logger.e("VLCController", "Creating new MediaPlayer instance...");
		mediaPlayer = new MediaPlayer(libVLC);

		MediaPlayer.EventListener listener = new RadioEventListener(this);
		mediaPlayer.setEventListener(listener);
		return true;
	}

	public void releaseMediaPlayer(MediaPlayer mediaPlayer) {
		Logger.e("VLCController", "Async stop started...");
		if (mediaPlayer != null) {
			new Thread(new ReleaseMediaPlayer(mediaPlayer), "MediaPlayerReleaseThread").start();
		}
	}


	@Override
	public void playStation(Station station, boolean playAlternative) {
		try {
			requestAudioFocus();

			if (!initMediaPlayer()) {
				if (context != null) {
					context.onVlcFail(station);
				}
				return;
			}

			Media media = getMedia(station, playAlternative);
			mediaPlayer.setMedia(media);
			// The player keeps its own reference to the media.
			media.release();
			mediaPlayer.play();

		} catch (Exception e) {
			if (e instanceof IOException) {
				Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
			if (!playAlternative) {
				playStation(station, true);
			} else {
				uiCompositeListener.onError(context.getString(R.string.error_data_source));
			}
		}
	}

	/**
	 * The player is released and the field cleared before the base stop runs.
	 */
	public void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

		releaseMediaPlayer(mediaPlayer);
		mediaPlayer = null;

		super.stop();
	}

	@Override
	public void pause() {
		releaseMediaPlayer(mediaPlayer);
		mediaPlayer = null;

		super.pause();
	}

	@Override
	protected void onAudioFocusGain() {
		if (!isPaused && !isPlaying() && status != RadioStatus.STOPPED) {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.play();
			} else {
				play();
			}
		}
	}

	private Media getMedia(Station station, boolean playAlternative) {
		// The flag chooses between the primary and alternate URL; the media listens only for
		// MetaChanged events.
		String url = playAlternative ? station.getUrlAlt() : station.getUrl();
		Media media = new Media(libVLC, Uri.parse(url));

		media.setEventListener(new Media.EventListener() {

			@Override
			public void onEvent(Media.Event event) {
				if (event.type == Media.Event.MetaChanged) {
					onMetaDataReceived();
				}
			}
		});
		return media;
	}

	/**
	 * Reads the NowPlaying field and trims spaces; a null value is passed on unchanged.
	 */
	private void onMetaDataReceived() {

		if (mediaPlayer != null && mediaPlayer.getMedia() != null) {

			Logger.e("VlcController", "On META: " + mediaPlayer.getMedia().getMeta(Media.Meta.NowPlaying));
			String metadata = mediaPlayer.getMedia().getMeta(Media.Meta.NowPlaying);
			metadata = metadata != null ? metadata.trim() : metadata;
			uiCompositeListener.onMetaData(metadata);
		}
	}

	public void destroy() {
		// Exceptions from either release are caught and printed, so destroy never throws.
		try {
			releaseMediaPlayer(mediaPlayer);
			libVLC.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		// Reads the status field instead of asking the libVLC player.
		return status == RadioStatus.PLAYING;
	}
}
