/*
 * Drives the radio screen's station catalogue and its ways into playback. Once the fragments
 * report that they exist, the catalogue is read either by LoadFromCache or by an HTTP request
 * whose body goes to ParseStations, and the CacheLoader callbacks hand the loading state, the
 * stations or an error to the shared TabPagerAdapter. Station taps pass through an ad counter that
 * may show an interstitial first. The drawer's sleep timer runs in radioService, which calls back
 * here on each tick to relabel autoSleepItem. Search arrives either as typed text through
 * SearchWatcher or as ACTION_SEARCH intents in onNewIntent.
 */
package tv.canli.turk.yeni.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.RadioPlayer;
import tv.canli.turk.yeni.controller.TabPagerAdapter;
import tv.canli.turk.yeni.fragments.BaseFragment;
import tv.canli.turk.yeni.fragments.radio.GenresFragment;
import tv.canli.turk.yeni.fragments.radio.ProvinceFragment;
import tv.canli.turk.yeni.fragments.radio.RadioFavsFragment;
import tv.canli.turk.yeni.fragments.radio.RadiosFragment;
import tv.canli.turk.yeni.model.Model;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.utils.ObjectToFileUtil;
import tv.canli.turk.yeni.utils.PermissionChecker;
import tv.canli.turk.yeni.vendor.Factory;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;
import tv.canli.turk.yeni.vendor.SearchSuggestionProvider;
import tv.canli.turk.yeni.vendor.SearchWatcher;
import tv.canli.turk.yeni.vendor.radio.FavoritesParser;
import tv.canli.turk.yeni.vendor.radio.SleepManager;
import tv.canli.turk.yeni.vendor.radio.jobs.CacheRadio;
import tv.canli.turk.yeni.vendor.radio.jobs.LoadFromCache;
import tv.canli.turk.yeni.vendor.radio.jobs.ParseStations;
import tv.canli.turk.yeni.widget.RadioFavoriteListener;

/**
 * The radio screen: all stations, genres, provinces and favourites (index 3) in tabs, loaded from
 * the file cache when there is one (then refreshed in the background), else from url_radio_api.
 */
