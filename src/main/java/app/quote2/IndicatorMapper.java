/*
 * Converts a string-keyed map of doubles into the two indicator holders of GameState, reading each
 * field by a fixed key through MapValues. A key that is missing, or whose value is null, falls
 * back to 0.0 for a value or false for a flag. The map is only read, and each call returns a new
 * object, or null when there is no input.
 */
package app.quote2;

import model2.GameState;

import java.util.Map;

public class IndicatorMapper {
    public static GameState.FlagsAndValues toFlagIndicators(Map<String, Double> indicators) {
        // Null and an empty map both return null, not an object full of defaults, so callers must
        // check for null.
        if (indicators == null || indicators.isEmpty()) return null;
        GameState.FlagsAndValues flagIndicators = new GameState.FlagsAndValues();
        // A flag is true when the value, truncated to int, is non-zero, so 1.0 gives true but 0.7
        // truncates to 0 and gives false, as does a missing key.
        flagIndicators.flag1 = MapValues.getIntByKey(indicators, "BD1") != 0;
        flagIndicators.flag2 = MapValues.getIntByKey(indicators, "BD5") != 0;
        flagIndicators.flag3 = MapValues.getIntByKey(indicators, "BD15") != 0;
        // Missing keys give 0.0, so a real 0.0 and an absent key cannot be told apart here.
        flagIndicators.value1 = MapValues.getDoubleByKey(indicators, "SZSL");
        flagIndicators.value2 = MapValues.getDoubleByKey(indicators, "CP");
        return flagIndicators;
    }

    public static GameState.SeventeenStats toPriceIndicators(Map<String, Double> indicators) {
        if (indicators == null || indicators.isEmpty()) return null;
        GameState.SeventeenStats priceIndicators = new GameState.SeventeenStats();
        // The fifteen "M" keys fill value1 to value15 in the order listed, so value1 comes from
        // "M5" and value15 from "M528".
        priceIndicators.value1 = MapValues.getDoubleByKey(indicators, "M5");
        priceIndicators.value2 = MapValues.getDoubleByKey(indicators, "M7");
        priceIndicators.value3 = MapValues.getDoubleByKey(indicators, "M8");
        priceIndicators.value4 = MapValues.getDoubleByKey(indicators, "M11");
        priceIndicators.value5 = MapValues.getDoubleByKey(indicators, "M20");
        priceIndicators.value6 = MapValues.getDoubleByKey(indicators, "M40");
        priceIndicators.value7 = MapValues.getDoubleByKey(indicators, "M44");
        priceIndicators.value8 = MapValues.getDoubleByKey(indicators, "M75");
        priceIndicators.value9 = MapValues.getDoubleByKey(indicators, "M80");
        priceIndicators.value10 = MapValues.getDoubleByKey(indicators, "M88");
        priceIndicators.value11 = MapValues.getDoubleByKey(indicators, "M89");
        priceIndicators.value12 = MapValues.getDoubleByKey(indicators, "M165");
        priceIndicators.value13 = MapValues.getDoubleByKey(indicators, "M176");
        priceIndicators.value14 = MapValues.getDoubleByKey(indicators, "M240");
        priceIndicators.value15 = MapValues.getDoubleByKey(indicators, "M528");
        priceIndicators.flag1 = MapValues.getIntByKey(indicators, "BLVF") != 0;
        // The same "SZSL" key that feeds value1 of the flag holder fills value16 here.
        priceIndicators.value16 = MapValues.getDoubleByKey(indicators, "SZSL");
        return priceIndicators;
    }
}
