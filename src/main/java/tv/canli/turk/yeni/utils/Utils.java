package tv.canli.turk.yeni.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small app-wide helpers.
 */
public class Utils {

    public static Context context;

    /**
     * The installed versionName, or "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be unset, so a null also becomes the empty string.
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
