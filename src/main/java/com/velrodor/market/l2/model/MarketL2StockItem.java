package com.velrodor.market.l2.model;

import com.velrodor.sdk.market.StockItem;

/**
 * A stock of a Level-2 list: its market and code from the list, and the quote fields that
 * {@link #setStockData} copies in from the stock's quote.
 */
public class MarketL2StockItem {
    public int setCode;
    public String code;
    public String name;
    public int precise = 2;
    public double nowPrice;
    public double change;
    public double changeValue;
    public double changeRatio;

    public void setStockData(StockItem item) {
        if (item == null) {
            return;
        }
        name = item.name;
        precise = item.precision;
        nowPrice = item.nowPrice;
        change = item.change;
        changeValue = item.changeValue;
        changeRatio = item.changeRatio;
    }
}
