/*
 * Shows channel categories as swipeable tabs and loads their channel list from a remote JSON feed,
 * keeping a load status that tells the drawer base whether data is ready. onCreate wires a crash
 * handler that relaunches the activity, then starts the UI, ads, analytics, rating prompt, channel
 * download and update check. Channel clicks, favorite toggles, the favorite broadcast, search and
 * reminder intents all end in SectionsPagerAdapter or ChannelsUtils. The channel URL is built in
 * onCreate and must be set before getChannels runs. Reminder intents play a channel by id once
 * data has been parsed.
 */
package tv.canli.turk.yeni.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.DrawerBase;
import tv.canli.turk.yeni.controller.SectionsPagerAdapter;
import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.Config;
import tv.canli.turk.yeni.model.NotificationConfig;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ChannelsUtils;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.utils.Utils;
import tv.canli.turk.yeni.vendor.Dialog;
import tv.canli.turk.yeni.vendor.JSONParser;
import tv.canli.turk.yeni.vendor.Logger;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;
import tv.canli.turk.yeni.vendor.SearchSuggestionProvider;
import tv.canli.turk.yeni.vendor.SearchWatcher;
import tv.canli.turk.yeni.widget.OnViewClickCallbacks;

public class MainActivity extends DrawerBase implements Thread.UncaughtExceptionHandler, ChannelsUtils.InterstitialListener, OnViewClickCallbacks{

    /**
     * Action name for the favorite broadcast that the receiver below listens for.
     */
    public static String REFRESH_ACTIVITY = "REFRESH_UI";
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private String URL;
    /**
     * Load state of the channel feed: 0 while loading, 1 after a non-null body, 2 on failure or
     * empty body. Read by loadingIsFinished.
     */
    private int status = 0;
    private ProgressBar progressBar;
    /**
     * Relaunches this activity with a copy of its launching intent. Scheduled by
     * uncaughtException.
     */
    private PendingIntent restartIntent;
    private MenuItem searchItem;
    private SearchView searchView;
    Tracker tracker;


    /**
     * This broadcast is used when a channel is added/removed from favorites in
     * order to refresh the current activity
     */
    private boolean favoriteReceiverRegistered;
    /**
     * Reads the channel JSON from the "channel" extra and the "favorite" flag, which is false when
     * absent, then updates that channel in every tab through the adapter.
     */
    private BroadcastReceiver favoriteBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String channelJson = intent.getStringExtra("channel");
                boolean favorite = intent.getBooleanExtra("favorite", false);

                Channel channel = JSONParser.parseChannel(channelJson);
                mSectionsPagerAdapter.update(channel, favorite);
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Page that was current before the latest selection. It only advances once the search menu
        // exists, so it stays 0 until onCreateOptionsMenu has run.
        int oldPosition= 0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Logger.e("MainAct", "onPageSelected: "+position);
            if (searchView != null && searchItem != null) {
                // An open search filters the page being left, so that page's filter is cleared
                // with an empty query before the search view collapses.
                if (searchItem.isActionViewExpanded()) {
                    mSectionsPagerAdapter.search(oldPosition, "");
                    searchItem.collapseActionView();
                }
                oldPosition = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The channel feed address is the app_new resource plus a fixed app query parameter.
        // getChannels depends on it being set here first.
        URL = getString(R.string.app_new)+"?app=canlitv_yashil";

        /**
         * Used to restart this activity in case unhandled exception occurs
         */
        restartIntent = PendingIntent.getActivity(getApp().getBaseContext(), 0, new Intent(getIntent()), getIntent().getFlags());
        // From here on any uncaught exception on any thread goes to uncaughtException, which
        // restarts the app.
        Thread.setDefaultUncaughtExceptionHandler(this);

        // The remote config is fetched on the first run and refreshed silently on later starts.
        if (ConfigUtils.getUserType(this) == -1) {
            // The listener ignores its result, so the UI setup below does not wait for the
            // first-run check to finish.
            ConfigUtils.firstTimeCheck(this, new ConfigUtils.OnCheckFinishedListener() {
                @Override
                public void onSuccess(int userType) {
                }
            });
        } else {
            ConfigUtils.updateConfig(this);
        }

        initializeUi();

        setupAds();

        setupAnalytics();
        initializeAppRate();
        getChannels();
        checkUpdate();

        subscribeToNotifications();
        Logger.e("MainActivity", "Hello world");

    }

    private void subscribeToNotifications() {
        // The flag makes this subscription step run only on the first launch. Later launches find
        // it true and skip it.
        boolean subscribed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("subscribed_to_notifications", false);
        if (!subscribed) {
            NotificationConfig c = new NotificationConfig();
            c.setAllNotifications(true);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("subscribed_to_notifications", true).commit();
        }
    }

