package tv.canli.turk.yeni;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and waits for the app's asynchronous work (HTTP, AsyncTask) to be
 * delivered on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startBackend() throws Exception {
        Backend.start();
        // Reset after start so data replaced or requests recorded by an earlier test do not carry
        // over.
        Backend.reset();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 15 s limit in wall-clock time, since HTTP work runs on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper by 20 ms and runs what is due, so posted and delayed
            // callbacks get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // Gives background threads real time to progress between checks.
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Lets queued work run for a while, for checks that something did not happen. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
