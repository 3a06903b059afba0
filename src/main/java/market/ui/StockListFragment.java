/*
 * Shows a sortable, paged ranking of stocks tied to the page's stock in a fixed-column table, and
 * fills each row from three separate requests. setPageStock copies the first non-null stock into
 * currentStock. loadPage then asks listRequester for one window of ranked rows, pads it with null
 * placeholders up to the reported total, and hands it to the column view. A successful page
 * triggers loadStockExtras, which fills extraMap; its callback chains loadExtraInfo, which fills
 * quoteMap. ColumnAdapter reads both maps by quote key on every bind. Scrolling cancels both
 * requesters and the idle state reloads the visible window, while sort changes and column edits
 * restart the list.
 */
package market.ui;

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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPStateAutoTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.theme.ThunderExplosionDialog;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import model2.StockBase;
import model2.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import app.market.ui2.SortableColumnAdapter;
import app.toast.ToastUtil;
import app.ui3.CallbackBaseActivity;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the item click listener of the column view. Every network callback below first checks
 * isResumedState, so results that arrive after a pause are dropped instead of touching the views.
 */
public class StockListFragment extends CallbackBaseActivity implements UPFixedColumnView.ItemClickListener<StockData>, View.OnClickListener {
    /**
     * Set in onAttach only when the host context is a MarketStockActivity, and cleared again in
     * onDetach.
     */
    private MarketStockActivity activity;
    /**
     * Its market and code, joined as "market_code", form the label of every list and extras
     * request. While it is null, loadPage shows the empty view and loadStockExtras does nothing.
     */
    private app.market.data.StockData currentStock;
    private ColumnAdapter adapter;
    /**
     * First absolute row of the window to request. The scroll listener sets it, loadPage resets it
     * to 0 after a sort change and clamps it after a response, and callbacks compare it with their
     * captured start to drop stale pages.
     */
    private int startIndex = 0;
    /**
     * Number of rows asked for per page: 30 until the first scroll stops, then the visible row
     * count plus 10.
     */
    private int requestCount = 30;
    /**
     * Start of the last page that loaded successfully; onItemClick passes it along with the
     * clicked position.
     */
    private int loadedStart = 0;
    /**
     * Raised by a sort change and consumed once by the next loadPage, which then restarts at row 0
     * and scrolls the list to the top.
     */
    private boolean resetPosition = false;
    /**
     * Records a reloadList that came while the page was not resumed; loadData(1) applies it by
     * rebuilding the adapter before loading.
     */
    private boolean pendingReload = false;

    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private UPFixedColumnView<StockData> columnView;
    private UPEmptyView emptyView;
    private View loadingView;
    /**
     * Extras requests go out with id 1 on this requester, which is what stopPush cancels.
     */
    private MarketRequester extraRequester;
    /**
     * List requests go out with id 0 on this requester, which is what stopListRequest cancels.
     * Separate requesters let each kind be cancelled on its own.
     */
    private MarketRequester listRequester;
    /**
     * Holds only the rows of the current window, without the null placeholders; both follow-up
     * requests build their stock lists from it.
     */
    private List<StockData> stockList = new ArrayList();
    /**
     * Quote key to extras row. retainCachedStocks prunes it to the current window, and bind
     * methods read it as bottomData.
     */
    private SparseArray<StockData> extraMap = new SparseArray<>();
    /**
     * Quote key to quote row, read as topData when binding. Each successful quote response
     * replaces its whole content.
     */
    private SparseArray<app.market.data.StockData> quoteMap = new SparseArray<>();
    private StockColorDrawableCache colorCache = new StockColorDrawableCache();
    /**
     * Static, so the chosen sort column is shared by every instance in the process and survives a
     * new adapter; column 4 is the default.
     */
    private static int sortColumn = 4;
    private static boolean supportExpand = true;
    /**
     * Requests data only for what the user stopped on, so a fast fling does not send one request
     * per passing window.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Reload only the visible window once scrolling has stopped
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int startPos = layoutManager.findFirstVisibleItemPosition();
                int endPos = layoutManager.findLastVisibleItemPosition();
                // Keeps a margin of 5 rows above the first visible row and 10 extra rows in total.
                // For example, first visible 20 and last visible 32 give startIndex 15 and
                // requestCount 22, which covers rows 15 to 36. First visible 3 gives startIndex 0.
                startIndex = Math.max(0, startPos - 5);
                requestCount = (endPos - startPos) + 10;
                loadPage();
            } else {
                // Any non-idle state, dragging or settling, cancels the list and extras requests
                // that are in flight. The flag also makes loadPage and loadStockExtras return
                // early until the list is idle again.
                scrolling = true;
                stopListRequest();
                stopPush();
            }
        }
    };
    private boolean scrolling = false;
    /**
     * These three caches are keyed by quote key and are never pruned by retainCachedStocks. A
     * stock that scrolls away and back keeps its theme nodes, reason text and related stocks when
     * a later extras response leaves them out.
     */
    private SparseArray<List<StockData.Node>> themeCache = new SparseArray<>();
    private SparseArray<String> reasonCache = new SparseArray<>();
    private SparseArray<List<StockData.Node>> relatedStocksCache = new SparseArray<>();


