/*
 * Shows the genre list from Cache.tags once the station load succeeds; the stations passed in are
 * not used.
 */
package tv.canli.turk.yeni.fragments.radio;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.controller.GenresAdapter;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;

/**
 * Lists the radio genres (tags); a tap opens the genre's stations.
 */
public class GenresFragment extends BaseRadioFragment {

    @Override
    public void onSuccess(ArrayList<Station> models) {
        setLoading(false);
        // Nothing is built until both the view and Cache.tags exist.
        if (recyclerView != null && Cache.tags != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The divider is added only once, so repeated onSuccess calls do not stack dividers.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(new GenresAdapter(getContext(), Cache.tags, R.layout.item_genre));
        }
    }
}
