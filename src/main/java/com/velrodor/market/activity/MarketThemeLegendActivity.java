/*
 * Shows a ranked, paged stock list in a fixed-column table, with a trading-day picker, a filter
 * switch and pull-to-refresh. requestList fetches one window of ranks, and onListLoaded pads that
 * window with nulls up to the reported total so rows keep their absolute positions. It then calls
 * requestStockDetails, which fills latestStocks, and requestSnapshot, which fills snapshotMap and
 * derives trendMap by comparing old and new prices. The inner LegendAdapter binds each row from
 * these SparseArrays, keyed by UPMarketDataCache.quoteKey. Scrolling cancels requests and
 * re-requests the visible window when it stops; onPause cancels, onResume re-requests, and every
 * callback drops its result while the activity is not resumed.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPStateAutoTextView;
import com.velrodor.common.widget.UPSwitchView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.view.MarketDatePickView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQExtend.HStockID;


import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;

import model2.StockBase;
import model2.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;

import res.ColorIds;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;

import rules.ColorRules;

import app.market.ui2.SortableColumnAdapter;

import app.market.theme.ThemeStockDialog;

import app.ui3.SchemeUrlHandler;
import app.ui3.ThemeDetailDialog;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 行情主题传奇
 */
public class MarketThemeLegendActivity extends BaseActivity implements View.OnClickListener, UPPullToRefreshBase.OnRefreshListener,
        MarketDatePickView.DateChangeListener, UPFixedColumnView.ItemClickListener<StockData> {

    /**
     * Obtained from fixedColumnView in initView; used to read visible positions and to jump back
     * to the top after a reset.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View loadingView;
    private MarketDatePickView datePickView;
    private UPFixedColumnView<StockData> fixedColumnView;
    private UPTipsView tipsView;

    private UPPullToRefreshNestedScrollLayout refreshLayout;

    /**
     * Fetches the rank window. Both requesters are cancelled with id 0, the same id their requests
     * are issued with, so a cancel stops the matching call.
     */
    private MarketRequester listRequester;
    /**
     * Fetches the extra detail fields for the stocks of the current window; its results land in
     * onDetailLoaded.
     */
    private MarketRequester extraRequester;

    private LegendAdapter adapter;

    private final int pageSize = 25;
    /**
     * Absolute rank index of the first requested row. The scroll listener sets it, onListLoaded
     * compares each response's start against it to drop stale windows, and then clamps it to the
     * total.
     */
    private int startIndex = 0;
    /**
     * Number of rows asked for, passed through setEnd. Starts at 30 and is reset to 30 by
     * resetData; on scroll idle it becomes the visible count plus 10.
     */
    private int pageCount = 30;
    /**
     * Start of the last accepted window; onItemClick subtracts it from the tapped position to
     * index the list of real stocks.
     */
    private int loadedOffset = 0;
    /**
     * Rows of the current window only, without the null padding that is handed to the table.
     */
    private List<StockData> stockList = new ArrayList<>();
    /**
     * Detail records from onDetailLoaded, keyed by quoteKey. retainStocks prunes it to the current
     * window whenever a new list arrives.
     */
    private SparseArray<StockData> latestStocks = new SparseArray<>();
    private SparseArray<model2.DriveItem.MainTC> tagMap = new SparseArray<>();
    /**
     * Latest quote snapshot per quoteKey. Before it is replaced, its old prices are compared with
     * the new ones to build trendMap.
     */
    private SparseArray<app.market.data.StockData> snapshotMap = new SparseArray<>();
    /**
     * Price direction per quoteKey from the most recent snapshot comparison, read by
     * onBindHeaderView to flash a row background.
     */
    private SparseArray<PriceTrend> trendMap = new SparseArray<>();
    /**
     * Main-thread handler that posts HideRunnable so a flashed header hides again after a delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();

    private UPEmptyView emptyView;
    private Context activityContext;
    private UPSwitchView switchView;

    /**
     * Set by onLoadMore and consumed once by requestList, which then starts at rank 0 and tells
     * onListLoaded to scroll to the top.
     */
    private boolean needReset = false;
    /**
     * Set when a column-title update arrives while paused; onResume then rebuilds the adapter once
     * and clears it.
     */
    private boolean pendingRefresh = false;
    /**
     * Static, so the expand or collapse choice carries over to later instances of this screen in
     * the same process. The header title click toggles it, and setupAdapter passes it to
     * setSupportExpand.
     */
    private static boolean showTitle = true;
    /**
     * Trading-day flag taken from MarketApi.getPrevTradeDay or the date picker, sent as setLimit
     * in both the list and the detail query.
     */
    private int sortOrder = 0;


    /**
     * While true, requestList and requestStockDetails return early, so no network work starts
     * mid-scroll.
     */
    private boolean isScrolling = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            // State 0 is RecyclerView.SCROLL_STATE_IDLE. The window is set to five rows above the
            // first visible row, and it spans the visible rows plus 10. For example, rows 12 to 20
            // visible gives startIndex 7 and pageCount 18.
            if (state == 0) {
                isScrolling = false;
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                startIndex = Math.max(0, firstVisible - 5);
                pageCount = lastVisible - firstVisible + 10;
                requestList();
            } else {
                // Any dragging or settling state cancels both requests, so responses for a window
                // the user is leaving are not applied.
                isScrolling = true;
                cancelListRequest();
                cancelExtraRequest();
            }
        }
    };

    /**
     * Queries detail fields for every stock in the current window in one request. It returns early
     * while scrolling, or when the window is empty, since an empty query has nothing to fill.
     */
    private void requestStockDetails() {
        if (isScrolling || stockList.isEmpty()) return;
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setLimit(sortOrder);
        params.setGroup(25);

        for (StockData stock : stockList) {
            params.addField(stock.market, stock.code);
        }
        params.setFieldIds(new int[]{2, 3, 4, 69, 70, 53, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126,
                127, 128, 129, 62, 75, 18, 93, 71, 37, 38, 59, 60, 87, 88, 89, 61, 132, 56});
        // Request id 0 matches cancelExtraRequest, so onListLoaded can abort this call when a
        // newer window replaces the stock set.
        extraRequester.requestStockExt(0, params, data -> onDetailLoaded(data));
    }

    /**
     * Fetches the rank window [startIndex, pageCount] with the adapter's current sort column and
     * direction.
     */
    private void requestList() {
        if (isScrolling) return;
        // Captured before needReset is cleared so that the callback still knows this request came
        // from a reset and should scroll to the top.
        final boolean reset = needReset;
        if (reset) {
            startIndex = 0;
            needReset = false;
        }
        // Captured by value, so the lambda hands onListLoaded the start this request used and not
        // whatever startIndex holds when the response arrives.
        int start = startIndex;
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setGroup(25);
        params.setLimit(sortOrder);
        // The extra field map is attached only while the switch is on. With the switch off, the
        // query carries no map at all.
        if (switchView.isChecked()) {
            HashMap<Integer, Integer> typeMap = new HashMap<>();
            typeMap.put(8, switchView.isChecked() ? 1 : 0);
            params.setFieldMap(typeMap);
        }
        // Sort column and direction come from the adapter, which setupAdapter initialises to
        // column 4 and order 2 and which the header updates when the user re-sorts.
        int fieldId = adapter.getColumnSortValue();
        int order = adapter.getSortOrder();
        params.setFlags(fieldId);
        params.setMode(order);
        params.setStart(start);
        params.setEnd(pageCount);
        listRequester.requestStockExtRank(0, params, data -> onListLoaded(start, reset, data));

    }

    /**
     * Called from onPause so that no list or detail response is requested while the screen is
     * hidden.
     */
    private void pauseRequests() {
        cancelExtraRequest();
        cancelListRequest();
    }

    private void cancelExtraRequest() {
        extraRequester.cancel(0);
    }

    private void cancelListRequest() {
        listRequester.cancel(0);
    }

    /**
     * Returns paging to its defaults and empties the cached rows before a different day or filter
     * is loaded, so old data is not shown under the new selection. trendMap is not touched here;
     * the next successful snapshot clears it.
     */
    private void resetData() {
        startIndex = 0;
        pageCount = 30;
        loadedOffset = 0;
        recyclerView.scrollToPosition(0);
        stockList.clear();
        latestStocks.clear();
        snapshotMap.clear();
        tagMap.clear();
        // An empty data set leaves the table blank until the next list response sets the padded
        // rows.
        fixedColumnView.setData(null);
    }

    /**
     * Ends the pull-to-refresh indicator; onListLoaded calls it after both successful and failed
     * responses.
     */
    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }
    }

    /**
     * Builds a fresh adapter, whose constructor re-reads the visible column ids, so changes to the
     * column configuration take effect. Sorting is reset to column 4, order 2, and any later sort
     * change runs onLoadMore, which reloads from rank 0.
     */
    private void setupAdapter(Context context, boolean isNewData) {
        adapter = new LegendAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getColumnWidth(context));
        adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(() -> onLoadMore());
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setSupportExpand(showTitle);
        fixedColumnView.rebuildLayout(isNewData);
    }

    /**
     * Must run after initView, because it configures fixedColumnView, which initView looks up. The
     * receiver lets another screen's title-edit broadcast rebuild the columns.
     */
    private void initData() {
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
        listRequester = new MarketRequester(this, 15000);
        extraRequester = new MarketRequester(this, 5000);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        setupAdapter(this, false);
    }

    /**
     * Marks the next list request as a reset, so a new sort order is fetched from the first rank
     * and the list scrolls to the top.
     */
    private void onLoadMore() {
        needReset = true;
        refreshAll();
    }

    /**
     * Merges a quote snapshot. For each stock it compares the new price with the price in the
     * previous snapshotMap before replacing the map, so a change shows up as a trend. Failed
     * responses leave every map untouched.
     */
    private void onSnapshotLoaded(MarketDataSet marketDataSet) {
        if (!resumed) return;
        if (marketDataSet.isSuccess()) {
            List<app.market.data.StockData> stocks = marketDataSet.getStocks();
            // Trends last for exactly one snapshot: each successful response starts from an empty
            // trendMap.
            trendMap.clear();
            if (stocks != null && !stocks.isEmpty()) {
                for (StockBase stock : stocks) {
                    if (stock == null) {
                        continue;
                    }
                    // Only these four categories get a price trend; stocks of any other category
                    // are still stored in snapshotMap but never flash.
                    boolean isNumberType = (stock.category == 6 || stock.category == 2
                            || stock.category == 7 || stock.category == 8);
                    if (isNumberType) {
                        int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                        StockBase oldStock = snapshotMap.get(key);
                        // A stock that is new to the snapshot has no old price, so it gets no
                        // trend. An equal price stores nothing either. For example, 10.00 then
                        // 10.05 stores PriceTrend(1), and 10.05 then 10.00 stores PriceTrend(2).
                        if (oldStock != null) {
                            if (oldStock.nowPrice < stock.nowPrice) {
                                trendMap.put(key, new PriceTrend(1));
                            } else if (oldStock.nowPrice > stock.nowPrice) {
                                trendMap.put(key, new PriceTrend(2));
                            }
                        }
                    }
                }
            }

            // Cleared before the empty check, so a successful but empty response leaves no
            // snapshot values and returns without refreshing the table.
            snapshotMap.clear();
            if (stocks == null || stocks.isEmpty()) {
                return;
            }
            for (app.market.data.StockData stockData : stocks) {
                if (stockData != null) {
                    int key = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                    snapshotMap.put(key, stockData);
                }
            }
            fixedColumnView.refreshData();
        }
    }

    /**
     * Adds detail records into latestStocks, overwriting entries with the same quoteKey. Entries
     * for stocks that have left the window are removed only by retainStocks.
     */
    private void onDetailLoaded(MarketDataSet carryTaskSet) {
        if (!resumed) return;
        if (carryTaskSet.isSuccess()) {
            List<StockData> stocks = carryTaskSet.getStockList();
            if (stocks != null && !stocks.isEmpty()) {
                for (StockData tempStock : stocks) {
                    if (tempStock == null) {
                        continue;
                    }
                    int key = UPMarketDataCache.quoteKey(tempStock.market, tempStock.code);
                    latestStocks.put(key, tempStock);
                }
                fixedColumnView.refreshData();
            }
        }
    }

    /**
     * Applies a rank-window response: it replaces the window, rebuilds the padded table data, and
     * then asks for details and snapshots of the new rows.
     */
    private void onListLoaded(int start, boolean reset, MarketDataSet carryTaskSet) {
        if (!resumed) return;
        // A different startIndex means a newer window was requested after this one. For example, a
        // response for start 0 that arrives after a scroll set startIndex to 40 is discarded.
        if (start != startIndex) {
            return;
        }
        if (carryTaskSet.isSuccess()) {
            // Any detail request still in flight was built from the old stockList, so it is
            // dropped before the window changes; a new one is issued below.
            cancelExtraRequest();
            List<StockData> stocks = carryTaskSet.getStockList();
            int total = carryTaskSet.getTotal();
            // Runs before stockList is replaced; it keeps cached details only for stocks that are
            // still present in the new response.
            retainStocks(stocks);
            stockList.clear();
            if (stocks != null) {
                stockList.addAll(stocks);
            }
            // Clamps startIndex into the range [0, total - rows]. For example, total 100, 30 rows
            // and startIndex 80 gives min(80, 70) = 70. A total smaller than the row count gives
            // 0.
            startIndex = Math.max(Math.min(startIndex, total - stockList.size()), 0);
            // Pad with placeholders so loaded rows keep their absolute positions
            List<StockData> newStocks = new ArrayList<>();
            // For example, start 40, 30 rows and total 100 give 40 nulls, then 30 stocks, then 30
            // trailing nulls, 100 entries in all. When start plus rows already reaches the total,
            // rest is not positive and nothing is appended.
            for (int i = 0; i < start; i++) {
                newStocks.add(null);
            }
            if (!stockList.isEmpty()) {
                newStocks.addAll(stockList);
            }
            int rest = total - newStocks.size();
            if (rest > 0) {
                for (int i = 0; i < rest; i++) {
                    newStocks.add(null);
                }
            }
            fixedColumnView.setData(newStocks);
            // Only a reset request scrolls to the top; ordinary window loads keep the user's
            // scroll position.
            if (reset) {
                recyclerView.scrollToPosition(0);
            }
            // The item count covers the padded list, so the empty view appears only when the
            // padded list has no entries at all.
            if (fixedColumnView.getItemCount() == 0) {
                showEmptyData();
            } else {
                showContent();
                requestStockDetails();
                requestSnapshot(activityContext);
            }
            // Recorded only for accepted successful responses, so onItemClick offsets are measured
            // from the rows actually displayed.
            loadedOffset = start;
        } else {
            // On failure, rows that are already displayed stay in place; the network error view
            // replaces the table only when it is empty.
            if (fixedColumnView.getItemCount() == 0) {
                showNetworkError();
            }
        }
        stopRefresh();
    }

    /**
     * Requests quotes for the non-null stocks of the window through MarketApi directly. This call
     * is not made through either requester, so the cancel methods do not stop it; onSnapshotLoaded
     * relies on its resumed check instead.
     */
    private void requestSnapshot(Context context) {
        if (stockList.isEmpty()) {
            return;
        }
        QueryParams queryParams = new QueryParams();
        queryParams.setFieldIds(new int[]{7, 6, 70, 87, 67, 9, 23, 61, 60, 41, 123, 124, 125, 66, 8});
        for (StockData stock : stockList) {
            if (stock != null) {
                queryParams.addField(stock.market, stock.code);
            }
        }
        MarketApi.requestStockHq(context, queryParams, data -> onSnapshotLoaded(data));
    }

    /**
     * Replaces latestStocks with only those cached entries whose stocks appear in the new list.
     * Stocks that have no cached detail get none until onDetailLoaded fills them in.
     */
    private void retainStocks(List<StockData> stocks) {
        SparseArray<StockData> newMap = new SparseArray<>();
        if (stocks != null && !stocks.isEmpty()) {
            for (StockData stock : stocks) {
                if (stock == null) {
                    continue;
                }
                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                StockData oldData = latestStocks.get(key);
                if (oldData != null) {
                    newMap.put(key, oldData);
                }
            }
        }
        latestStocks = newMap;
    }

    /**
     * Exactly one of table, empty view and loading view is visible after each of these four state
     * methods.
     */
    private void showContent() {
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyData() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry button on the error view shows the spinner and reloads the list with the current
     * paging state.
     */
    private void showNetworkError() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error), null, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showLoading();
                refreshAll();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels both requests before fetching, so an older detail or list response cannot overwrite
     * the new one. requestList still does nothing while a scroll is in progress.
     */
    private void refreshAll() {
        cancelListRequest();
        cancelExtraRequest();
        requestList();
    }

    /**
     * Wires the controls and the tips gate. sortOrder starts from the previous trading day for the
     * current date, unless getPrevTradeDay returns -1, in which case it stays 0.
     */
    private void initView() {
        findViewById(IdRes.theme_legend_back).setOnClickListener(this);
        findViewById(IdRes.theme_legend_help).setOnClickListener(this);
        int flag = MarketApi.getPrevTradeDay(AppUtils.currentDateKey(), 0);
        if (flag != -1) {
            sortOrder = flag;
        }
        datePickView = findViewById(IdRes.theme_legend_date_pick);
        datePickView.setCallback(this);
        datePickView.setRefreshTime(93000);

        switchView = findViewById(IdRes.theme_legend_switch);
        switchView.setOnClickListener(this);
        refreshLayout = findViewById(IdRes.refresh_layout);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
        fixedColumnView = findViewById(IdRes.theme_legend_list);
        recyclerView = fixedColumnView.getListView();
        // The cast requires the table's list to use a LinearLayoutManager; the scroll listener
        // depends on it for the visible positions.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);

        loadingView = findViewById(IdRes.theme_legend_loading);
        emptyView = findViewById(IdRes.theme_legend_empty);
        tipsView = findViewById(IdRes.theme_legend_tips);
        // Row content is gated by this tips view. Access requires all packages of type 28 to be
        // installed, and a denied user is sent to a custom page for that type.
        tipsView.setSubscribeInfo(getString(StringRes.theme_legend_tips), new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return AppPackages.isAllInstalled(context, 28);
            }

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 28, AppRouter.buildSecondTqlqUrl("41"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(MarketThemeLegendActivity.this, 28);
            }
        });
        UPNoPrivilegeShareView shareView = findViewById(IdRes.no_privilege_share_view);
        // Registered as a lifecycle observer so the share view follows this activity's lifecycle
        // events.
        getLifecycle().addObserver(shareView);
    }

    /**
     * Only title-update broadcasts that carry a list_type extra (any value other than the default
     * -1) trigger a rebuild.
     */
    @Override
    public void onLocalBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_LIST_TITLE_UPDATE".equals(action) && intent.getIntExtra("list_type", -1) != -1) {
            onListTitleUpdate();
        }
    }

    /**
     * A new trading day makes every cached row stale, so paging and caches are reset and the list
     * reloads with the spinner showing.
     */
    @Override
    public void onDateChanged(int flag) {
        sortOrder = flag;
        resetData();
        showLoading();
        refreshAll();
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase view) {

    }

    /**
     * Opens the stock list screen for the tapped row, but only after tipsView.checkAndHandle
     * passes. Nulls in list are skipped, so dataList counts only real stocks. Subtracting
     * loadedOffset maps the tapped position onto it: loadedOffset 40 and position 45 give index 5,
     * clamped into [0, size - 1].
     */
    @Override
    public void onItemClick(View view, List<StockData> list, int position) {
        if (tipsView.checkAndHandle(view)) {
            if (list == null || list.isEmpty()) {
                return;
            }
            ArrayList<app.market.data.StockData> dataList = new ArrayList<>();
            for (StockData tempStock : list) {
                if (tempStock != null) {
                    dataList.add(new app.market.data.StockData(tempStock.market, tempStock.code));
                }
            }
            if (!dataList.isEmpty()) {
                int index = Math.max(position - loadedOffset, 0);
                index = Math.min(index, dataList.size() - 1);
                MarketIntents.startStockList(activityContext, dataList, index);
            }
        }
    }

    /**
     * Refreshes the gate state first, so a change in access is reflected in the rows bound by the
     * reloaded list.
     */
    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase view) {
        tipsView.refreshState(activityContext);
        refreshAll();
    }

    /**
     * The switch is toggled by hand here and not by itself; the new state then drives the field
     * map in requestList after a full reset.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.theme_legend_back) {
            finish();
        } else if (v.getId() == IdRes.theme_legend_help) {
            SchemeUrlHandler.openUrl(this,
                    "https://cdn.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=17892");
        } else if (v.getId() == IdRes.theme_legend_switch) {
            switchView.setChecked(!switchView.isChecked());
            resetData();
            showLoading();
            refreshAll();
        }
    }

    /**
     * initView must run before initData, which uses fixedColumnView. No list request starts here:
     * the first load comes from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_theme_legend);
        activityContext = this;
        initView();
        initData();
    }

    /**
     * Stops list, detail and date-picker requests while hidden; onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseRequests();
        datePickView.cancelRequest();
    }

    /**
     * Runs on the first show and on every return. It rebinds the rows with the current gate state,
     * applies a deferred column rebuild if one is pending, and re-requests the current window.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tipsView.refreshState(activityContext);
        fixedColumnView.refreshData();
        if (pendingRefresh) {
            showLoading();
            setupAdapter(this, true);
        }
        pendingRefresh = false;
        datePickView.requestData();
        requestList();
    }

    /**
     * Rebuilds the columns immediately when visible. Otherwise it only records the need, and only
     * after an adapter exists, so onResume applies it once.
     */
    public void onListTitleUpdate() {
        if (resumed) {
            showLoading();
            setupAdapter(this, true);
            refreshAll();
        } else {
            if (adapter != null) {
                pendingRefresh = true;
            }
        }
    }

    /**
     * Carried as the tag of the rule label from onBindMaskView to the adapter's onClick, which
     * reads it to build the rule dialog.
     */
    private static class LegendTag {
        public String name;
        public String code;
        public String summary;
        public String market;
        public int marketType;
        public int dataType;

        public LegendTag(String name, String code, String summary, String market, int marketType, int dataType) {
            this.name = name;
            this.code = code;
            this.summary = summary;
            this.market = market;
            this.marketType = marketType;
            this.dataType = dataType;
        }
    }

    private static class PriceTrend {
        // trend 0 无变化 1上涨 2下跌
        int state;

        /**
         * onSnapshotLoaded creates only states 1 and 2; onBindHeaderView treats a missing entry or
         * state 0 as no flash.
         */
        PriceTrend(int trend) {
            this.state = trend;
        }
    }

    /**
     * One instance is kept per header view, in the view's tag, so that handler.removeCallbacks can
     * cancel a pending hide when the view is rebound. The hide is skipped if the activity is no
     * longer resumed.
     */
    private class HideRunnable implements Runnable {
        View view;

        HideRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (resumed) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the table using columnIds, where index 0 is the fixed left column and indexes 1 and up
     * are the scrolling cells. Row values come from the activity's latestStocks, snapshotMap and
     * trendMap.
     */
    private class LegendAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] columnIds;

        /**
         * Uses the user's visible fields for list type 16. If there are none, it falls back to all
         * available fields, so the table never starts with zero columns.
         */
        LegendAdapter(Context context) {
            columnIds = FieldRegistry.getVisibleFields(context, 16);
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getAvailableFields(context, 16);
            }
        }

        /**
         * The view's tag is the mainTC set by onBindItemExtra for column 88; a null tag, as set
         * when data is missing or gated, opens nothing.
         */
        private void showDetailDialog(View v) {
            if (tipsView.checkAndHandle(v)) {
                model2.DriveItem.MainTC fundamentals = (model2.DriveItem.MainTC) v.getTag();
                if (fundamentals != null) {
                    ThemeStockDialog dialog = new ThemeStockDialog();
                    dialog.setStocks(fundamentals.matchList);
                    dialog.showDialog(getSupportFragmentManager());
                }
            }
        }

        /**
         * Attached to the cells of column 88 in createRightMaskView.
         */
        public View.OnClickListener stockTagListener = v -> showDetailDialog(v);

        /**
         * Column 9001 cells carry the whole StockData as their tag; this uses the first theme's
         * name, position, code and market.
         */
        private void onLeftLabelClick(View v) {
            if (tipsView.checkAndHandle(v)) {
                StockData data = (StockData) v.getTag();
                if (data != null && data.mainTC != null) {
                    showInfoDialog(v.getContext(), data.code, data.mainTC.name1,
                            data.mainTC.position1, data.mainTC.code1, data.mainTC.market1);
                }
            }
        }

        /**
         * Same as the left label, but for column 10001 and the second theme's fields.
         */
        private void onRightLabelClick(View v) {
            if (tipsView.checkAndHandle(v)) {
                StockData data = (StockData) v.getTag();
                if (data != null && data.mainTC != null) {
                    showInfoDialog(v.getContext(), data.code, data.mainTC.name2,
                            data.mainTC.position2, data.mainTC.code2, data.mainTC.market2);
                }
            }
        }

        /**
         * Click targets for the theme-name cells of columns 9001 and 10001, set in
         * createRightMaskView.
         */
        public View.OnClickListener leftClickListener = v -> onLeftLabelClick(v);
        public View.OnClickListener rightClickListener = v -> onRightLabelClick(v);

        /**
         * Opens the theme detail dialog for the tag's market type, market and data type, showing
         * "--" when the name is empty.
         */
        private void showTagDetail(String name, LegendTag tagInfo, View v) {
            String printName = TextUtils.isEmpty(name) ? "--" : name;
            ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2(printName, tagInfo.marketType,
                            tagInfo.market, tagInfo.dataType), getSupportFragmentManager(),
                    "fsb-tsyb");
        }

        /**
         * Builds a stock record from the theme's market and code and opens its single-stock page
         * with the theme name.
         */
        private void openStockPage(int marketType, String tagCode, String tagName, Context context, View v) {
            app.market.data.StockData stockData = new app.market.data.StockData(marketType, tagCode);
            stockData.market = marketType;
            stockData.code = tagCode;
            stockData.name = tagName;
            MarketIntents.startSingleStock(context, stockData);
        }

        /**
         * The title shows the tag name only when tipsView.isReady passes; otherwise it shows a
         * default title. The detail button is added only when countent is non-empty and all
         * packages of type 24 are installed.
         */
        private void showTextDialog(Context context, String fixedTagName, String tagName, String countent, LegendTag tagInfo) {
            MessageDialog messageDialog = new MessageDialog(context);
            if (tipsView.isReady(context)) {
                messageDialog.setTitle(context.getString(StringRes.theme_legend_tag_title, TextUtils.isEmpty(fixedTagName) ? "--" :
                        AppUtils.replaceSensitiveWords(context, fixedTagName)));
            } else {
                messageDialog.setTitle(context.getString(StringRes.theme_legend_tag_title_default));
            }
            String printContent = TextUtils.isEmpty(tagName) ? "--" : tagName;
            messageDialog.setMessage(printContent);
            messageDialog.setNegativeTextRes(StringRes.dialog_cancel);
            if (!TextUtils.isEmpty(countent) && AppPackages.isAllInstalled(context, 24)) {
                messageDialog.setPositiveText(StringRes.theme_legend_view_detail);
                messageDialog.setPositiveListener(v -> showTagDetail(fixedTagName, tagInfo, v));
            }
            messageDialog.showOnce(getSupportFragmentManager());
        }

        /**
         * The message is a bold description built from the two names, after sensitive-word
         * replacement, followed by the content or "--". The positive button opens the theme's
         * stock page.
         */
        private void showInfoDialog(Context context, String tagName, String name, String content, String tagCode, int marketType) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setTitle(activityContext.getString(StringRes.theme_legend_theme_title,
                    TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(activityContext, name)));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String alter = context.getString(StringRes.theme_legend_theme_desc, tagName, name);
            String newAlter = AppUtils.replaceSensitiveWords(activityContext, alter);
            SpannableString spannableString = new SpannableString(newAlter);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            String printContent = TextUtils.isEmpty(content) ? "--" : content;
            builder.append(printContent);
            messageDialog.setMessage(builder);
            messageDialog.setNegativeTextRes(StringRes.dialog_cancel);
            messageDialog.setPositiveText(StringRes.theme_legend_watch);
            messageDialog.setPositiveListener(v -> openStockPage(marketType, tagCode, name, context, v));
            messageDialog.showOnce(getSupportFragmentManager());
        }

        /**
         * Maps each column id to a sort field id. Every value here also appears in the field list
         * that requestStockDetails asks for.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 3);
            sortMap.put(4, 4);
            sortMap.put(22, 53);
            sortMap.put(88, 115);
            sortMap.put(9001, 116);
            sortMap.put(9002, 117);
            sortMap.put(9003, 118);
            sortMap.put(9004, 119);
            sortMap.put(9005, 120);
            sortMap.put(9006, 121);

            sortMap.put(10001, 123);
            sortMap.put(10002, 124);
            sortMap.put(10003, 125);
            sortMap.put(10004, 126);
            sortMap.put(10005, 127);
            sortMap.put(10006, 128);

            sortMap.put(5, 62);


            sortMap.put(12, 71);
            sortMap.put(10, 37);
            sortMap.put(11, 38);
            sortMap.put(7, 59);
            sortMap.put(8, 60);

            sortMap.put(3001, 87);
            sortMap.put(3004, 88);
            sortMap.put(3003, 89);

            sortMap.put(17, 61);
            sortMap.put(16, 56);
            sortMap.put(93, 69);
            sortMap.put(94, 70);
        }

        /**
         * Shows the overlay row only when the stock's detail has a rule name, a theme ranked 1 to
         * 10, or newOnListFlag 1. For example, topRank1 of 3 shows the left tag, while 0 or 11
         * hides it. Without a detail record the overlay stays hidden.
         */
        @Override
        public void onBindMaskView(View view, StockData quoteData) {
            TextView titleTag = view.findViewById(IdRes.mask_alert_tag);
            TextView leftTag = view.findViewById(IdRes.mask_left_tag);
            TextView rightTag = view.findViewById(IdRes.mask_right_tag);
            TextView ruleTag = view.findViewById(IdRes.mask_rule_tag);
            boolean showSum = false;
            boolean existAlter = false;
            if (quoteData != null) {
                StockData data = latestStocks.get(UPMarketDataCache.quoteKey(quoteData.market, quoteData.code));
                if (data != null) {
                    titleTag.setVisibility(data.newOnListFlag == 1 ? View.VISIBLE : View.GONE);
                    // Theme rank tags need both mainTC and an open gate; otherwise both tags are
                    // hidden, but the rule tag and the new-listing flag can still show the
                    // overlay.
                    if (data.mainTC != null && tipsView.isReady(view.getContext())) {
                        String fontName = TextUtils.isEmpty(data.mainTC.name1) ? "--" : data.mainTC.name1;
                        int rankA = data.mainTC.topRank1;
                        leftTag.setText(getString(StringRes.theme_legend_rank, fontName, QuoteFormatter.getDragonName(rankA)));
                        leftTag.setVisibility(rankA > 0 && rankA <= 10 ? View.VISIBLE : View.GONE);
                        existAlter = rankA > 0 && rankA <= 10;
                        String midName = TextUtils.isEmpty(data.mainTC.name2) ? "--" : data.mainTC.name2;
                        int rankB = data.mainTC.topRank2;
                        rightTag.setText(getString(StringRes.theme_legend_rank, midName, QuoteFormatter.getDragonName(rankB)));
                        rightTag.setVisibility(rankB > 0 && rankB <= 10 ? View.VISIBLE : View.GONE);
                        existAlter = existAlter || rankB > 0 && rankB <= 10;
                    } else {
                        leftTag.setVisibility(View.GONE);
                        rightTag.setVisibility(View.GONE);
                    }
                    String content = data.ztReason;
                    String tagName = data.name;
                    String tagCode = data.code;
                    if (!TextUtils.isEmpty(tagName)) {
                        // The tag is built from the detail record's name, code and reason together
                        // with the row stock's code, market and category; the rule-tag click reads
                        // it back.
                        ruleTag.setTag(new LegendTag(tagName, tagCode, content, quoteData.code, quoteData.market, quoteData.category));
                        ruleTag.setText(getString(StringRes.theme_legend_rule, tagName));
                        ruleTag.setVisibility(View.VISIBLE);
                    } else {
                        ruleTag.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(tagName) || existAlter || data.newOnListFlag == 1) {
                        showSum = true;
                    }

                    view.setVisibility(showSum ? View.VISIBLE : View.GONE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the fixed left cell from the snapshot. Despite their names, priceTag shows the
         * masked stock name and nameTag shows the code, and both show "******" while the gate is
         * closed.
         */
        @Override
        public void onBindItemView(View view, StockData quoteData, int position) {
            Context context = view.getContext();
            UPAutoSizeTextView priceTag = view.findViewById(IdRes.item_name);
            TextView nameTag = view.findViewById(IdRes.item_code);

            if (!tipsView.isReady(context)) {
                priceTag.setText("******");
                nameTag.setText("******");
                return;
            }
            app.market.data.StockData data = quoteData == null ? null : snapshotMap.get(UPMarketDataCache.quoteKey(quoteData.market, quoteData.code));
            if (data != null) {
                boolean isRising = ColorRules.isRising(context, data.market, data.code);
                String price = AppUtils.maskSensitive(data.name);
                String printName = TextUtils.isEmpty(data.code) ? "-" : data.code;
                priceTag.setText(TextUtils.isEmpty(price) ? "--" : price);
                // Secondary color when ColorRules.isRising is true for the stock, primary color
                // otherwise.
                priceTag.setTextColor(isRising ? colorTheme.getSecondaryColor(context) : colorTheme.getPrimaryColor(context));
                nameTag.setText(AppUtils.maskOrDefault(printName, "******"));
                // The level icon comes from the first snapshot tag; a missing or empty tag array
                // gives level 0.
                int level = data.tags != null && data.tags.length > 0 ? data.tags[0] : 0;
                nameTag.setCompoundDrawablesWithIntrinsicBounds(null, null, QuoteFormatter.getLevelIcon(context, level), null);
            } else {
                priceTag.setText("--");
                priceTag.setTextColor(QuoteStyles.getFlatColor(context));
                nameTag.setText("--");
                nameTag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        /**
         * Flashes the row background for 1500 ms when the last snapshot moved the price: state 1
         * uses the right gradient, and state 2 uses the left gradient.
         */
        @Override
        public void onBindHeaderView(View view, StockData data) {
            if (view == null) {
                return;
            }
            Context context = view.getContext();
            HideRunnable runnable = (HideRunnable) view.getTag();
            if (runnable == null) {
                runnable = new HideRunnable(view);
                view.setTag(runnable);
            }
            // Cancels any pending hide from an earlier bind of this recycled view, so a new flash
            // gets its full delay.
            handler.removeCallbacks(runnable);
            PriceTrend trend = data == null ? null : trendMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            if (trend == null || trend.state == 0) {
                view.setVisibility(View.GONE);
            } else {
                if (trend.state == 1) {
                    view.setBackground(colorTheme.getRightGradient(context));
                } else {
                    view.setBackground(colorTheme.getLeftGradient(context));
                }
                view.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable, 1500);
            }
        }

        /**
         * Fills each scrolling cell from index 1 on, since index 0 is the left column. Cells
         * default to "-" in the flat color. Some column ids read detail data, sData, and others
         * read snapshot data, data.
         */
        @Override
        public void onBindItemExtra(View view, StockData quoteData, int position) {
            Context context = view.getContext();
            StockData sData = quoteData ==  null ? null : latestStocks.get(UPMarketDataCache.quoteKey(quoteData.market, quoteData.code));
            app.market.data.StockData data = quoteData ==  null ? null : snapshotMap.get(UPMarketDataCache.quoteKey(quoteData.market, quoteData.code));
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                String dataValue = "-";
                int color = QuoteStyles.getFlatColor(context);
                // Finds the cell by the Integer tag that createRightMaskView set; findViewWithTag
                // compares with equals, so the boxed id matches.
                View infoView = view.findViewWithTag(id);
                UPAutoSizeTextView tagView = infoView.findViewById(IdRes.column_text);
                if (id == 2) {
                    if (sData != null) {
                        dataValue = QuoteStyles.formatValue(sData.price, 2);
                        color = QuoteStyles.getColorByValue(context, sData.chg);
                    }
                } else if (id == 4) {
                    if (sData != null) {
                        dataValue = QuoteFormatter.formatChangeRate(sData.chg, sData.chg);
                        color = QuoteStyles.getColorByValue(context,  sData.chg);
                    }
                } else if (id == 22) {
                    if (data != null && data.stats != null) {
                        dataValue = NumberFormatter.formatPrice(data.stats.middle, true);
                        color = QuoteStyles.getColorByValue(context,  data.stats.middle);
                    }
                } else if (id == 88) {
                    TextView textView = infoView.findViewById(IdRes.column_stocks);
                    if (!tipsView.isReady(context)) {
                        textView.setTag(null);
                        textView.setText("******");
                    } else {
                        if (textView != null) {
                            if (sData != null && sData.mainTC != null) {
                                List<HStockID> stocks = sData.mainTC.matchList;
                                String stockName = "";
                                if (stocks != null && stocks.size() > 0) {
                                    for (int j = 0; j < stocks.size(); j++) {
                                        // Joins the matched stock names with "、". For example,
                                        // three names A, B, C with matchCount 3 give "3(A、B、C)",
                                        // and an empty join shows just the count.
                                        stockName += (stocks.get(j) != null ? (stocks.get(j).name + (j == stocks.size() - 1 ? "" : "、")) : "");
                                    }
                                }
                                dataValue = TextUtils.isEmpty(stockName) ? sData.mainTC.matchCount + "" :
                                        (sData.mainTC.matchCount + "(" + stockName + ")");
                                textView.setTag(sData.mainTC);
                                textView.setText(dataValue);
                            } else {
                                textView.setTag(null);
                                textView.setText("--");
                                // Clearing dataValue keeps the later shared write from replacing
                                // this cell's text with "-".
                                dataValue = "";
                            }
                        }
                    }

                } else if (id == 9001) {
                    UPStateAutoTextView textView = infoView.findViewById(IdRes.column_theme_name);
                    if (!tipsView.isReady(context)) {
                        textView.setTag(null);
                        textView.setText("******");
                    } else {
                        if (textView != null) {
                            if (sData != null && sData.mainTC != null) {
                                dataValue = sData.mainTC.name1;
                            }
                            if (TextUtils.isEmpty(dataValue)) {
                                textView.setTag(null);
                                textView.setText("--");
                            } else {
                                textView.setTag(sData);
                                textView.setText(dataValue);
                            }
                        }
                    }
                } else if (id == 9002) {
                    if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code1)) {
                        dataValue = getString(StringRes.theme_legend_count, sData.mainTC.last10OnListCount1);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 9003) {
                    if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code1)) {
                        // The raw value is divided by 100 before formatting and coloring, so 250
                        // is shown as 2.5.
                        dataValue = NumberFormatter.formatPrice(sData.mainTC.chg1 / 100.0, true);
                        color = QuoteStyles.getColorByValue(context,  sData.mainTC.chg1 / 100.0);
                    }
                } else if (id == 9004) {
                    TextView totalUp = infoView.findViewById(IdRes.column_up_count);
                    TextView totalDown = infoView.findViewById(IdRes.column_total_count);
                    if (totalUp != null && totalDown != null) {
                        // Columns 9002 to 9006 show values only when the first theme has a code;
                        // columns 10002 to 10006 apply the same rule to the second theme.
                        if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code1)) {
                            totalUp.setText(String.valueOf(sData.mainTC.ztCount1));
                            totalDown.setText("/" + sData.mainTC.total1);
                        } else {
                            totalUp.setText("-");
                            totalDown.setText("-");
                        }
                    }
                } else if (id == 9005) {
                    if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code1)) {
                        dataValue = NumberFormatter.formatAmount(sData.mainTC.riseRatio1);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 9006) {
                    if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code1)) {
                        dataValue = "" + sData.mainTC.upNDay1;
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 10001) {
                    UPStateAutoTextView textView = infoView.findViewById(IdRes.column_theme_name);
                    if (!tipsView.isReady(context)) {
                        textView.setTag(null);
                        textView.setText("******");
                    } else {
                        if (textView != null) {
                            if (sData != null && sData.mainTC != null) {
                                dataValue = sData.mainTC.name2;
                            }
                            if (TextUtils.isEmpty(dataValue)) {
                                textView.setTag(null);
                                textView.setText("--");
                            } else {
                                textView.setTag(sData);
                                textView.setText(dataValue);
                            }
                        }
                    }
                } else if (id == 10002) {
                    if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code2)) {
                        dataValue = getString(StringRes.theme_legend_count, sData.mainTC.last10OnListCount2);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 10003) {
                    if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code2)) {
                        dataValue = NumberFormatter.formatPrice(sData.mainTC.chg2 / 100.0, true);
                        color = QuoteStyles.getColorByValue(context,  sData.mainTC.chg2 / 100.0);
                    }
                } else if (id == 10004) {
                    TextView totalUp = infoView.findViewById(IdRes.column_up_count);
                    TextView totalDown = infoView.findViewById(IdRes.column_total_count);
                    if (totalUp != null && totalDown != null) {
                        if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code2)) {
                            totalUp.setText(String.valueOf(sData.mainTC.ztCount2));
                            totalDown.setText("/" + sData.mainTC.total2);
                        } else {
                            totalUp.setText("-");
                            totalDown.setText("-");
                        }
                    }
                } else if (id == 10005) {
                    if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code2)) {
                        dataValue = NumberFormatter.formatAmount(sData.mainTC.riseRatio2);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 10006) {
                    if (sData != null && sData.mainTC != null && !TextUtils.isEmpty(sData.mainTC.code2)) {
                        dataValue = "" + sData.mainTC.upNDay2;
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 93) {
                    if (data != null) {
                        dataValue = QuoteStyles.formatValue(data.nowPrice, data.precision);
                        color = QuoteStyles.getColorByValue(context, data.changeRatio);
                    }
                } else if (id == 94) {
                    if (data != null) {
                        dataValue = QuoteFormatter.formatChangeRate(data.changeRatio, data.changeRatio);
                        color = QuoteStyles.getColorByValue(context, data.changeRatio);
                    }
                } else if (id == 5) {
                    if (data != null) {
                        dataValue = NumberFormatter.formatAmount(data.netAmount);
                        color = QuoteStyles.getColorByValue(context,  data.netAmount);
                    }
                } else if (id == 74) {
                    if (data != null && data.extraTexts != null) {
                        String fullName = data.extraTexts.get(100);
                        if (!TextUtils.isEmpty(fullName)) {
                            color = colorTheme.getPrimaryTextColorValue(context);
                            dataValue = fullName;
                        }
                    }
                } else if (id == 12) {
                    if (data != null) {
                        dataValue = NumberFormatter.formatAmount(data.amount);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 10) {
                    if (data != null) {
                        dataValue = NumberFormatter.formatDecimal(data.outsideVolume);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 11) {
                    if (data != null) {
                        dataValue = NumberFormatter.formatDecimal(data.insideVolume);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 7) {
                    if (data != null && data.prices != null) {
                        dataValue = NumberFormatter.formatDecimal(data.prices.mainNetInflow);
                        color = QuoteStyles.getColorByValue(context,  data.prices.mainNetInflow);
                    }
                } else if (id == 8) {
                    if (data != null && data.prices != null) {
                        dataValue = NumberFormatter.formatPrice(data.prices.mainNetRatio, true);
                        color = QuoteStyles.getColorByValue(context,  data.prices.mainNetRatio);
                    }
                } else if (id == 3001) {
                    if (data != null && data.stats != null) {
                        dataValue = NumberFormatter.formatPrice(data.stats.bigBuy / 100.0, true);
                        color = QuoteStyles.getColorByValue(context, data.stats.bigBuy);
                    }
                } else if (id == 3004) {
                    if (data != null && data.stats != null) {
                        double profit = data.stats.avgCost / 100.0;
                        // A NaN or infinite result keeps the default "-" instead of a formatted
                        // value.
                        if (!Double.isInfinite(profit) && !Double.isNaN(profit)) {
                            dataValue = NumberFormatter.formatPrice(profit, false);
                            color = androidx.core.content.ContextCompat.getColor(context, ColorIds.legend_profit_color);
                        }
                    }
                } else if (id == 3003) {
                    if (data != null && data.stats != null) {
                        dataValue = NumberFormatter.formatDecimal(data.stats.profitRatio);
                        // The unit is appended only to a non-empty formatted value.
                        dataValue = TextUtils.isEmpty(dataValue) ? dataValue : (dataValue + "手");
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (id == 17) {
                    if (data != null) {
                        dataValue = NumberFormatter.formatFixed(data.pe, 2);
                        color = QuoteFormatter.getTrendColor(context, data.pe);
                    }
                } else if (id == 16) {
                    if (data != null) {
                        dataValue = NumberFormatter.formatAmount(data.marketValue);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                }
                // Only cells with a column_text view get the shared text and color; the theme,
                // stock and count columns write to their own sub-views above.
                if (tagView != null) {
                    tagView.setText(dataValue);
                    tagView.setTextColor(color);
                }
            }
        }

        /**
         * Clicks on the rule label go to this adapter's onClick, which reads the LegendTag from
         * its tag.
         */
        @Override
        public View createMaskView(Context context) {
            View maskView = LayoutInflater.from(context).inflate(LayoutRes.theme_legend_mask, null);
            maskView.findViewById(IdRes.mask_rule_tag).setOnClickListener(this);
            return maskView;
        }

        /**
         * The header cell above the left column. Its label and icon reflect showTitle, and both
         * its title and its edit button route clicks to onClick.
         */
        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.theme_legend_left_title, parent, false);
            // The width comes from loadData for the first column id, the same as in
            // createItemLeftView, so the header and the rows line up.
            ViewGroup.LayoutParams lp = loadData(columnIds[0]);
            itemView.setLayoutParams(lp);
            TextView titleTag = itemView.findViewById(IdRes.header_title);
            titleTag.setText(FieldRegistry.getFieldLabel(context, 16, columnIds[0]));
            if (showTitle) {
                titleTag.setText(StringRes.theme_legend_hide);
                titleTag.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorIds.title_highlight_color));
                titleTag.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.theme_title_hide, 0, 0, 0);
            } else {
                titleTag.setText(StringRes.theme_legend_show);
                titleTag.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorIds.title_normal_color));
                titleTag.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.theme_title_show, 0, 0, 0);
            }
            titleTag.setOnClickListener(this);
            View tagView = itemView.findViewById(IdRes.header_edit);
            tagView.setOnClickListener(this);
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View stockTag = LayoutInflater.from(context).inflate(LayoutRes.theme_legend_left_item, parent, false);
            ViewGroup.LayoutParams params = loadData(columnIds[0]);
            stockTag.setLayoutParams(params);
            return stockTag;
        }

        @Override
        public View createPlaceholderView(Context context) {
            return new View(context);
        }

        /**
         * Builds one header label per scrolling column, in columnIds order, so it matches the
         * cells of createRightMaskView. Column 74 gets a label but no bindHeader call. Icons are
         * updated once, after all headers are bound.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.column_title_text, null);
                textView.setText(FieldRegistry.getFieldLabel(context, 16, columnId));
                ViewGroup.LayoutParams params = loadData(columnId);
                maskView.addView(textView, params);
                if (columnId == 74) {
                    continue;
                }
                bindHeader(textView, columnId);
            }
            updateHeaderIcons();
            return maskView;
        }

        /**
         * The title toggle flips the static showTitle and rebuilds the adapter so that the expand
         * state and label change. The edit button opens the title editor for list type 16.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            if (id == IdRes.header_title) {
                showTitle = !showTitle;
                setupAdapter(context, false);
                refreshAll();
            } else if (id == IdRes.header_edit) {
                Intent intent = new Intent(context, MarketTitleEditActivity.class);
                intent.putExtra("type", 16);
                startActivity(intent);
            } else if (id == IdRes.mask_rule_tag) {
                LegendTag tagInfo = (LegendTag) v.getTag();
                if (tagInfo != null) {
                    // fixedTagName receives the LegendTag's name and tagName its summary. The dialog
                    // title therefore uses the name, and the message uses the summary.
                    showTextDialog(context, tagInfo.name, tagInfo.summary, tagInfo.summary, tagInfo);
                }
            }
        }

        /**
         * Builds the row's scrolling cells with one layout per column kind. Each cell's tag is its
         * column id, which onBindItemExtra uses to find the cell again.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View textView;
                if (columnId == 9001) {
                    textView = inflater.inflate(LayoutRes.column_theme_item, maskView, false);
                    textView.findViewById(IdRes.column_theme_name).setOnClickListener(leftClickListener);
                } else if (columnId == 10001){
                    textView = inflater.inflate(LayoutRes.column_theme_item, maskView, false);
                    textView.findViewById(IdRes.column_theme_name).setOnClickListener(rightClickListener);
                } else if (columnId == 88) {
                    textView = inflater.inflate(LayoutRes.column_stocks_item, maskView, false);
                    textView.findViewById(IdRes.column_stocks).setOnClickListener(stockTagListener);
                } else if (columnId == 9004 || columnId == 10004) {
                    textView = inflater.inflate(LayoutRes.column_count_item, maskView, false);
                } else {
                    textView = inflater.inflate(LayoutRes.column_text_item, maskView, false);
                }
                textView.setTag(columnId);
                ViewGroup.LayoutParams layoutParams = loadData(columnId);
                maskView.addView(textView, layoutParams);
            }
            return maskView;
        }

        /**
         * Relative width per column id: 0.32 for column 1, 0.3 or 0.35 for the wider text and
         * theme columns, and 0.24 for every other id.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.32f;
            } else if (columnId == 9001 || columnId == 10001 || columnId == 74 || columnId == 3004 || columnId == 3003) {
                return 0.3f;
            } else if (columnId == 88 || columnId == 9002 || columnId == 9003 || columnId == 9004 || columnId == 9005
                    || columnId == 9006 || columnId == 10002 || columnId == 10003 || columnId == 10004
                    || columnId == 10005 || columnId == 10006) {
                return 0.35f;
            }
            return 0.24f;
        }
    }
}
