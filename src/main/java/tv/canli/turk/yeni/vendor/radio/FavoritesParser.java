package tv.canli.turk.yeni.vendor.radio;

import android.content.Context;

import java.util.ArrayList;

import tv.canli.turk.yeni.model.Station;
import tv.canli.turk.yeni.vendor.SQLDatabaseAdapter;

/**
 * Marks stored favourites that also appear in the given list and returns the favourites, using the
 * list's own Station objects where matched.
 */
public class FavoritesParser {
    public static ArrayList<Station> parse(ArrayList<Station> hiddenStation, Context context) {
        final SQLDatabaseAdapter adapter = new SQLDatabaseAdapter(context);
        final ArrayList<Station> favouritesStation = adapter.getRadioFavs();
        for (Station iterator : favouritesStation) {
            // Matching goes through Station.equals, so the stored and listed stations need not be
            // the same instances.
            final int index = hiddenStation.indexOf(iterator);
            if (index != -1) {
                hiddenStation.get(index).setFavorite(true);
                favouritesStation.set(favouritesStation.indexOf(iterator), hiddenStation.get(index));
            }
        }
        return favouritesStation;
    }

}
