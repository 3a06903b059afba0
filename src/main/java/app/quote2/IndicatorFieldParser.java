package app.quote2;

import java.util.HashMap;
import java.util.Map;

/** The named values of an indicator row (daily or minute), kept apart from the decoded answer. */
public final class IndicatorFieldParser {

    private IndicatorFieldParser() {
    }

    public static Map<String, Double> parseFields(Map<String, Double> fields) {
        return fields != null ? new HashMap<>(fields) : new HashMap<String, Double>();
    }

    public static Map<String, Double> parseMinuteFields(Map<String, Double> fields) {
        return parseFields(fields);
    }
}
