package tv.canli.turk.yeni.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import tv.canli.turk.yeni.activities.base.BaseActivity;

/**
 * Reads the user's account e-mail for pre-filling forms.
 */
public class UserEmailFetcher {

    /**
     * Returns the e-mail when GET_ACCOUNTS is granted; otherwise asks for it and returns null, and
     * the activity reads the e-mail once the permission result arrives.
     */
    public static String getEmailWithPermission(BaseActivity activity) {
        if (PermissionChecker.hasPermission(activity, Manifest.permission.GET_ACCOUNTS)) {
            return getEmail(activity);
        }
        // The request is asynchronous. A null here means the permission is not granted yet, not
        // that there is no account.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
        return null;
    }

    /**
     * The first Google account's name, or null when there is none.
     */
    public static String getEmail(Context context) {
        // Only Google accounts are read. With several, the first one returned is used.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
