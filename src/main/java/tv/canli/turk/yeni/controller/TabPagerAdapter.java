/*
 * Pages a caller-supplied list of fragments with titles and fans events out to them. Loading and
 * error go to every fragment, station results go to all fragments except RadioFavsFragment, and
 * favorites and restarts go to index 3, so the caller must place the favorites fragment there.
 * destroyItem removes a fragment from the list, which shifts every later index down.
 */
package tv.canli.turk.yeni.controller;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.canli.turk.yeni.fragments.BaseFragment;
import tv.canli.turk.yeni.fragments.radio.RadioFavsFragment;
import tv.canli.turk.yeni.model.Station;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied; destroyItem removes entries from this same list the caller
     * passed in.
     */
    private List<BaseFragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public BaseFragment getItem(int position) {
        // A null list gives null here, and getCount then reports 0.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public void onError(String string) {
        if (fragments != null) {
            for (BaseFragment baseFragment : fragments) {
                baseFragment.onError(string);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the fragment list; a position with no title gets
        // null.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }

    public void onLoading() {
        if (fragments != null) {
            for (BaseFragment baseFragment : fragments) {
                baseFragment.onLoading();
            }

        }
    }

    public void onSuccess(ArrayList<Station> stations) {
        if (fragments != null) {
            for (BaseFragment baseFragment : fragments) {
                // The favorites tab is skipped here and filled through onFavoriteSuccess instead.
                if (!(baseFragment instanceof RadioFavsFragment))
                    baseFragment.onSuccess(stations);
            }

        }
    }

    public void onFavoriteSuccess(ArrayList<Station> favs) {
        if (fragments != null) {
            // Index 3 is fixed, so the favorites fragment must sit at that position.
            fragments.get(3).onSuccess(favs);
        }
    }


    public void update(Station station, boolean favorite) {
        try {
            // A null list or an exception from any fragment is caught here and ends the loop, so
            // the later fragments are not updated.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).update(station, favorite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void search(int tabIndex, String query) {
        getItem(tabIndex).search(query);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The list shrinks, so getCount drops by one and every later fragment moves down one
        // position, including the one the fixed index 3 refers to.
        fragments.remove(position);
    }


    public void onRestart() {
        if (fragments != null && fragments.get(3) != null) {
            fragments.get(3).onActivityRestart();
        }
    }

    public void onVoiceSearchSubmitted(int item, String word) {
        // item is the tab index into fragments.
        if (fragments != null && fragments.get(item) != null) {
            fragments.get(item).onVoiceSearchSubmitted(word);
        }
    }
}
