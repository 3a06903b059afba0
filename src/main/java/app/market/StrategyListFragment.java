/*
 * Shows a ranked stock list in a fixed-column table and fills it in three request stages. loadPage
 * asks pageRequester for one window of the ranking and pads it with nulls up to the reported
 * total, so the list spans every row. On success it calls loadExtraFields, which fills
 * stockItemCache and tagCache; that stage then calls loadStockNames, which fills quoteCache, and
 * each stage calls refreshData so StrategyAdapter rebinds rows from those caches. While the list
 * is scrolling, both requesters are cancelled and loading blocks new page and extra-field loads;
 * when scrolling stops, a new window is computed from the visible positions. Callbacks drop
 * results when the fragment is not resumed, and the page callback also drops them when its start
 * no longer equals startIndex.
 */
package app.market;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import app.common.AppUtils;
import app.common.QuoteStyles;
import rules.ColorRules;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import market.ui.HostFragment;
import model2.StockData;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData> {

    /**
     * Default market type, replaced by newInstance. getPageNameFor maps this value and four
     * neighbouring values to page names and returns an empty name for any other value.
     */
    private static final int MARKET_TYPE_STOCK_SH = 1160;
    /**
     * tip
     */
    private UPTipsView tipsView;
    /**
     * 榜单
     */
    private UPFixedColumnView<StockData> fixedColumnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SortableColumnAdapter<StockData> adapter;
    // 当前请求返回的 Start 位置
    private int startIndex = 0;
    // 当前请求返回的 Count
    private int pageSize = 30;
    // 上次展示数据的起始位置
    private int listOffset = 0;
    /**
     * market数据列表
     */
    private List<StockData> stockItems = new ArrayList<>();
    /**
     * Extra-field records keyed by UPMarketDataCache.quoteKey(market, code). loadExtraFields
     * writes them, retainCachedItems prunes them to the codes of the latest page, and
     * onBindItemExtra reads them.
     */
    private SparseArray<StockData> stockItemCache = new SparseArray<>();
    /**
     * quote 数据列表
     */
    private SparseArray<app.market.data.StockData> quoteCache = new SparseArray<>();
    /**
     * Built in initView with 15 * 1000 as its second argument. Every call on it and on
     * extraRequester uses request id 0, and the cancel helpers cancel that same id.
     */
    private MarketRequester pageRequester;
    /**
     * Built in initView with 5 * 1000 as its second argument. It carries the extra-field request,
     * and its updateVolumeMap call receives the field map built in loadExtraFields.
     */
    private MarketRequester extraRequester;
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();
    private int marketType = MARKET_TYPE_STOCK_SH;
    private int selectedTab = 0;
    /**
     * Set by a sort change. The next loadPage then restarts at row 0 and scrolls to the top.
     */
    private boolean refreshFlag = false;
    /**
     * Set by setTab when the tab changes, with the same effect on the next loadPage as
     * refreshFlag.
     */
    private boolean resetFlag = false;
    /**
     * True while the list is dragging or flinging. It makes loadPage and loadExtraFields return
     * without requesting anything.
     */
    private boolean loading = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the list is only reloaded once
            // scrolling settles.
            if (newState == 0) {
                loading = false;
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // The window starts five rows above the first visible row and covers the visible
                // rows plus ten. Example: first visible 20 and last 31 give startIndex 15 and
                // pageSize 31 - 20 + 10 = 21.
                startIndex = Math.max(0, firstItem - 5);
                pageSize = lastItem - firstItem + 10;
                loadPage();
            } else {
                // Pending requests are dropped so that intermediate scroll positions never fill
                // the table.
                loading = true;
                cancelPageRequest();
                cancelExtraRequest();
            }
        }
    };
    /**
     * Holds the last non-empty node list for each quoteKey, so a later response that has no nodes
     * still shows the previous first node in column 48.
     */
    private SparseArray<List<StockData.Node>> tagCache = new SparseArray<>();

    /**
     * 保持缓存数据
     *
     * @param items 新数据
     */
    private void retainCachedItems(List<StockData> items) {
        // Builds a fresh map that keeps only the cached entries whose key appears in the new
        // items. Example: a cache holding A and B with new items B and C keeps only B, and C is
        // filled in later by loadExtraFields. Null or empty input empties the cache.
        SparseArray<StockData> store = new SparseArray<>();
        if (items == null || items.isEmpty()) {
            stockItemCache = store;
            return;
        }
        for (StockData item : items) {
            if (item == null) {
                continue;
            }
            int key = UPMarketDataCache.quoteKey(item.market, item.code);
            StockData cacheItem = stockItemCache.get(key, null);
            if (cacheItem != null) {
                store.put(key, cacheItem);
            }
        }
        stockItemCache = store; // 替换原数据
    }

    /**
     * The four show methods each make one of the table, the empty view and the loading view the
     * visible state.
     */
    private void showContent() {
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        fixedColumnView.setVisibility(View.GONE);
        // The retry action shows the spinner, cancels both requesters and reloads the same window,
        // because startIndex is left unchanged.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.m), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelPageRequest();
                cancelExtraRequest();
                loadPage();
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
     * 加载额外的字段
     */
    private void loadExtraFields() {
        // Skipped while scrolling; the next idle loadPage reaches here again after its page
        // arrives.
        if (loading) {
            return;
        }
        if (stockItems.isEmpty()) {
            return;
        }
        QueryParams requestParam = new QueryParams();
        // Single id, limit and group are set exactly as in loadPage, so the extra fields are
        // queried for the same ranking and the same selected tab.
        requestParam.setSingleId(2);
        requestParam.setLimit(selectedTab);
        requestParam.setGroup(marketType);
        // 设置站名代码对
        for (StockData item : stockItems) {
            requestParam.addField(item.market, item.code);
        }
        // 设置需要返回的字段
        requestParam.setFieldIds(new int[]{2, 3, 4, 86, 63, 71, 112, 73, 74});
        // Fresh records replace cached ones per key, node lists are carried over when missing, and
        // a "market|code" map of field 86 values is handed to extraRequester.
        extraRequester.requestStockExt(0, requestParam, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<StockData> items = dataSet.getStockDataList();
                    if (items != null && !items.isEmpty()) {
                        Map map = new HashMap<>();
                        for (StockData item : items) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                stockItemCache.put(key, item);
                                // 保存上一次的值
                                if (item.nodes != null && !item.nodes.isEmpty()) {
                                    tagCache.put(key, item.nodes);
                                } else {
                                    item.nodes = tagCache.get(key, null);
                                }
                                // Each stock gets its own inner map holding only field 86, keyed
                                // by a "market|code" string rather than by quoteKey.
                                Map valMap = new HashMap<>();
                                valMap.put(86, item.extra);
                                String stockKey = item.market + "|" + item.code;
                                map.put(stockKey, valMap);
                            }
                        }
                        // Rows are rebound before updateVolumeMap runs.
                        fixedColumnView.refreshData();
                        extraRequester.updateVolumeMap(0, map);
                    }
                }
                // Runs after every resumed response, successful or not, so quotes are still
                // requested when the extra fields fail.
                loadStockNames(getContext());
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadPage() {
        if (loading) {
            return;
        }
        // The flags are copied before they are cleared, so the callback can still tell whether to
        // scroll back to the top.
        boolean refresh = refreshFlag;
        // 需要刷新数据
        if (refreshFlag) {
            startIndex = 0; // 重置启点坐标
            refreshFlag = false;
        }
        boolean reset = resetFlag;
        if (resetFlag) {
            startIndex = 0; // 重置启点坐标
            resetFlag = false;
        }
        // The callback captures start. If scrolling moves startIndex before the response arrives,
        // the check in the callback discards that response.
        int start = startIndex;
        QueryParams requestParam = new QueryParams();
        requestParam.setSingleId(2);
        requestParam.setLimit(selectedTab);
        requestParam.setGroup(marketType);
        // 设置排序字段
        int sortIndex = adapter.getColumnSortValue();
        requestParam.setFlags(sortIndex);
        int sortMode = adapter.getSortOrder();
        requestParam.setMode(sortMode);
        // 设置分页起点
        requestParam.setStart(start);
        // The end parameter receives pageSize, the row count set by the scroll listener, not an
        // end row index.
        requestParam.setEnd(pageSize);
        pageRequester.requestStockExtRank(0, requestParam, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // 异步执行：判断状态
                if (!isResumedState()) {
                    return;
                }
                if (start != startIndex) { // 判断是否属于同一次请求
                    return;
                }
                // 数据正常
                if (dataSet.isSuccessful()) {
                    // Extra fields still in flight belong to the previous window, so they are
                    // cancelled before this window replaces stockItems.
                    cancelExtraRequest(); // 取消请求
                    List<StockData> items = dataSet.getStockList();
                    int total = dataSet.getTotalCount();
                    // 保存数据到缓存中
                    retainCachedItems(items);
                    stockItems.clear();
                    if (items != null) {
                        stockItems.addAll(items);
                    }
                    tipsView.refreshState(getContext());
                    // 设置偏移值
                    startIndex = Math.min(startIndex, total - stockItems.size());
                    startIndex = Math.max(startIndex, 0);
                    // 补齐前面0-startIndex之间的空数据
                    List<StockData> pageData = new ArrayList<>();
                    for (int i = 0; i < start; i++) {
                        pageData.add(null);
                    }
                    // 添加实际数据
                    if (!stockItems.isEmpty()) {
                        pageData.addAll(stockItems);
                    }
                    // 补齐后面的数据，实际数据和total总数不匹配
                    int rest = total - pageData.size();
                    if (rest > 0) {
                        for (int i = 0; i < rest; i++) {
                            pageData.add(null);
                        }
                    }
                    // 设置List
                    fixedColumnView.setData(pageData);
                    // 判断是否需要滚到顶部
                    if (refresh || reset) {
                        recyclerView.scrollToPosition(0);
                    }
                    // 判断是否为空
                    if (fixedColumnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        loadExtraFields();
                    }
                    // onItemClick subtracts this offset from an absolute row position to find the
                    // row inside the non-null items.
                    listOffset = start;
                } else {
                    // A failed page keeps the rows already shown; the network-error view only
                    // appears when the table is empty.
                    if (fixedColumnView.getItemCount() == 0) {
                        showNetworkError();
                    } else {
                        showContent();
                    }
                }
            }
        });
    }

    private void cancelExtraRequest() {
        extraRequester.cancel(0);
    }

    private void cancelPageRequest() {
        pageRequester.cancel(0);
    }

    /**
     * Shared by getPermissions, getHelpUrl and checkPermission, so all three look up the same
     * code.
     */
    private int getPermissionCode() {
        return 1300;
    }

    private String[] getPermissions(Context context) {
        return AppPackages.getPackages(context, getPermissionCode());
    }

    private void setupList(Context context) {
        // 设置适配器
        adapter = new StrategyAdapter();
        adapter.setColumnWidth(ScreenUtils.getColumnWidth(context));
        // Sets the initial sort column and order before the first request.
        adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        // A sort change sets refreshFlag and restarts loading, so the new ranking starts at row 0
        // and scrolls to the top.
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // 异步加载数据，刷新到顶部
                refreshFlag = true;
                cancelPageRequest();
                cancelExtraRequest();
                loadPage();
            }
        });
        // 设置适配器
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setSupportExpand(false);
        // 重新设置布局
        fixedColumnView.rebuildLayout(false);
    }

    /**
     * 创建Fragment
     *
     * @param marketType 类型
     * @param tab        选中的日期
     * @return Fragment
     */
    public static StrategyListFragment newInstance(int marketType, int tab) {
        // The type and tab are assigned directly on the new instance rather than passed through
        // fragment arguments.
        StrategyListFragment fragment = new StrategyListFragment();
        fragment.marketType = marketType;
        fragment.selectedTab = tab;
        return fragment;
    }

    /**
     * 加载数据
     */
    private void loadStockNames(Context context) {
        // Quotes are only requested for the current page. Null entries are skipped when building
        // the code list.
        if (stockItems.isEmpty()) {
            return;
        }
        QueryParams requestParam = new QueryParams();
        requestParam.setFieldIds(new int[]{7, 86, 87, 88, 23, 61, 60});
        // 设置站名代码对
        for (StockData item : stockItems) {
            if (item != null) {
                requestParam.addField(item.market, item.code);
            }
        }
        // Goes through MarketApi directly rather than a requester, so cancelPageRequest and
        // cancelExtraRequest do not stop it.
        MarketApi.requestStockHq(context, requestParam, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<app.market.data.StockData> items = dataSet.getQuoteList();
                    // The cache is cleared on every success, so stocks missing from the response
                    // show "--" instead of an older quote.
                    quoteCache.clear();
                    if (items != null && !items.isEmpty()) {
                        for (app.market.data.StockData item : items) {
                            if (item != null) {
                                // The key is built from setCode and code, which matches the market
                                // and code that the adapter uses for its lookup.
                                int key = UPMarketDataCache.quoteKey(item.setCode, item.code);
                                quoteCache.put(key, item);
                            }
                        }
                    }
                    fixedColumnView.refreshData();
                }
            }
        });
    }

    /**
     * A changed tab triggers a reload from row 0 only while resumed; otherwise the new tab is
     * stored and used by the next load.
     */
    public void setTab(int tab) {
        if (selectedTab != tab) {
            selectedTab = tab;
            if (isResumedState()) {
                resetFlag = true;
                showLoading();
                cancelPageRequest();
                cancelExtraRequest();
                loadPage();
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        if (isResumedState()) {
            tipsView.refreshState(getContext());
        }
    }

    /**
     * Both requesters are cancelled on pause. Their callbacks would also return early once
     * isResumedState is false.
     */
    @Override
    public void onPauseHook() {
        cancelPageRequest();
        cancelExtraRequest();
    }

    /**
     * 点击Item
     *
     * @param clickView 点击的View
     * @param list      数据列表
     * @param index     索引位置
     */
    @Override
    public void onItemClick(View clickView, List<StockData> list, int index) {
        // 先检测是否订阅
        if (!tipsView.checkAndHandle(clickView)) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // Null padding rows are dropped, so the stock list page only receives real codes.
        ArrayList<app.market.data.StockData> items = new ArrayList<>();
        // 转化为 quoteItem
        for (StockData item : list) {
            if (item != null) {
                items.add(new app.market.data.StockData(item.market, item.code));
            }
        }
        if (!items.isEmpty()) {
            // 调整出始值
            int startIndex = Math.max(index - listOffset, 0);
            startIndex = Math.min(startIndex, items.size() - 1);
            // 启动个股列表页面
            MarketIntents.startStockList(getContext(), items, startIndex);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.S1;
    }

    /**
     * 返回页面名称
     *
     * @param context Context
     * @return 页面名称
     */
    @Override
    public String getPageNameFor(Context context) {
        // Each market type has its own name string, and any other type gets an empty name.
        if (marketType == MARKET_TYPE_STOCK_SH) {
            return context.getString(StringRes.X2);
        }

        if (marketType == 1161) {
            return context.getString(StringRes.Y2);
        }

        if (marketType == 1162) {
            return context.getString(StringRes.V2);
        }

        if (marketType == 1163) {
            return context.getString(StringRes.W2);
        }

        if (marketType == 1164) {
            return context.getString(StringRes.Z2);
        }

        return "";
    }

    /**
     * 返回帮助链接
     *
     * @param context Context
     * @return 帮助链接
     */
    public String getHelpUrl(Context context) {
        // Looks up a value for the permission code and falls back to the fixed address when there
        // is none.
        String pkg = AppPackages.getChannelOrDefault(context, getPermissionCode(),
            "https://cdn.vendor.example/front/2023/7/project-agency-strategy/prod/index.html#/");
        return pkg;
    }

    @Override
    public void initView(View root) {
        Context context = getContext();

        // The requesters are created first, because any later load goes through them.
        pageRequester = new MarketRequester(context, 15 * 1000);
        extraRequester = new MarketRequester(context, 5 * 1000);

        String pageName = getPageNameFor(context);

        tipsView = root.findViewById(IdRes.z8);
        // The page name is combined with a suffix for the subscription text. canAccess decides
        // whether rows are unmasked, shouldShow hides the tip while the list is empty, and
        // onDenied opens the help address.
        tipsView.setSubscribeInfo(pageName + "股池", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return checkPermission(context);
            }

            @Override
            public boolean shouldShow() {
                return !stockItems.isEmpty();
            }

            @Override
            public void onDenied(Context context) {
                SchemeUrlHandler.openUrl(context, getHelpUrl(context));
            }

            @Override
            public String[] getSubscribeTypes() {
                return getPermissions(getContext());
            }
        });

        // 初始化列表
        fixedColumnView = root.findViewById(IdRes.x8);
        emptyView = root.findViewById(IdRes.w8);
        loadingView = root.findViewById(IdRes.y8);
        recyclerView = fixedColumnView.getListView();
        // The scroll listener relies on this cast to read the first and last visible positions.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);

        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        // Runs last, because setupList attaches the adapter to fixedColumnView, which must already
        // be found.
        setupList(context);
    }

    /**
     * 请求数据
     */
    @Override
    public void loadData(int type) {
        // Type 1 refreshes the tip and rebinds rows before loading, and type 2 cancels both
        // requesters first. Any other type does nothing.
        if (type == 1) {
            tipsView.refreshState(getContext());
            fixedColumnView.refreshData();
            loadPage();
        } else if (type == 2) {
            cancelPageRequest();
            cancelExtraRequest();
            loadPage();
        }
    }

    /**
     * 检测权限
     *
     * @param context Context
     * @return 是否订阅
     */
    public boolean checkPermission(Context context) {
        return AppPackages.isAllInstalled(context, getPermissionCode());
    }

    /**
     * Builds and binds the table. Index 0 of columnIds is the fixed column with name and code, and
     * indexes 1 to 11 are the scrollable cells, which are tagged with their column id and later
     * found again by that tag.
     */
    private class StrategyAdapter extends SortableColumnAdapter<StockData> {
        /**
         * Attached to the column-48 cells. Their tag is the row StockData set in onBindItemExtra,
         * and it is null when there is nothing to open.
         */
        private View.OnClickListener stockClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 校验权限
                if (!tipsView.checkAndHandle(v)) {
                    return;
                }
                StockData item = (StockData) v.getTag();
                if (item != null) {
                    showStockDetail(item);
                }
            }
        };

        /**
         * Attached to the column-47 cells. Their tag is an app.market.data.StockData, or null when
         * the row has no text; this listener does not check access through tipsView.
         */
        private View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.market.data.StockData item = (app.market.data.StockData) v.getTag();
                if (item != null) {
                    new HostFragment().showWithParams(getChildFragmentManager(), item, "DragonStrategyList");
                }
            }
        };
        /**
         * The order here sets the column order. The first entry feeds createItemView and
         * createItemLeftView, and the rest feed both mask views and the binding loop.
         */
        private int[] columnIds = new int[] {1, 2, 4, 48, 47, 22, 8006, 21, 23, 12, 10, 11};

        private String getColumnTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.e6);
            }
            if (columnId == 2) {
                return context.getString(StringRes.l6);
            }
            if (columnId == 4) {
                return context.getString(StringRes.a4);
            }
            if (columnId == 48) {
                return context.getString(StringRes.R6);
            }
            if (columnId == 47) {
                return context.getString(StringRes.E5);
            }
            if (columnId == 22) {
                return context.getString(StringRes.u4);
            }
            if (columnId == 8006) {
                return context.getString(StringRes.i5);
            }
            if (columnId == 21) {
                return context.getString(StringRes.z4);
            }
            if (columnId == 23) {
                return context.getString(StringRes.x4);
            }
            if (columnId == 12) {
                return context.getString(StringRes.s7);
            }
            if (columnId == 10) {
                return context.getString(StringRes.W4);
            }
            if (columnId == 11) {
                return context.getString(StringRes.r7);
            }
            return "";
        }

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // Pairs each sortable column id with a field id. Columns 1 and 47 have no entry, and
            // createLeftMaskView does not call bindHeader for 47.
            sortMap.put(2, 3);
            sortMap.put(4, 4);
            sortMap.put(48, 86);
            sortMap.put(22, 53);
            sortMap.put(8006, 112);
            sortMap.put(21, 52);
            sortMap.put(23, 54);
            sortMap.put(12, 71);
            sortMap.put(10, 73);
            sortMap.put(11, 74);
        }

        @Override
        public void onBindItemView(View convertView, StockData item, int index) {
            // 初始化上下文
            Context context = convertView.getContext();

            // 初始化控件
            UPAutoSizeTextView nameTextView = convertView.findViewById(IdRes.qh);
            TextView codeTextView = convertView.findViewById(IdRes.B7);

            // Without access, names and codes are masked and the level icon is removed, because a
            // recycled view may still hold one.
            if (!tipsView.isReady(context)) {
                nameTextView.setText("****");
                nameTextView.setTextColor(colorTheme.getPrimaryColor(context));
                codeTextView.setText("******");
                codeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;
            }

            // Padding rows have a null item, so they fall through to the "--" placeholders.
            app.market.data.StockData quote = null;
            if (item != null) {
                quote = quoteCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            }

            if (quote == null) {
                nameTextView.setText("--");
                nameTextView.setTextColor(QuoteStyles.getFlatColor(context));
                codeTextView.setText("--");
                codeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                int qsid = quote.setCode;
                String code = quote.code;
                // isHighlighted chooses the secondary colour for the name; otherwise the primary
                // colour is used.
                boolean isUp = ColorRules.isHighlighted(context, qsid, code);
                String shortName = AppUtils.maskSensitive(quote.name);
                nameTextView.setText(TextUtils.isEmpty(shortName) ? "--" : shortName);
                nameTextView.setTextColor(isUp ? colorTheme.getSecondaryColor(context)
                        : colorTheme.getPrimaryColor(context));
                codeTextView.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(code) ? "-" : code, "******"));
                // Only the first icon id is shown, and 0 is passed when the quote has no icons.
                int atIconId = 0;
                if (quote.icons != null && quote.icons.length > 0) {
                    atIconId = quote.icons[0];
                }
                Drawable icon = QuoteFormatter.getLevelIcon(context, atIconId);
                codeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            }
        }

        @Override
        public void onBindItemExtra(View convertView, StockData item, int index) {
            // 初始化上下文
            Context context = convertView.getContext();

            // Both caches are looked up by the same quoteKey, and either may be missing until its
            // request completes.
            StockData cacheItem = null;
            if (item != null) {
                cacheItem = stockItemCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            }

            app.market.data.StockData quote = null;
            if (item != null) {
                quote = quoteCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            }

            for (int i = 1; i < columnIds.length; ++i) {
                // 获取字段值
                int columnId = columnIds[i];
                // Finds the cell tagged with the Integer column id in createRightMaskView; Integer
                // tags match by equals.
                View columnView = convertView.findViewWithTag(columnId);
                // 数据的布局
                UPAutoSizeTextView valueTextView = columnView.findViewById(IdRes.W3);
                // Every cell starts as "-" in the flat colour, and that is what remains when its
                // data is missing.
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                // 分别填充各个字段的值
                if (columnId == 2) {
                    // Price and change use the live quote only when the selected tab equals
                    // today's trade date, and otherwise the ranking record for that date.
                    if (selectedTab == TradeDateManager.getCurrentDate(context)) {
                        if (quote != null) {
                            value = NumberFormatter.formatDecimal(quote.price, 2);
                            color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else {
                        if (cacheItem != null) {
                            value = NumberFormatter.formatDecimal(cacheItem.price, 2);
                            color = QuoteStyles.getColorByValue(context, cacheItem.chg);
                        }
                    }
                } else if (columnId == 4) {
                    if (selectedTab == TradeDateManager.getCurrentDate(context)) {
                        if (quote != null) {
                            value = NumberFormatter.formatPercent(quote.changeRatio, true);
                            color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else {
                        if (cacheItem != null) {
                            value = NumberFormatter.formatPercent(cacheItem.chg, true);
                            color = QuoteStyles.getColorByValue(context, cacheItem.chg);
                        }
                    }
                } else if (columnId == 48) {
                    // Shows the name of the first node. The row item is stored as the tag only
                    // when the node has a code and a name, so stockClickListener ignores
                    // placeholder cells.
                    TextView subTextView = columnView.findViewById(IdRes.KB);
                    if (subTextView != null) {
                        StockData.Node ztItem = null;
                        if (cacheItem != null && cacheItem.nodes != null && !cacheItem.nodes.isEmpty()) {
                            ztItem = cacheItem.nodes.get(0);
                        }
                        // Without access, the tag is cleared and the text masked, so a click
                        // cannot open details.
                        if (!tipsView.isReady(context)) {
                            subTextView.setTag(null);
                            subTextView.setText("****");
                        } else {
                            value = ztItem == null || TextUtils.isEmpty(ztItem.code) ? "-" : ztItem.name;
                            if (ztItem == null || TextUtils.isEmpty(ztItem.code) || TextUtils.isEmpty(value)) {
                                subTextView.setTag(null);
                                subTextView.setText("-");
                            } else {
                                subTextView.setTag(item);
                                subTextView.setText(value);
                            }
                        }
                    }
                } else if (columnId == 47) {
                    TextView subTextView = columnView.findViewById(IdRes.KB);
                    if (subTextView != null) {
                        String dragonId = "";
                        app.market.data.StockData dragonItem = null;
                        // The tag here is a app.market.data.StockData, matching the cast in detailClickListener;
                        // the colour only changes when there is text to show.
                        if (cacheItem != null && !TextUtils.isEmpty(cacheItem.dragonText)) {
                            // A text value makes the cell clickable through a new quote object and
                            // switches to the secondary text colour; an empty value leaves the tag
                            // null.
                            dragonItem = new app.market.data.StockData(cacheItem.market, cacheItem.code);
                            dragonId = cacheItem.dragonText;
                            color = colorTheme.getSecondaryTextColor(context);
                        } else {
                            dragonId = "-";
                        }
                        subTextView.setTag(dragonItem);
                        subTextView.setText(TextUtils.isEmpty(dragonId) ? "-" : dragonId);
                        subTextView.setTextColor(color);
                        value = dragonId;
                    }
                } else if (columnId == 22) {
                    if (quote != null && quote.stats != null) {
                        value = NumberFormatter.formatPercent(quote.stats.secondRatio, true);
                        color = QuoteStyles.getColorByValue(context, quote.stats.secondRatio);
                    }
                } else if (columnId == 8006) {
                    if (cacheItem != null) {
                        // rateValue is divided by 100 before formatting and colouring. Example:
                        // 250 becomes 2.5.
                        value = NumberFormatter.formatPercent(cacheItem.rateValue / 100d, true);
                        color = QuoteStyles.getColorByValue(context, cacheItem.rateValue / 100d);
                    }
                } else if (columnId == 21) {
                    if (quote != null && quote.stats != null) {
                        value = NumberFormatter.formatPercent(quote.stats.firstRatio, true);
                        color = QuoteStyles.getColorByValue(context, quote.stats.firstRatio);
                    }
                } else if (columnId == 23) {
                    if (quote != null && quote.stats != null) {
                        value = NumberFormatter.formatPercent(quote.stats.thirdRatio, true);
                        color = QuoteStyles.getColorByValue(context, quote.stats.thirdRatio);
                    }
                } else if (columnId == 12) {
                    if (quote != null) {
                        value = NumberFormatter.formatRatio(quote.amplitude);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 10) {
                    if (quote != null) {
                        value = NumberFormatter.formatAmount(quote.amount);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (quote != null) {
                        value = NumberFormatter.formatAmount(quote.volume);
                        color = colorTheme.getPrimaryTextColorValue(context);
                    }
                }
                // 调整样式
                if (valueTextView != null) {
                    valueTextView.setText(value);
                    valueTextView.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            // Header for the fixed column, titled from columnIds[0] and sized by its weight.
            TextView nameTextView =
                (TextView) LayoutInflater.from(context).inflate(LayoutRes.x2, parent, false);
            nameTextView.setText(getColumnTitle(context, columnIds[0]));
            nameTextView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return nameTextView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            // Row view for the fixed column; onBindItemView fills its name and code views.
            View convertView =
                LayoutInflater.from(context).inflate(LayoutRes.s2, parent, false);
            convertView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return convertView;
        }

        /**
         * Header strip for the scrollable columns, right aligned, with one title per column in
         * columnIds order.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            rootLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            // 填充控件
            for (int i = 1; i < columnIds.length; ++i) {
                int columnId = columnIds[i];
                TextView columnTextView = null;
                View columnLayout = null;
                // Column 48 wraps its title in a container and column 47 uses a plain title, so
                // the layout and the title view can differ.
                if (columnId == 48) {
                    columnLayout = inflater.inflate(LayoutRes.I1, null);
                    columnTextView = columnLayout.findViewById(IdRes.E7);
                } else if (columnId == 47) {
                    columnTextView = (TextView) inflater.inflate(LayoutRes.J1, null);
                    columnLayout = columnTextView;
                } else {
                    columnTextView = (TextView) inflater.inflate(LayoutRes.K1, null);
                    columnLayout = columnTextView;
                }
                columnTextView.setText(getColumnTitle(context, columnId));
                rootLayout.addView(columnLayout, getColumnLayoutParams(columnId));
                // Every title except column 47 is bound as a header, matching the columns present
                // in initSortMap.
                if (columnId != 47) {
                    bindHeader(columnTextView, columnId);
                }
            }
            // Called once after all headers are bound, so the icons reflect the current sort
            // column and order.
            updateHeaderIcons();
            return rootLayout;
        }

        /**
         * Row cells for the scrollable columns. Each is tagged with its column id so
         * onBindItemExtra can find it; columns 48 and 47 get their click listeners here, once per
         * created row.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            rootLayout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            // 填充控件
            for (int i = 1; i < columnIds.length; ++i) {
                View convertView = null;
                int columnId = columnIds[i];
                if (columnId == 48) {
                    convertView = inflater.inflate(LayoutRes.A1, rootLayout, false);
                    View subTextView = convertView.findViewById(IdRes.KB);
                    subTextView.setOnClickListener(stockClickListener);
                } else if (columnId == 47) {
                    convertView = inflater.inflate(LayoutRes.A1, rootLayout, false);
                    View subTextView = convertView.findViewById(IdRes.KB);
                    subTextView.setOnClickListener(detailClickListener);
                } else {
                    convertView = inflater.inflate(LayoutRes.B1, rootLayout, false);
                }
                convertView.setTag(columnId);
                rootLayout.addView(convertView, getColumnLayoutParams(columnId));
            }
            return rootLayout;
        }

        @Override
        public float getColumnWeight(int columnId) {
            // Column 1 gets 0.28, columns 48 and 47 get 0.35, column 8006 gets 0.32, and every
            // other column gets 0.24.
            if (columnId == 1) {
                return 0.28f;
            } else if (columnId == 48 || columnId == 47) {
                return 0.35f;
            } else if (columnId == 8006) {
                return 0.32f;
            } else {
                return 0.24f;
            }
        }

        /**
         * 显示详情
         *
         * @param item 点击的 item
         */
        private void showStockDetail(StockData item) {
            ThemeRankDialog detailView = new ThemeRankDialog();
            // Copies market, code and name into a quote object for the dialog, which is shown on
            // the child fragment manager.
            app.market.data.StockData quoteItem = new app.market.data.StockData(item.market, item.code);
            quoteItem.name = item.name;
            detailView.setStock(quoteItem);
            detailView.showDialog(getChildFragmentManager());
        }
    }
}
