package app.quote2;

import model2.GameState;

import java.util.Map;

public class IndicatorMapper {
    /**
     * A null or empty map returns null, not an object of zeros, so callers must handle null.
     */
    public static GameState.FlagsAndValues toFlagIndicators(Map<String, Double> indicators) {
        if (indicators == null || indicators.isEmpty()) return null;
        GameState.FlagsAndValues flagIndicators = new GameState.FlagsAndValues();
        // A flag is true when the value truncates to a nonzero int. So 0.5 reads as false, as does
        // a missing key.
        flagIndicators.bd1 = MapValues.getIntByKey(indicators, "BD1") != 0;
        flagIndicators.bd5 = MapValues.getIntByKey(indicators, "BD5") != 0;
        flagIndicators.bd15 = MapValues.getIntByKey(indicators, "BD15") != 0;
        // Missing doubles come back as 0.0, which cannot be told apart from a real zero.
        flagIndicators.szsl = MapValues.getDoubleByKey(indicators, "SZSL");
        flagIndicators.cp = MapValues.getDoubleByKey(indicators, "CP");
        return flagIndicators;
    }

    /**
     * Same null contract as toFlagIndicators. SZSL is read into both result types from the same
     * key.
     */
    public static GameState.SeventeenStats toPriceIndicators(Map<String, Double> indicators) {
        if (indicators == null || indicators.isEmpty()) return null;
        GameState.SeventeenStats priceIndicators = new GameState.SeventeenStats();
        priceIndicators.m5 = MapValues.getDoubleByKey(indicators, "M5");
        priceIndicators.m7 = MapValues.getDoubleByKey(indicators, "M7");
        priceIndicators.m8 = MapValues.getDoubleByKey(indicators, "M8");
        priceIndicators.m11 = MapValues.getDoubleByKey(indicators, "M11");
        priceIndicators.m20 = MapValues.getDoubleByKey(indicators, "M20");
        priceIndicators.m40 = MapValues.getDoubleByKey(indicators, "M40");
        priceIndicators.m44 = MapValues.getDoubleByKey(indicators, "M44");
        priceIndicators.m75 = MapValues.getDoubleByKey(indicators, "M75");
        priceIndicators.m80 = MapValues.getDoubleByKey(indicators, "M80");
        priceIndicators.m88 = MapValues.getDoubleByKey(indicators, "M88");
        priceIndicators.m89 = MapValues.getDoubleByKey(indicators, "M89");
        priceIndicators.m165 = MapValues.getDoubleByKey(indicators, "M165");
        priceIndicators.m176 = MapValues.getDoubleByKey(indicators, "M176");
        priceIndicators.m240 = MapValues.getDoubleByKey(indicators, "M240");
        priceIndicators.m528 = MapValues.getDoubleByKey(indicators, "M528");
        priceIndicators.blvf = MapValues.getIntByKey(indicators, "BLVF") != 0;
        priceIndicators.szsl = MapValues.getDoubleByKey(indicators, "SZSL");
        return priceIndicators;
    }
}
