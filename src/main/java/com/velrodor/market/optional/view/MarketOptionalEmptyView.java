/*
 * Displays up to three stock suggestions in an empty-watchlist view, with a name, code, price,
 * change and a small chart for each. loadData trims items, then fires three independent requests
 * for quotes, K-lines and minute or index data. Their results land in SparseArrays keyed by
 * UPMarketDataCache.quoteKey(market, code), which StockViewHolder.bind reads back. Each callback
 * discards its data unless attached is set, and attached is toggled only by activate and
 * deactivate. Visibility changes and those two calls all go through refreshIfVisible, which either
 * reloads or cancels. The add button writes the shown stocks into the current optional group.
 */
package com.velrodor.market.optional.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.fields.QuoteFormatter;
import app.common.AppRouter;
import app.common.AppUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.GameState;
import model2.Metrics;
import model2.Profile2;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.stat.TeachStatManager;
import stocklist.StockListHelper;
import app.user.GroupManager;
import app.user.ResultCallback2;
import app.optional.model.AccountInfo;
import app.optional.model.OptionalGroup;
import app.toast.ToastUtil;
import com.velrodor.base.utils.NetworkUtil;
import app.stock.model.StockQuote;
import app.ui3.SchemeUrlHandler;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.view.MarketKLinePreViewView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自选股空白视图
 *
 */
public class MarketOptionalEmptyView extends FrameLayout implements View.OnClickListener {

    /**
     * Guards every async callback; it becomes true only in activate, so results that arrive before
     * activate or after deactivate are dropped.
     */
    private boolean attached;
    private MarketRequester requester;
    private OptionalGroup optionalGroup;
    private View contentView;
    private UPEmptyView emptyView;
    private View loadingView;

    private List<StockQuote> items = new ArrayList<>();
    private StockAdapter adapter;
    /**
     * Quote data keyed by quoteKey(marketType, code); bind uses it for the fallback name, the
     * change text, the change color and the price.
     */
    private SparseArray<StockData> stockNames = new SparseArray<>();
    private SparseArray<List<Metrics>> klineData = new SparseArray<>();
    private SparseArray<List<GameState>> minuteData = new SparseArray<>();
    private SparseArray<Profile2> indexData = new SparseArray<>();
    private StockColorDrawableCache colorProvider = new StockColorDrawableCache();
    /**
     * Passed both to the minute-line request as its single id and to the chart when binding, so
     * the two always agree.
     */
    private int period = 73;

