package com.velrodor.sdk.market.data;

/** A stock of the money-flow list with its main-force net inflow over 1, 3, 5 and 10 days. */
public class MoneyFlowItem {

    public int setCode;
    public String code;
    public String name;
    public double nowPrice;
    public double change;
    public double changeRatio;
    public Flow todayFlow;
    public Flow threeDayFlow;
    public Flow fiveDayFlow;
    public Flow tenDayFlow;

    public static class Flow {
        public double netIn;
        public double netRatio;
    }
}
