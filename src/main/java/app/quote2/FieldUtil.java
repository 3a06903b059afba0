package app.quote2;

import java.util.Map;

/** Reads one named value of an indicator row's field map. */
public final class FieldUtil {

    private FieldUtil() {
    }

    /** The value under key, or 0 when the map or the key is missing. */
    public static double getValue(Map<String, Double> fields, String key) {
        Double value = fields != null ? fields.get(key) : null;
        return value != null ? value : 0;
    }
}