public class RadioActivity extends RadioPlayer implements LoadFromCache.CacheLoader, RadioFavoriteListener,
        SleepManager.TimerTickCallback {

    /**
     * Request code for AutoSleepActivity, matched again in onActivityResult so that other results
     * are ignored.
     */
    private static final int REQUEST_SLEEP_TIME = 8;

    private ViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * Guards onFragmentsCreated so that a repeated call does not start a second cache load or
     * network request.
     */
    private boolean loadStarted = false;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // radioService is used later only after a null check, because it may not be set yet when
        // onStart or onActivityResult runs.
        getApp().bindRadioService();
        setupRadioInterstitial();
        requestNewRadioInterstitial();
    }

    @Override
    protected void setupUi() {
        super.setupUi();
        // The order of the pages must match the titles below position by position, so page 3 is
        // the favourites page and its title is R.string.favorites.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>(Arrays.asList(
                Factory.newInstanceOf(RadiosFragment.class, R.layout.fragment_list),
                Factory.newInstanceOf(GenresFragment.class, R.layout.fragment_list),
                Factory.newInstanceOf(ProvinceFragment.class, R.layout.fragment_list),
                Factory.newInstanceOf(RadioFavsFragment.class, R.layout.fragment_list)));
        List<String> titles = Arrays.asList("Tüm radyolar", "Türler", "İller", getString(R.string.favorites));
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager = (ViewPager) findViewById(R.id.container);
        // All four pages stay alive, as TabPagerAdapter drops the pages the pager destroys.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(tabPagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_radio;
    }

    @Override
    public void onFragmentsCreated() {
        if (!loadStarted) {
            loadStarted = true;
            if (ObjectToFileUtil.hasCache()) {
                new LoadFromCache(this).execute();
            } else {
                getChannels();
            }
        }
    }

    /**
     * Loads the station catalogue from the server.
     */
    public void getChannels() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Both timeouts are 2 * 60 * 1000 = 120000 ms, so a stalled catalogue request can leave
        // the tabs loading for up to two minutes.
        client.setConnectTimeout(2 * 60 * 1000);
        client.setResponseTimeout(2 * 60 * 1000);
        client.get(getString(R.string.url_radio_api), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Tells the tabs to show their loading state before any bytes arrive.
                RadioActivity.this.onLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body is parsed as an empty string, because new String(null) would throw;
                // the parser gets this activity as its callback target.
                new ParseStations(RadioActivity.this).execute(responseBody == null ? "" : new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The status code and body are ignored, and every failure shows the same
                // networking error text.
                RadioActivity.this.onError(getString(R.string.error_networking));
            }
        });
    }

    @Override
    public void onLoading() {
        tabPagerAdapter.onLoading();
    }

    @Override
    public void onSuccess(ArrayList<Station> stations) {
        tabPagerAdapter.onSuccess(stations);
        // Favourites are derived from the same fresh station list. playStationOf runs last because
        // it searches Cache.stations and returns at once while that is still null.
        tabPagerAdapter.onFavoriteSuccess(FavoritesParser.parse(stations, this));
        playStationOf(getIntent());
    }

    @Override
    public void onStartCaching() {
        // Caching writes files only with write permission; otherwise permission is requested, and
        // nothing in this method caches the data for this load.
        if (PermissionChecker.hasWritePermission(this)) {
            new CacheRadio().execute(Cache.stations, Cache.tags, Cache.provinceGroups);
        } else {
            PermissionChecker.requestWritePermission(this);
        }
    }

    @Override
    public void onError(String err) {
        tabPagerAdapter.onError(err);
    }

    @Override
    public void onCacheLoadFail() {
        // A cache that cannot be read falls back to a network load, so the tabs still get data.
        getChannels();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets a later playStationOf(getIntent()) in onSuccess see the
        // station id from the newest notification tap.
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            SearchSuggestionProvider.saveSuggestion(this, query);
            if (searchView != null) {
                searchView.setQuery(query, false);
                searchView.clearFocus();
            }
            // The query goes to whichever tab is showing, by its pager index.
            tabPagerAdapter.onVoiceSearchSubmitted(viewPager.getCurrentItem(), query);
        } else {
            playStationOf(intent);
        }
    }

    /**
     * The radio notification opens this screen with the station's "id"; that station is played
     * unless it is the one already playing.
     */
    private void playStationOf(Intent intent) {
        // -1 is the "no id" marker; the method does nothing if the intent has no "id" extra.
        int id = intent.getIntExtra("id", -1);
        if (id == -1 || Cache.stations == null || (radioService != null && radioService.getPlayingStation() != null
                && radioService.getPlayingStation().getId() == id)) {
            return;
        }
        // Removing the extra makes the request one-shot. For example, with id 42 the first call
        // plays station 42, and a later call on the same intent reads -1 and returns.
        intent.removeExtra("id");
        // Linear search by id; if no station has that id, nothing plays.
        for (Station station : Cache.stations) {
            if (station.getId() == id) {
                onStationClick(station);
                break;
            }
        }
    }

    @Override
    public void onStationClick(Station station) {
        // Every tap is counted. When the counter says an ad is due, playback stops, the counter
        // resets to 0 and the station is handed to the interstitial instead of playing now.
        countAd();
        if (ConfigUtils.shouldShowRadioAd(this)) {
            stopPlayingRadio();
            ConfigUtils.setRadioAdsCounter(0, this);
            showInterstitial(station);
        } else {
            super.onStationClick(station);
        }
        // Bottom padding of player_size keeps the player bar from covering the list's last rows;
        // removePadding sets it back to 0.
        viewPager.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.player_size));
    }

    @Override
    protected void onAdClosed(Model model) {
        // Goes straight to the parent, skipping countAd, so playing the station after the ad does
        // not count another tap.
        super.onStationClick((Station) model);
    }

    @Override
    protected void removePadding() {
        // viewPager is still null until setupUi has run.
        if (viewPager != null) {
            viewPager.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onFavoriteChange(Station station, boolean isFavorite) {
        // The database row is toggled first, then every tab is told of the new state.
        new SQLDatabaseAdapter(this).insertOrDelete(station);
        tabPagerAdapter.update(station, isFavorite);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ticks reach this screen only if the service was already set when the activity starts.
        if (radioService != null) {
            radioService.registerTimerCallback(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lets the tabs refresh when the activity comes back from being stopped.
        tabPagerAdapter.onRestart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_radio_search, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setQueryHint(getString(R.string.search));
        // Typed text is handled by SearchWatcher, which gets the pager and the tab adapter.
        searchView.setOnQueryTextListener(new SearchWatcher(this, viewPager, tabPagerAdapter));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Without a SearchManager no searchable info is set, so submitted searches are not
        // delivered as ACTION_SEARCH intents.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        return true;
    }

    /**
     * Drawer item 0 sets the radio's sleep timer; a new time replaces a running one.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the sleep item starts anything; any other item just closes the drawer.
        if (item == autoSleepItem) {
            startActivityForResult(new Intent(this, AutoSleepActivity.class), REQUEST_SLEEP_TIME);
        }
        closeDrawer();
        // Returning false means the tapped item is not shown as the selected one.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SLEEP_TIME && resultCode == RESULT_OK && data != null && radioService != null) {
            // A missing "time" extra gives 0, and this activity is passed as the TimerTickCallback
            // for onTick and onTimerFinish.
            radioService.initSleepTimer(data.getIntExtra("time", 0), this);
        }
    }

    @Override
    public void onTick(long ticks) {
        // ticks are milliseconds left, rounded up to whole minutes by ticks / 60000 + 1: 125000
        // shows 3 and 59999 shows 1, while an exact 120000 shows 3.
        autoSleepItem.setTitle("Uyku zamanlayıcı (" + (ticks / 60000 + 1) + " " + getString(R.string.text_minutes) + ")");
    }

    @Override
    public void onTimerFinish() {
        // After the timer ends, the item shows its plain label without a minute count.
        autoSleepItem.setTitle("Uyku zamanlayıcı");
    }
}
