/*
 * Abstract base that adds a navigation drawer to TabBaseActivity. setupUi links a DrawerLayout
 * toggle to the toolbar and registers this activity for navigation item selections. Back presses
 * close an open drawer before falling back to the default behavior. Subclasses override
 * onNavigationItemSelected, whose default returns false.
 */
package tv.canli.turk.yeni.activities.base;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import tv.canli.turk.yeni.R;

public abstract class Drawer extends TabBaseActivity implements  NavigationView.OnNavigationItemSelectedListener {


    /**
     * The first item of the navigation menu, captured in setupUi and null before it runs.
     */
    protected MenuItem autoSleepItem;

    //region Drawer
    protected void setupUi() {
        super.setupUi();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        autoSleepItem = navigationView.getMenu().getItem(0);
        navigationView.setNavigationItemSelectedListener(this);
    }

    public void onBackPressed() {
        if (!closeDrawer())
            super.onBackPressed();
    }

    protected boolean closeDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Layouts without drawer_layout are handled; true is returned only when an open start
        // drawer was actually closed, so the back press is consumed only then.
        if (drawer != null)
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        return false;
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false means no item is shown as selected.
        return false;
    }
    //endregion

}
