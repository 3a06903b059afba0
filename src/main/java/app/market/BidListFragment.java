/*
 * Shows a sortable table of stocks for a chosen date, a flipping strip of notices above it, and
 * live quote columns filled in afterwards. loadBids asks quoteLoader for the day's list, and its
 * first-page response replaces bidList and picks which view is shown: list, empty, failed,
 * placeholder or login. It then calls refreshList, which sorts and binds the rows and posts
 * loadPrices. loadPrices fills stockCache through pushSubscriber, and BidAdapter reads that cache
 * to sort and draw the quote columns. Scrolling cancels price requests and going idle reloads the
 * visible rows; every response is dropped unless the fragment is resumed, and onPauseHook cancels
 * all three request kinds.
 */
package app.market;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.LabelHelper;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.QuoteInfoAdapter;
import app.market.ui2.SortableColumnAdapter;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.model.StockQuote;
import app.ui3.AppConfig2;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import user.UserManager;
import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import rules.ColorRules;
import market.ui.HostFragment;
import model2.StockBase;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.view.MarketBidEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the date, article and record views, as the date picker's
 * callback, and as the row click listener of the fixed-column table.
 */
public class BidListFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        UPFixedColumnView.ItemClickListener<StockQuote> {

    /**
     * Column ids are used by BidAdapter for titles, weights, comparisons and cell binding; the
     * left-to-right order on screen comes from columnIds, not from these values.
     */
    private static final int COLUMN_ID_CODE = 1;
    private static final int COLUMN_ID_RATIO = 3001;
    private static final int COLUMN_ID_REPLACE_RATE = 4;
    private static final int COLUMN_ID_GRAB_SCORE = 3003;
    private static final int COLUMN_ID_KOU_BAN = 3004;
    private static final int COLUMN_ID_SEAL_WILL = 3010;
    private static final int COLUMN_ID_SPEED = 3012;
    private static final int COLUMN_ID_OPEN_INC = 3008;
    private static final int COLUMN_ID_LABEL = 3009;
    private static final int COLUMN_ID_MARKET_VALUE = 10;
    private static final int COLUMN_ID_NAME = 6;

    /** 请求的字段 */
    private int[] requestFields = new int[]{14, 15, 17};

    /**
     * Loads the bid list; every request on this loader uses id 0, so cancelBidRequest stops the
     * only one in flight.
     */
    private QuoteRequestManager quoteLoader;
    /**
     * Loads the notice strip with request id 0, cancelled by cancelNoticeRequest.
     */
    private QuoteRequestManager noticeLoader;
    /**
     * Fetches per-stock quotes into stockCache and receives the visible codes through updateCodes,
     * all under request id 0.
     */
    private MarketRequester pushSubscriber;

    private TextView dateText;
    private AdapterViewFlipper noticeFlipper;
    private QuoteInfoAdapter noticeAdapter;
    private UPTipsView tipsView;
    private UPFixedColumnView<StockQuote> columnView;
    private MarketBidEmptyView emptyView;
    private View placeholderView;
    private SortableColumnAdapter<StockQuote> adapter;

    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    /**
     * The rows the table shows; it is cleared and refilled on each first-page bid response, sorted
     * in place by refreshList, and read by the tips callback's shouldShow.
     */
    private List<StockQuote> bidList = new ArrayList<>();
    /**
     * Quote data keyed by UPMarketDataCache.quoteKey(market, code); this class only puts or
     * overwrites entries and never clears them, so data survives a date change.
     */
    private SparseArray<StockData> stockCache = new SparseArray<>();
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();

    /** 列表是否正在滚动 */
    private boolean scrolling = false;
    /**
     * While the list is dragging or settling, price requests are cancelled and the scrolling flag
     * makes loadPrices return early; once idle, only the visible rows are requested again.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 请求新数据
                scrolling = false;
                loadPrices(false);
            } else {
                scrolling = true;
                cancelPriceRequest();
            }
        }
    };

    /** 当前选中的日期 */
    private int selectedDate = 0;
    /** 条目日期 */
    private int serverDate = 0;

