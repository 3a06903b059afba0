/*
 * Shows a market screen for a chosen trade date: a summary chart fed by
 * MarketApi.requestWinEffect, and a four-column, server-sorted stock list that is paged by scroll
 * position. The list is padded with nulls to its full server count so the scrollbar matches the
 * data. Only the page around the visible rows is fetched once scrolling stops, and a second
 * request then fills stockCache with per-stock quote fields that the adapter reads when binding
 * rows. Callbacks are dropped while the activity is paused (resumed is false), and requests are
 * cancelled on scroll, sort, filter or date changes before new ones are sent. onCreate must build
 * the views and requesters, and initAdapter must run, before onResume's first loadStockList,
 * because that call reads the adapter's sort state.
 */
package com.velrodor.market.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.BitmapUtils;
import app.common.PermissionUtils;
import app.common.QuoteStyles;
import app.common.AppPackages;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.quote2.QuoteConverter;

import app.market.theme.ThemeRankDialog;

import app.market.ui2.SortableColumnAdapter;

import app.fields.MarketIntents;
import app.fields.QuoteFormatter;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.res.StockColorDrawableCache;

import app.stat.TeachStatManager;

import app.tradedate.TradeDateManager;

import app.ui3.AppConfig2;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;

import app.compat.ResourceUtils;

import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.base.utils.NumberFormatter;

import user.UserManager;

import rules.ColorRules;

