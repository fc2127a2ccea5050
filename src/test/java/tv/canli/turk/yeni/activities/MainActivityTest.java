package tv.canli.turk.yeni.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.Backend;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.utils.Cache;

import static org.junit.Assert.assertEquals;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        startBackend();
        Cache.channels.clear();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void loadsTheCatalogueIntoTheTabs() throws Exception {
        Backend.hold();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.release();
        final MainActivity activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Cache.channels.size() > 0;
            }
        });
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        assertEquals(6, pager.getAdapter().getCount());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_all_channels);
        assertEquals(8, grid.getAdapter().getItemCount());
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.recycler_countries_list);
        assertEquals(3, categories.getAdapter().getItemCount());
    }
}
