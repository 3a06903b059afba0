package com.velrodor.sdk.market.data;

/** One bar of a K-line: its date (yyyyMMdd), prices, volume and amount. */
public class KLineData {

    public int date;
    public double open;
    public double high;
    public double low;
    public double close;
    public long volume;
    public double amount;
}
