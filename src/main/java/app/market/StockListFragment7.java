/*
 * Shows a paged, sortable stock ranking in a fixed-column table, filled by three chained requests.
 * loadPage asks slowRequester for one window of the ranked list and pads it with nulls to the
 * total count, so the table can scroll over every row. loadExtraData then asks fastRequester for
 * extended fields of the same stocks, and loadQuotes fetches their quotes after that. Answers go
 * into two SparseArray caches keyed by UPMarketDataCache.quoteKey, which ColumnAdapter reads while
 * binding rows. Scrolling cancels both requesters and reloads the visible window once idle; sort
 * changes, refreshes, retries and filter toggles cancel and reload too.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPStateAutoTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.market.ui2.SortableColumnAdapter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.theme.ThunderExplosionDialog;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.ui3.BaseFragment;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import model2.StockBase;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

public class StockListFragment7 extends BaseFragment implements UPFixedColumnView.ItemClickListener<model2.StockData> {
    private UPFixedColumnView<model2.StockData> columnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView recyclerView;
    /**
     * First row of the window to request next. The scroll listener moves it, resetOnLoad sets it
     * back to 0, and each successful ranked answer clamps it to the total count.
     */
    private int startIndex = 0;
    /**
     * Rows asked for per ranked request: 20 at first, then the visible row count plus 10 after
     * each idle scroll.
     */
    private int pageSize = 20;
    /**
     * Holds only the stocks of the last loaded window, not the null-padded list given to the
     * table.
     */
    private List<model2.StockData> items = new ArrayList<>();
    private SortableColumnAdapter<model2.StockData> adapter;
    /**
     * Extended-field rows from loadExtraData, keyed by quoteKey. updateItemCache drops keys that
     * leave the window; new answers overwrite by key.
     */
    private SparseArray<model2.StockData> stockByCode = new SparseArray<>();
    /**
     * Quotes from loadQuotes, keyed by quoteKey. They are rebuilt from scratch on each successful
     * answer and supply names, codes and price columns.
     */
    private SparseArray<StockData> quoteByCode = new SparseArray<>();
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();
    /**
     * Ranking category, sent as field 11 of the ranked request and used to choose the page title;
     * Integer.MAX_VALUE is the all case.
     */
    private int sortType = Integer.MAX_VALUE;
    private boolean filterEnabled = false;
    /**
     * Set by a sort change so that the next loadPage starts at row 0 and scrolls the list to the
     * top.
     */
    private boolean resetOnLoad;
    private LinearLayoutManager layoutManager;
    /**
     * Records a refresh that arrived while the fragment was not resumed; loadData(1) carries it
     * out.
     */
    private boolean pendingRefresh;
    /**
     * True while the list is dragged or settling; loadPage and loadExtraData return early while it
     * is set.
     */
    private boolean scrolling = false;
    private MarketRequester slowRequester;
    private MarketRequester fastRequester;
    /**
     * Start of the window last shown successfully; onItemClick subtracts it from the tapped row
     * position.
     */
    private int loadedStart = 0;

    private void cancelFastRequest() {
        fastRequester.cancel(0);
    }

    private void cancelSlowRequest() {
        slowRequester.cancel(0);
    }

    /**
     * Builds a new ColumnAdapter each time, so the column list is read again from FieldRegistry.
     * The default sort is column 113 with order 2. useLocal is passed straight to rebuildLayout:
     * initView passes false, and the refresh paths pass true.
     */
    private void setupAdapter(Context context, boolean useLocal) {
        adapter = new StockListFragment7.ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));

        adapter.setSortColumn(113);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // A new sort order must start from the top, so the old window position is dropped
                // and both pending requests are cancelled before the reload.
                resetOnLoad = true;
                cancelSlowRequest();
                cancelFastRequest();
                loadPage();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(false);
        columnView.rebuildLayout(useLocal);
    }

    /**
     * sortType chooses the ranking category and the page title; filtered adds extra field 1 to
     * every ranked request.
     */
    public static StockListFragment7 newInstance(int sortType, boolean filtered) {
        StockListFragment7 fragment = new StockListFragment7();
        fragment.sortType = sortType;
        fragment.filterEnabled = filtered;
        return fragment;
    }

    /**
     * Requests quote fields for every non-null stock in the current window and does nothing when
     * the window is empty. Answers that arrive after the fragment leaves the resumed state are
     * ignored. A failed answer leaves the quote cache as it was.
     */
    private void loadQuotes(Context context) {
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 23, 61, 60, 4, 5});
        for (model2.StockData item : items) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<StockData> quotes = dataSet.getStocks();
                    // The cache is cleared even when the answer holds no stocks, so rows outside
                    // this window bind as "--" afterwards.
                    quoteByCode.clear();
                    if (quotes != null && !quotes.isEmpty()) {
                        for (StockData quote : quotes) {
                            if (quote != null) {
                                quoteByCode.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                            }
                        }
                    }
                    columnView.refreshData();
                }
            }
        });
    }

    // keeps only the cached entries that are still in the new list
    private void updateItemCache(List<model2.StockData> newItems) {
        // Example: the cache holds A, B and C and the new list is B and D. The result holds only
        // B, and D appears once loadExtraData answers.
        SparseArray<model2.StockData> cache = new SparseArray<>();
        if (newItems != null && !newItems.isEmpty()) {
            for (model2.StockData item : newItems) {
                if (item != null) {
                    int key = UPMarketDataCache.quoteKey(item.market, item.code);
                    model2.StockData origin = stockByCode.get(key);
                    if (origin != null) {
                        cache.put(key, origin);
                    }
                }
            }
        }
        stockByCode = cache;
    }

    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Used only when the ranked answer succeeds and the padded list is empty.
     */
    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, "暂无爆雷数据");
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        // The retry button reloads from the current startIndex after cancelling both requesters.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkErrorTip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelSlowRequest();
                cancelFastRequest();
                loadPage();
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
     * Asks fastRequester for 19 extended field ids for the window's stocks. Many of these ids are
     * the sort field ids mapped in initSortMap. Each returned stock is merged into stockByCode by
     * key without clearing the cache, and the table redraws only when at least one stock came
     * back.
     */
    private void loadExtraData() {
        if (scrolling || items.isEmpty()) {
            return;
        }
        final QueryParams params = new QueryParams();
        params.setSingleId(7);
        for (model2.StockData item : items) {
            params.addField(item.market, item.code);
        }
        params.setFieldIds(new int[]{2, 3, 4, 150, 151, 38, 152, 153, 154, 155, 156, 58, 57, 5, 64, 65, 67, 37, 68});

        fastRequester.requestStockExt(0, params, new DataCallback() {

            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<model2.StockData> stocks = dataSet.getStockDataList();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (model2.StockData stock : stocks) {
                            if (stock == null)
                                continue;
                            int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                            stockByCode.put(key, stock);
                        }
                        columnView.refreshData();
                    }
                }
                // Runs after every answer received while resumed, success or not, so quotes always
                // follow the extended request.
                loadQuotes(getContext());
            }
        });
    }

    /**
     * Requests one window of the ranked list starting at startIndex, using the adapter's current
     * sort column and order. It does nothing while scrolling; the scroll listener calls it again
     * once the list is idle.
     */
    private void loadPage() {
        if (scrolling) {
            return;
        }
        // Captured before resetOnLoad is cleared, so the callback still knows whether to scroll to
        // the top.
        final boolean shouldScroll = resetOnLoad;
        if (shouldScroll) {
            startIndex = 0;
            resetOnLoad = false;
        }
        // Kept so that the callback can compare it with startIndex, which the scroll listener may
        // move while the request is in flight.
        final int start = startIndex;
        final QueryParams params = new QueryParams();
        params.setSingleId(7);
        params.setFlags(62);

        HashMap<Integer, Integer> fields = new HashMap<>();
        fields.put(11, this.sortType);
        // Field 12 is 2 for the all case (MAX_VALUE) and 1 for any single category.
        fields.put(12, (this.sortType == Integer.MAX_VALUE ? 2 : 1));
        params.setFieldMap(fields);

        List<Integer> extras = new ArrayList<>();
        if (filterEnabled) {
            extras.add(1);
        }
        if (!extras.isEmpty()) {
            params.setExtraFields(AppUtils.toIntArray(extras));
        }

        params.setFlags(adapter.getColumnSortValue());

        params.setMode(adapter.getSortOrder());

        params.setStart(start);
        params.setEnd(pageSize);

        slowRequester.requestStockExtRank(0, params, new DataCallback() {

            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                // ignore answers for a page that is no longer wanted
                if (start != startIndex) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    // The previous window's extended request is dropped, because loadExtraData
                    // below starts one for this window.
                    cancelFastRequest();

                    List<model2.StockData> stocks = dataSet.getStockList();
                    int totalCount = dataSet.getTotalCount();
                    updateItemCache(stocks);
                    items.clear();
                    if (stocks != null) {
                        items.addAll(stocks);
                    }

                    // Only startIndex is clamped; the padding below still uses start. Example: a
                    // total of 100 with 20 items and startIndex 90 gives min(90, 80) = 80. A total
                    // of 12 with 20 items gives -8, which the next line raises to 0.
                    startIndex = Math.min(startIndex, totalCount - items.size());
                    startIndex = Math.max(startIndex, 0);

                    // pad with nulls so the list keeps its full length
                    List<model2.StockData> result = new ArrayList<>();
                    // Example: start 35, 21 stocks and a total of 100 give 35 leading nulls, 21
                    // rows and 44 trailing nulls, so table row i is ranked stock i. When start
                    // plus the items already reach the total, no trailing nulls are added.
                    for (int i = 0; i < start; i++) {
                        result.add(null);
                    }
                    if (!items.isEmpty()) {
                        result.addAll(items);
                    }
                    int extraCount = totalCount - result.size();
                    if (extraCount > 0) {
                        for (int i = 0; i < extraCount; i++) {
                            result.add(null);
                        }
                    }

                    // Null rows bind as "--" in both binders until a window covering them is
                    // loaded.
                    columnView.setData(result);


                    if (shouldScroll) {
                        recyclerView.scrollToPosition(0);
                    }
                    // The padded list is empty only when start is 0, no stocks came back and the
                    // total is 0 or less.
                    if (columnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        loadExtraData();
                    }
                    // Recorded only on success, so it always matches the window the table shows.
                    loadedStart = start;
                } else {
                    // On failure, rows already shown stay in place; the error view replaces the
                    // table only when it has nothing to show.
                    if (columnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // The receiver is registered in onAttach. A missing list_type extra (-1) is ignored; any
        // other value triggers refresh, whatever that value is.
        if ("ACTION_LIST_TITLE_UPDATE".equals(action)) {
            final int listType = intent.getIntExtra("list_type", -1);
            if (listType == -1) {
                return;
            }
            refresh();
        }

    }

    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        if (isResumedState()) {
        }
    }

    /**
     * Cancelling here stops the request chain; callbacks that still arrive are dropped by their
     * isResumedState checks.
     */
    @Override
    public void onPauseHook() {
        cancelSlowRequest();
        cancelFastRequest();
    }

    @Override
    public void onItemClick(View itemView, List<model2.StockData> rowData, int rowPosition) {
        if (rowData == null || rowData.isEmpty()) {
            return;
        }
        ArrayList<StockData> validData = new ArrayList<>();
        for (model2.StockData stock : rowData) {
            if (stock != null) {
                // Only market and code are passed on to the stock list screen.
                validData.add(new StockData(stock.market, stock.code));
            }
        }
        if (validData.isEmpty()) {
            return;
        }
        int selectedIndex = rowPosition - loadedStart;
        selectedIndex = Math.max(selectedIndex, 0);
        selectedIndex = Math.min(selectedIndex, validData.size() - 1);
        MarketIntents.startStockList(getContext(), validData, selectedIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so a broadcast can arrive while the fragment is
        // paused; refresh then only sets pendingRefresh.
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    @Override
    public void onDetach() {
        unregisterLocalReceiver();
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.thunderListFragment;
    }

    /**
     * When resumed, it rebuilds the adapter to pick up an edited column list and reloads from the
     * current startIndex. Otherwise it sets pendingRefresh, but only once initView has created an
     * adapter.
     */
    public void refresh() {
        if (isResumedState()) {
            showLoading();
            setupAdapter(getContext(), true);
            cancelSlowRequest();
            cancelFastRequest();
            loadPage();
        } else if (adapter != null) {
            pendingRefresh = true;
        }
    }

    @Override
    public String getPageNameFor(Context context) {
        // Each specific value checked here is a single bit: 2^29 down to 2^25, plus 1 for bit 0.
        // Any other value gets an empty title.
        if (sortType == Integer.MAX_VALUE) {
            return context.getString(StringRes.thunderTitleAll);
        }
        if (sortType == 536870912) {
            return context.getString(StringRes.thunderTitleBit29);
        }
        if (sortType == 268435456) {
            return context.getString(StringRes.thunderTitleBit28);
        }
        if (sortType == 134217728) {
            return context.getString(StringRes.thunderTitleBit27);
        }
        if (sortType == 67108864) {
            return context.getString(StringRes.thunderTitleBit26);
        }
        if (sortType == 33554432) {
            return context.getString(StringRes.thunderTitleBit25);
        }
        if (sortType == 1) {
            return context.getString(StringRes.thunderTitleBit0);
        }
        return "";
    }

    /**
     * When the fragment is not resumed, the flag is only stored; the next loadPage sends it.
     */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        if (isResumedState()) {
            showLoading();
            cancelSlowRequest();
            cancelFastRequest();
            loadPage();
        }
    }

    /**
     * The requesters and columnView must exist before setupAdapter, because setupAdapter calls
     * columnView.setAdapter and the reload paths cancel both requesters.
     */
    @Override
    public void initView(View root) {
        Context context = getContext();
        slowRequester = new MarketRequester(context, 15 * 1000);
        fastRequester = new MarketRequester(context, 5 * 1000);
        columnView = (UPFixedColumnView<model2.StockData>) root.findViewById(IdRes.listFixedColumn);
        emptyView = (UPEmptyView) root.findViewById(IdRes.listEmptyView);
        loadingView = root.findViewById(IdRes.listLoadingView);
        recyclerView = columnView.getListView();
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        setupAdapter(context, false);
    }

    @Override
    public void loadData(int state) {
        if (state == 1) {
            columnView.refreshData();
            if (pendingRefresh) {
                showLoading();
                setupAdapter(getContext(), true);
            }
            pendingRefresh = false;
            loadPage();
        } else if (state == 2) {
            cancelSlowRequest();
            cancelFastRequest();
            loadPage();
        }
    }

    /**
     * Example: once the list goes idle with rows 40 to 51 visible, startIndex becomes 35 and
     * pageSize 21, so the window begins 5 rows above the screen. If both positions are -1 (no
     * visible rows), startIndex is 0 and pageSize 10. Any other scroll state sets scrolling and
     * cancels both requests, so no data lands in the middle of a scroll.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                startIndex = Math.max(0, first - 5);
                pageSize = (last - first) + 10;
                loadPage();
            } else {
                scrolling = true;
                cancelSlowRequest();
                cancelFastRequest();
            }
        }
    };

    /**
     * columnIds[0] is the fixed left column showing name and code; ids from index 1 onward are the
     * scrolling columns. All ids come from field type 36.
     */
    private class ColumnAdapter extends SortableColumnAdapter<model2.StockData> {
        /**
         * The tag is set in onBindItemExtra to the row's stock when it has risk data and to null
         * otherwise, so taps on "--" do nothing.
         */
        private View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model2.StockData stock = (model2.StockData) v.getTag();
                if (stock != null) {
                    openDetail(stock);
                }
            }
        };
        private int[] columnIds;

        ColumnAdapter(Context context) {
            // Falls back to all available fields of type 36 when none are marked visible.
            columnIds = FieldRegistry.getVisibleFields(context, 36);
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getAvailableFields(context, 36);
            }
        }

        /**
         * showIfAbsent on the child fragment manager is given the dialog built here with the
         * stock's risk flags.
         */
        private void openDetail(model2.StockData stock) {
            ThunderExplosionDialog dialog = new ThunderExplosionDialog(StockListFragment7.this.getContext(), true);
            dialog.setFlagText(stock);
            dialog.showIfAbsent(StockListFragment7.this.getChildFragmentManager());
        }

        // column id -> sort field id
        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            map.put(93, 69);
            map.put(94, 70);
            map.put(112, 150);
            map.put(113, 151);
            map.put(11, 74);
            map.put(107, 152);
            map.put(108, 153);
            map.put(109, 154);
            map.put(110, 155);
            map.put(111, 156);
            map.put(14, 58);
            map.put(13, 57);
            map.put(12, 5);
            map.put(19, 64);
            map.put(20, 65);
            map.put(97, 67);
            map.put(10, 73);
            map.put(41, 68);
        }

        @Override
        public void onBindItemView(View rowView, model2.StockData rowData, int rowIndex) {
            Context context = rowView.getContext();
            UPAutoSizeTextView nameView = rowView.findViewById(IdRes.stockNameView);
            TextView codeView = rowView.findViewById(IdRes.stockCodeView);
            StockBase stock = rowData == null ? null : quoteByCode.get(UPMarketDataCache.quoteKey(rowData.market, rowData.code));
            if (stock == null) {
                nameView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setText("--");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;
            }
            boolean isUp = ColorRules.isHighlighted(context, stock.market, stock.code);
            int colorVal = 0;
            String stockName = AppUtils.maskSensitive(stock.name);
            nameView.setText(TextUtils.isEmpty(stockName) ? "--" : stockName);
            nameView.setTextColor(isUp ? colorHelper.getSecondaryColor(context) : colorHelper.getPrimaryColor(context));
            String stockCode = TextUtils.isEmpty(stock.code) ? "--" : stock.code;
            codeView.setText(AppUtils.maskOrDefault(stockCode, "******"));
            // The cast holds because quoteByCode only stores StockData. Without tag flags, 0 is
            // passed to pick the flag drawable.
            int[] marketFlag = ((StockData) stock).tags;
            if (marketFlag != null && marketFlag.length > 0) {
                colorVal = marketFlag[0];
            }
            codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, QuoteFormatter.getLevelIcon(context, colorVal), null);
        }

        @Override
        public void onBindItemExtra(View rowView, model2.StockData rowData, int rowIndex) {
            Context context = rowView.getContext();
            model2.StockData stockData = rowData == null ? null : stockByCode.get(UPMarketDataCache.quoteKey(rowData.market, rowData.code));
            StockData stockRow = rowData == null ? null : quoteByCode.get(UPMarketDataCache.quoteKey(rowData.market, rowData.code));
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                // The Integer tag set in createRightMaskView is matched here by equality. The tag
                // type and the id list must stay the same in both places, or this lookup finds
                // nothing.
                View columnView = rowView.findViewWithTag(columnId);
                UPAutoSizeTextView valueTextView = columnView.findViewById(IdRes.columnValueView);
                String valueText = "-";
                int valueColor = QuoteStyles.getFlatColor(context);
                if (columnId == 93) {
                    if (stockRow != null) {
                        valueText = NumberFormatter.formatDecimal(stockRow.price, 2);
                        valueColor = QuoteStyles.getColorByValue(context, stockRow.changeRatio);
                    }
                } else if (columnId == 94) {
                    if (stockRow != null) {
                        valueText = NumberFormatter.formatChangeRatio(stockRow.changeRatio, true);
                        valueColor = QuoteStyles.getColorByValue(context, stockRow.changeRatio);
                    }
                } else if (columnId == 112) {
                    if (stockData != null) {
                        // Column 112 leaves its value text as "-" and shows the detail button
                        // instead; the stock is put in the tag only when riskData is non-empty,
                        // which is what detailClickListener needs.
                        UPStateAutoTextView csfbText = columnView.findViewById(IdRes.detailButton);

                        if (csfbText != null) {
                            if (stockData.riskData != null && stockData.riskData.size() > 0) {
                                csfbText.setTag(stockData);
                                csfbText.setText("详情");
                            } else {
                                csfbText.setTag(null);
                                csfbText.setText("--");
                            }
                        }
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 113) {
                    if (stockData != null) {
                        valueText = String.valueOf(stockData.riskCount);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (stockRow != null) {
                        valueText = NumberFormatter.formatAmount(stockRow.turnoverRate);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 107) {
                    if (stockData != null && stockData.finance != null) {
                        valueText = NumberFormatter.formatAmount(stockData.finance.yysr);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 108) {
                    if (stockData != null && stockData.finance != null) {
                        valueText = NumberFormatter.formatAmount(stockData.finance.lrze);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 109) {
                    if (stockData != null && stockData.finance != null) {
                        valueText = NumberFormatter.formatAmount(stockData.finance.jlr);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 110) {
                    if (stockData != null && stockData.finance != null) {
                        valueText = NumberFormatter.formatAmount(stockData.finance.kfjlr);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 111) {
                    if (stockData != null && stockData.finance != null) {
                        valueText = NumberFormatter.formatAmount(stockData.finance.qmjzc);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 13) {
                    if (stockRow != null) {
                        valueText = NumberFormatter.formatAmount(stockRow.circulationMarketValue);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (stockRow != null) {
                        valueText = NumberFormatter.formatAmount(stockRow.totalValue);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 12) {
                    if (stockRow != null) {
                        valueText = NumberFormatter.formatRatio(stockRow.amplitude);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 19) {
                    if (stockData != null) {
                        valueText = QuoteFormatter.formatSignedValue(context, stockData.peRatio);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 20) {
                    if (stockRow != null) {
                        valueText = QuoteFormatter.formatPercent(stockRow.tradeStatus);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 10) {
                    if (stockRow != null) {
                        valueText = NumberFormatter.formatAmount(stockRow.floatMarketValue);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 97) {
                    if (stockData != null) {
                        valueText = NumberFormatter.formatAmount(stockData.ltgb);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 41) {
                    if (stockData != null) {
                        valueText = NumberFormatter.formatDecimal(stockData.mgsy, 2);
                        valueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                }
                if (valueTextView != null) {
                    valueTextView.setText(valueText);
                    valueTextView.setTextColor(valueColor);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View header = LayoutInflater.from(context).inflate(LayoutRes.listHeaderLeft, parent, false);
            TextView title = header.findViewById(IdRes.headerTitleView);
            title.setText(FieldRegistry.getFieldLabel(context, 36, columnIds[0]));
            ImageView settingView = header.findViewById(IdRes.headerSettingView);
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StockListFragment7.this.getContext(), MarketTitleEditActivity.class);
                    intent.putExtra("type", 36);
                    StockListFragment7.this.startActivity(intent);
                }
            });
            ViewGroup.LayoutParams params = getColumnLayoutParams(columnIds[0]);
            header.setLayoutParams(params);
            return header;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View rowLeft = LayoutInflater.from(context).inflate(LayoutRes.listItemLeft, parent, false);

            ViewGroup.LayoutParams params = getColumnLayoutParams(columnIds[0]);
            rowLeft.setLayoutParams(params);
            return rowLeft;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout rowHeader = new LinearLayout(context);
            rowHeader.setOrientation(LinearLayout.HORIZONTAL);
            rowHeader.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                TextView row = (TextView) inflater.inflate(LayoutRes.listHeaderColumn, null);
                row.setText(FieldRegistry.getFieldLabel(context, 36, columnId));
                rowHeader.addView(row, getColumnLayoutParams(columnId));

                // the detail column is not sortable
                if (columnId != 112) {
                    bindHeader(row, columnId);
                }
            }
            updateHeaderIcons();
            return rowHeader;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout rowItem = new LinearLayout(context);
            rowItem.setOrientation(LinearLayout.HORIZONTAL);
            rowItem.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View row;
                if (columnId == 112) {
                    row = inflater.inflate(LayoutRes.listItemDetailColumn, rowItem, false);
                    row.findViewById(IdRes.detailButton).setOnClickListener(detailClickListener);
                } else {
                    row = inflater.inflate(LayoutRes.listItemColumn, rowItem, false);
                }
                row.setTag(columnId);
                rowItem.addView(row, getColumnLayoutParams(columnId));
            }

            return rowItem;
        }

        @Override
        public float getColumnWeight(int column) {
            if (column == 1) {
                return 0.28F;
            }
            if (column == 113) {
                return 0.32F;
            }
            return 0.24F;
        }
    }
}
