/*
 * Lists the stocks of one row. bindData copies the stock list and keeps a reference to the shared
 * quote map. Each RowHolder then looks up its stock's quote by UPMarketDataCache.quoteKey(market,
 * code) to fill the name cell and the change cell. The name falls back to the quote's name and
 * then to "--", and a missing quote shows "--" in the flat colour. A tap goes to
 * AppRouter.openStock with the bound stock's market and code.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

/**
 * The stocks of one clue row: each shows its name and the change rate of its quote from the
 * shared quote cache, and opens the stock on tap.
 */
public class QuoteAdapter extends UPAdapterListView.ListAdapter {
    /**
     * The adapter's own list, so later changes to the caller's list leave the rows alone until
     * bindData runs again.
     */
    private final List<StockData> stocks = new ArrayList<>();
    /**
     * Kept by reference, so quotes updated in place inside this map appear at the next bind.
     */
    private SparseArray<StockData> quotes;
    /**
     * getItemViewType returns this same value for every row.
     */
    private int type;

    /**
     * Replaces all rows; a null list leaves the adapter empty, and notifyChanged makes the list
     * view rebind.
     */
    public void bindData(int type, List<StockData> stocks, SparseArray<StockData> quotes) {
        this.type = type;
        this.quotes = quotes;
        this.stocks.clear();
        if (stocks != null) {
            this.stocks.addAll(stocks);
        }
        notifyChanged();
    }

    public int getCount() {
        return stocks.size();
    }

    @Override
    public int getItemCount() {
        return stocks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.clue_stock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
        ((RowHolder) holder).bind(stocks.get(position));
    }

    private class RowHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private final UPAutoSizeTextView nameView;
        private final TextView priceView;
        private StockData stock;

        RowHolder(View itemView) {
            super(itemView);
            nameView = (UPAutoSizeTextView) itemView.findViewById(IdRes.stock_name);
            priceView = (TextView) itemView.findViewById(IdRes.stock_change);
            itemView.setOnClickListener(this);
        }

        void bind(StockData stock) {
            this.stock = stock;
            Context context = itemView.getContext();
            // A null stock or no quote map leaves quote null, so the row takes the dash branch
            // below.
            StockData quote = stock != null && quotes != null ? quotes.get(UPMarketDataCache.quoteKey(stock.market, stock.code)) : null;
            String name = stock != null ? stock.name : null;
            if (TextUtils.isEmpty(name) && quote != null) {
                name = quote.name;
            }
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            if (quote == null) {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                // The text colour is chosen from changeRate through QuoteStyles.
                priceView.setText(QuoteFormatter.formatChangeOrDash(quote.changeRate, quote.prevClose, quote.price));
                priceView.setTextColor(QuoteStyles.getColorByValue(context, quote.changeRate));
            }
        }

        @Override
        public void onClick(View v) {
            // A row bound to a null stock ignores taps.
            if (stock != null) {
                AppRouter.openStock(v.getContext(), stock.market, stock.code);
            }
        }
    }
}