    /**
     * Each of the four view-state helpers leaves exactly one of the table, the empty view and the
     * loading view on screen.
     */
    private void showList() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        // The retry action shows the loading view and restarts the list request. The existing rows
        // are already gone, since this state is only reached when the table is empty.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                refreshAll();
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
     * Fetches extra fields for every row of the current window, sent with id 1 so that scrolling,
     * paging and pausing can cancel it. It is skipped while scrolling or before any page has
     * loaded; the idle scroll handler or the next page brings it back.
     */
    private void loadStockExtras() {
        if (currentStock == null) {
            return;
        }

        if (scrolling || stockList.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams();
        params.setSingleId(8);
        params.setLabel(currentStock.market + "_" + currentStock.code);
        for (StockData stockData : stockList) {
            params.addField(stockData.market, stockData.code);
        }
        params.setFieldIds(new int[]{2, 1, 86, 63, 131, 18, 91, 66, 67, 68});
        extraRequester.requestStockExt(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A response that arrives after pause is ignored completely, including the chained
                // quote request.
                if (!isResumedState()) {
                    return;
                }
                // On failure, extraMap keeps whatever retainCachedStocks left in it, and the quote
                // request below still runs.
                if (dataSet.isSuccess()) {
                    List<StockData> stocks = dataSet.getStockList();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (StockData stock : stocks) {
                            if (stock == null) {
                                continue;
                            }
                            // The same key is used by the bind methods, so an extras row only
                            // shows once its market and code match a listed row.
                            int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
                            extraMap.put(quoteKey, stock);
                            // Fall back to cached values when the response omits them
                            if (stock.nodes != null && !stock.nodes.isEmpty()) {
                                themeCache.put(quoteKey, stock.nodes);
                            } else {
                                stock.nodes = themeCache.get(quoteKey);
                            }
                            // A missing or empty reason text is replaced by the last cached reason
                            // for that stock.
                            if (!TextUtils.isEmpty(stock.driveContent)) {
                                reasonCache.put(quoteKey, stock.driveContent);
                            } else {
                                stock.driveContent = reasonCache.get(quoteKey);
                            }
                            // Unlike nodes, any non-null nodeList replaces the cache, even an
                            // empty one. Only a null list falls back to the cached related stocks.
                            if (stock.nodeList != null) {
                                relatedStocksCache.put(quoteKey, stock.nodeList);
                            } else {
                                stock.nodeList = relatedStocksCache.get(quoteKey);
                            }
                        }
                        // Redraws the rows that were bound with "-" before the extras arrived.
                        columnView.refreshData();
                    }
                }
                // The quote request is chained here whether or not the extras succeeded, so quotes
                // are always requested after the extras answer.
                loadExtraInfo(getContext());
            }
        });
    }

    /**
     * Requests one window of ranked rows for currentStock, then shows them at their absolute
     * positions and starts the extras request. It is called on first data, on every idle scroll,
     * and through refreshAll.
     */
    private void loadPage() {
        if (currentStock == null) {
            showEmpty();
            return;
        }

        // While the list is moving nothing is sent; the idle state of the scroll listener calls
        // this method again.
        if (scrolling) {
            return;
        }

        // The reset flag is kept in a local so that only the response to this request scrolls the
        // list back to the top.
        boolean reset = resetPosition;
        if (reset) {
            startIndex = 0;
            resetPosition = false;
        }

        // start is captured so the callback can tell whether a later scroll has moved startIndex
        // in the meantime.
        final int start = startIndex;
        QueryParams params = new QueryParams();
        params.setSingleId(8);
        params.setLabel(currentStock.market + "_" + currentStock.code);
        // The adapter's sort value and order are sent with the request, so the row order comes
        // from the server response and is not sorted here.
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        // requestCount is passed through setEnd together with the start row.
        params.setEnd(requestCount);
        listRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }

                // Drops a page whose window has since been replaced by a newer scroll position, so
                // an old response cannot overwrite a newer window.
                if (start != startIndex) {
                    return;
                }

                if (dataSet.isSuccess()) {
                    // Cancels the extras request that belongs to the previous window before its
                    // rows are replaced.
                    stopPush();
                    List<StockData> pageStocks = dataSet.getStockList();
                    int total = dataSet.getTotal();
                    // Prunes extraMap against the new page before stockList changes, so rows that
                    // stay on screen keep their extras while the new ones load.
                    retainCachedStocks(pageStocks);
                    stockList.clear();
                    if (pageStocks != null) {
                        stockList.addAll(pageStocks);
                    }

                    // Clamps the window to the total. For example, with total 100, 30 rows
                    // returned and startIndex 85, the result is 70; a total smaller than the rows
                    // received is lifted back to 0 by the next line. The padding below still uses
                    // start, not this clamped value.
                    startIndex = Math.min(startIndex, total - stockList.size());
                    startIndex = Math.max(startIndex, 0);
                    // Pad with placeholders so the list keeps the full row count
                    List<StockData> pageData = new ArrayList<>();
                    for (int i = 0; i < start; i++) {
                        pageData.add(null);
                    }
                    if (!stockList.isEmpty()) {
                        pageData.addAll(stockList);
                    }
                    // When the total is not larger than the rows so far, no trailing padding is
                    // added and nothing is trimmed.
                    int spaceCount = total - pageData.size();
                    if (spaceCount > 0) {
                        for (int i = 0; i < spaceCount; i++) {
                            pageData.add(null);
                        }
                    }

                    columnView.setData(pageData);

                    // Only a sort change scrolls to the top; ordinary scroll reloads keep the
                    // user's position.
                    if (reset) {
                        listView.scrollToPosition(0);
                    }

                    // An empty result shows the empty view. Otherwise the extras request starts,
                    // and the quote request follows it.
                    if (columnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                        loadStockExtras();
                    }

                    // Updated only on success, so clicks keep using the last window that was
                    // actually shown.
                    loadedStart = start;
                } else {
                    // A failed page keeps the rows already on screen; the network error view
                    // appears only when there is nothing to show.
                    if (columnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Cancels only extras requests with id 1. Quote requests sent through MarketApi are not
     * cancelled here and rely on the resumed check.
     */
    private void stopPush() {
        extraRequester.cancel(1);
    }

    private void stopListRequest() {
        listRequester.cancel(0);
    }

    /**
     * Creates a fresh ColumnAdapter, which re-reads the visible field list. It is used on the
     * first build and again after the columns change; rebuild is passed to rebuildLayout.
     */
    private void setupAdapter(Context context, boolean rebuild) {
        adapter = new ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // Restores the static sort column; the initial order depends only on which column that is.
        adapter.setSortColumn(sortColumn);
        adapter.setSortOrder(sortColumn == 45 ? 1 : 2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                sortColumn = adapter.getSortColumn();
                resetPosition = true;
                refreshAll();
            }
        });

        columnView.setAdapter(adapter);
        columnView.setSupportExpand(supportExpand);
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        columnView.rebuildLayout(rebuild);
    }

    /**
     * Cancels both kinds of request before loading, so the new list request is not cancelled and
     * older extras cannot land on the new page.
     */
    private void refreshAll() {
        stopListRequest();
        stopPush();
        loadPage();
    }

    /**
     * Requests quotes for the non-null rows of the current window and rebuilds quoteMap from the
     * answer. Nothing is sent before the first page exists.
     */
    private void loadExtraInfo(Context context) {
        if (stockList.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 41, 67, 9, 6, 87, 4, 5, 86, 89, 90, 23, 8, 31, 32, 66, 115, 69, 61, 60});
        for (StockData stockData : stockList) {
            if (stockData == null) {
                continue;
            }
            params.addField(stockData.market, stockData.code);
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }

                if (dataSet.isSuccess()) {
                    // quoteMap is cleared only on success, so a failed request keeps the previous
                    // quotes. Rows that are missing from a successful answer lose their quote and
                    // bind "--".
                    quoteMap.clear();
                    List<app.market.data.StockData> stockDatas = dataSet.getStockList();
                    if (stockDatas != null && !stockDatas.isEmpty()) {
                        for (app.market.data.StockData quote : stockDatas) {
                            if (quote == null) {
                                continue;
                            }
                            quoteMap.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                        }
                    }
                    columnView.refreshData();
                }
            }
        });
    }

    /**
     * Keeps only the extras of stocks that are on the new page. For example, if extraMap holds A,
     * B and C and the new page has B, C and D, the map becomes B and C, and D waits for its
     * extras. A null or empty page empties the map.
     */
    private void retainCachedStocks(List<StockData> stocks) {
        SparseArray<StockData> retained = new SparseArray<>();
        if (stocks != null && !stocks.isEmpty()) {
            for (StockData stock : stocks) {
                if (stock == null) {
                    continue;
                }
                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                StockData cached = extraMap.get(key);
                if (cached != null) {
                    retained.put(key, cached);
                }
            }
        }
        extraMap = retained;
    }

    @Override
    public void onGlobalReceive(Context context, Intent intent) {}

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        // A title update broadcast reloads the list whenever it carries a list_type extra; its
        // value is checked only against -1.
        if ("ACTION_LIST_TITLE_UPDATE".equals(intent.getAction())) {
            int type = intent.getIntExtra("list_type", -1);
            if (type != -1) {
                reloadList();
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {}

    @Override
    public void setPageStock(app.market.data.StockData pageStock) {
        // Only the first non-null stock sets currentStock. Later stocks pass to super but do
        // not change the listed stock.
        boolean firstCallback = this.pageStock == null && pageStock != null;
        // firstCallback is taken from pageStock before super.setPageStock runs, so it sees the
        // value from before this call.
        super.setPageStock(pageStock);

        if (firstCallback) {
            // When the page is not resumed, no request is sent here; a later loadData(1) calls
            // loadPage with this stock.
            currentStock = new app.market.data.StockData(pageStock);

            if (isResumedState()) {
                refreshAll();
            }
        }
    }

    @Override
    public void onPauseHook() {
        stopListRequest();
        stopPush();
    }

    @Override
    public void onItemClick(View view, List<StockData> stockDataList, int position) {
        if (stockDataList == null || stockDataList.isEmpty()) {
            return;
        }

        ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
        for (StockData stockData : stockDataList) {
            if (stockData == null) {
                continue;
            }
            stocks.add(new app.market.data.StockData(stockData.market, stockData.code));
        }
        MarketIntents.startStockListAt(getContext(), stocks, position, loadedStart);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MarketStockActivity) {
            activity = (MarketStockActivity) context;
        }

        registerGlobalReceiver("USER_INFO_CHANGE_ACTION");
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onDetach() {
        if (activity != null) {
            activity = null;
        }

        unregisterGlobalReceiver();
        unregisterLocalReceiver();
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_stock_list;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.list_page_name);
    }

    /**
     * When resumed, it rebuilds the adapter so new column settings take effect, and restarts the
     * list. Otherwise the work is postponed through pendingReload.
     */
    public void reloadList() {
        if (isResumedState()) {
            showLoading();
            setupAdapter(getContext(), true);
            refreshAll();
        } else {
            // A null adapter means initView has not run yet. Its own setupAdapter call will read
            // the current field list anyway, so nothing needs to be remembered.
            if (adapter != null) {
                pendingReload = true;
            }
        }
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        listRequester = new MarketRequester(context, 15000);
        extraRequester = new MarketRequester(context, 5000);
        columnView = view.findViewById(IdRes.fixed_column_view);
        emptyView = view.findViewById(IdRes.empty_view);
        loadingView = view.findViewById(IdRes.loading_view);
        listView = columnView.getListView();
        listView.addOnScrollListener(scrollListener);
        // The cast requires the column view's list to use a LinearLayoutManager; the scroll
        // listener needs it to find the visible positions.
        layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        setupAdapter(context, false);
    }

    @Override
    public void loadData(int action) {
        if (action == 1) {
            if (pendingReload) {
                showLoading();
                setupAdapter(getContext(), true);
            }
            pendingReload = false;
            loadPage();
        } else {
            if (action == 2) {
                if (isResumedState()) {
                    refreshAll();
                }
            }
        }
    }

    /**
     * Lays out the table from fieldIds. Index 0 is the fixed left column with name and code, and
     * every later index is a scrolling column. The header builder, the row builder and
     * onBindItemExtra all walk the same indexes, and cells are found by the Integer tag set in
     * createRightMaskView.
     */
    private class ColumnAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] fieldIds;

        ColumnAdapter(Context context) {
            // Falls back to every available field when no visible fields are configured. The
            // result must be non-empty, since the header and left cell read fieldIds[0].
            fieldIds = FieldRegistry.getVisibleFields(context, 44);
            if (fieldIds == null || fieldIds.length == 0) {
                fieldIds = FieldRegistry.getAvailableFields(context, 44);
            }
        }

        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            map.put(4, 70);
            map.put(2, 69);
            map.put(48, 86);
            map.put(7, 59);
            map.put(8, 60);
            map.put(5, 62);
            map.put(74, 75);
            map.put(91, 18);
            map.put(3, 106);
            map.put(22, 53);
            map.put(40, 66);
            map.put(97, 67);
            map.put(41, 68);
            map.put(13, 57);
            map.put(14, 58);
            map.put(21, 52);
            map.put(24, 145);
            map.put(25, 146);
            map.put(12, 71);
            map.put(16, 56);
            map.put(19, 64);
            map.put(20, 65);
            map.put(17, 61);
            map.put(18, 149);
            map.put(10, 73);
            map.put(11, 74);
        }

        @Override
        public void onBindItemView(View view, StockData data, int position) {
            Context context = view.getContext();
            UPAutoSizeTextView tvName = view.findViewById(IdRes.stock_name);
            TextView tvCode = view.findViewById(IdRes.stock_code);
            ImageView imgWarning = view.findViewById(IdRes.flag_icon);
            // Both lookups use the row's quote key and may be null before the extras or quote
            // answers arrive.
            StockData bottomData = data == null ? null : extraMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            app.market.data.StockData topData = data == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            if (topData != null) {
                // Highlighted stocks use the accent color for both name and code instead of the
                // primary and secondary colors.
                boolean highlighted = ColorRules.isHighlighted(context, topData.market, topData.code);
                String name = AppUtils.maskSensitive(topData.name);
                tvName.setText(TextUtils.isEmpty(name) ? "--" : name);
                String code = topData.code;
                tvCode.setText(AppUtils.maskOrDefault(TextUtils.isEmpty(code) ? "-" : code, "******"));

                tvName.setTextColor(highlighted ? colorCache.getAccentColor(context) : colorCache.getPrimaryColor(context));
                tvCode.setTextColor(highlighted ? colorCache.getAccentColor(context) : colorCache.getSecondaryTextColor(context));
                // The level icon comes from the first quote tag, and 0 is used when there are no
                // tags.
                tvCode.setCompoundDrawablesWithIntrinsicBounds(null, null, QuoteFormatter.getLevelIcon(context, topData.tags != null && topData.tags.length > 0 ? topData.tags[0] : 0), null);

                // The warning icon needs a quote and an extras row with a risk count above zero.
                imgWarning.setVisibility(bottomData != null && bottomData.riskCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                tvName.setText("--");
                tvCode.setText("--");

                tvName.setTextColor(QuoteStyles.getFlatColor(context));
                tvCode.setTextColor(QuoteStyles.getFlatColor(context));
                tvCode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                imgWarning.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so a recycled row opens the dialog for its
            // current stock; it does nothing when there are no extras.
            imgWarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomData != null) {
                        ThunderExplosionDialog dialog = new ThunderExplosionDialog(getContext(), false);
                        dialog.setFlagText(bottomData);
                        dialog.showIfAbsent(getChildFragmentManager());
                    }
                }
            });
        }

        @Override
        public void onBindItemExtra(View view, StockData data, int position) {
            Context context = view.getContext();
            StockData bottomData = data == null ? null : extraMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            app.market.data.StockData topData = data == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            for (int i = 1; i < fieldIds.length; i++) {
                int fieldId = fieldIds[i];
                // findViewWithTag compares with equals, so the boxed fieldId matches the Integer
                // tag set in createRightMaskView. The row must have been built from this same
                // fieldIds array, or the cell is missing.
                View cell = view.findViewWithTag(fieldId);

                UPAutoSizeTextView tvText = cell.findViewById(IdRes.column_text);
                String text = "-";
                int color = QuoteStyles.getFlatColor(context);

                if (fieldId == 2) {
                    if (topData != null) {
                        text = QuoteStyles.formatValue(topData.price, topData.precision);
                        color = QuoteStyles.getColorByValue(context, topData.change);
                    }
                } else if (fieldId == 4) {
                    if (topData != null) {
                        text = QuoteFormatter.formatChangeOrDash(topData.changeRatio, topData.change, topData.price);
                        color = QuoteStyles.getColorByValue(context, topData.change);
                    }
                } else if (fieldId == 48) {
                    UPStateAutoTextView tvTab = cell.findViewById(IdRes.state_text);
                    if (tvTab != null) {
                        // When isAllInstalled(context, 19) is false, the cell shows a mask but is
                        // still tagged with the row, so tradeClickListener can send the user on.
                        if (!AppPackages.isAllInstalled(context, 19)) {
                            tvTab.setTag(bottomData);
                            tvTab.setText("****");
                        } else {
                            String tradeStr = null;
                            // Shows the name of the first theme node; without it the tag is
                            // cleared, so a click does nothing.
                            if (bottomData != null && bottomData.nodes != null && !bottomData.nodes.isEmpty()) {
                                StockData.Node node = bottomData.nodes.get(0);
                                if (node != null && !TextUtils.isEmpty(node.name)) {
                                    tradeStr = node.name;
                                }
                            }
                            if (TextUtils.isEmpty(tradeStr)) {
                                tvTab.setTag(null);
                                tvTab.setText("--");
                            } else {
                                tvTab.setTag(bottomData);
                                tvTab.setText(tradeStr);
                            }
                        }
                    }
                } else if (fieldId == 47) {
                    UPStateAutoTextView tvTab = cell.findViewById(IdRes.state_text);
                    if (tvTab != null) {
                        String tstr = "-";
                        app.market.data.StockData tagStock = null;
                        // The cell is tagged only when auction text exists, so hsClickListener
                        // ignores rows that have none.
                        if (bottomData != null && !TextUtils.isEmpty(bottomData.auctionText)) {
                            tagStock = new app.market.data.StockData(bottomData.market, bottomData.code);
                            tstr = bottomData.auctionText;
                            color = colorCache.getSecondaryTextColor(context);
                        }
                        // This tag is a app.market.data.StockData, because hsClickListener casts to app.market.data.StockData.
                        // The tags for 48, 98 and 91 are StockData for their own listeners.
                        tvTab.setTag(tagStock);
                        tvTab.setText(TextUtils.isEmpty(tstr) ? "-" : tstr);
                        tvTab.setTextColor(color);
                        text = tstr;
                    }
                } else if (fieldId == 7) {
                    if (topData != null && topData.prices != null) {
                        text = NumberFormatter.formatAmount(topData.prices.mainNetInflow);
                        color = QuoteStyles.getColorByValue(context, topData.prices.mainNetInflow);
                    }
                } else if (fieldId == 8) {
                    if (topData != null && topData.prices != null) {
                        text = NumberFormatter.formatRatio(topData.prices.mainNetRatio, true);
                        color = QuoteStyles.getColorByValue(context, topData.prices.mainNetRatio);
                    }
                } else if (fieldId == 5) {
                    if (topData != null) {
                        text = NumberFormatter.formatPercent(topData.upSpeed);
                        color = QuoteStyles.getColorByValue(context, topData.upSpeed);
                    }
                } else if (fieldId == 74) {
                    if (topData != null) {
                        SparseArray<String> marketFlags = topData.extraTexts;
                        if (marketFlags != null) {
                            // Text is shown only from entry 100 of the quote's extraTexts.
                            String flagValue = marketFlags.get(100);
                            if (!TextUtils.isEmpty(flagValue)) {
                                color = colorCache.getPrimaryTextColorValue(context);
                                text = flagValue;
                            }
                        }
                    }
                } else if (fieldId == 98) {
                    UPStateAutoTextView tvTab = cell.findViewById(IdRes.state_text);
                    if (tvTab != null) {
                        if (!AppPackages.isAllInstalled(context, 33)) {
                            tvTab.setText("***");
                        } else {
                            String tradeStr = null;
                            if (bottomData != null && bottomData.nodeList != null && !bottomData.nodeList.isEmpty()) {
                                // Joins the related stock names with commas; for example, nodes A,
                                // B and C give "A,B,C".
                                StringBuilder sb = new StringBuilder();
                                int size = bottomData.nodeList.size();
                                for (int j = 0; j < size; j++) {
                                    StockData.Node node = bottomData.nodeList.get(j);
                                    sb.append(node.name);
                                    if (j != size - 1) {
                                        sb.append(",");
                                    }
                                }
                                tradeStr = sb.toString();
                            }
                            if (TextUtils.isEmpty(tradeStr)) {
                                tvTab.setTag(null);
                                tvTab.setText("--");
                            } else {
                                tvTab.setTag(bottomData);
                                tvTab.setText(tradeStr);
                            }
                        }
                    }
                } else if (fieldId == 91) {
                    TextView tvTab = cell.findViewById(IdRes.reason_text);
                    if (tvTab != null) {
                        // The row is tagged only when a reason exists, so titleClickListener opens
                        // a dialog only for rows with a reason.
                        if (bottomData == null) {
                            tvTab.setText("--");
                            tvTab.setTag(null);
                        } else {
                            if (bottomData.driveContent != null) {
                                tvTab.setText(bottomData.driveContent);
                                tvTab.setTag(bottomData);
                            } else {
                                tvTab.setText("--");
                                tvTab.setTag(null);
                            }
                        }
                    }
                } else if (fieldId == 3) {
                    if (topData != null) {
                        text = NumberFormatter.formatPercent(topData.changeRatio, 2, true);
                        color = QuoteStyles.getColorByValue(context, topData.changeRatio);
                    }
                } else if (fieldId == 22) {
                    if (topData != null && topData.extendedData != null) {
                        text = NumberFormatter.formatRatio(topData.extendedData.ratio, true);
                        color = QuoteStyles.getColorByValue(context, topData.extendedData.ratio);
                    }
                } else if (fieldId == 40) {
                    if (bottomData != null) {
                        text = NumberFormatter.formatAmount(bottomData.bigOrderAmount);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 97) {
                    if (bottomData != null) {
                        text = NumberFormatter.formatAmount(bottomData.mainInflow);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 41) {
                    if (bottomData != null) {
                        text = NumberFormatter.formatNumber(bottomData.retailInflow, 2);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 13) {
                    if (topData != null) {
                        text = NumberFormatter.formatAmount(topData.tradeVolume);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 14) {
                    if (topData != null) {
                        text = NumberFormatter.formatAmount(topData.tradeValue);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 21) {
                    if (topData != null && topData.extendedData != null) {
                        double ratio = topData.extendedData.periodChange1;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        color = QuoteStyles.getColorByValue(context, ratio);
                    }
                } else if (fieldId == 24) {
                    if (topData != null && topData.extendedData != null) {
                        double ratio = topData.extendedData.periodChange2;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        color = QuoteStyles.getColorByValue(context, ratio);
                    }
                } else if (fieldId == 25) {
                    if (topData != null && topData.extendedData != null) {
                        double ratio = topData.extendedData.periodChange3;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        color = QuoteStyles.getColorByValue(context, ratio);
                    }
                } else if (fieldId == 12) {
                    if (topData != null) {
                        text = NumberFormatter.formatPercent(topData.amplitude);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 16) {
                    if (topData != null) {
                        text = NumberFormatter.formatPercent(topData.turnoverRate);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 19) {
                    if (topData != null) {
                        text = QuoteFormatter.formatSignedValue(context, topData.peRatio);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 20) {
                    if (topData != null) {
                        text = QuoteFormatter.formatPercent(topData.pbRatio);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 17) {
                    if (topData != null) {
                        text = NumberFormatter.formatNumber(topData.averagePrice, topData.precision);
                        color = QuoteStyles.getColorByValue(context, topData.averagePrice);
                    }
                } else if (fieldId == 18) {
                    if (topData != null) {
                        // Unlike field 22, a missing extendedData shows a formatted 0.0 here
                        // instead of "-".
                        text = NumberFormatter.formatPercent(topData.extendedData == null ? 0.0 : topData.extendedData.ratio);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 10) {
                    if (topData != null) {
                        text = NumberFormatter.formatAmount(topData.totalMarketValue);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 11) {
                    if (topData != null) {
                        text = NumberFormatter.formatAmount(topData.circulationMarketValue);
                        color = colorCache.getPrimaryTextColorValue(context);
                    }
                }
                // State and reason cells may have no column_text view; for them the text was
                // already set on their own view above.
                if (tvText != null) {
                    tvText.setText(text);
                    tvText.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.list_header_left, parent, false);
            view.setLayoutParams(getColumnLayoutParams(fieldIds[0]));
            TextView tvText = view.findViewById(IdRes.header_title);
            tvText.setText(FieldRegistry.getFieldLabel(context, 44, fieldIds[0]));
            ImageView imgSetting = view.findViewById(IdRes.header_setting);
            imgSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the title edit screen with type 44, the same type used to read
                    // fieldIds.
                    Intent intent = new Intent(getContext(), MarketTitleEditActivity.class);
                    intent.putExtra("type", 44);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View leftView = LayoutInflater.from(context).inflate(LayoutRes.list_item_left, parent, false);
            leftView.setLayoutParams(getColumnLayoutParams(fieldIds[0]));
            return leftView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout leftLayout = new LinearLayout(context);
            leftLayout.setOrientation(LinearLayout.HORIZONTAL);
            leftLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < fieldIds.length; i++) {
                int fieldId = fieldIds[i];
                TextView tv = (TextView) inflater.inflate(LayoutRes.list_header_column, null);
                tv.setText(FieldRegistry.getFieldLabel(context, 44, fieldId));
                leftLayout.addView(tv, getColumnLayoutParams(fieldId));

                // Columns 47 and 98 cannot be sorted
                if (fieldId != 47 && fieldId != 98) {
                    bindHeader(tv, fieldId);
                }
            }
            // Runs once after all headers are bound, so every sortable header shows the current
            // sort state.
            updateHeaderIcons();
            return leftLayout;
        }

        @Override
        public void onClick(View v) {
            Context context = getContext();

            if (v.getId() == IdRes.tip_button) {
                Integer tab = (Integer) v.getTag();
                if (tab != null) {
                    if (tab == 1) {
                        ToastUtil.makeText(context, StringRes.tip_type_one, Toast.LENGTH_SHORT).show();
                    } else if (tab == 3) {
                        ToastUtil.makeText(context, StringRes.tip_type_three, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /**
         * Opens the theme rank dialog for the tagged row. It sends the user to login first, or to
         * custom page 19 when isAllInstalled(context, 19) is false.
         */
        private View.OnClickListener tradeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData stockData = (StockData) v.getTag();
                if (stockData != null) {
                    Context context = v.getContext();
                    if (UserManager.getCurrentUser(context) == null) {
                        AppRouter.openLogin(context);
                    } else if (!AppPackages.isAllInstalled(context, 19)) {
                        AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                    } else {
                        app.market.data.StockData data = new app.market.data.StockData();
                        data.name = stockData.name;
                        data.code = stockData.code;
                        data.market = stockData.market;
                        showTradeDialog(data);
                    }
                }
            }
        };

        /**
         * Reads the app.market.data.StockData tag set for column 47 and opens a HostFragment with
         * "HSList".
         */
        private View.OnClickListener hsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.market.data.StockData stockData = (app.market.data.StockData) v.getTag();
                if (stockData != null) {
                    HostFragment dialog = new HostFragment();
                    dialog.showWithParams(getChildFragmentManager(), stockData, "HSList");
                }
            }
        };

        /**
         * Makes the same login and install checks as tradeClickListener before it reads the tag,
         * then lists the row's related stocks in a StockListDialog.
         */
        private View.OnClickListener listClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (UserManager.getCurrentUser(context) == null) {
                    AppRouter.openLogin(context);
                } else if (!AppPackages.isAllInstalled(context, 19)) {
                    AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                } else {
                    StockData stockData = (StockData) v.getTag();
                    if (stockData != null && stockData.nodeList != null && !stockData.nodeList.isEmpty()) {
                        List<app.market.data.StockData> stocks = new ArrayList<>();
                        for (StockData.Node node : stockData.nodeList) {
                            app.market.data.StockData data = new app.market.data.StockData(node.market, node.code);
                            data.name = node.name;
                            stocks.add(data);
                        }
                        StockListDialog dialog = new StockListDialog();
                        dialog.setItems(stocks);
                        dialog.showDialog(getChildFragmentManager());
                    }
                }
            }
        };

        /**
         * Opens the reason dialog with the tagged row's name, reason text, code and market.
         */
        private View.OnClickListener titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    showStockDialog(context, data.name, data.driveContent, data.code, data.market);
                }
            }
        };

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout rightLayout = new LinearLayout(context);
            rightLayout.setOrientation(LinearLayout.HORIZONTAL);
            rightLayout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < fieldIds.length; i++) {
                int fieldId = fieldIds[i];
                View anchor;
                if (fieldId == 48) {
                    anchor = inflater.inflate(LayoutRes.list_item_state_column, rightLayout, false);
                    View tab = anchor.findViewById(IdRes.state_text);
                    tab.setOnClickListener(tradeClickListener);
                } else if (fieldId == 47) {
                    anchor = inflater.inflate(LayoutRes.list_item_state_column, rightLayout, false);
                    View tab = anchor.findViewById(IdRes.state_text);
                    tab.setOnClickListener(hsClickListener);
                } else if (fieldId == 98) {
                    anchor = inflater.inflate(LayoutRes.list_item_state_column, rightLayout, false);
                    View tab = anchor.findViewById(IdRes.state_text);
                    tab.setOnClickListener(listClickListener);
                } else if (fieldId == 91) {
                    anchor = inflater.inflate(LayoutRes.list_item_reason_column, rightLayout, false);
                    View tv = anchor.findViewById(IdRes.reason_text);
                    tv.setOnClickListener(titleClickListener);
                } else {
                    anchor = inflater.inflate(LayoutRes.list_item_column, rightLayout, false);
                }
                // This Integer tag is the key onBindItemExtra uses to find the cell again.
                anchor.setTag(fieldId);
                rightLayout.addView(anchor, getColumnLayoutParams(fieldId));
            }
            return rightLayout;
        }

        /**
         * Shows the reason in a dialog. Empty names and reasons become "--", and the positive
         * button opens the stock.
         */
        private void showStockDialog(Context context, String name, String reason, String code, int market) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(context.getString(StringRes.reason_dialog_title, TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name)));
            dialog.setMessage(TextUtils.isEmpty(reason) ? "--" : reason);
            dialog.setNegativeTextRes(StringRes.dialog_cancel);
            dialog.setPositiveText(StringRes.view_stock);
            dialog.setPositiveListener(v -> addStockToGroup(context, market, code, v));

            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * Opens the single-stock page for the given market and code; the view argument is not
         * used.
         */
        private static void addStockToGroup(Context context, int market, String code, View view) {
            app.market.data.StockData stockData = new app.market.data.StockData(market, code);
            MarketIntents.startSingleStock(context, stockData);
        }

        /**
         * Shows the theme rank dialog for the stock built in tradeClickListener, in the child
         * fragment manager.
         */
        private void showTradeDialog(app.market.data.StockData data) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            dialog.setStock(data);
            dialog.showDialog(getChildFragmentManager());
        }

        @Override
        public float getColumnWeight(int fieldId) {
            if (fieldId == 1) {
                return 0.3f;
            } else if (fieldId == 48 || fieldId == 47 || fieldId == 98 || fieldId == 91) {
                return 0.35f;
            } else if (fieldId == 7 || fieldId == 8 || fieldId == 21 || fieldId == 24) {
                return 0.25f;
            } else if (fieldId == 25 || fieldId == 13) {
                return 0.28f;
            } else {
                return 0.24f;
            }
        }
    }
}
