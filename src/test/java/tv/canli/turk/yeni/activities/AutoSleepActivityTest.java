/*
 * Checks that AutoSleepActivity lists one row for each entry of the sleep_times integer array and
 * shows the expected first and last labels. It also checks that clicking a row finishes the
 * activity with RESULT_OK and that row's value under the "time" extra.
 */
package tv.canli.turk.yeni.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import tv.canli.turk.yeni.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoSleepActivityTest {

    @Test
    public void listsSleepTimesAndReturnsTheChosenMilliseconds() {
        AutoSleepActivity activity = Robolectric.buildActivity(AutoSleepActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        int[] times = activity.getResources().getIntArray(R.array.sleep_times);

        // The expected count comes from the resource, so adding a time to the array needs no
        // change here. The first and last labels, however, are fixed strings.
        assertEquals(times.length, list.getAdapter().getCount());
        assertEquals("15 dakika", list.getAdapter().getItem(0));
        assertEquals("2 saat", list.getAdapter().getItem(times.length - 1));

        Shadows.shadowOf(list).performItemClick(1);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Index 1 is checked against the array itself, so the test follows whatever millisecond
        // value the resource holds. The default of 0 would appear only if the extra were missing.
        assertEquals(times[1], result.getIntExtra("time", 0));
    }
}
