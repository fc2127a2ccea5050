/*
 * Main TV settings screen. After loading its XML, it binds summaries and clears the saved search
 * history when that switch is turned off. It also makes pref_all_notifications a control switch
 * over every key in allNotifications, and each of those keys is tagged to OneSignal. A click on
 * the football entry is forwarded to the host as a nested preference click. All of this wiring
 * happens only when a host listener is attached.
 */
package tv.canli.turk.yeni.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.NotificationConfig;
import tv.canli.turk.yeni.vendor.SearchSuggestionProvider;

@SuppressWarnings("ALL")
public class TvPreference extends BasePreference implements Preference.OnPreferenceClickListener
{
    /**
     * Keys driven by the all-notifications switch, which are also the keys tagged to OneSignal.
     * The list includes the two league keys that FootballPreference handles as well.
     */
    public static String[] allNotifications = new String[]{
            "pref_notification_news",
            "pref_notification_film",
            "pref_notification_show",
            "pref_notification_updates",
            "pref_notification_turkish_leagues",
            "pref_notification_other_leagues"
    };

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_tv_settings);
        setHasOptionsMenu(true);


        if (fragmentListener != null) {
            fragmentListener.bindSummary(findPreference("pref_startup_tab"));
            fragmentListener.bindSummary(findPreference("pref_fullscreen"));

            SwitchPreference searchHistory = (SwitchPreference) findPreference("pref_save_search_history");
            fragmentListener.bindSummary(searchHistory);

            // History is cleared only when the switch changes to false. The existing summary
            // listener still runs first, through overrideChangeListener.
            overrideChangeListener(searchHistory, new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    Boolean saveHistory = (Boolean) newValue;
                    if (!saveHistory) {
                        SearchSuggestionProvider.clearHistory(preference.getContext());
                    }
                    return true;
                }
            });

            setupControlPreference("pref_all_notifications", allNotifications);
            bindSummaryAndOneSignal(allNotifications);
            Preference footballPref = findPreference("pref_notification_football");
            footballPref.setOnPreferenceClickListener(this);
        }
    }

    /**
     * After the dependants are updated, passes the control switch's value to
     * NotificationConfig.setAllNotifications.
     */
    @Override
    protected boolean onControlPreferenceChange(Object newValue, String[] dependants)
    {
        super.onControlPreferenceChange(newValue, dependants);
        // Send to onesignal
        NotificationConfig c = new NotificationConfig();
        c.setAllNotifications((boolean) newValue);
        return true;
    }

    /**
     * Returns false, so the click is not reported as handled and default click processing
     * continues.
     */
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        if (preference != null && preference.getKey() != null && fragmentListener != null) {
            fragmentListener.onNestedPreferenceClick(preference.getKey());
        }
        return false;
    }
}
