/*
 * Wraps runtime permission checks and requests for an activity, in particular the permission to
 * write to external storage. A request is made only when the permission is not already granted,
 * and it always uses request code 1, which is the code the activity's permission result callback
 * receives. The user's answer arrives asynchronously and is not reported back here.
 */
package tv.canli.turk.yeni.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import tv.canli.turk.yeni.activities.base.BaseActivity;

public class PermissionChecker
{
    private static void requestPermission(BaseActivity context, String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{ permission }, 1);
        }
    }

    public static void requestWritePermission(BaseActivity context) {
        requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermission(BaseActivity context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWritePermission(BaseActivity context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
