/*
 * Turns the code-table rows that StockSearchHelper finds for a keyword into StockSearchItem
 * objects, copying market, code, name and category, and copying a row's info fields into match
 * data when the row has them.
 */
package com.velrodor.sdk.market.search;

import android.content.Context;

import app.market.data.StockData;
import com.velrodor.sdk.market.StockSearchItem;
import com.velrodor.sdk.market.internal.StockSearchHelper;

import java.util.ArrayList;
import java.util.List;

/** The keyword search over the local code table, as search items with their match. */
public final class StockSearcher {

    private StockSearcher() {
    }

    /** where: an extra condition on the code table, or null; null when nothing matches. */
    public static List<StockSearchItem> search(Context context, String keyword, boolean codeOnly, String where) {
        // The last two arguments are false and 0 on every call made from here.
        List<StockData> found = StockSearchHelper.searchStocks(context, keyword, codeOnly, where, false, 0);
        // A null from the helper is passed on as null, while an empty list yields an empty,
        // non-null list.
        if (found == null) {
            return null;
        }
        List<StockSearchItem> items = new ArrayList<>();
        for (StockData stock : found) {
            StockSearchItem item = new StockSearchItem(stock.market, stock.code);
            item.name = stock.name;
            item.category = stock.category;
            // Rows without info leave matchData null, so readers of the match fields must check it
            // first.
            if (stock.info != null) {
                item.matchData = new StockSearchItem.MatchData();
                item.matchData.matchType = stock.info.infoFlag;
                item.matchData.score = stock.info.listStatus;
                item.matchData.matchIndex = stock.info.sector;
                item.matchData.code = stock.info.fullName;
                item.matchData.name = stock.info.shortName;
            }
            items.add(item);
        }
        return items;
    }
}
