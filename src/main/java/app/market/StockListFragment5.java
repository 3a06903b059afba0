/*
 * Shows a ranked stock table, sortable by column, that loads only the rows near the visible window
 * and leaves the rest as null placeholders. When scrolling stops, the scroll listener sets offset
 * and pageSize and calls loadPage. A successful page response starts a chain: loadQuoteDetails
 * fills quotesByKey, then loadQuoteExtras fills extrasByKey. ColumnAdapter reads both maps when it
 * binds rows. The scrolling and needReset flags and the shared offset decide whether a request is
 * sent and whether its response is still applied, and pausing or scrolling cancels pending list
 * and detail requests.
 */
package app.market;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import app.ui3.BaseFragment;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import drawable.BadgeDrawable;
import app.toast.ToastUtil;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles row clicks from the fixed-column table. Its own onClick does nothing; clicks on the row
 * mark icon go to ColumnAdapter.onClick instead.
 */
public class StockListFragment5 extends BaseFragment implements UPFixedColumnView.ItemClickListener<model2.StockData>, View.OnClickListener {

    /**
     * Static, so every instance in the process shares the chosen sort column and it survives
     * fragment recreation. setupColumns reads it and the sort listener writes it.
     */
    private static int sortKey = 4;
    private static boolean supportExpand = true;

    private UPFixedColumnView<model2.StockData> columnView;
    private UPEmptyView emptyView;
    private View loadingView;

    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private ColumnAdapter adapter;

    private MarketRequester listRequester;
    private MarketRequester detailRequester;

    /**
     * Absolute row index where the requested window starts, with 0 meaning the top. It is
     * recomputed when scrolling stops and clamped after each successful list response.
     */
    private int offset = 0;
    /**
     * Number of rows requested per page. It is passed to QueryParams.setEnd as a count, not as an
     * end index.
     */
    private int pageSize = 30;

