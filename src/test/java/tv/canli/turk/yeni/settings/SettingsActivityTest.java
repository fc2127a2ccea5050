/*
 * Exercises the notification and search-history switches of SettingsActivity's preference screen
 * under Robolectric. Switches are flipped through toggle, which runs each preference's change
 * listener so its effects happen: the value stored in the default shared preferences, the tag
 * recorded in OneSignal.tags and the summary text. The master switch is flipped off and on to
 * check that it re-enables each topic, the football entry is opened to reach the nested
 * FootballPreference screen, and NotificationConfig is driven directly. The second test saves a
 * search query through SearchSuggestionProvider and checks that the provider serves it only until
 * history saving is switched off.
 */
package tv.canli.turk.yeni.settings;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.TestSupport;
import tv.canli.turk.yeni.model.NotificationConfig;
import tv.canli.turk.yeni.vendor.SearchSuggestionProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Mirrors how Android applies a preference change: the listener is asked first with the new
     * value, and the switch is set only when it returns true, so a rejected change leaves the
     * switch as it was.
     */
    private static void toggle(SwitchPreference preference) {
        boolean value = !preference.isChecked();
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setChecked(value);
        }
    }

    @Test
    public void changingANotificationSettingStoresItAndSendsItsTag() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The top-level PreferenceFragment is looked up in android.R.id.content, the container the
        // activity put it in.
        PreferenceFragment screen = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference news = (SwitchPreference) screen.findPreference("pref_notification_news");

        toggle(news);
        // The default of true makes a key that was never written fail this check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_notification_news", true));
        assertEquals("false", OneSignal.tags.get("news"));
        assertEquals(activity.getString(R.string.message_disabled), news.getSummary().toString());

        // The master switch turns every topic back on, those on the football screen too.
        SwitchPreference all = (SwitchPreference) screen.findPreference("pref_all_notifications");
        // Two flips bring the master switch back to its starting state; the final flip is expected
        // to turn it on, which must re-check the news switch and resend its tag.
        toggle(all);
        toggle(all);
        assertTrue(news.isChecked());
        assertEquals("true", OneSignal.tags.get("news"));
        // other_leagues belongs to the football screen, which has not been opened yet, so its tag
        // shows the master switch reaches topics beyond this screen.
        assertEquals("true", OneSignal.tags.get("other_leagues"));

        Preference football = screen.findPreference("pref_notification_football");
        // The click listener is called directly; the fragment change it starts stays pending until
        // executePendingTransactions runs and the main looper is idled, and only then does the
        // content container hold the nested screen.
        football.getOnPreferenceClickListener().onPreferenceClick(football);
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PreferenceFragment nested = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(nested instanceof FootballPreference);
        toggle((SwitchPreference) nested.findPreference("pref_notification_turkish_leagues"));
        assertEquals("false", OneSignal.tags.get("turkish_leagues"));

        // Films switched back on alone sends the tag that the master switch sends.
        NotificationConfig config = new NotificationConfig();
        // Master switch off, then films alone switched on; this path is expected to send the film
        // tag as "true".
        config.setAllNotifications(false);
        config.setFilms(true);
        assertEquals("true", OneSignal.tags.get("film"));
    }

    /**
     * Queries SearchSuggestionProvider at its authority's suggestions path with no projection,
     * selection or sort order and returns the row count, closing the cursor before returning.
     */
    private static int savedQueries(android.content.Context context) {
        android.database.Cursor cursor = context.getContentResolver().query(
                android.net.Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void savedQueriesAreServedUntilHistorySavingIsSwitchedOff() throws Exception {
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SearchSuggestionProvider.saveSuggestion(activity, "spor");
        // The saved query is polled for rather than counted at once, so a write that lands a
        // little later is still seen.
        TestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return savedQueries(activity) == 1;
            }
        });
        PreferenceFragment screen = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        toggle((SwitchPreference) screen.findPreference("pref_save_search_history"));
        // Switching history saving off is expected to clear the query already stored, as the count
        // right after shows.
        assertEquals(0, savedQueries(activity));
        SearchSuggestionProvider.saveSuggestion(activity, "haber");
        // TestSupport.settle(200) waits before counting, so a zero count means the second query
        // was not stored at all rather than stored late.
        TestSupport.settle(200);
        assertEquals(0, savedQueries(activity));
    }
}
