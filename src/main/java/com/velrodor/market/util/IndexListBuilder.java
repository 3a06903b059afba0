package com.velrodor.market.util;

import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fixed lists of indexes and varieties that the market pages show from their resource
 * tables, and finds a quote in a server list by code.
 */
public final class IndexListBuilder {

    private IndexListBuilder() {
    }

    /** One item per code, with the setCode, name and category at the same place of the tables. */
    public static ArrayList<StockItem> buildList(int[] setCodes, String[] codes, String[] names, int category) {
        ArrayList<StockItem> list = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            StockItem item = new StockItem();
            item.setCode = setCodes[i];
            item.code = codes[i];
            item.name = names[i];
            item.category = category;
            list.add(item);
        }
        return list;
    }

    public static List<StockItem> buildIndexList(int[] setCodes, String[] codes, String[] names, int category) {
        return buildList(setCodes, codes, names, category);
    }

    /** Items of one market (setCode) from the code and name tables. */
    public static List<StockItem> buildStockList(int setCode, String[] codes, String[] names) {
        List<StockItem> list = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            StockItem item = new StockItem();
            item.setCode = setCode;
            item.code = codes[i];
            item.name = names[i];
            list.add(item);
        }
        return list;
    }

    /** The first item of the list with this code, or null. */
    public static StockItem findByCode(List<StockItem> list, String code) {
        if (list == null || code == null) {
            return null;
        }
        for (StockItem item : list) {
            if (item != null && code.equals(item.code)) {
                return item;
            }
        }
        return null;
    }

    public static StockItem findStock(List<StockItem> list, String code) {
        return findByCode(list, code);
    }
}
