/*
 * Turns a reminder intent into one notification and then stops. onStartCommand reads the channel
 * id, the title and the user message from extras and posts a high-importance notification. Tapping
 * it opens MainActivity with the channel id. The service cannot be bound. Every reminder uses
 * notification id 154 and PendingIntent request code 0, so a new reminder replaces the shown one,
 * and FLAG_UPDATE_CURRENT overwrites the stored extras with the latest channel id.
 */
package tv.canli.turk.yeni.vendor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.MainActivity;

public class ReminderService extends Service {

    private void sendNotification(String title, String msg, int id) {
        NotificationCompat.Builder mBuilder;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this, "CHANNEL_REMINDER");

        Intent intent = new Intent(this, MainActivity.class);
        // The channel id is passed on under "reminder.run.channel", not under the key read in
        // onStartCommand.
        intent.putExtra("reminder.run.channel", id);

        // Request code 0 with FLAG_UPDATE_CURRENT means all reminders share one PendingIntent, and
        // each new call replaces its extras.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notif = mBuilder.setSmallIcon(R.drawable.icon_play)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setAutoCancel(true)
                .setLights(Color.parseColor("#4CAF50"), 500, 500)
                .setContentTitle("Canlı TV Hatırlatma")
                .setContentText(("Hatırlatma: " + msg + " / " + title))
                .build();
        // With a fixed id, each new reminder replaces the earlier notification instead of adding a
        // second one.
        int notificationId = 154;
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("CHANNEL_REMINDER", "Hatırlatma", NotificationManager.IMPORTANCE_HIGH));
        if (notificationManager != null)
            notificationManager.notify(notificationId, notif);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = "";
        String msg = "";
        int channel_id = -1;
        if (intent != null) {
            channel_id = intent.getIntExtra("reminder.channel.id", -1);
            name = intent.getStringExtra("reminder.channel.title");
            msg = intent.getStringExtra("reminder.user.message");

        }
        // A notification is posted only for a non-empty title and a channel id other than -1. A
        // null intent leaves id -1, so nothing is posted.
        if (name != null && !name.isEmpty() && channel_id != -1) {
            sendNotification(name, msg, channel_id);
        }
        // Nothing is left to do once the notification is posted.
        stopSelf(startId);
        // Service's default return asks the system to restart the service after it is killed. The
        // stopSelf above has already ended this start.
        return super.onStartCommand(intent, flags, startId);
    }
}
