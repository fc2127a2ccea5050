// Stand-in for the Vitamio video engine (native, not served here): always reports itself ready.
package io.vov.vitamio;

import android.content.Context;

public final class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
