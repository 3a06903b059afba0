package com.velrodor.sdk.market.entity;

import com.velrodor.sdk.market.StockItem;

/** A stock of a stock list: its key (setCode and code), its name and its quote. */
public class StockInfo2 {
    public int setCode;
    public String code;
    public String name;
    public StockItem quote;
}
