/*
 * Holds two maps from long keys to Bar records for one code and market: changes, typed as Map, and
 * bars, a HashMap, both starting null; each Bar carries issue and bonus figures beside price,
 * volume and turnover values.
 */
package model2;

import java.util.Map;

import java.util.HashMap;

public class Indicator {
    public Map<Long, Indicator.Bar> changes;
    public String code;
    public int market;
    public static final class Bar {
        public long date;
        public double issueShares;
        public double issuePrice;
        public double allotPrice;
        public double allotRatio;
        public double capitalShares;
        public double bonusShares;
        public double cashBonus;
        public long time = 0L;
        public double open = 0.0, high = 0.0, low = 0.0, close = 0.0, volume = 0.0, amount = 0.0, turnover = 0.0;

    }

    public int id = 0;
    public String name = "";
    public HashMap<Long, Bar> bars = null;
}
