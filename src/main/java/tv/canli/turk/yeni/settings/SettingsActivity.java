/*
 * Shows TvPreference in the activity's content area on a fresh start, and swaps in
 * FootballPreference when a fragment reports a click on the football notification entry. Back pops
 * that nested screen before it leaves the activity. Preference fragments call bindSummary for each
 * preference that should show its value. bindSummary attaches one shared listener, which rewrites
 * the summary on every change, and sets the first summary from the current value.
 */
package tv.canli.turk.yeni.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.BaseActivity;

/**
 * Hosts the TV settings and, from its football entry, the football notification settings.
 */
public class SettingsActivity extends BaseActivity implements BasePreference.OnFragmentInteractionListener {

    /**
     * One instance is shared by every bound preference. Returning true lets the framework store
     * the new value after the summary has been set from it.
     */
    private final Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            setSummary(preference, newValue);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeButton();
        // Runs only on a fresh start. After recreation the fragment manager restores the shown
        // fragment itself, and replacing it again would discard the restored fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new TvPreference()).commit();
        }
    }

    /**
     * Shows the preference's value as its summary and keeps it current; a key missing from the
     * screen gives null, which is skipped.
     */
    @Override
    public void bindSummary(Preference preference) {
        if (preference == null) {
            return;
        }
        preference.setOnPreferenceChangeListener(summaryUpdater);
        // Only two-state and list preferences get a first summary here. Other types still get the
        // listener, but setSummary ignores their values unless they are Boolean.
        if (preference instanceof TwoStatePreference) {
            setSummary(preference, ((TwoStatePreference) preference).isChecked());
        } else if (preference instanceof ListPreference) {
            setSummary(preference, ((ListPreference) preference).getValue());
        }
    }

    private void setSummary(Preference preference, Object value) {
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            // Maps the stored value to the entry that is displayed: a value found at position 2 of
            // the entry values shows entries[2]. A value not in the list gives -1, which clears
            // the summary.
            int index = list.findIndexOfValue(String.valueOf(value));
            list.setSummary(index >= 0 ? list.getEntries()[index] : null);
        } else if (value instanceof Boolean) {
            // Any Boolean value, from a switch or a checkbox, shows the enabled or disabled
            // message resource.
            preference.setSummary((Boolean) value ? R.string.message_enabled : R.string.message_disabled);
        }
    }

    @Override
    public void onNestedPreferenceClick(String key) {
        // Other keys are ignored. The nested screen goes on the back stack under its key, so Back
        // returns to the TV settings.
        if ("pref_notification_football".equals(key)) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new FootballPreference())
                    .addToBackStack(key).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // An entry exists while the football screen is shown. Popping it brings TvPreference back
        // instead of finishing the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
