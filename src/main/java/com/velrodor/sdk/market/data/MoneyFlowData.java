package com.velrodor.sdk.market.data;

/** A stock's inflow and outflow of the day by order size. */
public class MoneyFlowData {

    public double superIn;
    public double superOut;
    public double bigIn;
    public double bigOut;
    public double midIn;
    public double midOut;
    public double smallIn;
    public double smallOut;
}
