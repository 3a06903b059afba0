package com.velrodor.sdk.market.data;

/** One price level of the order queue: side (1 buy), price, volume, number of orders and their sizes. */
public class OrderQueueItem {

    public int type;
    public double price;
    public long volume;
    public int num;
    public long[] orders;
}
