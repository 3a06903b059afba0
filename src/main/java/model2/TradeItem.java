package model2;

import java.util.List;

/**
 * One level interval of the time-sharing level K-line: its date range and the stocks that hit it.
 */
public class TradeItem {
    public int beginDate;
    public int endDate;
    public int startRank;
    public int endRank;
    public List<TsLevelHit> hits;

    public static final class TsLevelHit {
        public short market;
        public String code;
        public String name;
        public int hitCount;
        public String hitCountText;
        public String dzjdLatest;
    }
}
