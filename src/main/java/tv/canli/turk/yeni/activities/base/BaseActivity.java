/*
 * Shared base for the app's activities, covering ad setup, toolbar and preference helpers,
 * keyboard helpers and two interstitial flows. In the channel flow, each call builds a fresh ad
 * and shows a progress dialog. It loads the ad, shows it on arrival, and continues to
 * utils.parse(channel) when the ad closes or fails to load. The radio flow reuses
 * mInterstitialRadioAd: it shows the ad at once if it is preloaded and loads it first if not, then
 * reports back through the overridable onRadioStop and onAdClosed hooks. setupRadioInterstitial
 * must run before the radio showInterstitial or requestNewRadioInterstitial, since both use
 * mInterstitialRadioAd.
 */
package tv.canli.turk.yeni.activities.base;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.Config;
import tv.canli.turk.yeni.model.Model;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.ChannelsUtils;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.vendor.Logger;

public class BaseActivity extends AppCompatActivity {

    /**
     * Replaced on every channel showInterstitial call through setupInterstitial.
     */
    protected InterstitialAd mInterstitialAd;
    /**
     * Created by setupRadioInterstitial and reused across radio shows; it is reloaded after a
     * close only in the preloaded branch.
     */
    protected InterstitialAd mInterstitialRadioAd;

    static {
        // Runs once when the class loads, so vector drawables from resources are enabled for
        // AppCompat before any activity is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected void initializeAds(String id) {
        MobileAds.initialize(this, id);
    }

    protected void setUpBanner(String id) {
        // A new AdView is built on every call; if the layout has no ad_container, it is never
        // attached or loaded and only an error is logged.
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(id);
        AdSize adSize = AdSize.SMART_BANNER;
        LinearLayout container = (LinearLayout) findViewById(R.id.ad_container);

        if (container == null) {
            Log.e("BaseActivity", "Activity doesn't have ad_container");
        } else {
            mAdView.setAdSize(adSize);
            container.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    protected void setToolbarText(@NonNull String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defaultValue);
    }


    /**
     * Reads a string preference by key, which is separate from the resource lookup getString(int)
     * used below for dialog titles.
     */
    protected String getString(@NonNull String key, String defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, defaultVal);
    }

    protected void showHomeButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the activity; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        Config config = Config.fromSP(this);
        // The unit id comes from the ads section of the Config built by Config.fromSP.
        mInterstitialAd.setAdUnitId(config.getAds().getAdsInter().getUnitId());
    }

    protected void setupRadioInterstitial() {
        mInterstitialRadioAd = new InterstitialAd(this);
        Config config = Config.fromSP(this);
        // Same as setupInterstitial but with the radio unit id.
        mInterstitialRadioAd.setAdUnitId(config.getAds().getAdsRadioInter().getUnitId());
    }

    /**
     * These requests add the test devices; their answer goes to the listener set on the ad.
     */
    protected void requestNewRadioInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("EB8624C2D2CF32AC2A42A7A127BD5B27")
                .addTestDevice("B748B59A3F240EFBBE176D8E65201998")
                .addTestDevice("98CE1342166A9387DD19BF99DEF21B53")
                .addTestDevice("94E17A37B41B487D4A2488A9F3360E33")
                .build();
        mInterstitialRadioAd.loadAd(adRequest);
    }

    protected void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("EB8624C2D2CF32AC2A42A7A127BD5B27")
                .addTestDevice("B748B59A3F240EFBBE176D8E65201998")
                .addTestDevice("98CE1342166A9387DD19BF99DEF21B53")
                .addTestDevice("94E17A37B41B487D4A2488A9F3360E33")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    protected void showInterstitial(final ChannelsUtils utils, final Channel channel) {
        // A fresh ad replaces the previous one on each call, so the listener below belongs only to
        // this request.
        setupInterstitial();
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getString(R.string.please_wait));
        dialog.show();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // utils.parse(channel) runs on one of two paths: after the ad closes, or after it
                // fails to load.
                utils.parse(channel);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // An exception from dismissing or showing is only printed; the channel is then
                // parsed only if the ad later reports a close.
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    mInterstitialAd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                utils.parse(channel);
            }
        });
        requestNewInterstitial();
    }

    /**
     * Hook for subclasses, called with the station when a radio interstitial closes or fails; it
     * does nothing here.
     */
    protected void onAdClosed(Model model) {

    }

    /**
     * Hook called just before a radio interstitial is shown; it does nothing here.
     */
    protected void onRadioStop() {

    }

    protected void showInterstitial(final Station station) {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getString(R.string.please_wait));
        // The progress dialog is shown only when ConfigUtils.isReal is false; otherwise it is
        // built but never shown, and the isShowing checks below skip dismissing it.
        if (!ConfigUtils.isReal(this)) {
            dialog.show();
        }

        // Preloaded case: the ad is shown immediately, and a new one is requested after it closes.
        if (mInterstitialRadioAd.isLoaded()) {
            onRadioStop();
            Logger.e("AdTrace", "ads is Loaded");
            mInterstitialRadioAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (station != null) {
                        BaseActivity.this.onAdClosed(station);
                    }
                    requestNewRadioInterstitial();
                    Logger.e("AdTrace", "ads Loaded close");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (station != null) {
                        BaseActivity.this.onAdClosed(station);
                    }
                    Logger.e("AdTrace", "ads Loaded fail");
                }
            });
            if (!isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }
            mInterstitialRadioAd.show();
        } else {
            // Not-loaded case: the load starts first, and the listener set right after it receives
            // the result.
            requestNewRadioInterstitial();
            Logger.e("AdTrace", "ads not Loaded");
            mInterstitialRadioAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Unlike the preloaded branch, no new ad is requested after this close.
                    super.onAdClosed();
                    if (station != null) {
                        BaseActivity.this.onAdClosed(station);
                    }
                    Logger.e("AdTrace", "ads not Loaded close");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as it loads, after onRadioStop runs and the dialog
                    // is dismissed.
                    onRadioStop();
                    if (dialog.isShowing() && !isFinishing()) {
                        dialog.dismiss();
                    }
                    mInterstitialRadioAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (!isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A load failure dismisses the dialog and continues with the station as if the
                    // ad had closed.
                    if (station != null) {
                        BaseActivity.this.onAdClosed(station);
                    }
                    Logger.e("AdTrace", "ads not Loaded fail");
                }
            });
        }
    }

    protected void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a view has focus, using that view's window token.
        if (mgr != null && getCurrentFocus() != null) {
            mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected boolean isAcceptingText() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when the input method manager is unavailable.
        return mgr != null && mgr.isAcceptingText();
    }

    protected App getApp() {
        // The cast requires the application class to be App.
        return (App) getApplication();
    }
}
