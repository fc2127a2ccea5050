/*
 * Holds the favourite channels built from each catalogue response and redraws them through show().
 * Dragging swaps entries in favorites, and the order is written to the database when the drag
 * ends. Favourite changes from elsewhere arrive through update(), and search() filters favorites
 * into searchedElements. While a search is active, drags are refused and show() displays the
 * filtered list. Every redraw installs a new ChannelAdapter over the list being shown.
 */
package tv.canli.turk.yeni.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.controller.ChannelAdapter;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ModelComparator;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;
import tv.canli.turk.yeni.widget.ResponsiveGrid;

/**
 * The favourite channels in their stored order; a long press drags a channel to a new place,
 * which is saved. Follows (un)marking anywhere and searches like the channels tab.
 */
public class FavoritesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyPanel;
    /**
     * Starts empty so show() works before any response arrives; a null searchedElements means no
     * search is active.
     */
    private ArrayList<Channel> favorites = new ArrayList<>();
    private ArrayList<Channel> searchedElements;
    private boolean isLoading = false;

    public static FavoritesFragment newInstance(int sectionNumber) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        // The section number is stored in the arguments under "section_number".
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyPanel = (LinearLayout) rootView.findViewById(R.id.error_message);
        ((TextView) rootView.findViewById(R.id.textview_error_message)).setText(R.string.no_favorites);
        rootView.findViewById(R.id.button).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new ResponsiveGrid(getActivity(), getResources().getDimensionPixelSize(R.dimen.channel_width)));
        // Drag is allowed in all four directions to suit the grid; the swipe flags are 0, so
        // onSwiped is never called.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Only the full list is reordered, not search results.
                if (searchedElements != null) return false;
                // Swapping the backing list keeps it matched to the rows the adapter reports as
                // moved.
                Collections.swap(favorites, from.getAdapterPosition(), to.getAdapterPosition());
                rv.getAdapter().notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                super.clearView(rv, viewHolder);
                // Runs when a drag ends and writes the whole current order, even if nothing moved.
                new SQLDatabaseAdapter(getActivity()).updateChannels(favorites);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        show(favorites);
        return rootView;
    }

    @Override
    public void onLoading() {
        isLoading = true;
        show(favorites);
    }

    @Override
    public void onError() {
        isLoading = false;
        show(favorites);
    }

    /**
     * The favourites are the server's channels marked favourite, in the database's order.
     */
    @Override
    public void onResponse(ArrayList<Channel> channels, ArrayList<Channel> fav) {
        // Keeps the server's Channel objects but in the stored order, and drops stored favourites
        // the server no longer lists. For example, stored [B, X, A] with server [A, B, C] gives
        // [B, A].
        favorites = new ArrayList<>();
        for (Channel stored : fav) {
            int index = channels.indexOf(stored);
            if (index != -1) {
                favorites.add(channels.get(index));
            }
        }
        isLoading = false;
        // A new response ends any search, so the full list is shown.
        searchedElements = null;
        show(favorites);
    }

    @Override
    public void update(final Channel channel, final boolean fav) {
        if (channel == null || recyclerView == null) {
            return;
        }
        // Posted, so the adapter that reported the change refreshes its row first.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int index = favorites.indexOf(channel);
                if (fav && index == -1) {
                    // Uses the cached instance when there is one, so the same object is marked
                    // favourite everywhere; new favourites go to the end of the list.
                    int cached = Cache.channels.indexOf(channel);
                    Channel added = cached != -1 ? Cache.channels.get(cached) : channel;
                    added.setFavorite(true);
                    favorites.add(added);
                } else if (!fav && index != -1) {
                    favorites.remove(index);
                }
                if (searchedElements != null) {
                    // During a search, an unmarked channel leaves the results, but a newly marked
                    // one is not added to them until the next search.
                    searchedElements.remove(channel);
                }
                show(searchedElements != null ? searchedElements : favorites);
            }
        });
    }

    @Override
    public void search(String query) {
        // A null or empty query ends the search and restores the full list.
        if (query == null || query.isEmpty()) {
            searchedElements = null;
            show(favorites);
        } else {
            searchedElements = new ArrayList<>();
            for (Channel channel : favorites) {
                // Case-insensitive substring match on the channel name.
                if (channel.getName().toLowerCase().contains(query.toLowerCase())) {
                    searchedElements.add(channel);
                }
            }
            // Matches are ordered by ModelComparator.LENGTH for this query.
            Collections.sort(searchedElements, new ModelComparator.LENGTH(query));
            show(searchedElements);
        }
    }

    private void show(ArrayList<Channel> list) {
        // Before onCreateView the views are null; only the lists change, and the first
        // onCreateView draws them.
        if (recyclerView == null) {
            return;
        }
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The empty panel shows only when loading has finished and the list is empty, so a load in
        // progress never shows "no favorites".
        emptyPanel.setVisibility(!isLoading && list.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new ChannelAdapter(list, mListener));
    }
}
