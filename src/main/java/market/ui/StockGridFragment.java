/*
 * Shows a grid of stocks between two index rows, all filled from one category summary of the
 * page's stock and then given quote prices. loadQuotes fetches the summary, binds the two index
 * holders and the adapter from it, then calls refreshQuotes. refreshQuotes gathers every shown
 * code into one request under id 0. The returned quotes go into quoteMap, which every holder reads
 * when it binds, so a rebind after each response shows new prices. Both callbacks ignore results
 * unless the page is resumed, pausing cancels request 0, and initView must run before any load
 * because it creates the requester, holders and adapter.
 */
package market.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.CallbackBaseActivity;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import geo.Category;
import geo.Coordinate;
import geo.Node;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股宫格页
 */
public class StockGridFragment extends CallbackBaseActivity {

    // TOP 指数holder
    private IndexHolder topHolder;
    // BOTTOM 指数holder
    private IndexHolder bottomHolder;
    /**
     * Found by the header id; it is shown and hidden together with the grid.
     */
    private View emptyView;
    private UPAdapterGridView gridView;
    private StockAdapter adapter;

    /**
     * Created in initView; every quote request here uses id 0, which is the id cancelRequests
     * passes to cancel.
     */
    private MarketRequester quoteApi;
    /**
     * Latest quotes, keyed by the market and code key the holders look up; entries are only added
     * or replaced, never removed, so a code no longer shown keeps its old entry.
     */
    private SparseArray<StockData> quoteMap = new SparseArray<>();

    /**
     * Requests the category summary for pageStock's market and code; pageStock must be non-null,
     * which both callers check before calling.
     */
    private void loadQuotes() {
        Context context = getContext();
        QuoteRequests.loadByCodeAndKey(context, pageStock.market, pageStock.code, new ResultCallback() {
            @Override
            public void onResult(QuoteInfo info) {
                // A result that arrives after the page left the resumed state is dropped, so no
                // views change while paused.
                if (!isResumedState()) {
                    return;
                }
                // Only a result whose isNone() is true is used; any other result leaves the page
                // as it was.
                if (info.isNone()) {
                    // Stops a quote request still pending for the old codes before the rows and
                    // grid are rebound to new ones.
                    cancelRequests();
                    Category category = info.getSummary();
                    // A null summary clears both index rows and the grid, so they show "--".
                    topHolder.bind(category == null ? null : category.top);
                    bottomHolder.bind(category == null ? null : category.bottom);
                    adapter.setItems(category == null ? null : category.entries);
                    // With no entries the header view and the grid are both hidden; with one or
                    // more they are both shown.
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                    // Runs after binding because refreshQuotes reads the codes from the holders
                    // and the adapter.
                    refreshQuotes();
                }
            }
        });
    }

