/*
 * Exercises the radio screen against the stub backend: station, genre and province lists, sorting,
 * filtering, search, favourites, playback in RadioService and the sleep timer. setUp clears state
 * that persists between runs (a preference, the "_0" cache file, stored radio favourites), creates
 * RadioService directly and registers its binder so App.bindRadioService connects to this exact
 * instance. Tests open RadioActivity through open(), which waits until the station list shows four
 * rows, and read lists back through list(), which finds a fragment by its exact class. Playback
 * assertions go through the same service field the activity is bound to, so changes the activity
 * makes to the service are visible to the test.
 */
package tv.canli.turk.yeni.activities;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.fragments.radio.GenresFragment;
import tv.canli.turk.yeni.fragments.radio.ProvinceFragment;
import tv.canli.turk.yeni.fragments.radio.RadioFavsFragment;
import tv.canli.turk.yeni.fragments.radio.RadiosFragment;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ObjectToFileUtil;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;
import tv.canli.turk.yeni.vendor.radio.RadioService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.canli.turk.yeni.TestSupport.settle;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    /**
     * Reassigned by every open(), so list() and station() always read the most recently opened
     * screen.
     */
    private RadioActivity activity;
    /**
     * The single service instance shared by the app's binding and the test; playback, notification
     * and stopSelf are checked on it.
     */
    private RadioService service;

    @Before
    public void setUp() throws Exception {
        startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("userType", 2).commit();
        // The cache files are written to storage, which needs this permission granted on the
        // shadow app.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Removing the "_0" cache file means the first open() cannot start from a previous run's
        // stations.
        new File(ObjectToFileUtil.getCachePath() + "_0").delete();
        SQLDatabaseAdapter database = new SQLDatabaseAdapter(app);
        for (Station favourite : database.getRadioFavs()) database.insertOrDelete(favourite);
        // The radio service as the system binds it; the TV screen has bound it before the radio opens.
        ServiceController<RadioService> controller = Robolectric.buildService(RadioService.class).create();
        service = controller.get();
        // Any bind to this component receives this service's own binder, so the app's connection
        // reaches the instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.onBind(null));
        ((App) app).bindRadioService();
        // Idling the main looper delivers the connection callback before a test opens the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Four visible station rows is the count these tests expect from the fixture; waiting for them
     * keeps station() from reading a missing child.
     */
    private RadioActivity open() throws Exception {
        activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(RadiosFragment.class).getChildCount() == 4;
            }
        });
        return activity;
    }

    /**
     * Compares classes exactly, so a subclass never matches; returns null when no fragment of that
     * type is attached.
     */
    private RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    /**
     * Children are on-screen rows, not adapter positions, so only rows currently laid out can be
     * read.
     */
    private static String title(RecyclerView recycler, int position, int id) {
        return ((TextView) recycler.getChildAt(position).findViewById(id)).getText().toString();
    }

    private String station(int position) {
        return title(list(RadiosFragment.class), position, R.id.textview_radio_title);
    }

    @Test
    public void listsTheServedStationsThenLoadsThemFromTheCacheFile() throws Exception {
        open();
        assertEquals("Haber Radyo", station(0));
        assertEquals(3, list(GenresFragment.class).getChildCount());
        // Two group headings and their three provinces.
        assertEquals(5, list(ProvinceFragment.class).getChildCount());
        // Waits until hasCache reports a cache and the "_2" file exists, so the offline start
        // below has files to load.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ObjectToFileUtil.hasCache() && new File(ObjectToFileUtil.getCachePath() + "_2").exists();
            }
        });

        // With the server gone, the second start shows the stations kept in the file.
        Cache.stations = null;
        Cache.provinceGroups = null;
        backend.Backend.stop();
        // The finally restarts the backend even when open() times out, so later tests still reach
        // it.
        try {
            open();
        } finally {
            backend.Backend.start();
        }
        assertEquals("Haber Radyo", station(0));
        // Province groups come back from the files as well, with the first group named as
        // asserted.
        assertEquals("Türkiye", Cache.provinceGroups.get(0).getName());
    }

    @Test
    public void sortingCyclesAndIsKept() throws Exception {
        open();
        assertEquals("Haber Radyo", station(0));
        // The first sort click reorders the list and stores state 0 under key.radio.sort.state.i
        // (2 is only the read default); a second click changes the first station again, showing
        // the cycle.
        shadowOf(activity).clickMenuItem(R.id.sort);
        settle(50);
        assertEquals("Berlin Türk", station(0));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key.radio.sort.state.i", 2));
        shadowOf(activity).clickMenuItem(R.id.sort);
        settle(50);
        assertEquals("Sanat FM", station(0));
    }

    @Test
    public void aProvinceAndAGenreOpenTheirStations() throws Exception {
        open();
        // Row 1 of the province list must be a province row; clicking it starts FilterActivity
        // with the province in the "name" extra.
        list(ProvinceFragment.class).getChildAt(1).performClick();
        Intent province = shadowOf(activity).getNextStartedActivity();
        assertEquals("İstanbul", province.getStringExtra("name"));
        // The captured intent is replayed into a real FilterActivity, which lists that province's
        // two stations and titles its action bar with the name.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, province).setup().get();
        RecyclerView stations = (RecyclerView) filter.findViewById(R.id.recycler);
        settle(50);
        assertEquals(2, stations.getAdapter().getItemCount());
        assertEquals("İstanbul", filter.getSupportActionBar().getTitle().toString());

        // Genre row 0 opens a filter with three stations the same way.
        list(GenresFragment.class).getChildAt(0).performClick();
        Intent genre = shadowOf(activity).getNextStartedActivity();
        filter = Robolectric.buildActivity(FilterActivity.class, genre).setup().get();
        assertEquals(3, ((RecyclerView) filter.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aTappedStationPlaysInTheServiceWithItsNotificationAndActions() throws Exception {
        open();
        // The click goes to the item_radio view inside the row, not to the row itself.
        list(RadiosFragment.class).getChildAt(0).findViewById(R.id.item_radio).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getPlayingStation() != null;
            }
        });
        assertEquals("Haber Radyo", service.getPlayingStation().getName());
        assertEquals("Haber Radyo", ((TextView) activity.findViewById(R.id.textview_station)).getText().toString());
        assertEquals(activity.getString(R.string.status_playing), ((TextView) activity.findViewById(R.id.textview_station_status)).getText().toString());
        // bigContentView is inflated with apply so the expanded notification's title view can be
        // read.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View big = notification.bigContentView.apply(service, null);
        assertEquals("Haber Radyo", ((TextView) big.findViewById(R.id.textview_big_n_title)).getText().toString());

        activity.findViewById(R.id.imageview_player_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser; the text intent sits inside it under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.message_share, "Haber Radyo"), share.getStringExtra(Intent.EXTRA_TEXT));

        // The next station's .m3u8 stream goes to the platform player, whose media the test provides.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18089/radio/1.m3u8"), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // Actions are delivered by calling onStartCommand directly, each with a new start id;
        // "action.next" moves from the first station to the next.
        service.onStartCommand(new Intent(activity, RadioService.class).setAction("action.next"), 0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getPlayingStation() != null && "Radyo Bir".equals(service.getPlayingStation().getName());
            }
        });
        service.onStartCommand(new Intent(activity, RadioService.class).setAction("action.play.pause"), 0, 2);
        settle(50);
        // After play/pause the controller reports not playing and the activity's status text
        // follows.
        assertFalse(service.getRadioController().isPlaying());
        assertEquals(activity.getString(R.string.status_paused), ((TextView) activity.findViewById(R.id.textview_station_status)).getText().toString());

        service.onStartCommand(new Intent(activity, RadioService.class).setAction("action.stop"), 0, 3);
        settle(50);
        // "action.stop" makes the service stop itself and clears the playing station.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.getPlayingStation());
    }

    @Test
    public void aMarkedFavouriteIsKeptAndListed() throws Exception {
        open();
        // The favourite icon on row 1 stores that station, so the database holds one favourite and
        // RadioFavsFragment lists it.
        list(RadiosFragment.class).getChildAt(1).findViewById(R.id.imageview_favorite).performClick();
        settle(50);
        assertEquals(1, new SQLDatabaseAdapter(activity).getRadioFavs().size());
        RecyclerView favourites = list(RadioFavsFragment.class);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Radyo Bir", title(favourites, 0, R.id.textview_radio_title));
    }

    @Test
    public void aSearchNarrowsTheStations() throws Exception {
        open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
        // setQuery with submit false still filters as the text changes; two stations match, with
        // "Haber Radyo" first.
        search.setQuery("radyo", false);
        settle(50);
        assertEquals(2, list(RadiosFragment.class).getAdapter().getItemCount());
        assertEquals("Haber Radyo", station(0));
    }

    @Test
    public void theDrawerSleepTimerCountsDownAndStopsTheRadio() throws Exception {
        open();
        // Drawer item 0 is the sleep timer entry; selecting it starts AutoSleepActivity for a
        // result.
        android.view.MenuItem sleep = ((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0);
        activity.onNavigationItemSelected(sleep);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoSleepActivity.class.getName(), chooser.getComponent().getClassName());
        // Returning "time" 120000 ms starts the countdown; after 70 s of looper time 50 s remain
        // and the title shows the 1 minute count.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().putExtra("time", 120000));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(70));
        assertEquals("Uyku zamanlayıcı (1 dakika)", sleep.getTitle().toString());
        // A radio screen opened again while the timer runs gets the countdown.
        open();
        // The newly opened screen's drawer is read after 2 more seconds (72 s elapsed, 48 s left)
        // and already carries the count.
        sleep = ((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("Uyku zamanlayıcı (1 dakika)", sleep.getTitle().toString());
        // Another 60 s takes the total to 132 s, past the 120 s timer, so the title loses its
        // count and the service has stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        assertEquals("Uyku zamanlayıcı", sleep.getTitle().toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