    private void initializeAppRate() {
        // With these settings the rating dialog becomes eligible after five launches, with no
        // waiting period after install. It reappears seven days after the user picks later, and no
        // never button is offered.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(5)
                .setRemindInterval(7)
                .setShowLaterButton(true)
                .setShowNeverButton(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {

                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }


    /**
     * Initialize all UI elements
     */
    private void initializeUi() {
        /**
         * Initialize utils
         */
        Utils.context = this;

        /**
         * Create the adapter that will return a fragment for each section
         * of the activity.
         */
        mSectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        /**
         * Set up the ViewPager with the sections adapter.
         */
        mViewPager = (ViewPager) findViewById(R.id.container);
        // Keeps up to six pages on each side of the current one alive, so tab fragments and their
        // loaded lists are not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.addOnPageChangeListener(onPageChangeListener);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        /**
         * Progress bar
         */
        progressBar = (ProgressBar) findViewById(R.id.google_progress);
        // Replaces the default spinner drawable. The bar itself is only set up here and is not
        // toggled in this class.
        progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).build());

        /**
         * Go to the start tab
         */
        mViewPager.setCurrentItem(Integer.valueOf(getString("pref_startup_tab","0")), true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Binds the radio service on every start, not only on the first creation.
        getApp().bindRadioService();
    }

    /**
     * Get channels data from the web
     */
    public void getChannels() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Connect and response timeouts are 2*60*1000 = 120000 ms, two minutes each.
        httpClient.setConnectTimeout(2*60*1000);
        httpClient.setResponseTimeout(2*60*1000);
        httpClient.get(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Resetting to 0 makes loadingIsFinished show the please-wait message until this
                // request ends.
                status = 0;
                mSectionsPagerAdapter.onLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A successful response with no body is treated the same as a network failure:
                // status 2 and the adapter's error state.
                if (responseBody == null){
                    mSectionsPagerAdapter.onError();
                    status = 2;
                }else{
                    status = 1;
                    String response = new String(responseBody);

                    parseResponse(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                status = 2;
                mSectionsPagerAdapter.onError();
            }
        });
    }

    private void parseResponse(String response) {
        // JSONParser.parse returns two arrays: index 0 holds categories and index 1 holds
        // channels.
        JSONArray[] categoriesAndChannels = JSONParser.parse(Logger.d(response, this));
        // Favorites are read from the local database first, so the channel parser can mark stored
        // favorites and the adapter can fill the favorites tab.
        ArrayList<Channel> favorites = new SQLDatabaseAdapter(this).getFavorites();
        ArrayList<Category> categories = JSONParser.parseCategories(categoriesAndChannels[0]);
        ArrayList<Channel> channels = JSONParser.parseChannels(categoriesAndChannels[1], favorites);

        mSectionsPagerAdapter.onResponse(categories, channels, favorites);
        Logger.e("MAinActivity", "RUN CHANNEL: "+getIntent().getIntExtra("reminder.run.channel", -1));
        // A reminder that launched the activity can only play its channel after the list is
        // parsed, so the lookup happens here rather than in onCreate. An id of -1 means no channel
        // was given.
        if (getIntent().hasExtra("reminder.run.channel")){
            int id = getIntent().getIntExtra("reminder.run.channel", -1);

            if (id != -1){
                findAndPlayChannel(id);
            }
        }
    }

    /**
     * Linear search of Cache.channels for the first channel with this id, played as if clicked. If
     * the cache does not yet hold it, for example before the feed loads, nothing happens.
     */
    private void findAndPlayChannel(int id) {
        for (int i=0; i< Cache.channels.size(); i++){
            if (Cache.channels.get(i).getId() ==id){
                onChannelClick(Cache.channels.get(i));
                break;
            }
        }
    }

    private void setupAds() {
        // Ad settings come from the config saved in preferences. The ads SDK is always
        // initialized, but the banner is added only when its config marks it active.
        Config config = Config.fromSP(this);

        initializeAds(config.getAds().getAppId());

        if (config.getAds().getAdsBanner().isActive()){
            setUpBanner(config.getAds().getAdsBanner().getUnitId());
        }
    }

