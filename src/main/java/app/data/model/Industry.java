/*
 * Three-level data holder: a code, name and rate with a list of Stock entries, each carrying
 * prices, a suspension flag and a list of labelled Quote values.
 */
package app.data.model;

import java.util.List;

/**
 * 行业数据
 */
public class Industry {

    public int code;
    public String name;
    public double rate;
    public List<Stock> children;

    public static class Stock {
        public int code;
        public String name;
        public String symbol;
        public boolean suspended;
        public double low;
        public double high;
        public double open;
        public List<Quote> quotes;

        public static class Quote {
            public int code;
            public String label;
            public double value;
        }
    }
}
