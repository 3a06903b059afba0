/*
 * Shows up to four stocks from a ranked quote request, with a second change rate filled in by a
 * follow-up quote request for those same stocks. requestBidList runs on onAttach and fills
 * bidList; after a non-empty first page, loadBidQuotes asks MarketApi for field 7 of every listed
 * stock and caches the results by quote key. The adapter then rebinds each row from bidList and
 * the cache. Both response handlers call lifeCycle.isActive() with no null check, so setLifeCycle
 * must be called before a response can arrive. The list, empty and error states are switched by
 * setting all three containers together.
 */
package com.velrodor.market.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui3.AppConfig2;
import app.callback.ActiveCheck;
import app.callback.LifecycleHost;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.LabelHelper;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.StockBase;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stock.model.StockQuote;
import com.velrodor.base.utils.NumberFormatter;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;

public class MarketBidActionView extends FrameLayout implements LifecycleHost, View.OnClickListener {
    private QuoteRequestManager requestManager;
    private View listContainer;
    private View emptyContainer;
    private View moreView;
    private View loadingView;

    private BidAdapter bidAdapter;
    /**
     * Holds at most four quotes, trimmed in requestBidList.
     */
    private List<StockQuote> bidList = new ArrayList<>();
    /**
     * Keyed by UPMarketDataCache.quoteKey(setCode, code). Entries are never removed, so values
     * from earlier loads remain available to later binds.
     */
    private SparseArray<StockData> stockCache = new SparseArray<>();

    private ImageView emptyIcon;
    private TextView emptyText;

    private ActiveCheck lifeCycle;

