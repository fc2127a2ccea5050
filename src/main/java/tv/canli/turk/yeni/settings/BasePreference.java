/*
 * A base settings fragment that connects preference screens to the hosting activity and to
 * OneSignal tags. The host is stored as an OnFragmentInteractionListener when the fragment
 * attaches and is cleared on detach, so subclasses may only use fragmentListener between those two
 * points. Each listener helper wraps the change listener a preference already has, which is the
 * one left after bindSummary runs. The earlier listener therefore still fires before the added
 * behaviour. A control preference pushes its boolean to a list of dependant keys. Switches on the
 * screen are updated, and keys not on the screen are written straight to preference storage.
 */
package tv.canli.turk.yeni.settings;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.onesignal.OneSignal;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.vendor.Logger;

public class BasePreference extends PreferenceFragment
{
    /**
     * Holds the host only when it implements the interface. It is null before attach, after
     * detach, or when the host does not implement it, so callers check it first.
     */
    protected OnFragmentInteractionListener fragmentListener;
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            fragmentListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * The Activity overload is the one the platform calls on versions that lack onAttach(Context).
     * Both overloads assign the same field.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            fragmentListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        fragmentListener = null;
    }

    /**
     * Chains a OneSignal tag sender after the preference's current change listener. The tag name
     * is the key without the pref_notification_ prefix, so pref_notification_news is sent as tag
     * news with the value true or false. The earlier listener's return value is ignored. The
     * change is accepted only when the preference has a key.
     */
    protected void addOneSignal(Preference preference)
    {
        if (preference == null) {
            return;
        }

        final Preference.OnPreferenceChangeListener uiChanger = preference.getOnPreferenceChangeListener();

        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if (uiChanger != null) uiChanger.onPreferenceChange(preference, newValue);
                boolean ret = false;
                if (preference != null && preference.getKey() != null) {
                    String key = preference.getKey().replace("pref_notification_", "");
                    Logger.e(getClass().getSimpleName(), "Sending key " + key + " with value " + newValue.toString());
                    OneSignal.sendTag(key, newValue.toString());
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * Wraps the current listener so that it runs first, while newListener alone decides whether
     * the change is accepted. The old listener's result is discarded. Nothing happens for a null
     * preference.
     */
    protected void overrideChangeListener(Preference preference, Preference.OnPreferenceChangeListener newListener)
    {
        if (preference != null) {
            final Preference.OnPreferenceChangeListener oldListener = preference.getOnPreferenceChangeListener();
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    if (oldListener != null) {
                        oldListener.onPreferenceChange(preference, newValue);
                    }
                    return newListener.onPreferenceChange(preference, newValue);
                }
            });
        }
    }

    /**
     * For each key, binds the summary through the host and then adds OneSignal tagging. The order
     * matters because addOneSignal captures the listener that exists after bindSummary.
     * fragmentListener must be set before this is called.
     */
    protected void bindSummaryAndOneSignal(String[] group)
    {
        for (String notification : group) {
            Preference preference = findPreference(notification);
            fragmentListener.bindSummary(preference);
            addOneSignal(preference);
        }
    }

    protected Preference.OnPreferenceChangeListener getNewListener(final String[] dependants, final Preference.OnPreferenceChangeListener mainListener)
    {
        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                if (mainListener != null) mainListener.onPreferenceChange(preference, newValue);
                return onControlPreferenceChange(newValue, dependants);
            }
        };
    }

    /**
     * Sends the control's boolean to every dependant key. Keys absent from this screen are written
     * straight to the default shared preferences with commit. Switches on this screen are checked
     * or unchecked and given an enabled or disabled summary. Other preference types are left
     * unchanged. The change is always accepted, and newValue must be a Boolean.
     */
    protected boolean onControlPreferenceChange(Object newValue, String[] dependants)
    {
        for (String d : dependants) {
            if (findPreference(d) == null) {
                // Not on this screen, store the value directly
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(d, (boolean) newValue).commit();
            } else if (findPreference(d) instanceof SwitchPreference) {
                SwitchPreference dependant = (SwitchPreference) findPreference(d);
                dependant.setChecked((boolean) newValue);
                dependant.setSummary(getString(((boolean) newValue) ? R.string.message_enabled : R.string.message_disabled));
            }
        }
        return true;
    }

    /**
     * Installs the control behaviour only when both the host listener and the preference exist.
     * The method is final, so subclasses change the behaviour by overriding
     * onControlPreferenceChange, which the listener from getNewListener reaches through dynamic
     * dispatch.
     */
    protected final void setupControlPreference(String pref, String[] dependants)
    {
        Preference controlPreference = findPreference(pref);
        if (fragmentListener != null && controlPreference != null) {
            fragmentListener.bindSummary(controlPreference);
            Preference.OnPreferenceChangeListener mainListener = controlPreference.getOnPreferenceChangeListener();
            controlPreference.setOnPreferenceChangeListener(getNewListener(dependants, mainListener));
        }
    }

    /**
     * Callbacks provided by the activity hosting this fragment.
     */
    public interface OnFragmentInteractionListener
    {
        void bindSummary(Preference preference);

        void onNestedPreferenceClick(String key);
    }
}
