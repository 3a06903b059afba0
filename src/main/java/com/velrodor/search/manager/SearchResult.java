package com.velrodor.search.manager;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.market.data.StockData;

import search.result.AdviserInfo;
import search.result.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result, holding stocks, keywords, news and grouped items.
 */
public class SearchResult implements Cloneable {
    // Whether every merged search result is valid.
    public boolean allValid = true;
    // Stocks.
    public List<StockData> stocks;
    // Keywords
    public List<String> keywords;

    // The news count
    public int newsCount;
    // The news items
    public List<AdviserInfo> news;

    // The req type
    private List<UPSearchRequest.ReqType> reqTypes;

    // The grouped type with list
    private SparseArray<List<SearchItem>> groupedItems;
    // The grouped counts
    private SparseIntArray groupedCounts;

    /**
     * Constructor
     */
    public SearchResult() {

    }

    /**
     * Add the search result type
     *
     * @param type type
     */
    public void addReqType(UPSearchRequest.ReqType type) {
        if (reqTypes == null) {
            reqTypes = new ArrayList<>(2);
        }
        reqTypes.add(type);
    }

    /**
     * Copy data from other
     *
     * @param other other
     */
    public void mergeFrom(SearchResult other) {
        if (other != null) {
            if (other.stocks != null) {
                stocks = other.stocks;
            }
            allValid = allValid & other.allValid;
            if (other.news != null) {
                news = other.news;
                newsCount = other.newsCount;
            }
            if (other.groupedItems != null) {
                groupedItems = other.groupedItems;
                groupedCounts = other.groupedCounts;
            }
        }
    }

    /**
     * Copy data from other, leaving out stocks and news that mention bitcoin
     *
     * @param other other
     */
    public void copyFilteredFrom(SearchResult other) {
        if (other != null) {
            if (other.stocks != null) {
                stocks = new ArrayList<>();
                for (StockData stock : other.stocks) {
                    if (!TextUtils.isEmpty(stock.name) && !stock.name.contains("比特币")) {
                        stocks.add(stock);
                    }
                }
            }
            allValid = allValid & other.allValid;
            if (other.news != null) {
                news = new ArrayList<>();
                for (AdviserInfo item: other.news) {
                    if (item.name != null && !item.name.text.contains("比特币")) {
                        news.add(item);
                    }
                }
                newsCount = other.newsCount - (other.news.size() - news.size());
            }
            if (other.groupedItems != null) {
                groupedItems = other.groupedItems;
                groupedCounts = other.groupedCounts;
            }
        }
    }


    /**
     * Get a group items with group type
     *
     * @param groupType the group type
     * @return the items
     */
    public List<SearchItem> getGroupItems(int groupType) {
        return groupedItems != null ? groupedItems.get(groupType) : null;
    }

    /**
     * Put items in a group, leaving out items that mention bitcoin
     *
     * @param groupType the group type
     * @param items     items
     */
    public void putGroupItems(int groupType, List<SearchItem> items, int count) {
        if (groupedItems == null) {
            groupedItems = new SparseArray<>(4);
            groupedCounts = new SparseIntArray(4);
        }
        List<SearchItem> filteredItems = new ArrayList<>();
        if (items != null) {
            for (SearchItem item : items) {
                boolean bitcoinInTitle = item.title != null && item.title.text != null && item.title.text.contains("比特币");
                boolean bitcoinInContent = item.content != null && item.content.text != null && item.content.text.contains("比特币");
                if (!bitcoinInTitle && !bitcoinInContent) {
                    filteredItems.add(item);
                }
            }
        }
        groupedItems.put(groupType, filteredItems);
        groupedCounts.put(groupType, count - ((items != null ? items.size() : 0) - filteredItems.size()));
    }
}
