/*
 * Shows and removes an ongoing, low-importance sleep-mode notification with the fixed id 345 on
 * the channel "SLEEP_CHANNEL_ID". Each method catches every exception and prints it, so a caller
 * never sees a failure.
 */
package tv.canli.turk.yeni.vendor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import tv.canli.turk.yeni.R;

public class NotificationsManager {

    public static void showForeground(Context context) {
        try {
            Notification notification = new NotificationCompat.Builder(context, "SLEEP_CHANNEL_ID")
                    .setContentTitle(context.getString(R.string.app_name))
                    .setTicker(context.getString(R.string.sleep_mode))
                    .setContentText(context.getString(R.string.sleep_mode))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .build();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O on, a notification needs a registered channel before notify. Creating
            // a channel that already exists is allowed, so repeated calls are harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mNotificationManager.createNotificationChannel(new NotificationChannel("SLEEP_CHANNEL_ID", context.getString(R.string.sleep_mode), NotificationManager.IMPORTANCE_LOW));
            // This id has to match the cancel(345) in stopForeground, or the ongoing notification
            // stays up.
            mNotificationManager.notify(345, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopForeground(Context context) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.cancel(345);
                // cancelAll also removes every other notification this app has posted, such as the
                // reminder from ReminderService.
                mNotificationManager.cancelAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
