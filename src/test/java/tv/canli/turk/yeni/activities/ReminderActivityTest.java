/*
 * Drives a reminder end to end under Robolectric: the reminder screen schedules an alarm, the
 * alarm's saved intent is handed to ReminderService, which posts a notification, and the
 * notification's tap intent opens MainActivity, which starts the video player for the chosen
 * channel. setUp starts the local backend and fills the static Cache with the parsed channel
 * catalogue before each test, and the test then reads channels from Cache by index. The backend is
 * held while MainActivity is set up and released afterwards, and the test then polls until
 * MainActivity has started another activity.
 */
package tv.canli.turk.yeni.activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.Backend;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.vendor.JSONParser;
import tv.canli.turk.yeni.vendor.ReminderService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
        // JSONParser.parse gives an array of JSONArrays; the one at index 1 is what parseChannels
        // reads as the channel list.
        String json = new String(Files.readAllBytes(new File("stubs/backend/data/channels.json").toPath()), StandardCharsets.UTF_8);
        // Cache.channels is static, so the list stored here is what the test below indexes.
        Cache.setChannels(JSONParser.parseChannels(JSONParser.parse(json)[1], new ArrayList<Channel>()));
    }

    @After
    public void tearDown() {
        // Clears any default uncaught-exception handler set during a test so it does not carry
        // into the next one; null restores the JVM's default handling.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void aReminderFiresItsNotificationWhoseTapPlaysTheChannel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The channel at index 1 is passed under the extra key "reminder.channel", and the screen
        // is expected to preselect it in the spinner, as the next assertion checks.
        Intent open = new Intent(app, ReminderActivity.class).putExtra("reminder.channel", Cache.channels.get(1));
        // setup() runs the activity through create, start and resume, so its views exist before
        // findViewById is called.
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class, open).setup().get();
        assertEquals(Cache.channels.get(1), ((Spinner) activity.findViewById(R.id.spinner_channel)).getSelectedItem());
        TimePicker time = (TimePicker) activity.findViewById(R.id.timepicker);
        // The time is set to 21:30, which the alarm check below expects back as hour of day 21 and
        // minute 30.
        time.setCurrentHour(21);
        time.setCurrentMinute(30);
        ((EditText) activity.findViewById(R.id.edittext_reminder_message)).setText("Dizi başlıyor");
        // The click is expected both to schedule the alarm and to finish the activity.
        activity.findViewById(R.id.button_set_reminder).performClick();
        assertTrue(activity.isFinishing());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Calendar uses the default time zone, so the trigger time read back as local hour and
        // minute matches what the picker was set to, whatever the zone.
        java.util.Calendar when = java.util.Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, when.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(java.util.Calendar.MINUTE));

        // The alarm's PendingIntent is not fired; its saved intent is handed straight to
        // ReminderService, which is created and then given a start command with flags 0 and start
        // id 1.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(ReminderService.class, fired).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(154);
        // The content text is expected to join the typed message and the channel's name in the
        // form "Hatırlatma: <message> / <channel name>".
        assertEquals("Hatırlatma: Dizi başlıyor / Kanal İki", shadowOf(notification).getContentText().toString());
        assertEquals("CHANNEL_REMINDER", notification.getChannelId());
        // The notification channel must also be registered with the manager, not only named on the
        // notification.
        assertTrue(notifications.getNotificationChannel("CHANNEL_REMINDER") != null);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // hold() makes every backend request wait on a latch (for up to 30 seconds) until
        // release(), so MainActivity is set up before any of its requests are answered.
        Backend.hold();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Backend.release();
        // The player start is not asserted right after setup; the test instead waits until
        // MainActivity has recorded a started activity.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the channel as a JSON string extra; parsed back, it must carry id 102,
        // the id expected for the channel chosen at index 1.
        assertEquals(102, JSONParser.parseChannel(player.getStringExtra("channel")).getId());
    }
}
