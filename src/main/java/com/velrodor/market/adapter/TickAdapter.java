/*
 * Keeps a copy of the ticks and the stock whose precision and previous close format and color each
 * price. setData replaces both and redraws. setStockData swaps only the stock and does not redraw.
 * bindRow is static and package-visible so TransAdapter fills the same row layout with its trades.
 */
package com.velrodor.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.R;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.data.TickItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The tick list of a stock's detail page: per row the time, the price (colored against the
 * previous close) and the volume (colored by buy or sell).
 */
public class TickAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<TickItem> mDataList = new ArrayList<>();
    /**
     * May be null, in which case bindRow falls back to two decimals and compares each price with
     * itself.
     */
    private StockItem mStockData;

    public TickAdapter(Context context) {
        mContext = context;
    }

    public boolean hasStockData() {
        return mStockData != null;
    }

    public void setStockData(StockItem data) {
        // No notifyDataSetChanged here, so rows already shown keep the old stock's colors until
        // the next redraw.
        mStockData = data;
    }

    public void setData(StockItem stockData, List<TickItem> list) {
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
    public TickItem getItem(int position) {
        // Unlike the search adapter, an out-of-range position throws.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.up_market_stock_tick_item, parent, false);
        }
        TickItem item = getItem(position);
        bindRow(mContext, convertView, mStockData, item.time, item.price, item.volume, item.direction);
        return convertView;
    }

    /** Fills one row of the tick or trade list. */
    static void bindRow(Context context, View row, StockItem stock, int time, double price, long volume, int direction) {
        TextView timeView = row.findViewById(R.id.up_market_tick_time);
        TextView priceView = row.findViewById(R.id.up_market_tick_price);
        TextView volumeView = row.findViewById(R.id.up_market_tick_volume);
        // time is HHMMSS packed into an int: 93005 gives 93005/10000 = 9, 93005/100%100 = 30 and
        // 93005%100 = 5, shown as 09:30:05.
        timeView.setText(String.format(Locale.US, "%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100));
        int precision = stock != null ? stock.precision : 2;
        priceView.setText(NumberFormatter.format(price, precision));
        // Without a stock, the price is passed as its own previous close.
        priceView.setTextColor(ChangeColors.getPriceColor(context, price, stock != null ? stock.preClosePrice : price));
        volumeView.setText(NumberFormatter.format(volume, 0, true));
        // Direction 1 takes the rise color, 2 the fall color, and any other value the equal color.
        volumeView.setTextColor(direction == 1 ? ColorUtils.getRiseColor(context)
                : direction == 2 ? ColorUtils.getFallColor(context) : ColorUtils.getEqualColor(context));
    }
}
