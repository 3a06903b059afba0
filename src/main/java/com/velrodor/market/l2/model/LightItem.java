package com.velrodor.market.l2.model;

/**
 * A stock of the Level-2 signal-light list: the signal's time text, warning type (1 the first
 * kind of warning), how often it fired, and the four star ratings.
 */
public class LightItem extends MarketL2StockItem {
    public String signalTime;
    public int warningType;
    public int signalCount;
    public int firstStarNumber;
    public int secondStarNumber;
    public int thirdStarNumber;
    public int fourthStarNumber;
}
