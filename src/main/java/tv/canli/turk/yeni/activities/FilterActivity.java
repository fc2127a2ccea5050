/*
 * Lists the cached radio stations that match one province or one genre and plays them through the
 * RadioPlayer base. The filter type, id and title arrive as extras, and start builds that intent.
 * Station taps count toward an interstitial; when one is due, playback pauses and the ad is shown.
 * onAdClosed then plays the chosen station. Favorite changes are written to the SQL adapter and
 * the matching row is refreshed.
 */
package tv.canli.turk.yeni.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.RadioPlayer;
import tv.canli.turk.yeni.controller.StationAdapter;
import tv.canli.turk.yeni.model.Model;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.model.Taggable;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;
import tv.canli.turk.yeni.widget.RadioFavoriteListener;

public class FilterActivity extends RadioPlayer implements RadioFavoriteListener {

    private RecyclerView recyclerView;
    private StationAdapter stationAdapter;
    private ArrayList<Station> filtered = new ArrayList<>();
    private String filterType;
    private int taggableId;
    private String title;
    private ProgressBar progressBar;
    private TextView errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so title and the filter fields are set first;
        // filter then runs after it, since it uses the views looked up in setupUi.
        getData();
        super.onCreate(savedInstanceState);
        filter();
        setupADs();

        setupRadioInterstitial();
        requestNewRadioInterstitial();
    }

    /**
     * Only "prov" selects province filtering; any other type, including null, filters by genre
     * tag. An empty result shows the error text and no adapter is attached.
     */
    private void filter() {
        if ("prov".equals(filterType)) {
            filterProvince();
        } else {
            filterGenre();
        }

        if (filtered.isEmpty()) {
            errorMessage.setVisibility(View.VISIBLE);
        } else {
            setupRecycler();
        }
    }

    private void filterGenre() {
        // Matches are appended to filtered, which is never cleared, so each call adds to what is
        // already there.
        for (Station station : Cache.stations) {
            if (station.hasTag(taggableId)) {
                filtered.add(station);
            }
        }
    }

    private void filterProvince() {
        for (Station station : Cache.stations) {
            if (station.getProv() == taggableId) {
                filtered.add(station);
            }
        }
    }

    private void getData() {
        Intent i  = getIntent();
        filterType = i.getStringExtra("type");
        // 0 is used when no id extra is present.
        taggableId = i.getIntExtra("id",0);
        title = i.getStringExtra("name");
    }

    @Override
    protected void setupUi() {
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        errorMessage = (TextView) findViewById(R.id.textview_error_message);
        setToolbarText(title);
        showHomeButton();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_filter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing if any argument is null. The taggable's id and tag become the "id" and "name"
     * extras read by getData.
     */
    public static void start(Context context, String filterType, Taggable data) {
        if (context == null || filterType == null || data == null) return;
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("type", filterType);
        intent.putExtra("id", data.getId());
        intent.putExtra("name", data.getTag());
        context.startActivity(intent);
    }

    @Override
    protected void onAdClosed(Model model) {
        super.onStationClick((Station)model);
    }

    public void setupRecycler() {
        stationAdapter = new StationAdapter(this, filtered, R.layout.item_radio);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(stationAdapter);
    }

    @Override
    public void onStationClick(Station station) {
        // Every click is counted. When an ad is due, the counter is reset to 0, any current
        // playback is paused and the ad is shown instead of starting the station.
        countAd();
        if (ConfigUtils.shouldShowRadioAd(this)) {
            if (radioService != null && radioService.getRadioController().isPlaying()) {
                radioService.getRadioController().pause();
            }
            ConfigUtils.setRadioAdsCounter(0, this);
            showInterstitial(station);
        } else {
            super.onStationClick(station);
        }
        // Bottom padding the size of the player keeps the last rows visible above it;
        // removePadding undoes this.
        recyclerView.setPadding(0,0,0,getResources().getDimensionPixelOffset(R.dimen.player_size));
    }

    @Override
    protected void removePadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onFavoriteChange(Station station, boolean isFavorite) {
        // insertOrDelete is called whatever isFavorite says. indexOf relies on Station equality,
        // and the row is refreshed only when the station is in this filtered list.
        SQLDatabaseAdapter adapter = new SQLDatabaseAdapter(this);
        adapter.insertOrDelete(station);
        if (stationAdapter != null && filtered.indexOf(station) != - 1) {
            stationAdapter.notifyItemChanged(filtered.indexOf(station));
        }
    }

    @Override
    public void onPrepared() {
        // Each prepared stream also counts toward the next interstitial.
        countAd();
    }
}
