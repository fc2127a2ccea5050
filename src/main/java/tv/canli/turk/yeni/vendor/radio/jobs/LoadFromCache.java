/*
 * Restores stations, tags and province groups from files into the shared Cache on a background
 * thread, then reports to the context if it implements CacheLoader. onPreExecute signals loading.
 * On success the stations are shown at once while an UpdateStations refresh is started against the
 * server.
 */
package tv.canli.turk.yeni.vendor.radio.jobs;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import tv.canli.turk.yeni.model.ProvinceGroup;
import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.model.Tag;
import tv.canli.turk.yeni.utils.Cache;
import tv.canli.turk.yeni.utils.ObjectToFileUtil;
import tv.canli.turk.yeni.vendor.Logger;

public class LoadFromCache extends AsyncTask<Void, Void, ArrayList<Station>> {

    private CacheLoader listener;
    private Context context;

    public LoadFromCache(Context context) {
        this.context = context;
        // Without a CacheLoader context no callbacks run and no background update starts.
        if (context instanceof CacheLoader)
            listener = (CacheLoader) context;
    }

    @Override
    protected ArrayList<Station> doInBackground(Void... voids) {
        ArrayList<Station> stations = null;
        try {
            stations = ObjectToFileUtil.getStations();
            ArrayList<ProvinceGroup> provinceGroups = ObjectToFileUtil.getProvinceGroups();
            ArrayList<Tag> tags = ObjectToFileUtil.getTags();

            Cache.setStations(stations);
            Cache.setTags(tags);
            Cache.setProvinceGroups(provinceGroups);
            Logger.e("LoadFromCache", "Stations are loaded from file");
        } catch (Exception e) {
            e.printStackTrace();
            stations = null;
        }
        return stations;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onLoading();
    }

    @Override
    protected void onPostExecute(ArrayList<Station> stations) {
        super.onPostExecute(stations);
        // The else belongs to the inner null check, so a null result calls onCacheLoadFail.
        if (listener != null)
            if (stations != null) {
                listener.onSuccess(stations);
                Logger.e("LoadFromCache", "Showing result from file cache");
                Logger.e("LoadFromCache", "Starting background update");
                new UpdateStations(context).start();
            } else
                listener.onCacheLoadFail();
    }

    /**
     * Adds a cache-failure callback to the parser callbacks so one listener can serve both loading
     * paths.
     */
    public interface CacheLoader extends ParseStations.ParserListener {
        void onCacheLoadFail();
    }

}
