/*
 * Backs recent search suggestions with a content provider that uses a fixed authority in
 * query-only mode. The AUTHORITY must match the provider's manifest entry. One static helper saves
 * a query unless the "pref_save_search_history" preference is off, and it is on by default. The
 * other static helper clears every saved query.
 */
package tv.canli.turk.yeni.vendor;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "tv.canli.turk.yeni.vendor.SearchSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        // SearchRecentSuggestionsProvider needs setupSuggestions in the constructor, before it
        // serves any query.
        setupSuggestions(AUTHORITY, MODE);
    }

    public static void saveSuggestion(Context context, String query) {
        if (context != null && query != null) {
            // A missing preference counts as true, so queries are saved until the user turns
            // history off.
            boolean save_search_history = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_save_search_history", true);
            if (save_search_history) {
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
                        SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE);
                // The second line is null, which fits MODE, since MODE does not include
                // DATABASE_MODE_2LINES.
                suggestions.saveRecentQuery(query, null);
            }
        }
    }

    public static void clearHistory(Context context) {
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
                SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE);
        suggestions.clearHistory();
    }
}