    public MarketOptionalEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketOptionalEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_optional_empty_view, this);

        requester = new MarketRequester(context);
        contentView = findViewById(IdRes.market_optional_empty_content);
        emptyView = (UPEmptyView) findViewById(IdRes.market_optional_empty_error_view);
        loadingView = findViewById(IdRes.market_optional_empty_loading);

        UPAdapterListView listView = (UPAdapterListView) findViewById(IdRes.market_optional_empty_list);
        adapter = new StockAdapter();
        listView.setAdapter(adapter);

        findViewById(IdRes.market_optional_empty_refresh).setOnClickListener(this);
        findViewById(IdRes.market_optional_empty_add).setOnClickListener(this);
        findViewById(IdRes.market_optional_empty_search).setOnClickListener(this);
        findViewById(IdRes.market_optional_empty_scan).setOnClickListener(this);
    }

    /**
     * Does nothing when no stock is shown or no group was set through setOptionalGroup. The list
     * is walked from last to first, so the submitted list is in reverse display order.
     */
    private void addToOptionalGroup(final Context context) {
        if (!items.isEmpty() && optionalGroup != null) {
            List<AccountInfo> validStocks = new ArrayList<>();
            for (int i = items.size() - 1; i >= 0; i--) {
                StockQuote stock = items.get(i);
                AccountInfo info = new AccountInfo();
                info.marketType = stock.setCode;
                info.stockCode = stock.code;
                info.stockName = stock.name;
                info.groupId = optionalGroup.groupId;
                validStocks.add(info);
            }
            GroupManager.addOptionals(context, validStocks, new ResultCallback2() {
                @Override
                public void onResult(int errorCode) {
                    // The toast is skipped if the view was deactivated while the add request was
                    // running.
                    if (!attached) {
                        return;
                    }
                    if (errorCode == 0) {
                        ToastUtil.makeText(context, StringRes.optional_add_success, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(context, StringRes.optional_add_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Drops every stock GroupManager already reports as optional, so the view never suggests a
     * stock the user holds.
     */
    private void removeInvalidItems(Context context) {
        Iterator<StockQuote> it = items.iterator();
        while (it.hasNext()) {
            StockQuote quote = it.next();
            if (GroupManager.isOptional(context, quote.setCode, quote.code)) {
                it.remove();
            }
        }
    }

    /**
     * Runs in a fixed order. Pending requests are cancelled, the network is checked, and items are
     * trimmed and capped. Only then does it choose between the empty state and the content with
     * three data requests. Without a network it shows the error state and leaves items untouched.
     */
    private void loadData() {
        Context context = getContext();
        cancelRequests();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.makeText(context, StringRes.network_unavailable, Toast.LENGTH_SHORT).show();
            showNetworkError();
            return;
        }
        removeInvalidItems(context);
        // When limitItems returns an empty or null list, items keeps the entries left by
        // removeInvalidItems instead of being cleared.
        List<StockQuote> validItems = StockListHelper.limitItems(context, items, 3);
        if (validItems != null && !validItems.isEmpty()) {
            items.clear();
            // Caps the shown stocks at three even if the helper returns more; for example, five
            // returned entries leave only the first three.
            if (validItems.size() > 3) {
                items.addAll(validItems.subList(0, 3));
            } else {
                items.addAll(validItems);
            }
        }
        // Refreshes the list right away, so rows show "--" placeholders until the requests below
        // fill the maps.
        adapter.notifyChanged();
        if (items.isEmpty()) {
            showEmptyData();
        } else {
            loadStockNames();
            loadKLines(context);
            loadMinuteLines(context);
            showContent();
        }
    }

    private void loadKLines(Context context) {
        QueryParams params = new QueryParams();
        // Each shown stock is added as a field, so one request covers all of them.
        for (StockQuote quote : items) {
            params.addField(quote.setCode, quote.code);
        }
        params.setBatch(AppUtils.timeMillisToDateKey(System.currentTimeMillis()));
        params.setEnd(-30);
        MarketApi.requestKLineDataByPeriod(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!attached) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    SparseArray<List<Metrics>> klineMap = dataSet.getMetricsByKey();
                    // K-line data is replaced wholesale on each success, so stocks no longer in
                    // items lose their series.
                    klineData.clear();
                    if (klineMap != null) {
                        for (int i = 0; i < klineMap.size(); i++) {
                            klineData.put(klineMap.keyAt(i), klineMap.valueAt(i));
                        }
                    }
                    adapter.notifyChanged();
                }
            }
        });
    }

    private void loadMinuteLines(Context context) {
        QueryParams params = new QueryParams();
        for (StockQuote quote : items) {
            params.addField(quote.setCode, quote.code);
        }
        params.setSingleId(period);
        params.setBatch(AppUtils.timeMillisToDateKey(System.currentTimeMillis()));
        params.setEnd(30);
        MarketApi.requestRegStockIndexBatch(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!attached) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    // Minute and index results are merged into the existing maps by key rather
                    // than replacing them.
                    SparseArray<List<GameState>> minuteMap = dataSet.getGameStates();
                    if (minuteMap != null) {
                        for (int i = 0; i < minuteMap.size(); i++) {
                            MarketOptionalEmptyView.this.minuteData.put(minuteMap.keyAt(i), minuteMap.valueAt(i));
                        }
                    }

                    SparseArray<Profile2> indexData = dataSet.getProfiles();
                    if (indexData != null) {
                        for (int i = 0; i < indexData.size(); i++) {
                            MarketOptionalEmptyView.this.indexData.put(indexData.keyAt(i), indexData.valueAt(i));
                        }
                    }
                    adapter.notifyChanged();
                }
            }
        });
    }

    private void showContent() {
        contentView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void showEmptyData() {
        contentView.setVisibility(GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(GONE);
    }

    private void showNetworkError() {
        contentView.setVisibility(GONE);
        // The retry button shows the loading view and reruns loadData, which lands in content,
        // empty or this error state again.
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
        loadingView.setVisibility(GONE);
    }

    private void showLoading() {
        contentView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    private void loadStockNames() {
        QueryParams params = new QueryParams();
        for (StockQuote quote : items) {
            params.addField(quote.setCode, quote.code);
        }
        // Uses request id 0, the same id cancelRequests cancels, so a reload or deactivate aborts
        // a pending quote request.
        requester.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!attached) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<StockData> stockList = dataSet.getStockList();
                    if (stockList != null) {
                        for (StockData stock : stockList) {
                            stockNames.put(UPMarketDataCache.quoteKey(stock.marketType, stock.code), stock);
                        }
                        adapter.notifyChanged();
                    }
                }
            }
        });
    }

    /**
     * Cancels only the requester's request 0. The K-line and minute requests go through MarketApi,
     * so their late results are filtered only by the attached flag.
     */
    private void cancelRequests() {
        if (requester != null) {
            requester.cancel(0);
        }
    }

    /**
     * The single entry point for visibility changes and activation: it reloads when attached and
     * visible, and otherwise stops the pending quote request.
     */
    public void refreshIfVisible() {
        if (attached && getVisibility() == VISIBLE) {
            loadData();
        } else {
            cancelRequests();
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.market_optional_empty_add) {
            addToOptionalGroup(context);
            TeachStatManager.trackPageView("1001201");
        } else if (id == IdRes.market_optional_empty_search) {
            AppRouter.openSearch(context);
            TeachStatManager.trackPageView("zx026");
        } else if (id == IdRes.market_optional_empty_scan) {
            SchemeUrlHandler.openUrl(context, "velrodor://market/scan");
            TeachStatManager.trackPageView("zx025");
        } else if (id == IdRes.market_optional_empty_refresh) {
            showLoading();
            loadData();
            TeachStatManager.trackPageView("1001202");
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Ignores visibility changes of ancestors and reacts only when this view's own visibility
        // changes.
        if (changedView == this) {
            refreshIfVisible();
        }
    }

    public void setOptionalGroup(OptionalGroup optionalGroup) {
        this.optionalGroup = optionalGroup;
    }

    /**
     * Must be called before any data shows, since every callback checks attached.
     */
    public void activate() {
        attached = true;
        refreshIfVisible();
    }

    public void deactivate() {
        attached = false;
        refreshIfVisible();
    }

    private class StockViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView codeView;
        private MarketKLinePreViewView klineView;
        private TextView priceView;
        private TextView changeView;
        private StockQuote item;

        StockViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(IdRes.market_optional_empty_item_name);
            codeView = (TextView) itemView.findViewById(IdRes.market_optional_empty_item_code);
            klineView = (MarketKLinePreViewView) itemView.findViewById(IdRes.market_optional_empty_item_kline);
            priceView = (TextView) itemView.findViewById(IdRes.market_optional_empty_item_price);
            changeView = (TextView) itemView.findViewById(IdRes.market_optional_empty_item_change);
        }

        /**
         * Each field falls back to "--" when the stock or its data is missing. The stored name
         * wins over the quoted name, and the quote fills in only an empty stored name. All lookups
         * use the same quoteKey(setCode, code) the callbacks wrote with.
         */
        void bind(StockQuote stock) {
            item = stock;
            Context context = itemView.getContext();
            StockData data = stock == null ? null : stockNames.get(UPMarketDataCache.quoteKey(stock.setCode, stock.code));
            String name = stock == null ? null : stock.name;
            if (TextUtils.isEmpty(name) && data != null) {
                name = data.name;
            }
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            String code = stock == null ? null : stock.code;
            codeView.setText(TextUtils.isEmpty(code) ? "--" : code);

            List<Metrics> klines = stock == null ? null : klineData.get(UPMarketDataCache.quoteKey(stock.setCode, stock.code));
            klineView.setKLineDataList(klines);
            List<GameState> items = stock == null ? null : minuteData.get(UPMarketDataCache.quoteKey(stock.setCode, stock.code));
            klineView.setItems(period, items);
            Profile2 index = stock == null ? null : indexData.get(UPMarketDataCache.quoteKey(stock.setCode, stock.code));
            klineView.setIndexData(index);

            String price = "--";
            String change = "--";
            Drawable drawable = null;
            // Price, change text and the colored background appear only once quote data for the
            // stock has arrived. The change text comes from the quote, while the price text comes
            // from the stock's own price and decimals.
            if (data != null) {
                change = QuoteFormatter.formatChangeOrDash(data.changeRate, data.changeAmount, data.price);
                drawable = colorProvider.getChangeDrawable(context, data.changeRate);
                price = app.chart.QuoteFormatter.formatValue(stock.price, stock.decimals);
            }
            priceView.setText(price);
            // Without quote data the price gets the flat background, so rows recycled from another
            // stock do not keep its color.
            priceView.setBackground(drawable == null ? colorProvider.getFlatDrawable(context) : drawable);
            changeView.setText(change);
        }

        @Override
        public void onClick(View v) {
            // item is null only before the first bind, so clicks on an unbound row do nothing.
            if (item != null) {
                Context context = v.getContext();
                AppRouter.openStock(context, item.setCode, item.code);
            }
        }
    }

    private class StockAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_optional_empty_item, parent, false);
            return new StockViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            StockViewHolder viewHolder = (StockViewHolder) holder;
            // Reads the outer items list by position, so notifyChanged must follow any change to
            // items for counts and rows to stay in step.
            StockQuote item = items.get(position);
            viewHolder.bind(item);
        }
    }
}
