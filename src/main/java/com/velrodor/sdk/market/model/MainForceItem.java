package com.velrodor.sdk.market.model;

/** A stock of the Level-2 main-force list: its quote and the main force's buy and sell orders. */
public class MainForceItem {
    public int setCode;
    public String code;
    public String name;
    public double nowPrice;
    public double changeRatio;
    public Stats buyStats = new Stats();
    public Stats sellStats = new Stats();

    /** How many main-force orders, and their amount. */
    public static class Stats {
        public int count;
        public double amount;
    }
}