import model2.StockData;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.alvenia.view.UPAlveNiaAnchorView;
import com.velrodor.common.alvenia.view.UPAlveNiaContainerView;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.mask.UPMaskView;
import com.velrodor.common.share.UPLongImageShareActivity;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPSwitchView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.view.MarketEarningEffectView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MarketEarningEffectAndLosingEffectActivity extends com.velrodor.common.BaseActivity implements View.OnClickListener, UPFixedColumnView.ItemClickListener<StockData>, UPPullToRefreshBase.OnRefreshListener {
    /**
     * Extra filter ids sent with both the list and summary requests; it holds 1 only while the ST
     * switch is checked, and is rebuilt from the switch in initView and on each toggle.
     */
    private List<Integer> filterTypes = new ArrayList<>();

    /**
     * Rows of the most recently applied page only, without the null padding; loadExtraQuotes
     * builds its request from these.
     */
    private List<StockData> stockItems = new ArrayList<>();
    /**
     * Quote details keyed by UPMarketDataCache.quoteKey(market, code); replaced wholesale by
     * updateStockCache and filled by loadExtraQuotes.
     */
    private SparseArray<StockData> stockCache = new SparseArray<>();
    private final StockColorDrawableCache colorCache = new StockColorDrawableCache();

    private TextView riseCountView;
    private TextView fallCountView;
    private ImageView shareIcon;
    private ImageView unlockIcon;
    private View topBar;
    private TextView dateText;
    private UPSwitchView stFilterSwitch;
    private LinearLayoutManager layoutManager;
    private TextView moreView;
    private View placeholderView;
    private View networkErrorView;
    private FrameLayout noDataFrame;
    private FrameLayout loadFailedFrame;

    private MarketEarningEffectView effectView;
    private UPFixedColumnView<StockData> fixedColumnView;
    private SortableColumnAdapter<StockData> stockAdapter;
    private UPMaskView maskView;
    private UPAlveNiaContainerView vipContainerView;
    private UPAlveNiaAnchorView vipAnchorView;
    private UPPullToRefreshNestedScrollLayout pullToRefreshLayout;
    private UPNestedScrollLayout nestedLayout;
    private UPNoPrivilegeShareView shareView;

    private MarketRequester listRequester;
    private MarketRequester extraRequester;
    private boolean resumed;

    /**
     * Index of the first row to request; reset from the visible range when scrolling stops, and
     * compared against in the list callback so that answers for an older position are discarded.
     */
    private int startIndex = 0;
    private int pageSize = 30;
    /**
     * Start index of the page currently shown, used by onItemClick to turn an adapter position
     * into an index within the loaded page.
     */
    private int rowOffset = 0;

    /**
     * Trade date as a yyyyMMdd int, sent through setLimit on every request; 0 makes the date
     * picker open at the current time.
     */
    private int tradeDate = 0;
    /**
     * Set once the user picks a date, so that onResume stops overwriting tradeDate with the date
     * from TradeDateManager.
     */
    private boolean dateChanged;

    /**
     * True between a scroll start and SCROLL_STATE_IDLE; both loaders return early while it is
     * set, so no fetch happens mid-fling.
     */
    private boolean scrolling;
    private UPTipsView tipsView;
    private int highlightColor;
    /**
     * Last count string shown by setRiseCountText, kept so an unchanged count does not rebuild the
     * spannable text.
     */
    private String lastCountText;
    /**
     * Cancels both requesters as soon as scrolling starts, then reloads the window around what is
     * visible once it stops.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;

                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // Load the visible rows plus a margin once scrolling stops
                startIndex = Math.max(0, firstPosition - 5);
                // Window example: first visible 100 and last visible 112 give startIndex 95 and
                // pageSize 22, so five rows above and about five below the visible range are
                // requested.
                pageSize = lastPosition - firstPosition + 10;

                loadStockList();
            } else {
                scrolling = true;
                cancelListRequests();
                cancelExtraRequests();
            }
        }
    };

    /**
     * Sends taps on the effect view through tipsView, which decides whether the user may open the
     * content or must subscribe first.
     */
    private View.OnClickListener tipsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tipsView.checkAndHandle(v);
        }
    };

    private void showDatePicker(Context context) {
        // A tradeDate of 0 has no yyyyMMdd value to convert, so the picker starts at the current
        // time instead.
        long selectTime = tradeDate == 0 ? System.currentTimeMillis() : AppUtils.yyyyMMddToMillis(tradeDate);
        DatePickerHelper dialog = new DatePickerHelper(context, selectTime);
        dialog.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, Calendar selectedDate) {
                // Set before the comparison, so even picking the same date keeps onResume from
                // replacing the user's choice.
                dateChanged = true;
                // The picked calendar day is passed through getTradeDayOrSelf, so the stored value
                // can differ from the exact day the user tapped; a reload only happens when this
                // resolved date differs from the current one.
                int newDate = MarketApi.getTradeDayOrSelf(AppUtils.timeMillisToDateKey(selectedDate.getTimeInMillis()), 0);
                if (tradeDate != newDate) {
                    tradeDate = newDate;
                    updateDateText(tradeDate);
                    resetAndReload();
                }
            }
        });
        // Dates after now cannot be chosen.
        dialog.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Summary-area state: 1 hides the effect chart and shows noDataFrame; any other value shows
     * the chart. The more link stays visible in both cases.
     */
    private void showListState(int state) {
        moreView.setVisibility(View.VISIBLE);
        effectView.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
        noDataFrame.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Summary-area state used when the request fails or returns no table; it also hides the more
     * link, unlike showListState(1).
     */
    private void showNoDataFrame() {
        effectView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
        noDataFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Summary-area loading state, shown while a reset waits for new data.
     */
    private void showPlaceholder() {
        effectView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
        noDataFrame.setVisibility(View.GONE);
    }

    /**
     * List-area states: these three and showListView each set exactly one of fixedColumnView,
     * networkErrorView and loadFailedFrame visible.
     */
    private void showEmptyList() {
        this.fixedColumnView.setVisibility(View.GONE);
        this.networkErrorView.setVisibility(View.GONE);
        this.loadFailedFrame.setVisibility(View.VISIBLE);
    }

    private void showLoadFailed() {
        this.fixedColumnView.setVisibility(View.GONE);
        this.networkErrorView.setVisibility(View.GONE);
        this.loadFailedFrame.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        this.fixedColumnView.setVisibility(View.GONE);
        this.loadFailedFrame.setVisibility(View.GONE);
        this.networkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches fields 2, 4, 29 and 86 for every stock in the current page and merges them into
     * stockCache by quote key, then redraws the list so bound rows pick up the new values. Entries
     * already in the cache are overwritten, not cleared. Skipped while scrolling or when no page
     * is loaded.
     */
    private void loadExtraQuotes() {
        if (scrolling || stockItems.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setGroup(14);
        params.setLimit(tradeDate);
        for (StockData stock : stockItems) {
            params.addField(stock.market, stock.code);
        }
        int[] fields = {2, 4, 29, 86};
        params.setFieldIds(fields);
        extraRequester.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // A paused activity ignores late answers; onPause also cancels this requester.
                if (!resumed) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<StockData> items = data.getQuoteList();
                    if (items != null && !items.isEmpty()) {
                        for (StockData item : items) {
                            if (item != null) {
                                stockCache.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                            }
                        }
                        // refreshData only runs when at least one item arrived, so an empty answer
                        // leaves the current rows untouched.
                        fixedColumnView.refreshData();
                    }
                }
            }
        });
    }

    /**
     * Requests one page of the ranked list, sorted by the adapter's current column and order, and
     * replaces the list data with a full-length list in which only that page holds stocks.
     */
    private void loadStockList() {
        if (scrolling) {
            return;
        }
        // Captured so the callback can tell whether startIndex moved (a later scroll) while this
        // request was in flight.
        final int requestStart = startIndex;
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setGroup(14);
        params.setLimit(tradeDate);
        params.setFlags(stockAdapter.getColumnSortValue());
        params.setMode(stockAdapter.getSortOrder());
        if (!filterTypes.isEmpty()) {
            params.setExtraFields(AppUtils.toIntArray(filterTypes));
        }
        params.setStart(requestStart);
        params.setEnd(pageSize);
        listRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // Responses for an outdated scroll position are dropped
                if (!resumed || requestStart != startIndex) {
                    return;
                }
                if (data.isSuccessful()) {
                    // Any quote request for the previous page is cancelled, because its rows are
                    // about to be replaced.
                    cancelExtraRequests();
                    List<StockData> items = data.getStockList();
                    int totalCount = data.getTotalCount();
                    // The total row count is shown in fallCountView through setRiseCountText.
                    setRiseCountText(String.valueOf(totalCount));
                    // Must run before stockItems is replaced: it keeps cached quotes only for
                    // stocks that are on the new page.
                    updateStockCache(items);
                    stockItems.clear();
                    if (items != null) {
                        stockItems.addAll(items);
                    }
                    // Keeps startIndex in range: with totalCount 200 and 22 items it can be at
                    // most 178, and never below 0 when the total shrinks.
                    startIndex = Math.min(startIndex, totalCount - stockItems.size());
                    startIndex = Math.max(startIndex, 0);
                    // Pad with nulls so the list keeps its full length around the loaded page
                    List<StockData> footerItems = new ArrayList<>();
                    for (int i = 0; i < requestStart; i++) {
                        footerItems.add(null);
                    }
                    if (!stockItems.isEmpty()) {
                        footerItems.addAll(stockItems);
                    }
                    // Example: requestStart 40, 22 items, totalCount 200 gives 40 leading nulls,
                    // 22 stocks and 138 trailing nulls, 200 rows in all. If the page runs past
                    // totalCount, pad is negative and nothing is appended.
                    int pad = totalCount - footerItems.size();
                    if (pad > 0) {
                        for (int i = 0; i < pad; i++) {
                            footerItems.add(null);
                        }
                    }
                    fixedColumnView.setData(footerItems);
                    if (fixedColumnView.getItemCount() == 0) {
                        showEmptyList();
                    } else {
                        // Quote details are requested only after a non-empty page is shown.
                        showListView();
                        loadExtraQuotes();
                    }
                    // Recorded only on success, so onItemClick keeps using the offset of the page
                    // actually displayed.
                    rowOffset = requestStart;
                } else {
                    // A failed page only changes the view when nothing is on screen yet; otherwise
                    // the old rows stay.
                    if (fixedColumnView.getItemCount() == 0) {
                        showLoadFailed();
                    }
                }
                // Ends a pull-to-refresh gesture on success or failure, but not when the answer is
                // dropped as stale or paused.
                finishRefresh();
            }
        });
    }

    /**
     * Loads the summary table for tradeDate (range 0 to 1000, same ST filter as the list), writes
     * the two totals into riseCountView, and picks the summary state: chart with rows, empty frame
     * when there are no rows, or noDataFrame when the request fails or has no table.
     */
    private void loadEffectSummary() {
        QueryParams params = new QueryParams();
        params.setLimit(tradeDate);
        params.setStart(0);
        params.setEnd(1000);
        if (!filterTypes.isEmpty()) {
            params.setExtraFields(AppUtils.toIntArray(filterTypes));
        }
        MarketApi.requestWinEffect(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!resumed) {
                    return;
                }
                if (data.isSuccessful()) {
                    app.quote2.ExtendData.WinEffect table = data.getWinEffectData();
                    if (table != null) {
                        setLimitUpSummary(String.valueOf(table.dzTotal), String.valueOf(table.ztTotal));
                        List<model2.DriveItem.Row> rows = QuoteConverter.toEffectRows(table.items);
                        if (rows == null || rows.isEmpty()) {
                            showListState(1);
                        } else {
                            effectView.setData(rows);
                            showListState(2);
                        }
                    } else {
                        showNoDataFrame();
                    }
                } else {
                    showNoDataFrame();
                }
            }
        });
    }

    /**
     * Both requesters are cancelled with id 0, the same id their requests use, so each cancel
     * stops only that requester's pending call.
     */
    private void cancelExtraRequests() {
        extraRequester.cancel(0);
    }

    private void cancelListRequests() {
        listRequester.cancel(0);
    }

    /**
     * yyyyMMddToMillis returning 0 is treated as an unusable date and shown as "--"; otherwise the
     * text is the slash date followed by the weekday.
     */
    private void updateDateText(int tradeDate) {
        long time = AppUtils.yyyyMMddToMillis(tradeDate);
        if (time != 0) {
            Date date = new Date(time);
            dateText.setText(AppUtils.slashDateFormat.format(date) + " " + AppUtils.weekdayFormat.format(date));
        } else {
            dateText.setText("--");
        }
    }

    /**
     * Picks the effect-view header from four checks in order: no logged-in user, packages for id
     * 25 not all installed, device check not passed, or permissions already held for those
     * packages. Each of these sets a header text and hides the unlock icon and anchor. Only the
     * last case, with permissions not held, clears the header and shows the unlock icon and anchor
     * attached to vipContainerView.
     */
    private void updateVipState() {
        Context ctx = getApplicationContext();
        if (UserManager.getUser(ctx) == null) {
            unlockIcon.setVisibility(View.GONE);
            vipAnchorView.setVisibility(View.GONE);
            effectView.setHeader(true, "登录免费看\n （新人专享）");
        } else if (!AppPackages.isAllInstalled(ctx, 25)) {
            unlockIcon.setVisibility(View.GONE);
            vipAnchorView.setVisibility(View.GONE);
            effectView.setHeader(true, "解锁查看\n 个股所属题材");
        } else if (!DeviceInfoUtils.isAllowed(ctx)) {
            unlockIcon.setVisibility(View.GONE);
            vipAnchorView.setVisibility(View.GONE);
            effectView.setHeader(true, "待风测");
        } else {
            if (DeviceInfoUtils.hasPermissions(ctx, AppPackages.getPackages(ctx, 25))) {
                unlockIcon.setVisibility(View.GONE);
                vipAnchorView.setVisibility(View.GONE);
                effectView.setHeader(true, "待确认合同");
            } else {
                effectView.setHeader(false, "");
                unlockIcon.setVisibility(View.VISIBLE);
                vipAnchorView.setVisibility(View.VISIBLE);
                vipContainerView.attachAnchor(vipAnchorView);
            }
        }
    }

    /**
     * Full restart after a date or filter change: the rows, the cache and the adapter data are
     * cleared, the summary shows its placeholder, and the list area shows networkErrorView until a
     * successful page calls showListView. Pending requests are cancelled before both loads are
     * sent, so old answers cannot overwrite the new state.
     */
    private void resetAndReload() {
        stockItems.clear();
        stockCache.clear();
        fixedColumnView.setData(null);
        showPlaceholder();

        showNetworkError();
        cancelListRequests();
        cancelExtraRequests();
        loadEffectSummary();
        loadStockList();
    }

    /**
     * Binds views and listeners. It also sets the starting ST filter from the saved preference and
     * the starting trade date, so the first requests use them.
     */
    private void initView() {
        highlightColor = ResourceUtils.getColor(this, ResourceIds.highlightText);

        findViewById(IdRes.backButton).setOnClickListener(this);
        findViewById(IdRes.helpButton).setOnClickListener(this);

        shareIcon = findViewById(IdRes.shareButton);
        shareIcon.setOnClickListener(this);

        unlockIcon = findViewById(IdRes.detailButton);
        unlockIcon.setOnClickListener(this);

        pullToRefreshLayout = findViewById(IdRes.pullRefreshLayout);
        pullToRefreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshLayout.setOnRefreshListener(this);
        nestedLayout = pullToRefreshLayout.getRefreshableView();

        tipsView = findViewById(IdRes.tipsView);
        // Gating for the locked content: access needs every package for id 25 installed; a denied
        // user is sent to a custom page for the same id.
        tipsView.setSubscribeInfo("赚钱效应和亏钱效应", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return AppPackages.isAllInstalled(context, 25);
            }

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 25, AppRouter.buildSecondTqlqUrl("38"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(MarketEarningEffectAndLosingEffectActivity.this, 25);
            }
        });

        riseCountView = findViewById(IdRes.riseCountText);
        fallCountView = findViewById(IdRes.fallCountText);
        placeholderView = findViewById(IdRes.effectStateView);
        networkErrorView = findViewById(IdRes.listStateView);

        topBar = findViewById(IdRes.headerView);

        dateText = findViewById(IdRes.dateText);
        dateText.setOnClickListener(this);

        stFilterSwitch = findViewById(IdRes.stFilterSwitch);
        stFilterSwitch.setText("过滤ST");
        stFilterSwitch.setOnClickListener(this);
        // The switch state comes from the saved preference, and filterTypes is rebuilt to match
        // it, so the first requests honour the last choice.
        stFilterSwitch.setChecked(AppConfig2.isEffectFilterSt(this));
        filterTypes.clear();
        if (stFilterSwitch.isChecked()) {
            filterTypes.add(1);
        }

        tradeDate = TradeDateManager.getTradeDate(this);
        updateDateText(tradeDate);

        effectView = findViewById(IdRes.effectView);
        moreView = findViewById(IdRes.moreText);
        effectView.setClick(tipsClickListener);
        moreView.setOnClickListener(this);

        maskView = findViewById(IdRes.maskView);
        noDataFrame = findViewById(IdRes.effectEmptyView);
        loadFailedFrame = findViewById(IdRes.listEmptyView);
        RecyclerView listView;
        fixedColumnView = findViewById(IdRes.fixedColumnView);
        listView = fixedColumnView.getListView();
        layoutManager = (LinearLayoutManager)listView.getLayoutManager();
        // Drives paging: loadStockList is called each time this list stops scrolling.
        listView.addOnScrollListener(scrollListener);

        vipContainerView = findViewById(IdRes.freeVipContainer);
        vipAnchorView = findViewById(IdRes.freeVipAnchor);

        shareView = findViewById(IdRes.noPrivilegeShareView);
        // The share view is tied to the activity lifecycle so it gets lifecycle callbacks without
        // manual forwarding.
        getLifecycle().addObserver(shareView);
    }

    /**
     * Draws the scrollable content into one bitmap, then crops off the top bar. Example: children
     * 200, 2500 and 800 px tall sum to 3500, capped at 3000; with a 150 px top bar the result is
     * 3000 by width minus 150 px high. RGB_565 has no alpha, so the page background is painted
     * first. Returns null when there is no nested layout.
     */
    private Bitmap captureLongBitmap() {
        Bitmap result;
        UPNestedScrollLayout nestedLayout = this.nestedLayout;
        if (nestedLayout != null) {
            int totalHeight = 0;
            for (int i = 0; i < nestedLayout.getChildCount(); i++) {
                totalHeight += nestedLayout.getChildAt(i).getHeight();
            }
            totalHeight = Math.min(totalHeight, 3000);
            Bitmap bitmap = Bitmap.createBitmap(nestedLayout.getWidth(), totalHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(getResources().getColor(ResourceIds.pageBackground));
            nestedLayout.draw(canvas);
            result = Bitmap.createBitmap(bitmap, 0, topBar.getHeight(), nestedLayout.getWidth(), totalHeight - topBar.getHeight());
        } else {
            result = null;
        }
        return result;
    }

    private void finishRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.onRefreshComplete();
        }
    }

    /**
     * Sets the default sort to column 52 with order 2; any later sort change cancels both
     * requesters and reloads the page at the current startIndex.
     */
    private void initAdapter() {
        stockAdapter = new StockListAdapter();
        stockAdapter.setColumnWidth(ScreenUtils.getScreenWidth(this));
        stockAdapter.setSortColumn(52);
        stockAdapter.setSortOrder(2);
        stockAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                cancelListRequests();
                cancelExtraRequests();
                loadStockList();
            }
        });
        fixedColumnView.setAdapter(stockAdapter);
        fixedColumnView.setItemClickListener(this);
        fixedColumnView.setSupportExpand(false);
    }

    /**
     * The list itself is loaded in onResume, which runs after this; the adapter must exist by then
     * because loadStockList reads its sort state.
     */
    private void loadInitialData() {
        initAdapter();
        loadEffectSummary();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.earningEffectActivity);
        initView();
        // The list and the quote lookups use separate requesters, so cancelling one kind of
        // request never drops the other.
        listRequester = new MarketRequester(this, 15000);
        extraRequester = new MarketRequester(this, 5000);
        loadInitialData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before cancelling, so callbacks already queued also see a paused activity and
        // return.
        resumed = false;
        cancelListRequests();
        cancelExtraRequests();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        tipsView.refreshState(this);
        // Must run before the visibility check below, since it decides whether unlockIcon is shown
        // and so whether the mask anchor gets bound.
        updateVipState();
        if (!dateChanged) {
            // Without a user-picked date, each resume takes the current trade date again; the date
            // text is not redrawn here.
            tradeDate = TradeDateManager.getTradeDate(this);
        }
        if (unlockIcon.getVisibility() == View.VISIBLE) {
            maskView.bindAnchors(new UPMaskAnchorView[]{findViewById(IdRes.maskAnchor)});
        }
        // Reloads the page at the current startIndex so the data is fresh after returning to the
        // screen.
        loadStockList();
        TeachStatManager.track("zqxy");
    }

    /**
     * Opens a stock list over the loaded page only: null padding rows are skipped, and the adapter
     * position is shifted by rowOffset. Example: rowOffset 40 and position 47 open index 7; the
     * result is clamped into the page, so a tap on a padding row opens its nearest end.
     */
    @Override
    public void onItemClick(View view, List<StockData> items, int position) {
        if (items != null && !items.isEmpty()) {
            ArrayList<app.market.data.StockData> aList = new ArrayList<>();
            for (StockData data : items) {
                if (data != null) {
                    aList.add(new app.market.data.StockData(data.market, data.code));
                }
            }
            if (!aList.isEmpty()) {
                position = Math.max(position - rowOffset, 0);
                position = Math.min(position, aList.size() - 1);
                MarketIntents.startStockList(this, aList, position);
            }
        }
    }

    /**
     * Reloads both the summary and the current page; finishRefresh in the list callback ends the
     * pull gesture.
     */
    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        cancelListRequests();
        cancelExtraRequests();
        loadEffectSummary();
        loadStockList();
    }

    /**
     * Left empty: the layout is set to PULL_FROM_START only.
     */
    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.backButton) {
            finish();
        } else if (id == IdRes.helpButton) {
            SchemeUrlHandler.openUrl(this, "https://cdn.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=14424");
        } else if (id == IdRes.dateText) {
            showDatePicker(this);
        } else if (id == IdRes.stFilterSwitch) {
            // The switch is toggled here by hand, then saved, and filterTypes is rebuilt before
            // the reset, so both new requests use the new filter.
            stFilterSwitch.setChecked(!stFilterSwitch.isChecked());
            AppConfig2.setEffectFilterSt(this, stFilterSwitch.isChecked());
            filterTypes.clear();
            if (stFilterSwitch.isChecked()) {
                filterTypes.add(1);
            }
            resetAndReload();
        } else if (id == IdRes.moreText) {
            AppRouter.openMarketMain(this, "ceiling");
        } else if (id == IdRes.shareButton) {
            // Needs storage permission; without it, the permission is only requested and the user
            // must tap share again.
            shareLongImage();
        } else if (id == IdRes.detailButton) {
            // The current tradeDate is appended as the date query value, so the detail page opens
            // for the date shown here.
            SchemeUrlHandler.openUrl(this, "https://cdn.example/huili/swdtH5/index_swdt.html?date=" + tradeDate);
        }
    }

    /**
     * Converts the list's StockData to the market-data type expected by ThemeRankDialog, carrying
     * over market, code and name.
     */
    private void showStockDialog(StockData stockData) {
        ThemeRankDialog themeRankDialog = new ThemeRankDialog();
        app.market.data.StockData model = new app.market.data.StockData(stockData.market, stockData.code);
        model.name = stockData.name;
        themeRankDialog.setStock(model);
        themeRankDialog.showDialog(getSupportFragmentManager());
    }
    
    /**
     * Adapter for the four-column list: column 1 is the fixed left column, and columns 52, 50 and
     * 48 scroll. Each row reads its values from stockCache by quote key, so a row shows
     * placeholders until loadExtraQuotes has stored that stock. The theme cell is masked unless
     * tipsView reports access, and a tap on it opens the theme dialog.
     */
    private class StockListAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        /**
         * The first id is the fixed column; the remaining three are built, tagged and bound in
         * this order by the header, cell and bind methods.
         */
        private final int[] columnIds = {1, 52, 50, 48};

        StockListAdapter() {
            super();
        }

        @Override
        public float getColumnWeight(int column) {
            // Every column gets the same weight, so each of the four takes a quarter.
            return 0.25f;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout;
            TextView tv;
            LayoutInflater inflater;

            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            inflater = LayoutInflater.from(context);
            // Starts at 1 because the fixed column header is made separately in createItemView.
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                tv = (TextView)inflater.inflate(LayoutRes.columnHeader, null);
                tv.setText(columnTitle(context, columnId));
                layout.addView(tv, loadData(columnId));
                bindHeader(tv, columnId);
            }
            // Called after every header has been bound, so the sort arrows reflect the current
            // sort column.
            updateHeaderIcons();

            return layout;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView tv;

            tv = (TextView)LayoutInflater.from(context).inflate(LayoutRes.fixedHeader, parent, false);
            tv.setText(columnTitle(context, columnIds[0]));
            tv.setLayoutParams(loadData(columnIds[0]));

            return tv;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.earning_effect_fixed_item, parent, false);
            view.setLayoutParams(loadData(columnIds[0]));
            return view;
        }

        @Override
        public void onBindItemView(View view, StockData data, int position) {
            Context context = view.getContext();
            TextView nameView = view.findViewById(IdRes.itemName);
            TextView codeView = view.findViewById(IdRes.itemCode);
            // Padding rows are null and the page may not have quotes yet; both cases fall through
            // to the "--" placeholders.
            StockData cachedData = data == null ? null : stockCache.get(UPMarketDataCache.quoteKey(data.market, data.code));
            if (cachedData != null) {
                boolean isRed = ColorRules.isHighlighted(context, cachedData.market, cachedData.code);
                String fixedClosePrice = AppUtils.maskSensitive(cachedData.name);
                nameView.setText(TextUtils.isEmpty(fixedClosePrice) ? "--" : fixedClosePrice);
                nameView.setTextColor(isRed ? colorCache.getSecondaryColor(context) : colorCache.getPrimaryColor(context));
                String name = !TextUtils.isEmpty(cachedData.code) ? cachedData.code : "--";
                // Falls back to "******" when maskOrDefault does not keep the code.
                codeView.setText(AppUtils.maskOrDefault(name, "******"));
            } else {
                nameView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setText("--");
            }
        }

        /**
         * Finds each cell by the column-id tag set in createRightMaskView. Change rate and column
         * 50 are coloured by sign; without cached data a cell keeps "-" in the flat colour.
         */
        @Override
        public void onBindItemExtra(View view, StockData data, int position) {
            Context context = view.getContext();
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View layout = view.findViewWithTag(columnId);
                TextView tv = layout.findViewById(IdRes.columnText);
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                StockData cachedData = data == null ? null : stockCache.get(UPMarketDataCache.quoteKey(data.market, data.code));
                if (columnId == 52) {
                    if (cachedData != null) {
                        value = QuoteFormatter.formatChangeRate(cachedData.chg, cachedData.chg);
                        color = QuoteStyles.getColorByValue(context, cachedData.chg);
                    }
                } else if (columnId == 50) {
                    if (cachedData != null) {
                        value = NumberFormatter.formatPercent(cachedData.htb);
                        color = QuoteStyles.getColorByValue(context, cachedData.htb);
                    }
                } else if (columnId == 48) {
                    TextView subTv = layout.findViewById(IdRes.themeText);
                    if (subTv != null) {
                        // Locked state: the theme is masked, but the tag still carries the stock
                        // so a tap can go through tipsView's access check.
                        if (!tipsView.isReady(MarketEarningEffectAndLosingEffectActivity.this)) {
                            subTv.setTag(cachedData);
                            subTv.setText("****");
                        } else {
                            // Only the first theme in belongTSList is shown; a missing list or a
                            // theme with an empty code shows "-" and clears the tag, so tapping it
                            // does nothing.
                            model2.DriveItem.TsNode node = (cachedData == null || cachedData.belongTSList == null || cachedData.belongTSList.isEmpty()) ? null : cachedData.belongTSList.get(0);
                            String nodeName;
                            if (node == null || TextUtils.isEmpty(node.code)) {
                                nodeName = "-";
                                subTv.setTag(null);
                            } else {
                                nodeName = node.name;
                                color = colorCache.getSecondaryTextColor(context);
                                subTv.setTag(cachedData);
                            }
                            if (!TextUtils.isEmpty(nodeName)) {
                                value = nodeName;
                            }
                            subTv.setText(value);
                            subTv.setTextColor(color);
                            value = nodeName;
                        }
                    }
                }
                // The theme layout may have no columnText view, in which case only subTv was
                // updated above.
                if (tv != null) {
                    tv.setText(value);
                    tv.setTextColor(color);
                }
            }
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout;
            LayoutInflater inflater;

            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            inflater = LayoutInflater.from(context);
            // Each cell is tagged with its column id so onBindItemExtra can look it up with
            // findViewWithTag; only the theme column gets a click listener.
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View subView;
                if (columnId == 48) {
                    subView = inflater.inflate(LayoutRes.themeColumnItem, layout, false);
                    View moreView = subView.findViewById(IdRes.themeText);
                    moreView.setOnClickListener(this);
                } else {
                    subView = inflater.inflate(LayoutRes.columnItem, layout, false);
                }
                subView.setTag(columnId);
                layout.addView(subView, loadData(columnId));
            }

            return layout;
        }

        @Override
        public void onClick(View view) {
            // Only theme cells reach here; the dialog opens after tipsView grants access and only
            // when the cell holds a stock.
            if (view.getId() == IdRes.themeText) {
                if (tipsView.checkAndHandle(view)) {
                    StockData tag = (StockData) view.getTag();
                    if (tag != null) {
                        showStockDialog(tag);
                    }
                }
            }
        }

        @Override
        public void initSortMap(Map<Integer, Integer> fieldMap) {
            fieldMap.put(52, 4);
            fieldMap.put(50, 29);
            fieldMap.put(48, 86);
        }

        private String columnTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.nameColumnTitle);
            } else if (columnId == 52) {
                return context.getString(StringRes.changeColumnTitle);
            } else if (columnId == 50) {
                return context.getString(StringRes.ratioColumnTitle);
            } else if (columnId == 48) {
                return context.getString(StringRes.themeColumnTitle);
            } else {
                return "";
            }
        }
    }

    /**
     * Writes the two summary totals into riseCountView, each wrapped in a highlightColor span
     * between fixed text pieces.
     */
    private void setLimitUpSummary(String lista, String listb) {
        SpannableStringBuilder builder;
        SpannableString string;

        builder = new SpannableStringBuilder();
        builder.append("共");
        string = new SpannableString(lista);
        string.setSpan(new ForegroundColorSpan(highlightColor), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);
        builder.append("只大涨，其中");
        string = new SpannableString(listb);
        string.setSpan(new ForegroundColorSpan(highlightColor), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);
        builder.append("只涨停");

        riseCountView.setText(builder);
    }

    /**
     * Writes the list total into fallCountView; the text is rebuilt only when the count string
     * differs from the last one shown.
     */
    private void setRiseCountText(String countstr) {
        if (!TextUtils.equals(lastCountText, countstr)) {
            lastCountText = countstr;

            SpannableStringBuilder builder;
            SpannableString string;

            builder = new SpannableStringBuilder();
            builder.append("共");
            string = new SpannableString(countstr);
            string.setSpan(new ForegroundColorSpan(highlightColor), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(string);
            builder.append("只大面股");

            fallCountView.setText(builder);
        }
    }

    private void shareLongImage() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, permissions);
            return;
        }

        // The bitmap may be null; it is still passed to saveLongScreenshot, but the share screen
        // opens only with both a bitmap and a non-empty saved path.
        Bitmap bitmap = captureLongBitmap();
        String uriPath = BitmapUtils.saveLongScreenshot(this, bitmap);
        if (bitmap != null && !TextUtils.isEmpty(uriPath)) {
            Intent intent = new Intent(this, UPLongImageShareActivity.class);
            intent.putExtra("path", uriPath);
            startActivity(intent);
        }
    }

    private void showListView() {
        this.fixedColumnView.setVisibility(View.VISIBLE);
        this.networkErrorView.setVisibility(View.GONE);
        this.loadFailedFrame.setVisibility(View.GONE);
    }

    /**
     * Builds a new cache holding only the entries already cached for stocks on the new page;
     * stocks that are new get no entry, so they show placeholders until loadExtraQuotes returns.
     * Entries for rows that left the page are dropped, which keeps the cache the size of one page.
     */
    private void updateStockCache(List<StockData> list) {
        SparseArray<StockData> map = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (StockData data : list) {
                if (data != null) {
                    int key = UPMarketDataCache.quoteKey(data.market, data.code);
                    StockData cd = stockCache.get(key);
                    if (cd != null) {
                        map.put(key, cd);
                    }
                }
            }
        }
        stockCache = map;
    }
}
