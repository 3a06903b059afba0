package com.velrodor.sdk.market.data;

/** A stock key (setCode and code) of a market's code table. */
public class MarketCodeData {

    public int setCode;
    public String code;
}