    /**
     * Holds the date of the list last shown by the server. It seeds the date picker and lets
     * onDateSet ignore a pick of that same day; it starts at the current time until updateDate
     * sets it.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * 要请求的个股列表
     *
     * @param all true-全部数据； false-只是当前可见的数据
     * @return 个股列表结果
     */
    private List<StockQuote> collectBids(boolean all) {
        // Returns the live list itself, so callers must not change it.
        if (all) {
            return bidList;
        }
        // Both positions are -1 when nothing is laid out, and the method then returns an empty
        // list.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        List<StockQuote> result = new ArrayList<>();
        if (first != -1 && last != -1) {
            int i = first;
            while (i <= last) {
                // Expanded positions are skipped and only indices inside bidList are kept; for
                // example, first 3 and last 7 with position 5 expanded yields rows 3, 4, 6 and 7.
                if (!columnView.isPositionExpanded(i) && i >= 0 && i < bidList.size()) {
                    result.add(bidList.get(i));
                }
                i += 1;
            }
        }
        return result;
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // The adapter itself is the Comparator, through compareByColumn; a sort order of 0 leaves
        // the server order.
        if (!bidList.isEmpty() && adapter.getSortOrder() != 0) {
            Collections.sort(bidList, adapter);
        }
        // Setting the data changes what the layout manager will report as visible, so prices are
        // requested only after the next layout pass.
        columnView.setData(bidList);
        // 等待UI布局完成
        listView.post(new Runnable() {

            @Override
            public void run() {
                // Posted work can run after a pause, so it is skipped unless the fragment is still
                // resumed; loadPrices(true) requests every row, not just the visible ones.
                if (isResumedState()) {
                    loadPrices(true);
                }
            }
        });
    }

    /**
     * Each show method makes one of columnView, emptyView and placeholderView visible and hides
     * the other two; the number given to showMessage is handed to MarketBidEmptyView as is.
     */
    private void showLoadFailed() {
        columnView.setVisibility(View.GONE);
        emptyView.showMessage(4, getString(StringRes.bid_load_failed));
        placeholderView.setVisibility(View.GONE);
    }

