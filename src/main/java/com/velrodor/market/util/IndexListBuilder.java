package com.velrodor.market.util;

import android.content.Context;

import app.market.data.StockData;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.KLineData;
import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.internal.StockSearchHelper;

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
    /**
     * Merges a minute answer into the kept days, oldest first. A day already kept takes the new
     * points from the time of the first new point on (the query restarts at the last kept point);
     * a new day is appended. Only the newest days (when above 0) are kept.
     */
    public static List<MinuteData> mergeMinuteData(List<MinuteData> kept, List<MinuteData> update, int days) {
        if (kept == null || kept.isEmpty()) {
            return update;
        }
        if (update == null || update.isEmpty()) {
            return kept;
        }
        List<MinuteData> result = new ArrayList<>(kept);
        for (MinuteData day : update) {
            if (day == null) {
                continue;
            }
            int index = -1;
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i) != null && result.get(i).date == day.date) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                result.add(day);
                continue;
            }
            MinuteData old = result.get(index);
            if (old.points == null || day.points == null || day.points.length == 0) {
                if (old.points == null && day.points != null) {
                    result.set(index, day);
                }
                continue;
            }
            int firstTime = day.points[0].time;
            int keep = 0;
            while (keep < old.points.length && old.points[keep].time < firstTime) {
                keep++;
            }
            MinuteData merged = new MinuteData();
            merged.date = day.date;
            merged.points = new MinuteData.Point[keep + day.points.length];
            System.arraycopy(old.points, 0, merged.points, 0, keep);
            System.arraycopy(day.points, 0, merged.points, keep, day.points.length);
            result.set(index, merged);
        }
        if (days > 0 && result.size() > days) {
            result = new ArrayList<>(result.subList(result.size() - days, result.size()));
        }
        return result;
    }

    /** Fills the stock's name and category from the local code table when it holds the stock. */
    public static void loadFromCodeDB(Context context, StockItem item) {
        StockData found = StockSearchHelper.findStock(context, item.setCode, item.code);
        if (found != null) {
            item.category = found.category;
            if (item.name == null || item.name.isEmpty()) {
                item.name = found.name;
            }
        }
    }

    /**
     * Merges a K-line answer into the kept bars, oldest first: the kept bars before the first new
     * bar's date stay and the new bars follow; only the newest max bars are kept.
     */
    public static List<KLineData> merge(List<KLineData> kept, List<KLineData> update, int max) {
        if (update == null || update.isEmpty()) {
            return kept;
        }
        List<KLineData> result = new ArrayList<>();
        if (kept != null) {
            for (KLineData bar : kept) {
                if (bar.date < update.get(0).date) {
                    result.add(bar);
                }
            }
        }
        result.addAll(update);
        if (result.size() > max) {
            result = new ArrayList<>(result.subList(result.size() - max, result.size()));
        }
        return result;
    }
}
