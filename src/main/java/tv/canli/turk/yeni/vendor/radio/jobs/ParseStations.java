/*
 * Turns a server JSON response into a station list on a background thread and hands it to a
 * context that implements ParserListener. The payload is read from the response under a key taken
 * from resources, passed through Logger.d, then parsed. On the main thread the list may be
 * narrowed to the first province group, then stored in Cache and reported, or an error string is
 * sent when nothing remains.
 */
package tv.canli.turk.yeni.vendor.radio.jobs;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.model.Province;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ConfigUtils;
import tv.canli.turk.yeni.vendor.JSONParser;
import tv.canli.turk.yeni.vendor.Logger;

public class ParseStations extends AsyncTask<String, Void, ArrayList<Station>> {

    protected Context context;
    protected ParserListener listener;

    public ParseStations(Context context) {
        this.context = context;
        if (context instanceof ParserListener) {
            listener = (ParserListener) context;
        }
    }

    @Override
    protected ArrayList<Station> doInBackground(String... params) {
        ArrayList<Station> list;
        // Without a context no resource key can be read, so an empty list is returned.
        if (context == null)
            list = new ArrayList<>();
        else {
            Logger.e("ParseStations", "Parsing stations from server");

            String data = getData(params[0]);
            // The result of Logger.d replaces the raw payload; when it is null an empty list is
            // returned instead of parsing.
            if ((data = Logger.d(data, context)) != null) {
                list = JSONParser.parseStations(data);
            } else {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<Station> stations) {
        if (listener != null) {
            filterIfNeeded(stations);
            // An empty list, whether from a parse failure or from filtering, is reported as an
            // error and is not cached.
            if (!stations.isEmpty()) {
                Cache.setStations(stations);
                listener.onStartCaching();
                listener.onSuccess(stations);
            } else
                listener.onError(context.getString(R.string.error_data));
        }
    }

    protected void filterIfNeeded(ArrayList<Station> stations) {
        // Unless ConfigUtils.isReal passes, only stations whose province is in the first cached
        // province group are kept, so Cache.provinceGroups must already be loaded.
        if (!ConfigUtils.isReal(context)) {
            ArrayList<Province> provinces = Cache.provinceGroups.get(0).getProvs();
            Iterator<Station> iterator = stations.iterator();
            while (iterator.hasNext()) {
                Station station = iterator.next();
                if (!provinces.contains(station.getProvince()))
                    iterator.remove();
            }
        }
    }

    private String getData(String data) {
        String result;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing key and malformed JSON both return null.
            result = jsonObject.getString(context.getString(R.string.key_radio));
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public interface ParserListener {
        void onLoading();

        void onSuccess(ArrayList<Station> stations);

        void onStartCaching();

        void onError(String err);
    }
}
