/*
 * Lists a caller-supplied set of stocks with their change ratios. setStocks copies the ids before
 * showDialog. loadData then requests quotes for all of them in one batch, and onQuotesLoaded
 * stores each reply in quoteCache under UPMarketDataCache.quoteKey and redraws. StockViewHolder
 * builds each row from the id list and looks up its quote, so names appear at once and change
 * ratios fill in when quotes arrive. Tapping a row opens that stock once its quote is cached.
 */
package app.market.theme;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQExtend.HStockID;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.ui3.BaseDialogFragment;
import java.util.ArrayList;
import java.util.List;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import res.R;
import com.velrodor.base.utils.ScreenUtils;

public class ThemeStockDialog extends BaseDialogFragment implements View.OnClickListener {

    private StockAdapter stockAdapter;
    private UPAdapterListView stockList;

    private SparseArray<StockData> quoteCache = new SparseArray<>();
    private List<HStockID> stocks = new ArrayList<>();

    @Override
    public int getDialogWidth(Context context) {
        // Takes 80% of the screen width, truncated to int.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_stock_dialog;
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.theme_stock_dialog_close).setOnClickListener(this);

        stockList = rootView.findViewById(R.id.theme_stock_dialog_list);
        stockAdapter = new StockAdapter();
        stockList.setAdapter(stockAdapter);
    }

    @Override
    public void loadData() {
        // With no stocks nothing is requested and the list stays empty.
        if (!stocks.isEmpty()) {
            requestQuotes();
        }
    }

    @Override
    public void onPauseHook() {

    }

    /**
     * Copies the ids into this dialog's own list, so later changes to the caller's list do not
     * reach the rows. Null or empty input clears the list.
     */
    public void setStocks(List<HStockID> stocks) {
        this.stocks.clear();
        if (stocks != null && !stocks.isEmpty()) {
            this.stocks.addAll(stocks);
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Once the state is saved, the dialog is not shown.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        super.show(fragmentManager, "themefsb_dialog");
    }

    private void requestQuotes() {
        QueryParams params = new QueryParams();
        for (HStockID stockId : stocks) {
            params.addField(stockId.market, stockId.code);
        }
        // The reply goes to onQuotesLoaded, which discards it unless isResumedState() is true.
        MarketApi.requestStockHq(getContext(), params, data -> onQuotesLoaded(data));
    }

    private void onQuotesLoaded(MarketDataSet data) {
        if (!isResumedState()) {
            return;
        }
        // quoteCache is never cleared, so quotes from earlier loads stay and are overwritten only
        // for stocks in the new reply. The list is redrawn only when the reply holds at least one
        // quote.
        if (data.isSuccessful()) {
            List<StockData> quotes = data.getStockList();
            if (quotes != null && !quotes.isEmpty()) {
                for (StockData stock : quotes) {
                    quoteCache.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                }
                stockAdapter.notifyChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener, so every click here dismisses.
        dismiss();
    }

    private class StockAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((StockViewHolder) holder).bind(stocks.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the dialog's context rather than the parent's.
            return new StockViewHolder(LayoutInflater.from(ThemeStockDialog.this.getContext())
                    .inflate(R.layout.theme_stock_dialog_item, parent, false));
        }
    }

    private class StockViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView changeView;

        /**
         * Set on each bind, so onClick passes the quote of the row as currently shown. Stays null
         * until a quote is cached for the row's stock.
         */
        private StockData quote;

        public StockViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.theme_stock_item_name);
            changeView = itemView.findViewById(R.id.theme_stock_item_change);

            itemView.setOnClickListener(this);
        }

        public void bind(HStockID stockId) {
            quote = stockId == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(stockId.market, stockId.code));
            // The name comes from the HStockID, not the quote, and passes through
            // AppUtils.maskSensitive. A null id shows "--".
            nameView.setText(stockId == null ? "--" : AppUtils.maskSensitive(stockId.name));

            if (quote != null) {
                changeView.setText(QuoteFormatter.formatChangeRate(quote.changeRatio, quote.changeValue));
                changeView.setTextColor(QuoteStyles.getColorByValue(ThemeStockDialog.this.getContext(), quote.changeRatio));
            } else {
                changeView.setText("--");
                // Passing 0 makes the missing-quote colour match whatever this helper picks for an
                // unchanged value.
                changeView.setTextColor(QuoteStyles.getColorByValue(ThemeStockDialog.this.getContext(), 0));
            }
        }

        @Override
        public void onClick(View v) {
            // Rows whose quote has not arrived yet ignore taps.
            if (quote != null) {
                MarketIntents.startSingleStock(v.getContext(), quote);
            }
        }
    }
}
