/*
 * Tests ConfigUtils.firstTimeCheck against the local backend, with an AutoSleepActivity as its
 * context. The first test serves a replaced config and waits for type 1 and a not-real result from
 * isReal. The second shows that a user type stored in preferences is answered at once, and that
 * with the backend stopped no type arrives and an alert dialog with a positive button is shown.
 */
package tv.canli.turk.yeni.utils;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import backend.Backend;
import tv.canli.turk.yeni.activities.AutoSleepActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    private AutoSleepActivity activity;
    /**
     * A one-element array so the anonymous listener can write to it; 0 means no answer has arrived
     * yet.
     */
    private final int[] userType = {0};

    @Before
    public void setUp() throws Exception {
        startBackend();
        activity = Robolectric.buildActivity(AutoSleepActivity.class).setup().get();
    }

    private void check() {
        // Only onSuccess is handled, so a failed check leaves userType untouched.
        ConfigUtils.firstTimeCheck(activity, new ConfigUtils.OnCheckFinishedListener() {
            @Override
            public void onSuccess(int type) {
                userType[0] = type;
            }
        });
    }

    @Test
    public void aReviewerConfigIsStoredAsNotReal() throws Exception {
        // Backend.replace keeps its content in a static map cleared only by reset(), which these
        // tests never call, so this config is served to any later request for config.json in the
        // same process.
        Backend.replace("config.json", "{\"isRahim\": true, \"ads\": {\"app_id\": \"a\","
                + "\"ads_banner\": {\"isActive\": false, \"unit_id\": \"b\"},"
                + "\"ads_inter\": {\"isActive\": false, \"unit_id\": \"i\", \"view_item\": 3, \"close_item\": 3, \"dur_close\": 5},"
                + "\"ads_radio_inter\": {\"isActive\": false, \"unit_id\": \"r\", \"view_item\": 3},"
                + "\"ads_radio_banner\": {\"isActive\": false, \"unit_id\": \"rb\"}}}");
        check();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return userType[0] != 0;
            }
        });
        // A config with the flag set and every ad block inactive is expected to give user type 1
        // and be stored so that isReal answers false.
        assertEquals(1, userType[0]);
        assertFalse(ConfigUtils.isReal(activity));
    }

    @Test
    public void aStoredUserTypeAnswersWithoutTheNetworkAndAFailureOffersARetry() throws Exception {
        // commit() writes synchronously, so the stored type is in place before the check reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("userType", 2).commit();
        check();
        // No waiting here: a stored type is expected to reach onSuccess within the firstTimeCheck
        // call itself.
        assertEquals(2, userType[0]);

        userType[0] = 0;
        // Removing the stored type makes the check go to the network, which is stopped next.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("userType").commit();
        // stop() halts both servers and clears the handle, so the start() in finally creates them
        // again and later tests still find a running backend.
        Backend.stop();
        try {
            check();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            // The failed check must not have called onSuccess, so the type is still 0.
            assertEquals(0, userType[0]);
        } finally {
            Backend.start();
        }
    }
}
