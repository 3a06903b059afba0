/*
 * Shows a ranked stock pool as a table with a fixed name column and scrolling data columns. A rank
 * request loads one page of rows and pads it with nulls up to the reported total. That triggers a
 * row-data request that fills itemMap, which in turn triggers a quote request that fills quoteMap
 * and trendMap. ColumnAdapter then binds every cell from these maps by quote key. Scrolling
 * cancels both requester requests, and scroll idle, sort changes, sortId changes and reloads all
 * restart the chain. Each callback drops its result unless the fragment is resumed.
 */
package app.market;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import rules.ColorRules;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.ui3.BaseFragment;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import androidx.core.view.ViewCompat;
import market.ui.HostFragment;
import model2.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股池列表页：左侧固定列显示股票名称代码，右侧为可滚动的数据列。
 */
public class MarketListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData> {
    // View
    private UPTipsView tipsView;
    /**
     * The fixed-column container; listView is its inner RecyclerView, taken from it in initView.
     */
    private UPFixedColumnView<StockData> columnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView listView;
    /**
     * Cast from listView's own manager, so the inner list must use a LinearLayoutManager; the
     * scroll listener reads the visible range from it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Built in setupColumns, which runs from initView; requestList reads its sort column value and
     * order, so no request can run before initView.
     */
    private SortableColumnAdapter<StockData> adapter;

    /**
     * marketId and sortId are set only by newInstance and setSortId, and both go into every rank
     * and row-data request as group and limit.
     */
    private int marketId;
    private int sortId;

    /**
     * Main-looper handler that posts and removes the CellHideTask runnables that hide the trend
     * overlays.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 股票列表数据
    private MarketRequester listLoader;
    /**
     * Holds only the rows of the last successful rank page, without the null padding;
     * requestQuotes and loadTrends build their stock lists from it.
     */
    private List<StockData> items = new ArrayList<>();
    /**
     * Full row data keyed by UPMarketDataCache.quoteKey. The requestQuotes callback fills it, and
     * each rank result prunes it to the keys still on the page.
     */
    private SparseArray<StockData> itemMap = new SparseArray<>();

    // Quote数据
    private MarketRequester quoteRefresher;
    /**
     * Last trend response per quote key; loadTrends compares new prices against these entries
     * before it replaces them.
     */
    private SparseArray<app.market.data.StockData> quoteMap = new SparseArray<>();
    /**
     * Rebuilt on every trend load, with entries only for keys whose price moved since the previous
     * load.
     */
    private SparseArray<PriceTrend> trendMap = new SparseArray<>();

    // 颜色样式
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();

    /**
     * Set by a sort change; requestList consumes it, restarts at index 0 and scrolls the list back
     * to the top.
     */
    private boolean refreshPending = false; // 是否需要从首页重新请求

    private boolean useAltColumns = false; // 是否使用备用列组

    private int startIndex = 0; // 请求开始索引
    private int pageCount = 30; // 请求个数
    /**
     * Written only after a rank page is shown; onItemClick subtracts it to turn an absolute row
     * position into an index inside the current page.
     */
    private int firstVisibleOffset = 0; // 当前列表数据的起始索引

