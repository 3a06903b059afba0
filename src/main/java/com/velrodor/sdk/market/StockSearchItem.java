package com.velrodor.sdk.market;

/** A stock found by the keyword search, with how the keyword matched it. */
public class StockSearchItem extends StockItem {

    /** null for an item that was not found by a keyword (a history entry). */
    public MatchData matchData;

    public StockSearchItem() {
    }

    public StockSearchItem(int setCode, String code) {
        super(setCode, code);
    }

    /** What matched: matchType 0 the code, 1 the name, 2 the pinyin initials; score the percent covered. */
    public static class MatchData {
        public int matchType;
        public int score;
        public int matchIndex;
        public String code;
        public String name;
    }
}
