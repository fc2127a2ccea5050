/*
 * Wraps one CountDownTimer that counts down finishIn milliseconds with one-second ticks, passing
 * each tick to the tick callback and the finish event to both callbacks. The timer field is
 * static, so every SleepManager instance shares it, and a new initTimer cancels any timer already
 * running.
 */
package tv.canli.turk.yeni.vendor.radio;

import android.os.CountDownTimer;

public class SleepManager {
	
	private static CountDownTimer countDownTimer;
	private TimerFinishCallback timerFinishCallback;
	private TimerTickCallback timerTickCallback;
	
	public interface TimerTickCallback extends TimerFinishCallback {
		void onTick(long ticks);
	}
	
	public interface TimerFinishCallback {
		void onTimerFinish();
	}

	/**
	 * When a timer exists, it is cancelled and cleared, and the recursive call then takes the null
	 * branch and makes exactly one new timer.
	 */
	public CountDownTimer initTimer(int finishIn, TimerFinishCallback timerFinishCallback, TimerTickCallback timerTickCallback) {

		this.timerFinishCallback = timerFinishCallback;
		this.timerTickCallback = timerTickCallback;

		if (countDownTimer == null) {
			countDownTimer = getTimer(finishIn);

			return countDownTimer;
		} else { 
			countDownTimer.cancel();
			countDownTimer = null;
			return initTimer(finishIn, timerFinishCallback, timerTickCallback);
		}
	}
	
	public CountDownTimer getTimer() {
		return countDownTimer;
	}

	private CountDownTimer getTimer(int finishIn) {
		// With finishIn 60000, onTick fires about once a second with the milliseconds left, and
		// onFinish fires after a minute. start() is called here, so the returned timer is already
		// running.
		return new CountDownTimer(finishIn, 1000) {
			public void onTick(long ticks) {
				if (timerTickCallback != null) {
					timerTickCallback.onTick(ticks);
				}
			}
			
			public void onFinish() {
				// The finish callback, which is the service when RadioService starts the timer,
				// runs first; the tick callback is told after it.
				if (timerFinishCallback != null) {
					timerFinishCallback.onTimerFinish();
				}
				if (timerTickCallback != null) {
					timerTickCallback.onTimerFinish();
				}
			}
		}.start();
	}
	
	public void setTimerTickCallback(TimerTickCallback timerTickCallback) {
		this.timerTickCallback = timerTickCallback;
	}

	public static void setTimer(CountDownTimer countDownTimer) {
		SleepManager.countDownTimer = countDownTimer;
	}
}
