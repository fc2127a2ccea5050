/*
 * Reports a channel through Logger.reportChannel and checks that the local backend recorded the
 * form posted to report_error.php with the channel's name, id and app, and that the success toast
 * was shown. The toast is polled for as the sign that the report finished; only then is the
 * backend's received list for that path read.
 */
package tv.canli.turk.yeni.vendor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Channel;

import static org.junit.Assert.assertEquals;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void reportsABrokenChannelToTheServer() throws Exception {
        startBackend();
        Channel channel = new Channel("Kanal Bir", "http://127.0.0.1:18089/live/101.m3u8");
        channel.setId(101);
        Logger.reportChannel(channel, RuntimeEnvironment.getApplication());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The backend records a form only when app, osver, ver, channel_name and channel_id are
        // all present and non-blank, so a recorded report also shows that osver and ver were sent.
        Map<String, String> report = Backend.received("/canlitv/report_error.php").get(0);
        assertEquals("Kanal Bir", report.get("channel_name"));
        assertEquals("101", report.get("channel_id"));
        assertEquals("canlitv", report.get("app"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_sucessful_report), ShadowToast.getTextOfLatestToast());
    }
}
