/*
 * Shows a stock trend chart for one stock picked from a resource-defined list, lets the user pick
 * a date interval on it with its change rate, and shows two tabbed RegionIndicatorFragment lists
 * that follow that interval. KLineChart reports the selectable bar range through onRangeChanged
 * and the chosen interval through onIndexRangeChanged. The second sets startItem, endItem and both
 * closes, updates the change-rate label and, after a 500 ms debounce, pushes the interval's ranks
 * to each tab fragment. MarketRequester serves K-line bars under request id 0 and the quote under
 * id 1: onResume issues both and onPause cancels both. Switching stock or pulling down drops
 * klineData first, so the full history is fetched again.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.chart4.ChartRenderer2;
import app.fields.QuoteFormatter;
import app.fields.QuoteListUtils;
import app.market.RegionIndicatorFragment;
import app.market.data.DataCallback;
import app.market.data.MarketRequester;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;

import chart.KLineChart;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.ScrollPopup;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.UPImageSwitchView;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.market.view.MarketStockTrendLongClickView;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import model2.Metrics;
import model2.StockBase;

import java.util.Calendar;
import java.util.List;

/**
 * 行情地域板块界面
 *
 */
public class MarketRegionActivity extends BaseActivity implements View.OnClickListener, KLineChart.OnRangeChangedListener, KLineChart.OnCrosshairToggleListener,
        KLineChart.OnIndexRangeListener, UPPullToRefreshBase.OnRefreshListener {

    /**
     * Shown only while tab 0 is selected; the tab-changed listener in initView toggles it.
     */
    private View tabOverlay;
    /**
     * Owns the fragment array that refreshRunnable walks; it is null until initView calls
     * setFragments.
     */
    private FragmentTabAdapter tabAdapter;

    /**
     * Built once in initData from three parallel resource arrays; the stock popup's model reads it
     * live, by index.
     */
    private List<StockData> stockList;
    /**
     * The stock whose bars and quote are requested; requestKLine and queryStock do nothing while
     * it is null.
     */
    private StockData selectedStock;
    /**
     * Holds the first tab's fragment, the only one the two filter switches act on.
     */
    private RegionIndicatorFragment klineFragment;

    /**
     * Tab index selected when initView sets up the tab host.
     */
    private int selectedTab = 0;

    /**
     * Bars merged from each successful request id 0 reply; null means nothing has been received
     * for the current stock, which makes getRequestCount ask for 500.
     */
    private List<Metrics> klineData;

    // 可选范围的起止K线、选中区间的起止K线，及计算区间涨跌幅用的收盘价
    private Metrics prevStartItem, prevEndItem;
    private Metrics startItem, endItem;
    /**
     * Both closes are reset to 0 on each interval change, and a zero prevClose makes
     * onChangeRateUpdate show "--".
     */
    private double prevClose, currentClose;

    private UPTipsView tipsView;
    private UPMarketUIStockTrendView trendView;

    /**
     * Each request is made under an integer id (0 for bars, 1 for the quote); cancel and updateEnd
     * take the same id.
     */
    private MarketRequester quoteManager;

    private KLineChart chartController;

    private ScrollPopup stockPopup;
    /**
     * Reused buffer for getLocationOnScreen when placing the stock popup, so no array is allocated
     * per crosshair toggle.
     */
    private int[] screenLocation = new int[2];

    /**
     * Bound to the main looper in initData, so refreshRunnable reaches the fragments on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Taken from SystemClock.elapsedRealtime when bar data arrives; getRequestCount measures the
     * age of klineData from it.
     */
    private long lastRefreshTime;
    /**
     * Runs on the main looper through handler. A missing interval end is passed as rank 0. Every
     * tab fragment is cast to RegionIndicatorFragment, which holds because setFragments only receives
     * those.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                Fragment[] fragments = tabAdapter.getFragments();
                // The array is null until setFragments has run, so an early post simply does
                // nothing.
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        ((RegionIndicatorFragment) fragment).setDateRange(startItem == null ? 0 : startItem.rank, endItem == null ? 0 : endItem.rank);
                    }
                }
            }
        }
    };

    /**
     * Show the interval's start and end dates; tapping either opens the matching date picker.
     */
    private TextView startDateView, endDateView;
    private TextView changeRateView;

    /**
     * Shown only in the trend view's long-press mode, where it gets the quote under the finger.
     */
    private MarketStockTrendLongClickView longClickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(LayoutRes.up_chart_activity_market_region);
        // initData must run first: initView hands selectedStock to the trend view and to the
        // chart.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tipsView.refreshState(this);
        // klineData survives a pause, so this asks only for the bars missed since lastRefreshTime,
        // capped at 500.
        requestKLine();
        queryStock();
    }

    @Override
    protected void onPause() {
        // Cancels both request ids so no polling runs in the background; onResume issues them
        // again.
        clearKLineCache();
        clearStockCache();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced fragment refresh, so it cannot run after the activity is gone.
        handler.removeCallbacks(refreshRunnable);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.up_chart_market_back_iv) {
            finish();
        } else if (id == IdRes.up_chart_market_help_iv) {
            SchemeUrlHandler.openUrl(this, "https://help.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=15459");
        } else if (id == IdRes.up_chart_market_start_date) {
            // A picker opens only while an interval end exists; a missing bound is passed as rank
            // 0, which the picker treats as no limit.
            if (startItem != null) {
                // The start may range from the first selectable bar up to the current end, so
                // start never passes end.
                showStartDatePicker(startItem.rank, prevStartItem == null ? 0 : prevStartItem.rank, endItem == null ? 0 : endItem.rank);
            }
        } else if (id == IdRes.up_chart_market_end_date) {
            if (endItem != null) {
                // The end may range from the current start up to the last selectable bar.
                showEndDatePicker(endItem.rank, startItem == null ? 0 : startItem.rank, prevEndItem == null ? 0 : prevEndItem.rank);
            }
        }
    }

    /**
     * Keeps the first and last selectable bars, used only as date-picker limits. An index outside
     * klineData leaves that bound null.
     */
    @Override
    public void onRangeChanged(int startIndex, int endIndex) {
        // Cleared first, so a stale bound never outlives a range that no longer covers it.
        prevStartItem = null;
        prevEndItem = null;

        List<Metrics> items = klineData;
        if (items != null) {
            if (startIndex >= 0 && startIndex < items.size()) {
                prevStartItem = items.get(startIndex);
            }
            if (endIndex >= 0 && endIndex < items.size()) {
                prevEndItem = items.get(endIndex);
            }
        }
    }

    /**
     * Resolves the chart's selected index pair to bars, updates the date labels and works out the
     * interval's change from the close before the start to the end bar's ratioW.
     */
    @Override
    public void onIndexRangeChanged(int startIndex, int endIndex) {
        startItem = endItem = null;
        List<Metrics> items = klineData;
        if (items != null) {
            if (startIndex >= 0 && startIndex < items.size()) {
                startItem = items.get(startIndex);
                // The label is only rewritten for a valid index, so an out-of-range index leaves
                // the old date text on screen.
                startDateView.setText(AppUtils.formatDateFull(startItem.rank));
            }
            if (endIndex >= 0 && endIndex < items.size()) {
                endItem = items.get(endIndex);
                endDateView.setText(AppUtils.formatDateFull(endItem.rank));
            }
        }

        currentClose = prevClose = 0;
        if (startItem != null && endItem != null) {
            // Fallback for an interval that starts at the first bar, when no earlier bar exists.
            prevClose = startItem.ratioX;
            // Otherwise the base is the previous bar's ratioW. For example, startIndex 5 takes
            // items[4].ratioW, while startIndex 0 keeps startItem.ratioX.
            int prevIndex = startIndex - 1;
            if (prevIndex >= 0 && prevIndex < items.size()) {
                prevClose = items.get(prevIndex).ratioW;
            }
            // The interval's end value; requestKLine later replaces it when new data arrives for
            // this same end bar.
            currentClose = endItem.ratioW;
            onChangeRateUpdate();

            // 延迟通知各列表按新的区间刷新
            handler.removeCallbacks(refreshRunnable);
            // Removing first makes this a debounce: while the range keeps changing, as during a
            // drag, the fragments are refreshed once, 500 ms after the last change.
            handler.postDelayed(refreshRunnable, 500);
        }
    }

    @Override
    public void onCrosshairToggled(boolean toggled) {
        chartController.setToggled(!toggled);

        trendView.invalidate();

        if (!toggled) {
            // The popup is built once and reused; its model reads stockList and selectedStock at
            // call time, not at build time.
            if (stockPopup == null) {
                stockPopup = new ScrollPopup(this);
                stockPopup.setModel(new ScrollPopup.ScrollPopupModel() {

                    @Override
                    public int getCount() {
                        return stockList == null ? 0 : stockList.size();
                    }

                    @Override
                    public int getSelectedIndex() {
                        return 0;
                    }

                    @Override
                    public String getText(int index) {
                        // Index comes from the popup and is expected to be below getCount.
                        return stockList.get(index).name;
                    }

                    @Override
                    public int getMaxHeight() {
                        // The popup's height limit comes from this dimension resource.
                        return getResources().getDimensionPixelSize(DimenRes.up_chart_market_trend_popup_item_height);
                    }

                    @Override
                    public void setSelectedIndex(int index, boolean checked) {
                        // Switching stock resets the chart and drops klineData before
                        // requestKLine. This makes getRequestCount ask for the full 500 bars.
                        // Cache ids 0 and 1 are the ids the two requests use, so they are cleared
                        // before re-requesting.
                        if (checked) {
                            selectedStock = stockList.get(index);
                            chartController.clearSelection();
                            trendView.resetScale();
                            trendView.setData(selectedStock);
                            chartController.setInfoText(selectedStock == null ? null : selectedStock.name);

                            trendView.invalidate();
                            // Clearing here, before requestKLine, is what makes its count 500
                            // instead of an incremental count for the old stock.
                            klineData = null;
                            clearKLineCache();
                            requestKLine();
                            clearStockCache();
                            queryStock();
                        }
                    }
                });
                // However the popup closes, the chart's toggled state is reset and the trend view
                // redrawn.
                stockPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        chartController.setToggled(false);
                        trendView.invalidate();
                    }
                });
            }
            if (!stockPopup.isShowing()) {
                Resources res = getResources();
                int offsetX = res.getDimensionPixelSize(DimenRes.up_chart_market_trend_popup_offset_x);
                int offsetY = res.getDimensionPixelSize(DimenRes.up_chart_market_trend_popup_offset_y);
                int systemBarHeight = ScreenUtils.getStatusBarHeight(this);
                trendView.getLocationOnScreen(screenLocation);
                int headerHeight = res.getDimensionPixelSize(DimenRes.up_chart_market_trend_header_height);
                // x lines up with the trend view's left edge plus an offset. y is the view's top
                // plus the header height, minus the status bar height, plus an offset, which
                // places the list just under the chart header.
                stockPopup.setMargins(screenLocation[0] + offsetX, screenLocation[1] + headerHeight - systemBarHeight + offsetY);
                // NO_GRAVITY at 0,0 leaves all placement to the margins set just above.
                stockPopup.showAtLocation(trendView, Gravity.NO_GRAVITY, 0, 0);
            }
        } else {
            if (stockPopup != null && stockPopup.isShowing()) {
                stockPopup.dismiss();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    /**
     * The same reset as switching stock, but for the current stock: drop bars, cancel, and request
     * the full history again along with a fresh quote.
     */
    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        klineData = null;
        clearKLineCache();
        requestKLine();
        clearStockCache();
        queryStock();
        // Completes at once instead of waiting for replies; the data shows up when the callbacks
        // run.
        refreshView.onRefreshComplete();
    }

    private void initData() {
        // The requester is tied to this activity and built with the value 5000.
        quoteManager = new MarketRequester(this, 5000);
        Resources res = getResources();
        // 市场
        final int[] markets = res.getIntArray(ArrayRes.up_chart_market_array);
        // 代码
        final String[] codes = res.getStringArray(ArrayRes.up_chart_market_code_array);
        // 名称
        final String[] names = res.getStringArray(ArrayRes.up_chart_market_name_array);
        // The three arrays are read index by index, so entry i of each describes the same stock.
        stockList = QuoteListUtils.buildStockList(markets, codes, names, 5);
        // Throws if the resources produce an empty list; the first entry is the default stock.
        selectedStock = stockList.get(0);

        handler = new Handler(Looper.getMainLooper());
    }

    private void initView() {
        findViewById(IdRes.up_chart_market_back_iv).setOnClickListener(this);
        findViewById(IdRes.up_chart_market_help_iv).setOnClickListener(this);
        startDateView = findViewById(IdRes.up_chart_market_start_date);
        endDateView = findViewById(IdRes.up_chart_market_end_date);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        UPNoPrivilegeShareView noPrivilegeShareView = findViewById(IdRes.up_chart_stock_no_privilege);
        // The share view is added as a lifecycle observer, so it gets this activity's lifecycle
        // events.
        getLifecycle().addObserver(noPrivilegeShareView);

        UPPullToRefreshNestedScrollLayout refreshLayout = findViewById(IdRes.up_chart_activity_market_region_refresh_layout);
        // Only pulling from the top is enabled, so onPullUpToRefresh is never reached in practice.
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);

        changeRateView = findViewById(IdRes.up_chart_market_region_change_rate);
        longClickView = findViewById(IdRes.up_chart_stock_trend_long_click_view);

        trendView = findViewById(IdRes.up_chart_stock_trend_view);
        trendView.setData(selectedStock);
        trendView.setSupportDragAndScale(true);
        trendView.addModeListener(new UPMarketUIStockTrendView.ModeListener() {
            @Override
            public void onModeChanged(int mode) {
                if (longClickView != null) {
                    // 模式2为长按
                    longClickView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Forwards the point under the finger only while the long-click view is shown.
        trendView.setLongClickUpdateListener(new UPMarketUIStockTrendView.LongPressListener() {
            @Override
            public void onLongPressUpdate(ChartRenderer2.QuoteItem quoteItem) {
                if (longClickView != null && longClickView.getVisibility() == View.VISIBLE) {
                    longClickView.setQuote(quoteItem, selectedStock);
                }
            }
        });
        // KLineChart draws the bars and the interval selection on the trend view and reports back
        // through the three listeners set below.
        chartController = new KLineChart(this, trendView);
        chartController.setInfoText(selectedStock == null ? null : selectedStock.name);
        chartController.setRangeListener(this);
        chartController.setIndexListener(this);
        chartController.setCrosshairListener(this);

        // The controller is set both as the renderer and as an overlay of the trend view.
        trendView.setRenders(chartController);
        trendView.addOverlay(chartController);

        Resources res = getResources();
        int horizontalPadding = res.getDimensionPixelSize(DimenRes.up_chart_market_trend_horizontal_padding);
        int paddingTop = 0;
        int width = ScreenUtils.getScreenWidth(this) - horizontalPadding * 2;
        int headerHeight = res.getDimensionPixelSize(DimenRes.up_chart_market_trend_header_height);
        int mainHeight = res.getDimensionPixelSize(DimenRes.up_chart_market_trend_main_height);
        int footerHeight = res.getDimensionPixelSize(DimenRes.up_chart_market_trend_footer_height);
        // The `paddingTop +=` expressions stack the areas from top to bottom. With a header of 40,
        // main of 200 and footer of 30 they span 0–40, 40–240 and 240–270, and each is the screen
        // width less twice the horizontal padding.
        Rect headerRect = new Rect(0, paddingTop, width, paddingTop += headerHeight);
        Rect mainRect = new Rect(0, paddingTop, width, paddingTop += mainHeight);
        Rect footerRect = new Rect(0, paddingTop, width, paddingTop + footerHeight);
        trendView.setRects(0, mainRect, headerRect, footerRect);

        tipsView = findViewById(IdRes.up_chart_market_tips);
        // Both checks return true, so the tips view is always allowed and shown. onDenied routes
        // to a custom page, and getSubscribeTypes supplies the package list for id 21.
        tipsView.setSubscribeInfo("个股所属题材", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return true;
            }

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 21, AppRouter.buildSecondTqlqUrl("31"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(MarketRegionActivity.this, 21);
            }
        });

        tabOverlay = findViewById(IdRes.up_chart_market_region_filter_overlay);

        UPFragmentTabHost tabHost = findViewById(IdRes.up_chart_market_region_tab_host);
        tabHost.setup(getSupportFragmentManager(), IdRes.up_chart_market_region_content);
        // Only index 0 shows the filter overlay; any other tab hides it.
        tabHost.setOnTabChangedListener(new UPFragmentTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index, boolean changed) {
                if (index == 0) {
                    tabOverlay.setVisibility(View.VISIBLE);
                } else {
                    tabOverlay.setVisibility(View.GONE);
                }
            }
        });

        tabAdapter = new FragmentTabAdapter();
        tabHost.setTabAdapter(tabAdapter);
        // Both entries are RegionIndicatorFragment, which the cast in refreshRunnable relies on.
        // The first is also kept in klineFragment for the filters.
        tabAdapter.setFragments(new Fragment[] {
                klineFragment = RegionIndicatorFragment.newInstance(1),
                RegionIndicatorFragment.newInstance(2)
        });
        // Must follow setTabAdapter and setFragments, so the host already has the tabs it selects.
        tabHost.setSelectTabIndex(selectedTab);

        initFilterSwitches();
    }


    /**
     * Wires the two filter switches to the first tab's fragment. Tapping a container only flips
     * its switch, and the switch's listener forwards the new state.
     */
    private void initFilterSwitches() {
        final UPImageSwitchView firstSwitch = findViewById(IdRes.up_chart_stock_filter_first_switch);
        firstSwitch.setCheckedChangeListener(new UPImageSwitchView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(UPImageSwitchView view, boolean isChecked) {
                // The identity check makes sure each listener answers only its own switch.
                if (view == firstSwitch && klineFragment != null) {
                    klineFragment.setFilterOne(isChecked);
                }
            }
        });

        // Uses the "third" switch id and forwards to setFilterThree.
        final UPImageSwitchView secondSwitch = findViewById(IdRes.up_chart_stock_filter_third_switch);
        secondSwitch.setCheckedChangeListener(new UPImageSwitchView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(UPImageSwitchView view, boolean isChecked) {
                if (view == secondSwitch && klineFragment != null) {
                    klineFragment.setFilterThree(isChecked);
                }
            }
        });
        findViewById(IdRes.up_chart_stock_filter_first_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the switch fires its change listener, which applies the filter.
                firstSwitch.setChecked(!firstSwitch.isChecked());
            }
        });
        findViewById(IdRes.up_chart_stock_filter_third_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondSwitch.setChecked(!secondSwitch.isChecked());
            }
        });
    }

    /**
     * 开始日期选取
     *
     * @param rank    当前选中的rank
     * @param minRank 允许的最小rank
     * @param maxRank 允许的最大rank
     */
    private void showStartDatePicker(int rank, int minRank, int maxRank) {
        // The picker opens on the current start, with rank turned to millis by yyyyMMddToMillis.
        DatePickerHelper pickerHelper = new DatePickerHelper(this, AppUtils.yyyyMMddToMillis(rank));
        pickerHelper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker view, Calendar calendar) {
                // The chosen day is turned back into a date key and handed to the chart. The chart
                // then reports the new interval through onIndexRangeChanged, which updates the
                // labels and the change rate.
                chartController.selectStart(AppUtils.timeMillisToDateKey(calendar.getTimeInMillis()));
                trendView.invalidate();
            }
        });
        // A bound of 0 means no limit, so only positive ranks restrict the picker.
        if (minRank > 0) {
            pickerHelper.setMinDate(AppUtils.yyyyMMddToMillis(minRank));
        }
        if (maxRank > 0) {
            pickerHelper.setMaxDate(AppUtils.yyyyMMddToMillis(maxRank));
        }
        pickerHelper.show();
    }

    /**
     * 结束日期选取
     *
     * @param rank    当前选中的rank
     * @param minRank 允许的最小rank
     * @param maxRank 允许的最大rank
     */
    private void showEndDatePicker(int rank, int minRank, int maxRank) {
        // Same as the start picker, but the chosen day moves the interval end through selectEnd.
        DatePickerHelper pickerHelper = new DatePickerHelper(this, AppUtils.yyyyMMddToMillis(rank));
        pickerHelper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker view, Calendar calendar) {
                chartController.selectEnd(AppUtils.timeMillisToDateKey(calendar.getTimeInMillis()));
                trendView.invalidate();
            }
        });
        // As in the start picker, only positive bounds are applied.
        if (minRank > 0) {
            pickerHelper.setMinDate(AppUtils.yyyyMMddToMillis(minRank));
        }
        if (maxRank > 0) {
            pickerHelper.setMaxDate(AppUtils.yyyyMMddToMillis(maxRank));
        }
        pickerHelper.show();
    }

    /**
     * Works out how many bars to request from what is cached and how old it is. Within a minute of
     * the last data one bar is enough. After that it asks for the number of days elapsed, rounded
     * up, so 90 seconds gives 1 and just over 24 hours gives 2, never more than 500.
     */
    private int getRequestCount(List<Metrics> list, long receiveTime) {
        if (list == null || list.isEmpty()) {
            return 500;    // 第一次请求，需要请求500根
        }

        // receiveTime is compared with elapsedRealtime, so it must come from the same clock, as
        // lastRefreshTime does.
        long timeDiff = SystemClock.elapsedRealtime() - receiveTime;
        if (timeDiff < 60000) {
            return 1;    // 获取到数据一分钟内，只请求1根
        }

        // Adding one day minus 1 ms before the integer division rounds the day count up.
        int dayDiff = (int) ((timeDiff + 24 * 3600 * 1000 - 1) / (24 * 3600 * 1000));
        return Math.min(dayDiff, 500);    // 返回离上次到数据的天数，但不超过500根
    }

    /**
     * Asks request id 1 for the selected stock's quote with field ids 7 and 25, then copies the
     * returned values into selectedStock.
     */
    private void queryStock() {
        StockBase stock = selectedStock;
        if (stock == null) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setFieldIds(new int[] {7, 25});
        quoteManager.requestStockHq(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A reply after the activity is destroyed is dropped before it reaches any view.
                if (destroyed) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<StockData> stocks = dataSet.getStocks();
                    StockData data = stocks == null || stocks.isEmpty() ? null : stocks.get(0);
                    // The reply is applied only if it matches the stock selected now. A late reply
                    // for a stock the user has already switched away from is ignored.
                    if (selectedStock != null && data != null && selectedStock.market == data.market
                            && TextUtils.equals(selectedStock.code, data.code)) {
                        selectedStock.preClose = data.preClose;
                        selectedStock.highPrice = data.highPrice;
                        selectedStock.changeRate = data.changeRate;
                        selectedStock.marketType = data.marketType;
                        selectedStock.volume = data.volume;
                        selectedStock.amount = data.amount;
                        // The same object is passed again after its fields are updated in place,
                        // so the trend view takes up the new quote values.
                        trendView.setData(selectedStock);
                    }
                }
            }
        });
    }

    /**
     * Requests bars for the selected stock under id 0, sized by getRequestCount from the cached
     * bars and their age, and merges each successful reply into klineData.
     */
    private void requestKLine() {
        StockBase stock = selectedStock;
        if (stock == null) {
            return;
        }

        QueryParams params = new QueryParams(stock.market, stock.code);
        // This request uses single id 1.
        params.setSingleId(1);
        params.setEnd(getRequestCount(klineData, lastRefreshTime));

        quoteManager.requestKLineData(0, params, new DataCallback() {

            @Override
            public void onData(MarketDataSet data) {
                if (destroyed) {
                    return;
                }
                if (data.isSuccess()) {
                    // 记录数据返回的时间
                    lastRefreshTime = SystemClock.elapsedRealtime();
                    // New bars are merged into the existing list, not put in its place, so the
                    // incremental requests keep the earlier history.
                    klineData = QuoteListUtils.mergeIntradayPoints(klineData, data.getMetrics(), Integer.MAX_VALUE);
                    trendView.setKLineData(klineData);

                    // When the newest bar is the interval's end bar, its refreshed ratioW replaces
                    // currentClose, so the change rate follows the last bar as it updates.
                    if (endItem != null && klineData != null && !klineData.isEmpty()) {
                        Metrics item = klineData.get(klineData.size() - 1);
                        if (item.rank == endItem.rank) {
                            currentClose = item.ratioW;
                            onChangeRateUpdate();
                        }
                    }
                    // 按已有数据更新下次请求的根数
                    quoteManager.updateEnd(0, getRequestCount(klineData, lastRefreshTime));
                }
            }
        });
    }

    /**
     * Cancels only the quote request (id 1); bar data is left alone.
     */
    private void clearStockCache() {
        quoteManager.cancel(1);
    }

    /**
     * Cancels only the bar request (id 0); klineData itself is kept unless the caller clears it.
     */
    private void clearKLineCache() {
        quoteManager.cancel(0);
    }

    /**
     * 计算收盘涨跌幅
     */
    private void onChangeRateUpdate() {
        // No base close, because there is no interval or its base is zero, so "--" in the flat
        // color replaces a division by zero.
        if (MathUtils.isZero(prevClose)) {
            changeRateView.setText("--");
            changeRateView.setTextColor(QuoteStyles.getFlatColor(this));
        } else {
            double changeAmount = currentClose - prevClose;
            // The rate is a fraction, not a percent: a base of 10 and an end of 11 give 0.1. The
            // same value is passed to formatChangeRate twice and also picks the text color.
            double changeRate = changeAmount / prevClose;
            changeRateView.setText(QuoteFormatter.formatChangeRate(changeRate, changeRate));
            changeRateView.setTextColor(QuoteStyles.getColorByValue(this, changeRate));
        }
    }

    /**
     * Supplies the tab host with its fragments and tab views. Each tab's title comes from the
     * fragment at the same position.
     */
    private static class FragmentTabAdapter extends UPFragmentTabHost.TabAdapter {
        /**
         * Set through setFragments; the index in bindView assumes the host binds no more tabs than
         * this array holds.
         */
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.up_chart_tab_item_market_region, parent, false);
        }

        @Override
        public void bindView(View view, int position, int selectedPosition) {
            TextView nameView = view.findViewById(IdRes.up_chart_tab_item_name);
            View indicatorView = view.findViewById(IdRes.up_chart_tab_item_indicator);
            Context context = view.getContext();
            // Each fragment is cast to BaseFragment to get its title, and an empty title shows as
            // "--".
            String title = ((BaseFragment) fragments[position]).getPageNameFor(context);
            nameView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // The selected tab gets bold text and a visible indicator; every other tab is plain
            // with no indicator.
            if (position == selectedPosition) {
                nameView.setSelected(true);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                nameView.setSelected(false);
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(View.GONE);
            }
        }

        /**
         * Calls updateTabs after replacing the array, so the host rebinds its tabs to the new
         * fragments.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
