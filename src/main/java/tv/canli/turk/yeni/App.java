/*
 * Application-wide hub that sets up the Facebook, OneSignal and app-event SDKs at startup and
 * holds the shared singleton, analytics tracker, radio service binding and sleep timer. Activities
 * call bindRadioService, and the connection callback stores the RadioService once its binder
 * arrives. initFinishTimer and cancelTimer drive a lazily created SleepManager. When the timer
 * ends, its callback uses that stored service to pause playback, sends the user home if the app is
 * visible, and removes the foreground notification.
 */
package tv.canli.turk.yeni;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import tv.canli.turk.yeni.vendor.NotificationsManager;
import tv.canli.turk.yeni.vendor.radio.RadioService;
import tv.canli.turk.yeni.vendor.radio.SleepManager;

public class App extends MultiDexApplication {

    /**
     * Set only in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static App instance;

    private Tracker mTracker;
    private SleepManager manager;

    private boolean serviceBound;
    private RadioService radioService;
    private Intent radioIntent;

    /**
     * Shared by every bindRadioService call; radioService is only assigned when the binder is a
     * RadioService.RadioBinder, so any other binder is ignored.
     */
    private ServiceConnection radioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("App", "onServiceConnected");
            if (service instanceof RadioService.RadioBinder) {
                RadioService.RadioBinder binder = (RadioService.RadioBinder) service;
                radioService = binder.getService();
                serviceBound = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        OneSignal.startInit(this)
                .init();
        AppEventsLogger.activateApp(this);
        instance = this;
    }

    /**
     * Creates the SleepManager on first use, then announces sleep mode and shows the foreground
     * notification before starting the timer. The callback pauses the radio, goes home, drops the
     * notification and clears the timer so cancelTimer later finds nothing to cancel.
     */
    public void initFinishTimer(int time) {
        if (manager == null) {
            manager = new SleepManager();
        }
        Toast.makeText(this, getString(R.string.sleep_mode_activated), Toast.LENGTH_SHORT).show();
        NotificationsManager.showForeground(this);
        manager.initTimer(time, new SleepManager.TimerFinishCallback() {
            @Override
            public void onTimerFinish() {
                finishRadio();
                finishApp();
                stopNotification();
                manager.setTimer(null);
            }
        },null);
    }

    /**
     * The notification is stopped and the toast shown even when no timer is running; the timer is
     * cancelled only if one is held.
     */
    public void cancelTimer() {
        stopNotification();
        if (manager != null && manager.getTimer() != null) {
            manager.getTimer().cancel();
            manager.setTimer(null);
        }
        Toast.makeText(this, getString(R.string.sleep_mode_deactivated), Toast.LENGTH_SHORT).show();
    }

    public SleepManager  getManager() {
        return manager;
    }

    public void stopNotification() {
        NotificationsManager.stopForeground(this);
    }

    /**
     * Every link in the chain is null-checked because the service may not be bound yet, and the
     * call is made only while the controller reports it is playing.
     */
    private void finishRadio() {
        if (getRadioService() != null && getRadioService().getRadioController() != null &&
                getRadioService().getRadioController().isPlaying()) {
            getRadioService().getRadioController().doPauseResume();
        }
    }

    /**
     * Launching the home screen only when the app is visible moves it to the background;
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from an application context.
     */
    private void finishApp() {
        if (foregrounded()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Synchronized so concurrent callers share one lazily built tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

    /**
     * The service is both bound and started, so it can keep running after the binding is released.
     */
    public void bindRadioService() {
        radioIntent = new Intent(this, RadioService.class);
        bindService(radioIntent, radioServiceConnection, BIND_AUTO_CREATE);
        startService(radioIntent);
    }


    public RadioService getRadioService() {
        return radioService;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * getMyMemoryState fills in this process's importance; both foreground and visible count as
     * being in front.
     */
    public boolean foregrounded() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }
}
