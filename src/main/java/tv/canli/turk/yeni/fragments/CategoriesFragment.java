/*
 * Shows channels grouped by category and filters them by channel name. The host drives it through
 * the BaseFragment hooks: onLoading shows the spinner. Then onResponse merges categories and
 * channels with Sort.channels, stores the result in Cache and builds the list, or onError shows
 * the retry panel. isLoading and hasError keep the last state so that a recreated view restores
 * the error panel and the spinner. search rebuilds the list from filledCategories and keeps only
 * categories with a matching channel.
 */
package tv.canli.turk.yeni.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.MainActivity;
import tv.canli.turk.yeni.controller.CategoryAdapter;
import tv.canli.turk.yeni.model.Category;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.Sort;

public class CategoriesFragment extends BaseFragment {

    Context context;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CategoryAdapter adapter;
    private ArrayList<Category> categories, filledCategories;
    private ArrayList<Channel> channels;
    private boolean isLoading = false, hasError = false;

    LinearLayout lnError;
    Button btnRetry;

    public static CategoriesFragment newInstance(int sectionNumber) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoriesFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_channels);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_countries_list);
        lnError = (LinearLayout) view.findViewById(R.id.lnError);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        if(hasError){
            lnError.setVisibility(View.VISIBLE);
        }

        //retry butonu
        btnRetry.setOnClickListener(new View.OnClickListener() {
            // Retry casts the host to MainActivity and calls its getChannels, so this fragment
            // only works inside that activity.
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).getChannels();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoading(isLoading);
    }

    @Override
    public void onResponse(ArrayList<Category> categories, ArrayList<Channel> channels, ArrayList<Channel> favChannels) {
        Log.e("CategoriesFragment","OnResponse");
        // Exceptions, such as a null argument, are caught so that the spinner below is still
        // hidden and isLoading cleared.
        try {
            this.categories = categories;
            this.channels = channels;

            // filledCategories, not the raw categories, backs the list, the Cache and every later
            // search.
            filledCategories = Sort.channels(categories, channels);
            Cache.setCategories(filledCategories);
            setUpRecycler(filledCategories);

            // The empty check runs after the list is built, so an empty response shows the error
            // panel over an empty list.
            if (categories.isEmpty())
                lnError.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setLoading(false);
        isLoading = false;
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

    private void setUpRecycler(ArrayList<Category> categories) {
        adapter = new CategoryAdapter(categories, getActivity());

        // onResponse can arrive before onCreateView has set recyclerView, so the view is then
        // looked up in the activity.
        if (recyclerView == null)
            recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_countries_list);

        // Turning off change animations makes adapter.update redraw a row in place instead of
        // cross-fading it.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        recyclerView.setAdapter(adapter);
    }

    private void setLoading(boolean loading) {
        if (progressBar != null)
            if (loading)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        super.onError();
        setLoading(false);
        isLoading = false;
        hasError = true;

        if(lnError != null)
            lnError.setVisibility(View.VISIBLE);
    }

    /**
     * Ignored until the first response has filled filledCategories; an empty query restores the
     * full grouped list.
     */
    @Override
    public void search(String query) {
        if (filledCategories != null) {
            try {
                if (TextUtils.isEmpty(query)) {
                    setUpRecycler(filledCategories);
                } else {
                    searchAndSort(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks every channel of every category. The first match in a category adds a copy made by new
     * Category(category) and gives it that channel, and later matches go to the same copy.
     * contains and getCategory's indexOf find the copy by the original, so this depends on
     * Category.equals treating the two as equal. Example: a query "tv" that matches two channels
     * of one category yields one entry holding both.
     */
    private void searchAndSort(String query) {
        ArrayList<Category> searched = new ArrayList<>();

        for (int i = 0; i < filledCategories.size(); i++) {
            Category category = filledCategories.get(i);

            for (int j = 0; j < category.getChannels().size(); j++) {
                Channel channel = category.getChannels().get(j);
                if (containsQuery(query, channel)) {
                    if (!searched.contains(category)) {
                        searched.add(new Category(category));
                        searched.get(searched.size() - 1).addChannel(channel);
                    } else {
                        getCategory(searched, category).addChannel(channel);
                    }
                }
            }
        }

        setUpRecycler(searched);
    }

    private Category getCategory(final ArrayList<Category> list, final Category category) {
        return list.get(list.indexOf(category));
    }

    /**
     * Case-insensitive substring match on the channel name, lower-cased with the default locale.
     */
    private boolean containsQuery(String query, Channel model) {
        return model.getName().toLowerCase().contains(query.toLowerCase());
    }

    /**
     * Forwards a favourite change to the adapter; it is ignored before the first response and for
     * a null channel.
     */
    @Override
    public void update(Channel model, boolean fav) {
        if (adapter != null && model != null) {
            adapter.update(model, fav);
        }
    }
}