    public MarketBidActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketBidActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestManager = new QuoteRequestManager(context, 15000);
        LayoutInflater.from(context).inflate(LayoutRes.market_bid_action_view, this);
        listContainer = findViewById(IdRes.bid_action_list_container);
        emptyContainer = findViewById(IdRes.bid_action_empty_container);
        loadingView = findViewById(IdRes.bid_action_loading);
        // The list and the "more" button sit inside listContainer, and the icon and text inside
        // emptyContainer.
        UPAdapterListView adapterListView = listContainer.findViewById(IdRes.bid_action_list);
        adapterListView.setAdapter(bidAdapter = new BidAdapter());
        moreView = listContainer.findViewById(IdRes.bid_action_more);
        moreView.setOnClickListener(this);
        emptyIcon = emptyContainer.findViewById(IdRes.empty_icon);
        emptyText = emptyContainer.findViewById(IdRes.empty_text);
    }

    /**
     * Sends one request covering every listed stock, asking for field id 7. On success each
     * non-null stock is cached, and the adapter is refreshed even when nothing came back. This
     * call goes through MarketApi rather than requestManager, so only the isActive check stops
     * late results.
     */
    private void loadBidQuotes() {
        if (bidList.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        for (StockQuote quote : bidList) {
            params.addField(quote.setCode, quote.code);
        }
        params.setFieldIds(new int[]{7});

        MarketApi.requestStockHq(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!lifeCycle.isActive()) {
                    return;
                }
                if (data.isSuccess()) {
                    List<StockData> stockList = data.getStocks();
                    if (stockList != null && !stockList.isEmpty()) {
                        for (StockData stock : stockList) {
                            if (stock != null) {
                                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                                stockCache.put(key, stock);
                            }
                        }
                    }
                    bidAdapter.notifyChanged();
                }
            }
        });
    }

    /**
     * Each state method sets all three containers, so exactly one state is on screen. showEmpty
     * and showError differ only in their message.
     */
    private void showList() {
        listContainer.setVisibility(VISIBLE);
        emptyContainer.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void showEmpty() {
        listContainer.setVisibility(GONE);
        emptyContainer.setVisibility(VISIBLE);
        emptyIcon.setImageResource(DrawableIds.bid_action_empty);
        emptyText.setText(StringRes.bid_action_empty);
        loadingView.setVisibility(GONE);
    }

    private void showError() {
        listContainer.setVisibility(GONE);
        emptyContainer.setVisibility(VISIBLE);
        emptyIcon.setImageResource(DrawableIds.bid_action_empty);
        emptyText.setText(StringRes.bid_empty_network);
        loadingView.setVisibility(GONE);
    }

    /**
     * Asks requestManager, under request id 1, for ids 14, 15 and 17 over the range 0 to 4.
     */
    private void requestBidList() {
        QueryParams queryParams = new QueryParams();
        queryParams.setLimit(0);
        queryParams.setIds(new int[]{14, 15, 17});
        queryParams.setFlags(2);
        queryParams.setMode(2);
        queryParams.setStart(0);
        queryParams.setEnd(4);
        requestManager.requestType35(1, queryParams, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!lifeCycle.isActive()) {
                    return;
                }
                // A first page rebuilds bidList. If more than four quotes come back, the first
                // four are kept and "more" is shown: 7 results keep 4 and show it, and exactly 4
                // results hide it.
                if (response.isFirstPage()) {
                    boolean hasRemaining = false;
                    bidList.clear();
                    List<StockQuote> list = response.getRisingStocks();
                    if (list != null && !list.isEmpty()) {
                        if (list.size() > 4) {
                            bidList.addAll(list.subList(0, 4));
                            hasRemaining = true;
                        } else {
                            bidList.addAll(list);
                        }
                    }
                    bidAdapter.notifyChanged();

                    if (hasRemaining) {
                        moreView.setVisibility(VISIBLE);
                    } else {
                        moreView.setVisibility(GONE);
                    }

                    if (bidList.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                        // Filled rows get their cached rates once loadBidQuotes answers.
                        loadBidQuotes();
                    }
                } else {
                    // Any other response shows the network message only when no rows are held;
                    // rows already shown stay put.
                    if (bidList.isEmpty()) {
                        showError();
                    }
                }
            }
        });
    }

    /**
     * Cancels request id 1, the one requestBidList uses.
     */
    private void resumeRequest() {
        requestManager.cancelRequest(1);
    }

    /**
     * Cancels request id 0 on the same manager.
     */
    private void pauseRequest() {
        requestManager.cancelRequest(0);
    }

    @Override
    public void onAttach() {// 开始请求
        requestBidList();
    }

    @Override
    public void onDetach() {// 取消请求
        resumeRequest();
        pauseRequest();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.bid_action_more) {
            // Opens the market sub page with the arguments "bid" and "chance".
            AppRouter.openMarketMainSub(v.getContext(), "bid", "chance");
        }
    }

    @Override
    public void setLifeCycle(ActiveCheck lc) {
        this.lifeCycle = lc;
    }

    private class BidAdapter extends UPAdapterListView.ListAdapter {
        @Override
        public int getItemCount() {
            return bidList.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(LayoutRes.market_bid_action_item, parent, false);
            return new BidItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            BidItemHolder itemHolder = (BidItemHolder) holder;
            StockQuote bidItem = bidList.get(position);

            itemHolder.bind(bidItem);
        }
    }

    private class BidItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView nameView;
        private TextView codeView;
        private TextView categoryView;

        private TextView rateView;
        private TextView cacheRateView;
        private TextView scoreView;
        private TextView closeView;

        private StockQuote bidItem;

        BidItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.bid_item_name);
            codeView = itemView.findViewById(IdRes.bid_item_code);
            categoryView = itemView.findViewById(IdRes.bid_item_category);

            rateView = itemView.findViewById(IdRes.bid_item_rate);
            cacheRateView = itemView.findViewById(IdRes.bid_item_cache_rate);
            scoreView = itemView.findViewById(IdRes.bid_item_score);
            closeView = itemView.findViewById(IdRes.bid_item_close);
            itemView.setOnClickListener(this);
        }

        /**
         * If the check for package group 11 passes, opens the bound stock's page. Otherwise, and
         * only when the context is an Activity, opens custom page 11 with the URL built from "2".
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (AppPackages.isAllInstalled(context, 11)) {
                StockBase stock = bidItem;
                if (stock != null) {
                    AppRouter.openStock(context, stock.market, stock.code);
                }
            } else if (context instanceof Activity) {
                AppRouter.openCustomPage(context, 11, AppRouter.buildSecondTqlqUrl("2"));
            }
        }

        void bind(StockQuote stockQuote) {
            this.bidItem = stockQuote;
            Context context = itemView.getContext();

            // When the check for package group 11 fails, name and code are masked with "***";
            // otherwise a null quote or empty value shows "--".
            if (!AppPackages.isAllInstalled(context, 11)) {
                nameView.setText("***");
            } else {
                nameView.setText(TextUtils.isEmpty((stockQuote == null ? null : stockQuote.name)) ? "--" : stockQuote.name);
            }
            if (!AppPackages.isAllInstalled(context, 11)) {
                codeView.setText("***");
            } else {
                codeView.setText(TextUtils.isEmpty((stockQuote == null ? null : stockQuote.code)) ? "--" : stockQuote.code);
            }

            int category_color = QuoteStyles.getFlatColor(context);
            String category = "--";
            int category_res = 0;
            if (stockQuote != null) {
                category = LabelHelper.getCategoryName(context, stockQuote.category);
                // With a quote present, category text is white in night mode and near-black
                // otherwise. With no quote, it stays the flat colour with "--" and background
                // resource 0.
                category_color = AppConfig2.isNightMode(context) ? Color.WHITE : 0xFF111111;
                category_res = LabelHelper.getStatusDrawable(stockQuote.category);
            }
            categoryView.setTextColor(category_color);
            categoryView.setText(category);
            categoryView.setBackgroundResource(category_res);

            int change_color = QuoteStyles.getFlatColor(context);
            String change_text = "-";
            if (stockQuote != null) {
                // The first rate comes straight from the quote's caChgRatio and is coloured by its
                // sign.
                double change_value = stockQuote.caChgRatio;
                change_text = QuoteFormatter.formatChangeRate(change_value, change_value);
                change_color = QuoteStyles.getColorByValue(context, change_value);
            }
            rateView.setTextColor(change_color);
            rateView.setText(change_text);

            change_color = QuoteStyles.getFlatColor(context);
            change_text = "-";
            if (stockQuote != null) {
                // The second rate comes from the cache and shows "-" in the flat colour until
                // loadBidQuotes has stored this stock.
                StockData stock = stockCache.get(UPMarketDataCache.quoteKey(stockQuote.market, stockQuote.code));
                if (stock != null) {
                    double change_value = stock.changeRate;
                    change_text = QuoteFormatter.formatChangeRate(change_value, change_value);
                    change_color = QuoteStyles.getColorByValue(context, change_value);
                }
            }
            cacheRateView.setTextColor(change_color);
            cacheRateView.setText(change_text);

            change_text = "-";
            if (stockQuote != null) {
                double score = stockQuote.score;
                // An infinite or NaN score shows "-" rather than a formatted rate.
                if (!Double.isInfinite(score) && !Double.isNaN(score)) {
                    change_text = NumberFormatter.formatRate(score, false);
                }
            }
            scoreView.setText(change_text);

            change_text = "-";
            if (stockQuote != null) {
                // The last column shows the quote's volume formatted as a count.
                change_text = NumberFormatter.formatCount(stockQuote.volume);
            }
            closeView.setText(change_text);
        }
    }
}
