package com.velrodor.market.l2.model;

/** A stock of the Level-2 fund list: its main net amount and the two fund ratios (in percent). */
public class FundItem extends MarketL2StockItem {
    public double netAmount;
    public double firstRatio;
    public double secondRatio;
}
