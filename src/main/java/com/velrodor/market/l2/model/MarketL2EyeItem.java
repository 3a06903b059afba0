package com.velrodor.market.l2.model;

/** A stock of the Level-2 eye list: the count and volume of the big orders seen and their rate. */
public class MarketL2EyeItem extends MarketL2StockItem {
    public int count;
    public double volume;
    public double rate;
}
