/*
 * Supplies three Station orderings: by hit count with the highest first, and by name in either
 * direction, using Turkish collation at primary strength.
 */
package tv.canli.turk.yeni.utils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import tv.canli.turk.yeni.model.Station;

public class StationComparator {


    /**
     * Plain three-way int comparison. POPULAR passes its arguments swapped to get descending
     * order: with hits 5 for o1 and 9 for o2, compare(9, 5) returns 1, so the station with 9 sorts
     * first.
     */
    private static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public static Comparator<Station> POPULAR = new Comparator<Station>() {
        @Override
        public int compare(Station o1, Station o2) {
            return StationComparator.compare((int) o2.getHits(), (int) o1.getHits());
        }
    };

    public static Comparator<Station> ASCENDING = new Comparator<Station>() {
        @Override
        public int compare(Station o1, Station o2) {
            Collator coll = Collator.getInstance(new Locale("tr"));
            // At primary strength only base-letter differences count, so names that differ only in
            // case or other lesser differences compare as equal.
            coll.setStrength(Collator.PRIMARY);
            return coll.compare(o1.getName(), o2.getName());
        }
    };

    public static Comparator<Station> DESCENDING = new Comparator<Station>() {
        @Override
        public int compare(Station o1, Station o2) {
            // The reverse of ASCENDING, with the same Turkish collation.
            return ASCENDING.compare(o2, o1);
        }
    };

}
