/*
 * Exercises MainActivity end to end under Robolectric, using the data served by the local Backend.
 * setUp starts and resets the Backend, empties the cached channel list and removes every stored
 * favourite, so each test starts from the served catalogue alone. open() builds the activity while
 * Backend replies are held, then polls until the channels grid has an adapter. The helpers find
 * fragments by exact class and read titles from attached rows, so positions refer to visible
 * children. Individual tests cover loading and failure, favourites, search, programme tabs, drawer
 * navigation, the sleep timer, news, ads, the update prompt and horoscopes.
 */
package tv.canli.turk.yeni.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.Backend;
import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.fragments.BurcFragment;
import tv.canli.turk.yeni.fragments.ChannelsFragment;
import tv.canli.turk.yeni.fragments.FavoritesFragment;
import tv.canli.turk.yeni.fragments.OnAirFragment;
import tv.canli.turk.yeni.fragments.TvProgramFragment;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.settings.SettingsActivity;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;
import tv.canli.turk.yeni.vendor.SearchSuggestionProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.canli.turk.yeni.TestSupport.settle;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        startBackend();
        // Cache.channels is static and outlives any activity, so it is cleared to keep one test's
        // catalogue out of the next.
        Cache.channels = new ArrayList<>();
        SQLDatabaseAdapter database = new SQLDatabaseAdapter(org.robolectric.RuntimeEnvironment.getApplication());
        // insertOrDelete removes a channel that is already stored, so toggling each stored
        // favourite once leaves the table empty.
        for (Channel favourite : database.getFavorites()) {
            database.insertOrDelete(favourite);
        }
    }

    @After
    public void tearDown() {
        // Resets the default uncaught-exception handler after each test, so none set during one
        // test remains for the others.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private MainActivity open() throws Exception {
        // The activity is built while the Backend is held. Replies go out only after release and
        // reach the app through the looper polling in waitUntil.
        Backend.hold();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.release();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tests treat the moment ChannelsFragment's grid gains an adapter as the point
                // where loading is done.
                return grid().getAdapter() != null;
            }
        });
        return activity;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Requires an exact class match, so subclasses are not returned. The method returns
            // null when no such fragment is attached, and grid() and list() then throw.
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private RecyclerView grid() {
        return (RecyclerView) fragment(ChannelsFragment.class).getView().findViewById(R.id.recycler_all_channels);
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        return (RecyclerView) fragment(type).getView().findViewById(R.id.recycler);
    }

    /**
     * Reads an attached child, so position counts laid-out rows, not adapter items. A row that is
     * off screen has no child to read.
     */
    private String channelName(RecyclerView recycler, int position) {
        return ((TextView) recycler.getChildAt(position).findViewById(R.id.textview_channel_title)).getText().toString();
    }

    private Intent next(Activity from) {
        // The shadow hands out each started intent once. Each call returns the next start, or null
        // when none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void loadsTheCatalogueIntoTheChannelsCategoriesAndFavouritesTabs() throws Exception {
        open();
        SQLDatabaseAdapter database = new SQLDatabaseAdapter(activity);
        // Two favourites are stored directly, and getChannels then reloads so that the favourites
        // tab picks them up. The order asserted at the end follows from these two inserts.
        database.insertOrDelete(Cache.channels.get(4));
        database.insertOrDelete(Cache.channels.get(0));
        activity.getChannels();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(FavoritesFragment.class).getAdapter().getItemCount() == 2;
            }
        });
        // Of the nine served channels, the inactive one is dropped.
        assertEquals(8, grid().getAdapter().getItemCount());
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.recycler_countries_list);
        // Of the four served categories, the one whose only channel is inactive is left out.
        assertEquals(3, categories.getAdapter().getItemCount());
        RecyclerView favourites = list(FavoritesFragment.class);
        assertEquals(2, favourites.getAdapter().getItemCount());
        // The start also fetched and stored the remote config.
        assertEquals(2, ConfigUtils.getUserType(activity));
        assertEquals(1000, tv.canli.turk.yeni.model.Config.fromSP(activity).getAds().getAdsInter().getViewItem());
        assertEquals("Spor Beş", channelName(favourites, 0));
        assertEquals("Kanal Bir", channelName(favourites, 1));
    }

    @Test
    public void aFailedLoadShowsTheErrorPanelAndRetryLoads() throws Exception {
        // With the Backend stopped, the start-up requests fail, which is the path that shows the
        // error panel.
        Backend.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View error = activity.findViewById(R.id.all_ch_error);
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return error.getVisibility() == View.VISIBLE;
                }
            });
            // The favourites tab stops loading too.
            assertEquals(View.GONE, fragment(FavoritesFragment.class).getView().findViewById(R.id.progressBar).getVisibility());
            // While nothing is loaded, the news entry must not start an activity. It shows the
            // not-loaded toast instead.
            activity.onNavigationItemSelected(navItem(R.id.nav_news));
            assertNull(next(activity));
            assertEquals(activity.getString(R.string.error_data_not_loaded), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally, so a failed check still leaves the Backend running for the
            // retry and for later tests.
            Backend.start();
        }
        activity.findViewById(R.id.all_ch_btnRetry).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is checked first because it may not exist yet. The count of 8 is the
                // same as in the first test.
                return grid().getAdapter() != null && grid().getAdapter().getItemCount() == 8;
            }
        });
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void markingAFavouriteUpdatesTheTabsAndTheDatabase() throws Exception {
        open();
        // Row 2 holds the channel with id 103, as the stored id shows. A single click must update
        // the database, the star's activated state and the favourites tab together.
        grid().getChildAt(2).findViewById(R.id.imageview_channel_favorite).performClick();
        settle(100);
        ArrayList<Channel> stored = new SQLDatabaseAdapter(activity).getFavorites();
        assertEquals(1, stored.size());
        assertEquals(103, stored.get(0).getId());
        assertTrue(grid().getChildAt(2).findViewById(R.id.imageview_channel_favorite).isActivated());
        assertEquals("Haber Üç", channelName(list(FavoritesFragment.class), 0));

        // Removing the favourite from the favourites tab must also clear the star in the channel
        // grid, so both views reflect the same change.
        list(FavoritesFragment.class).getChildAt(0).findViewById(R.id.imageview_channel_favorite).performClick();
        settle(100);
        assertTrue(new SQLDatabaseAdapter(activity).getFavorites().isEmpty());
        assertEquals(0, list(FavoritesFragment.class).getAdapter().getItemCount());
        assertFalse(grid().getChildAt(2).findViewById(R.id.imageview_channel_favorite).isActivated());
    }

    @Test
    public void typedSearchFiltersTheChannelsAndASearchIntentSavesTheQuery() throws Exception {
        open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
        // Passing false submits nothing, so this only filters as typed. Two channels match "spor",
        // with Spor Beş first.
        searchView.setQuery("spor", false);
        settle(100);
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals("Spor Beş", channelName(grid(), 0));

        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "haber");
        // An ACTION_SEARCH intent saves the query as a suggestion. The wait polls the suggestion
        // provider until it holds exactly one row, and closes each cursor it opens.
        activity.onNewIntent(search);
        final Uri suggestions = Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/suggestions");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor cursor = activity.getContentResolver().query(suggestions, null, null, null, null);
                boolean saved = cursor != null && cursor.getCount() == 1;
                if (cursor != null) cursor.close();
                return saved;
            }
        });
        // The served category "Haber" adds its other channel after the name matches.
        assertEquals(3, grid().getAdapter().getItemCount());
        assertEquals("Haber", ((TextView) activity.findViewById(R.id.textview_cat_name)).getText().toString());
    }

    @Test
    public void theOnAirAndScheduleTabsListTheServedProgrammes() throws Exception {
        open();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts attached children, so these are laid-out rows: two on-air rows and three
                // schedule rows.
                return list(OnAirFragment.class).getChildCount() == 2 && list(TvProgramFragment.class).getChildCount() == 3;
            }
        });
        View onAir = list(OnAirFragment.class).getChildAt(0);
        assertEquals("Kanal Bir", ((TextView) onAir.findViewById(R.id.name)).getText().toString());
        assertEquals("Akşam Haberleri", ((TextView) onAir.findViewById(R.id.title)).getText().toString());
        assertEquals("19:00", ((TextView) onAir.findViewById(R.id.time)).getText().toString());
        // Child 1 of the schedule list is its second row, which is expected at 12:00.
        View noon = list(TvProgramFragment.class).getChildAt(1);
        assertEquals("12:00", ((TextView) noon.findViewById(R.id.time)).getText().toString());
    }

    private android.view.MenuItem navItem(int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheSleepTimerStarts() throws Exception {
        open();
        activity.onNavigationItemSelected(navItem(R.id.nav_settings));
        // The settings entry starts SettingsActivity directly. The horoscope entry's intent is
        // then used to build BurcActivity, which must show three tabs.
        assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.onNavigationItemSelected(navItem(R.id.nav_burc));
        Intent burc = next(activity);
        assertEquals(BurcActivity.class.getName(), burc.getComponent().getClassName());
        BurcActivity burcActivity = Robolectric.buildActivity(BurcActivity.class, burc).setup().get();
        assertEquals(3, ((android.support.design.widget.TabLayout) burcActivity.findViewById(R.id.fake_tabs)).getTabCount());

        activity.onNavigationItemSelected(navItem(R.id.nav_auto_sleep));
        Intent chooser = next(activity);
        assertEquals(AutoSleepActivity.class.getName(), chooser.getComponent().getClassName());
        // 900000 ms is 15 minutes. Returning that value as the chooser's result must create a
        // timer in the app's manager and post notification 345.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("time", 900000));
        App app = (App) activity.getApplication();
        assertNotNull(app.getManager().getTimer());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(345));

        // Choosing the entry again while a timer runs clears the timer and removes its
        // notification.
        activity.onNavigationItemSelected(navItem(R.id.nav_auto_sleep));
        assertNull(app.getManager().getTimer());
        assertNull(shadowOf(notifications).getNotification(345));
    }

    @Test
    public void theNewsScreenListsTheMatchesAndItsWatchButtonOpensTheChannel() throws Exception {
        open();
        activity.onNavigationItemSelected(navItem(R.id.nav_news));
        Intent news = next(activity);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        final NewsActivity newsActivity = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
        final RecyclerView matches = (RecyclerView) newsActivity.findViewById(R.id.recycler);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return matches.getChildCount() >= 2 && matches.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("Spor Beş", ((TextView) matches.getChildAt(0).findViewById(R.id.textview_channel)).getText().toString());
        // A row bound again to the match whose channel is not in the catalogue keeps no channel name.
        RecyclerView.ViewHolder row = matches.getChildViewHolder(matches.getChildAt(0));
        // Binds row 0's holder to position 2 by hand, then back to 0. The later click on child 0
        // therefore acts on the first match again.
        matches.getAdapter().onBindViewHolder(row, 2);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.textview_channel)).getText().toString());
        matches.getAdapter().onBindViewHolder(row, 0);
        // Child 1's match leads to the not-active toast. Child 0 starts the player, and the
        // channel is passed as a string extra that contains its name.
        matches.getChildAt(1).findViewById(R.id.button_watch).performClick();
        assertEquals(newsActivity.getString(R.string.channel_is_not_active), ShadowToast.getTextOfLatestToast());
        matches.getChildAt(0).findViewById(R.id.button_watch).performClick();
        Intent player = next(newsActivity);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("channel").contains("Spor Beş"));
    }

    @Test
    public void aChannelDueForItsStartAdStillOpensWhenNoAdFills() throws Exception {
        String catalogue = new String(java.nio.file.Files.readAllBytes(new java.io.File("stubs/backend/data/channels.json").toPath()), "UTF-8");
        // Changes the first "D" field in the served catalogue from 0 to 1 before loading. Clicking
        // channel 0 must then show a dialog that closes within 100 ms when no ad fills, after
        // which the player still opens.
        Backend.replace("channels.json", catalogue.replaceFirst("\"D\": 0", "\"D\": 1"));
        open();
        activity.onChannelClick(Cache.channels.get(0));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        settle(100);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(VideoPlayerActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void aServedVersionThatDiffersShowsTheUpdateDialog() throws Exception {
        // Serves an update record with a different version. The prompt's positive button must
        // start a view intent whose data is the served site.
        Backend.replace("update.json", "{\"test\": false, \"version\": \"2.0\", \"site\": \"http://127.0.0.1:18089/app\"}");
        open();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Google Play"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The short settle lets the click's work run before the started intent is read.
        settle(50);
        assertEquals("http://127.0.0.1:18089/app", next(activity).getDataString());
    }

    @Test
    public void aHoroscopeSignOpensItsDailyText() throws Exception {
        open();
        ListView signs = (ListView) fragment(BurcFragment.class).getView().findViewById(R.id.listview_burclar);
        // Item 5 of the signs list opens BurcInfoActivity. Its text arrives asynchronously, so the
        // test polls until the text is non-empty before comparing it with the served text.
        shadowOf(signs).performItemClick(5);
        Intent info = next(activity);
        assertEquals(BurcInfoActivity.class.getName(), info.getComponent().getClassName());
        final BurcInfoActivity burc = Robolectric.buildActivity(BurcInfoActivity.class, info).setup().get();
        final TextView text = (TextView) burc.findViewById(R.id.textview_burc_info);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.getText().length() > 0;
            }
        });
        assertEquals("Başak burcu için bugün yeni başlangıçlar ve güzel haberler var.", text.getText().toString());
    }

    @Test
    public void searchResultsPutTheBestMatchFirst() throws Exception {
        String catalogue = new String(java.nio.file.Files.readAllBytes(new java.io.File("stubs/backend/data/channels.json").toPath()), "UTF-8");
        // Renames two channels so that three names contain "kanal". Kanal 7 and Kanal İki start
        // with it and Yeni Kanal does not. ModelComparator.LENGTH puts prefix matches first, then
        // shorter names: Kanal 7 (7 characters) comes before Kanal İki (9), and both come before
        // Yeni Kanal. That is the order asserted below.
        Backend.replace("channels.json", catalogue.replace("\"Kanal Bir\"", "\"Yeni Kanal\"").replace("\"Kanal Yedi\"", "\"Kanal 7\""));
        open();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
        searchView.setQuery("kanal", false);
        settle(100);
        assertEquals("Kanal 7", channelName(grid(), 0));
        assertEquals("Kanal İki", channelName(grid(), 1));
        assertEquals("Yeni Kanal", channelName(grid(), 2));
    }
}
