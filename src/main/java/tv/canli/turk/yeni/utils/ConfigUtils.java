/*
 * Loads the remote JSON config and keeps ad-display counters, all through the default shared
 * preferences. firstTimeCheck fetches the config only while no userType is stored, retries through
 * a dialog on failure, and reports the stored user type to the listener. updateConfig refreshes
 * the config silently. The shouldShow methods compare a stored counter with thresholds from the
 * saved Config, and count and countRadio advance those counters. Callers reset the counters
 * through the setters.
 */
package tv.canli.turk.yeni.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Config;

public class ConfigUtils
{
    public static void firstTimeCheck(final Context context, final OnCheckFinishedListener listener)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        // Two minutes in milliseconds, used for both the connect timeout and the response timeout.
        int timeout = 1000 * 120;
        client.setConnectTimeout(timeout);
        client.setResponseTimeout(timeout);
        int userType = getUserType(context);
        // -1 means no user type has been saved yet. Any stored type skips the network and is
        // reported at once.
        if (userType == -1) {
            client.get(context.getString(R.string.url_config), new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    String response = new String(responseBody);
                    Config config = Config.fromJson(response);
                    if (config != null) {
                        config.save(context);
                        // Reads the type back from preferences, so it reflects whatever
                        // config.save stored. It is still -1 if save stored no userType.
                        listener.onSuccess(getUserType(context));
                    } else {
                        Toast.makeText(context, context.getString(R.string.error_data), Toast.LENGTH_SHORT).show();
                        // Retried from the dialog, as after a network failure, not at once.
                        onFailure(statusCode, headers, responseBody, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    // Each press of Try again starts a fresh firstTimeCheck, so the listener is
                    // called only once a valid config arrives. Showing the dialog needs a context
                    // that can display windows, such as an activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.error_networking_title))
                            .setMessage(context.getString(R.string.error_networking))
                            .setPositiveButton(context.getString(R.string.try_again), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    firstTimeCheck(context, listener);
                                }
                            });
                    builder.show();
                }
            });
        } else {
            listener.onSuccess(userType);
        }
    }

    /**
     * A refresh with no callback. A valid response overwrites the saved config, while an invalid
     * response or a failure leaves the old config unchanged.
     */
    public static void updateConfig(final Context context)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        int timeout = 1000 * 120;
        client.setConnectTimeout(timeout);
        client.setResponseTimeout(timeout);

        client.get(context.getString(R.string.url_config), new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String response = new String(responseBody);
                Config config = Config.fromJson(response);
                if (config != null) {
                    config.save(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // Do nothing.
            }
        });
    }

    public static int getUserType(Context context)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("userType", -1);
    }

    public static boolean isReal(Context context)
    {
        return getUserType(context) == Config.USER;
    }

    public static void setAdsCounter(int counter, Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt("ADS_COUNTER", counter).commit();
    }

    public static void setRadioAdsCounter(int counter, Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt("RADIO_ADS_COUNTER", counter).commit();
    }

    /**
     * The interstitial counter defaults to 1 and the radio counter to 0, so on a fresh install the
     * video counter starts one step further along.
     */
    public static int getAdsCounter(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("ADS_COUNTER", 1);
    }

    public static int getRadioAdsCounter(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("RADIO_ADS_COUNTER", 0);
    }

    /**
     * True when the counter has reached the interstitial outer count and interstitials are active,
     * and false when no config is saved. With an outer count of 3, counter values 1 and 2 give
     * false, and 3 or more give true until a caller resets the counter with setAdsCounter.
     */
    public static boolean shouldShowAd(Context context)
    {
        int counter = getAdsCounter(context);
        Config config = Config.fromSP(context);
        if(config != null) {
            Log.e("UTILS", "shouldShow: " + counter + " threshold: " + config.getAds().getAdsInter().getOuterCount());
            return counter >= config.getAds().getAdsInter().getOuterCount() && config.getAds().getAdsInter().isActive();
        }

        return false;
    }

    /**
     * Radio variant. It is true when the radio counter has reached the radio interstitial's
     * view-item value and that interstitial is active.
     */
    public static boolean shouldShowRadioAd(Context context)
    {
        int counter = getRadioAdsCounter(context);
        Config config = Config.fromSP(context);
        if(config != null) {
            Log.e("UTILS", "shouldShow: " + counter + " threshold: " + config.getAds().getAdsRadioInter().getOuterCount());
            return counter >= config.getAds().getAdsRadioInter().getViewItem() && config.getAds().getAdsRadioInter().isActive();
        }
        return false;
    }

    /**
     * Adds a watch-time condition: userWatched must also be at least the interstitial duration, so
     * both values must use the same unit.
     */
    public static boolean shouldShowAd(Context context, long userWatched)
    {
        int counter = getAdsCounter(context);
        Config config = Config.fromSP(context);
        if(config != null) {
            Config.AdsBean.AdsInterBean interstitial = config.getAds().getAdsInter();
            Log.e("ConfigUtils", "outerCounter: " + counter + "\nuserWatched: " + userWatched + " treshold: " + interstitial.getOuterCount());

            if(interstitial.isActive() && counter >= interstitial.getOuterCount() && userWatched >= interstitial.getDuration()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds one to the stored counter. Nothing here caps it or resets it.
     */
    public static void count(Context context) {
        int counter = getAdsCounter(context);
        Log.e("ConfigUtils", "count: " + counter);

        setAdsCounter(counter+1, context);
    }

    public static void countRadio(Context context) {
        int count = getRadioAdsCounter(context);
        Log.e("ConfigUtils", "count: " + count);
        setRadioAdsCounter(count+1, context);
    }

    public static abstract class OnCheckFinishedListener
    {
        public abstract void onSuccess(int userType);
    }
}
