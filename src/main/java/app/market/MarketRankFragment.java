/*
 * Shows one stock's daily rank history as a scrollable chart and a sortable date table, with a
 * header describing the selected day. loadData fetches up to 50 rows and reverses them into the
 * chart. Every refresh then runs the same steps: refreshHeader reads the selected chart row,
 * filterItems copies the visible rows into items, sortAndShow sorts them and hands them to the
 * table, and showEmpty or showList picks the panel. Pulling either chart edge calls loadPage,
 * which merges another page at the head or tail. sortType, dateFilter and hideLarge are shared by
 * chart, header and table, and changing one reruns that sequence.
 */
package app.market;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.ui2.SortableColumnAdapter;
import app.market.ui2.SpinnerAdapters;
import app.res.R;
import app.res.StockColorDrawableCache;
import app.ui3.CallbackBaseActivity;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import chart4.ChartView;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.hrefresh.PullToRefreshBase;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.themerank.MarketRefreshThemeRankView;
import model2.StockData;
import dalrelio.ScrollStateLegacy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Implements the click, chart edge-refresh and switch listeners itself, so initView registers this
 * instance with each of them.
 */
public class MarketRankFragment extends CallbackBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ChartView>, CompoundButton.OnCheckedChangeListener {
    /**
     * Date key used as the request anchor and as the header date when no row is selected; 0 means
     * no date filter, so loadData asks for rows from start 0 instead.
     */
    private int dateFilter = 0;
    /**
     * Read only by initView to show or hide the filter row with the stock name, so it must be set
     * before the view is built, as newInstance does.
     */
    private boolean showEventRow = true;

    private TextView priceView;
    private TextView changeView;
    private TextView sortTitleView;
    private TextView amountView;
    private TextView valueView;
    private TextView eventView;

    private SwitchCompat filterSwitch;
    private UPFixedColumnView<StockData> fixedColumnView;
    private MarketRefreshThemeRankView themeRankView;
    private ChartView rankListView;
    private UPEmptyView emptyView;
    private View loadingView;
    private UPPullToRefreshNestedScrollLayout refreshLayout;
    private UPNestedScrollLayout scrollLayout;
    /**
     * refreshHeader rewrites driveEventText and themeId for the selected row and onClick on the
     * event line reads them; the way they are set leaves at most one of them non-empty per row.
     */
    private String driveEventText;
    private long themeId;
    /**
     * Index into the chart's data list of the row the header describes, usually the last visible
     * row (display end minus one) or a touched row. It can be out of range, e.g. -1, and getItem
     * then returns null so the header shows placeholders.
     */
    private int selectedIndex;
    private SortableColumnAdapter<StockData> columnAdapter;
    /**
     * Rows given to the table: a filtered copy of the chart rows up to the display end, rebuilt by
     * filterItems each time and then sorted in place.
     */
    private List<StockData> items = new ArrayList<>();
    private StockColorDrawableCache colorPalette = new StockColorDrawableCache();
    /**
     * Main-thread handler used only to delay refreshRunnable after chart scrolling.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Chooses which rank and value the chart, header and title use; the code handles 4, 42 and 79,
     * and any other value gives rank 0, no value and a "--" title.
     */
    private int sortType = 4;
    /**
     * When true, filterItems keeps only rows whose rank for the current sortType is 10 or lower.
     */
    private boolean hideLarge = false;
    /**
     * Set by setDate when the date changes while not resumed, so the next loadData(1) reloads even
     * though the chart already holds rows.
     */
    private boolean pendingLoad = false;

    /**
     * Same as the four-argument form with rankType 4.
     */
    public static MarketRankFragment newInstance(app.market.data.StockData data, int dateFilter, boolean showEventRow) {
        return newInstance(data, dateFilter, 4, showEventRow);
    }

    /**
     * Fields are set before any view exists, so initView and the first loadData see these values.
     */
    public static MarketRankFragment newInstance(app.market.data.StockData data, int dateFilter, int rankType, boolean showEventRow) {
        MarketRankFragment fragment = new MarketRankFragment();
        fragment.setPageStock(data);
        fragment.dateFilter = dateFilter;
        fragment.sortType = rankType;
        fragment.showEventRow = showEventRow;
        return fragment;
    }

