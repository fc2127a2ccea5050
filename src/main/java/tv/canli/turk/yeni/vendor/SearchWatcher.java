/*
 * Listens to a search view. A submitted query is stored as a recent suggestion, and each text
 * change goes to a pager adapter's search for the page being shown. Each constructor sets only one
 * of the two adapters, so only that adapter receives searches. Both callbacks return false, so the
 * SearchView still runs its default handling.
 */
package tv.canli.turk.yeni.vendor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;

import tv.canli.turk.yeni.controller.SectionsPagerAdapter;
import tv.canli.turk.yeni.controller.TabPagerAdapter;

public class SearchWatcher implements SearchView.OnQueryTextListener {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabPagerAdapter mTabPagerAdapter;
    private Context context;
    private ViewPager mViewPager;

    public SearchWatcher(Context mContext, ViewPager mViewPager, SectionsPagerAdapter mSectionsPagerAdapter) {
        this.mViewPager = mViewPager;
        this.mSectionsPagerAdapter = mSectionsPagerAdapter;
        this.context = mContext;
    }


    public SearchWatcher(Context mContext, ViewPager mViewPager, TabPagerAdapter mTabPagerAdapter) {
        this.mViewPager = mViewPager;
        this.mTabPagerAdapter = mTabPagerAdapter;
        this.context = mContext;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        SearchSuggestionProvider.saveSuggestion(context, s);
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Without a pager nothing is filtered. The current item index tells the adapter which page
        // to search.
        if (mViewPager != null) {
            if (mSectionsPagerAdapter != null)
                mSectionsPagerAdapter.search(mViewPager.getCurrentItem(), s);
            if (mTabPagerAdapter != null)
                mTabPagerAdapter.search(mViewPager.getCurrentItem(), s);
        }
        return false;
    }
}
