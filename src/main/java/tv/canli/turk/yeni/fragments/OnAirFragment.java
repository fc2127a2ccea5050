/*
 * Fetches a JSON list of TimeLine entries from the URL named by getUrl() and shows it in a
 * single-column list. Each onUpdate() call, the first made from onCreateView and later ones from
 * the retry button or from outside, issues its own request; the progress bar shows while it runs,
 * and either the adapter's list is replaced or the error panel is shown.
 */
package tv.canli.turk.yeni.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.controller.CurrentTimeLineAdapter;
import tv.canli.turk.yeni.model.TimeLine;
import tv.canli.turk.yeni.utils.ConfigUtils;

/**
 * What is on air now on each channel, loaded from url_on_air; onUpdate() reloads it.
 */
public class OnAirFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout errorPanel;
    /**
     * Created once per fragment, so it outlives view recreation, and each successful load replaces
     * its list.
     */
    private final CurrentTimeLineAdapter adapter = new CurrentTimeLineAdapter(new ArrayList<TimeLine>());

    /**
     * Resource id of the endpoint; TvProgramFragment overrides it to load url_tv_program with the
     * same screen.
     */
    protected int getUrl() {
        return R.string.url_on_air;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        errorPanel = (LinearLayout) rootView.findViewById(R.id.error_message);
        ((TextView) rootView.findViewById(R.id.textview_error_message)).setText(R.string.error_networking);
        // The error panel's button retries the request.
        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdate();
            }
        });
        // The flag given to setRahim is the inverse of ConfigUtils.isReal.
        adapter.setRahim(!ConfigUtils.isReal(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        onUpdate();
        return rootView;
    }

    @Override
    public void onUpdate() {
        // Calls made before the views exist do nothing.
        if (recyclerView == null) {
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(2 * 60 * 1000);
        client.setResponseTimeout(2 * 60 * 1000);
        client.get(getString(getUrl()), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Each attempt hides the error panel and shows progress, and rows from an earlier
                // load stay visible.
                errorPanel.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ArrayList<TimeLine> list = null;
                try {
                    // A null body makes new String throw, which the catch absorbs, and Gson
                    // returns null for empty input. Either way list stays null and the error panel
                    // is shown.
                    list = new Gson().fromJson(new String(responseBody), new TypeToken<ArrayList<TimeLine>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
                if (list == null) {
                    errorPanel.setVisibility(View.VISIBLE);
                } else {
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same end state as an unparsable body: progress hidden and error panel shown.
                progressBar.setVisibility(View.GONE);
                errorPanel.setVisibility(View.VISIBLE);
            }
        });
    }
}
