/*
 * Drives the TV player screens under Robolectric against a local stub backend and checks which
 * stream each channel ends up playing. setUp starts the backend and fills the static Cache with
 * channels and categories parsed from the stubs/backend/data/channels.json fixture, so every test
 * picks channels by their position in Cache.channels. Most tests launch a player through play(),
 * poll with waitUntil until the VideoView holds the expected URI, then call prepare() to fire the
 * view's prepared callback, since no real decoder runs here. Failure, dialog, playlist and
 * web-player paths are checked through shadows of started intents, toasts and alert dialogs.
 */
package tv.canli.turk.yeni.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.tests.VideoPlayerTest;
import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ChannelsUtils;
import tv.canli.turk.yeni.utils.Sort;
import tv.canli.turk.yeni.vendor.JSONParser;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.canli.turk.yeni.TestSupport.settle;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Base of the stub backend's live streams; tests append an id and ".m3u8", e.g. LIVE +
     * "101.m3u8" for the channel at index 0, whose id the failure test asserts as 101.
     */
    private static final String LIVE = "http://127.0.0.1:18089/live/";

    @Before
    public void setUp() throws Exception {
        startBackend();
        String json = new String(Files.readAllBytes(new File("stubs/backend/data/channels.json").toPath()), StandardCharsets.UTF_8);
        // The same JSON is parsed twice: element 1 of the parsed array feeds parseChannels and
        // element 0 feeds parseCategories.
        ArrayList<Channel> channels = JSONParser.parseChannels(JSONParser.parse(json)[1], new ArrayList<Channel>());
        ArrayList<Category> categories = JSONParser.parseCategories(JSONParser.parse(json)[0]);
        Cache.setChannels(channels);
        // Re-parsing per test gives fresh Channel objects, so a change such as the stream URL
        // replaced in playbackFailuresMoveToVitamioOrClose does not reach later tests through the
        // shared static Cache.
        Cache.setCategories(Sort.channels(categories, channels));
    }

    /**
     * The player reads its channel from the "channel" extra, serialized here with toJson.
     */
    private static Intent play(Class<? extends Activity> player, Channel channel) {
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("channel", channel.toJson());
    }

    /**
     * Polls rather than checking once, because the player sets its VideoView URI only after
     * resolving the channel; the view is returned so the caller can pass it to prepare().
     */
    private static VideoView waitForUri(final VideoPlayerActivity activity, final String uri) throws Exception {
        final VideoView video = (VideoView) activity.findViewById(R.id.videoView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uri.equals(uri(video));
            }
        });
        return video;
    }

    /** The shadow records setVideoURI(Uri); the header form goes to the view's own field. */
    private static String uri(VideoView video) {
        // When mUri is null the shadow's recorded string is used, so both setVideoURI forms
        // compare as plain strings in the waits below.
        Object withHeaders = ReflectionHelpers.getField(video, "mUri");
        return withHeaders != null ? withHeaders.toString() : shadowOf(video).getVideoURIString();
    }

    /** The platform player has no media engine here: the test prepares one for the view's URI. */
    private static void prepare(VideoView video) throws Exception {
        String uri = uri(video);
        // ShadowMediaPlayer must hold media info for a data source before prepare() can succeed;
        // this registers a zero-duration entry for exactly the view's current URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(0, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(uri);
        player.prepare();
        // The prepared player goes straight into the listener the activity registered on the
        // VideoView, which is what hides the progress bar in the first test.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly; returns null when
     * none matches, so a caller using the result directly would throw NullPointerException.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void directAndPatternChannelsPlayTheResolvedStream() throws Exception {
        // The first two fixture channels must both end at a LIVE + id + ".m3u8" stream, ids 101
        // and 102.
        VideoPlayerActivity direct = Robolectric.buildActivity(VideoPlayerActivity.class, play(VideoPlayerActivity.class, Cache.channels.get(0))).setup().get();
        VideoView video = waitForUri(direct, LIVE + "101.m3u8");
        // The spinner stays VISIBLE until prepare(); the flip to INVISIBLE right after shows the
        // prepared listener controls it.
        assertEquals(View.VISIBLE, direct.findViewById(R.id.progressBar).getVisibility());
        prepare(video);
        assertEquals(View.INVISIBLE, direct.findViewById(R.id.progressBar).getVisibility());

        VideoPlayerActivity pattern = Robolectric.buildActivity(VideoPlayerActivity.class, play(VideoPlayerActivity.class, Cache.channels.get(1))).setup().get();
        prepare(waitForUri(pattern, LIVE + "102.m3u8"));
        assertEquals(View.INVISIBLE, pattern.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aPlaylistPickSwitchesChannelAndTheSpinnerListsFavourites() throws Exception {
        SQLDatabaseAdapter database = new SQLDatabaseAdapter(RuntimeEnvironment.getApplication());
        // insertOrDelete toggles, so passing each stored favourite empties the table; inserting
        // channel 5 then leaves exactly one favourite for the spinner check at the end.
        for (Channel favourite : database.getFavorites()) database.insertOrDelete(favourite);
        database.insertOrDelete(Cache.channels.get(5));

        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, play(VideoPlayerActivity.class, Cache.channels.get(0))).setup().get();
        prepare(waitForUri(activity, LIVE + "101.m3u8"));
        RecyclerView playlist = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // After toggleFullScreen and a short settle the playlist panel shows, listing 8 channels
        // from the fixture.
        activity.toggleFullScreen();
        settle(50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnPlayList).getVisibility());
        assertEquals(8, playlist.getAdapter().getItemCount());
        // The third row switches playback to the 103 stream and the title shown must change with
        // it.
        playlist.getChildAt(2).performClick();
        waitForUri(activity, LIVE + "103.m3u8");
        assertEquals("Haber Üç", ((TextView) activity.findViewById(R.id.txtChannelTitle)).getText().toString());

        activity.findViewById(R.id.niceSpinner).performClick();
        // Item 1 of the spinner's dialog picks the favourites list, so the adapter shrinks to the
        // one favourite stored above and the spinner label reads R.string.favorites.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle(50);
        assertEquals(1, playlist.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.favorites), ((TextView) activity.findViewById(R.id.niceSpinner)).getText().toString());
    }

    @Test
    public void theSleepDialogSetsTheTimerForMinutesAndRefusesText() throws Exception {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, play(VideoPlayerActivity.class, Cache.channels.get(0))).setup().get();
        prepare(waitForUri(activity, LIVE + "101.m3u8"));
        // The sleep button is found by its visible label inside allframe, so a label change breaks
        // this lookup.
        Button sleep = button(activity.findViewById(R.id.allframe), "Uyku");

        sleep.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("abc");
        // Non-numeric input must raise the validation toast and create no timer; the manager
        // itself may still be null.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        assertEquals("Lütfen geçerli tam sayı girin", ShadowToast.getTextOfLatestToast());
        App app = (App) activity.getApplication();
        assertTrue(app.getManager() == null || app.getManager().getTimer() == null);

        sleep.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("30");
        // "30" is accepted and leaves a timer on the App's manager; cancelTimer stops it so it
        // does not outlive this test.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        assertNotNull(app.getManager().getTimer());
        app.cancelTimer();
    }

    @Test
    public void playbackFailuresMoveToVitamioOrClose() throws Exception {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, play(VideoPlayerActivity.class, Cache.channels.get(0))).setup().get();
        VideoView video = waitForUri(activity, LIVE + "101.m3u8");
        // An unknown playback error makes the activity start VitamioActivity with the same channel
        // (id 101) and finish itself.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VitamioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, JSONParser.parseChannel(next.getStringExtra("channel")).getId());
        assertTrue(activity.isFinishing());

        Channel broken = Cache.channels.get(1);
        // Pointing the cached channel at an HTML page instead of a stream makes the player close
        // itself with the streamError toast, so the test waits on isFinishing instead of calling
        // prepare().
        broken.setStreamURL("http://127.0.0.1:18089/pages/108.html");
        final VideoPlayerActivity closing = Robolectric.buildActivity(VideoPlayerActivity.class, play(VideoPlayerActivity.class, broken)).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return closing.isFinishing();
            }
        });
        assertEquals(closing.getString(R.string.streamError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVitamioChannelPlaysInVitamioActivity() throws Exception {
        // Channel 6 launches straight into VitamioActivity; its Vitamio VideoView is not the
        // platform view prepare() handles, so the test waits on the activity's own isPlaying.
        final VitamioActivity activity = Robolectric.buildActivity(VitamioActivity.class, play(VitamioActivity.class, Cache.channels.get(6))).setup().get();
        final io.vov.vitamio.widget.VideoView video = (io.vov.vitamio.widget.VideoView) activity.findViewById(R.id.vitamio_videoView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isPlaying();
            }
        });
        assertEquals(LIVE + "107.m3u8", video.getVideoURI().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWebplayerChannelOpensTheWebScreenOnItsPage() throws Exception {
        // A plain AutoSleepActivity only hosts ChannelsUtils; parsing channel 7 must start
        // FinestWebViewActivity with the page in the "finest.url" extra.
        Activity host = Robolectric.buildActivity(AutoSleepActivity.class).setup().get();
        new ChannelsUtils(host).parse(Cache.channels.get(7));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/pages/108.html", web.getStringExtra("finest.url"));
    }

    @Test
    public void theStreamTestScreenLogsEachDefaultPlayerChannel() throws Exception {
        // The stream test appends results to test_videoView.txt in external storage; deleting it
        // first keeps lines from earlier runs out of the comparison.
        File log = new File(Environment.getExternalStorageDirectory(), "test_videoView.txt");
        log.delete();
        Channel start = Cache.channels.get(4);
        // Starting from channel 4 (id 105) the screen moves on to 106 by itself; each loop waits
        // for the URI, prepares it and lets 3100 ms of looper time pass before checking the next
        // id.
        final VideoPlayerTest activity = Robolectric.buildActivity(VideoPlayerTest.class, play(VideoPlayerTest.class, start)).setup().get();
        final VideoView video = (VideoView) activity.findViewById(R.id.videoView);
        for (final String id : new String[]{"105", "106"}) {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return (LIVE + id + ".m3u8").equals(uri(video));
                }
            });
            prepare(video);
            settle(3100);
        }
        assertTrue(activity.isFinishing());
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // One line per channel in the form "ch: name id: id OK", after which the screen finishes
        // and shows its closing toast.
        assertEquals("ch: Spor Beş id: 105 OK\nch: Spor Altı id: 106 OK\n", written);
        assertEquals("Test finished", ShadowToast.getTextOfLatestToast());
    }
}
