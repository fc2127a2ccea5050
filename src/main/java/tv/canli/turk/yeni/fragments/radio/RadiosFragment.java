/*
 * Lists all stations in a sort order the user picks, saved in the default shared preferences, and
 * filters them by name. onSuccess keeps a shallow clone of the incoming list, so sorting here
 * never reorders the caller's list. setupRecycler sorts whatever list it gets in place and binds a
 * new StationAdapter to it. While a search is active, update and onVoiceSearchSubmitted work on
 * searchedElements; otherwise they work on stations.
 */
package tv.canli.turk.yeni.fragments.radio;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.controller.StationAdapter;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.StationComparator;
import tv.canli.turk.yeni.vendor.Logger;

public class RadiosFragment extends BaseRadioFragment {

    private StationAdapter stationAdapter;
    private ArrayList<Station> searchedElements;
    private ArrayList<Station> stations = new ArrayList<>();
    private Sort state = Sort.POPULAR;

    @Override
    public void onSuccess(ArrayList<Station> stations) {
        setLoading(false);
        this.stations = (ArrayList<Station>) stations.clone();
        setupRecycler(this.stations);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_all_radio, menu);
        // The order is read back from preferences so the icon matches the saved choice after the
        // fragment is recreated.
        state = getSortState();
        if (menu.findItem(R.id.sort) != null)
            menu.findItem(R.id.sort).setIcon(state.icon);
    }

    private void setupRecycler(ArrayList<Station> stations) {
        try {
            // Sorting happens in place, so during a search it reorders searchedElements and leaves
            // stations untouched.
            sort(stations);
            stationAdapter = new StationAdapter(this.getContext(), stations, R.layout.item_radio);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            addDecoration();

            recyclerView.setAdapter(stationAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDecoration() {
        try {
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext()
                        , DividerItemDecoration.VERTICAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the favorite value of the station in the shown list and refreshes its row.
     *
     * @param station the station whose favorite value changed.
     * @param fav     its new favorite value.
     */
    @Override
    public void update(Station station, boolean fav) {
        if (stations != null && stationAdapter != null) {
            int index = -1;
            // The index is looked up in whichever list the adapter is showing, so
            // notifyItemChanged hits the right row.
            if (this.searchedElements == null) {
                index = stations.indexOf(station);
                if (index != -1) stations.get(index).setFavorite(fav);
            } else {
                index = this.searchedElements.indexOf(station);
                if (index != -1) this.searchedElements.get(index).setFavorite(fav);
            }
            if (index != -1) stationAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onVoiceSearchSubmitted(String query) {
        // A voice search opens a station only when there is at least one result and a listener to
        // receive it.
        if (this.searchedElements != null && mListener != null && !searchedElements.isEmpty()) {
            // A single result is opened after 500 ms through a Handler on the calling thread's
            // looper, and only if a listener is still set then.
            if (searchedElements.size() == 1) {
                // Open the only result after a short delay; it is taken now, as the search may
                // change before then.
                final Station result = searchedElements.get(0);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null)
                            mListener.onStationClick(result);
                    }
                }, 500);
            } else if (searchedElements.get(1).getName().equals(searchedElements.get(0).getName())) {
                // Open the first result when the top two results share the same name.
                mListener.onStationClick(searchedElements.get(0));
            }
        }
    }

    @Override
    public void search(String query) {
        if (query == null || query.isEmpty()) {
            searchedElements = null;
            setupRecycler(stations);
        } else {
            searchStations(query);
        }
    }

    /**
     * @param query The query for finding the station
     */
    private void searchStations(final String query) {
        if (stations != null) {
            try {
                searchedElements = new ArrayList<>();
                for (Station station : stations) {
                    if (station.getName().toLowerCase().contains(query.toLowerCase()))
                        searchedElements.add(station);
                }
                setupRecycler(searchedElements);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort) {
            if (stationAdapter != null) {
                // next steps through the constants by ordinal modulo three, e.g. from POPULAR
                // (ordinal 2) it gives (2 + 1) % 3 = 0, which is ASCENDING.
                state = state.next();
                Logger.e("RadiosFragment", "State: " + state);
                setSortState(state);
                Logger.e("RadiosFragment", "SP: " + getSortState());
                item.setIcon(state.icon);
                // Re-sorts the adapter's current list in place, whether full or filtered, then
                // redraws every row.
                sort();
            }
        }
        return false;
    }

    //
    // SORTS
    //

    private void sort() {
        if (stationAdapter != null) {
            sort(stationAdapter.getModels());
            stationAdapter.notifyDataSetChanged();
        }
    }

    private void sort(ArrayList<Station> stations) {
        // The state is re-read from preferences on each sort, so the saved value, not the field,
        // decides the order.
        state = getSortState();
        switch (state) {
            case POPULAR:
                Collections.sort(stations, StationComparator.POPULAR);
                break;
            case ASCENDING:
                Collections.sort(stations, StationComparator.ASCENDING);
                break;
            case DESCENDING:
                // Descending is the ascending order reversed, so stations that compare equal also
                // swap their relative order.
                Collections.sort(stations, StationComparator.ASCENDING);
                Collections.reverse(stations);
                break;
        }
    }

    private Sort getSortState() {
        if (getContext() == null) return Sort.POPULAR;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The saved ordinal is used as an index into values(), so reordering the enum constants
        // changes what a stored value means.
        return Sort.values()[sp.getInt("key.radio.sort.state.i", Sort.POPULAR.ordinal())];
    }

    private void setSortState(Sort state) {
        if (getContext() != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            // commit writes synchronously, so the saved order is in place before sort reads it
            // back.
            sp.edit().putInt("key.radio.sort.state.i", state.ordinal()).commit();
        }
    }

    private enum Sort {
        ASCENDING(R.drawable.ic_sort_az),
        DESCENDING(R.drawable.ic_sort_za),
        POPULAR(R.drawable.ic_sort_pop);
        private int icon;

        Sort(int icon) {
            this.icon = icon;
        }

        public Sort next() {
            // The cached vals array keeps next from building a new values() array on every call.
            return vals[(ordinal() + 1) % vals.length];
        }

        private static Sort[] vals = values();
    }
}
