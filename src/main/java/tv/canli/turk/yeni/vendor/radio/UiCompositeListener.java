/*
 * Acts as one UiCallback that passes each event on to every registered UI listener in order. A
 * second list of plain playback listeners receives only onPlaybackStop, after the UI listeners.
 */
package tv.canli.turk.yeni.vendor.radio;

import java.util.ArrayList;
import java.util.List;

import tv.canli.turk.yeni.model.Station;

public class UiCompositeListener implements RadioService.UiCallback {
	private List<RadioService.UiCallback> uiListeners = new ArrayList<>();
	private List<RadioService.PlaybackListener> playbackListeners = new ArrayList<>();

	/**
	 * Nulls are ignored, but the same UI listener can be added twice and would then get every
	 * event twice.
	 */
	public void registerListener(RadioService.UiCallback listener) {
		if (listener != null) {
			uiListeners.add(listener);
		}
	}

	/**
	 * Java picks the overload from the argument's static type: a value typed as UiCallback goes to
	 * the method above, and a PlaybackListener goes here, where duplicates are skipped.
	 */
	public void registerListener(RadioService.PlaybackListener listener) {
		if (listener != null && !playbackListeners.contains(listener)) {
			playbackListeners.add(listener);
		}
	}

	@Override
	public void onPrepared() {
		for (RadioService.UiCallback listener : uiListeners) {
			listener.onPrepared();
		}
	}

	@Override
	public void onLoading(Station station) {
		for (RadioService.UiCallback listener : uiListeners) {
			listener.onLoading(station);
		}
	}

	@Override
	public void onError(String errorMsg) {
		for (RadioService.UiCallback listener : uiListeners) {
			listener.onError(errorMsg);
		}
	}

	@Override
	public void onPauseResume(boolean playing) {
		for (RadioService.UiCallback listener : uiListeners) {
			listener.onPauseResume(playing);
		}
	}

	@Override
	public void onPlaybackStop() {
		for (RadioService.UiCallback listener : uiListeners) {
			listener.onPlaybackStop();
		}

		for (RadioService.PlaybackListener listener : playbackListeners) {
			listener.onPlaybackStop();
		}
	}

	/**
	 * indexOf compares with equals and removes the first match; a listener that was never
	 * registered leaves the list unchanged.
	 */
	public void unregister(RadioService.PlaybackListener listener) {
		int i;
		if ((i = playbackListeners.indexOf(listener)) != -1) {
			playbackListeners.remove(i);
		}
	}

	@Override
	public void onMetaData(String metadata) {
		for (RadioService.UiCallback listener : uiListeners) {
			listener.onMetaData(metadata);
		}
	}
}
