// Stand-in for Google Analytics (not served here): trackers keep their hits; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The config resource is ignored here; the library sets the tracker up from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
