/*
 * Orders AppBean objects by ascending sortOrder, returning 0 for equal values. Arguments of any
 * other type fail the cast.
 */
package unnamed;

import java.util.Comparator;

public class SortKeyComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        AppBean app1 = (AppBean) first;
        AppBean app2 = (AppBean) second;

        if (app1.sortOrder < app2.sortOrder) {
            return -1;
        }

        if (app1.sortOrder > app2.sortOrder) {
            return 1;
        }

        return 0;
    }
}
