/*
 * Supplies the six main tabs to a ViewPager: channels, categories, favorites, burc, on-air and TV
 * program. The fragments are created once in the constructor and held in list, so getItem always
 * hands out the same instances and the broadcast methods reach the fragments that are on screen.
 * Loading, error and response events go only to the first three tabs, update goes to all six, and
 * search and voice search go to one tab by index.
 */
package tv.canli.turk.yeni.controller;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.fragments.BaseFragment;
import tv.canli.turk.yeni.fragments.BurcFragment;
import tv.canli.turk.yeni.fragments.CategoriesFragment;
import tv.canli.turk.yeni.fragments.ChannelsFragment;
import tv.canli.turk.yeni.fragments.FavoritesFragment;
import tv.canli.turk.yeni.fragments.OnAirFragment;
import tv.canli.turk.yeni.fragments.TvProgramFragment;
import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Index order must match the cases in getPageTitle and the fixed indices 0 to 2 used by
     * onError, onLoading and onResponse.
     */
    private ArrayList<BaseFragment> list;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        list = new ArrayList<>();
        list.add(ChannelsFragment.newInstance(0));
        list.add(CategoriesFragment.newInstance(0));
        list.add(FavoritesFragment.newInstance(0));
        list.add(BurcFragment.newInstance());
        list.add(new OnAirFragment());
        list.add(new TvProgramFragment());
    }

    @Override
    public BaseFragment getItem(int position) {
        // The constructor already fills list, so this branch runs only if list has become null,
        // and it rebuilds the same six fragments in the same order.
        if (list == null) {
            list = new ArrayList<>();
            list.add(ChannelsFragment.newInstance(0));
            list.add(CategoriesFragment.newInstance(0));
            list.add(FavoritesFragment.newInstance(0));
            list.add(BurcFragment.newInstance());
            list.add(new OnAirFragment());
            list.add(new TvProgramFragment());
        }
        // Positions outside 0 to 5 throw IndexOutOfBoundsException.
        return list.get(position);
    }


    @Override
    public int getCount() {
        // Must stay equal to the six fragments in list and the six cases in getPageTitle.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position outside 0 to 5 falls through the switch and yields a null title.
        String title = null;
        switch (position) {
            case 0:
                title = context.getString(R.string.channels);
                break;
            case 1:
                title = context.getString(R.string.categories);
                break;
            case 2:
                title = context.getString(R.string.favorites);
                break;
            case 3:
                title = context.getString(R.string.burclar);
                break;
            case 4:
                title = "Şuanda Yayında";
                break;
            case 5:
                title = "Yayın akışı";
                break;

        }

        return title;
    }

    /**
     * Goes through getItem, so tabIndex is bounded as there; the chosen fragment decides how to
     * apply the text.
     */
    public void search(int tabIndex, String search) {
        getItem(tabIndex).search(search);
    }

    /**
     * The three data tabs told of loading are told of errors as well.
     */
    public void onError() {
        list.get(0).onError();
        list.get(1).onError();
        list.get(2).onError();
    }

    /**
     * The burc, on-air and TV program tabs are not told of loading.
     */
    public void onLoading() {
        list.get(0).onLoading();
        list.get(1).onLoading();
        list.get(2).onLoading();
    }

    public void onResponse(ArrayList<Category> categories, ArrayList<Channel> models, ArrayList<Channel> favorites) {
        list.get(0).onResponse(models, favorites);
        // The categories tab gets the category list as well as the channel and favorite lists; the
        // channel and favorites tabs get only the two channel lists.
        list.get(1).onResponse(categories, models, favorites);
        list.get(2).onResponse(models, favorites);
    }

    public void update(Channel channel, boolean status) {
        // An exception from any fragment ends the loop, so the fragments after it are not updated
        // and the error is only printed.
        try {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).update(channel, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * item is the tab index and is bounded as in getItem.
     */
    public void onVoiceSearchSubmitted(int item, String word) {
        getItem(item).onVoiceSearchSubmitted(word);
    }
}
