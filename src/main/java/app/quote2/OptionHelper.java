/*
 * Orders an option chain in place: month groups by their key compared as text, then each group's
 * rows by ascending strike price.
 */
package app.quote2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model2.OptionGroup;

/** Order of the option chain: months by their key, and each month's rows by strike price. */
public final class OptionHelper {

    private OptionHelper() {
    }

    public static List<OptionGroup> sortGroups(List<OptionGroup> groups) {
        Collections.sort(groups, new Comparator<OptionGroup>() {
            @Override
            public int compare(OptionGroup a, OptionGroup b) {
                // Compared as text, so a key of 10 sorts before 9.
                return String.valueOf(a.monthKey).compareTo(String.valueOf(b.monthKey));
            }
        });
        for (OptionGroup group : groups) {
            // A group with no rows is left as it is.
            if (group.rows != null) {
                Collections.sort(group.rows, new Comparator<OptionGroup.Row>() {
                    @Override
                    public int compare(OptionGroup.Row a, OptionGroup.Row b) {
                        return Double.compare(a.strikePrice, b.strikePrice);
                    }
                });
            }
        }
        // The same list that was passed in, now sorted.
        return groups;
    }
}
