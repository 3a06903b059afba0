package com.velrodor.sdk.quote.data;

/** A stock of the Level-2 tractor (and top-level) list: its quote and the buy and sell orders. */
public class TractorItem {
    public int setCode;
    public String code;
    public String name;
    public double nowPrice;
    public double changeRatio;
    public Info buyInfo = new Info();
    public Info sellInfo = new Info();

    /** How many orders, their volume and their amount. */
    public static class Info {
        public int count;
        public long volume;
        public double amount;
    }
}
