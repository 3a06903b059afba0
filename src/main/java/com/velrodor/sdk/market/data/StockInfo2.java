package com.velrodor.sdk.market.data;

/** A stock of a pool with the date it entered and its pool status. */
public class StockInfo2 {

    public int market;
    public String code;
    public String name;
    public int date;
    public Extra extra;

    public static class Extra {
        public int type;
        public int status;
        public double ratio;
    }
}