    private void setupAnalytics() {
        // Obtain the shared Tracker instance.
        App application = (App) getApplication();

        tracker = application.getDefaultTracker();
        tracker.setScreenName("Kanallar");
        // Sends one screen view per activity creation, not per resume.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void checkUpdate() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setConnectTimeout(2*60*1000);
        httpClient.setResponseTimeout(2*60*1000);
        // Fetches a JSON object whose "version", "test" and "site" keys drive the update prompt.
        // Network failures are ignored.
        httpClient.get(getString(R.string.url_update), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    boolean test = jsonObject.getBoolean("test");
                    // The prompt appears when the installed version string differs from the remote
                    // one and test is false. For example, installed "1.2" with remote "1.3" and
                    // test false shows the dialog with the "site" value. Any equal string
                    // suppresses it, whether newer or older.
                    if (!Utils.getAppVersion(MainActivity.this).equals(jsonObject.getString("version"))
                            && !test) {
                        Dialog.show(MainActivity.this,R.mipmap.ic_launcher, jsonObject.getString("site"));
                    }
                } catch (JSONException e) {}

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search));
        // Typed queries go to SearchWatcher, which gets the pager and adapter so it can filter the
        // current tab.
        searchView.setOnQueryTextListener(new SearchWatcher(this, mViewPager, mSectionsPagerAdapter));
        if (null != searchManager) {
            // Registering the searchable info sends submitted and voice queries to onNewIntent as
            // ACTION_SEARCH intents.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent current, so parseResponse sees the latest reminder extra if
        // the feed is reloaded.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Search takes precedence, so an intent that carries both a search action and a
            // reminder extra only searches.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                onSearchAction(intent);
            }else if (intent.hasExtra("reminder.run.channel")) {
                findAndPlayChannel(intent.getIntExtra("reminder.run.channel", -1));
            }
        }
    }

    /**
     * Handle all search actions
     * @param intent
     */
    private void onSearchAction(Intent intent) {
        if (searchView != null) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query is shown without resubmitting it through the text listener. Filtering is
            // instead forwarded directly to the current tab below, after the query is saved as a
            // suggestion.
            searchView.setQuery(query, false);
            SearchSuggestionProvider.saveSuggestion(this, query);

            if (mSectionsPagerAdapter != null && mViewPager != null)
                mSectionsPagerAdapter.onVoiceSearchSubmitted(mViewPager.getCurrentItem(), query);
            searchView.clearFocus();
            hideKeyboard();
        }
    }

    @Override
    protected boolean loadingIsFinished() {
        // Returns false and explains why while the feed is loading (0) or has failed (2). Only
        // status 1 counts as ready.
        if (status == 0){
            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
            return false;
        }else if (status == 2){
            Toast.makeText(this, getString(R.string.error_data_not_loaded), Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings){
            Intent startContact = new Intent(this, ContactActivity.class);
            startActivity(startContact);
        }else if (item.getItemId() == R.id.radio){
            Intent startContact = new Intent(this, RadioActivity.class);
            startActivity(startContact);
        }
        // Both menu items also fall through to the base handler, so the drawer base still sees
        // every selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChannelClick(final Channel channel) {
        // While the soft keyboard is up, the keyboard is hidden first and the channel starts 100
        // ms later. Without the delay the player would start while the keyboard is still
        // dismissing.
        if (isAcceptingText()){
            hideKeyboard();

            /**
             * Run delayed so the keyboard can hide first.
             */
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchView != null && searchView.hasFocus()) {
                        searchView.clearFocus();
                    }
                    Logger.e("MainActivity", "Accepting text "+channel.getName());
                    ChannelsUtils utils = new ChannelsUtils(MainActivity.this);
                    // ChannelsUtils gets this activity as its InterstitialListener, so ads it
                    // requests come back through onShowInterstitial.
                    utils.parse(channel, MainActivity.this);
                }
            }, 100);
        }else {
            ChannelsUtils utils = new ChannelsUtils(this);
            utils.parse(channel, this);
        }
    }

    @Override
    public void onShowInterstitial(ChannelsUtils utils, Channel channel) {
        showInterstitial(utils, channel);
    }

    @Override
    public void onMakeFavoriteClick(Channel channel, boolean favorite) {
        SQLDatabaseAdapter dbAdapter = new SQLDatabaseAdapter(this);
        // insertOrDelete toggles the stored row. The favorite flag passed to the adapter comes
        // from the caller, so the two must agree.
        dbAdapter.insertOrDelete(channel);

        mSectionsPagerAdapter.update(channel, favorite);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESH_ACTIVITY);

        // Registered once: the player sends REFRESH_UI while this screen is paused.
        if (favoriteBroadcast != null && !favoriteReceiverRegistered) {
            registerReceiver(favoriteBroadcast, intentFilter);
            favoriteReceiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * Unregister broadcast
         */
        if (favoriteBroadcast != null)
            unregisterReceiver(favoriteBroadcast);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (mgr != null && restartIntent != null)
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        System.exit(2);
    }

}
