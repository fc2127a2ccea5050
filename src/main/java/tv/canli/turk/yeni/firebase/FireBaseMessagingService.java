/*
 * Turns incoming Firebase Cloud Messaging data payloads into one status-bar notification that
 * opens a link. onMessageReceived hands each message to parseMessage, which reads the "type" key.
 * For "update" or "custom" it picks a text and the "site" link, then calls sendNotification. An
 * "update" message is shown only when isUpdateRequired finds that the payload's version string
 * differs from the installed versionName.
 */
package tv.canli.turk.yeni.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tv.canli.turk.yeni.R;

public class FireBaseMessagingService extends FirebaseMessagingService {



    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        parseMessage(remoteMessage);
    }

    /**
     * Only the data map is read, so any notification part of the message is ignored here; a null
     * or unrecognised type falls through the switch and posts nothing.
     */
    private void parseMessage(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        final String type = data.get("type"); //gelen mesajda tip belirtilecek
        String body = null;         // float mesaj
        String action = null;       // link
        String version = null;      // versiyon


        if (type != null) {

            switch (type) {
                case "update":
                    // The update text comes from the app's own string resources, filled with the
                    // app name and "Google Play"; only the link and the version come from the
                    // payload.
                    body = getString(R.string.downloadFor, getString(R.string.app_name), "Google Play");
                    action = data.get("site");
                    version = data.get("version");
                    // A missing "version" key gives null here, which isUpdateRequired does not count
                    // as a newer version.
                    if (isUpdateRequired(version))
                        sendNotification(body, action);
                    break;

                case "custom":
                    action = data.get("site");
                    body = data.get("text");
                    sendNotification(body, action);
                    break;
            }
        }
    }

    /**
     * The comparison is on plain strings, so any difference counts: installed "1.3" with payload
     * "1.2" still returns true. If the package lookup throws, the result stays false and no
     * notification is posted.
     */
    private boolean isUpdateRequired(String version) {
        boolean updateRequired = false;

        try {
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; //uygulamanın yüklü versiyonu
            if (version != null && !version.equals(currentVersion)) //gelen versiyon yüklü versiyondan farklı ise güncelleme gerekir
                updateRequired = true;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return updateRequired;
    }

    private void sendNotification(String messageBody, String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "site" value becomes the VIEW intent data, so the payload's link decides which app
        // opens it; a message without one is shown without a link.
        if (url != null) intent.setData(Uri.parse(url));

        // FLAG_ONE_SHOT lets this pending intent be sent once, so tapping the notification opens
        // the link a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_PUSH")
                .setSmallIcon(R.mipmap.ic_launcher) //bildirim üzerindeki icon
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setVibrate(new long[]{200,200,200,200,200})
                .setLights(Color.argb(255, 162, 33, 255), 800, 2000)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification needs an existing channel, so the channel with the
        // builder's id "CHANNEL_PUSH" is created before notify; creating it again with the same id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("CHANNEL_PUSH", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 0 makes each new notification replace one still showing instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
