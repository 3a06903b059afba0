/*
 * Shows a horizontally scrolling strip of stocks related to one given stock, with the given stock
 * placed first and each entry showing its change rate. setData or a resume starts a tree request;
 * its nodes fill stockList, the view hides itself when the list is empty, and otherwise a quote
 * poll for the listed codes begins. Quote replies are stored in stockByKey by quote key, and the
 * adapter reads them when binding rows. The resumed flag, set by lifecycle callbacks, gates both
 * loading and every reply, and a stored setting toggled by the icon decides whether quotes are
 * polled at all.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.ConfigCache;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.ThrottleRunner;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPHScrollView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.TreeModel;

import java.util.ArrayList;
import java.util.List;

public class MarketThemeStockHeaderView extends FrameLayout implements View.OnClickListener, LifecycleObserver {

    private UPHScrollView scrollView;
    private ImageView toggleIcon;
    private View tipView;

    private StockAdapter adapter;

    /**
     * Rows in display order, filled from the tree's collected nodes; emptiness here is what
     * onResume uses to choose between a full load and a quote-only restart.
     */
    private List<TreeModel.TreeNode> stockList = new ArrayList<>();
    /**
     * Latest quote per stock, keyed by UPMarketDataCache.quoteKey of market and code, so bind can
     * find a row's quote without searching the reply list.
     */
    private SparseArray<StockData> stockByKey = new SparseArray<>();
    private StockData stock;
    /**
     * Starts equal to stock and is replaced on a row click; bind compares rows against it to pick
     * the highlighted row.
     */
    private StockData selectedStock;
    /**
     * False until ON_RESUME; replies that arrive while this is false are dropped unchanged.
     */
    private boolean resumed = false;

    private OnActionListener actionListener;
    private MarketRequester pollRequester;
    private ThrottleRunner refreshThrottle;

    public MarketThemeStockHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeStockHeaderView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Quote polls are issued and cancelled under request id 0, so cancelRequest stops exactly
        // the poll started by requestQuotes.
        pollRequester = new MarketRequester(context, 5000);
        refreshThrottle = new ThrottleRunner(1000L);

        LayoutInflater.from(context).inflate(LayoutRes.themeStockHeader, this);
        tipView = findViewById(IdRes.themeTipView);
        toggleIcon = findViewById(IdRes.themeToggleIcon);
        toggleIcon.setOnClickListener(this);
        scrollView = findViewById(IdRes.themeScrollView);
        UPAdapterListView listView = findViewById(IdRes.themeListView);
        adapter = new StockAdapter();
        listView.setAdapter(adapter);
        findViewById(IdRes.themeMoreButton).setOnClickListener(this);
    }

    /**
     * The stock and the highlight both reset to the new stock; when paused, clearing the list
     * makes the next onResume run a full load instead of polling the old rows.
     */
    public void setData(StockData stock) {
        this.stock = stock;
        selectedStock = stock;
        if (resumed) {
            cancelRequest();
            loadData();
        } else {
            stockList.clear();
            adapter.notifyChanged();
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    /**
     * Does nothing while paused, because onResume already reloads or restarts polling.
     */
    public void refresh() {
        if (resumed) {
            cancelRequest();
            loadData();
        }
    }

    private void loadData() {
        // The field is read once here so a null stock ends the load before any request is built.
        StockData stock = this.stock;
        if (stock == null) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        MarketApi.requestTcTree(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!resumed) {
                    return;
                }
                // A failed reply leaves the current rows and visibility as they were.
                if (data.isSuccessful()) {
                    stockList.clear();
                    TreeModel.TreeNode root = data.getRootNode();
                    if (root != null) {
                        root.collectNodes(stockList, false);
                        // A single node is already first, so reordering is only tried for two or
                        // more.
                        if (stockList.size() > 1) {
                            moveToFront(stockList, MarketThemeStockHeaderView.this.stock.market,
                                    MarketThemeStockHeaderView.this.stock.code);
                        }
                    }
                    adapter.notifyChanged();
                    // An empty tree hides the whole header, and no quotes are requested for it.
                    if (stockList.isEmpty()) {
                        MarketThemeStockHeaderView.this.setVisibility(GONE);
                    } else {
                        MarketThemeStockHeaderView.this.setVisibility(VISIBLE);
                        requestQuotes();
                    }
                }
            }
        });
    }

    // Moves the entry matching market and code to the head of the list.
    private void moveToFront(List<TreeModel.TreeNode> stockList, int market, String code) {
        int index = -1;
        for (int i = 0, size = stockList.size(); i < size; i++) {
            TreeModel.TreeNode node = stockList.get(i);
            if (node != null && node.market == market && TextUtils.equals(node.code, code)) {
                index = i;
                break;
            }
        }
        // Index 0 means the stock is already first and -1 means it was not found; both leave the
        // list untouched. For [A, B, C] with C current, index 2 gives [C, A, B].
        if (index > 0) {
            TreeModel.TreeNode node = stockList.remove(index);
            if (node != null) {
                stockList.add(0, node);
            }
        }
    }

    private void requestQuotes() {
        // When the stored setting hides quotes, no poll starts, and rows keep showing whatever
        // bind can find in stockByKey.
        if (ConfigCache.isHideThemeAtlas(getContext())) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7});
        for (TreeModel.TreeNode node : stockList) {
            // Nodes flagged isNew show a tag instead of a rate, so they are left out of the quote
            // request.
            if (node != null && !node.isNew) {
                params.addField(node.market, node.code);
            }
        }
        // If every node was null or isNew, no request is sent.
        if (params.getFieldCount() == 0) {
            return;
        }
        pollRequester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!resumed) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<StockData> list = data.getStockList();
                    if (list != null && !list.isEmpty()) {
                        for (StockData item : list) {
                            if (item != null) {
                                stockByKey.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                            }
                        }
                        // Rows are redrawn through refreshThrottle instead of directly, and
                        // refreshTask checks resumed again when it runs.
                        refreshThrottle.throttle(refreshTask);
                    }
                }
            }
        });
    }

    private void cancelRequest() {
        pollRequester.cancel(0);
    }

    /**
     * Keeps the tip view and icon image in step with the stored hide setting.
     */
    private void updateToggleIcon(Context context) {
        if (ConfigCache.isHideThemeAtlas(context)) {
            tipView.setVisibility(GONE);
            toggleIcon.setImageResource(DrawableIds.themeQuoteHiddenIcon);
        } else {
            tipView.setVisibility(VISIBLE);
            toggleIcon.setImageResource(DrawableIds.themeQuoteShownIcon);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // The setting must be written before requestQuotes, which reads it and would return at
        // once if quotes were still marked hidden.
        if (v.getId() == IdRes.themeToggleIcon) {
            if (ConfigCache.isHideThemeAtlas(context)) {
                ConfigCache.setHideThemeAtlas(context, false);
                requestQuotes();
            } else {
                ConfigCache.setHideThemeAtlas(context, true);
                cancelRequest();
            }

            // The icon is updated after the setting changes so it shows the new state.
            updateToggleIcon(context);
        } else if (v.getId() == IdRes.themeMoreButton) {
            if (actionListener != null) {
                actionListener.onMoreClick();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // resumed is cleared before cancelling so a reply already in flight is ignored by its
        // callback.
        resumed = false;
        cancelRequest();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The icon is synced on every resume since it has no other refresh point in this class.
        resumed = true;
        updateToggleIcon(getContext());
        // An empty list means nothing has loaded for the current stock, so the full load runs;
        // otherwise only polling restarts for the existing list.
        if (stockList.isEmpty()) {
            loadData();
        } else {
            requestQuotes();
        }
    }

    /**
     * Shared by every quote reply, so throttled runs all redraw from the current stockByKey.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                adapter.notifyChanged();
            }
        }
    };

    /**
     * onStockSelected receives a new StockData built from the clicked node; onMoreClick fires from
     * the more button.
     */
    public interface OnActionListener {
        void onStockSelected(StockData stock);
        void onMoreClick();
    }

    /**
     * Row count and row content come straight from stockList and stockByKey, so notifyChanged is
     * how every update reaches the screen.
     */
    private class StockAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return stockList.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new StockViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.themeStockItem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder listViewHolder, int i) {
            ((StockViewHolder)listViewHolder).bind(stockList.get(i));
        }
    }

    private class StockViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private UPAutoSizeTextView nameView;
        private TextView priceView;

        private TreeModel.TreeNode boundItem;

        StockViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.themeItemName);
            priceView = itemView.findViewById(IdRes.themeItemChange);
            itemView.setId(View.generateViewId());
            itemView.setOnClickListener(this);
        }

        public void bind(TreeModel.TreeNode node) {
            boundItem = node;
            Context context = itemView.getContext();
            // A row with no stored quote, or a null node, binds with a null quote and shows
            // placeholders.
            StockData quote = node != null ? stockByKey.get(UPMarketDataCache.quoteKey(node.market, node.code)) : null;
            String name = AppUtils.replaceSensitiveWords(context, node == null ? null : node.name);
            // A null or empty name after sensitive-word replacement shows "--".
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // A new node shows a fixed tag text in the up color on a tag background instead of a
            // change rate.
            if (node != null && node.isNew) {
                priceView.setText("\u65b0\u6316\u6398");
                priceView.setTextColor(QuoteStyles.getUpColor(context));
                priceView.setBackgroundResource(DrawableIds.themeNewTagBackground);
            } else {
                if (quote == null) {
                    priceView.setText("--");
                    priceView.setTextColor(QuoteStyles.getFlatColor(context));
                } else {
                    priceView.setText(QuoteFormatter.formatChangeRate(quote.changeRate, quote.changeRate));
                    priceView.setTextColor(QuoteStyles.getColorByValue(context, quote.changeRate));
                }
                // Clears a tag background that an earlier bind of this same holder to a new node
                // may have left.
                priceView.setBackground(null);
            }

            // Only the selected row that also has a quote is highlighted; a selected row without a
            // quote uses the normal background.
            if (selectedStock != null
                    && node != null
                    && selectedStock.market == node.market
                    && TextUtils.equals(selectedStock.code, node.code)
                    && quote != null) {
                // Negative rates use the fall background, and zero or positive use rise; for
                // example -0.012 falls while 0.0 rises.
                if (AppUtils.compareWithEpsilon(quote.changeRate, 0.0) < 0) {
                    itemView.setBackgroundResource(DrawableIds.themeItemFallBackground);
                } else {
                    itemView.setBackgroundResource(DrawableIds.themeItemRiseBackground);
                }
            } else {
                itemView.setBackgroundResource(DrawableIds.themeItemNormalBackground);
            }
        }

        @Override
        public void onClick(View v) {
            if (boundItem != null) {
                // Only the highlight and the listener change on a click; stock stays as it was, so
                // reloads still use the original stock.
                selectedStock = new StockData(boundItem.market, boundItem.code);
                selectedStock.name = boundItem.name;
                if (actionListener != null) {
                    actionListener.onStockSelected(selectedStock);
                }
                // All rows are redrawn so the old highlight clears, then the clicked row is
                // scrolled into view.
                adapter.notifyChanged();
                scrollView.scrollToChild(v, true);
            }
        }
    }
}
