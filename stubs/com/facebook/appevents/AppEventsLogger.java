// Stand-in for the Facebook SDK (not served here): app events are not sent anywhere.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
