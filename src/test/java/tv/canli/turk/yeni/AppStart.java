/*
 * Runs the app under Robolectric at a fixed phone size with native graphics. The activity is
 * created between Backend.hold and Backend.release. TestSupport then advances the main looper
 * until the grid has children, and gives it a further settle period. The decor view is drawn into
 * a bitmap and written out as a PNG. The printout lists each tab title and the title of each
 * attached channel row.
 */
package tv.canli.turk.yeni;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * The app's start, not a test: starts the backend stand-in, launches the app through its launcher
 * intent, waits for the channel list, saves target/main-screen.png and prints what the screen
 * shows. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent's component names the main activity. The run therefore follows
        // whatever activity the manifest marks as the launcher, not a fixed class.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // Setup runs while the Backend is held. The grid is read only after release, once the
        // polling below has let the replies be delivered.
        Backend.hold();
        final Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        Backend.release();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_all_channels);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() > 0;
            }
        });
        // Extra looper time after the first rows appear, so later queued work is applied before
        // the screen is drawn.
        TestSupport.settle(500);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the qualifier fixes at about 720
        // by 1280 pixels (360 by 640 dp at xhdpi's factor of 2). ARGB_8888 keeps full colour for
        // the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        shown.append("\nChannels:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only attached children are listed, that is, the rows the grid has laid out, not
            // every adapter item.
            shown.append(' ').append(((TextView) grid.getChildAt(i).findViewById(R.id.textview_channel_title)).getText()).append(',');
        }
        System.out.println(shown + "\nScreenshot: target/main-screen.png");
        // Clears the default uncaught-exception handler so that none set during the run stays
        // installed afterwards.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Backend.stop();
    }
}
