/*
 * Playback states; VLCController reads PLAYING and STOPPED.
 */
package tv.canli.turk.yeni.vendor.radio;

public enum RadioStatus {
	PLAYING, LOADING, PAUSED, STOPPED, ERROR
}