    /**
     * Posted 500 ms after the chart's visible range changes; it reruns header, filter, sort and
     * panel choice against the new display end. A post that runs when not resumed does nothing.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isResumedState()) return;

            refreshHeader();
            filterItems();
            sortAndShow();
            if (items.isEmpty()) {
                showEmpty();
            } else {
                showList();
            }
        }
    };

    @Override
    public void onPauseHook() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_rank;
    }

    /**
     * The chart listeners and rank acquirer read sortType and selectedIndex when called, so later
     * changes to those fields apply on the next chart refresh without rewiring.
     */
    @Override
    public void initView(View root) {
        Context context = getContext();

        root.findViewById(R.id.code).setOnClickListener(this);
        root.findViewById(R.id.date).setOnClickListener(this);
        root.findViewById(R.id.hide_large).setOnClickListener(this);

        refreshLayout = root.findViewById(R.id.refresher);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
        // Kept so getScrollView can return the nested scroll layout inside the refresher.
        scrollLayout = refreshLayout.getRefreshableView();

        View filterRow = root.findViewById(R.id.filter);
        if (showEventRow) {
            filterRow.setVisibility(View.VISIBLE);
            TextView textView = (TextView) root.findViewById(R.id.name);
            // The name goes through the sensitive-word filter; a null stock or a name that filters
            // to empty shows "--".
            String text = AppUtils.replaceSensitiveWords(context, pageStock == null ? null : pageStock.name);
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        } else {
            filterRow.setVisibility(View.GONE);
        }

        priceView = (TextView) root.findViewById(R.id.price);
        changeView = (TextView) root.findViewById(R.id.change);
        sortTitleView = (TextView) root.findViewById(R.id.change_title);
        amountView = (TextView) root.findViewById(R.id.date_value);
        valueView = (TextView) root.findViewById(R.id.value);
        eventView = (TextView) root.findViewById(R.id.event);
        eventView.setOnClickListener(this);

        UPSpinnerView spinnerView = root.findViewById(R.id.rank_type);
        // A period chosen in the spinner goes through setSortType, which ignores a repeat of the
        // current value.
        SpinnerAdapters.PeriodSpinnerAdapter adapter = new SpinnerAdapters.PeriodSpinnerAdapter(context, new SpinnerAdapters.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int sortType) {
                setSortType(sortType);
            }
        });
        // The initial selection mirrors sortType, which newInstance may have set.
        spinnerView.setSelectedValue(adapter, sortType);

        themeRankView = (MarketRefreshThemeRankView) root.findViewById(R.id.collect_theme);
        // Both chart edges can be pulled; the left pull calls onLeftRefresh and the right pull
        // onRightRefresh, each loading another page.
        themeRankView.setPullLeftEnabled(true);
        themeRankView.setPullRightEnabled(true);
        themeRankView.setOnRefreshListener(this);

        rankListView = themeRankView.getRefreshableView();
        rankListView.setTouchEventListener(new ChartView.TouchEventListener() {
            @Override
            public void onSelectionChanged(PointF point, StockData data, int index) {
                // A touch that finds no row keeps the previous selection and header.
                if (data != null) {
                    selectedIndex = index;
                    refreshHeader();
                }
            }

        });
        rankListView.setModeChangeListener(new ChartView.ModeChangeListener() {
            @Override
            public void onModeChanged(int mode) {
                // In mode 2 the header snaps back to the last visible row.
                if (mode == 2) {
                    selectedIndex = rankListView.getDisplayEndIndex() - 1;
                    refreshHeader();
                }
            }
        });
        rankListView.setDisplayChangeListener(new ScrollStateLegacy.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int startIndex, int endIndex, float units) {
                // The selection follows the range at once, but the header and table wait: removing
                // the pending runnable before posting means a burst of range changes causes a
                // single refresh 500 ms after the last one.
                selectedIndex = endIndex - 1;

                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 500);
            }
        });
        // Supplies the rank the chart draws for each row under the current sortType; with sortType
        // 42 a row with trendRank 3 yields 3, and with an unhandled sortType every row yields 0.
        rankListView.setRankValueAcquirer(new ChartView.RankValueAcquirer() {
            @Override
            public int getRankValue(StockData data) {
                if (sortType == 4) {
                    return data.changeRank;
                } else if (sortType == 42) {
                    return data.trendRank;
                } else if (sortType == 79) {
                    return data.amountRank;
                } else {
                    return 0;
                }
            }
        });

        filterSwitch = (SwitchCompat) root.findViewById(R.id.show_0_10);
        // Starts off to match hideLarge's initial false; later changes reach setHideLarge through
        // onCheckedChanged.
        filterSwitch.setChecked(false);
        filterSwitch.setOnCheckedChangeListener(this);

        fixedColumnView = (UPFixedColumnView<StockData>)root.findViewById(R.id.list);
        emptyView = (UPEmptyView)root.findViewById(R.id.empty);
        loadingView = root.findViewById(R.id.progress);

        // The adapter is attached to fixedColumnView, so this must follow the lookup above.
        setupAdapter(context);
    }

    /**
     * Scene 1 reloads only when the chart is empty or a date change is waiting, and always clears
     * that flag; scene 2 reloads whenever resumed. Other scene values do nothing.
     */
    @Override
    public void loadData(int scene) {
        if (scene == 1) {
            List<StockData> dataList = rankListView.getDataList();
            if (dataList.isEmpty()) {
                loadData();
            } else if (pendingLoad) { // 调用过setDate
                loadData();
            }
            pendingLoad = false;
        } else if (scene == 2) {
            if (isResumedState()) {
                loadData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        int id = view.getId();
        if (id == R.id.code) {
            if (pageStock != null) {
                AppRouter.openStock(context, pageStock.market, pageStock.code);
            }
        } else if (id == R.id.date) {
            // The picker opens on the selected row's date, else on dateFilter, else on today's
            // date key.
            StockData item = getItem(selectedIndex);
            if (item != null) {
                showDatePicker(context, item.date);
            } else if (dateFilter != 0) {
                showDatePicker(context, dateFilter);
            } else {
                showDatePicker(context, AppUtils.currentDateKey());
            }
        } else if (id == R.id.event) {
            // A drive-event text opens a dialog titled with the stock name; otherwise a stored
            // theme id opens the clue page, and with neither the tap does nothing.
            if (!TextUtils.isEmpty(driveEventText) && pageStock != null) {
                showEventDialog(context, pageStock.name + "-驱动事件", driveEventText);
            } else if (themeId != 0) {
                AppRouter.openClueInfo(context, themeId, null, 1);
            }
        } else if (id == R.id.hide_large) {
            // Tapping the label toggles the switch, so the change reaches setHideLarge through
            // onCheckedChanged rather than directly.
            filterSwitch.setChecked(!filterSwitch.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == filterSwitch) {
            setHideLarge(isChecked);
        }
    }

    /**
     * Loads 50 more rows anchored at the first chart row's date, or at 0 when the chart is empty;
     * the positive end makes loadPage put them at the head.
     */
    @Override
    public void onLeftRefresh(PullToRefreshBase<ChartView> refreshView) {
        List<StockData> dataList = rankListView.getDataList();
        int rank = dataList == null || dataList.isEmpty() ? 0 : dataList.get(0).date;
        loadPage(rank, 50);
    }

    /**
     * Anchors at the last chart row's date; the negative end makes loadPage append the rows
     * instead of prepending.
     */
    @Override
    public void onRightRefresh(PullToRefreshBase<ChartView> refreshView) {
        List<StockData> dataList = rankListView.getDataList();
        int rank = dataList == null || dataList.isEmpty() ? 0 : dataList.get(dataList.size() - 1).date;
        loadPage(rank, -50);
    }

    public UPNestedScrollLayout getScrollView() {
        return scrollLayout;
    }

    /**
     * Fills the header for the row at selectedIndex; with no such row it shows placeholders, using
     * dateFilter for the date when one is set. The sort title at the end is set in both cases.
     */
    private void refreshHeader() {
        StockData item = getItem(selectedIndex);
        if (item == null) {
            priceView.setText("--");
            changeView.setText("--");
            if (dateFilter != 0) {
                amountView.setText(AppUtils.formatDateFull(dateFilter));
            } else {
                amountView.setText("--");
            }
            valueView.setText("--");

            eventView.setVisibility(View.GONE);
        } else {
            Context context = getContext();
            List<StockData> dataList = rankListView.getDataList();
            int start = selectedIndex;
            int startCount = 0;
            int count = 0;
            // Checks the selected row and up to nine before it, counting non-null rows and those
            // ranked 10 or better for the current sortType. For selectedIndex 4 it visits indices
            // 4 down to 0, so count is 5 before the floor below.
            while (start >= Math.max(selectedIndex - 9, 0)) {
                StockData data = dataList.get(start);
                if (data != null) {
                    count += 1;
                    if (sortType == 4) {
                        if (data.changeRank <= 10) {
                            startCount += 1;
                        }
                    } else if (sortType == 42) {
                        if (data.trendRank <= 10) {
                            startCount += 1;
                        }
                    } else if (sortType == 79) {
                        if (data.amountRank <= 10) {
                            startCount += 1;
                        }
                    }
                }
                start -= 1;
            }
            // The shown row count is never below 10, even when fewer rows were checked.
            if (count < 10) {
                count = 10;
            }
            // The string gets the row count first and the top-ten count second.
            priceView.setText(getString(R.string.rank_recent_count, count, startCount));

            int valueColor = QuoteStyles.getFlatColor(context);
            String value = null;
            // Change ratio takes its color from QuoteStyles by its value, the other two use the
            // primary text color, and an unhandled sortType leaves value null so "--" shows in the
            // flat color.
            if (sortType == 4) {
                value = QuoteFormatter.formatChangeRate(item.changeRatio, item.changeRatio);
                valueColor = QuoteStyles.getColorByValue(context, item.changeRatio);
            } else if (sortType == 42) {
                value = String.valueOf(item.trendValue);
                valueColor = colorPalette.getPrimaryTextColorValue(context);
            } else if (sortType == 79) {
                // The rise ratio (0 to 1), as the theme wheel shows it.
                value = NumberFormatter.formatPercent(item.amount);
                valueColor = colorPalette.getPrimaryTextColorValue(context);
            }
            changeView.setText(TextUtils.isEmpty(value) ? "--" : value);
            changeView.setTextColor(valueColor);

            amountView.setText(AppUtils.formatDateFull(item.date));
            if (sortType == 4) {
                valueView.setText(String.valueOf(item.changeRank));
            } else if (sortType == 42) {
                valueView.setText(String.valueOf(item.trendRank));
            } else if (sortType == 79) {
                valueView.setText(String.valueOf(item.amountRank));
            }

            // Both are reset first so a click on a row without an event never reuses the previous
            // row's data. A drive event wins over a clue, and a clue is used only when the first
            // range has a non-empty title.
            driveEventText = null;
            themeId = 0;
            String text = item.driveContent; // 驱动事件
            if (!TextUtils.isEmpty(text)) {
                driveEventText = text;
                text = "驱动事件:" + text;
            } else if (item.ranges != null && !item.ranges.isEmpty()) {
                StockData.Range range = item.ranges.get(0);
                if (!TextUtils.isEmpty(range.title)) {
                    themeId = range.id;
                    text = "投资线索:" + range.title;
                }
            }
            // The prefixed text passes through the sensitive-word filter before display.
            if (TextUtils.isEmpty(text)) {
                eventView.setVisibility(View.GONE);
            } else {
                text = AppUtils.replaceSensitiveWords(context, text);
                eventView.setText(text);
                eventView.setVisibility(View.VISIBLE);
            }
        }

        // The title follows sortType whether or not a row is selected.
        int titleTextRes = 0;
        if (sortType == 4) {
            titleTextRes = R.string.rank_title_change;
        } else if (sortType == 42) {
            titleTextRes = R.string.column_trend;
        } else if (sortType == 79) {
            titleTextRes = R.string.column_amount;
        }
        sortTitleView.setText(titleTextRes == 0 ? "--" : getString(titleTextRes));
    }

    /**
     * Rebuilds items from chart rows at display end minus one down to 0, skipping nulls and, with
     * hideLarge on, rows ranked above 10. With 30 rows and display end 20, indices 19 to 0 are
     * visited, highest index first. A display end of 0 or past the list size, or an unhandled
     * sortType, leaves items empty.
     */
    private void filterItems() {
        items.clear();
        List<StockData> dataList = rankListView.getDataList();
        if (!dataList.isEmpty()) {
            int start = rankListView.getDisplayEndIndex();
            if (start > 0 && start <= dataList.size()) {
                start -= 1;
                while (start >= 0) {
                    StockData data = dataList.get(start);
                    if (data != null) {
                        if (sortType == 4) {
                            if (!hideLarge || data.changeRank <= 10) {
                                items.add(data);
                            }
                        } else if (sortType == 42) {
                            if (!hideLarge || data.trendRank <= 10) {
                                items.add(data);
                            }
                        } else if (sortType == 79) {
                            if (!hideLarge || data.amountRank <= 10) {
                                items.add(data);
                            }
                        }
                    }
                    start -= 1;
                }
            }
        }
    }

    /**
     * Bounds-checked access that returns null for negative or too-large indices.
     */
    private StockData getItem(int index) {
        List<StockData> dataList = rankListView.getDataList();
        if (index >= 0 && index < dataList.size()) {
            return dataList.get(index);
        }
        return null;
    }

    /** 加载数据 */
    private void loadData() {
        // Without a page stock nothing is requested and the views keep their state.
        if (pageStock == null) return;

        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        // With a date filter the request is anchored at that date with end 50, the same anchor
        // form loadPage uses; without one it asks for start 0 to end 50.
        if (dateFilter != 0) {
            params.setSingleId(1);
            params.setRank(dateFilter);
            params.setEnd(50);
        } else {
            params.setSingleId(0);
            params.setStart(0);
            params.setEnd(50);
        }
        params.setSorted(false);
        params.setSize(1);

        MarketApi.requestTsRankInfo(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Results arriving when not resumed are dropped.
                if (!isResumedState()) return;

                if (dataSet.isSuccess()) {
                    List<StockData> dataList = dataSet.getThemeRankList();
                    if (dataList != null && !dataList.isEmpty()) {
                        // The returned order is reversed before it reaches the chart; loadPage
                        // reverses head pages the same way so prepended rows keep this order.
                        Collections.reverse(dataList);
                    }
                    rankListView.setData(dataList);

                    // After new data the selection resets to the last visible row.
                    selectedIndex = rankListView.getDisplayEndIndex() - 1;

                    refreshHeader();
                    filterItems();
                    sortAndShow();
                    if (items.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                    }
                } else if (items.isEmpty()) {
                    showNetworkError();
                }

                // Ends the refresher's pull indicator on success and failure alike.
                refreshLayout.onRefreshComplete();
            }
        });
    }

    /** 加载分页 */
    private void loadPage(int rank, int end) {
        // rank is the anchor date and end the signed page size; a positive end means the rows go
        // before the current first row.
        if (pageStock == null) return;

        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setSingleId(1);
        params.setRank(rank);
        params.setEnd(end);
        params.setSorted(false);
        params.setSize(1);

        MarketApi.requestTsRankInfo(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) return;

                if (dataSet.isSuccess()) {
                    // Positive end inserts at the head; zero or negative appends at the tail.
                    boolean insertToHead = end > 0;

                    List<StockData> dataList = dataSet.getThemeRankList();
                    if (dataList != null && !dataList.isEmpty()) {
                        // The first returned row is removed before merging; head pages are then
                        // reversed to match the order loadData gives the chart, while tail pages
                        // keep the returned order.
                        dataList.remove(0);
                        if (insertToHead) {
                            Collections.reverse(dataList);
                        }
                    }
                    rankListView.addData(dataList, insertToHead);

                    // As after a full load, the selection goes to the last visible row.
                    selectedIndex = rankListView.getDisplayEndIndex() - 1;

                    refreshHeader();
                    filterItems();
                    sortAndShow();
                    if (items.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                    }
                } else if (items.isEmpty()) {
                    showNetworkError();
                }
                // Both edge indicators are finished, whichever side started the load.
                themeRankView.finishLeftRefresh();
                themeRankView.finishRightRefresh();
            }
        });
    }

    /** 显示日期选择器 */
    private void showDatePicker(Context context, int initDate) {
        // initDate is converted to milliseconds for the picker, and the chosen day is converted
        // back to a date key before setDate.
        DatePickerHelper pickerHelper = new DatePickerHelper(context, AppUtils.yyyyMMddToMillis(initDate));
        pickerHelper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, Calendar calendar) {
                int selectedDate = AppUtils.timeMillisToDateKey(calendar.getTimeInMillis());
                setDate(selectedDate);
            }
        });
        pickerHelper.show();
    }

    /** 显示列表 */
    private void showList() {
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /** 显示空内容 */
    private void showEmpty() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /** 显示网络异常 */
    private void showNetworkError() {
        fixedColumnView.setVisibility(View.GONE);
        // The retry action shows the loading panel and reruns loadData with the current
        // dateFilter.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.empty_network_hint), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
                loadData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /** 显示加载中 */
    private void showContent() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /** 驱动事件对话框 */
    private void showEventDialog(Context context, String title, String message) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeTextRes(R.string.dialog_negative_button);
        dialog.showOnce(getChildFragmentManager());
    }

    /** 设置排序类型 */
    private void setSortType(int sortType) {
        // A repeat of the current value does nothing. When not resumed the value is only stored,
        // and header, chart and table pick it up on their next refresh.
        if (this.sortType != sortType) {
            this.sortType = sortType;
            if (!isResumedState()) return;

            refreshHeader();
            // The chart redraws so its rank acquirer reads the new sortType.
            rankListView.refresh();
            filterItems();
            sortAndShow();
            if (items.isEmpty()) {
                showEmpty();
            } else {
                showList();
            }
        }
    }

    /** 设置日期 */
    private void setDate(int date) {
        // An unchanged date does nothing; a change while resumed reloads now, otherwise
        // pendingLoad defers the reload to loadData(1).
        if (dateFilter != date) {
            dateFilter = date;
            if (isResumedState()) {
                loadData();
            } else {
                pendingLoad = true;
            }
        }
    }

    /** 设置隐藏大额 */
    private void setHideLarge(boolean hideLarge) {
        // Unlike setSortType this runs whether or not the fragment is resumed, and it refilters
        // the chart's current rows without a new request.
        if (this.hideLarge != hideLarge) {
            this.hideLarge = hideLarge;
            filterItems();
            sortAndShow();
            if (items.isEmpty()) {
                showEmpty();
            } else {
                showList();
            }
        }
    }

    /**
     * The first id in columnIds is the fixed date column on the left, and the rest, in order, are
     * the scrolling value columns. Each id selects its header text, weight, comparison and bound
     * field through the if-chains below, so a new column needs an entry in each of them.
     */
    private class RankColumnAdapter extends SortableColumnAdapter<StockData> {
        private int[] columnIds = { 86, 4, 87, 4001, 4009, 4004, 4010 };

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            TextView view = (TextView)inflater.inflate(R.layout.view_list_cell_text, parent, false);
            // The header cell of the fixed column takes the date column's text and width.
            view.setText(getHeaderText(context, columnIds[0]));
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public void onBindItemView(View view, StockData data, int columnId) {
            UPAutoSizeTextView textView = (UPAutoSizeTextView)view.findViewById(R.id.stock_code_iv);
            String value;
            // A null row or a zero date shows "--".
            if (data == null || data.date == 0) {
                value = "--";
            } else {
                value = AppUtils.formatDateSlash(data.date);
            }
            textView.setText(value);
        }

        @Override
        public void onBindItemExtra(View view, StockData data, int columnId) {
            Context context = view.getContext();
            // 第一列为固定的日期列, 从第二列开始绑定
            for (int i = 1; i < columnIds.length; i++) {
                int columnId2 = columnIds[i];

                // Each value cell is found by the column-id tag set in createRightMaskView; the
                // int is boxed to an Integer, which matches that tag by equality.
                UPAutoSizeTextView textView = (UPAutoSizeTextView)view.findViewWithTag(columnId2).findViewById(R.id.cell_value);

                // The cell keeps "-" in the flat color when the row is null or the id matches no
                // branch.
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (columnId2 == 4) {
                    if (data != null) {
                        value = QuoteFormatter.formatChangeRate(data.changeRatio, data.changeRatio);
                        color = QuoteStyles.getColorByValue(context, data.changeRatio);
                    }
                } else if (columnId2 == 87) {
                    if (data != null) {
                        value = String.valueOf(data.changeRank);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId2 == 4001) {
                    if (data != null) {
                        value = String.valueOf(data.trendValue);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId2 == 4009) {
                    if (data != null) {
                        value = String.valueOf(data.trendRank);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId2 == 4004) {
                    if (data != null) {
                        value = NumberFormatter.formatAmount(data.amount);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (columnId2 == 4010) {
                    if (data != null) {
                        value = String.valueOf(data.amountRank);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                }

                // A tagged cell without a cell_value view is skipped.
                if (textView != null) {
                    textView.setText(value);
                    textView.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.view_stock_cell, parent, false);
            View infoView = view.findViewById(R.id.info_label);
            infoView.setVisibility(View.GONE);
            // The left cell uses the date column's width so it lines up with the header cell from
            // createItemView.
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            // One header per scrolling column, in columnIds order, each passed to bindHeader;
            // updateHeaderIcons runs once after all exist.
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                TextView view = (TextView)inflater.inflate(R.layout.view_stock_header_text, null);
                view.setText(getHeaderText(context, columnId));
                maskView.addView(view, getColumnLayoutParams(columnId));
                bindHeader(view, columnId);
            }

            updateHeaderIcons();

            return maskView;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View view = inflater.inflate(R.layout.view_stock_value_cell, maskView, false);
                // The tag lets onBindItemExtra find this cell by column id; the order matches the
                // headers built in createLeftMaskView.
                view.setTag(Integer.valueOf(columnId));
                maskView.addView(view, getColumnLayoutParams(columnId));
            }

            return maskView;
        }

        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 86) {
                return 0.28f;
            } else if (columnId == 4 || columnId == 4004) {
                return 0.28f;
            } else if (columnId == 4009 || columnId == 4010) {
                return 0.3f;
            }
            return 0.24f;
        }

        @Override
        public int compareByColumn(StockData data1, StockData data2, int columnId) {
            int ret = 0;
            if (columnId == 86) {
                ret = AppUtils.compareLong(data1.date, data2.date);
            } else if (columnId == 4) {
                ret = AppUtils.compareWithEpsilon(data1.changeRatio, data2.changeRatio);
            } else if (columnId == 87) {
                ret = AppUtils.compareLong(data1.changeRank, data2.changeRank);
            } else if (columnId == 4001) {
                ret = AppUtils.compareLong(data1.trendValue, data2.trendValue);
            } else if (columnId == 4009) {
                ret = AppUtils.compareLong(data1.trendRank, data2.trendRank);
            } else if (columnId == 4004) {
                ret = AppUtils.compareWithEpsilon(data1.amount, data2.amount);
            } else if (columnId == 4010) {
                ret = AppUtils.compareLong(data1.amountRank, data2.amountRank);
            }
            if (getSortOrder() == 1) {
                return ret;
            }
            return -ret;
        }

        private String getHeaderText(Context context, int columnId) {
            if (columnId == 86) {
                return context.getString(R.string.column_date);
            } else if (columnId == 4) {
                return context.getString(R.string.column_change_ratio);
            } else if (columnId == 87) {
                return context.getString(R.string.column_change_rank);
            } else if (columnId == 4001) {
                return context.getString(R.string.column_trend);
            } else if (columnId == 4009) {
                return context.getString(R.string.column_trend_rank);
            } else if (columnId == 4004) {
                return context.getString(R.string.column_amount);
            } else if (columnId == 4010) {
                return context.getString(R.string.column_amount_rank);
            }
            return "";
        }
    }

    /**
     * Starts on the date column with order 2, which compareByColumn reverses; a sort change from
     * the header reruns sortAndShow on the current items.
     */
    private void setupAdapter(Context context) {
        columnAdapter = new RankColumnAdapter();
        columnAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        columnAdapter.setSortColumn(86);
        columnAdapter.setSortOrder(2);
        columnAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                sortAndShow();
            }
        });
        fixedColumnView.setAdapter(columnAdapter);
        fixedColumnView.setSupportExpand(false);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.rebuildLayout(false);
    }

    /** 排序显示 */
    private void sortAndShow() {
        // Order 0 skips sorting and leaves filterItems' order; otherwise items is sorted in place
        // and then handed to the table.
        if (!items.isEmpty() && columnAdapter.getSortOrder() != 0) {
            Collections.sort(items, columnAdapter);
        }
        fixedColumnView.setData(items);
    }
}
