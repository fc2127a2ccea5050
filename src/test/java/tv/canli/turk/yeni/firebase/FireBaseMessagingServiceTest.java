/*
 * Feeds data messages straight to FireBaseMessagingService.onMessageReceived and checks what it
 * posts to the NotificationManager under id 0, the only id the test reads. Update messages for the
 * installed version, updates without a version and unknown types are expected to post nothing
 * there, while custom messages post their text with a tap intent that views the link, or an intent
 * without data when no link is given. A second test calls onTokenRefresh on
 * FireBaseInstanceIDService and checks that the token is stored in the default shared preferences
 * under "oldtoken".
 */
package tv.canli.turk.yeni.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FireBaseMessagingServiceTest {

    /**
     * Builds a RemoteMessage from alternating key and value arguments, e.g. message("type",
     * "custom", "text", "x") gives {type=custom, text=x}; an odd count throws
     * ArrayIndexOutOfBoundsException when it reads the value after the last key.
     */
    private static RemoteMessage message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return new RemoteMessage(data);
    }

    @Test
    public void aCustomMessageBecomesANotificationOpeningItsLink() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // An update to the installed version, or an unknown type, posts nothing.
        service.onMessageReceived(message("type", "update", "version", "1.0", "site", "http://127.0.0.1:18089/app"));
        service.onMessageReceived(message("type", "other", "text", "x"));
        // Only id 0 is checked, so this shows that neither of the two messages above posted under
        // that id.
        assertNull(shadowOf(notifications).getNotification(0));

        service.onMessageReceived(message("type", "custom", "text", "Derbi şimdi başladı", "site", "http://127.0.0.1:18089/derbi"));
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Derbi şimdi başladı", shadowOf(notification).getContentText().toString());
        // getSavedIntent reads the intent the notification's PendingIntent wraps without sending
        // it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:18089/derbi", open.getDataString());

        // An update without a version posts nothing; a custom message without a link is still shown.
        service.onMessageReceived(message("type", "update", "site", "http://127.0.0.1:18089/app"));
        service.onMessageReceived(message("type", "custom", "text", "Maç ertelendi"));
        // The second custom message posts under the same id 0 and so replaces the first; reading
        // id 0 again gives the newer text.
        notification = shadowOf(notifications).getNotification(0);
        assertEquals("Maç ertelendi", shadowOf(notification).getContentText().toString());
        // Without a link the tap intent still exists but carries no data URI.
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void aRefreshedTokenIsStored() {
        FireBaseInstanceIDService service = Robolectric.setupService(FireBaseInstanceIDService.class);
        service.onTokenRefresh();
        // The expected value is read from FirebaseInstanceId after the refresh, so the check holds
        // for whatever token that call returns in this environment.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(service).getString("oldtoken", ""));
    }
}
