package stocklist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock list helpers of the watchlist pages.
 */
public final class StockListHelper {

    private StockListHelper() {
    }

    /** The first {@code max} items of the list, in order; null for a null list. */
    public static <T> List<T> limitItems(Context context, List<T> items, int max) {
        if (items == null) {
            return null;
        }
        return new ArrayList<>(items.subList(0, Math.min(max, items.size())));
    }
}
