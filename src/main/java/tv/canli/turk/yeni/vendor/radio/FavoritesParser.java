/*
 * Loads saved radio favourites from the database. Each favourite also found in the given list is
 * marked favourite there, and that list's instance replaces it in the returned list, so both lists
 * share the same objects.
 */
package tv.canli.turk.yeni.vendor.radio;

import android.content.Context;

import java.util.ArrayList;

import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;

public class FavoritesParser {
    public static ArrayList<Station> parse(ArrayList<Station> stations, Context context) {
        final SQLDatabaseAdapter adapter = new SQLDatabaseAdapter(context);
        final ArrayList<Station> favourites = adapter.getRadioFavs();
        for (Station favourite : favourites) {
            final int index = stations.indexOf(favourite);
            if (index != -1) {
                stations.get(index).setFavorite(true);
                favourites.set(favourites.indexOf(favourite), stations.get(index));
            }
        }
        return favourites;
    }

}
