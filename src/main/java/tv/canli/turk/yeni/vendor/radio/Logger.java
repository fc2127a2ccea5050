/*
 * Forwards messages to Android's error-level log under the given tag.
 */
package tv.canli.turk.yeni.vendor.radio;

import android.util.Log;

public class Logger {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
