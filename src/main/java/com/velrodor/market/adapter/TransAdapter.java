/*
 * Holds a copy of the trades and the stock, like TickAdapter, but for TransItem. Each row is
 * filled by TickAdapter.bindRow, so any change to that method changes both lists.
 */
package com.velrodor.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.TransItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade (逐笔) list of a stock's detail page, in the tick list's rows: per row the time, the price (colored against the
 * previous close) and the volume (colored by buy or sell).
 */
public class TransAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<TransItem> mDataList = new ArrayList<>();
    private StockItem mStockData;

    public TransAdapter(Context context) {
        mContext = context;
    }

    public boolean hasStockData() {
        return mStockData != null;
    }

    public void setStockData(StockItem data) {
        // Does not redraw; shown rows keep the old stock's precision and colors until the next
        // notifyDataSetChanged.
        mStockData = data;
    }

    public void setData(StockItem stockData, List<TransItem> list) {
        mStockData = stockData;
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public TransItem getItem(int position) {
        // An out-of-range position throws.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the tick list's row layout, because bindRow looks up that layout's view ids.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.up_market_stock_tick_item, parent, false);
        }
        TransItem item = getItem(position);
        // The trade's time must be in HHMMSS form and its direction 1 or 2 for buy or sell, as
        // bindRow reads them.
        TickAdapter.bindRow(mContext, convertView, mStockData, item.time, item.price, item.volume, item.direction);
        return convertView;
    }
}
