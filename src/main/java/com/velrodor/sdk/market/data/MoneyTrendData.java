package com.velrodor.sdk.market.data;

/** One point of a stock's money-flow trend: the time (hhmm of the day, or yyyyMMdd of a day) and the flows up to it. */
public class MoneyTrendData extends StockListData {

    public int time;
    public MoneyFlowData flow;
}
