/*
 * Checks JSONParser against the backend's data files: radio stations with their provinces and
 * tags, a channel round trip from the encoded catalogue to the player intent, and channels missing
 * a key. In the round trip, channels.json is encoded with Backend.encode, the encoding the backend
 * serves, so Logger.d must decode it before JSONParser.parse reads it; the channel then goes
 * through SQLDatabaseAdapter's favourites and ChannelsUtils.parse, and the channel parsed back
 * from the started player intent must keep its pattern and header.
 */
package tv.canli.turk.yeni.vendor;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.Backend;
import tv.canli.turk.yeni.activities.AutoSleepActivity;
import tv.canli.turk.yeni.activities.VideoPlayerActivity;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ChannelsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    /**
     * Reads a data file as UTF-8 text from a path relative to the working directory.
     */
    private static String data(String name) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/backend/data", name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void parsesTheRadioCatalogueWithProvincesAndTagsBound() throws Exception {
        ArrayList<Station> stations = JSONParser.parseStations(data("radio.json"));

        assertEquals(4, stations.size());
        assertEquals("İstanbul", stations.get(0).getProvince().getName());
        assertEquals("Almanya", stations.get(3).getProvince().getName());
        assertEquals("Pop", stations.get(2).getTagsList().get(1).getName());
        // parseStations is expected to fill the static Cache.provinceGroups as well, with two
        // groups for these four stations.
        assertEquals(2, Cache.provinceGroups.size());
    }

    @Test
    public void aFavouriteReadFromTheDatabaseReachesThePlayerIntact() throws Exception {
        Activity activity = Robolectric.buildActivity(AutoSleepActivity.class).setup().get();
        // Backend.encode produces the form Logger.d decodes, using the app's log_key from
        // strings.xml.
        String body = Backend.encode(data("channels.json"));
        JSONArray[] parsed = JSONParser.parse(Logger.d(body, activity));
        Channel channel = JSONParser.parseChannels(parsed[1], new ArrayList<Channel>()).get(1);
        SQLDatabaseAdapter database = new SQLDatabaseAdapter(activity);
        // insertOrDelete removes a channel that is already stored, so passing each current
        // favourite back empties the table and index 0 below is this channel.
        for (Channel stored : database.getFavorites()) database.insertOrDelete(stored);
        database.insertOrDelete(channel);

        Channel favourite = database.getFavorites().get(0);
        assertTrue(favourite.isFavorite());
        // The player intent is read right after this call without waiting, so ChannelsUtils.parse
        // is expected to start VideoPlayerActivity at once for this channel.
        new ChannelsUtils(activity).parse(favourite);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        Channel inPlayer = JSONParser.parseChannel(started.getStringExtra("channel"));
        assertNotNull(inPlayer);
        // The pattern and header must survive both the database round trip and the JSON string
        // extra.
        assertEquals("file: \"(.*?)\"", inPlayer.getPattern());
        assertEquals("CanliTV/1.0", inPlayer.getHeader());

        // A second insertOrDelete of the same channel removes it again.
        database.insertOrDelete(channel);
        assertFalse(database.getFavorites().contains(channel));
    }

    @Test
    public void aChannelMissingAKeyIsSkipped() throws Exception {
        // An object holding only the keys A and B is expected to be skipped, giving an empty list
        // rather than an exception, and parseChannel of a similar string gives null.
        JSONArray channels = new JSONArray("[{\"A\": 1, \"B\": \"Eksik\"}]");
        assertTrue(JSONParser.parseChannels(channels, new ArrayList<Channel>()).isEmpty());
        assertNull(JSONParser.parseChannel("{\"A\": 1}"));
    }
}
