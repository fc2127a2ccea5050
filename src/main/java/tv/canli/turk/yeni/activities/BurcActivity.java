/*
 * Main tabbed screen with a toolbar, a banner ad and three fragment pages: current broadcasts,
 * schedule and zodiac. Selecting a page tells its fragment to refresh through
 * BaseFragment.onUpdate. Each onStart binds the shared radio service through the App. The menu
 * opens the contact screen or the radio screen.
 */
package tv.canli.turk.yeni.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.BaseActivity;
import tv.canli.turk.yeni.controller.ViewPagerAdapter;
import tv.canli.turk.yeni.fragments.BaseFragment;
import tv.canli.turk.yeni.fragments.BurcFragment;
import tv.canli.turk.yeni.fragments.OnAirFragment;
import tv.canli.turk.yeni.fragments.TvProgramFragment;

public class BurcActivity extends BaseActivity {

    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burc);

        Toolbar toolbar = (Toolbar) findViewById(R.id.fake_toolbar);
        toolbar.setTitle("Burclar, TV ve Radyo");
        setSupportActionBar(toolbar);

        //Admob Implementation
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Toast.makeText(this, "Verilenler yenilendi.", Toast.LENGTH_SHORT).show();
        //Admob Implementation

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            // Tab order here is the page index used by onPageSelected and by setupWithViewPager
            // for the tab titles.
            mViewPagerAdapter.addFragment(new OnAirFragment(),
                    "Şuanda Yayında");
            mViewPagerAdapter.addFragment(new TvProgramFragment(), "Yayın akışı");
            mViewPagerAdapter.addFragment(BurcFragment.newInstance(), "Burclar");

        mViewPager = (ViewPager) findViewById(R.id.fake_container);
        // With three pages and a limit of 3, every page stays alive whichever tab is shown.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each item must be a BaseFragment or this cast throws; onUpdate runs on every
                // selection, including reselecting a page after swiping away.
                BaseFragment fragment = (BaseFragment) mViewPagerAdapter.getItem(position);
                fragment.onUpdate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.fake_tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the radio service is bound again each time the activity returns
        // to view.
        getApp().bindRadioService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_burc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean toReturn;

        // Settings consumes the event. The radio item starts RadioActivity but still falls through
        // to super, which decides the return value.
        if (id == R.id.action_settings) {
            Intent startContact = new Intent(this, ContactActivity.class);
            startActivity(startContact);
            toReturn = true;
        } else {
            if (id == R.id.radio) {
                Intent startContact = new Intent(this, RadioActivity.class);
                startActivity(startContact);
            }
            toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;
    }

}
