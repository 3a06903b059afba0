package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Collection helpers. */
public final class ListUtils {

    private ListUtils() {
    }

    /** A copy of the collection, safe to walk while the original changes. */
    public static <T> List<T> snapshot(Collection<T> items) {
        return new ArrayList<>(items);
    }
}
