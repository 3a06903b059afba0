package com.velrodor.market.l2.model;

import android.util.SparseIntArray;

/**
 * A stock of a Level-2 strategy list: the signal's name and time, the change since the signal
 * (-1 when there is none) and, per strategy tab type, the signal's status (2 established).
 */
public class StockQuote extends MarketL2StockItem {
    public String signalName;
    public String signalTime;
    public double extraChangeRatio = -1;
    public final SparseIntArray statusMap = new SparseIntArray();

    public int getStatus(int type) {
        return statusMap.get(type);
    }
}
