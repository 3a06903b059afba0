package com.velrodor.sdk.market.data;

/**
 * One tick (分笔) of a stock: the time (HHmmss), the price and the volume traded at it, and
 * whether it was a buy (1), a sell (2) or neither (0).
 */
public class TickItem {
    public int time;
    public double price;
    public long volume;
    public int direction;
}
