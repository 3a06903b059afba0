/*
 * Holds primitive ints, three maps, a few strings and one field for each of many nested row
 * holders. A new Profile2 has zero ints, non-null title and summary, and null nickname, maps and
 * holder fields, so callers build and attach each holder they need. The holders mix boxed Double
 * fields, which start null, with primitive fields that start at 0, 0.0 or false. Rank is the type
 * of four fields and Stat of five.
 */
package model2;

import java.util.Map;

public final class Profile2 {
    public int score;
    /**
     * metrics and values are separate String-to-Double maps that start null; get on an absent key
     * returns null, so unboxing it directly throws NullPointerException.
     */
    public Map<String, Double> metrics;

    public int id = 0;
    public int sizeX = 0;
    public int market = 0;

    public String title = "";

    public String summary = "";
    /**
     * No initializer, so nickname starts null while title and summary above start non-null.
     */
    public String nickname;

    /**
     * The only map here with String values; it starts null like the others.
     */
    public Map<String, String> labels;

    public int index;

    public Map<String, Double> values;

    public int kind = 0;

    /**
     * Header through Frame are each reached through one Profile2 field whose name usually differs
     * from the type: Flags via bounds, Label via origin, Spacing via offset.
     */
    public static final class Header {
        public int type;
        public Double riseNextDay;
        public Double rise;
        public Double price;
        public int time;

        public int value1 = 0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        /**
         * A byte, so it holds only -128 through 127; a cast of 200 into it stores -56.
         */
        public byte value5 = 0;
    }

    public Header header = null;

    public static final class Flags {
        public Double rangeRise;
        public int days;
        public Double signalPrice;
        public int holdDays;
        public boolean sell;
        public boolean buy;
        /**
         * out and in are separate from sell and buy and from each other, so any mix of the four
         * can be set.
         */
        public boolean out;
        public boolean in;
        public int date;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
        public boolean flag4 = false;
        public int value1 = 0;
        public int value2 = 0;
        public double value3 = 0.0;
        public int value4 = 0;
        public double value5 = 0.0;
    }

    public Flags bounds = null;

    /**
     * Inside Profile2 this nested Label shadows the top-level model2.Label, so a bare Label here
     * means this class and the constructor-bearing one needs its full name.
     */
    public static final class Label {
        public String tag;
        public int type;
        public Double price;
        public Double rise;

        public int value1 = 0;

        public String text1;

        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public Label origin = null;

    public static final class Spacing {
        public Double xg;
        /**
         * qd and xl are primitive ints starting at 0, while xg, rise and price are boxed and start
         * null.
         */
        public int qd;
        public int xl;
        public Double rise;
        public Double price;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public int value3 = 0;
        public int value4 = 0;
        public double value5 = 0.0;
    }

    public Spacing offset = null;

    public static final class Extent {
        public Double shzb;
        public Double zlzb;
        public Double zjqd;
        public Double rise;
        public Double price;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public Extent grid = null;

    public static final class Toggles {
        public int tjzl;
        public int tjnl;
        public int cjqd;
        public int tjsd;
        public int count;
        public int time;
        public int kind;
        public Double rise;
        public Double price;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public int value3 = 0;
        public int value4 = 0;
        public int value5 = 0;
        public int value6 = 0;
        public int value7 = 0;
        public int value8 = 0;
        public int value9 = 0;
    }

    public Toggles rules = null;

    public static final class Range {
        public int type;
        /**
         * ratio is a primitive double, while rise, high and priceYesterday are boxed, so only
         * those three can be null.
         */
        public double ratio;
        public int count;
        public Double rise;
        public Double high;
        public Double priceYesterday;
        public int time;

        public int value1 = 0;
        public int value2 = 0;

        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;

        public int value7 = 0;
    }

    public Range schedule = null;

    /**
     * Shadows the top-level model2.Pair within Profile2, the same way the nested Label does.
     */
    public static final class Pair {
        public Double riseMax;
        public Double rise;
        public Double price;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public Pair options = null;

    /**
     * Same fields as the nested Pair but a separate type, so values move between them only by
     * copying each field.
     */
    public static final class Triple {
        public Double riseMax;
        public Double rise;
        public Double price;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public Triple limits = null;

    public static final class Pivot {
        public Double maxRise5Days;
        public Double signalPrice;
        public int poolType;

        public double value1 = 0.0;
        public double value2 = 0.0;

        public int value3 = 0;
    }

    public Pivot geometry = null;

    public static final class Counter {
        public int date;

        public int value1 = 0;
    }

    public Counter palette = null;

    public static final class Trio {
        public Double maxRise5Days;
        public Double buyPrice;
        public Double rise;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public Trio layout = null;

