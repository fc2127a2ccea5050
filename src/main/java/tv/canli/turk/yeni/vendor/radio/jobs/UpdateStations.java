/*
 * Refreshes the station files in the background: it fetches the radio API, parses the body with
 * the inherited parsing step, and writes the new stations together with the currently cached tags
 * and province groups.
 */
package tv.canli.turk.yeni.vendor.radio.jobs;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.vendor.Logger;

public class UpdateStations extends ParseStations {
    public UpdateStations(Context context) {
        super(context);
    }

    public void start() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Both timeouts are 2 * 60 * 1000 = 120000 ms, which is two minutes.
        client.setConnectTimeout(2 * 60 * 1000);
        client.setResponseTimeout(2 * 60 * 1000);
        client.get(context.getString(R.string.url_radio_api), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes != null) {
                    Logger.e("UpdateStations", "Updating.. Loaded stations from server");
                    // An AsyncTask can execute only once, so each instance supports a single
                    // successful start.
                    UpdateStations.this.execute(new String(bytes));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onPostExecute(ArrayList<Station> stations) {
        Logger.e("UpdateStations", "Parsing is successfull, Starting Caching new data");
        new CacheRadio().execute(stations, Cache.tags, Cache.provinceGroups);
    }


}