    /**
     * Absolute start of the last page that loaded successfully. onItemClick subtracts it from a
     * table position to get an index among the loaded stocks.
     */
    private int headerCount = 0;
    /**
     * Holds only the loaded page, in rank order and without placeholders. The detail and extras
     * requests are built from it.
     */
    private List<model2.StockData> quotes = new ArrayList<>();
    /**
     * Detail quotes keyed by UPMarketDataCache.quoteKey(market, code). loadQuoteDetails adds to
     * it, retainItems prunes it, and both bind methods read it.
     */
    private SparseArray<model2.StockData> quotesByKey = new SparseArray<>();
    /**
     * Extra quote data under the same key scheme. Each successful loadQuoteExtras replaces the
     * whole map.
     */
    private SparseArray<StockData> extrasByKey = new SparseArray<>();
    private StockColorDrawableCache colorPicker = new StockColorDrawableCache();
    /**
     * Set by a sort change so that the next loadPage starts again at offset 0 and scrolls the list
     * to the top.
     */
    private boolean needReset = false;
    /**
     * True while the list is dragging or settling. While it is set, loadPage and loadQuoteDetails
     * return without sending anything.
     */
    private boolean scrolling = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Worked example: first=40 and last=52 give offset 35 and pageSize 22. The window then
            // covers rows 35 to 56, which is the 13 visible rows plus five above and four below.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                offset = Math.max(0, first - 5);
                pageSize = last - first + 10;
                loadPage();
            } else {
                // Any non-idle state drops requests that are in flight, so a page requested for an
                // old position is never applied during motion.
                scrolling = true;
                cancelListRequests();
                cancelDetailRequests();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.stock_list_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.stock_list_title);
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        // Two separate requesters let list requests and detail requests be cancelled independently
        // by their request ids.
        listRequester = new MarketRequester(context, 15000);
        detailRequester = new MarketRequester(context, 5000);
        columnView = rootView.findViewById(IdRes.stock_list_column_view);
        emptyView = rootView.findViewById(IdRes.stock_list_empty_view);
        loadingView = rootView.findViewById(IdRes.stock_list_loading_view);

        listView = columnView.getListView();
        listView.addOnScrollListener(scrollListener);
        // The scroll listener depends on this LinearLayoutManager for first and last visible
        // positions.
        layoutManager = (LinearLayoutManager) listView.getLayoutManager();

        UPPullToRefreshBase refreshView = columnView.getPullToRefreshView();
        refreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        // Pull is allowed from the start only. Registering the view lets finishRefresh end the
        // pull indicator when a list response is handled.
        setRefreshView(refreshView);

        setupColumns(context, false);
    }

    @Override
    public void onPauseHook() {
        // Pausing cancels both request kinds. The callbacks also check isResumedState, so late
        // responses are dropped.
        cancelListRequests();
        cancelDetailRequests();
    }

    @Override
    public void loadData(int requestType) {
        // Type 1 loads the current window without cancelling anything. Type 2 cancels first and
        // runs only while resumed. Any other type is ignored.
        if (requestType == 1) {
            loadPage();
        } else if (requestType == 2) {
            if (!isResumedState()) {
                return;
            }
            refresh();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view, List<model2.StockData> list, int position) {
        // A null or empty list opens nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<StockData> stocks = new ArrayList<>();
        // Null placeholders are skipped, so stocks holds only loaded rows, in table order.
        for (model2.StockData data : list) {
            if (data != null) {
                stocks.add(new StockData(data.market, data.code));
            }
        }
        if (!stocks.isEmpty()) {
            // Worked example: position 40 with headerCount 35 gives index 5. Position 10 clamps to
            // 0, and a position past the loaded rows clamps to the last stock.
            int index = Math.max(position - headerCount, 0);
            index = Math.min(index, stocks.size() - 1);
            MarketIntents.startStockList(getContext(), stocks, index);
        }
    }

    /**
     * Each show method makes one of the three views the visible one and hides the other two.
     */
    private void showLoadingView() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        // The retry action switches to the loading view and runs a full refresh.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                refresh();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter from the static sortKey. The sort order is 1 only when sortKey is 45,
     * and 2 otherwise.
     */
    private void setupColumns(Context context, boolean rebuild) {
        adapter = new ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(sortKey);
        adapter.setSortOrder(sortKey == 45 ? 1 : 2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Records the new column in the static field and forces a reset, so the refreshed
                // list starts at row 0.
                sortKey = adapter.getSortColumn();
                needReset = true;
                refresh();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(supportExpand);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        // initView passes rebuild as false for the first layout.
        columnView.rebuildLayout(rebuild);
    }

    private void refresh() {
        // Cancelling first keeps an older list response from landing after this request; the start
        // check in the callback handles anything still late.
        cancelListRequests();
        cancelDetailRequests();
        loadPage();
    }

    /**
     * Keeps only the cached details of stocks in the new page. Example: cached A, B, C and a new
     * page B, C, D leave B and C, and D gets an entry when its details arrive.
     */
    private void retainItems(List<model2.StockData> data) {
        SparseArray<model2.StockData> newQuotes = new SparseArray<>();
        if (data != null && !data.isEmpty()) {
            for (model2.StockData stockData : data) {
                if (stockData != null) {
                    int key = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                    model2.StockData oldData = quotesByKey.get(key);
                    if (oldData != null) {
                        newQuotes.put(key, oldData);
                    }
                }
            }
        }
        quotesByKey = newQuotes;
    }

    private void loadPage() {
        // Nothing loads during motion. The idle scroll state calls this again.
        if (scrolling) {
            return;
        }
        // The flag is cleared when the request is made, so one sort change resets exactly one
        // request.
        boolean refresh = needReset;
        if (refresh) {
            offset = 0;
            needReset = false;
        }
        // Captured so the callback can compare it with offset and place the page at this absolute
        // position.
        int start = offset;
        QueryParams params = new QueryParams();
        params.setSingleId(7);
        params.setGroup(132);
        // Sort value and order come from the adapter's current sort state.
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        params.setEnd(pageSize);
        listRequester.requestStockExtRank(REQUEST_ID_LIST, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                // ignore responses for a page that is no longer requested
                if (start != offset) {
                    return;
                }
                if (result.isSuccessful()) {
                    // A new page replaces the old one, so detail requests for the previous page
                    // are cancelled.
                    cancelDetailRequests();
                    List<model2.StockData> data = result.getStockList();
                    int total = result.getTotalCount();
                    // Pruning runs before quotes is replaced, while the new data is at hand.
                    retainItems(data);
                    quotes.clear();
                    if (data != null) {
                        quotes.addAll(data);
                    }
                    // Worked example: total 100, 22 loaded and offset 90 give min(90, 78) = 78. If
                    // total is smaller than the loaded count the result is negative, and the next
                    // line lifts it to 0.
                    offset = Math.min(offset, total - quotes.size());
                    offset = Math.max(offset, 0);

                    // placeholders keep the loaded page at its absolute position in the list
                    List<model2.StockData> list = new ArrayList<>();
                    for (int i = 0; i < start; i++) {
                        list.add(null);
                    }
                    if (!quotes.isEmpty()) {
                        list.addAll(quotes);
                    }
                    // Worked example: start 35 plus 22 loaded makes 57 entries, so total 100 adds
                    // 43 trailing nulls and the list length is 100. No trailing nulls are added
                    // when total is at or below the current length.
                    int extra = total - list.size();
                    if (extra > 0) {
                        for (int i = 0; i < extra; i++) {
                            list.add(null);
                        }
                    }
                    columnView.setData(list);

                    // Only a sort reset jumps to the top; ordinary paging keeps the scroll
                    // position.
                    if (refresh) {
                        listView.scrollToPosition(0);
                    }
                    // The table counts as empty only when the combined list has no entries at all,
                    // placeholders included.
                    if (columnView.getItemCount() == 0) {
                        showEmptyView();
                    } else {
                        showContent();

                        // The detail and extras chain starts only when there is content to show.
                        loadQuoteDetails();
                    }
                    // Updated only on success, so a failed page leaves click indexing based on the
                    // last good page.
                    headerCount = start;
                } else {
                    // On failure a table that already has rows stays as it is. The error view
                    // appears only when nothing is shown.
                    if (columnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
                // Runs on both success and failure, but not when an early return drops the
                // response.
                finishRefresh();
            }
        });
    }

    /**
     * Second stage of the chain: requests the listed fields for every stock in quotes, then always
     * moves on to loadQuoteExtras once resumed.
     */
    private void loadQuoteDetails() {
        if (scrolling || quotes.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(7);
        params.setGroup(132);
        for (model2.StockData data : quotes) {
            params.addField(data.market, data.code);
        }
        params.setFieldIds(new int[] {2, 4, 3, 106, 9, 62, 56, 58, 57, 51, 52, 54, 148, 147});
        detailRequester.requestStockExt(REQUEST_ID_DETAIL, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    List<model2.StockData> list = result.getQuoteList();
                    if (list != null && !list.isEmpty()) {
                        for (model2.StockData data : list) {
                            if (data != null) {
                                int key = UPMarketDataCache.quoteKey(data.market, data.code);
                                // put overwrites an existing entry per key. Entries kept by
                                // retainItems that are missing from this response stay as they
                                // were.
                                quotesByKey.put(key, data);
                            }
                        }
                        columnView.refreshData();
                    }
                }
                // Called whether or not the detail request succeeded, so extras still load after a
                // detail failure.
                loadQuoteExtras(getContext());
            }
        });
    }

    /**
     * Third stage: fetches more fields for the current page into extrasByKey.
     */
    private void loadQuoteExtras(Context context) {
        if (quotes.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[] {7, 6, 67, 8, 4, 5, 86, 88, 91, 92});
        for (model2.StockData data : quotes) {
            if (data != null) {
                params.addField(data.market, data.code);
            }
        }
        // This goes through MarketApi rather than detailRequester, so the cancel methods here do
        // not name it. The isResumedState check is what drops late results.
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    // The map is cleared only on success, so a failed request keeps the previous
                    // extras on screen.
                    extrasByKey.clear();
                    List<StockData> list = result.getStockList();
                    if (list != null && !list.isEmpty()) {
                        for (StockData stockData : list) {
                            if (stockData != null) {
                                extrasByKey.put(UPMarketDataCache.quoteKey(stockData.market, stockData.code), stockData);
                            }
                        }
                    }
                    columnView.refreshData();
                }
            }
        });
    }

    private void cancelListRequests() {
        listRequester.cancel(REQUEST_ID_LIST);
    }

    private void cancelDetailRequests() {
        detailRequester.cancel(REQUEST_ID_DETAIL);
    }

    /**
     * Builds the badge drawn next to the stock code. Text longer than 2 characters uses a separate
     * text-size dimension. The local offset is a pixel dimension and has nothing to do with the
     * paging field of the same name.
     */
    private BadgeDrawable createChangeDrawable(Context context, String text) {
        Resources res = getResources();
        int textSize = res.getDimensionPixelSize(text.length() > 2 ? DimenRes.badge_text_size_long : DimenRes.badge_text_size);
        int padding = res.getDimensionPixelSize(DimenRes.badge_padding);
        int radius = res.getDimensionPixelSize(DimenRes.badge_radius);
        int offset = res.getDimensionPixelSize(DimenRes.badge_offset);

        BadgeDrawable drawable = BadgeDrawable.builder()
                .beginConfig().fontSize(textSize).padding(padding).radius(radius).textColor(0xFFFF353E).withBorder(1, 0xFFFF353E)
                .endConfig().build(text, 0, offset);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Column layout and binding for the table. columnIds[0] is the fixed left column with name and
     * code, and each later id is a scrolling column. Header titles come from createLeftMaskView,
     * row cells from createRightMaskView, which tags each cell with its id, and onBindItemExtra
     * fills those cells from quotesByKey and extrasByKey.
     */
    private class ColumnAdapter extends SortableColumnAdapter<model2.StockData> implements View.OnClickListener {

        /**
         * Array order fixes the on-screen column order, with index 0 as the fixed left column.
         */
        private int[] columnIds = new int[] {1, 2, 4, 3, 46, 5, 16, 14, 13, 121, 21, 23, 27, 26};

        ColumnAdapter(Context context) {

        }

        /**
         * Maps each sortable column id to a value; loadPage sends adapter.getColumnSortValue() as
         * the request flags. Column 1 has no entry.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(4, 70);
            sortMap.put(2, 69);
            sortMap.put(3, 106);
            sortMap.put(46, 9);
            sortMap.put(5, 62);
            sortMap.put(16, 56);
            sortMap.put(13, 57);
            sortMap.put(14, 58);

            sortMap.put(121, 51);
            sortMap.put(21, 52);
            sortMap.put(23, 54);
            sortMap.put(27, 148);
            sortMap.put(26, 147);
        }

        @Override
        public void onBindItemView(View parent, model2.StockData data, int position) {
            Context context = getContext();

            UPAutoSizeTextView nameTV = parent.findViewById(IdRes.stock_name);
            TextView codeTV = parent.findViewById(IdRes.stock_code);
            ImageView iconIV = parent.findViewById(IdRes.stock_mark_icon);

            // Placeholder rows have null data, which yields "--" for the name and "-" for the
            // code.
            model2.StockData quoteData = data == null ? null : quotesByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));

            String name = quoteData == null ? null : quoteData.name;
            // Masking runs before the empty check, so a masked empty name still falls back to
            // "--".
            name = AppUtils.maskSensitive(name);
            nameTV.setText(TextUtils.isEmpty(name) ? "--" : name);
            boolean highlighted = data != null && ColorRules.isHighlighted(context, data.market, data.code);
            nameTV.setTextColor(highlighted ? colorPicker.getSecondaryColor(context) : colorPicker.getPrimaryColor(context));

            String code = data == null ? null : data.code;
            code = TextUtils.isEmpty(code) ? "-" : code;
            codeTV.setText(AppUtils.maskOrDefault(code, "******"));

            BadgeDrawable drawable = null;
            // Only a positive chicheVal with a non-empty name from getDragonName gets a badge.
            // Otherwise a null drawable clears any badge left from a recycled row.
            int chicheVal = quoteData == null ? 0 : quoteData.topRank;
            if (chicheVal > 0) {
                String text = QuoteFormatter.getDragonName(chicheVal);
                if (!TextUtils.isEmpty(text)) {
                    drawable = createChangeDrawable(context, text);
                }
            }
            codeTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            // The tag tells onClick which tip to show: status 3 gives tag 1 and the first tip,
            // status 1 gives tag 3 and the second tip. Any other status hides the icon.
            int iconVal = quoteData == null ? 0 : quoteData.status;
            if (iconVal == 3) {
                iconIV.setImageResource(DrawableIds.ic_stock_mark_first);
                iconIV.setTag(1);
                iconIV.setVisibility(View.VISIBLE);
            } else if (iconVal == 1) {
                iconIV.setImageResource(DrawableIds.ic_stock_mark_second);
                iconIV.setTag(3);
                iconIV.setVisibility(View.VISIBLE);
            } else {
                iconIV.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindItemExtra(View parent, model2.StockData data, int position) {
            Context context = getContext();
            model2.StockData quoteData = data == null ? null : quotesByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
            StockData extraData = data == null ? null : extrasByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));

            // Starting at 1 skips the fixed left column. Each cell is found by the Integer tag set
            // in createRightMaskView.
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View columnView = parent.findViewWithTag(columnId);
                UPAutoSizeTextView contentTV = columnView.findViewById(IdRes.column_text);
                String text = "-";
                // Every column starts with "-" in the flat color and keeps it when its source data
                // is missing.
                int color = QuoteStyles.getFlatColor(context);
                if (columnId == 4) {
                    if (extraData != null) {
                        double value = extraData.changeRatio;
                        // The same value is passed as both arguments.
                        text = QuoteFormatter.formatChangeRate(value, value);
                        color = QuoteStyles.getColorByValue(context, extraData.changeRatio);
                    }
                } else if (columnId == 2) {
                    if (extraData != null) {
                        // The price is colored by the change ratio, while the change column is
                        // colored by the change itself.
                        text = NumberFormatter.formatPrice(extraData.price, 3);
                        color = QuoteStyles.getColorByValue(context, extraData.changeRatio);
                    }
                } else if (columnId == 3) {
                    if (extraData != null) {
                        text = NumberFormatter.formatChange(extraData.change, 3);
                        color = QuoteStyles.getColorByValue(context, extraData.change);
                    }
                } else if (columnId == 46) {
                    if (quoteData != null) {
                        text = getString(StringRes.stock_list_state_none);
                        color = QuoteStyles.getFlatColor(context);
                        // The first cell of type 1255 decides the text: buy is checked first, then
                        // sell. When neither is positive the "none" text stays, and the loop stops
                        // at that cell either way.
                        if (quoteData.bsList != null && !quoteData.bsList.isEmpty()) {
                            for (model2.DriveItem.Cell cell : quoteData.bsList) {
                                if (cell != null && cell.type == 1255) {
                                    if (cell.buy > 0) {
                                        text = getString(StringRes.stock_list_state_rise, cell.days);
                                        color = QuoteStyles.getUpColor(context);
                                    } else if (cell.sell > 0) {
                                        text = getString(StringRes.stock_list_state_fall, cell.days);
                                        color = QuoteStyles.getDownColor(context);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else if (columnId == 5) {
                    if (extraData != null) {
                        text = NumberFormatter.formatPercent(extraData.change5);
                        color = QuoteStyles.getColorByValue(context, extraData.change5);
                    }
                } else if (columnId == 16) {
                    if (extraData != null) {
                        // Columns 16, 13 and 14 use the primary text color instead of a color
                        // based on sign.
                        text = NumberFormatter.formatPercent(extraData.rate16);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 13) {
                    if (extraData != null) {
                        text = NumberFormatter.formatAmount(extraData.amount13);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (extraData != null) {
                        text = NumberFormatter.formatAmount(extraData.amount14);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 121) {
                    if (quoteData != null) {
                        // Column 121 reads from the detail quote rather than from the extras, so
                        // it fills once loadQuoteDetails returns.
                        double value = quoteData.d3DayChg;
                        text = QuoteFormatter.formatChangeRate(value, value);
                        color = QuoteStyles.getColorByValue(context, quoteData.d3DayChg);
                    }
                } else if (columnId == 21) {
                    // The period columns also need periodData and show "-" without it.
                    if (extraData != null && extraData.periodData != null) {
                        double value = extraData.periodData.change21;
                        text = QuoteFormatter.formatChangeRate(value, value);
                        color = QuoteStyles.getColorByValue(context, value);
                    }
                } else if (columnId == 23) {
                    if (extraData != null && extraData.periodData != null) {
                        double value = extraData.periodData.change23;
                        text = QuoteFormatter.formatChangeRate(value, value);
                        color = QuoteStyles.getColorByValue(context, value);
                    }
                } else if (columnId == 27) {
                    if (extraData != null && extraData.periodData != null) {
                        double value = extraData.periodData.change27;
                        text = QuoteFormatter.formatChangeRate(value, value);
                        color = QuoteStyles.getColorByValue(context, value);
                    }
                } else if (columnId == 26) {
                    if (extraData != null && extraData.periodData != null) {
                        double value = extraData.periodData.change26;
                        text = QuoteFormatter.formatChangeRate(value, value);
                        color = QuoteStyles.getColorByValue(context, value);
                    }
                }
                if (contentTV != null) {
                    contentTV.setText(text);
                    contentTV.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup container) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(LayoutRes.stock_list_header_name, container, false);
            TextView titleTV = itemView.findViewById(IdRes.header_title);
            // The left column's header label is looked up with group 43 and the first column id.
            String title = FieldRegistry.getFieldLabel(context, 43, columnIds[0]);
            titleTV.setText(title);
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup container) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(LayoutRes.stock_list_item_name, container, false);
            View tipView = itemView.findViewById(IdRes.stock_mark_icon);
            // Taps on the mark icon go to this adapter's onClick, which reads the tag set during
            // binding.
            tipView.setOnClickListener(this);
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                // Inflated without a parent; addView supplies the column's layout params.
                TextView titleTV = (TextView) inflater.inflate(LayoutRes.stock_list_header_column, null);
                String title = FieldRegistry.getFieldLabel(context, 43, columnId);
                titleTV.setText(title);
                maskView.addView(titleTV, getColumnLayoutParams(columnId));
                bindHeader(titleTV, columnId);
            }
            // Runs after every header is bound, so all sort icons reflect the current sort state.
            updateHeaderIcons();
            return maskView;
        }

        @Override
        public View createRightMaskView(Context context) {
            // With only the left column there are no scrolling cells to build.
            if (columnIds.length <= 1) {
                return null;
            }
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View itemView = inflater.inflate(LayoutRes.stock_list_item_column, maskView, false);
                // The tag is a boxed Integer, and findViewWithTag in onBindItemExtra matches it by
                // equals.
                itemView.setTag(columnId);
                maskView.addView(itemView, getColumnLayoutParams(columnId));
            }
            return maskView;
        }

        @Override
        public float getColumnWeight(int columnId) {
            // Column 1 gets weight 0.4, the listed ids 0.28, and any other id 0.24.
            if (columnId == 1) {
                return 0.4f;
            } else if (columnId == 46
                    || columnId == 13
                    || columnId == 27
                    || columnId == 121
                    || columnId == 21
                    || columnId == 23
                    || columnId == 122
                    || columnId == 26) {
                return 0.28f;
            }
            return 0.24f;
        }

        @Override
        public void onClick(View view) {
            Context context = getContext();
            // Only the mark icon reacts. Tags 1 and 3 each show their own tip, and any other tag
            // or a null tag does nothing.
            int id = view.getId();
            if (id == IdRes.stock_mark_icon) {
                Integer tag = (Integer) view.getTag();
                if (tag != null) {
                    if (tag == 1) {
                        ToastUtil.makeText(context, StringRes.stock_mark_first_tip, Toast.LENGTH_SHORT).show();
                    } else if (tag == 3) {
                        ToastUtil.makeText(context, StringRes.stock_mark_second_tip, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Ids passed to cancel to clear one request kind per requester.
     */
    private static final int REQUEST_ID_LIST = 0;
    private static final int REQUEST_ID_DETAIL = 1;
}
