/*
 * Tears down one libVLC MediaPlayer on its own thread, so that VLCController can drop players
 * without blocking the caller.
 */
package tv.canli.turk.yeni.vendor.radio;

import org.videolan.libvlc.MediaPlayer;

import tv.canli.turk.yeni.vendor.Logger;

class ReleaseMediaPlayer implements Runnable {
	private final MediaPlayer mediaPlayer;

	public ReleaseMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void run() {
		Logger.e("releaser", mediaPlayer + " <- Started async discard for MediaPlayer...");
		// The listeners are removed first so that no events reach the controller while the player
		// stops; stop comes before release, which frees the native player.
		mediaPlayer.setEventListener(null);
		Logger.e("releaser", mediaPlayer + " <- Unsetting media eventListener...");
		if (mediaPlayer.getMedia() != null) mediaPlayer.getMedia().setEventListener(null);
		Logger.e("releaser", mediaPlayer + " <- Stopping MediaPlayer... ");
		mediaPlayer.stop();
		Logger.e("releaser", mediaPlayer + " <- Stopped audio. Releasing...");
		mediaPlayer.release();
		Logger.e("releaser", mediaPlayer + " <- Released. MediaPlayer cleanup thread exiting.");
	}
}
