/*
 * Resolves channels from the backend's channels.json through StreamParser and checks the playlist
 * URL each one yields: the six stream types held by the first six channels, a graphm3u8 pattern
 * with two groups, and two pages from which no stream can be taken. resolve turns the callback API
 * into a blocking call by storing the success URL, or the error message prefixed with "error: ",
 * in a one-element array and polling until it is set. setUp parses a fresh channel list before
 * each test, so the setters used on channels here do not carry into other tests.
 */
package tv.canli.turk.yeni.utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import tv.canli.turk.yeni.activities.AutoSleepActivity;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.vendor.JSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class StreamParserTest {

    private ArrayList<Channel> channels;

    @Before
    public void setUp() throws Exception {
        startBackend();
        String json = new String(Files.readAllBytes(new File("stubs/backend/data/channels.json").toPath()), StandardCharsets.UTF_8);
        channels = JSONParser.parseChannels(JSONParser.parse(json)[1], new ArrayList<Channel>());
    }

    private String resolve(Channel channel) throws Exception {
        final String[] result = new String[1];
        // A new AutoSleepActivity is built for each call to serve as the parser's context.
        new StreamParser(Robolectric.buildActivity(AutoSleepActivity.class).setup().get()).parse(channel, new StreamParser.ParserListener() {
            @Override
            public void onParseSuccess(String url) {
                result[0] = url;
            }

            @Override
            public void onParseError(String errorMessage) {
                result[0] = "error: " + errorMessage;
            }

            // Loading updates are ignored; only the final success or error counts.
            @Override
            public void onParsingLoading() {
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    @Test
    public void resolvesEachStreamTypeToThePlaylistTheServedPageHolds() throws Exception {
        // direct, pattern, jsonitem, staticpattern, graphm3u8, staticpattern2
        for (int i = 0; i < 6; i++) {
            Channel channel = channels.get(i);
            assertEquals(channel.getStreamType(), "http://127.0.0.1:18089/live/" + channel.getId() + ".m3u8", resolve(channel));
        }
        // A graphm3u8 pattern with two groups: the one holding the playlist is taken.
        Channel graph = channels.get(4);
        graph.setPattern("\"(ht_stream_m3u8)\":\"(.*?)\"");
        assertEquals("http://127.0.0.1:18089/live/105.m3u8", resolve(graph));
    }

    @Test
    public void aPageWithoutTheStreamIsAParseError() throws Exception {
        Channel channel = channels.get(1);
        // The channel at index 1 is pointed at a page expected to lack its stream, which must end
        // in onParseError.
        channel.setStreamURL("http://127.0.0.1:18089/pages/108.html");
        assertTrue(resolve(channel).startsWith("error: "));
        // A staticpattern2 channel without its second pattern, whose first match is a full link.
        Channel twoStep = channels.get(5);
        twoStep.setStreamURL("http://127.0.0.1:18089/pages/106b.html");
        twoStep.setPattern("src=\"(.*?)\"");
        twoStep.setPattern2("");
        assertTrue(resolve(twoStep).startsWith("error: "));
    }
}
