package tv.canli.turk.yeni.activities.base;

import android.content.Intent;
import android.view.MenuItem;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.AutoSleepActivity;
import tv.canli.turk.yeni.activities.BurcActivity;
import tv.canli.turk.yeni.activities.NewsActivity;
import tv.canli.turk.yeni.settings.SettingsActivity;

/**
 * The TV screens' drawer: sleep timer, football news, the horoscope/TV screen and the settings.
 * Screens that need the loaded channels open only once loadingIsFinished() allows it.
 */
public abstract class DrawerBase extends Drawer {

    /**
     * Request code for the sleep-time result from AutoSleepActivity.
     */
    private static final int REQUEST_SLEEP_TIME = 7;

    /**
     * The news screen opens only when this returns true. Otherwise the tap just closes the drawer.
     */
    protected abstract boolean loadingIsFinished();

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_auto_sleep) {
            // A running timer is cancelled; otherwise the user picks a time.
            if (getApp().getManager() != null && getApp().getManager().getTimer() != null) {
                getApp().cancelTimer();
            } else {
                startActivityForResult(new Intent(this, AutoSleepActivity.class), REQUEST_SLEEP_TIME);
            }
        } else if (id == R.id.nav_news) {
            if (loadingIsFinished()) {
                startActivity(new Intent(this, NewsActivity.class));
            }
        } else if (id == R.id.nav_burc) {
            startActivity(new Intent(this, BurcActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        closeDrawer();
        // Returning false leaves the tapped item unselected.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SLEEP_TIME && resultCode == RESULT_OK && data != null) {
            // If the "time" extra is missing, 0 is passed on.
            getApp().initFinishTimer(data.getIntExtra("time", 0));
        }
    }
}
