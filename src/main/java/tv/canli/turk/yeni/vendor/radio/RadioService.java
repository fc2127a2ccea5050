/*
 * Runs radio playback as a bound Android service that owns two controllers, one backed by libVLC
 * and one by the Android player, and sends station requests, notification actions and sleep timer
 * events to whichever controller is current. playStation pauses both players, deactivates the old
 * controller, chooses the new one from the station URL, then starts it. Listener and callback
 * registrations go to every controller that exists, so callbacks keep working when the controller
 * switches. When the sleep timer ends, it calls onTimerFinish, which stops playback and the
 * service.
 */
package tv.canli.turk.yeni.vendor.radio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.vendor.Logger;
import tv.canli.turk.yeni.widget.PlayStopButton;

public class RadioService extends Service implements SleepManager.TimerFinishCallback, PlayStopButton.PlayButtonListener {
	
	/**
	 * Returned from onBind; clients call getService on it to reach this same service instance
	 * directly.
	 */
	private final IBinder radioBinder = new RadioBinder();

	/**
	 * Set by switchUiController from the station URL and read by getRadioController to prefer the
	 * Android controller.
	 */
	private boolean playWithMediaPlayer = false;

	private VLCController vlcController;
	private AndroidController androidController;
	private SleepManager sleepManager;
	
	public class RadioBinder extends Binder {
		
		public RadioService getService() {
			return RadioService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		vlcController = new VLCController(this);

		androidController = new AndroidController(this);
		
		sleepManager = new SleepManager();

		// The controllers are created first because registerUiCallback forwards only to
		// controllers that are not null.
		NotificationHelper notificationHelper = new NotificationHelper(this);
		registerUiCallback(notificationHelper);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return radioBinder;
	}
	
	public void playStation(Station station) {
		if (androidController != null && androidController.isPlaying()) {
			androidController.pause();
		}

		// Pause VLC even when the next station will play with the Android player
		if (vlcController != null && vlcController.isPlaying()) {
			vlcController.pause();
		}

		// This call still sees the previous flag, so it deactivates the controller that served the
		// previous station; after switchUiController the call below may return the other
		// controller.
		if (getRadioController() != null) {
			getRadioController().setActive(false);
		}
		Logger.e("RadioService", "PAUSING ACTIVE SONG BEFORE STARTING NEW STATION");
		
		switchUiController(station);

		if (getRadioController() != null) {
			getRadioController().playStation(station);
		}
	}

	private void switchUiController(Station station) {
		// For example, a URL ending in "live.m3u8" sets the flag to true and activates the Android
		// controller, while one ending in ".mp3" sets it to false and activates VLC.
		playWithMediaPlayer = (station.getUrl().endsWith("m3u8"));
		Logger.e("RadioService", "SWITCHING CONTROLLER TO " + (playWithMediaPlayer ? " MEDIAPLAYER " : "VLC"));
		if (androidController != null) {
			androidController.setActive(playWithMediaPlayer);
		}
		if (vlcController != null) {
			vlcController.setActive(!playWithMediaPlayer);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null, and handleIntent then ignores it.
		handleIntent(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			handleAction(action);
		}
	}

	/**
	 * The notification sends these action strings; unknown actions, a null action or a missing
	 * controller do nothing.
	 */
	private void handleAction(String action) {
		if (action != null && getRadioController() != null) {
			switch (action) {
				case "action.prev": {
					getRadioController().playPrevious();
					break;
				}
				case "action.next": {
					getRadioController().playNext();
					break;
				}
				case "action.play.pause": {
					getRadioController().doPauseResume();
					break;
				}
				case "action.stop": {
					stop();
					break;
				}
			}
		}
	}

	public void onVlcFail(Station station) {
		// Force to use of Android's MediaPlayer
		vlcController = null;
		Logger.e("RadioService", "ON VLC FAIL");
		// With vlcController null, getRadioController falls through to androidController, so this
		// retry plays the same station on the Android player.
		playStation(station);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		if (vlcController != null) {
			vlcController.destroy();
		}
		if (androidController != null) {
			androidController.destroy();
		}
		// Returning false means Android will not call onRebind when clients bind again.
		return false;
	}

	@Override
	public void onTimerFinish() {
		stop();
		Logger.e("RadioService", "OnTimerFinish");
	}

	public boolean isPlaying() {
		return (getRadioController() != null && getRadioController().isPlaying());
	}

	public void unregisterPlaybackListener(PlaybackListener listener) {
		if (vlcController != null) {
			vlcController.unregisterPlaybackListener(listener);
		}
		if (androidController != null) {
			androidController.unregisterPlaybackListener(listener);
		}
	}

	public void registerPlaybackListener(PlaybackListener listener) {
		if (vlcController != null) {
			vlcController.registerPlaybackListener(listener);
		}
		if (androidController != null) {
			androidController.registerPlaybackListener(listener);
		}
	}


	public interface PlaybackListener {
		void onPrepared();

		void onPlaybackStop();
	}

	public interface UiCallback extends PlaybackListener {
		void onLoading(Station station);

		void onError(String errorMsg);

		void onPauseResume(boolean playing);

		void onMetaData(String metadata);
	}

	@Override
	public void onPausePlayClick() {
		if (getRadioController() != null) {
			getRadioController().doPauseResume();
		}
	}

	/**
	 * Stops whichever players are still playing, then stopForeground(true) removes the
	 * notification and stopSelf ends the service.
	 */
	private void stop() {
		if (androidController != null) {
			if (androidController.isPlaying()) {
				androidController.stop();
			}

			if (vlcController != null && vlcController.isPlaying()) {
				vlcController.stop();
			}

			stopForeground(true);
			stopSelf();
		}
	}

	public void registerUiCallback(UiCallback callback) {
		if (vlcController != null) {
			vlcController.registerUiCallback(callback);
		}
		if (androidController != null) {
			androidController.registerUiCallback(callback);
		}
	}

	/**
	 * finishIn is in milliseconds, because it goes straight to CountDownTimer. The service itself
	 * receives the finish event, and nothing happens, not even the toast, when the callback is
	 * null.
	 */
	public void initSleepTimer(int finishIn, SleepManager.TimerTickCallback callback) {
		if (callback != null && sleepManager != null) {
			sleepManager.initTimer(finishIn, this, callback);
			Toast.makeText(this, getString(R.string.sleep_mode_activated), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces only the tick callback, so a returning screen can receive ticks from a timer that
	 * is already running.
	 */
	public void registerTimerCallback(SleepManager.TimerTickCallback c) {
		if (sleepManager != null) {
			sleepManager.setTimerTickCallback(c);
		}
	}

	/**
	 * Returns null unless the current controller reports that it is playing.
	 */
	public Station getPlayingStation() {
		return getRadioController() != null && getRadioController().isPlaying() ? getRadioController().getPlayingStation() : null;
	}

	/**
	 * Prefers the Android controller for m3u8 streams, otherwise VLC, and falls back to the
	 * Android controller when VLC has been cleared; returns null only if neither exists.
	 */
	public MediaController getRadioController() {
		MediaController mediaController = null;
		if (playWithMediaPlayer && androidController != null) {
			Logger.e("RadioService", "CURRENT CONTROLLER IS MEDIAPLAYER");
			mediaController = androidController;
		} else if (vlcController != null) {
			Logger.e("RadioService", "CURRENT CONTROLLER IS VLC");
			mediaController = vlcController;
		} else if (androidController != null) {
			Logger.e("RadioService", "CURRENT CONTROLLER IS MEDIAPLAYER");
			mediaController = androidController;
		}
		return mediaController;
	}
}
