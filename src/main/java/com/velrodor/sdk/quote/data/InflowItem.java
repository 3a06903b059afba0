package com.velrodor.sdk.quote.data;

import com.velrodor.sdk.market.data.MoneyFlowItem;

/** A stock of the capital inflow list: its quote and the net inflow of main, big, mid and small orders. */
public class InflowItem {

    public int setCode;
    public String code;
    public String name;
    public double nowPrice;
    public double change;
    public double changeRatio;
    public MoneyFlowItem.Flow mainFlow;
    public MoneyFlowItem.Flow bigFlow;
    public MoneyFlowItem.Flow midFlow;
    public MoneyFlowItem.Flow smallFlow;
}