    private void showList() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }

    private void showDatePicker(Context context) {
        // The picker opens on the calendar's date, which is the list's server date once one has
        // arrived, and cannot go past the current time.
        DatePickerDialog dialog = new DatePickerDialog(context, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        long currentTime = System.currentTimeMillis();
        AppUtils.setMaxDateCompat(dialog.getDatePicker(), currentTime);
        dialog.show();
    }

    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.showMessage(2, getString(StringRes.bid_empty));
        placeholderView.setVisibility(View.GONE);
    }

    private void showEmptyHint() {
        columnView.setVisibility(View.GONE);
        emptyView.showMessage(3, null);
        placeholderView.setVisibility(View.GONE);
    }

    private void showPlaceholder() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /**
     * The prompt's action button opens the login page; loadBids shows this instead of requesting
     * when there is no user.
     */
    private void showLoginPrompt() {
        columnView.setVisibility(View.GONE);
        emptyView.showMessageWithAction(1, getString(StringRes.bid_login_tips),
                getString(StringRes.bid_login_action), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppRouter.openLogin(getContext());
                    }
                });
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * 读取个股价格数据
     */
    private void loadPrices(boolean all) {
        // Any earlier price request is cancelled first, so at most one id-0 request runs at a
        // time, even when this call then returns early.
        cancelPriceRequest();
        // While scrolling, nothing is requested; the scroll listener calls loadPrices(false) when
        // the list goes idle.
        if (scrolling || bidList.isEmpty()) {
            return;
        }

        List<StockQuote> stocks = collectBids(all);
        if (stocks.isEmpty()) {
            return;
        }

        // One query carries every market and code pair collected above.
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (StockBase item : stocks) {
            params.addField(item.market, item.code);
        }

        pushSubscriber.requestStockHq(0, params, new DataCallback(){

            @Override
            public void onData(MarketDataSet dataSet) {
                // Late responses after a pause are ignored, so views are not touched while the
                // fragment is not resumed.
                if (!isResumedState()) {
                    return;
                }

                // A failed response leaves the cache and the table as they were.
                if (dataSet.isSuccessful()) {
                    List<StockData> data = dataSet.getStockList();
                    if (data != null && !data.isEmpty()) {
                        for (StockData item : data) {
                            // A newer quote for the same key replaces the old one; refreshData
                            // then rebinds the rows so the cache-backed columns show it.
                            stockCache.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                        }
                        columnView.refreshData();
                    }

                    // After a full load, only the rows visible right now are passed on to
                    // updateCodes, not the whole list.
                    if (all) {
                        List<StockQuote> list = collectBids(false);
                        if (list != null && !list.isEmpty()) {
                            List<Integer> listType = new ArrayList<>();
                            List<String> listCode = new ArrayList<>();
                            for (StockQuote item : list) {
                                listType.add(item.market);
                                listCode.add(item.code);
                            }
                            // Markets and codes go in as two parallel lists, with the market at
                            // each index belonging to the code at the same index.
                            pushSubscriber.updateCodes(0, listType, listCode);
                        }
                    }
                }
            }
        });
    }

    private void loadBids() {
        // Without a user the login prompt is shown and no request is made.
        if (UserManager.getUser(getContext()) == null) {
            showLoginPrompt();
            return;
        }

        QueryParams params = new QueryParams();
        // The selected date goes through setLimit and the field ids through setIds; selectedDate
        // stays 0 until the user picks a day.
        params.setLimit(selectedDate);
        params.setIds(requestFields);

        quoteLoader.requestType17(0, params, new QuoteCallback() {

            @Override
            public void onResponse(QuoteResponse result) {
                // Responses that arrive after a pause are dropped.
                if (!isResumedState()) {
                    return;
                }
                // Only the first page rebuilds the list; any other page just shows the empty hint
                // when no rows have loaded yet.
                if (result.isFirstPage()) {
                    // getTotal() is read here as a yyyyMMdd date and shown in the date label.
                    updateDate(result.getTotal());

                    // The pending price request was built for the old rows, so it is stopped
                    // before bidList is replaced.
                    cancelPriceRequest();

                    List<StockQuote> list = result.getRisingStocks();
                    bidList.clear();
                    if (list != null && !list.isEmpty()) {
                        bidList.addAll(list);
                    }
                    if (bidList.isEmpty()) {
                        // An empty list shows the failure message when isMode() is true and the
                        // plain empty message otherwise.
                        if (result.isMode()) {
                            showLoadFailed();
                        } else {
                            showEmpty();
                        }
                    } else {
                        showList();
                    }

                    // The tips view's shouldShow reads bidList, so its state is refreshed after
                    // the list has changed.
                    tipsView.refreshState(getContext());
                    // Called even for an empty list, so the table is cleared; loadPrices then
                    // returns without a request.
                    refreshList();
                } else if (bidList.isEmpty()) {
                    showEmptyHint();
                }
            }
        });
    }

    private void loadNotices() {
        QueryParams params = new QueryParams();
        params.setSingleId(16);
        params.setSortOrder(1);

        noticeLoader.requestType22(0, params, new QuoteCallback() {

            @Override
            public void onResponse(QuoteResponse result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isFirstPage()) {
                    // Flipping is stopped before the items are swapped and restarted only for two
                    // or more notices, so zero or one notice stays still.
                    noticeFlipper.stopFlipping();

                    List<StockQuote> list = result.getPinnedStocks();
                    noticeAdapter.setItems(list);
                    if (list != null && list.size() > 1) {
                        noticeFlipper.startFlipping();
                    }
                }
            }
        });
    }

    /**
     * Each cancel method stops request id 0 on its own loader and leaves the other two running.
     */
    private void cancelPriceRequest() {
        pushSubscriber.cancel(0);
    }

    private void cancelBidRequest() {
        quoteLoader.cancelRequest(0);
    }

    private void cancelNoticeRequest() {
        noticeLoader.cancelRequest(0);
    }

    /**
     * The label and calendar change only when the date differs and converts to a non-zero time; a
     * value that yyyyMMddToMillis returns as 0 keeps the previous date.
     */
    private void updateDate(int date) {
        if (serverDate != date) {
            long time = AppUtils.yyyyMMddToMillis(date);
            if (time != 0) {
                serverDate = date;
                calendar.setTimeInMillis(time);
                dateText.setText(DateFormats.DATE_FORMAT.format(time));
            }
        }
    }

    @Override
    public void onPageShow() {
        // Both page show and page refresh cancel the bid and price requests, then reload the list;
        // the notices are not reloaded here.
        if (isResumedState()) {
            cancelBidRequest();
            cancelPriceRequest();
            loadBids();
        }
    }

    @Override
    public void onPageRefresh() {
        if (isResumedState()) {
            cancelBidRequest();
            cancelPriceRequest();
            loadBids();
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        if (isResumedState()) {
            tipsView.refreshState(getContext());
        }
    }

    @Override
    public void onPauseHook() {
        // Cancels all three request kinds, so no callback runs its work while paused.
        cancelNoticeRequest();
        cancelBidRequest();
        cancelPriceRequest();
    }

    @Override
    public void onItemClick(View view, List<StockQuote> data, int position) {
        // The row click goes ahead only when tipsView.checkAndHandle accepts it; every row in data
        // is handed to the stock list, which opens at the tapped position.
        if (tipsView.checkAndHandle(view)) {
            if (data != null && !data.isEmpty()) {
                ArrayList<StockData> pages = new ArrayList<>();
                for (StockQuote item : data) {
                    pages.add(new StockData(item.market, item.code));
                }
                MarketIntents.startStockList(getContext(), pages, position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Context ctx = getContext();
        int i = v.getId();
        // Dispatches by view id: the date label opens the picker, the article view opens a fixed
        // address through the scheme handler, and the record view opens the auction record page
        // with "chance".
        if (i == IdRes.bid_date) {
            showDatePicker(ctx);
        } else if (i == IdRes.bid_article) {
            SchemeUrlHandler.openUrl(ctx, "https://news.example/column/detail?articleid=4412");
        } else if (i == IdRes.bid_record) {
            AppRouter.openAuctionRecord(ctx, "chance");
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Picking the date already on display, as held in calendar, does nothing.
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
            return;
        }

        // The new Calendar keeps the current time of day, and only the date key derived from it is
        // compared with selectedDate.
        Calendar newDate = Calendar.getInstance();
        newDate.set(Calendar.YEAR, year);
        newDate.set(Calendar.MONTH, month);
        newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        int date = AppUtils.timeMillisToDateKey(newDate.getTimeInMillis());
        if (selectedDate != date) {
            selectedDate = date;

            // Old rows and requests are cleared and the placeholder shown before reloading, so the
            // previous day's rows never appear under the new date.
            cancelBidRequest();
            cancelPriceRequest();
            bidList.clear();
            columnView.setData(null);
            listView.scrollToPosition(0);
            showPlaceholder();
            loadBids();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.bid_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.bid_page_title);
    }

    @Override
    public void initView(View rootView) {
        Context ctx = getContext();
        Resources res = getResources();

        // Only quoteLoader gets the extra true argument; all three requesters are built once here
        // and reused by every load.
        quoteLoader = new QuoteRequestManager(ctx, 15000, true);
        noticeLoader = new QuoteRequestManager(ctx, 15000);
        pushSubscriber = new MarketRequester(ctx);

        // bid_date is both a click target and the label that updateDate writes into.
        rootView.findViewById(IdRes.bid_date).setOnClickListener(BidListFragment.this);
        rootView.findViewById(IdRes.bid_article).setOnClickListener(BidListFragment.this);

        // 选中日期
        dateText = rootView.findViewById(IdRes.bid_date);

        UPNoPrivilegeShareView shareView = rootView.findViewById(IdRes.no_privilege_share);
        // The share view is registered as a lifecycle observer so it follows this fragment's
        // lifecycle.
        getLifecycle().addObserver(shareView);

        noticeFlipper = rootView.findViewById(IdRes.bid_notice_flipper);
        // The flip animation is sized by the notice item height, so each flip moves one item.
        AppUtils.animateFlipperUp(noticeFlipper, res.getDimensionPixelSize(DimenRes.notice_item_height), 300L);
        noticeAdapter = new QuoteInfoAdapter(ctx);
        noticeFlipper.setAdapter(noticeAdapter);

        rootView.findViewById(IdRes.bid_record).setOnClickListener(BidListFragment.this);

        // 提示控件
        tipsView = rootView.findViewById(IdRes.bid_tips);
        // shouldShow reads bidList, which is why loadBids refreshes the tips state after replacing
        // it.
        tipsView.setSubscribeInfo(getPageNameFor(ctx), new UPTipsView.TipsCallback() {

            @Override
            public boolean canAccess(Context ctx) {
                return AppPackages.isAllInstalled(ctx, 11);
            }

            @Override
            public boolean shouldShow() {
                return !bidList.isEmpty();
            }

            @Override
            public void onDenied(Context ctx) {
                AppRouter.openCustomPage(ctx, 11, AppRouter.buildSecondTqlqUrl("2"));
            }

            @Override
            public String[] getSubscribeTypes() {
                // canAccess, onDenied and this method all pass the same package group to
                // AppPackages and AppRouter.
                return AppPackages.getPackages(getContext(), 11);
            }
        });

        // 数据列表
        columnView = rootView.findViewById(IdRes.bid_column_view);
        emptyView = rootView.findViewById(IdRes.bid_empty_view);
        placeholderView = rootView.findViewById(IdRes.bid_placeholder);
        emptyView.setFootText(StringRes.bid_foot_tips);

        // The RecyclerView comes from the column view; the cast assumes it uses a
        // LinearLayoutManager, which collectBids needs for its visible positions.
        listView = columnView.getListView();
        listView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) listView.getLayoutManager();

        // The default sort is the label column with order 2; because compareByColumn negates any
        // order other than 1, this reverses the order compareLong gives.
        adapter = new BidAdapter();
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(ctx));
        adapter.setSortColumn(COLUMN_ID_LABEL);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {

            @Override
            public void onSortChanged() {
                // A sort change re-sorts bidList, rebinds the table and requests prices again
                // after layout.
                refreshList();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(BidListFragment.this);
        columnView.setHeaderFixed(false);

        // The footer repeats the tips text that is also set on the empty view.
        TextView footerView = (TextView) LayoutInflater.from(ctx).inflate(LayoutRes.bid_footer, null);
        footerView.setText(StringRes.bid_foot_tips);
        columnView.setFooterView(footerView);
    }

    @Override
    public void loadData(int step) {
        // Step 1 refreshes the tips and rows and starts the notice and bid loads; step 2 cancels
        // and restarts them; any other step does nothing.
        if (step == 1) {
            tipsView.refreshState(getContext());

            columnView.refreshData();

            loadNotices();
            loadBids();

            TeachStatManager.trackEnd("hqjjjh");
        } else if (step == 2) {
            cancelNoticeRequest();
            loadNotices();

            cancelBidRequest();
            cancelPriceRequest();
            loadBids();
        }
    }

    /**
     * columnIds[0] is the fixed left column; every loop over the scrolling right-hand columns
     * starts at index 1, so header cells and row cells line up in the same order.
     */
    private class BidAdapter extends SortableColumnAdapter<StockQuote> implements View.OnClickListener {

        /** 全部列ID */
        private int[] columnIds = new int[]{COLUMN_ID_CODE, COLUMN_ID_LABEL, COLUMN_ID_RATIO, COLUMN_ID_SPEED,
                COLUMN_ID_REPLACE_RATE, COLUMN_ID_KOU_BAN, COLUMN_ID_GRAB_SCORE, COLUMN_ID_SEAL_WILL, COLUMN_ID_OPEN_INC,
                COLUMN_ID_MARKET_VALUE, COLUMN_ID_NAME};

        /**
         * An unknown column id gives an empty title.
         */
        private String getColumnTitle(Context context, int columnId) {
            if (columnId == COLUMN_ID_CODE) {
                return context.getString(StringRes.column_code);
            } else if (columnId == COLUMN_ID_LABEL) {
                return context.getString(StringRes.column_label);
            } else if (columnId == COLUMN_ID_RATIO) {
                return context.getString(StringRes.column_ratio);
            } else if (columnId == COLUMN_ID_SPEED) {
                return context.getString(StringRes.column_speed);
            } else if (columnId == COLUMN_ID_REPLACE_RATE) {
                return context.getString(StringRes.column_replace_rate);
            } else if (columnId == COLUMN_ID_KOU_BAN) {
                return context.getString(StringRes.column_kou_ban);
            } else if (columnId == COLUMN_ID_GRAB_SCORE) {
                return context.getString(StringRes.column_grab_score);
            } else if (columnId == COLUMN_ID_SEAL_WILL) {
                return context.getString(StringRes.column_seal_will);
            } else if (columnId == COLUMN_ID_OPEN_INC) {
                return context.getString(StringRes.column_open_inc);
            } else if (columnId == COLUMN_ID_MARKET_VALUE) {
                return context.getString(StringRes.column_market_value);
            } else if (columnId == COLUMN_ID_NAME) {
                return context.getString(StringRes.column_name);
            }
            return "";
        }

        @Override
        public float getColumnWeight(int column) {
            if (column == COLUMN_ID_CODE) {
                // 固定列占比
                return 0.35f;
            } else if (column == COLUMN_ID_LABEL) {
                return 0.3f;
            } else if (column == COLUMN_ID_RATIO) {
                return 0.3f;
            } else if (column == COLUMN_ID_OPEN_INC) {
                return 0.3f;
            } else if (column == COLUMN_ID_REPLACE_RATE) {
                return 0.3f;
            } else if (column == COLUMN_ID_KOU_BAN) {
                return 0.3f;
            } else if (column == COLUMN_ID_GRAB_SCORE) {
                return 0.3f;
            } else if (column == COLUMN_ID_SEAL_WILL) {
                return 0.3f;
            } else if (column == COLUMN_ID_SPEED) {
                return 0.3f;
            } else if (column == COLUMN_ID_MARKET_VALUE) {
                return 0.3f;
            } else if (column == COLUMN_ID_NAME) {
                return 0.35f;
            }
            return 0.3f;
        }

        @Override
        public int compareByColumn(StockQuote lhs, StockQuote rhs, int column) {
            int result = 0;
            if (column == COLUMN_ID_LABEL) {
                result = AppUtils.compareLong(LabelHelper.normalizeCode(lhs.offset),
                        LabelHelper.normalizeCode(rhs.offset));
            } else if (column == COLUMN_ID_RATIO) {
                result = AppUtils.compareWithEpsilon(lhs.ratioA, rhs.ratioA);
            } else if (column == COLUMN_ID_REPLACE_RATE) {
                StockData data1 = stockCache.get(UPMarketDataCache.quoteKey(lhs.market, lhs.code));
                StockData data2 = stockCache.get(UPMarketDataCache.quoteKey(rhs.market, rhs.code));
                result = AppUtils.compareWithEpsilon(
                        data1 == null ? getSortOrder() == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE : data1.changeRatio,
                        data2 == null ? getSortOrder() == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE : data2.changeRatio);
            } else if (column == COLUMN_ID_KOU_BAN) {
                result = AppUtils.compareWithEpsilon(lhs.scoreB, rhs.scoreB);
            } else if (column == COLUMN_ID_GRAB_SCORE) {
                result = AppUtils.compareWithEpsilon(lhs.scoreA, rhs.scoreA);
            } else if (column == COLUMN_ID_SEAL_WILL) {
                result = AppUtils.compareWithEpsilon(lhs.sealWill, rhs.sealWill);
            } else if (column == COLUMN_ID_SPEED) {
                result = AppUtils.compareWithEpsilon(lhs.speed, rhs.speed);
            } else if (column == COLUMN_ID_OPEN_INC) {
                result = AppUtils.compareWithEpsilon(lhs.openPrice, rhs.openPrice);
            } else if (column == COLUMN_ID_MARKET_VALUE) {
                StockData data1 = stockCache.get(UPMarketDataCache.quoteKey(lhs.market, lhs.code));
                StockData data2 = stockCache.get(UPMarketDataCache.quoteKey(rhs.market, rhs.code));
                result = AppUtils.compareWithEpsilon(
                        data1 == null ? getSortOrder() == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE : data1.marketValue,
                        data2 == null ? getSortOrder() == 1 ? Integer.MAX_VALUE : Integer.MIN_VALUE : data2.marketValue);
            }

            // Order 1 keeps the comparison as it is, and any other value reverses it; refreshList
            // never sorts with order 0.
            if (getSortOrder() != 1) {
                result = -result;
            }
            return result;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View view;
            TextView textView;
            if (!AppPackages.isAllInstalled(context, 11)) {
                view = LayoutInflater.from(context).inflate(LayoutRes.fixed_header_locked, parent, false);
                textView = view.findViewById(IdRes.stock_name);
            } else {
                view = LayoutInflater.from(context).inflate(LayoutRes.fixed_header, parent, false);
                textView = (TextView) view;
            }
            textView.setText(getColumnTitle(context, columnIds[0]));
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            // The left cell of each row uses the same width parameters as the fixed header column.
            View view = LayoutInflater.from(context).inflate(LayoutRes.fixed_item, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int column = columnIds[i];
                TextView textView;
                if (column == COLUMN_ID_NAME) {
                    textView = (TextView) inflater.inflate(LayoutRes.header_text, null);
                } else {
                    textView = (TextView) inflater.inflate(LayoutRes.header_sort_text, null);
                }
                textView.setText(getColumnTitle(context, column));

                layout.addView(textView, getColumnLayoutParams(column));

                if (column != COLUMN_ID_NAME) {
                    bindHeader(textView, column);
                }
            }
            updateHeaderIcons();
            return layout;
        }

        @Override
        public void onBindItemView(View itemView, StockQuote item, int dataIndex) {
            Context context = itemView.getContext();
            UPAutoSizeTextView priceText = itemView.findViewById(IdRes.stock_name);
            TextView rateText = itemView.findViewById(IdRes.stock_code);

            StockData stock = null;
            boolean shouldRed = false;
            boolean dateReady = tipsView.isReady(context);
            if (item != null) {
                stock = stockCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
                // A highlighted stock uses the theme's secondary colors instead of its primary
                // ones.
                shouldRed = ColorRules.isHighlighted(context, item.market, item.code);

                if (SecretConfig.liveMode) {
                    String value = AppUtils.maskSensitive(item.name);
                    priceText.setText(TextUtils.isEmpty(value) ? "--" : value);
                    rateText.setText("******");
                } else {
                    priceText.setText(TextUtils.isEmpty(item.name) ? "--" : dateReady ? item.name : "****");
                    rateText.setText(TextUtils.isEmpty(item.code) ? "--" : dateReady ? item.code : "****");
                }

                priceText.setTextColor(shouldRed ? colorTheme.getSecondaryColor(context) : colorTheme.getPrimaryColor(context));
                rateText.setTextColor(shouldRed ? colorTheme.getSemiTranslucentTextColor(context) : colorTheme.getTranslucentTextColor(context));
            } else {
                priceText.setText("--");
                rateText.setText("--");

                priceText.setTextColor(QuoteStyles.getFlatColor(context));
                rateText.setTextColor(QuoteStyles.getFlatColor(context));
            }

            // The level icon uses the first entry of the cached levels only when ready and cached;
            // otherwise level 0 is passed.
            int l2Level = 0;
            if (dateReady && stock != null) {
                int[] flags = stock.levels;
                if (flags != null && flags.length > 0) {
                    l2Level = flags[0];
                }
            }
            rateText.setCompoundDrawablesWithIntrinsicBounds(null, null, QuoteFormatter.getLevelIcon(context, l2Level), null);
        }

        @Override
        public void onBindItemExtra(View itemView, StockQuote item, int dataIndex) {
            Context context = itemView.getContext();

            for (int i = 1; i < columnIds.length; i++) {
                int column = columnIds[i];
                View itemLayout = itemView.findViewWithTag(column);
                UPAutoSizeTextView textView = itemLayout.findViewById(IdRes.column_text);

                String text = "-";
                int textColor = QuoteStyles.getFlatColor(context);
                if (column == COLUMN_ID_LABEL) {
                    TextView labelText = itemLayout.findViewById(IdRes.column_label_text);
                    if (labelText != null) {
                        if (item == null) {
                            labelText.setText("-");
                            labelText.setTextColor(QuoteStyles.getFlatColor(context));
                            labelText.setBackgroundResource(0);
                        } else {
                            labelText.setText(LabelHelper.getCategoryName(context, item.offset));
                            // Label text uses one fixed color for night mode and another for day.
                            labelText.setTextColor(AppConfig2.isNightMode(context) ? 0xFFE3E3E3 : 0xFF111111);
                            labelText.setBackgroundResource(LabelHelper.getStatusDrawable(item.offset));
                        }
                    }
                } else if (column == COLUMN_ID_RATIO) {
                    if (item != null) {
                        // ratioA is divided by 100 before formatting and coloring, so 523 becomes
                        // 5.23.
                        double ratio = item.ratioA / 100d;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        textColor = QuoteStyles.getColorByValue(context, ratio);
                    }

                    TextView stopText = itemLayout.findViewById(IdRes.column_tag_text);
                    if (stopText != null) {
                        StockData stock = null;
                        if (item != null) {
                           stock = stockCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
                        }
                        // The tag text is the cached stock's extraTexts entry at key 100; it is
                        // hidden when there is no cache entry, no map or an empty value.
                        String replace = stock == null || stock.extraTexts == null ? null : stock.extraTexts.get(100);
                        if (TextUtils.isEmpty(replace)) {
                            stopText.setVisibility(View.GONE);
                        } else {
                            stopText.setText(replace);
                            stopText.setTextColor(colorTheme.getAccentColor(context));
                            stopText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (column == COLUMN_ID_SPEED) {
                    if (item != null) {
                        double value = item.speed;
                        // Speed is shown only when it is finite and not zero, and otherwise stays
                        // "-".
                        if (!Double.isInfinite(value) && !Double.isNaN(value) && !AppUtils.isZero(value)) {
                            text = NumberFormatter.formatAmount(value);
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (column == COLUMN_ID_REPLACE_RATE) {
                    StockData stock = item == null ? null : stockCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
                    if (stock != null) {
                        // This column is drawn only from cached quotes; it shows changeRatio and
                        // is colored by change.
                        text = QuoteFormatter.formatChangeRate(stock.changeRatio, stock.change);
                        textColor = QuoteStyles.getColorByValue(context, stock.change);
                    }
                } else if (column == COLUMN_ID_KOU_BAN) {
                    if (item != null) {
                        double value = item.scoreB;
                        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                            text = NumberFormatter.formatDecimal(value, false);
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (column == COLUMN_ID_GRAB_SCORE) {
                    if (item != null) {
                        // The suffix is added only when the formatter returns non-empty text.
                        text = NumberFormatter.formatAmount(item.scoreA);
                        if (!TextUtils.isEmpty(text)) {
                            text += "手";
                        }
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (column == COLUMN_ID_SEAL_WILL) {
                    if (item != null) {
                        text = NumberFormatter.formatAmount(item.sealWill);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (column == COLUMN_ID_OPEN_INC) {
                    if (item != null) {
                        double value = item.openPrice;
                        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                            text = NumberFormatter.formatDecimal(value, false);
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (column == COLUMN_ID_MARKET_VALUE) {
                    StockData data = item == null ? null : stockCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
                    if (data != null) {
                        text = NumberFormatter.formatAmount(data.marketValue);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (column == COLUMN_ID_NAME) {
                    // The link text carries a StockData tag for BidAdapter.onClick; with no lead
                    // block name the tag is cleared, so a tap does nothing.
                    TextView nameText = itemLayout.findViewById(IdRes.column_link_text);
                    if (nameText != null) {
                        String value = item == null || item.leadBlock == null ? null : item.leadBlock.name;
                        if (TextUtils.isEmpty(value)) {
                            nameText.setTag(null);
                            nameText.setText("--");
                        } else {
                            nameText.setTag(new StockData(item.market, item.code));
                            nameText.setText(value);
                        }
                    }
                }
                // Label and link cells may have no column_text view, so text and color are applied
                // only where one exists.
                if (textView != null) {
                    textView.setText(text);
                    textView.setTextColor(textColor);
                }
            }
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int column = columnIds[i];
                View itemView;
                if (column == COLUMN_ID_LABEL) {
                    itemView = inflater.inflate(LayoutRes.label_column, layout, false);
                } else if (column == COLUMN_ID_NAME) {
                    itemView = inflater.inflate(LayoutRes.link_column, layout, false);
                    itemView.findViewById(IdRes.column_link_text).setOnClickListener(BidAdapter.this);
                } else {
                    itemView = inflater.inflate(LayoutRes.text_column, layout, false);
                }
                itemView.setTag(column);
                layout.addView(itemView, getColumnLayoutParams(column));
            }
            return layout;
        }

        @Override
        public void onClick(View v) {
            // The tag is the StockData set in onBindItemExtra; a null tag, from a row with no lead
            // block name, opens nothing.
            StockData tag = (StockData) v.getTag();
            if (tag != null) {
                new HostFragment().showWithParams(getChildFragmentManager(), tag, "BidChance");
            }
        }
    }

}
