/*
 * Holds the mutable parameters of a market query: the stocks, as set code and code pairs, plus
 * ints and flags for kind, sort, length, dates and paging. Callers fill it through setters, and
 * each query reads only the fields it needs. For example, QueryClient reads queryType and the
 * first stock, QueryHelper reads type and count, and MarketApi reads the first stock. Several
 * setters are alternative names that write the same field, so the last call among them wins.
 */
package com.velrodor.sdk.market;

import java.util.ArrayList;
import java.util.List;

/**
 * What a market query asks for: the stocks (setCode and code), the kind of list, its order and
 * length, and the flags of the monitor (realtime repeats the query while subscribed).
 */
public class QueryRequest {

    /**
     * Stocks keep insertion order and duplicates. Queries that use a single stock take the first
     * one added.
     */
    private final List<StockItem> stocks = new ArrayList<>();
    private int type;
    private int queryType;
    private int queryMode;
    private int stockType;
    private int sortColumn;
    private int sortOrder;
    private int count;
    private int date;
    private int dateType;
    private int kLineType;
    private int trendType;
    private int startNo;
    private int days;
    private boolean realtime;
    private boolean adjust;
    private boolean blockOnly;
    private boolean related;
    private boolean simpleData;
    private boolean extendedData;

    public QueryRequest() {
    }

    /** A request for one stock; a null code asks for no particular stock (a whole list). */
    public QueryRequest(int setCode, String code) {
        if (code != null) {
            addStock(setCode, code);
        }
    }

    /**
     * No check is made for a null code or a duplicate here, unlike the two-argument constructor,
     * which skips a null code.
     */
    public void addStock(int setCode, String code) {
        stocks.add(new StockItem(setCode, code));
    }

    public List<StockItem> getStocks() {
        // Returns the live internal list, not a copy, so adding or removing through it changes
        // size() and what later queries see.
        return stocks;
    }

    public int size() {
        // Queries treat 0 as an invalid request: MarketApi and QueryClient fail at once without a
        // network call.
        return stocks.size();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryMode(int queryMode) {
        this.queryMode = queryMode;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public void setSortColumn(int sortColumn) {
        this.sortColumn = sortColumn;
    }

    /** The same column as setSortColumn. */
    public void setSortField(int sortField) {
        // Both names write sortColumn, so calling setSortColumn(3) and then setSortField(5) leaves
        // 5.
        this.sortColumn = sortField;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** The same order as setSortOrder. */
    public void setSortType(int sortType) {
        this.sortOrder = sortType;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setCount(int count) {
        // setCount, setWantNum, setWantCount and setMaxCount all write this field. For example,
        // setWantNum(20) followed by setMaxCount(50) makes getCount return 50.
        this.count = count;
    }

    /** The same count as setCount. */
    public void setWantNum(int wantNum) {
        this.count = wantNum;
    }

    /** The same count as setCount. */
    public void setWantCount(int wantCount) {
        this.count = wantCount;
    }

    /** The same count as setCount. */
    public void setMaxCount(int maxCount) {
        this.count = maxCount;
    }

    public int getCount() {
        return count;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setKLineType(int kLineType) {
        this.kLineType = kLineType;
    }

    public void setTrendType(int trendType) {
        this.trendType = trendType;
    }

    public int getTrendType() {
        return trendType;
    }

    public void setStartNo(int startNo) {
        this.startNo = startNo;
    }

    public int getStartNo() {
        return startNo;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    public void setRealtime(boolean realtime) {
        // The one-shot helpers stop their monitor after the first result regardless of this flag,
        // so it only has lasting effect when the monitor is used directly.
        this.realtime = realtime;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
    }

    public void setBlockOnly(boolean blockOnly) {
        this.blockOnly = blockOnly;
    }

    public void setRelated(boolean related) {
        this.related = related;
    }

    public void setSimpleData(boolean simpleData) {
        this.simpleData = simpleData;
    }

    public void setExtendedData(boolean extendedData) {
        this.extendedData = extendedData;
    }
}
