/*
 * Shows provinces grouped under their group headers in one list and filters that list by province
 * name. On onSuccess the rows are built from Cache.provinceGroups rather than from the stations
 * passed in, and kept in provinceAndTitles. search either restores that full list or builds
 * searchedElements from matching provinces. setupRecycler binds whichever list it gets to a new
 * ProvinceAdapter.
 */
package tv.canli.turk.yeni.fragments.radio;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;

import tv.canli.turk.yeni.controller.ProvinceAdapter;
import tv.canli.turk.yeni.model.Model;
import tv.canli.turk.yeni.model.Province;
import tv.canli.turk.yeni.model.ProvinceGroup;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;

public class ProvinceFragment extends BaseRadioFragment {

    private ArrayList<Model> provinceAndTitles = new ArrayList<>();
    private ArrayList<Model> searchedElements;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSuccess(ArrayList<Station> models) {
        super.onSuccess(models);
        setLoading(false);
        // Flattens each group into a header row followed by its provinces, e.g. group A with p1,
        // p2 and group B with p3 give [A, p1, p2, B, p3].
        ArrayList<Model> provinceAndTitles = new ArrayList<>();
        for (ProvinceGroup provinceGroup : Cache.provinceGroups) {
            provinceAndTitles.add(provinceGroup);
            provinceAndTitles.addAll(provinceGroup.getProvs());
        }
        this.provinceAndTitles = provinceAndTitles;
        setupRecycler(this.provinceAndTitles);
    }

    private void setupRecycler(ArrayList<Model> provinceAndTitles) {
        // Does nothing until onViewCreated has found the recycler, so a result arriving before the
        // view exists is stored but not shown.
        if (this.recyclerView != null && provinceAndTitles != null) {
            try {
                ProvinceAdapter adapter = new ProvinceAdapter(this.getContext(), provinceAndTitles);

                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // Only the first call adds a divider; without the check, each search would stack
                // another divider under every row.
                if (recyclerView.getItemDecorationCount() == 0)
                    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void search(String query) {
        // An empty or null query drops the filter and shows the full grouped list again.
        if (query == null || query.isEmpty()) {
            searchedElements = null;
            setupRecycler(provinceAndTitles);
        } else {
            searchProvinces(query);
        }
    }

    public void searchProvinces(String query) {
        if (this.provinceAndTitles != null && this.recyclerView != null) {
            try {
                searchedElements = new ArrayList<>();

                for (Model prov : this.provinceAndTitles) {
                    // Group header rows are skipped, so a filtered list holds matching provinces
                    // only, with no headers.
                    if (prov instanceof Province) {
                        // Both sides are lowercased, so the match ignores case and finds the query
                        // anywhere in the name.
                        if (((Province) prov).getName().toLowerCase()
                                .contains(query.toLowerCase())) {
                            searchedElements.add(prov);
                        }
                    }
                }

                setupRecycler(searchedElements);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
