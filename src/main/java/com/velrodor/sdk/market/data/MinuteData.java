package com.velrodor.sdk.market.data;

/** One day of a stock's minute trend: the date (yyyyMMdd) and its points, oldest first. */
public class MinuteData {

    public int date;
    public Point[] points;

    public static class Point {
        public int time;
        public double price;
        public double avgPrice;
        public long volume;
    }
}
