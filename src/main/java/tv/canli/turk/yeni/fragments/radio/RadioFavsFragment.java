/*
 * Shows the user's favorite stations and keeps the list in step as stations are marked or
 * unmarked. onSuccess and onActivityRestart replace favs and rebuild the adapter, while search
 * binds the adapter to a filtered copy in searchedElements or back to favs. update edits favs and
 * notifies the adapter only about the list it is actually showing. The shared errorMessage panel
 * is reused as a "no favorites" notice, visible only while favs is null or empty.
 */
package tv.canli.turk.yeni.fragments.radio;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.controller.StationAdapter;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.vendor.radio.FavoritesParser;

public class RadioFavsFragment extends BaseRadioFragment {

    private StationAdapter adapter;
    private ArrayList<Station> favs = new ArrayList<>();
    private ArrayList<Station> searchedElements;

    @Override
    public void onSuccess(ArrayList<Station> favs) {
        setLoading(false);
        try {
            // The list passed in is kept as is, not copied, so later adds and removes in update
            // change that same list.
            this.favs = favs;
            // The empty text is shown or hidden for the new list.
            showEmptyText();
            setUpRecycler(favs);
        }catch (Exception e) {e.printStackTrace();}
        setLoading(false);
    }

    private void showEmptyText() {
        if (errorMessage != null && isAdded()) {
            TextView empty = (TextView) errorMessage.findViewById(R.id.textview_error_message);
            // The try-again button is hidden because here the panel only tells the user there are
            // no favorites.
            errorMessage.findViewById(R.id.button).setVisibility(View.GONE);
            empty.setText(getString(R.string.no_favorites));

            // Visibility follows favs, not searchedElements, so an empty search result does not
            // show the notice.
            if(this.favs == null || this.favs.isEmpty())
                errorMessage.setVisibility(View.VISIBLE);
            else
                errorMessage.setVisibility(View.GONE);
        }
    }

    private void setUpRecycler(ArrayList<Station> favs) {
        setLoading(false);
        if (this.getContext() != null) {
            // The adapter holds the list passed in, either favs or searchedElements, which is why
            // update checks searchedElements before notifying.
            adapter = new StationAdapter(this.getContext(), favs, R.layout.item_radio);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            addDecoration();

            recyclerView.setAdapter(adapter);
        }
    }

    private void addDecoration() {
        try {
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Station station, boolean favorite) {
        if (adapter != null && favs != null && station != null) {
            // The favorite flag is set on the station object itself, which any list holding that
            // object will see.
            station.setFavorite(favorite);
            try {
                if (favorite) {
                    favs.add(station);
                    // If a search is showing, the adapter holds searchedElements, which is unchanged.
                    if (searchedElements == null) adapter.notifyItemInserted(favs.indexOf(station));
                } else {
                    // Called from the activity, so the station may not be in this list.
                    updateSearched(station);

                    // The index is taken before removal because notifyItemRemoved needs the old
                    // position of the row.
                    int index = favs.indexOf(station);
                    // A station that is not among the favorites leaves the list as it is and skips
                    // showEmptyText.
                    if (index == -1) return;

                    favs.remove(station);
                    // If a search is showing, updateSearched has already told the adapter.
                    if (searchedElements == null) adapter.notifyItemRemoved(index);
                }
                showEmptyText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove the given station from searched elements and notify the adapter about the item removed.
     *
     * @param station: the item that is going to removed.
     */
    private void updateSearched(Station station) {
        if (this.searchedElements != null) {
            int index = this.searchedElements.indexOf(station);
            if (index != -1) {
                // This runs before the removal and still reflects favs, so the notice is refreshed
                // again by update once favs has changed.
                showEmptyText();
                this.searchedElements.remove(station);
                adapter.notifyItemRemoved(index);
            }
        }
    }

    @Override
    public void search(String query) {
        if (query == null || query.isEmpty()) {
            searchedElements = null;
            setUpRecycler(favs);
        } else {
            searchChannels(query);
        }
    }

    public void searchChannels(final String query) {
        if (favs != null && recyclerView != null) {
            try {
                searchedElements = new ArrayList<>();
                // Matches are the same Station objects as in favs, so favorite changes made
                // through either list are seen by both.
                for (Station station : favs) {
                    if (station.getName().toLowerCase().contains(query.toLowerCase())) {
                        searchedElements.add(station);
                    }
                }
                setUpRecycler(searchedElements);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityRestart() {
        if (this.getContext() != null) {
            // Favorites are rebuilt from the cached station list on restart, so changes made while
            // away from this screen are picked up.
            favs = FavoritesParser.parse(Cache.stations, this.getContext());
            setUpRecycler(favs);
            showEmptyText();
        }
    }
}
