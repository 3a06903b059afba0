package com.velrodor.sdk.market.data;

/** One day's value of an indicator the quote servant computes. */
public class IndexData extends TickData {

    /** yyyyMMdd */
    public int date;
    public double value;
}
