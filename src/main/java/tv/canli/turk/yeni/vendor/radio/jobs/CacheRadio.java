/*
 * Writes each given model list to a file on a background thread.
 */
package tv.canli.turk.yeni.vendor.radio.jobs;

import android.os.AsyncTask;

import java.util.ArrayList;

import tv.canli.turk.yeni.model.Model;
import tv.canli.turk.yeni.utils.ObjectToFileUtil;
import tv.canli.turk.yeni.vendor.Logger;

public class CacheRadio extends AsyncTask<ArrayList<? extends Model>, Void, Void> {
    @Override
    protected Void doInBackground(ArrayList<? extends Model>[] arrayLists) {
        Logger.e("CacheRadio", "Caching radio");
        for (int i = 0; i < arrayLists.length; i++) {
            // The list's position among the arguments is passed along, so callers must keep a
            // fixed argument order.
            ObjectToFileUtil.objectToFile(arrayLists[i], i);
        }
        return null;
    }
}
