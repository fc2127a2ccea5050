package tv.canli.turk.yeni.utils;

import java.util.Comparator;
import java.util.Locale;

import tv.canli.turk.yeni.model.Channel;

/**
 * Orderings for channel search results.
 */
public class ModelComparator {

    /**
     * Best match first: names starting with the query before the others, then shorter names first.
     */
    public static class LENGTH implements Comparator<Channel> {

        private final String query;

        public LENGTH(String query) {
            // Lowered once, with the same locale as the names, so the prefix test ignores case.
            this.query = query.toLowerCase(Locale.getDefault());
        }

        @Override
        public int compare(Channel o1, Channel o2) {
            boolean prefix1 = o1.getName().toLowerCase(Locale.getDefault()).startsWith(query);
            boolean prefix2 = o2.getName().toLowerCase(Locale.getDefault()).startsWith(query);
            if (prefix1 != prefix2) {
                return prefix1 ? -1 : 1;
            }
            // Shorter first within each group. For example, "Kanal 7" (7 chars) against "Kanal
            // İki" (9) gives -2. Equal lengths compare as equal.
            return o1.getName().length() - o2.getName().length();
        }
    }
}
