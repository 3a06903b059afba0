/*
 * Shows a sortable, paged ranking of stocks in a table with a fixed first column, in one of three
 * modes chosen at creation, with an optional category that feeds the list query's limit.
 * requestPage fetches one window of ranked rows through listRequester and pads it with null
 * placeholders up to the reported total, so the table can scroll over the whole ranking while only
 * the rows near the screen hold data. A successful page starts loadQuotes, which fills cachedItems
 * with extended per-row fields, and its reply then starts loadQuoteDetails, which fills quoteMap
 * with name, price and change data. Each step ends with columnView.refreshData so ColumnAdapter
 * rebinds cells from those maps. Scrolling cancels requests in flight and stopping requests the
 * window around the visible rows, while sort and category changes restart from the top.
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

import app.ui3.BaseFragment;
import rules.ColorRules;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.market.theme.ThemeRankDialog;
import app.tradedate.TradeDateManager;
import app.market.ui2.SortableColumnAdapter;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.StockBase;
import model2.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData> {
    /**
     * Number of rows asked for per page, starting at 30; recomputed from the visible range each
     * time scrolling stops.
     */
    private int pageSize = 30;
    /**
     * Start offset of the page whose rows are in items; onItemClick subtracts it from a table
     * position to index into those rows.
     */
    private int loadedStart = 0;
    /**
     * Selects the column set, query group and limit, field ids, sort map and page title; 1, 2 and
     * 3 are handled. It must be set before initView, because ColumnAdapter reads it in its
     * constructor.
     */
    private int mode = 1;
    /**
     * Sent as the query limit in modes 1 and 2; in mode 3 the previous trade day of it, or of
     * today's trade date when it is 0, is sent instead. The amplitude column also compares it with
     * the trade date.
     */
    private int category = 0;
    private RecyclerView recyclerView;
    private UPFixedColumnView<StockData> columnView;
    /**
     * True while the list is not idle; requestPage and loadQuotes return early so no new request
     * starts during motion.
     */
    private boolean scrolling = false;
    private LinearLayoutManager layoutManager;
    private UPEmptyView emptyView;
    private View loadingView;
    /**
     * Rows of the last loaded page only, without placeholders; loadQuotes asks for extended data
     * on exactly these.
     */
    private List<StockData> items = new ArrayList<>();
    /**
     * Extended rows from loadQuotes, keyed by UPMarketDataCache.quoteKey; onBindItemExtra reads it
     * for the 6001 to 6011 columns, the non-live amplitude and the theme column.
     */
    private SparseArray<StockData> cachedItems = new SparseArray<>();
    /**
     * Issues the extended per-row query; cancelled before a new page is applied and whenever
     * scrolling starts.
     */
    private MarketRequester quoteRequester;
    /**
     * Issues the ranking page query; a reply is applied only if its start still equals startIndex.
     */
    private MarketRequester listRequester;
    private SortableColumnAdapter<StockData> adapter;
    /**
     * Set by a sort change or a category change so the next requestPage starts at offset 0 and
     * scrolls the list to the top.
     */
    private boolean needsReset = false;
    /**
     * Offset for the next page request; the page callback also compares it with its own start to
     * tell whether its reply is still current.
     */
    private int startIndex = 0;
    /**
     * Basic quotes from loadQuoteDetails keyed by quoteKey; rebuilt whole on each successful reply
     * and read for name, code, price, change rate, volumes and live amplitude.
     */
    private SparseArray<app.market.data.StockData> quoteMap = new SparseArray<>();
    private StockColorDrawableCache colorPicker = new StockColorDrawableCache();
    /**
     * Set when the category changes while the fragment is not resumed but the view exists;
     * loadData(1) then clears the table and shows loading before requesting.
     */
    private boolean pendingReset = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // stop
                scrolling = false;
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Example: rows 40 to 52 visible gives startIndex 35 and pageSize 52 - 40 + 10 =
                // 22, so five rows above and five below the screen are fetched; max keeps the
                // start at 0 near the top.
                startIndex = Math.max(0, firstPosition - 5);
                pageSize = lastPosition - firstPosition + 10;
                requestPage();
            } else {
                // start
                scrolling = true;
                // Any non-idle state cancels both requesters, which issue every call here with id
                // 0, so no page or quote reply arrives mid-scroll.
                cancelListRequest();
                cancelQuoteRequest();
            }
        }
    };
    /**
     * Theme nodes from the last loadQuotes reply that carried any, keyed by quoteKey; copied back
     * into rows whose later reply has no nodes so the theme column keeps its value.
     */
    private SparseArray<List<StockData.Node>> rowCache = new SparseArray<>();

    /**
     * Only one of the table, the empty view and the loading view is visible after each of these
     * helpers.
     */
    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showError() {
        columnView.setVisibility(View.GONE);
        // The retry handler leaves needsReset alone, so startIndex is kept and the same window is
        // fetched again after the table is cleared.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
                showLoading();
                cancelListRequest();
                cancelQuoteRequest();
                requestPage();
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
     * Keeps only cached extended rows whose stock is on the new page, so rows that stay on screen
     * keep their extra cells until loadQuotes refreshes them, while entries for rows that left the
     * page are dropped. A null or empty list empties the cache.
     */
    private void updateCachedItems(List<StockData> datas) {
        SparseArray<StockData> tmp = new SparseArray<>();
        if (null != datas && !datas.isEmpty()) {
            for (StockData data : datas) {
                if (null != data) {
                    int key = UPMarketDataCache.quoteKey(data.market, data.code);
                    StockData item = cachedItems.get(key);
                    if (null != item) {
                        tmp.put(key, item);
                    }
                }
            }
        }
        cachedItems = tmp;
    }

    /**
     * Asks MarketApi for basic quotes on every non-null row of the loaded page and rebuilds
     * quoteMap from the reply; it is started from each loadQuotes reply, so basic quotes arrive
     * after extended data. An empty page sends nothing.
     */
    private void loadQuoteDetails(final Context context) {
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        // All three modes ask for the same four fields; a mode outside 1 to 3 sets no field ids.
        if (mode == 1) {
            params.setFieldIds(new int[]{7, 23, 61, 60});
        } else if (mode == 2) {
            params.setFieldIds(new int[]{7, 23, 61, 60});
        } else if (mode == 3) {
            params.setFieldIds(new int[]{7, 23, 61, 60});
        }
        for (StockData item : items) {
            if (null != item) {
                params.addField(item.market, item.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                // Replies that arrive once the fragment is no longer resumed are dropped without
                // touching any view.
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<app.market.data.StockData> datas = result.getStocks();
                    // quoteMap is cleared only on success, so a failed reply leaves the previous
                    // quotes on screen.
                    quoteMap.clear();
                    if (null != datas && !datas.isEmpty()) {
                        for (app.market.data.StockData data : datas) {
                            if (null != data) {
                                quoteMap.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                            }
                        }
                    }
                    columnView.refreshData();
                }
            }
        });
    }

    private void cancelQuoteRequest() {
        quoteRequester.cancel(0);
    }

    private void cancelListRequest() {
        listRequester.cancel(0);
    }

    /**
     * Fetches extended fields for the loaded rows with the same group and limit as requestPage.
     * Per mode, the field ids are field 2 plus exactly the sort fields listed in initSortMap for
     * that mode, so every sortable column has data to show.
     */
    private void loadQuotes() {
        if (scrolling || items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        if (mode == 1) {
            params.setGroup(0);
            params.setLimit(category);
        } else if (mode == 2) {
            params.setGroup(1);
            params.setLimit(category);
        } else if (mode == 3) {
            params.setGroup(0);
            // Mode 3 asks for the trade day before category, or before today's trade date when
            // category is 0.
            params.setLimit(MarketApi.getPrevTradeDay(category == 0 ? TradeDateManager.getTradeDate(getContext()) : category, 0));
        }
        for (StockData item : items) {
            params.addField(item.market, item.code);
        }
        if (mode == 1) {
            params.setFieldIds(new int[]{2, 69, 70, 17, 24, 32, 35, 23, 22, 34, 74, 73, 5, 86});
        } else if (mode == 2) {
            params.setFieldIds(new int[]{2, 69, 70, 35, 23, 22, 74, 73, 5, 86});
        } else if (mode == 3) {
            params.setFieldIds(new int[]{2, 69, 70, 32, 23, 22, 34, 74, 73, 5, 86});
        }
        quoteRequester.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    // 行情详情
                    List<StockData> datas = result.getStockDataList();
                    if (null != datas && !datas.isEmpty()) {
                        Map<String, Map<Integer, Object>> tmp = new HashMap<>();
                        for (StockData data : datas) {
                            if (null != data) {
                                int key = UPMarketDataCache.quoteKey(data.market, data.code);
                                // Each reply row replaces the cached one, so cachedItems holds the
                                // newest extended data per stock.
                                cachedItems.put(key, data);
                                // A reply row with no nodes takes the last non-empty nodes stored
                                // for that stock; a stock with none stored gets null, which the
                                // theme cell shows as "-".
                                if (null != data.nodes && !data.nodes.isEmpty()) {
                                    rowCache.put(key, data.nodes);
                                } else {
                                    data.nodes = rowCache.get(key);
                                }
                                // Each entry is keyed "market|code" and holds field 86 mapped to
                                // the stock's extra value, and it is passed on to updateVolumeMap.
                                Map<Integer, Object> tmpItem = new HashMap<>();
                                tmpItem.put(86, data.extra);
                                tmp.put(data.market + "|" + data.code, tmpItem);
                            }
                        }
                        columnView.refreshData();
                        quoteRequester.updateVolumeMap(0, (Map) tmp);
                    }
                }
                // Runs after both success and failure, but not once the fragment stops being
                // resumed, since that case returns above.
                loadQuoteDetails(getContext());
            }
        });
    }

    /**
     * Empties the page, both quote caches and the table rows; rowCache, startIndex and the sort
     * are kept.
     */
    private void clearData() {
        items.clear();
        cachedItems.clear();
        quoteMap.clear();
        columnView.setData(null);
    }

    /**
     * Asks for pageSize ranked rows from startIndex, sorted by the adapter's current sort column
     * and order; skipped while scrolling, as the idle handler will call it.
     */
    private void requestPage() {
        if (scrolling) {
            return;
        }
        // hasReset and start are captured here because the callback must use this call's values,
        // not later changes to the fields.
        final boolean hasReset = needsReset;
        if (needsReset) {
            startIndex = 0;
            needsReset = false;
        }
        final int start = startIndex;

        QueryParams params = new QueryParams();
        params.setSingleId(1);
        if (mode == 1) {
            params.setGroup(0);
            params.setLimit(category);
        } else if (mode == 2) {
            params.setGroup(1);
            params.setLimit(category);
        } else if (mode == 3) {
            params.setGroup(0);
            params.setLimit(MarketApi.getPrevTradeDay(category == 0 ? TradeDateManager.getTradeDate(getContext()) : category, 0));
        }
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        // pageSize, a row count, is sent through setEnd.
        params.setEnd(pageSize);
        listRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                // A later scroll or reset has moved startIndex since this request, so its window
                // is no longer wanted and the reply is dropped.
                if (start != startIndex) {
                    return;
                }
                if (result.isSuccess()) {
                    // Quote requests still pending for the old page are cancelled before items is
                    // replaced.
                    cancelQuoteRequest();
                    List<StockData> datas = result.getStockList();
                    int total = result.getTotal();
                    updateCachedItems(datas);
                    items.clear();
                    if (null != datas) {
                        items.addAll(datas);
                    }
                    // Clamps startIndex into 0 to total minus the rows received; e.g. total 100
                    // with 22 rows caps it at 78, and a total below the row count gives 0.
                    startIndex = Math.min(startIndex, total - items.size());
                    startIndex = Math.max(startIndex, 0);
                    // Builds a list exactly total long: start nulls, the page rows, then nulls for
                    // the rest. With start 35, 22 rows and total 100 that is 35 + 22 + 43 entries,
                    // so the table scrolls over the whole ranking and bind code shows dashes for
                    // the null rows.
                    List<StockData> data = new ArrayList<>();
                    for (int i = 0; i < start; i++) {
                        data.add(null);
                    }
                    if (!items.isEmpty()) {
                        data.addAll(items);
                    }
                    // If start plus the rows already reach total, leftOver is zero or less and
                    // nothing is appended.
                    int leftOver = total - data.size();
                    if (leftOver > 0) {
                        for (int i = 0; i < leftOver; i++) {
                            data.add(null);
                        }
                    }
                    columnView.setData(data);
                    // Only a reset moves the list back to the top; a plain page load keeps the
                    // scroll position.
                    if (hasReset) {
                        recyclerView.scrollToPosition(0);
                    }
                    // A total of 0 gives no rows and shows the empty view; otherwise the table is
                    // shown and extended data is requested for the new rows.
                    if (columnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        loadQuotes();
                    }
                    // Recorded only on success, so onItemClick maps positions against the rows
                    // actually on screen.
                    loadedStart = start;
                } else {
                    // A failure keeps any existing rows and shows the error view only when the
                    // table has no rows.
                    if (columnView.getItemCount() == 0) {
                        showError();
                    }
                }
            }
        });
    }

    @Override
    public void onPauseHook() {
        // Pending replies are cancelled on pause; the callbacks also ignore replies that come
        // while not resumed.
        cancelListRequest();
        cancelQuoteRequest();
    }

    @Override
    public void onItemClick(View view, List<StockData> datas, int position) {
        // datas is the padded table list, so its non-null rows are only the loaded page and the
        // clicked position minus loadedStart indexes into them. With loadedStart 35, position 40
        // opens index 5; the clamp keeps any other position within 0 to size minus 1.
        if (null != datas && !datas.isEmpty()) {
            ArrayList<app.market.data.StockData> items = new ArrayList<>();
            for (StockData data : datas) {
                if (null != data) {
                    items.add(new app.market.data.StockData(data.market, data.code));
                }
            }
            if (!items.isEmpty()) {
                int index = position - loadedStart;
                index = Math.max(index, 0);
                index = Math.min(index, items.size() - 1);
                MarketIntents.startStockList(getContext(), items, index);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_quote_list;
    }

    @Override
    public String getPageNameFor(Context context) {
        // Title per mode; any other mode gives an empty name.
        if (mode == 1) {
            return context.getString(StringRes.page_title_mode_1);
        } else if (mode == 2) {
            return context.getString(StringRes.page_title_mode_2);
        } else if (mode == 3) {
            return context.getString(StringRes.page_title_mode_3);
        }
        return "";
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // Both requesters must exist before any load, since requestPage and the cancel helpers
        // call them without null checks.
        listRequester = new MarketRequester(context, 15000);
        quoteRequester = new MarketRequester(context, 5000);
        columnView = view.findViewById(IdRes.column_view);
        emptyView = view.findViewById(IdRes.empty_view);
        loadingView = view.findViewById(IdRes.loading_view);
        recyclerView = columnView.getListView();
        // The cast expects the column view's list to use a LinearLayoutManager, whose visible
        // positions the scroll listener reads.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        setupAdapter(context);
    }

    private void setupAdapter(Context context) {
        adapter = new ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // The default sort is column 4, the change rate column, with order 2; the first
        // requestPage uses it.
        adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // needsReset makes requestPage start at offset 0 and scroll to the top once the
                // newly sorted page arrives.
                needsReset = true;
                cancelListRequest();
                cancelQuoteRequest();
                requestPage();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(false);
        columnView.rebuildLayout(false);
    }

    @Override
    public void loadData(int type) {
        // Type 1 refreshes bindings, applies a category change stored by setCategory while not
        // resumed, then requests the current window; type 2 cancels pending work and requests
        // again. Other types do nothing.
        if (type == 1) {
            columnView.refreshData();
            if (pendingReset) {
                clearData();
                showLoading();
                pendingReset = false;
            }
            requestPage();
        } else if (type == 2) {
            cancelListRequest();
            cancelQuoteRequest();
            requestPage();
        }
    }

    public static QuoteListFragment newInstance(int mode) {
        // Category defaults to 0.
        return newInstance(mode, 0);
    }

    public static QuoteListFragment newInstance(int mode, int category) {
        QuoteListFragment fragment = new QuoteListFragment();
        // mode and category are set on the fresh instance before its view is built, which the
        // adapter constructor relies on.
        fragment.mode = mode;
        fragment.category = category;
        return fragment;
    }

    public void setCategory(int category) {
        // An unchanged category is ignored. While resumed the table restarts from the top at once;
        // otherwise, once the view exists, pendingReset defers the restart to loadData(1). Before
        // the view exists only the value is stored and the first load uses it.
        if (this.category != category) {
            this.category = category;
            if (isResumedState()) {
                clearData();
                showLoading();
                cancelListRequest();
                cancelQuoteRequest();
                needsReset = true;
                requestPage();
            } else {
                if (null != adapter) {
                    pendingReset = true;
                }
            }
        }
    }

    /**
     * Column ids drive every cell: columnIds[0] is the fixed first column and the rest form the
     * scrolling columns, each mapped to a title, a width weight, a data source in onBindItemExtra
     * and a sort field.
     */
    private class ColumnAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] columnIds;

        ColumnAdapter(Context context) {
            if (mode == 1) {
                columnIds = new int[]{
                        1,
                        2,
                        4,
                        6001,
                        6002,
                        6003,
                        6004,
                        6005,
                        6006,
                        6007,
                        11,
                        10,
                        12,
                        48,
                };
            } else if (mode == 2) {
                columnIds = new int[]{
                        1,
                        2,
                        4,
                        6004,
                        6005,
                        6006,
                        11,
                        10,
                        12,
                        48,
                };
            } else if (mode == 3) {
                columnIds = new int[]{
                        1,
                        2,
                        4,
                        6008,
                        6009,
                        6010,
                        6011,
                        11,
                        10,
                        12,
                        48,
                };
            }
            // Without package 19 installed, theme column 48 is dropped from the layout.
            if (!AppPackages.isAllInstalled(context, 19)) {
                columnIds = FieldRegistry.removeField(columnIds, 48);
            }
        }

        private String getTitle(Context context, int id) {
            if (id == 1) {
                return context.getString(StringRes.column_name);
            } else if (id == 2) {
                return context.getString(StringRes.column_price);
            } else if (id == 4) {
                return context.getString(StringRes.column_change_rate);
            }
            if (id == 6001) {
                return context.getString(StringRes.column_limit_status);
            } else if (id == 6002) {
                return context.getString(StringRes.column_deal_count);
            } else if (id == 6003) {
                return context.getString(StringRes.column_special_status);
            } else if (id == 6004) {
                return context.getString(StringRes.column_version);
            } else if (id == 6005) {
                return context.getString(StringRes.column_open_time);
            } else if (id == 6006) {
                return context.getString(StringRes.column_close_time);
            } else if (id == 6007) {
                return context.getString(StringRes.column_total_value);
            } else if (id == 11) {
                return context.getString(StringRes.column_outer_volume);
            } else if (id == 10) {
                return context.getString(StringRes.column_inner_volume);
            } else if (id == 12) {
                return context.getString(StringRes.column_amplitude);
            } else if (id == 48) {
                return context.getString(StringRes.column_theme);
            } else if (id == 6008) {
                return context.getString(StringRes.column_special_status_alt);
            } else if (id == 6009) {
                return context.getString(StringRes.column_close_time_alt);
            } else if (id == 6010) {
                return context.getString(StringRes.column_open_time_alt);
            } else if (id == 6011) {
                return context.getString(StringRes.column_total_value_alt);
            }
            // An id without a title gets an empty header.
            return "";
        }

        @Override
        public View createItemView(Context context, ViewGroup viewGroup) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(LayoutRes.fixed_header_title, viewGroup, false);
            // Header cell of the fixed first column.
            view.setText(getTitle(context, columnIds[0]));
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup viewGroup) {
            // Row view of the fixed column; onBindItemView fills its name and code views.
            View view = LayoutInflater.from(context).inflate(LayoutRes.fixed_item, viewGroup, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            // Header for the scrolling columns: one title cell per id after the first, each passed
            // to bindHeader, then updateHeaderIcons runs once all cells exist.
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                TextView view = (TextView) inflater.inflate(LayoutRes.header_cell, null);
                view.setText(getTitle(context, columnIds[i]));
                container.addView(view, getColumnLayoutParams(id));
                bindHeader(view, id);
            }
            updateHeaderIcons();
            return container;
        }

        @Override
        public View createRightMaskView(Context context) {
            // Row cells for the scrolling columns, one per id after the first; the theme cell's
            // text gets clickListener, which reads the row from that text's tag.
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                View view;
                if (id == 48) {
                    view = inflater.inflate(LayoutRes.theme_cell, container, false);
                    view.findViewById(IdRes.theme_text).setOnClickListener(clickListener);
                } else {
                    view = inflater.inflate(LayoutRes.value_cell, container, false);
                }
                // The tag is a boxed Integer and findViewWithTag compares with equals, so
                // onBindItemExtra finds the cell by the same int id.
                view.setTag(id);
                container.addView(view, getColumnLayoutParams(id));
            }
            return container;
        }

        @Override
        public void onBindItemView(View itemView, StockData data, int position) {
            // Name and code come only from quoteMap; a placeholder row or a stock without a quote
            // shows "--" in the flat color and no level icon.
            Context context = itemView.getContext();
            UPAutoSizeTextView nameView = itemView.findViewById(IdRes.name_text);
            TextView codeView = itemView.findViewById(IdRes.code_text);
            app.market.data.StockData quote = null == data ? null : quoteMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            if (null != quote) {
                // A rising stock's name takes the secondary color, others the primary; the level
                // icon uses levels[0], or 0 when levels is null or empty.
                boolean isRising = ColorRules.isRising(context, quote.market, quote.code);
                nameView.setText(TextUtils.isEmpty(quote.name) ? "--" : quote.name);
                nameView.setTextColor(isRising ? colorPicker.getSecondaryColor(context) : colorPicker.getPrimaryColor(context));
                codeView.setText(TextUtils.isEmpty(quote.code) ? "--" : quote.code);
                Drawable icon = QuoteFormatter.getLevelIcon(context, quote.levels != null && quote.levels.length > 0 ? quote.levels[0] : 0);
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            } else {
                nameView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setText("--");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        @Override
        public void onBindItemExtra(View itemView, StockData data, int position) {
            // Fills each scrolling cell from one of two sources: quoteMap for price, change rate,
            // volumes and live amplitude, cachedItems for the 6001 to 6011 columns, the other
            // amplitude and the theme. Each cell starts as "-" in the flat color and keeps that
            // when its source is missing.
            Context context = itemView.getContext();
            StockData item = null == data ? null : cachedItems.get(UPMarketDataCache.quoteKey(data.market, data.code));
            app.market.data.StockData quote = null == data ? null : quoteMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                // Expects a tagged cell for every column id, as createRightMaskView builds one per
                // id.
                View cell = itemView.findViewWithTag(id);
                UPAutoSizeTextView view = cell.findViewById(IdRes.value_text);
                String value = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (id == 2) {
                    if (null != quote) {
                        value = QuoteStyles.formatValue(quote.price, quote.precision);
                        color = QuoteStyles.getColorByValue(context, quote.changeRate);
                    }
                } else if (id == 4) {
                    if (null != quote) {
                        value = QuoteFormatter.formatChangeRate(quote.changeRate, quote.changeRate);
                        color = QuoteStyles.getColorByValue(context, quote.changeRate);
                    }
                } else if (id == 6001) {
                    if (null != item) {
                        // A value of 1 shows a fixed string; any other value is shown as its
                        // number.
                        value = item.lb == 1 ? context.getString(StringRes.limit_status_first) : String.valueOf(item.lb);
                        color = colorPicker.getSecondaryTextColor(context);
                    }
                } else if (id == 6002) {
                    if (null != item) {
                        value = String.valueOf(item.kb);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 6003) {
                    if (null != item) {
                        // Only statuses 2 to 5 have text; other values keep "-" but take the
                        // primary text color.
                        if (item.specialStatus == 4L) {
                            value = context.getString(StringRes.special_status_4);
                        } else if (item.specialStatus == 3L) {
                            value = context.getString(StringRes.special_status_3);
                        } else if (item.specialStatus == 2L) {
                            value = context.getString(StringRes.special_status_2);
                        } else if (item.specialStatus == 5L) {
                            value = context.getString(StringRes.special_status_5);
                        }
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 6004) {
                    if (null != item && null != item.version) {
                        value = context.getString(StringRes.version_format, String.valueOf(item.version.current), String.valueOf(item.version.total));
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 6005) {
                    if (null != item) {
                        // The time fields are cast from long to int before formatting.
                        value = QuoteFormatter.formatTimeCode((int) item.lastFBTime);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 6006) {
                    if (null != item) {
                        value = QuoteFormatter.formatTimeCode((int) item.firstFBTime);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 6007) {
                    if (null != item) {
                        value = NumberFormatter.formatNumber(item.totalValue);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 11) {
                    if (null != quote) {
                        value = NumberFormatter.formatNumber(quote.outsideVolume);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 10) {
                    if (null != quote) {
                        value = NumberFormatter.formatNumber(quote.insideVolume);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 12) {
                    // Shows the live amplitude only when category equals today's trade date, or is
                    // 0 in mode 3. Otherwise it shows the list row's lastValue.
                    if ((mode == 3 && category == 0) || category == TradeDateManager.getTradeDate(context)) {
                        if (null != quote) {
                            value = NumberFormatter.formatPercent(quote.amplitude);
                            color = colorPicker.getPrimaryTextColorValue(context);
                        }
                    } else {
                        if (null != item) {
                            value = NumberFormatter.formatDecimal(item.lastValue);
                            color = colorPicker.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (id == 48) {
                    // The theme cell is written through theme_text and its tag; value_text may be
                    // absent in this cell, which the null check at the end allows.
                    UPAutoSizeTextView theme = cell.findViewById(IdRes.theme_text);
                    if (null != theme) {
                        StockData.Node rowValue = (null == item || null == item.nodes || item.nodes.isEmpty()) ? null : item.nodes.get(0);
                        // Without package 19 the text is masked but the tag still holds the row,
                        // so a tap reaches the openCustomPage branch of clickListener.
                        if (!AppPackages.isAllInstalled(context, 19)) {
                            theme.setTag(data);
                            theme.setText("****");
                        } else {
                            value = null != rowValue && !TextUtils.isEmpty(rowValue.name) ? rowValue.name : "-";
                            // A null tag makes clickListener ignore taps on a theme cell with no
                            // name.
                            if (null == rowValue || TextUtils.isEmpty(rowValue.name)) {
                                theme.setTag(null);
                                theme.setText("-");
                            } else {
                                theme.setTag(data);
                                theme.setText(value);
                            }
                        }
                    }
                } else if (id == 6008) {
                    if (null != item) {
                        if (item.specialStatus == 4L) {
                            value = context.getString(StringRes.special_status_4);
                        } else if (item.specialStatus == 3L) {
                            value = context.getString(StringRes.special_status_3);
                        } else if (item.specialStatus == 2L) {
                            value = context.getString(StringRes.special_status_2);
                        } else if (item.specialStatus == 5L) {
                            value = context.getString(StringRes.special_status_5);
                        }
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 6010) {
                    if (null != item) {
                        value = QuoteFormatter.formatTimeCode((int) item.lastFBTime);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 6009) {
                    if (null != item) {
                        value = QuoteFormatter.formatTimeCode((int) item.firstFBTime);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                } else if (id == 6011) {
                    if (null != item) {
                        value = NumberFormatter.formatNumber(item.totalValue);
                        color = colorPicker.getPrimaryTextColorValue(context);
                    }
                }
                if (null != view) {
                    view.setText(value);
                    view.setTextColor(color);
                }
            }
        }

        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            if (mode == 1) {
                map.put(2, 69);
                map.put(4, 70);
                map.put(6001, 17);
                map.put(6002, 24);
                map.put(6003, 32);
                map.put(6004, 35);
                map.put(6005, 23);
                map.put(6006, 22);
                map.put(6007, 34);
                map.put(11, 74);
                map.put(10, 73);
                map.put(12, 5);
                map.put(48, 86);
            } else if (mode == 2) {
                map.put(2, 69);
                map.put(4, 70);
                map.put(6004, 35);
                map.put(6005, 23);
                map.put(6006, 22);
                map.put(11, 74);
                map.put(10, 73);
                map.put(12, 5);
                map.put(48, 86);
            } else if (mode == 3) {
                map.put(2, 69);
                map.put(4, 70);
                map.put(6008, 32);
                map.put(6009, 22);
                map.put(6010, 23);
                map.put(6011, 34);
                map.put(11, 74);
                map.put(10, 73);
                map.put(12, 5);
                map.put(48, 86);
            }
        }

        @Override
        public void onClick(View v) {
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap without a row tag does nothing; otherwise a user who is not logged in goes
                // to login, one without package 19 to a custom page, and others get the theme rank
                // dialog.
                Context context = v.getContext();
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    if (UserManager.getUser(context) == null) {
                        AppRouter.openLogin(context);
                    } else if (!AppPackages.isAllInstalled(context, 19)) {
                        AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                    } else {
                        showDetailDialog(data);
                    }
                }
            }
        };

        private void showDetailDialog(final StockData data) {
            // The dialog gets a new quote object holding the row's market, code and name as short
            // name, and is shown on the child fragment manager.
            ThemeRankDialog dialog = new ThemeRankDialog();
            app.market.data.StockData stockData = new app.market.data.StockData(data.market, data.code);
            stockData.shortName = data.stockName;
            dialog.setStock(stockData);
            dialog.showDialog(getChildFragmentManager());
        }

        @Override
        public float getColumnWeight(int columnId) {
            // Width weights: name and theme 0.32, the 6005, 6006 and 6008 to 6011 columns 0.28,
            // every other column 0.24.
            if (columnId == 1) {
                return 0.32f;
            } else if (columnId == 6005 || columnId == 6006 || columnId == 6008 || columnId == 6009 || columnId == 6010 || columnId == 6011) {
                return 0.28f;
            } else if (columnId == 48) {
                return 0.32f;
            } else {
                return 0.24f;
            }
        }
    }
}