    private boolean scrolling = false; // 是否正在滚动中，滚动状态不发起请求
    /**
     * On idle, the window starts five rows above the first visible row and spans the visible count
     * plus ten. Example: first 40 and last 52 give start 35 and count 22, so rows 35 to 56 are
     * requested. Any other state (dragging or settling) marks scrolling and cancels both requester
     * requests, so no page lands mid-scroll.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // Keeps the start from going negative near the top: a first visible row of 2 gives
                // start 0, not -3.
                startIndex = Math.max(0, first - 5);
                pageCount = last - first + 10;
                requestList();
            } else {
                scrolling = true;
                cancelListRequest();
                cancelQuoteRequests();
            }
        }
    };

    /**
     * Last non-empty node list per quote key; requestQuotes puts it back on rows whose newer
     * response came without nodes.
     */
    private SparseArray<List<StockData.Node>> detailCache = new SparseArray<>();

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_stock_pool_list;
    }

    @Override
    public String getPageNameFor(Context context) {
        // Picks a title string by marketId from six known ids; any other id gives an empty page
        // name.
        if (marketId == 1131) {
            return context.getString(StringRes.page_title_1131);
        } else if (marketId == 1126) {
            return context.getString(StringRes.page_title_1126);
        } else if (marketId == 1127) {
            return context.getString(StringRes.page_title_1127);
        } else if (marketId == 1128) {
            return context.getString(StringRes.page_title_1128);
        } else if (marketId == 1129) {
            return context.getString(StringRes.page_title_1129);
        } else if (marketId == 1130) {
            return context.getString(StringRes.page_title_1130);
        } else {
            return "";
        }
    }

    public int getMarketId() {
        return marketId;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        // Two separate requesters, one for rank pages and one for row data; the cancel helpers
        // call cancel(0) on each, matching the 0 passed with every request they send.
        listLoader = new MarketRequester(context, 15000);
        quoteRefresher = new MarketRequester(context, 5000);

        tipsView = rootView.findViewById(IdRes.tips_view);
        // Access to the pool is checked against package group 10, and a denied tap opens custom
        // page 10; shouldShow reports false here.
        tipsView.setSubscribeInfo("天机股池", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return AppPackages.isAllInstalled(context, 10);
            }

            @Override
            public boolean shouldShow() {
                return false;
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 10, "");
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(getContext(), 10);
            }
        });

        columnView = rootView.findViewById(IdRes.fixed_column_view);
        emptyView = rootView.findViewById(IdRes.empty_view);
        loadingView = rootView.findViewById(IdRes.loading_view);

        // The scroll listener is attached to the inner list so that idle and drag states come from
        // the list that actually scrolls.
        listView = columnView.getListView();
        layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        listView.addOnScrollListener(scrollListener);

        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);

        // Runs last because setupColumns hands the adapter to columnView, which must already be
        // found.
        setupColumns(getContext());
    }

    @Override
    public void loadData(int loadType) {
        // Type 1 refreshes the tips, redraws the current rows and requests; type 2 cancels pending
        // requests first and then requests; other types do nothing.
        if (loadType == 1) {
            tipsView.refreshState(getContext());
            columnView.refreshData();
            requestList();
        } else if (loadType == 2) {
            cancelListRequest();
            cancelQuoteRequests();
            requestList();
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        // Only the resumed state is checked; the visible flag is not consulted.
        if (isResumedState()) {
            tipsView.refreshState(getContext());
        }
    }

    @Override
    public void onPauseHook() {
        // Cancels both requester requests on pause; loadTrends is not routed through them, so its
        // callback relies on the resumed check alone.
        cancelListRequest();
        cancelQuoteRequests();
    }

    @Override
    public void onItemClick(View view, List<StockData> itemData, int index) {
        // Opens the stock list only when tipsView.checkAndHandle returns true for the tapped view.
        if (tipsView.checkAndHandle(view)) {
            if (itemData != null && !itemData.isEmpty()) {
                // Null padding rows are skipped, so the list holds only loaded stocks, in page
                // order.
                ArrayList<app.market.data.StockData> listData = new ArrayList<app.market.data.StockData>();
                for (StockData stock : itemData) {
                    if (stock != null) {
                        listData.add(new app.market.data.StockData(stock.market, stock.code));
                    }
                }

                if (!listData.isEmpty()) {
                    // Shifts the absolute index by the page offset and clamps it into the list.
                    // Example: offset 30 and index 35 give 5; index 10 gives -20, which is clamped
                    // to 0.
                    int pos = Math.min(Math.max(index - firstVisibleOffset, 0), listData.size() - 1);
                    MarketIntents.startStockList(getContext(), listData, pos);
                }
            }
        }
    }

    private void setupColumns(Context context) {
        // The adapter starts sorted on column 75 for the alternate column set and on column 4
        // otherwise, both with order 2; these map to sort fields 31 and 70 in initSortMap.
        adapter = new ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(useAltColumns ? 75 : 4);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Flagging a reset makes the next rank request start at row 0 and scroll to the
                // top instead of keeping the current window.
                refreshPending = true;
                cancelListRequest();
                cancelQuoteRequests();
                requestList();
            }
        });

        columnView.setAdapter(adapter);
        // Rebuilt after setAdapter so the header and row strips come from this adapter's column
        // set.
        columnView.rebuildLayout(false);
    }

    public static MarketListFragment newInstance(int marketId, int sortId) {
        // The two-argument form always uses the default column set.
        return newInstance(marketId, sortId, false);
    }

    public static MarketListFragment newInstance(int marketId, int sortId, boolean alt) {
        // The values are set directly on the new instance; useAltColumns must be in place before
        // initView, because the adapter picks its columns from it once.
        MarketListFragment fragment = new MarketListFragment();
        fragment.marketId = marketId;
        fragment.sortId = sortId;
        fragment.useAltColumns = alt;
        return fragment;
    }

    private void cancelListRequest() {
        listLoader.cancel(0);
    }

    private void cancelQuoteRequests() {
        quoteRefresher.cancel(0);
    }

    /**
     * Field ids for requestStockExt. The two arrays pair with the two column layouts in
     * ColumnAdapter.
     */
    private int[] quoteFieldIds() {
        // Each value that initSortMap maps a sortable column to also appears in the matching array
        // here.
        return useAltColumns ? new int[] { 2, 12, 31, 108, 40 }
                : new int[] { 2, 69, 70, 86, 63, 62, 53, 72, 75, 28, 29, 5, 57, 58, 37, 38, 4, 17, 23, 6, 34 };
    }

    private void requestList() {
        // No rank request while the list moves; the idle branch of the scroll listener issues the
        // request once it stops.
        if (scrolling) {
            return;
        }

        // Captured locally so the callback still knows whether this request was a reset after
        // refreshPending has been cleared.
        final boolean reset = refreshPending;
        if (reset) {
            startIndex = 0;
            refreshPending = false;
        }
        // The callback compares this captured start with the current startIndex to drop stale
        // pages. Example: a page requested at 0 returns after a scroll moved startIndex to 35, so
        // it is ignored.
        final int start = startIndex;
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setGroup(marketId);
        params.setLimit(sortId);
        // Sort field and order come from the adapter, and the page is given as a start index plus
        // pageCount rows.
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        params.setEnd(pageCount);
        listLoader.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                if (start != startIndex) { // 不是当前索引的请求，忽略结果
                    return;
                }

                if (result.isSuccess()) {
                    // Cancels any row-data request for the previous page before the new page
                    // replaces items.
                    cancelQuoteRequests();

                    List<StockData> stocks = result.getStockList();
                    int total = result.getTotal();
                    // Pruned before items is replaced, so itemMap keeps only keys present on the
                    // new page; rows new to the page have no full data until requestQuotes
                    // returns.
                    pruneItemMap(stocks);
                    items.clear();
                    if (stocks != null) {
                        items.addAll(stocks);
                    }

                    tipsView.refreshState(getContext());
                    // Clamps the window so it ends at the total. Example: total 100, 22 items and
                    // startIndex 90 give 78; a total below the page size gives a negative value,
                    // which becomes 0. Only startIndex changes; the padding below still uses
                    // start.
                    startIndex = Math.min(startIndex, total - items.size());
                    startIndex = Math.max(startIndex, 0);

                    // 用空项占位，使列表长度与总数一致
                    List<StockData> data = new ArrayList<StockData>();
                    // Leading nulls put each loaded row at its absolute rank. Example: start 35,
                    // 22 rows and total 100 give 35 nulls, 22 rows and 43 trailing nulls, 100 in
                    // all.
                    for (int i = 0; i < start; i++) {
                        data.add(null);
                    }
                    if (!items.isEmpty()) {
                        data.addAll(items);
                    }

                    // With a total no larger than the rows already placed, no trailing nulls are
                    // added.
                    int remain = total - data.size();
                    if (remain > 0) {
                        for (int i = 0; i < remain; i++) {
                            data.add(null);
                        }
                    }
                    columnView.setData(data);
                    if (reset) {
                        listView.scrollToPosition(0);
                    }

                    // The count includes padding, so the empty state appears only when the total
                    // and the page are both empty.
                    if (columnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                        // Row data is requested only once the list is shown, which starts the
                        // row-data and trend chain.
                        requestQuotes();
                    }
                    // Set after the data is in place, so onItemClick maps positions against the
                    // page just shown.
                    firstVisibleOffset = start;
                } else {
                    // A failed page leaves rows already shown in place; the error state appears
                    // only if nothing is displayed.
                    if (columnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh map that carries over cached entries for the new page's keys only; entries
     * for stocks that left the page are dropped.
     */
    private void pruneItemMap(List<StockData> stocks) {
        SparseArray<StockData> next = new SparseArray<StockData>();
        if (stocks != null && !stocks.isEmpty()) {
            for (StockData stock : stocks) {
                if (stock != null) {
                    int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                    StockData cached = itemMap.get(key);
                    if (cached != null) {
                        next.put(key, cached);
                    }
                }
            }
        }
        itemMap = next;
    }

    private void requestQuotes() {
        // Skipped while scrolling or when the last page had no rows; in either case no trend load
        // follows.
        if (scrolling || items.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setGroup(marketId);
        params.setLimit(sortId);
        for (StockData stock : items) {
            params.addField(stock.market, stock.code);
        }
        // The field ids follow the active column set, so the row data covers the columns
        // onBindItemExtra reads.
        params.setFieldIds(quoteFieldIds());
        quoteRefresher.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<StockData> stocks = result.getStockDataList();
                    if (stocks != null && !stocks.isEmpty()) {
                        // Maps "market|code" to a single entry, field 86 holding the row's extra
                        // value, and hands it to updateVolumeMap.
                        Map<String, Map<Integer, String>> map = new HashMap<String, Map<Integer, String>>();
                        for (StockData stock : stocks) {
                            if (stock != null) {
                                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                                // itemMap holds the latest full row data per quote key, and
                                // onBindItemExtra reads most columns from it.
                                itemMap.put(key, stock);

                                // 新数据没有节点时沿用缓存的节点
                                if (stock.nodes == null || stock.nodes.isEmpty()) {
                                    // With no cached nodes the row keeps null nodes, and the node
                                    // column shows "-".
                                    stock.nodes = detailCache.get(key);
                                } else {
                                    detailCache.put(key, stock.nodes);
                                }

                                Map<Integer, String> stockMap = new HashMap<Integer, String>();
                                stockMap.put(86, stock.extra);
                                map.put(stock.market + "|" + stock.code, stockMap);
                            }
                        }
                        // One redraw after all rows are merged, so cells read the complete
                        // itemMap.
                        columnView.refreshData();
                        quoteRefresher.updateVolumeMap(0, (Map) map);
                    }
                }
                // Runs after every row-data response while resumed, success or failure, which
                // chains the trend load to the row-data load.
                loadTrends(getContext());
            }
        });
    }

    /**
     * Sent through MarketApi.requestStockHq, not a requester, so the cancel helpers do not stop
     * it; the resumed check in the callback is its only guard.
     */
    private void loadTrends(Context context) {
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        // These field ids are fixed and do not depend on the column set.
        params.setFieldIds(new int[] { 70, 7, 87, 123, 9, 137, 136, 4, 5, 33, 34 });
        for (StockData stock : items) {
            if (stock != null) {
                params.addField(stock.market, stock.code);
            }
        }

        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    // 根据最新价判断涨跌
                    List<app.market.data.StockData> quotes = result.getStocks();
                    // Cleared first so only changes since the previous load flash; a rise followed
                    // by an unchanged price leaves no entry.
                    trendMap.clear();
                    if (quotes != null && !quotes.isEmpty()) {
                        for (app.market.data.StockData stock : quotes) {
                            // Trends are kept only for quotes of type 6, 2, 7 or 8 that already
                            // have an entry in quoteMap, so the first load after quoteMap is empty
                            // flashes nothing.
                            if (stock != null
                                    && (stock.type == 6 || stock.type == 2 || stock.type == 7 || stock.type == 8)) {
                                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                                app.market.data.StockData oldStock = quoteMap.get(key);
                                if (oldStock != null) {
                                    // Example: an old price of 10.00 and a new 10.05 store trend
                                    // 1, drawn with the right gradient; an equal price stores
                                    // nothing.
                                    if (oldStock.price < stock.price) {
                                        PriceTrend trend = new PriceTrend(1);
                                        trendMap.put(key, trend);
                                    } else if (oldStock.price > stock.price) {
                                        PriceTrend trend = new PriceTrend(2);
                                        trendMap.put(key, trend);
                                    }
                                }
                            }
                        }
                    }
                    // quoteMap is replaced only after the comparison; replacing it first would
                    // compare each quote with itself and never flash.
                    quoteMap.clear();
                    if (quotes != null && !quotes.isEmpty()) {
                        for (app.market.data.StockData stock : quotes) {
                            if (stock != null) {
                                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                                quoteMap.put(key, stock);
                            }
                        }
                    }

                    // The redraw shows the new names, codes and trend overlays from the two
                    // rebuilt maps.
                    columnView.refreshData();
                }
            }
        });
    }

    private void showNetworkError() {
        // Hides the list and the spinner and shows the network empty state, whose retry shows
        // loading and re-requests from the current startIndex.
        columnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, this.getString(StringRes.empty_network_tip), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        cancelListRequest();
                        cancelQuoteRequests();
                        requestList();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showList() {
        // showList, showEmpty and showLoading each set all three views, so exactly one of list,
        // empty view and spinner is left visible.
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 修改排序Id
     */
    public void setSortId(int sortId) {
        // Only a changed id triggers work; when not resumed, the new id waits for the next
        // requestList, for example from loadData.
        if (this.sortId != sortId) {
            this.sortId = sortId;
            if (isResumedState()) {
                showLoading();
                cancelListRequest();
                cancelQuoteRequests();
                requestList();
            }
        }
    }

    /**
     * Column layout for the pool list. columnIds[0] is the fixed left column, and the rest appear
     * in this order in both the header and each row. The mask builders and onBindItemExtra all iterate the
     * same array from index 1.
     */
    private class ColumnAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        /**
         * Chosen once in the constructor from useAltColumns; index 0 is the fixed column, and the
         * rest drive header order, row order and binding.
         */
        private int[] columnIds;

        ColumnAdapter(Context context) {
            if (useAltColumns) {
                columnIds = new int[] { 1, 8001, 75, 76, 8005 };
            } else {
                columnIds = new int[] { 1, 2, 4, 48, 47, 5, 22, 28, 74, 51, 50, 56, 13, 14, 10, 11, 52, 57, 61, 53, 59 };
            }
        }

        private String columnTitle(Context context, int columnId) {
            // Titles are looked up per column id; an id without a branch gets an empty title.
            if (columnId == 1) {
                return context.getString(StringRes.column_title_1);
            } else if (columnId == 2) {
                return context.getString(StringRes.column_title_2);
            } else if (columnId == 4) {
                return context.getString(StringRes.column_title_4);
            } else if (columnId == 48) {
                return context.getString(StringRes.column_title_48);
            } else if (columnId == 47) {
                return context.getString(StringRes.column_title_47);
            } else if (columnId == 5) {
                return context.getString(StringRes.column_title_5);
            } else if (columnId == 22) {
                return context.getString(StringRes.column_title_22);
            } else if (columnId == 28) {
                return context.getString(StringRes.column_title_28);
            } else if (columnId == 74) {
                return context.getString(StringRes.column_title_74);
            } else if (columnId == 51) {
                return context.getString(StringRes.column_title_51);
            } else if (columnId == 50) {
                return context.getString(StringRes.column_title_50);
            } else if (columnId == 56) {
                return context.getString(StringRes.column_title_56);
            } else if (columnId == 13) {
                return context.getString(StringRes.column_title_13);
            } else if (columnId == 14) {
                return context.getString(StringRes.column_title_14);
            } else if (columnId == 11) {
                return context.getString(StringRes.column_title_11);
            } else if (columnId == 10) {
                return context.getString(StringRes.column_title_10);
            } else if (columnId == 52) {
                return context.getString(StringRes.column_title_52);
            } else if (columnId == 57) {
                return context.getString(StringRes.column_title_57);
            } else if (columnId == 53) {
                return context.getString(StringRes.column_title_53);
            } else if (columnId == 61) {
                return context.getString(StringRes.column_title_61);
            } else if (columnId == 59) {
                return context.getString(StringRes.column_title_59);
            } else if (columnId == 8001) {
                return context.getString(StringRes.column_title_8001);
            } else if (columnId == 75) {
                return context.getString(StringRes.column_title_75);
            } else if (columnId == 76) {
                return context.getString(StringRes.column_title_76);
            } else if (columnId == 8005) {
                return context.getString(StringRes.column_title_8005);
            }
            return "";
        }

        /**
         * Handles taps on the node and remark cells. node_text carries a StockData tag and
         * remark_text a app.market.data.StockData tag, as set in onBindItemExtra.
         */
        @Override
        public void onClick(View v) {
            // A node tap asks for login when no user is signed in, opens custom page 13 when
            // package group 13 is missing, and otherwise shows the rank dialog; a remark tap opens
            // HostFragment for that stock.
            Context context = v.getContext();
            int id = v.getId();
            if (id == IdRes.node_text) {
                StockData quote = (StockData) v.getTag();
                if (quote != null) {
                    if (UserManager.getCurrentUser(context) == null) {
                        AppRouter.openLogin(context);
                    } else {
                        boolean installed = AppPackages.isAllInstalled(context, 13);
                        if (!installed) {
                            AppRouter.openCustomPage(context, 13, AppRouter.buildSecondTqlqUrl("31"));
                        } else {
                            showSetAlert(quote);
                        }
                    }
                }
            } else if (id == IdRes.remark_text) {
                app.market.data.StockData stock = (app.market.data.StockData) v.getTag();
                if (stock != null) {
                    new HostFragment().showWithParams(getChildFragmentManager(), stock, "GarlaZoList");
                }
            }
        }

        private void showSetAlert(StockData stock) {
            // The dialog gets a new quote object carrying only market, code and label copied from
            // the row.
            ThemeRankDialog dialog = new ThemeRankDialog();
            app.market.data.StockData quote = new app.market.data.StockData(stock.market, stock.code);
            quote.label = stock.label;
            dialog.setStock(quote);
            dialog.showDialog(getChildFragmentManager());
        }

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            if (useAltColumns) {
                sortMap.put(8001, 12);
                sortMap.put(75, 31);
                sortMap.put(76, 108);
                sortMap.put(8005, 40);
            } else {
                sortMap.put(2, 69);
                sortMap.put(4, 70);
                sortMap.put(5, 62);
                sortMap.put(22, 53);
                sortMap.put(28, 72);
                sortMap.put(51, 28);
                sortMap.put(50, 29);
                sortMap.put(56, 5);
                sortMap.put(13, 57);
                sortMap.put(14, 58);
                sortMap.put(10, 37);
                sortMap.put(11, 38);
                sortMap.put(52, 4);
                sortMap.put(57, 17);
                sortMap.put(61, 23);
                sortMap.put(53, 6);
                sortMap.put(59, 34);
            }
        }

        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.32f;
            } else if (columnId == 52
                    || columnId == 53
                    || columnId == 61
                    || columnId == 54
                    || columnId == 55
                    || columnId == 75
                    || columnId == 56) {
                return 0.3f;
            } else if (columnId == 48
                    || columnId == 47
                    || columnId == 39
                    || columnId == 76) {
                return 0.32f;
            } else {
                return 0.24f;
            }
        }

        @Override
        public View createPlaceholderView(Context context) {
            // Empty rows get a bare View with no content.
            return new View(context);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            TextView col = (TextView) inflater.inflate(LayoutRes.column_header_first, parent, false);

            col.setText(columnTitle(context, columnIds[0]));
            ViewGroup.LayoutParams lp = getColumnLayoutParams(columnIds[0]);
            col.setLayoutParams(lp);
            return col;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.column_item_first, parent, false);
            ViewGroup.LayoutParams lp = getColumnLayoutParams(columnIds[0]);
            view.setLayoutParams(lp);
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                TextView col = null;
                int columnId = columnIds[i];
                if (columnId == 48) {
                    col = (TextView) inflater.inflate(LayoutRes.column_header_node, null);
                } else {
                    col = (TextView) inflater.inflate(LayoutRes.column_header_value, null);
                }

                col.setText(columnTitle(context, columnId));
                ViewGroup.LayoutParams lp = getColumnLayoutParams(columnId);
                view.addView(col, lp);

                // 节点列和备注列不参与排序
                if (columnId != 48 && columnId != 47) {
                    bindHeader(col, columnId);
                }
            }
            // Called once all headers are bound, so each sortable header shows the adapter's
            // current sort state.
            updateHeaderIcons();
            return view;
        }

        @Override
        public View createRightMaskView(Context context) {
            // Row strip for the scrolling columns; node and remark cells get this adapter as their
            // click listener, and each cell is tagged with its column id.
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            View col = null;
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                if (columnId == 48) {
                    col = inflater.inflate(LayoutRes.column_item_node, view, false);
                    col.findViewById(IdRes.node_text).setOnClickListener(this);
                } else if (columnId == 47) {
                    col = inflater.inflate(LayoutRes.column_item_remark, view, false);
                    col.findViewById(IdRes.remark_text).setOnClickListener(this);
                } else {
                    col = inflater.inflate(LayoutRes.column_item_value, view, false);
                }

                // This Integer tag is what onBindItemExtra looks up with findViewWithTag.
                col.setTag(columnId);
                ViewGroup.LayoutParams lp = getColumnLayoutParams(columnId);
                view.addView(col, lp);
            }
            return view;
        }

        @Override
        public void onBindItemExtra(View itemView, StockData item, int rowIndex) {
            Context context = itemView.getContext();
            // Both lookups use the same quote key; a null padding row has neither, so each of its
            // cells keeps "-" in the flat color.
            StockData fullQuote = item == null ? null : itemMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            app.market.data.StockData quote = item == null ? null
                    : quoteMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];

                View child = itemView.findViewWithTag(columnId);
                UPAutoSizeTextView textView = child.findViewById(IdRes.value_text);
                // Each cell starts as "-" in the flat color, and a branch overrides these only
                // when its data is present.
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (columnId == 2) {
                    if (quote != null) {
                        value = QuoteStyles.formatValue(quote.price, quote.precision);
                        color = QuoteStyles.getColorByValue(context, quote.changeRate);
                    }
                } else if (columnId == 4) {
                    if (quote != null) {
                        value = QuoteFormatter.formatChangeRate(quote.changeRate, quote.changeRate);
                        color = QuoteStyles.getColorByValue(context, quote.changeRate);
                    }
                } else if (columnId == 48) {
                    TextView lianView = child.findViewById(IdRes.node_text);
                    if (lianView != null) {
                        StockData.Node lianNode = null;
                        if (fullQuote != null && fullQuote.nodes != null && !fullQuote.nodes.isEmpty()) {
                            lianNode = fullQuote.nodes.get(0);
                        }
                        // Without package group 13 the cell shows "****" but keeps the row as its
                        // tag, so a tap goes through onClick's login and purchase checks; value
                        // stays "-".
                        boolean authorized = AppPackages.isAllInstalled(context, 13);
                        if (!authorized) {
                            lianView.setTag(item);
                            lianView.setText("****");
                        } else {
                            // Shows the first node's name only when that node has a non-empty
                            // code; an empty result clears the tag, so the tap is ignored.
                            String text = lianNode == null || TextUtils.isEmpty(lianNode.code) ? "-" : lianNode.name;
                            if (TextUtils.isEmpty(text)) {
                                lianView.setTag(null);
                                lianView.setText("-");
                            } else {
                                lianView.setTag(item);
                                lianView.setText(text);
                            }
                            value = text;
                        }
                    }
                } else if (columnId == 47) {
                    UPAutoSizeTextView view = child.findViewById(IdRes.remark_text);
                    if (view != null) {
                        String detail;
                        app.market.data.StockData target = null;
                        // With no remark the tag is cleared and the tap does nothing; with one,
                        // the tag is a new market-and-code object for HostFragment, drawn in the
                        // secondary color.
                        if (fullQuote == null || TextUtils.isEmpty(fullQuote.remark)) {
                            target = null;
                            detail = "-";
                        } else {
                            target = new app.market.data.StockData(fullQuote.market, fullQuote.code);
                            detail = fullQuote.remark;
                            color = colorTheme.getSecondaryTextColor(context);
                        }
                        view.setTag(target);
                        view.setText(TextUtils.isEmpty(detail) ? "-" : detail);
                        view.setTextColor(color);
                        value = detail;
                    }
                } else if (columnId == 5) {
                    if (fullQuote != null) {
                        value = NumberFormatter.formatAmount(fullQuote.change);
                        color = QuoteStyles.getColorByValue(context, fullQuote.change);
                    }
                } else if (columnId == 22) {
                    if (quote != null && quote.stats != null) {
                        value = NumberFormatter.formatAmount(quote.stats.middle);
                        color = QuoteStyles.getColorByValue(context, quote.stats.middle);
                    }
                } else if (columnId == 28) {
                    if (quote != null && quote.stats != null) {
                        // Only this field is divided by 100.0 before it is formatted and colored.
                        // Example: 12345 becomes 123.45; the other stats fields are used as given.
                        value = NumberFormatter.formatAmount(quote.stats.bigBuy / 100.0);
                        color = QuoteStyles.getColorByValue(context, quote.stats.bigBuy / 100.0);
                    }
                } else if (columnId == 74) {
                    if (quote != null && quote.labelMap != null) {
                        // The status column shows the label stored under key 100, and only when
                        // that label is non-empty.
                        String statusText = quote.labelMap.get(100);
                        if (!TextUtils.isEmpty(statusText)) {
                            color = colorTheme.getPrimaryTextColorValue(context);
                            value = statusText;
                        }
                    }
                } else if (columnId == 51) {
                    if (quote != null && quote.stats != null) {
                        value = NumberFormatter.formatAmount(quote.stats.midBuy);
                        color = QuoteStyles.getColorByValue(context, quote.stats.midBuy);
                    }
                } else if (columnId == 50) {
                    if (quote != null && quote.stats != null) {
                        value = NumberFormatter.formatAmount(quote.stats.bigSell);
                        color = QuoteStyles.getColorByValue(context, quote.stats.bigSell);
                    }
                } else if (columnId == 56) {
                    if (fullQuote != null) {
                        value = NumberFormatter.formatAmount(fullQuote.volume);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 13) {
                    if (quote != null) {
                        value = NumberFormatter.formatNumber(quote.tradeValue);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (quote != null) {
                        value = NumberFormatter.formatNumber(quote.tradeVolume);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (quote != null) {
                        value = NumberFormatter.formatNumber(quote.buyAmount);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 10) {
                    if (quote != null) {
                        value = NumberFormatter.formatNumber(quote.sellAmount);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 52) {
                    if (fullQuote != null) {
                        value = QuoteFormatter.formatChangeRate(fullQuote.changeRate, fullQuote.changeRate);
                        color = QuoteStyles.getColorByValue(context, fullQuote.changeRate);
                    }
                } else if (columnId == 57) {
                    if (fullQuote != null) {
                        // A count of 1 shows a fixed string, larger counts show the number, and 0
                        // or less keeps "-", still in the secondary color.
                        if (fullQuote.count == 1) {
                            value = context.getString(StringRes.stock_count_single);
                        } else if (fullQuote.count > 1) {
                            value = String.valueOf(fullQuote.count);
                        }
                        color = colorTheme.getSecondaryTextColor(context);
                    }
                } else if (columnId == 53) {
                    if (fullQuote != null) {
                        double rate = fullQuote.turnoverRate;
                        // Turnover rate goes through the change-rate formatter and is colored by
                        // its sign, as the change-rate columns are.
                        value = QuoteFormatter.formatChangeRate(rate, rate);
                        color = QuoteStyles.getColorByValue(context, fullQuote.turnoverRate);
                    }
                } else if (columnId == 61) {
                    if (fullQuote != null) {
                        long time = fullQuote.updateTime;
                        // A zero or negative update time keeps "-".
                        if (time > 0L) {
                            value = AppUtils.formatHhmmss(time);
                            color = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 59) {
                    if (fullQuote != null) {
                        value = NumberFormatter.formatNumber(fullQuote.amount);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 8001) {
                    if (fullQuote != null) {
                        String time = AppUtils.formatDateSlash(fullQuote.date);
                        if (!TextUtils.isEmpty(time)) {
                            value = time;
                            color = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 75) {
                    if (fullQuote != null) {
                        value = QuoteFormatter.formatChangeRate(fullQuote.rate1, fullQuote.rate1);
                        color = QuoteStyles.getColorByValue(context, fullQuote.rate1);
                    }
                } else if (columnId == 76) {
                    if (fullQuote != null) {
                        value = QuoteFormatter.formatChangeRate(fullQuote.rate2, fullQuote.rate2);
                        color = QuoteStyles.getColorByValue(context, fullQuote.rate2);
                    }
                } else if (columnId == 8005) {
                    // Needs at least one tag and formats only the first one; the color stays flat.
                    if (fullQuote != null && fullQuote.tags != null && fullQuote.tags.length > 0) {
                        value = MarketListFragment.this.getString(StringRes.stock_tag_format, fullQuote.tags[0]);
                    }
                }
                if (textView != null) {
                    textView.setText(value);
                    textView.setTextColor(color);
                }
            }
        }

        @Override
        public void onBindHeaderView(View trendView, StockData item) {
            if (trendView == null) {
                return;
            }

            Context context = getContext();
            CellHideTask task = (CellHideTask) trendView.getTag();
            if (task == null) {
                task = new CellHideTask(trendView);
                trendView.setTag(task);
            }
            // Removed before the early return, so a row rebound without a trend is hidden at once
            // and no stale hide fires later.
            handler.removeCallbacks(task);

            PriceTrend trend = item == null ? null : trendMap.get(
                    UPMarketDataCache.quoteKey(item.market, item.code));
            if (trend == null || trend.trend == 0) {
                trendView.setVisibility(View.GONE);
                return;
            }

            // Trend 1 (rise) uses the right gradient; any other non-zero trend, in practice 2,
            // uses the left gradient.
            if (trend.trend == 1) {
                ViewCompat.setBackground(trendView, colorTheme.getRightGradient(context));
            } else {
                ViewCompat.setBackground(trendView, colorTheme.getLeftGradient(context));
            }
            trendView.setVisibility(View.VISIBLE);
            // 涨跌闪烁一段时间后隐藏
            handler.postDelayed(task, 1500L);
        }

        @Override
        public void onBindItemView(View cellView, StockData item, int index) {
            Context context = cellView.getContext();
            // The fixed column reads quoteMap, filled by loadTrends, so names stay "--" until the
            // first trend load succeeds for the page.
            app.market.data.StockData quote = item == null ? null
                    : quoteMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) cellView.findViewById(IdRes.name_text);
            TextView codeView = (TextView) cellView.findViewById(IdRes.code_text);
            if (quote != null) {
                // The name is drawn in the secondary color when ColorRules.isRise is true for the
                // stock, otherwise in the primary color.
                boolean red = ColorRules.isRise(context, quote.market, quote.code);

                String name = AppUtils.maskSensitive(quote.label);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                nameView.setTextColor(
                        red ? colorTheme.getSecondaryColor(context) : colorTheme.getPrimaryColor(context));

                String code = !TextUtils.isEmpty(quote.code) ? quote.code : "--";
                // The code falls back to "--" when empty and is then passed through maskOrDefault
                // with a masked default.
                code = AppUtils.maskOrDefault(code, "******");
                codeView.setText(code);

                int[] icons = quote.icons;
                // The level icon comes from the first icon id, or 0 when the quote has none, and
                // is drawn at the right of the code.
                int levelId = (icons != null && icons.length > 0) ? icons[0] : 0;
                Drawable level = QuoteFormatter.getLevelIcon(context, levelId);
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, level, null);
            } else {
                nameView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));

                codeView.setText("--");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Trend flag for one stock. 1 means the price rose since the previous trend load and 2 that it
     * fell. onBindHeaderView treats 0 or a missing entry as no overlay.
     */
    private static class PriceTrend {
        /**
         * Holds 1 for a rise or 2 for a fall; loadTrends stores no entry for an unchanged price.
         */
        int trend;

        PriceTrend(int trend) {
            this.trend = trend;
        }
    }

    /**
     * Hides one trend overlay view. One instance is kept in the view's tag and reused, so
     * onBindHeaderView can remove the pending hide before posting a new one.
     */
    private class CellHideTask implements Runnable {
        View view;

        CellHideTask(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Hides only while resumed; otherwise the overlay stays until the row is bound again.
            if (isResumedState()) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