    /**
     * Builds one request with a field per code; for example a top and bottom index plus six grid
     * entries give eight fields. Repeated codes are not filtered out.
     */
    private void refreshQuotes() {
        QueryParams queryParams = new QueryParams();
        queryParams.setTypeFlag(true);
        Coordinate top = topHolder.getIndex();
        if (top != null) {
            queryParams.addField(top.type, top.label);
        }
        Coordinate bottom = bottomHolder.getIndex();
        if (bottom != null) {
            queryParams.addField(bottom.type, bottom.label);
        }
        List<Node> stocks = adapter.getItems();
        for (Node stock : stocks) {
            queryParams.addField(stock.level, stock.title);
        }
        // With no index and no entries there is nothing to ask for, so no request is sent.
        if (queryParams.getFieldCount() == 0) {
            return;
        }
        quoteApi.requestStockHq(0, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                // A failed response changes nothing, and the old prices stay on screen.
                if (dataSet.isSuccessful()) {
                    List<StockData> list = dataSet.getStocks();
                    if (list != null && !list.isEmpty()) {
                        for (StockData data : list) {
                            if (data != null) {
                                // Null items are skipped, and a quote with a key already in the
                                // map replaces the older one.
                                quoteMap.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                            }
                        }
                    }
                    // Rebinding redraws all prices from quoteMap; it runs even when the response
                    // list was empty.
                    topHolder.rebind();
                    bottomHolder.rebind();
                    adapter.notifyChanged();
                }
            }
        });
    }

    private void cancelRequests() {
        quoteApi.cancel(0);
    }

    @Override
    public void setPageStock(StockData pageStock) {
        // Only the change from no stock to a stock starts a load; replacing one stock
        // with another does not.
        boolean firstCall = this.pageStock == null
                && pageStock != null;
        // The superclass call comes before loading because loadQuotes reads the new pageStock.
        super.setPageStock(pageStock);
        if (firstCall) {
            // 第一次收到callback，加载行情
            if (isResumedState()) {
                // If the page is not resumed here, nothing loads now; a later loadData call with
                // type 1 loads the category once the grid is still empty.
                loadQuotes();
            }
        }
    }

    @Override
    public void onPauseHook() {
        // Pausing cancels the pending quote request; the resumed checks in both callbacks cover
        // results already on their way.
        cancelRequests();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_stock_grid;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.stock_grid_title);
    }

    /**
     * The top and bottom rows are read with the same name and change ids as the grid cells, so one
     * holder layout serves both.
     */
    @Override
    public void initView(View root) {
        Context ctx = getContext();
        quoteApi = new MarketRequester(ctx);
        topHolder = new IndexHolder(root.findViewById(IdRes.stock_grid_top));
        bottomHolder = new IndexHolder(root.findViewById(IdRes.stock_grid_bottom));
        emptyView = root.findViewById(IdRes.stock_grid_header);
        gridView = root.findViewById(IdRes.stock_grid_list);
        adapter = new StockAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void loadData(int fromType) {
        // Only trigger 1 loads: an empty grid reloads the category, which needs a stock,
        // otherwise only the quotes are refreshed.
        if (fromType == 1) {
            if (adapter.getItemCount() == 0) {
                if (pageStock != null) {
                    loadQuotes();
                }
            } else {
                refreshQuotes();
            }
        }
    }

    /**
     * Keeps its own list; setItems copies entries into it, so later changes to the summary's list
     * do not reach the grid.
     */
    private class StockAdapter extends AdapterViewGroup.Adapter {
        private List<Node> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((StockHolder) holder).bind(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new StockHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_stock_grid, parent, false));
        }

        /**
         * Returns the adapter's own list, not a copy, which refreshQuotes walks to build its
         * request.
         */
        List<Node> getItems() {
            return items;
        }

        /**
         * A null list empties the grid; notifyChanged then redraws every cell.
         */
        void setItems(List<Node> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    /**
     * One index row: type and label form its quote key and routing arguments, and code is the
     * shown name.
     */
    private class IndexHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView nameView;
        private TextView priceView;
        private Coordinate index;

        IndexHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.stock_grid_item_name);
            priceView = itemView.findViewById(IdRes.stock_grid_item_change);
            itemView.setOnClickListener(this);
        }

        void bind(Coordinate index) {
            this.index = index;

            Context ctx = itemView.getContext();
            // A missing or empty code is shown as "--".
            String name = index == null ? null : index.code;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            // Looked up by the same type and label key that refreshQuotes requested and that the
            // response stored.
            StockData quote = index == null ? null
                    : quoteMap.get(UPMarketDataCache.quoteKey(index.type, index.label));
            if (quote == null) {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(ctx));
            } else {
                // Shows changeRatio as a percentage, and the colour comes from QuoteStyles using
                // change.
                priceView.setText(NumberFormatter.formatPercent(quote.changeRatio, true));
                priceView.setTextColor(QuoteStyles.getColorByValue(ctx, quote.change));
            }
        }

        Coordinate getIndex() {
            return index;
        }

        /**
         * Reads quoteMap again for the same index, so a new quote shows without a new summary.
         */
        void rebind() {
            bind(index);
        }

        @Override
        public void onClick(View v) {
            Context ctx = itemView.getContext();
            Coordinate index = this.index;
            // A row with no index does nothing when tapped.
            if (index != null) {
                AppRouter.openStock(ctx, index.type, index.label);
            }
        }
    }

    /**
     * One grid cell, built like the index row but from a Node: level and title form the quote key
     * and routing arguments, and url is the shown name.
     */
    private class StockHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView nameView;
        private TextView priceView;
        private Node stock;

        StockHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.stock_grid_item_name);
            priceView = itemView.findViewById(IdRes.stock_grid_item_change);
            itemView.setOnClickListener(this);
        }

        void bind(Node stock) {
            this.stock = stock;

            Context ctx = itemView.getContext();
            String name = stock == null ? null : stock.url;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            // Without a stored quote for this level and title, the cell shows "--" in the flat
            // colour.
            StockData quote = stock == null ? null
                    : quoteMap.get(UPMarketDataCache.quoteKey(stock.level, stock.title));
            if (quote == null) {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(ctx));
            } else {
                priceView.setText(NumberFormatter.formatPercent(quote.changeRatio, true));
                priceView.setTextColor(QuoteStyles.getColorByValue(ctx, quote.change));
            }
        }

        @Override
        public void onClick(View v) {
            Context ctx = itemView.getContext();
            Node stock = this.stock;
            // A cell with no bound stock does nothing when tapped.
            if (stock != null) {
                AppRouter.openStock(ctx, stock.level, stock.title);
            }
        }
    }

}
