/*
 * Callback reporting a station's new favorite state after it changes.
 */
package tv.canli.turk.yeni.widget;

import tv.canli.turk.yeni.model.Station;

public interface RadioFavoriteListener {
    void onFavoriteChange(Station station, boolean isFavorite);
}
