/*
 * Lets the user pick a sleep duration from a resource list and returns it to the caller. Each list
 * row is a label built from a millisecond value. Tapping a row sets RESULT_OK with that value in
 * the "time" extra and closes the screen.
 */
package tv.canli.turk.yeni.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.BaseActivity;

public class AutoSleepActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_sleep);
        showHomeButton();
        final ListView listView = (ListView) findViewById(R.id.listview);
        final int[] sleepMillis = getResources().getIntArray(R.array.sleep_times);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getStrings(sleepMillis));
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The adapter rows and sleepMillis share order, so the position maps straight to
                // its millisecond value.
                i.putExtra("time", sleepMillis[position]);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whole hours win over minutes and both convert by truncation. 1800000 gives 0 hours, so the
     * label shows 30 minutes. 5400000 gives 1 hour, so the label shows 1 hour and the remaining 30
     * minutes are dropped.
     */
    public String[] getStrings(int[] sleepMillis) {
        String[] strings = new String[sleepMillis.length];
        for (int i = 0; i < sleepMillis.length; i++) {
            long hour = TimeUnit.MILLISECONDS.toHours(sleepMillis[i]);
            long min = TimeUnit.MILLISECONDS.toMinutes(sleepMillis[i]);
            if (hour != 0) {
                strings[i] = hour + " " + getString(R.string.text_hours);
            } else {
                strings[i] = min + " " + getString(R.string.text_minutes);
            }
        }
        return strings;
    }
}
