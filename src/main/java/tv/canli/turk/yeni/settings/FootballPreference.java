/*
 * Football notification screen. It loads its preference XML and, when a host listener is attached,
 * binds summaries and OneSignal tagging for the two league switches listed in teams.
 */
package tv.canli.turk.yeni.settings;

import android.os.Bundle;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.NotificationConfig;

public class FootballPreference extends BasePreference
{
    public static String[] teams = new String[]{
            "pref_notification_turkish_leagues",
            "pref_notification_other_leagues"
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_tv_football_notifications);
        setHasOptionsMenu(true);

        if(fragmentListener != null) {
            bindSummaryAndOneSignal(teams);
        }
    }

    /**
     * After updating the dependant switches, sends the same boolean for every key in teams to
     * OneSignal through NotificationConfig, whatever dependants were passed in.
     */
    @Override
    protected boolean onControlPreferenceChange(Object newValue, String[] dependants)
    {
        super.onControlPreferenceChange(newValue, dependants);
        // Send to onesignal
        NotificationConfig c = new NotificationConfig();
        c.sendTags(teams, (boolean) newValue);
        return true;
    }
}
