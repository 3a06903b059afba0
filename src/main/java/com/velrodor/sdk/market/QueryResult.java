/*
 * Holds the outcome of one market query as an immutable code, a cache flag, one list and one data
 * object. Code 0 means success, and any other code is a failure such as QuoteMonitor.CODE_FAILED.
 * All list getters return the same stored list, and all object getters return the same data
 * object. Each getter is only a typed view, so the caller must ask for the element type the
 * producing query put in.
 */
package com.velrodor.sdk.market;

import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.data.TrendData;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to one market query: whether it succeeded (code 0), whether it came from the cache,
 * and the one list or object the query fills. Each screen reads that list under the name of what
 * it asked for (stocks, K-lines, minutes, ticks ...).
 */
public class QueryResult {

    private final int code;
    private final boolean cache;
    private final List<?> list;
    private final Object data;

    public QueryResult(int code, boolean cache, List<?> list, Object data) {
        this.code = code;
        this.cache = cache;
        // A null list is replaced with an empty one, so every list getter, including those on
        // failures, returns a non-null list.
        this.list = list != null ? list : new ArrayList<>();
        this.data = data;
    }

    /** A failed query with the given (non-zero) code. */
    public static QueryResult failure(int code) {
        // A failure carries an empty list and null data, so only the code tells what went wrong.
        return new QueryResult(code, false, null, null);
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        // Only 0 counts as success, so any non-zero code, negative or positive, is a failure.
        return code == 0;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }

    public boolean isCache() {
        return cache;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> list() {
        return (List<T>) list;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // The type is inferred at the call site and not checked here, so asking for the wrong type
        // fails where the value is assigned.
        return (T) data;
    }

    public List<StockItem> getItems() {
        // Every list getter from here on returns this same list object, so changes made through
        // one are seen through all of them.
        return list();
    }

    public List<StockItem> getStockList() {
        return list();
    }

    public List<StockItem> getStocks() {
        return list();
    }

    public <T> List<T> getStockDataList() {
        return list();
    }

    public <T> List<T> getDataList() {
        return list();
    }

    public <T> List<T> getIndexList() {
        return list();
    }

    public <T> List<T> getBlockList() {
        return list();
    }

    public <T> List<T> getStockInfoList() {
        return list();
    }

    public <T> List<T> getKLineList() {
        return list();
    }

    public List<MinuteData> getMinuteList() {
        return list();
    }

    public List<MinuteData> getMinuteDataList() {
        return list();
    }

    public <T> List<T> getTickList() {
        return list();
    }

    public <T> List<T> getTransList() {
        return list();
    }

    public <T> List<T> getOrderQueueList() {
        return list();
    }

    public <T> List<T> getDDEList() {
        return list();
    }

    public <T> List<T> getMoneyFlowList() {
        return list();
    }

    public <T> List<T> getInflowDataList() {
        return list();
    }

    public <T> List<T> getTractorDataList() {
        return list();
    }

    public <T> List<T> getFlashItems() {
        return list();
    }

    public <T> T getFlashTags() {
        // Every object getter returns the same data field, so a result carries at most one such
        // object, whatever name it is read by.
        return getData();
    }

    public TrendData getTrendData() {
        return getData();
    }

    public <T> T getMoneyFlow() {
        return getData();
    }

    public <T> T getRzrqData() {
        return getData();
    }

    public <T> T getDpfxInfo() {
        return getData();
    }

    public <T> T getSubjectChangeData() {
        return getData();
    }

    public <T> T getThemeData() {
        return getData();
    }
}
