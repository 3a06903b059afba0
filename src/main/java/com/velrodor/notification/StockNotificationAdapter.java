/*
 * Keeps its own ordered list of StockData for an AdapterViewGroup grid and redraws the grid
 * through notifyChanged after every change. setStocks replaces the whole list, and putStocks later
 * swaps in quote objects for the entries with the same market and code. bindViewHolder reads
 * whichever object sits at a position at that moment. It shows the name, the formatted price and
 * the signed percentage change, colours both numbers by the change ratio, and sends a tap to the
 * listener. The listener may be null, and then taps do nothing.
 */
package com.velrodor.notification;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

import app.market.data.StockData;

/**
 * The stocks of a push notification in the notification dialog's grid: name, price and change,
 * the quote filled in when it arrives; a tap hands the stock to the listener.
 */
public class StockNotificationAdapter extends AdapterViewGroup.Adapter {

    public interface OnStockClickListener {
        void onStockClick(StockData stock);
    }

    private final OnStockClickListener listener;
    private final List<StockData> stocks = new ArrayList<>();

    public StockNotificationAdapter(OnStockClickListener listener) {
        this.listener = listener;
    }

    /**
     * The elements are copied into the adapter's own list, so later adds or removes on the
     * caller's list do not reach the grid. A null list empties the grid.
     */
    public void setStocks(List<StockData> list) {
        stocks.clear();
        if (list != null) {
            stocks.addAll(list);
        }
        notifyChanged();
    }

    /** Takes the quotes of the stocks shown (matched by market and code). */
    public void putStocks(List<StockData> quotes) {
        if (quotes == null) {
            return;
        }
        // Every quote is checked against every shown entry. A quote that matches several entries
        // replaces all of them with the same object. For example, with [A(market 1, "600000"), B],
        // a quote for market 1 and "600000" takes position 0 and B stays.
        for (StockData quote : quotes) {
            for (int i = 0; i < stocks.size(); i++) {
                StockData stock = stocks.get(i);
                if (stock.market == quote.market && TextUtils.equals(stock.code, quote.code)) {
                    // A quote with an empty name takes the name of the entry it replaces. This
                    // changes the quote object the caller passed in.
                    if (TextUtils.isEmpty(quote.name)) {
                        quote.name = stock.name;
                    }
                    stocks.set(i, quote);
                }
            }
        }
        // The grid is redrawn even when no quote matched.
        notifyChanged();
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    @Override
    public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new StockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_dialog_stock_item, parent, false));
    }

    @Override
    public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int pos) {
        // The final local is what the click reports, which is the object bound here. A later
        // putStocks replacement reaches taps only after the rebind that notifyChanged triggers.
        final StockData stock = stocks.get(pos);
        StockHolder holder = (StockHolder) viewHolder;
        holder.name.setText(stock.name);
        holder.price.setText(NumberFormatter.format(stock.nowPrice));
        holder.change.setText(NumberFormatter.formatPercent(stock.changeRatio, true));
        // Price and change share one colour, taken from the change ratio.
        int color = ColorUtils.getChangeColor(holder.itemView.getContext(), stock.changeRatio);
        holder.price.setTextColor(color);
        holder.change.setTextColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStockClick(stock);
                }
            }
        });
    }

    /**
     * Looks up the three text views once per inflated item so that bindViewHolder does not search
     * for them again.
     */
    private static class StockHolder extends AdapterViewGroup.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView change;

        StockHolder(View view) {
            super(view);
            name = view.findViewById(R.id.notification_dialog_stock_name);
            price = view.findViewById(R.id.notification_dialog_stock_price);
            change = view.findViewById(R.id.notification_dialog_stock_change);
        }
    }
}
