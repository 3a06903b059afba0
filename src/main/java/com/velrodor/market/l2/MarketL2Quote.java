package com.velrodor.market.l2;

import androidx.collection.LongSparseArray;

import com.velrodor.market.l2.model.FundItem;
import com.velrodor.market.l2.model.LightItem;
import com.velrodor.market.l2.model.StockQuote;

import java.util.Map;

/**
 * One answer of the Level-2 servant (see MarketL2DataLoader): whether it succeeded and whether its
 * list is kept (cache: the lists take it as new data), and the stocks it lists keyed by code (eye, fund or light list), or for a strategy
 * the lists of all its tab types keyed by type.
 */
public class MarketL2Quote {
    private final boolean success;
    private final boolean cache;
    private Map<String, ?> dataMap;
    private LongSparseArray<Map<String, StockQuote>> dataArray;

    public MarketL2Quote(boolean success, boolean cache) {
        this.success = success;
        this.cache = cache;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCache() {
        return cache;
    }

    public void setDataMap(Map<String, ?> dataMap) {
        this.dataMap = dataMap;
    }

    public void setDataArray(LongSparseArray<Map<String, StockQuote>> dataArray) {
        this.dataArray = dataArray;
    }

    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getDataMap() {
        return (Map<String, T>) dataMap;
    }

    public Map<String, FundItem> getFundStocks() {
        return getDataMap();
    }

    public Map<String, LightItem> getLightStocks() {
        return getDataMap();
    }

    public LongSparseArray<Map<String, StockQuote>> getDataArray() {
        return dataArray;
    }
}
