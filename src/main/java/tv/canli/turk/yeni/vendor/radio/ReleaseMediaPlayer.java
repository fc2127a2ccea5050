package tv.canli.turk.yeni.vendor.radio;

import org.videolan.libvlc.MediaPlayer;

import tv.canli.turk.yeni.vendor.Logger;

/**
 * Stops and releases a libvlc MediaPlayer off the caller's thread.
 */
class ReleaseMediaPlayer implements Runnable {
	private final MediaPlayer mediaPlayer;

	public ReleaseMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void run() {
		MediaPlayer to_dispose = mediaPlayer;
		Logger.e("releaser", to_dispose + " <- Started async discard for MediaPlayer...");
		// Listeners are cleared first so that no events reach the controller while the player is
		// being torn down.
		to_dispose.setEventListener(null);
		Logger.e("releaser", to_dispose + " <- Unsetting media eventListener...");
		if (to_dispose.getMedia() != null) to_dispose.getMedia().setEventListener(null);
		Logger.e("releaser", to_dispose + " <- Stopping MediaPlayer... ");
		to_dispose.stop();
		Logger.e("releaser", to_dispose + " <- Stopped audio. Releasing...");
		to_dispose.release();
		Logger.e("releaser", to_dispose + " <- Released. MediaPlayer cleanup thread exiting.");
	}
}