    public static final class Quad {
        /** Catch page row fields (market/trend CatchFragment). */
        public double amount;
        public int index;
        public Double rangeRise;
        public Double signalPrice;
        public int holdDays;
        public int date;

        public int value1 = 0;
        public int value2 = 0;

        public double value3 = 0.0;
        public double value4 = 0.0;
        /**
         * code and value have no initializer but, as primitive doubles, still read 0.0.
         */
        public double code;
        public double value;
    }

    public Quad style = null;

    public static final class Bits {
        /** Fuel page row fields (market/trend CatchFragment). */
        public double amount;
        public int index;
        public double riseRatio;
        public int rank;
        public int upCount;
        public int downCount;
        public int flatCount;
        public int days;
        /**
         * Carries both a sell and buy pair and an out and in pair; the four booleans are
         * independent and all start false.
         */
        public boolean sell;
        public boolean buy;
        public int tag;
        public Double htb;
        public Double gjb;
        public Double rangeRise;
        public Double signalPrice;
        public int holdDays;
        public boolean out;
        public boolean in;
        public int date;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
        public boolean flag4 = false;
        public int value1 = 0;
        public int value2 = 0;
        public double value3 = 0.0;
        public int value4 = 0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public int value8 = 0;
        public double code;
        /**
         * No initializer, so name starts null, unlike Tagged.text1.
         */
        public String name;
        public double value;
    }

    public Bits theme = null;

    public static final class Tagged {
        public String tag;
        public Double maxRise5Days;
        public Double buyPrice;
        public int date;

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;

        public String text1 = "";
    }

    public Tagged panel = null;

    public static final class Block {
        public Double maxRise10Days;
        /**
         * factorTags and entries are two separate Integer-to-String maps, each null until
         * assigned.
         */
        public Map<Integer, String> factorTags;
        public boolean neither;
        public boolean outFlag;
        public boolean inFlag;
        public Double turnover;
        public Double closePrice;
        public Double changePct;
        public Double holdZdf;
        public Double rise50Days;
        public Double rise20Days;
        public Double rise10Days;
        public Double rise5Days;
        public Double rangeRise;
        public int holdDays;
        public Double riseAfterPick;
        public Double signalPrice;
        public int date;

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;

        public int value7 = 0;

        public double value8 = 0.0;
        public double value9 = 0.0;
        public double value10 = 0.0;
        public double value11 = 0.0;
        public double value12 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;

        public double value13 = 0.0;
        public double value14 = 0.0;
        public Map<Integer, String> entries;
        /**
         * rawRate and rate are stored side by side; neither is computed from the other here.
         */
        public double rawRate;
        public double rate;
    }

    public Block frame = null;

    public static final class Slot {
        public int holdDays;
        public Double rise;
        public Double riseMax;

        public double value1 = 0.0;
        public double value2 = 0.0;
        public int value3 = 0;
    }

    public Slot border = null;

    public static final class Panel {
        public int days;
        public boolean sell;
        public boolean buy;
        public boolean out;
        public boolean in;
        public Double rangeRise;
        public Double signalPrice;
        public int holdDays;
        public int date;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
        public boolean flag4 = false;

        public int value1 = 0;
        public int value2 = 0;
        public int value3 = 0;

        public double value4 = 0.0;
        public double value5 = 0.0;
        public double code;
        public double value;
    }

    public Panel margin = null;

    public static final class Frame {
        public Double holdZdf;
        /**
         * holdDays and date are ints reading 0, while holdZdf and rangeRise start null.
         */
        public int holdDays;
        public Double rangeRise;
        public int date;

        public int value1 = 0;
        public double value2 = 0.0;

        public int value3 = 0;
        public double value4 = 0.0;
        public double code;
        public double value;
    }

    /**
     * Has no explicit initializer, unlike the holder fields above, but as an object reference it
     * still starts null.
     */
    public Frame extras;

    /** The record-list page's rank columns (market/trend StockListFragment2), one per list type. */
    public static final class Rank {
        public int highDays;
        public double changeRatio;
        public int streakDays;
    }

    /**
     * Four separate references, all null at creation; giving them one shared Rank instance would
     * make a write through one field visible through the others.
     */
    public Rank boardRank;
    public Rank hsRank;
    public Rank aShareRank;
    public Rank usRank;

    /** The record-board page's columns (market/trend StockListFragment3), one per list type. */
    public static final class Stat {
        public int primaryCount;
        public int secondaryCount;
        public double changeRatio;
        public double extraRatio;
    }

    /**
     * Five Stat references, null at creation; as with the Rank fields, each needs its own instance
     * to keep the list types apart.
     */
    public Stat rankStat;
    public Stat periodStat;
    public Stat tradeStat;
    public Stat moveStat;
    public Stat blockStat;
}
