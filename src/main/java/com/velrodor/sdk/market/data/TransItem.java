package com.velrodor.sdk.market.data;

/**
 * One trade (逐笔成交) of a stock: the time (HHmmss), the price and the volume of the deal, and
 * whether it was a buy (1), a sell (2) or neither (0).
 */
public class TransItem {
    public int time;
    public double price;
    public long volume;
    public int direction;
}
