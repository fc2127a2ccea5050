/*
 * Shows all channels in a responsive grid, filters them by name, and handles voice searches that
 * may open a channel or pull in a whole category. onResponse keeps the list, stores it in Cache
 * and builds a new ChannelAdapter wired to mListener for clicks. While a text search is active,
 * searchedElements holds the filtered list being shown; null means the full list is shown, and
 * update uses this to find the row of a changed favourite. onVoiceSearchSubmitted works on the
 * results of the preceding search and appends channels from the first category in Cache.categories
 * whose title contains the query.
 */
package tv.canli.turk.yeni.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.MainActivity;
import tv.canli.turk.yeni.controller.ChannelAdapter;
import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ModelComparator;
import tv.canli.turk.yeni.widget.ResponsiveGrid;

public class ChannelsFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ChannelAdapter adapter;
    private ArrayList<Channel> channels;
    private ArrayList<Channel> searchedElements;
    /**
     * This private field hides BaseFragment's protected rootView; the view inflated here is stored
     * only in this one.
     */
    private View rootView;
    private TextView catName;

    private LinearLayout lnError;
    private Button btnRetry;

    private boolean isLoading = false, hasError = false;



    /**
     * super.onAttach(context) lets the support Fragment call BaseFragment.onAttach(Activity) for
     * an activity host, and that call is where mListener is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentContext = context;
    }

    public static ChannelsFragment newInstance(int sectionNumber) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ChannelsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channels, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_all_channels);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_all_channels);
        catName = (TextView) rootView.findViewById(R.id.textview_cat_name);
        lnError = (LinearLayout) rootView.findViewById(R.id.all_ch_error);
        btnRetry = (Button) rootView.findViewById(R.id.all_ch_btnRetry);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).getChannels();

            }
        });


        // hasError outlives a view rebuild, so a recreated view shows the retry panel again.
        if (hasError){
            lnError.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoading(isLoading);
    }

    /**
     * Returns without building when the view does not exist yet; the list itself is still kept in
     * its field. The grid layout gets the channel_width dimension in pixels, and each call builds
     * a new adapter for the given list.
     */
    private void setUpRecycler(ArrayList<Channel> channels) {
        if (recyclerView != null)
            try {
                adapter = new ChannelAdapter(channels, mListener);
                recyclerView.setLayoutManager(new ResponsiveGrid(getActivity(), getResources().getDimensionPixelSize(R.dimen.channel_width)));

                SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                animator.setSupportsChangeAnimations(false);

                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onError() {
        super.onError();
        setLoading(false);
        if (lnError != null)
            lnError.setVisibility(View.VISIBLE);
        isLoading = false;
        hasError = true;
    }

    @Override
    public void onLoading() {
        super.onLoading();

        if (lnError != null) {
            lnError.setVisibility(View.GONE);
        }

        isLoading = true;
        hasError = false;
        setLoading(true);
    }

    private void setLoading(boolean loading) {
        if (progressBar != null)
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
    }

    @Override
    public void onResponse(ArrayList<Channel> channels, ArrayList<Channel> favChannels) {
        this.channels = channels;
        Cache.setChannels(this.channels);
        setUpRecycler(this.channels);
        isLoading = false;
        hasError = false;
        setLoading(false);
    }

    /**
     * Builds a new filtered list of the same Channel objects, ordered by a ModelComparator.LENGTH
     * built from the query, and shows it. Any exception, for example from a channel with a null
     * name, is caught and the recycler is not rebuilt.
     */
    private void searchChannels(String query) {
        if (channels != null) {
            try {
                searchedElements = new ArrayList<>();

                for (Channel channel : channels) {
                    if (channel.getName().toLowerCase().contains(query.toLowerCase())) {
                        searchedElements.add(channel);
                    }
                }

                Collections.sort(searchedElements, new ModelComparator.LENGTH(query));
                setUpRecycler(searchedElements);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * idx is looked up in the list currently shown, so it is also the row to refresh; indexOf
     * depends on Channel.equals. Entries that searchChannels added are the same objects as in
     * channels, so the flag set there also changes the full list.
     */
    @Override
    public void update(Channel changedChannel, boolean status) {
        if (channels != null && adapter != null) {
            int idx = -1;

            if (searchedElements == null) {
                idx = channels.indexOf(changedChannel);
                if (idx != -1)
                    channels.get(idx).setFavorite(status);
            } else {
                idx = searchedElements.indexOf(changedChannel);
                if (idx != -1)
                    searchedElements.get(idx).setFavorite(status);
            }

            if (idx != -1)
                adapter.notifyItemChanged(idx);
        }
    }

    @Override
    public void search(String query) {
        // Clearing searchedElements switches update back to the full list, and the category label
        // a voice search may have shown is hidden.
        if (query == null || query.isEmpty()) {
            searchedElements = null;
            setUpRecycler(channels);
            if (catName != null)
                catName.setVisibility(View.GONE);
        } else {
            searchChannels(query);
        }
    }

    @Override
    public void onVoiceSearchSubmitted(String query) {
        // Needs a preceding non-empty text search. A single result opens at once. With several
        // results, the first opens only when the first two share a name: "Alpha" and "Alpha" open
        // the first, while "Alpha" and "Beta" open nothing.
        if (searchedElements != null && mListener != null) {
            if (!searchedElements.isEmpty()) {
                if (searchedElements.size() == 1) {
                    mListener.onChannelClick(searchedElements.get(0));
                } else {
                    if (searchedElements.get(1).getName().equals(searchedElements.get(0).getName())) {
                        mListener.onChannelClick(searchedElements.get(0));
                    }
                }
            }

            try {
                // The open decision above is made before any category channels are appended. If
                // Cache.categories is null, the exception is caught and nothing is added.
                Iterator<Category> iterator = Cache.categories.iterator();

                // the first category whose title matches adds its channels to the results
                while (iterator.hasNext()) {
                    Category category = iterator.next();

                    // Both the title and the query are lower-cased, so the match ignores case.
                    if (category.getTitle().toLowerCase().contains(query.toLowerCase())) {
                        Iterator<Channel> channelIterator = category.getChannels().iterator();
                        while (channelIterator.hasNext()) {
                            Channel channel = channelIterator.next();
                            // contains skips channels already in the results, and
                            // notifyItemInserted reports each appended channel at its new last
                            // index.
                            if (!searchedElements.contains(channel)) {
                                searchedElements.add(channel);
                                if (adapter != null)
                                    adapter.notifyItemInserted(searchedElements.size() - 1);
                            }
                        }

                        if (catName != null) {
                            catName.setText(category.getTitle());
                            catName.setVisibility(View.VISIBLE);
                        }

                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
