/*
 * Shows a screen with a sortable, filterable, date-driven stock list plus a rotating news strip
 * above it. Each list request fetches one window of rows; the window comes from scroll position,
 * sort order, filter and date. After every list response a second request fetches quotes for those
 * rows into quoteCache, and the adapter binds each row from both sources. Three request paths
 * exist: the list, its quotes, and the flipper. Each callback drops results unless the activity is
 * resumed. onPause cancels the list and flipper requests and stops the date scheduler, and
 * onResume restarts all of them. The tips view decides whether names and values are shown or
 * masked.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import rules.ColorRules;
import listener.OnRefreshListener;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.tradedate.TradeDateManager;
import app.ui3.RefreshScheduler;
import app.ui3.SchemeUrlHandler;
import app.ui3.ThemeDetailDialog;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import market.ui.HostFragment;

import model2.Profile2;
import model2.StockData;

import ui.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketMainOperateActivity extends BaseActivity implements View.OnClickListener, UPFixedColumnView.ItemClickListener<StockData> {
    /**
     * Static, so the expand or collapse choice is shared by every instance of this activity and
     * kept for the life of the process. The header title click flips it, and setupMainForceAdapter
     * passes it to columnView.
     */
    private static boolean sSupportExpand = true;

    /**
     * 请求列表数据下标
     */
    private int listOffset = 0;
    /**
     * 列表每页的大小
     */
    private int pageSize = 30;
    /**
     * 最近一次成功返回的列表起始下标
     */
    private int listBaseIndex = 0;
    /**
     * 主力操盘信息列表
     */
    private List<StockData> stockList = new ArrayList<>();
    /**
     * 主力操盘行情列表
     */
    private SparseArray<app.market.data.StockData> quoteCache = new SparseArray<>();
    /**
     * 股票颜色样式工具类
     */
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();

    /**
     * 刷新控件
     */
    private UPPullToRefreshNestedScrollLayout refreshLayout;
    /**
     * 日期
     */
    private TextView dateText;
    /**
     * 有权限时显示的股票列表入口
     */
    private View tipsContainer;
    /**
     * 提示订阅
     */
    private UPTipsView tipsView;
    /**
     * 轮播容器
     */
    private LinearLayout flipperContainer;
    /**
     * 轮播
     */
    private AdapterViewFlipper newsFlipper;
    /**
     * 轮播适配器
     */
    private NewsFlipperAdapter newsAdapter;
    /**
     * 列表
     */
    private UPFixedColumnView<StockData> columnView;
    /**
     * 空数据view
     */
    private UPEmptyView emptyView;
    /**
     * loading view
     */
    private View loadingView;
    private RecyclerView listView;
    private LinearLayoutManager listLayoutManager;
    private SortableColumnAdapter<StockData> mainForceAdapter;

    /**
     * 当前日期
     */
    private int selectedDate = 0;
    /**
     * 默认日期
     */
    private int defaultDate = 0;
    /**
     * 筛选类型
     */
    private int filterType = -1;
    /**
     * 排序变化后是否从头加载列表
     */
    private boolean pendingRefresh = false;
    /**
     * 日期变化后是否从头加载列表
     */
    private boolean pendingDateReset = false;
    /**
     * 是否在界面onResume时重置版面
     */
    private boolean reloadOnResume = false;
    /**
     * 是否正在滑动
     */
    private boolean scrolling = false;
    /**
     * Ties list paging to scrolling. While the list moves, no request is sent and any pending one
     * is cancelled. When it settles, a new window around the visible rows is loaded.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;

                int start = listLayoutManager.findFirstVisibleItemPosition();
                int end = listLayoutManager.findLastVisibleItemPosition();

                // The window starts five rows above the first visible row and covers the visible
                // rows plus ten. For example, visible rows 40 to 49 give listOffset 35 and
                // pageSize 19. At the top, start 0 clamps to offset 0.
                listOffset = Math.max(0, start - 5);
                pageSize = (end - start) + 10;

                loadList();
            } else {
                // Setting scrolling makes loadList return at once, so no request starts
                // mid-scroll. A response already in flight is cancelled here as well.
                scrolling = true;
                cancelListRequest();
            }
        }
    };
    /**
     * Emits the date value that follows the current session (see onValueChanged below). It is
     * started in onResume, stopped in onPause and paused once the user picks a date.
     */
    private RefreshScheduler dateSelector;
    /**
     * The list and the flipper use separate requesters, so cancelling one never aborts the other.
     * Both send and cancel with request id 0.
     */
    private MarketRequester listRequester;
    private MarketRequester flipperRequester;

    /**
     * 日期是否被选中，true表示日期不会实时更新，false表示日期会实时更新
     */
    private boolean dateChosen = false;

    /**
     * One fixed page type is passed to AppPackages by getTabTitles, getShareUrl and
     * isFeatureEnabled, so all three query the same package set.
     */
    private int getPageType() {
        return 32;
    }

    private String[] getTabTitles(Context context) {
        return AppPackages.getPackages(context, getPageType());
    }

    /**
     * Falls back to the URL built by AppRouter when AppPackages has no channel for this page type.
     * onDenied in the tips callback opens the result.
     */
    public String getShareUrl(Context context) {
        return AppPackages.getChannelOrDefault(context, getPageType(), AppRouter.buildSecondTqlqUrl("19"));
    }

    /**
     * True only when every package of this page type is installed. The tips view uses it as its
     * access check.
     */
    public boolean isFeatureEnabled(Context context) {
        return AppPackages.isAllInstalled(context, getPageType());
    }

    /**
     * When resumed, rebuilds the adapter with a layout reset and reloads the current window at
     * once. When not resumed, it only marks reloadOnResume so onResume does the rebuild. Before
     * the first adapter exists it does nothing.
     */
    public void reload() {
        if (resumed) {
            showLoading();
            setupMainForceAdapter(this, true);
            cancelListRequest();
            loadList();
        } else if (mainForceAdapter != null) {
            reloadOnResume = true;
        }
    }

    /**
     * Null-guarded because the list callback calls it and could in principle run before onCreate
     * has assigned refreshLayout.
     */
    private void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }
    }

    /**
     * Creates a fresh adapter each time, so its constructor re-reads the visible column ids. It
     * resets the sort to column 52 with order 2. Because of this, any rebuild (reload, expand
     * toggle) also loses the user's chosen sort.
     */
    private void setupMainForceAdapter(Context context, boolean reset) {
        mainForceAdapter = new MainForceAdapter(context);
        mainForceAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        mainForceAdapter.setSortColumn(52);
        mainForceAdapter.setSortOrder(2);
        mainForceAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // A sort change sets pendingRefresh, so loadList restarts from offset 0 and
                // scrolls to the top. A cancel comes first so a response for the old order cannot
                // be applied.
                pendingRefresh = true;
                cancelListRequest();
                loadList();
            }
        });
        columnView.setAdapter(mainForceAdapter);
        columnView.setSupportExpand(sSupportExpand);
        // reset is true for reloads and false for the first setup and the expand toggle. It is
        // forwarded unchanged to the column view.
        columnView.rebuildLayout(reset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_main_operate_activity);

        // Both requesters are created before any view listener that might call loadList or
        // loadFlipper.
        listRequester = new MarketRequester(this, 15000);
        flipperRequester = new MarketRequester(this, 15000);

        findViewById(IdRes.main_operate_back).setOnClickListener(this);
        findViewById(IdRes.main_operate_help).setOnClickListener(this);
        refreshLayout = findViewById(IdRes.main_operate_refresh_layout);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        // Pull-to-refresh cancels both in-flight requests and reloads the flipper and the current
        // list window. The list offset is not reset.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                cancelFlipperRequest();
                cancelListRequest();
                loadFlipper();
                loadList();
                // The refresh indicator closes as soon as the requests are sent. The list callback
                // calls hideRefresh again, which is harmless.
                hideRefresh();
            }
        });
        dateText = findViewById(IdRes.main_operate_date);
        dateText.setOnClickListener(this);
        tipsContainer = findViewById(IdRes.main_operate_stocks_entry);
        tipsContainer.setOnClickListener(this);
        flipperContainer = findViewById(IdRes.main_operate_flipper_layout);
        flipperContainer.setOnClickListener(this);
        newsFlipper = findViewById(IdRes.main_operate_flipper);
        int flipperHeight = getResources().getDimensionPixelSize(DimenRes.main_operate_flipper_height);
        // Configures the flipper's slide-up animation from the flipper item height, over 300 ms.
        AppUtils.animateFlipperUp(newsFlipper, flipperHeight, 300L);
        newsAdapter = new NewsFlipperAdapter();
        newsFlipper.setAdapter(newsAdapter);
        tipsView = findViewById(IdRes.main_operate_tips);
        tipsView.setUseSubscribeText(true);
        // The tips view gates list content. canAccess decides whether the user may see the pool.
        // shouldShow hides the prompt while the list is empty. onDenied opens the share URL.
        tipsView.setSubscribeInfo("主力擒龙股池", new UPTipsView.TipsCallback() {

            @Override
            public boolean canAccess(Context context) {
                return isFeatureEnabled(context);
            }

            @Override
            public boolean shouldShow() {
                // Reads stockList at call time. Each list response therefore calls
                // tipsView.refreshState after replacing stockList.
                return !stockList.isEmpty();
            }

            @Override
            public void onDenied(Context context) {
                SchemeUrlHandler.openUrl(context, getShareUrl(context));
            }

            @Override
            public String[] getSubscribeTypes() {
                return getTabTitles(MarketMainOperateActivity.this);
            }
        });

        // Filter choices. values and labels are parallel arrays. The value at the same position is
        // stored in filterType, and -1 means no filter.
        UPSpinnerView filterSpinner = findViewById(IdRes.main_operate_filter);
        filterSpinner.setAlign(3);
        filterSpinner.setShowAn(false);
        filterSpinner.setAdapter(new UPSpinnerView.SpinnerDataSource() {
            private int[] values = new int[]{-1, 2, 1, 0};
            private String[] labels = new String[]{"全部", "新调入", "持仓中", "新调出"};

            @Override
            public int getCount() {
                return values.length;
            }

            @Override
            public String getLabel(int position) {
                return labels[position];
            }

            @Override
            public int getDropdownWidth() {
                return getResources().getDimensionPixelSize(DimenRes.main_operate_filter_width);
            }

            @Override
            public void setSelection(int position) {
                int type = values[position];
                // Choosing the current filter again does nothing. A change reloads from offset 0
                // via pendingRefresh and shows the loading view until the response arrives.
                if (filterType != type) {
                    filterType = type;
                    pendingRefresh = true;
                    showLoading();
                    cancelListRequest();
                    loadList();
                }
            }
        });

        columnView = findViewById(IdRes.main_operate_list);
        emptyView = findViewById(IdRes.main_operate_empty);
        loadingView = findViewById(IdRes.main_operate_loading);

        // The scroll listener and onItemClick work on the column view's inner RecyclerView. The
        // cast assumes it uses a LinearLayoutManager, which findFirst and
        // findLastVisibleItemPosition need.
        listView = columnView.getListView();
        listLayoutManager = (LinearLayoutManager) listView.getLayoutManager();
        listView.addOnScrollListener(scrollListener);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);

        // Must run after columnView is assigned, because setupMainForceAdapter attaches the
        // adapter to it. Later code reads mainForceAdapter for sort values, so it must exist
        // before any loadList.
        setupMainForceAdapter(this, false);

        // The scheduler-driven date is applied only while the user has not picked a date, and only
        // when it differs from defaultDate. A change clears rows and quotes and reloads from
        // offset 0, like setSelectedDate.
        dateSelector = new RefreshScheduler(this, new RefreshScheduler.ValueListener() {
            @Override
            public void onValueChanged(int value) {
                if (!dateChosen && defaultDate != value) {
                    defaultDate = value;

                    updateDateText(value);
                    stockList.clear();
                    quoteCache.clear();
                    columnView.setData(null);
                    pendingDateReset = true;
                    showLoading();
                    cancelListRequest();
                    loadList();
                }
            }
        });

        // Listens for the title-update broadcast. Any list_type other than the default -1 triggers
        // reload, which rebuilds the adapter so the new column set is read.
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    /**
     * An intent without list_type yields -1 and is ignored.
     */
    @Override
    public void onLocalBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_LIST_TITLE_UPDATE".equals(action)) {
            int listType = intent.getIntExtra("list_type", -1);
            if (listType != -1) {
                reload();
            }
        }
    }

    /**
     * Cancels both requests before super.onPause. Responses that still arrive are dropped anyway,
     * because every callback checks resumed.
     */
    @Override
    protected void onPause() {
        cancelFlipperRequest();
        cancelListRequest();
        dateSelector.stop();
        super.onPause();
    }

    /**
     * Refreshes access state first, so the entry row and masking match current permissions. Then
     * it applies a deferred reload, if any, and reloads the flipper and current list window.
     */
    @Override
    protected void onResume() {
        super.onResume();

        tipsView.refreshState(this);
        updateTipsVisibility();

        // Set by reload while paused. The rebuild happens here, and the loadList just below
        // fetches the data.
        if (reloadOnResume) {
            showLoading();
            setupMainForceAdapter(this, true);
            reloadOnResume = false;
        }

        loadFlipper();
        loadList();
        dateSelector.start();
    }

    /**
     * The date view opens the picker. The entry row opens the stock pool page with the current
     * date, sort column, sort order and first visible position.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.main_operate_back) {
            finish();
        } else if (v.getId() == IdRes.main_operate_flipper_layout) {
            AppRouter.openMarketRecord(this, "zlcpzjb");
        } else if (v.getId() == IdRes.main_operate_help) {
            SchemeUrlHandler.openUrl(this, "https://help.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=21131");
        } else if (v.getId() == IdRes.main_operate_date) {
            showDatePicker(this);
        } else if (v.getId() == IdRes.main_operate_stocks_entry) {
            // getMarketType returns the date that drives the list, so the opened page starts on
            // the same date.
            MarketIntents.startMainOperateStocks(this, getMarketType(), mainForceAdapter.getColumnSortValue(), mainForceAdapter.getSortOrder(), listLayoutManager.findFirstVisibleItemPosition(), 50, new int[]{111200});
        }
    }

    /**
     * Opens the stock list pager for the rows handed over by the column view, after the tips view
     * has allowed the tap. Null placeholder rows are skipped.
     */
    @Override
    public void onItemClick(View view, List<StockData> data, int position) {
        // checkAndHandle returning false means the tap was taken by the tips view, for example
        // when access is missing, so no navigation happens.
        if (!tipsView.checkAndHandle(view)) {
            return;
        }
        if (data == null || data.isEmpty()) {
            return;
        }
        // Only non-null items become pager entries, so the index must be rebased from list
        // position to the loaded window.
        ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
        for (StockData item : data) {
            if (item != null) {
                stocks.add(new app.market.data.StockData(item.market, item.code));
            }
        }
        if (!stocks.isEmpty()) {
            // Rebases the tapped list position by the offset of the window last applied, then
            // clamps it into range. For example, position 37 with listBaseIndex 35 opens index 2.
            // A position before the window opens index 0.
            int index = Math.max(position - listBaseIndex, 0);
            index = Math.min(index, stocks.size() - 1);
            MarketIntents.startStockList(this, stocks, index);
        }
    }

    /**
     * Fetches live quotes for every row in stockList. It is called from both branches of the list
     * callback, and does nothing when stockList is empty.
     */
    private void loadQuotes(Context context) {
        if (stockList.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 41, 81, 82, 9, 23, 137, 136, 67, 86, 87, 88, 6, 4, 5, 61, 60});
        for (StockData item : stockList) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }

        // A failed response leaves quoteCache as it was, so earlier quotes stay on screen.
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Results that arrive after onPause are discarded.
                if (!resumed) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<app.market.data.StockData> stocks = dataSet.getStocks();
                    // The cache is replaced, not merged, so quotes for rows outside the current
                    // window are dropped.
                    quoteCache.clear();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (app.market.data.StockData item : stocks) {
                            if (item != null) {
                                // Keyed by setCode and code from the quote. The binding methods
                                // look up with market and code from the list row, so a row shows a
                                // quote only when both pairs give the same key.
                                quoteCache.put(UPMarketDataCache.quoteKey(item.setCode, item.code), item);
                            }
                        }
                    }
                    // Re-binds visible rows so name, code and value columns pick up the new
                    // quotes.
                    columnView.refreshData();
                }
            }
        });
    }

    /**
     * showList, showEmptyState, showNetworkError and showLoading each set all three of columnView,
     * emptyView and loadingView, so only one state is visible at a time.
     */
    private void showList() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Opens the picker at the last picked date, or at today before any pick. The latest selectable
     * day is now.
     */
    private void showDatePicker(Context context) {
        int date = selectedDate;
        DatePickerHelper dialog = new DatePickerHelper(context, date == 0 ? System.currentTimeMillis() : AppUtils.yyyyMMddToMillis(date));
        dialog.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, Calendar cal) {
                // Once set, dateChosen stays true for the life of this activity, so scheduler
                // updates no longer change the list date.
                dateChosen = true;
                int newDate = AppUtils.timeMillisToDateKey(cal.getTimeInMillis());
                // The picked calendar day becomes a date key, and MarketApi.getTradeDayOrSelf maps
                // it before use, so the list date may differ from the tapped day.
                newDate = MarketApi.getTradeDayOrSelf(newDate, 0);
                setSelectedDate(newDate);
                // Pausing the scheduler keeps it from pushing the session date over the user's
                // choice.
                dateSelector.setPaused(true);
            }
        });
        dialog.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void showEmptyState() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry button reloads the current window with the loading view shown. The callback shows
     * this view only when the list has no rows.
     */
    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelListRequest();
                loadList();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one window of the stock pool for the current date, filter and sort, then rebuilds
     * the full-length list with null placeholders around the window. It returns at once while
     * scrolling, and the idle scroll state calls it again.
     */
    private void loadList() {
        if (scrolling) {
            return;
        }
        // Each pending flag is read and cleared exactly once here. The local copies let the
        // callback scroll to the top only for the request that caused the reset.
        final boolean refresh = pendingRefresh;
        if (refresh) {
            listOffset = 0;
            pendingRefresh = false;
        }
        final boolean dateReset = pendingDateReset;
        if (dateReset) {
            listOffset = 0;
            pendingDateReset = false;
        }
        // Captured so the callback can tell whether this response still belongs to the current
        // window.
        final int offset = listOffset;

        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(getMarketType());
        params.setGroup(111200);

        // With no filter, the field map is left unset. Otherwise field 7 is constrained to the
        // chosen value from the spinner's values array.
        if (filterType != -1) {
            HashMap<Integer, Integer> filterMap = new HashMap<>();
            filterMap.put(7, filterType);
            params.setFieldMap(filterMap);
        }

        // Sort column and order come from the adapter at request time, so a sort change followed
        // by loadList sends the new order.
        params.setFlags(mainForceAdapter.getColumnSortValue());
        params.setMode(mainForceAdapter.getSortOrder());
        params.setStart(offset);
        // pageSize, set from the visible row count by the scroll listener, is sent as the end
        // value of the request. Start is the window offset.
        params.setEnd(pageSize);
        params.setFieldIds(new int[]{2, 3, 4, 8, 12, 15, 13, 86, 63, 6, 17, 5, 18, 185});
        listRequester.requestStockExtDetail(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!resumed) {
                    return;
                }
                // Drops responses whose offset no longer matches listOffset. This happens when a
                // later scroll or reset moved the window before the response came back.
                if (offset != listOffset) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<StockData> list = dataSet.getThemeStockRankExtList();
                    int total = dataSet.getTotalCount();
                    // stockList holds only the current window, and it is cleared even when the
                    // response list is null.
                    stockList.clear();
                    if (list != null) {
                        stockList.addAll(list);
                    }
                    tipsView.refreshState(MarketMainOperateActivity.this);
                    updateTipsVisibility();

                    // Clamps listOffset into 0 to total minus loaded rows. With total 45, offset
                    // 30 and 20 rows, listOffset becomes 25. The display list below still uses the
                    // captured offset.
                    listOffset = Math.min(listOffset, total - stockList.size());
                    listOffset = Math.max(listOffset, 0);

                    // 用空项占位，使列表总长度与服务端总数一致
                    List<StockData> displayList = new ArrayList<>();
                    // Example: offset 10, 30 rows, total 100 gives 10 nulls, the 30 rows, then 60
                    // nulls. If offset plus rows already reaches total, count is zero or negative
                    // and nothing is added.
                    for (int i = 0; i < offset; i++) {
                        displayList.add(null);
                    }
                    if (!stockList.isEmpty()) {
                        displayList.addAll(stockList);
                    }
                    int count = total - displayList.size();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            displayList.add(null);
                        }
                    }
                    columnView.setData(displayList);
                    // Only sort, filter or date resets jump to the top. Scroll-driven and
                    // pull-to-refresh loads keep the position.
                    if (refresh || dateReset) {
                        listView.scrollToPosition(0);
                    }
                    // With total 0 and no rows, the display list is empty and the empty state
                    // shows. With placeholders only, the list still shows.
                    if (columnView.getItemCount() == 0) {
                        showEmptyState();
                    } else {
                        showList();
                    }

                    // onItemClick uses this to map list positions to window rows. It is updated
                    // only after a successful response.
                    listBaseIndex = offset;
                } else {
                    // A failure keeps existing rows on screen. The network error view replaces the
                    // list only when there is nothing to show.
                    if (columnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }

                // Runs after success and failure alike. On failure it re-requests quotes for the
                // previous window, because stockList was left untouched.
                loadQuotes(MarketMainOperateActivity.this);
                hideRefresh();
            }
        });
    }

    /**
     * Loads up to ten items from index 0, ordered on the iDate key, for the news strip. An empty
     * or failed response hides the whole strip.
     */
    private void loadFlipper() {
        QueryParams params = new QueryParams();
        params.setSingleId(87);
        params.setSortOrder(1);
        params.setKey("iDate");
        params.setStart(0);
        params.setEnd(10);
        flipperRequester.requestRegPool(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!resumed) {
                    return;
                }
                // Flipping stops before the adapter data changes and restarts only when there are
                // items.
                newsFlipper.stopFlipping();
                if (dataSet.isSuccess()) {
                    List<Profile2> profiles = dataSet.getProfile2List();
                    if (profiles == null || profiles.isEmpty()) {
                        flipperContainer.setVisibility(View.GONE);
                    } else {
                        flipperContainer.setVisibility(View.VISIBLE);
                        newsAdapter.setItems(profiles);
                        newsFlipper.startFlipping();
                    }
                } else {
                    flipperContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both cancel helpers use request id 0, the id passed when the request was sent.
     */
    private void cancelListRequest() {
        listRequester.cancel(0);
    }

    private void cancelFlipperRequest() {
        flipperRequester.cancel(0);
    }

    /**
     * Applies a user-picked date. A repeated date is ignored. Otherwise the date label updates,
     * old rows and quotes are cleared, and the list reloads from offset 0 behind the loading view.
     */
    private void setSelectedDate(int date) {
        if (selectedDate != date) {
            selectedDate = date;

            updateDateText(date);

            stockList.clear();
            quoteCache.clear();
            columnView.setData(null);
            pendingDateReset = true;
            showLoading();
            cancelListRequest();
            loadList();
        }
    }

    /**
     * Date keys are converted to millis by AppUtils. A result of 0 is treated as invalid and shows
     * a placeholder instead of a formatted date.
     */
    private void updateDateText(int date) {
        long millis = AppUtils.yyyyMMddToMillis(date);
        if (millis != 0) {
            Date d = new Date(millis);
            String dateStr = AppUtils.slashDateFormat.format(d);
            dateStr += " " + AppUtils.weekdayFormat.format(d);
            dateText.setText(dateStr);
        } else {
            dateText.setText("--");
        }
    }

    /**
     * Returns the user-picked date after a pick, and otherwise the scheduler-driven date. It is
     * used as the request limit and compared with current and trade dates when binding.
     */
    public int getMarketType() {
        return dateChosen ? selectedDate : defaultDate;
    }

    /**
     * The stock pool entry row is shown only when the tips view reports access as ready.
     */
    private void updateTipsVisibility() {
        if (tipsView.isReady(this)) {
            tipsContainer.setVisibility(View.VISIBLE);
        } else {
            tipsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Backs the news flipper. setItems replaces the content and notifies the flipper.
     */
    private static class NewsFlipperAdapter extends BaseAdapter {
        private List<Profile2> items = new ArrayList<>();

        public void setItems(List<Profile2> list) {
            items.clear();
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Context context = viewGroup.getContext();
            StockItemHolder holder;
            // Recycled views carry their holder in the view tag, so find calls happen once per
            // inflated view.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(LayoutRes.market_main_operate_flipper_item, viewGroup, false);
                holder = new StockItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (StockItemHolder) view.getTag();
            }
            holder.bind(items.get(position));
            return view;
        }
    }

    /**
     * Binds one flipper item: summary text, formatted date and range rise.
     */
    private static class StockItemHolder {
        View rootView;
        private TextView nameView;
        private TextView timeView;
        private TextView ratioView;

        StockItemHolder(View root) {
            rootView = root;
            nameView = root.findViewById(IdRes.flipper_item_title);
            timeView = root.findViewById(IdRes.flipper_item_time);
            ratioView = root.findViewById(IdRes.flipper_item_ratio);
        }

        /**
         * Tolerates a null item or missing extras, and shows placeholders for every missing part.
         */
        void bind(Profile2 data) {
            Context context = rootView.getContext();

            String name = AppUtils.maskSensitive(data == null ? null : data.summary);
            nameView.setText(TextUtils.isEmpty(name) ? "-" : name);
            nameView.setVisibility(View.VISIBLE);

            String timeText = "-";
            if (data != null && data.extras != null) {
                long time = AppUtils.yyyyMMddToMillis(data.extras.date);
                // Only positive millis are formatted. An unparseable date keeps the placeholder.
                if (time > 0) {
                    timeText = AppUtils.slashDateFormat.format(time);
                }
            }
            timeView.setText(timeText);
            timeView.setVisibility(View.VISIBLE);

            String ratioText = "-";
            if (data != null && data.extras != null && data.extras.rangeRise != null) {
                // rangeRise is in percent, as the catch pages read it.
                ratioText = NumberFormatter.formatRate(data.extras.rangeRise / 100, false);
            }
            ratioView.setText(context.getString(StringRes.main_operate_flipper_ratio, ratioText));
        }
    }

    /**
     * Describes the table. columnIds[0] is the fixed left column, and columnIds 1 and up are the
     * scrolling value columns. Header cells, row cells, the event mask row and click handling all
     * come from the same columnIds array.
     */
    private class MainForceAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] columnIds;
        /**
         * Theme link column (48): opens the rank dialog for the row StockData stored in the link
         * tag. A null tag or a denied check does nothing.
         */
        private View.OnClickListener titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipsView.checkAndHandle(v)) {
                    return;
                }
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    openStockDetail(data);
                }
            }
        };
        /**
         * Industry link column (47): opens the host fragment for the row stock stored in the link
         * tag.
         */
        private View.OnClickListener forceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipsView.checkAndHandle(v)) {
                    return;
                }
                // The tag is the app.market.data.StockData built from the row by the column 47 binding. It is null
                // when values are masked or forceName is empty.
                app.market.data.StockData data = (app.market.data.StockData) v.getTag();
                if (data != null) {
                    new HostFragment().showWithParams(getSupportFragmentManager(), data, "MainForceOperate");
                }
            }
        };
        /**
         * Event mask row: the StockTag set by onBindMaskView feeds the menu dialog. A null tag
         * does nothing.
         */
        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockTag tag = (StockTag) v.getTag();
                if (tag != null) {
                    showStockMenu(MarketMainOperateActivity.this, tag.code, tag.title, tag.subtitle, tag);
                }
            }
        };

        /**
         * Uses the user's visible fields for list type 34, and falls back to all available fields
         * when that list is null or empty. Every create and bind method assumes at least one id.
         */
        MainForceAdapter(Context context) {
            columnIds = FieldRegistry.getVisibleFields(context, 34);
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getAvailableFields(context, 34);
            }
        }

        /**
         * Maps each column id to the value sent as the sort field when that column is sorted.
         * Columns without an entry here cannot be sent as a sort field.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 3);
            sortMap.put(52, 4);
            sortMap.put(7, 59);
            sortMap.put(8, 60);
            sortMap.put(99, 136);
            sortMap.put(100, 137);
            sortMap.put(74, 75);
            sortMap.put(12, 71);
            sortMap.put(8003, 8);
            sortMap.put(8001, 12);
            sortMap.put(8007, 185);
            sortMap.put(8002, 13);
            sortMap.put(48, 86);
            sortMap.put(51, 76);
            sortMap.put(50, 77);
            sortMap.put(5, 62);
            sortMap.put(21, 52);
            sortMap.put(22, 53);
            sortMap.put(23, 54);
            sortMap.put(3, 106);
            sortMap.put(53, 6);
            sortMap.put(57, 17);
            sortMap.put(56, 5);
            sortMap.put(13, 57);
            sortMap.put(14, 58);
            sortMap.put(10, 73);
            sortMap.put(11, 74);
        }

        /**
         * Left header cell. Its title acts as the expand toggle, labelled by the current state of
         * sSupportExpand. Its edit icon is shown only when access is ready.
         */
        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.market_list_header_left, parent, false);
            itemView.setLayoutParams(loadData(columnIds[0]));

            TextView titleView = itemView.findViewById(IdRes.header_title);
            ImageView menuView = itemView.findViewById(IdRes.header_edit);
            if (sSupportExpand) {
                titleView.setText(StringRes.market_list_expand_on);
                titleView.setTextColor(ResourceUtils.getColor(context, ResourceIds.market_list_expand_on));
                titleView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.market_list_expand_on, 0, 0, 0);
            } else {
                titleView.setText(StringRes.market_list_expand_off);
                titleView.setTextColor(ResourceUtils.getColor(context, ResourceIds.market_list_expand_off));
                titleView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.market_list_expand_off, 0, 0, 0);
            }
            // The adapter itself is the click listener. Its onClick tells the toggle apart from
            // the edit icon by view id.
            titleView.setOnClickListener(this);
            menuView.setVisibility(tipsView.isReady(context) ? View.VISIBLE : View.GONE);
            menuView.setOnClickListener(this);
            return itemView;
        }

        /**
         * Left cell of each row. It is sized like the left header through the first column id.
         */
        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.market_list_item_left, parent, false);
            itemView.setLayoutParams(loadData(columnIds[0]));
            return itemView;
        }

        /**
         * Event dialog. The title shows the code only when access is ready. The positive button
         * appears only when operator is non-empty and every package of type 24 is installed.
         */
        private void showStockMenu(Context context, String code, String name, String operator, StockTag tag) {
            MessageDialog dialog = new MessageDialog(context);
            if (tipsView.isReady(context)) {
                dialog.setTitle(context.getString(StringRes.main_operate_event_title, TextUtils.isEmpty(code) ? "--" : AppUtils.replaceSensitiveWords(context, code)));
            } else {
                dialog.setTitle(context.getString(StringRes.main_operate_event_locked_title));
            }
            dialog.setMessage(TextUtils.isEmpty(name) ? "--" : name);
            dialog.setNegativeTextRes(StringRes.dialog_close);
            if (!TextUtils.isEmpty(operator) && AppPackages.isAllInstalled(context, 24)) {
                dialog.setPositiveText(StringRes.main_operate_event_detail);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String stockCode = TextUtils.isEmpty(code) ? "--" : code;
                        ThemeDetailDialog.ThemeInfo2 info = new ThemeDetailDialog.ThemeInfo2(stockCode, tag.marketId, tag.market, tag.kind);
                        ThemeDetailDialog.newInstance(info, getSupportFragmentManager(), "fsb-tsyb");
                    }
                });
            }
            // showOnce is given the fragment manager of this activity.
            dialog.showOnce(getSupportFragmentManager());
        }

        /**
         * Copies market, code and name into the quote model type that ThemeRankDialog takes.
         */
        private void openStockDetail(StockData data) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            app.market.data.StockData d = new app.market.data.StockData(data.market, data.code);
            d.name = data.name;
            dialog.setStock(d);
            dialog.showDialog(getSupportFragmentManager());
        }

        /**
         * Header cells for value columns 1 and up, in column order. Each is sized with the same
         * layout params as its row cell so headers line up.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1, size = columnIds.length; i < size; i++) {
                int columnId = columnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.market_list_header_column, null);
                textView.setText(FieldRegistry.getFieldLabel(context, 34, columnId));
                ViewGroup.LayoutParams params = loadData(columnId);
                view.addView(textView, params);
                // Column 47 gets no bindHeader call, unlike every other value column.
                if (columnId != 47) {
                    bindHeader(textView, columnId);
                }
            }
            // Called after all headers are bound, so sort icons reflect the current column and
            // order.
            updateHeaderIcons();
            return view;
        }

        /**
         * The toggle flips the static expand flag, rebuilds the adapter, and reloads from offset
         * 0. Edit opens the title editor for list type 34.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v.getId() == IdRes.header_title) {
                sSupportExpand = !sSupportExpand;
                setupMainForceAdapter(context, false);

                columnView.refreshData();
                pendingRefresh = true;
                cancelListRequest();
                loadList();
            } else if (v.getId() == IdRes.header_edit) {
                Intent intent = new Intent(context, MarketTitleEditActivity.class);
                intent.putExtra("type", 34);
                startActivity(intent);
            }
        }

        /**
         * Row cells for value columns 1 and up. Columns 48 and 47 use the link layout with their
         * listeners, and all others use a plain value cell.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1, size = columnIds.length; i < size; i++) {
                View child;
                int columnId = columnIds[i];
                if (columnId == 48) {
                    child = inflater.inflate(LayoutRes.market_list_link_column, view, false);
                    child.findViewById(IdRes.column_link).setOnClickListener(titleClickListener);
                } else if (columnId == 47) {
                    child = inflater.inflate(LayoutRes.market_list_link_column, view, false);
                    child.findViewById(IdRes.column_link).setOnClickListener(forceClickListener);
                } else {
                    child = inflater.inflate(LayoutRes.market_list_value_column, view, false);
                }
                // The Integer column id is the tag that onBindItemExtra finds each cell by with
                // findViewWithTag, so ids must be unique within a row.
                child.setTag(columnId);
                view.addView(child, loadData(columnId));
            }
            return view;
        }

        /**
         * Weights by column id: 0.35 for both link columns, 0.32 for 1, 8007 and 53, and 0.24 for
         * any other.
         */
        @Override
        public float getColumnWeight(int column) {
            if (column == 1) {
                return 0.32F;
            } else if (column == 48 || column == 47) {
                return 0.35F;
            } else if (column == 8007 || column == 53) {
                return 0.32F;
            }
            return 0.24F;
        }

        /**
         * One mask view per row. The text view carries the menu listener, and its tag is set at
         * bind time.
         */
        @Override
        public View createMaskView(Context context) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.market_main_operate_mask_view, null);
            view.findViewById(IdRes.main_operate_mask_text).setOnClickListener(menuClickListener);
            return view;
        }

        /**
         * The event row shows only for a real row with a non-empty ztReason, so null placeholders
         * and rows without a reason take no space.
         */
        @Override
        public void onBindMaskView(View itemView, StockData data) {
            TextView eventView = itemView.findViewById(IdRes.main_operate_mask_text);
            if (data != null) {
                String subtitle = data.ztReason;
                if (!TextUtils.isEmpty(subtitle)) {
                    eventView.setTag(new StockTag(subtitle, data.name, data.ztReason, data.code, data.market, data.type));
                    // The formatted text is put on one line by removing newline characters.
                    eventView.setText(getString(StringRes.main_operate_event_text, subtitle).replaceAll("\\n", ""));
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        /**
         * Without access, name and code are replaced by asterisks. With access, both come from the
         * cached quote, and '--' shows until quotes arrive or when the key is missing.
         */
        @Override
        public void onBindItemView(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            UPAutoSizeTextView nameView = itemView.findViewById(IdRes.stock_name);
            TextView codeView = itemView.findViewById(IdRes.stock_code);
            if (!tipsView.isReady(context)) {
                nameView.setText("****");
                nameView.setTextColor(colorHelper.getPrimaryColor(context));
                codeView.setText("******");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                app.market.data.StockData quote = data == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(data.market, data.code));
                if (quote == null) {
                    nameView.setText("--");
                    nameView.setTextColor(QuoteStyles.getFlatColor(context));
                    codeView.setText("--");
                    codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    // ColorRules decides rising for this quote's setCode and code, which selects
                    // between the two name colors.
                    boolean isRising = ColorRules.isRising(context, quote.setCode, quote.code);

                    String name = AppUtils.maskSensitive(quote.name);
                    nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                    nameView.setTextColor(isRising ? colorHelper.getSecondaryColor(context) : colorHelper.getPrimaryColor(context));
                    codeView.setText(TextUtils.isEmpty(quote.code) ? "--" : quote.code);

                    // Only the first entry of levels picks the icon, and a missing array uses
                    // level 0.
                    int level = 0;
                    if (quote.levels != null && quote.levels.length > 0) {
                        level = quote.levels[0];
                    }
                    codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, QuoteFormatter.getLevelIcon(context, level), null);
                }
            }
        }

        /**
         * Fills every value column of one row. Text starts as '-' with the flat color, each column
         * id chooses its source (live quote or list row), and masking applies last.
         */
        @Override
        public void onBindItemExtra(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            app.market.data.StockData quote = data == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(data.market, data.code));
            for (int i = 1, size = columnIds.length; i < size; i++) {
                int columnId = columnIds[i];
                // Finds the cell by the Integer tag from createRightMaskView, so every id in
                // columnIds must have a cell.
                View valueLayout = itemView.findViewWithTag(columnId);
                UPAutoSizeTextView valueView = valueLayout.findViewById(IdRes.column_value);
                int value = QuoteStyles.getFlatColor(context);
                String text = "-";
                // For the current date, price and change use the live quote. For any other date,
                // they use the row's stored price and change.
                if (columnId == 2) {
                    int currentDate = TradeDateManager.getCurrentDate(context);
                    if (getMarketType() == currentDate) {
                        if (quote != null) {
                            text = NumberFormatter.format(quote.nowPrice, 2);
                            value = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else {
                        if (data != null) {
                            text = NumberFormatter.format(data.price, 2);
                            value = QuoteStyles.getColorByValue(context, data.chg);
                        }
                    }
                } else if (columnId == 52) {
                    int currentDate = TradeDateManager.getCurrentDate(context);
                    if (getMarketType() == currentDate) {
                        if (quote != null) {
                            text = NumberFormatter.formatRate(quote.changeRatio, true);
                            value = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else {
                        if (data != null) {
                            text = NumberFormatter.formatRate(data.chg, true);
                            value = QuoteStyles.getColorByValue(context, data.chg);
                        }
                    }
                } else if (columnId == 7) {
                    // Fund flow columns need the quote and its prices block, and show '-' without
                    // them.
                    if (quote != null && quote.prices != null) {
                        text = NumberFormatter.formatCompact(quote.prices.mainNetInflow);
                        value = QuoteStyles.getColorByValue(context, quote.prices.mainNetInflow);
                    }
                } else if (columnId == 8) {
                    if (quote != null && quote.prices != null) {
                        text = NumberFormatter.formatRate(quote.prices.mainNetRatio, true);
                        value = QuoteStyles.getColorByValue(context, quote.prices.mainNetRatio);
                    }
                } else if (columnId == 99) {
                    if (quote != null && quote.prices != null) {
                        text = NumberFormatter.formatCompact(quote.prices.superNetAmount);
                        value = QuoteStyles.getColorByValue(context, quote.prices.superNetAmount);
                    }
                } else if (columnId == 100) {
                    if (quote != null && quote.prices != null) {
                        text = NumberFormatter.formatCompact(quote.prices.largeNetAmount);
                        value = QuoteStyles.getColorByValue(context, quote.prices.largeNetAmount);
                    }
                } else if (columnId == 74) {
                    // The label for key 100 is shown only when present and non-empty.
                    if (quote != null && quote.labelMap != null && !TextUtils.isEmpty(quote.labelMap.get(100))) {
                        text = quote.labelMap.get(100);
                        value = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 12) {
                    if (quote != null) {
                        text = NumberFormatter.formatRate(quote.amplitude);
                        value = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 8003) {
                    if (data != null) {
                        // Status 2 and 0 match the filter values for newly in and newly out. Any
                        // other status shows as holding.
                        if (data.chooseStatus == 2) {
                            text = getString(StringRes.main_operate_status_in);
                            value = QuoteStyles.getUpColor(context);
                        } else if (data.chooseStatus == 0) {
                            text = getString(StringRes.main_operate_status_out);
                            value = QuoteStyles.getDownColor(context);
                        } else {
                            text = getString(StringRes.main_operate_status_holding);
                            value = colorHelper.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 8001) {
                    if (data != null) {
                        String inDate = AppUtils.formatDateFull(data.chooseDate);
                        if (!TextUtils.isEmpty(inDate)) {
                            text = inDate;
                            value = colorHelper.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 8007) {
                    if (data != null) {
                        if (data.extData != null) {
                            text = NumberFormatter.formatRate(data.extData.holdChg, true);
                            value = QuoteStyles.getColorByValue(context, data.extData.holdChg);
                        }
                    }
                } else if (columnId == 8002) {
                    if (data != null) {
                        text = getString(StringRes.main_operate_hold_days, data.holdDays);
                        value = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 48) {
                    // Without access the link is masked and the tag cleared, so taps do nothing.
                    // Only the first theme in belongTSList is shown, and one without a code shows
                    // '-'.
                    UPAutoSizeTextView nodeView = valueLayout.findViewById(IdRes.column_link);
                    if (nodeView != null) {
                        if (!tipsView.isReady(context)) {
                            nodeView.setTag(null);
                            nodeView.setText("****");
                        } else {
                            model2.DriveItem.TsNode node = null;
                            if (data != null && data.belongTSList != null && !data.belongTSList.isEmpty()) {
                                node = data.belongTSList.get(0);
                            }
                            if (node == null || TextUtils.isEmpty(node.code)) {
                                text = "-";
                            } else {
                                text = node.name;
                            }
                            if (TextUtils.isEmpty(text)) {
                                nodeView.setTag(null);
                                nodeView.setText("-");
                            } else {
                                // The tag type must match what the click listeners cast. Column 48
                                // stores the StockData, column 47 below stores a app.market.data.StockData, and a
                                // null tag makes a tap do nothing.
                                nodeView.setTag(data);
                                nodeView.setText(text);
                            }
                        }
                    }
                } else if (columnId == 47) {
                    UPAutoSizeTextView nodeView = valueLayout.findViewById(IdRes.column_link);
                    if (nodeView != null) {
                        if (!tipsView.isReady(context)) {
                            nodeView.setTag(null);
                            nodeView.setText("****");
                            nodeView.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                        } else {
                            // A new quote-model StockData is stored as the tag only when
                            // hyBlockName is present, as the forceClickListener cast expects.
                            app.market.data.StockData node = null;
                            if (data != null && !TextUtils.isEmpty(data.hyBlockName)) {
                                node = new app.market.data.StockData(data.market, data.code);
                                text = data.hyBlockName;
                                value = colorHelper.getSecondaryTextColor(context);
                            } else {
                                text = "-";
                            }
                            nodeView.setTag(node);
                            nodeView.setText(TextUtils.isEmpty(text) ? "-" : text);
                            // Color is applied here because the link layout may have no value
                            // view, in which case the final step below skips it.
                            nodeView.setTextColor(value);
                        }
                    }
                } else if (columnId == 51) {
                    if (quote != null && quote.stats != null) {
                        text = NumberFormatter.formatPlain(quote.stats.changeYear);
                        value = QuoteStyles.getColorByValue(context, quote.stats.changeYear);
                    }
                } else if (columnId == 50) {
                    if (quote != null && quote.stats != null) {
                        text = NumberFormatter.formatPlain(quote.stats.change60Day);
                        value = QuoteStyles.getColorByValue(context, quote.stats.change60Day);
                    }
                } else if (columnId == 5) {
                    if (quote != null) {
                        text = NumberFormatter.formatRate(quote.upSpeed);
                        value = QuoteStyles.getColorByValue(context, quote.upSpeed);
                    }
                } else if (columnId == 21) {
                    if (quote != null && quote.stats != null) {
                        text = NumberFormatter.formatRate(quote.stats.change5Day, true);
                        value = QuoteStyles.getColorByValue(context, quote.stats.change5Day);
                    }
                } else if (columnId == 22) {
                    if (quote != null && quote.stats != null) {
                        text = NumberFormatter.formatRate(quote.stats.change10Day, true);
                        value = QuoteStyles.getColorByValue(context, quote.stats.change10Day);
                    }
                } else if (columnId == 23) {
                    if (quote != null && quote.stats != null) {
                        text = NumberFormatter.formatRate(quote.stats.change20Day, true);
                        value = QuoteStyles.getColorByValue(context, quote.stats.change20Day);
                    }
                } else if (columnId == 3) {
                    if (quote != null) {
                        text = NumberFormatter.formatDecimal(quote.change, 2, true);
                        value = QuoteStyles.getColorByValue(context, quote.change);
                    }
                } else if (columnId == 53) {
                    if (data != null) {
                        text = QuoteFormatter.formatChangeRate(data.chooseMaxChg, data.chooseMaxChg);
                        value = QuoteStyles.getColorByValue(context, data.chooseMaxChg);
                    }
                } else if (columnId == 57) {
                    if (data != null) {
                        // lb 1 shows the first-time text and larger counts show the number. Zero
                        // or negative keeps '-'.
                        if (data.lb == 1) {
                            text = context.getString(StringRes.main_operate_first_time);
                        } else if (data.lb > 1) {
                            text = String.valueOf(data.lb);
                        }
                        value = colorHelper.getSecondaryTextColor(context);
                    }
                } else if (columnId == 56) {
                    // Compares with the trade date instead of the current date used by columns 2
                    // and 52, then picks the live quote or the row's stored amplitude.
                    if (getMarketType() == TradeDateManager.getTradeDate(context)) {
                        if (quote != null) {
                            text = NumberFormatter.formatRate(quote.amplitude);
                            value = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else {
                        if (data != null) {
                            text = NumberFormatter.formatPlain(data.amplitude);
                            value = colorHelper.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 13) {
                    if (quote != null) {
                        text = NumberFormatter.formatCompact(quote.volume);
                        // The hand unit is appended only when the formatted volume is non-empty.
                        if (!TextUtils.isEmpty(text)) {
                            text += "手";
                        }
                        value = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (quote != null) {
                        text = NumberFormatter.formatCompact(quote.amount);
                        value = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 10) {
                    if (quote != null) {
                        text = NumberFormatter.formatCompact(quote.circulationMarketValue);
                        value = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (quote != null) {
                        text = NumberFormatter.formatCompact(quote.totalValue);
                        value = colorHelper.getPrimaryTextColorValue(context);
                    }
                }
                // Cells without a value view skip this step. Without access every value is masked
                // regardless of the text computed above.
                if (valueView != null) {
                    if (!tipsView.isReady(context)) {
                        valueView.setText("******");
                        valueView.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                    } else {
                        valueView.setText(text);
                        valueView.setTextColor(value);
                    }
                }
            }
        }
    }

    /**
     * Carries a row's event data from onBindMaskView to menuClickListener through the mask text
     * view's tag.
     */
    private static class StockTag {
        public String title;
        public String code;
        public String subtitle;
        public String market;
        public int marketId;
        public int kind;

        public StockTag(String title, String code, String subtitle, String market, int marketId, int kind) {
            this.title = title;
            this.code = code;
            this.subtitle = subtitle;
            this.market = market;
            this.marketId = marketId;
            this.kind = kind;
        }
    }
}
