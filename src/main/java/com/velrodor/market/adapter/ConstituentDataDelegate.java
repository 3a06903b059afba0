package com.velrodor.market.adapter;

import com.velrodor.sdk.market.StockItem;
import com.velrodor.taf.protocol.DataCenter.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the constituent list: the header (its filter tags shown once theme data came, its
 * title row while there are stocks), the empty row (shown when the filter leaves no stock), then
 * the stocks that pass the checked filter types. A stock's filter types, label and reason would
 * come from the theme data; the theme structure (market, code, name, quote) carries none of them,
 * so they stay empty.
 */
class ConstituentDataDelegate {

    static class ConstituentItem {
        StockItem stock;
        boolean headerVisible;
        boolean titleVisible;
        boolean emptyVisible;
        boolean expanded;
    }

    static class ConstituentExtra {
        String label;
        String reason;
    }

    private final ConstituentItem mHeader = new ConstituentItem();
    private final ConstituentItem mEmpty = new ConstituentItem();
    private final List<ConstituentItem> mStocks = new ArrayList<>();
    private final List<ConstituentItem> mShown = new ArrayList<>();
    private List<Integer> mCheckedTypes = new ArrayList<>();
    private boolean mHasTheme;

    void setData(List<StockItem> list) {
        mStocks.clear();
        for (StockItem stock : list) {
            ConstituentItem item = new ConstituentItem();
            item.stock = stock;
            mStocks.add(item);
        }
        update();
    }

    void setThemeData(List<StockInfo> list) {
        mHasTheme = !list.isEmpty();
        update();
    }

    void setCheckedTypes(List<Integer> types) {
        mCheckedTypes = types != null ? types : new ArrayList<Integer>();
        update();
    }

    private void update() {
        mShown.clear();
        for (ConstituentItem item : mStocks) {
            // No stock carries a filter type, so a checked type matches none.
            if (mCheckedTypes.isEmpty()) {
                mShown.add(item);
            }
        }
        mHeader.headerVisible = mHasTheme;
        mHeader.titleVisible = !mStocks.isEmpty();
        mEmpty.emptyVisible = mShown.isEmpty();
    }

    int getItemCount() {
        return 2 + mShown.size();
    }

    int getDataCount() {
        return mStocks.size();
    }

    ConstituentItem getItem(int position) {
        if (position == 0) {
            return mHeader;
        } else if (position == 1) {
            return mEmpty;
        }
        return position - 2 < mShown.size() ? mShown.get(position - 2) : null;
    }

    ConstituentExtra getExtra(StockItem stock) {
        return null;
    }

    ArrayList<StockItem> getStockList() {
        ArrayList<StockItem> list = new ArrayList<>();
        for (ConstituentItem item : mShown) {
            list.add(item.stock);
        }
        return list;
    }
}
