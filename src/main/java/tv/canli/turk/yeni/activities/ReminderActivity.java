/*
 * Builds a spinner of the cached channels, plus the channel passed in if the cache lacks it, and a
 * 24-hour time picker. On the button tap it schedules a one-shot RTC_WAKEUP alarm that starts
 * ReminderService with the channel's id, name and the note. The alarm is keyed by channel id, so
 * each channel holds at most one pending reminder.
 */
package tv.canli.turk.yeni.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.BaseActivity;
import tv.canli.turk.yeni.controller.ReminderAdapter;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.vendor.ReminderService;

/**
 * Sets a programme reminder: the channel (preselected from "reminder.channel"), the time of day
 * and an optional note. At that time an alarm starts ReminderService, whose notification plays
 * the channel.
 */
public class ReminderActivity extends BaseActivity {

    private Spinner channelSpinner;
    private TimePicker timePicker;
    private EditText messageET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        showHomeButton();

        // Null when the screen is opened without a channel; then the spinner keeps its first item.
        Channel selected = (Channel) getIntent().getSerializableExtra("reminder.channel");
        // The list is copied so that inserting the passed channel does not change the cached list;
        // contains and indexOf rely on Channel.equals.
        ArrayList<Channel> channels = new ArrayList<>(Cache.getChannels());
        if (selected != null && !channels.contains(selected)) {
            channels.add(0, selected);
        }

        channelSpinner = (Spinner) findViewById(R.id.spinner_channel);
        channelSpinner.setAdapter(new ReminderAdapter(this, R.layout.item_channel_reminder, R.id.title, channels));
        if (selected != null) {
            // indexOf cannot return -1 here, because a missing channel was just inserted at index
            // 0.
            channelSpinner.setSelection(channels.indexOf(selected));
        }
        timePicker = (TimePicker) findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);
        messageET = (EditText) findViewById(R.id.edittext_reminder_message);

        findViewById(R.id.button_set_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReminder();
            }
        });
    }

    private void setReminder() {
        Channel channel = (Channel) channelSpinner.getSelectedItem();
        if (channel == null) {
            return;
        }
        Calendar when = Calendar.getInstance();
        when.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        when.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        // Seconds and milliseconds are zeroed so the alarm fires at the start of the chosen
        // minute.
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        // A time already past today means tomorrow.
        if (when.getTimeInMillis() <= System.currentTimeMillis()) {
            // For example, at 21:30 a choice of 21:15 or of 21:30 itself is scheduled for the next
            // day, since equal times count as past.
            when.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(this, ReminderService.class);
        intent.putExtra("reminder.channel.id", channel.getId());
        intent.putExtra("reminder.channel.title", channel.getName());
        intent.putExtra("reminder.user.message", messageET.getText().toString());
        // The channel id is the request code, and FLAG_UPDATE_CURRENT swaps in the new extras. A
        // second reminder for the same channel therefore replaces the first, while reminders for
        // different channels coexist.
        PendingIntent operation = PendingIntent.getService(this, channel.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // set() with an equal PendingIntent replaces any alarm already set for it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), operation);
        }
        // Confirms with the name and the scheduled time zero-padded, for example 7:05 shown as
        // 07:05.
        Toast.makeText(this, String.format("%s %02d:%02d", channel.getName(), when.get(Calendar.HOUR_OF_DAY),
                when.get(Calendar.MINUTE)), Toast.LENGTH_SHORT).show();
        // The screen closes even when no AlarmManager was found and nothing was scheduled.
        finish();
    }
}
