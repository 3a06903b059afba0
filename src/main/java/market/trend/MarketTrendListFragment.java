/*
 * Shows a ranked stock list in a fixed-column table that loads only a window of rows near the
 * visible ones, with a rotating concept banner and a notice strip per row. A refresh chains
 * callbacks: loadHeaderData aligns the top view's date, loadTrendData fetches the window and pads
 * it with nulls to the total count, loadDetails merges per-stock detail fields, then loadQuotes
 * fetches quotes. TrendRowAdapter draws cells from detailMap and quoteMap, masking values while
 * tipsView is not ready. Scrolling cancels page and detail loads; going idle, a sort change or a
 * reset restarts the chain.
 */
package market.trend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.QuoteAdapter;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.config.AppConfig2;
import app.dialog.SelectGroupDialog;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.listener.InitCallback;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import market.ui.HostFragment;
import rules.ColorRules;
import app.res.R;
import app.res.StockColorDrawableCache;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import app.ui3.BaseFragment;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;
import app.ui3.ThemeDetailDialog;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import model2.Profile2;
import model2.StockBase;
import model2.DriveItem;
import model2.StockData;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.UPRiskEvalDialogAgent;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPMultipleSpinnerView;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.market.qinniu.activity.MarketTrendRecordActivity;
import com.velrodor.market.qinniu.view.MarketTrendListTopUseView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for row clicks, the record entry click, spinner selections and top-view callbacks for
 * date, market date and status; most of these callbacks end in refreshAll or resetAll.
 */
public class MarketTrendListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData>,
        View.OnClickListener, UPMultipleSpinnerView.OnSelectionListener, MarketTrendListTopUseView.TrendListener {

    /**
     * Static, so every instance shares one value; onSelected writes it and newInstance copies it
     * into pageId, which initView passes to the top view.
     */
    public static String spinnerKey = "";

    /**
     * Static expand or collapse state shared by all instances; the toggle in the first column
     * flips it and setupAdapter passes it to setSupportExpand.
     */
    private static boolean showPercent = true;
    public String pageId = "";

    private String title;
    private InitCallback listConfig;
    private MarketTrendListTopUseView topView;
    private MarketRequester pageRequester;
    private MarketRequester detailRequester;
    private MarketRequester conceptRequester;

    private UPFixedColumnView<StockData> columnView;
    private TrendRowAdapter adapter;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View footerView;

    private UPRiskEvalDialogAgent riskAgent;
    private QuoteAdapter conceptAdapter;
    private LinearLayout ownLayout;
    private AdapterViewFlipper conceptFlipper;

    /**
     * Window sent with page requests: offset is the first row index and pageSize the end value.
     * The scroll listener recomputes both; sort changes and resets put offset back to 0.
     */
    private int offset = 0, pageSize = 30;
    /**
     * Start row of the last page applied by loadTrendData; onItemClick subtracts it to map a table
     * position onto the loaded stocks.
     */
    private int firstIndex = 0;
    /**
     * Stocks of the currently loaded window only, without the null padding; detail and quote
     * requests are built from it.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Detail records keyed by UPMarketDataCache.quoteKey(market, code); retainDetails prunes it to
     * the current window and loadDetails refills it.
     */
    private SparseArray<StockData> detailMap = new SparseArray<>();
    /**
     * Quote records under the same key, replaced as a whole on each successful loadQuotes reply.
     */
    private SparseArray<app.market.data.StockData> quoteMap = new SparseArray<>();
    private UPTipsView tipsView;
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();
    /**
     * Read through getSortType and sent as the group of page and detail requests and as the id of
     * the concept request; newInstance overrides this initial value.
     */
    private int sortType = 1196;
    // 排序、重置、是否在滚动
    private boolean sortChanged = false, resetFlag = false, pendingReload = false, scrolling = false;
    /**
     * Tips readiness seen last; loadData compares it with the current state to detect a change and
     * rebuild the adapter.
     */
    private boolean lastMultiMode;
    /**
     * Parameters of the last page request, reused by loadMoreStocks to fetch the whole ranking
     * with the same filters.
     */
    private QueryParams lastRequest;
    /**
     * While the list moves, pending page and detail loads are cancelled and new ones are blocked;
     * on idle the window is recomputed around the visible rows and the chain restarts from
     * loadHeaderData.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                // Five rows of margin before the first visible row and ten extra beyond the
                // visible count: with rows 20 to 35 visible, offset becomes 15 and pageSize 25; at
                // the top, rows 0 to 12 give offset 0 and pageSize 22.
                offset = Math.max(0, start - 5);
                pageSize = end - start + 10;
                loadHeaderData();
            } else {
                scrolling = true;
                cancelPageLoad();
                cancelDetailLoad();
            }
        }
    };
    /**
     * Caches of the tag list, notice text and concept string per stock key; loadDetails falls back
     * to them when a reply leaves a field empty, so a value seen once survives later replies. Only
     * resetAll and onMarketDateChanged clear them.
     */
    private SparseArray<List<DriveItem.TsNode>> detailTags = new SparseArray<>();
    private SparseArray<String> detailNames = new SparseArray<>();
    private SparseArray<String> detailTitles = new SparseArray<>();

    /**
     * Footer action. Without a prior page request it hands over just the loaded window; otherwise
     * it repeats the last request from start 0 to end 10000 and hands over that result, falling
     * back to the loaded window when the request fails.
     */
    private void loadMoreStocks(final Context context) {
        if (lastRequest == null) {
            addStocksToWatchlist(context, stocks);
        } else {
            showLoading(context);
            // Copies each filter of lastRequest into a new object, so lastRequest keeps its own
            // start and end for later use.
            QueryParams params = new QueryParams();
            params.setSingleId(lastRequest.getFirstId());
            params.setLimit(lastRequest.getLimit());
            params.setGroup(lastRequest.getGroup());
            params.setFieldMap(lastRequest.getFieldMap());
            params.setValueMap(lastRequest.getValueMap());
            params.setIndexMap(lastRequest.getIndexMap());
            params.setFlags(lastRequest.getFlags());
            params.setMode(lastRequest.getMode());
            params.setStart(0);
            params.setEnd(10000);
            MarketApi.requestStockExtRank(context, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    // Replies arriving after the fragment left the resumed state are dropped
                    // before any view is touched; every request callback in this class begins with
                    // the same check.
                    if (!isResumedState()) return;
                    dismissLoading();
                    if (data.isSuccess()) {
                        addStocksToWatchlist(context, data.getStockList());
                    } else {
                        addStocksToWatchlist(context, stocks);
                    }
                }
            });
        }
    }

    /**
     * Converts to the other StockData type keeping market, code and name, skipping nulls, then
     * opens SelectGroupDialog with the result; an empty or null list only shows a toast.
     */
    private void addStocksToWatchlist(Context context, List<StockData> list) {
        List<app.market.data.StockData> stocks = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (StockData stock : list) {
                if (stock != null) {
                    app.market.data.StockData s = new app.market.data.StockData();
                    s.market = stock.market;
                    s.code = stock.code;
                    s.name = stock.name;
                    stocks.add(s);
                }
            }
        }
        if (stocks.isEmpty()) {
            ToastUtil.makeText(context, "添加自选的股票列表不能为空", Toast.LENGTH_SHORT).show();
        } else {
            SelectGroupDialog.newInstance(getChildFragmentManager(), stocks, null);
        }
    }

    /**
     * The footer is shown only while tipsView is ready and the window holds stocks; its view is
     * inflated on first need and reused on later calls.
     */
    private void updateFooter() {
        Context context = getContext();
        boolean multiMode = tipsView.isReady(context);
        if (multiMode && !stocks.isEmpty()) {
            if (footerView == null) {
                footerView = LayoutInflater.from(context).inflate(R.layout.layoutFooter, recyclerView, false);
                footerView.findViewById(R.id.footerButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMoreStocks(v.getContext());
                    }
                });
            }
            columnView.setFooterView(footerView);
        } else {
            columnView.setFooterView(null);
        }
    }

    /**
     * Saved sort column for this column type, with 8001 when none is stored; setupAdapter applies
     * it to each new adapter.
     */
    private int getColumnConfigId() {
        return FieldRegistry.getSortField(getContext(), getColumnType(), 8001);
    }

    private int getRequestType() {
        return 2;
    }

    private int getListType() {
        return 1108;
    }

    private String[] getPrivileges(final Context context) {
        return AppPackages.getPackages(context, getListType());
    }

    private String getSpinnerKey() {
        return spinnerKey;
    }

    /**
     * Builds a fresh adapter, so column ids are reread from FieldRegistry, and passes changed to
     * rebuildLayout. Called at init, when titles change, when tips readiness changes and on the
     * expand toggle.
     */
    private void setupAdapter(final Context context, boolean changed) {
        adapter = new TrendRowAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(getColumnConfigId());
        adapter.setSortOrder(getRequestType());
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // A header sort change is saved per column type and restarts the chain; the flag
                // makes loadTrendData begin at offset 0 and scroll to the top.
                sortChanged = true;
                FieldRegistry.saveSortField(context, getColumnType(), adapter.getSortColumn());
                refreshAll();
            }
        });

        columnView.setAdapter(adapter);
        columnView.setSupportExpand(showPercent);
        columnView.rebuildLayout(changed);
    }

    /**
     * Fields are set directly on the new instance; pageId takes whatever the static spinnerKey
     * holds at this moment.
     */
    public static MarketTrendListFragment newInstance(int type, String title, List<AppConfig2.Filter> filters, InitCallback config) {
        MarketTrendListFragment fragment = new MarketTrendListFragment();
        fragment.sortType = type;
        fragment.title = title;
        fragment.listConfig = config;
        fragment.pageId = fragment.getSpinnerKey();
        return fragment;
    }

    /**
     * Cancels pending page and detail requests on their requesters before starting a new chain
     * from loadHeaderData; quote and concept requests are left as they are.
     */
    private void refreshAll() {
        cancelPageLoad();
        cancelDetailLoad();
        loadHeaderData();
    }

    /**
     * Last step of the chain: requests six quote fields for each loaded stock and, on success,
     * replaces quoteMap and redraws; a failed reply keeps the previous quotes. Nothing is sent for
     * an empty window.
     */
    private void loadQuotes(final Context context) {
        if (stocks.isEmpty()) return;
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{6, 7, 9, 5, 61, 60});
        for (StockData stock : stocks) {
            if (stock != null) {
                params.addField(stock.market, stock.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) return;
                if (data.isSuccess()) {
                    List<app.market.data.StockData> list = data.getStocks();
                    quoteMap.clear();
                    if (list != null && !list.isEmpty()) {
                        for (app.market.data.StockData stock : list) {
                            if (stock != null) {
                                quoteMap.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                            }
                        }
                    }
                    columnView.refreshData();
                }
            }
        });
    }

    /**
     * Fetches the current window. Both flags are consumed here, so the offset reset happens once
     * per sort change or reset, and their local copies decide the scroll to the top after the
     * reply.
     */
    private void loadTrendData() {
        if (scrolling) return;
        boolean sortCone = sortChanged;
        if (sortCone) {
            offset = 0;
            sortChanged = false;
        }
        boolean resetDone = resetFlag;
        if (resetDone) {
            offset = 0;
            resetFlag = false;
        }
        final int start = offset;
        QueryParams params = new QueryParams();
        params.setSingleId(getRequestType());
        params.setLimit(getDate());
        params.setGroup(getSortType());
        // Selected spinner items contribute their extra values as strings under key 15 of the
        // value map; with nothing selected no value map is set.
        if (!topView.getMultipleSpinnerSelectedData().isEmpty()) {
            Map<Integer, String[]> valueMap = new HashMap<>();
            List<String> arrayList = new ArrayList<>();
            for (int i = 0; i < topView.getMultipleSpinnerSelectedData().size(); i++) {
                arrayList.add(String.valueOf(
                        topView.getMultipleSpinnerSelectedData().get(i).extra));
            }
            valueMap.put(15, arrayList.toArray(new String[0]));
            params.setValueMap(valueMap);
        }

        // Sort flags and order come from the adapter, so a rebuilt adapter's saved sort column
        // takes effect on the next request.
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        params.setEnd(pageSize);
        // Stored before sending, so loadMoreStocks repeats exactly these filters even while this
        // reply is still pending.
        lastRequest = params;

        MarketApi.requestStockExtRank(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) return;
                // A reply for an older window is ignored: if the list was scrolled and offset
                // moved while this request was in flight, start no longer equals offset.
                if (start != offset) return;
                if (data.isSuccess()) {
                    cancelDetailLoad();
                    // The list is shown only when the reply's date equals the top view's date;
                    // otherwise the empty view shows a message and the method returns before the
                    // footer and refresh state are updated.
                    if (data.getDate() != getDate()) {
                        showEmpty("今日15:10左右更新数据");
                        return;
                    }
                    List<StockData> list = data.getStockList();
                    int marketSize = data.getTotalCount();
                    // Prunes cached details to the stocks of the new window before stocks is
                    // replaced.
                    retainDetails(list);
                    stocks.clear();
                    if (list != null) {
                        stocks.addAll(list);
                    }
                    tipsView.refreshState(getContext());
                    updateMultiView();
                    // Clamps offset into the range 0 to total minus window size: with a total of
                    // 100 and 25 stocks, offset 90 becomes 75; when the total is smaller than the
                    // window it becomes 0.
                    offset = Math.min(offset, marketSize - stocks.size());
                    offset = Math.max(offset, 0);
                    // Pads to the full total so the scroll range covers the whole ranking: start
                    // 15, 25 stocks and a total of 100 give 15 nulls, the stocks, then 60 nulls.
                    // Rows outside the window stay null until scrolled to.
                    List<StockData> fullList = new ArrayList<>();
                    for (int i = 0; i < start; i++) {
                        fullList.add(null);
                    }
                    if (!stocks.isEmpty()) {
                        fullList.addAll(stocks);
                    }
                    int left = marketSize - fullList.size();
                    if (left > 0) {
                        for (int i = 0; i < left; i++) {
                            fullList.add(null);
                        }
                    }
                    // The empty view is chosen by the column view's item count after this call,
                    // and details load only when rows exist.
                    columnView.setData(fullList);
                    if (sortCone || resetDone) {
                        recyclerView.scrollToPosition(0);
                    }
                    if (columnView.getItemCount() == 0) {
                        showEmpty(null);
                    } else {
                        showContent();
                        loadDetails();
                    }
                    // Recorded only after a successful reply so onItemClick maps positions against
                    // the window actually shown.
                    firstIndex = start;
                } else if (columnView.getItemCount() == 0) {
                    showNetworkError();
                }
                updateFooter();
                finishRefresh();
            }
        });
    }

    /**
     * Builds a new map holding only the cached entries whose keys appear in list; a null or empty
     * list empties detailMap.
     */
    private void retainDetails(List<StockData> list) {
        SparseArray<StockData> array = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (StockData stock : list) {
                if (stock != null) {
                    int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                    StockData value = detailMap.get(key);
                    if (value != null) {
                        array.put(key, value);
                    }
                }
            }
        }
        detailMap = array;
    }

    /**
     * The show methods each leave one of table, empty view and loading view visible and hide the
     * other two.
     */
    private void showContent() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty(String desc) {
        columnView.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, desc);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The error view's action shows loading and restarts the chain.
     */
    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.textNetworkError), null, new View.OnClickListener() {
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
     * Third step, sent through detailRequester so scrolling and refreshAll can cancel it; skipped
     * while scrolling or with an empty window.
     */
    private void loadDetails() {
        if (scrolling) return;
        if (stocks.isEmpty()) return;
        QueryParams params = new QueryParams();
        params.setSingleId(getRequestType());
        params.setLimit(getDate());
        params.setGroup(getSortType());
        for (StockData stock : stocks) {
            params.addField(stock.market, stock.code);
        }
        params.setFieldIds(new int[]{2, 3, 4, 69, 70, 12, 75, 86, 63, 18, 93, 159, 36});
        detailRequester.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) return;
                if (data.isSuccess()) {
                    List<StockData> list = data.getStockDataList();
                    if (list != null && !list.isEmpty()) {
                        Map<String, Map<Integer, Long>> map = new HashMap<>();
                        for (StockData stock : list) {
                            if (stock != null) {
                                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);

                                detailMap.put(key, stock);

                                // Each of the three fields is merged with its cache the same way:
                                // an empty reply value is filled from the cache, a present one
                                // replaces the cached value. So a notice shown earlier stays when
                                // a later reply omits it.
                                if (stock.belongTSList == null || stock.belongTSList.isEmpty()) {
                                    stock.belongTSList = detailTags.get(key);
                                } else {
                                    detailTags.put(key, stock.belongTSList);
                                }

                                if (TextUtils.isEmpty(stock.ztReason)) {
                                    stock.ztReason = detailNames.get(key);
                                } else {
                                    detailNames.put(key, stock.ztReason);
                                }
                                if (TextUtils.isEmpty(stock.belongGN)) {
                                    stock.belongGN = detailTitles.get(key);
                                } else {
                                    detailTitles.put(key, stock.belongGN);
                                }
                                // Collects ztReasonMd5 and belongGNMd5 of each stock under keys 18
                                // and 36, keyed by "market|code", and hands the map to
                                // detailRequester.updateVolumeMap after redrawing.
                                Map<Integer, Long> fieldMap = new HashMap<>();
                                fieldMap.put(18, stock.ztReasonMd5);
                                fieldMap.put(36, stock.belongGNMd5);
                                map.put(stock.market + "|" + stock.code, fieldMap);
                            }
                        }
                        columnView.refreshData();
                        detailRequester.updateVolumeMap(0, map);
                    }
                }
                // Quotes are requested after every resumed reply, success or failure, so the last
                // step runs even when details fail.
                loadQuotes(getContext());
            }
        });
    }

    /**
     * First step: a request with end 2 using the top view's market date. On success it may update
     * the top view's date and then always calls loadTrendData; on failure the error view appears
     * only if the table is empty.
     */
    private void loadHeaderData() {
        if (scrolling) return;
        final int start = offset;
        QueryParams params = new QueryParams();
        params.setSingleId(getRequestType());
        params.setLimit(getMarketDate());
        params.setGroup(getSortType());
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(start);
        params.setEnd(2);
        pageRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) return;
                if (data.isSuccess()) {
                    int date = data.getDate();
                    // When the user has not picked a date and the reply's date differs, the top
                    // view is given the reply's date before loadTrendData reads getDate; a
                    // user-picked date is left as is.
                    if (!topView.isUserPicked()) {
                        if (getDate() != date) {
                            topView.setDate(date);
                        }
                        loadTrendData();
                    } else {
                        loadTrendData();
                    }
                } else if (columnView.getItemCount() == 0) {
                    showNetworkError();
                }
                finishRefresh();
            }
        });
    }

    /**
     * Loads up to three banner entries for the sort type with key buyDate; the flipper is stopped
     * first and restarted only when entries arrive, and the banner row is hidden on an empty or
     * failed reply.
     */
    private void loadConcepts() {
        QueryParams params = new QueryParams();
        params.setSingleId(getSortType());
        params.setKey("buyDate");
        params.setEnd(-1);
        params.setMaxCount(3);
        params.setMode(0);
        params.setSortOrder(1);
        conceptRequester.requestRegPoolByType(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) return;
                conceptFlipper.stopFlipping();
                if (data.isSuccess()) {
                    List<Profile2> concepts = data.getProfile2List();
                    if (concepts != null && !concepts.isEmpty()) {
                        ownLayout.setVisibility(View.VISIBLE);
                        conceptAdapter.setItems(concepts);
                        conceptFlipper.startFlipping();
                    } else {
                        ownLayout.setVisibility(View.GONE);
                    }
                } else {
                    ownLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void cancelDetailLoad() {
        detailRequester.cancel(0);
    }

    private void cancelPageLoad() {
        pageRequester.cancel(0);
    }

    private void cancelConceptLoad() {
        conceptRequester.cancel(0);
    }

    /**
     * Clears the window and every cache, empties the table and sets resetFlag so the reloaded
     * window starts at offset 0 and scrolls to the top.
     */
    private void resetAll() {
        stocks.clear();
        detailTitles.clear();
        detailMap.clear();
        quoteMap.clear();
        detailNames.clear();
        detailTags.clear();
        columnView.setData(null);
        resetFlag = true;
        showLoading();
        refreshAll();
    }

    private void updateMultiView() {
        topView.setMultiView(tipsView.isReady(getContext()));
    }

    @Override
    public void onDateChanged() {
        resetAll();
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        if ("ACTION_LIST_TITLE_UPDATE".equals(intent.getAction())) {
            int type = intent.getIntExtra("list_type", -1);
            // Reloads only when the broadcast carries a list_type extra; its value is not used
            // otherwise.
            if (type != -1) {
                reloadOnTitleChange();
            }
        }
    }

    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        // Skipped unless resumed; refreshes tips state, the top view's multi flag and the risk
        // agent's focus.
        if (isResumedState()) {
            tipsView.refreshState(getContext());
            updateMultiView();
            if (riskAgent != null) {
                riskAgent.onFocusChanged(isVisibleToUser);
            }
        }
    }

    @Override
    public void onStatusChanged(boolean pullToRefresh) {
        // Any status change shows loading and restarts the chain; a pull to refresh also restarts
        // the concept banner.
        showLoading();
        if (pullToRefresh) {
            cancelConceptLoad();
            loadConcepts();
        }
        refreshAll();
    }

    @Override
    public void onSelected(List<UPMultipleSpinnerView.SpinnerItem> list) {
        // Joins the selected codes with "|", so codes A and B give "A|B", then prefixes a fixed
        // text and the list type before storing the result in the static spinnerKey.
        String spinnerKey = "";
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                spinnerKey = spinnerKey.concat(list.get(i).code) + "|";
            } else {
                spinnerKey = spinnerKey.concat(list.get(i).code);
            }
        }
        this.spinnerKey = "up_multiple_spinner_selected_" + getListType() + "," + spinnerKey;
        refreshAll();
    }

    /**
     * Returns false at the first check that fires and true only when none of them does.
     */
    public boolean canShow(Context context) {
        if (UserManager.getUser(context) == null) return false;
        if (!hasPermission(context)) return false;
        if (!DeviceInfoUtils.isAllowed(context)) return false;
        if (DeviceInfoUtils.hasPermissions(context, getPrivileges(context))) return false;
        if (!SupportChecker.isEnabled(context)) return false;
        return true;
    }

    /**
     * Both date getters return 0 before initView assigns topView.
     */
    public int getDate() {
        return topView != null ? topView.getDate() : 0;
    }

    public int getSortType() {
        return sortType;
    }

    public int getMarketDate() {
        return topView != null ? topView.getMarketDate() : 0;
    }

    public String getSpinnerDesc(final Context context) {
        return AppPackages.getChannelOrDefault(context, getListType(), AppRouter.buildSecondTqlqUrl("19"));
    }

    @Override
    public void onMarketDateChanged() {
        // Performs the same reset as resetAll: caches cleared, table emptied, and the next window
        // loaded from offset 0.
        stocks.clear();
        detailTitles.clear();
        detailMap.clear();
        quoteMap.clear();
        detailNames.clear();
        detailTags.clear();
        columnView.setData(null);
        resetFlag = true;
        showLoading();
        refreshAll();
    }

    /**
     * Return the adapter's column sort value and sort order, or 0 before the first adapter exists.
     */
    public int getPageStart() {
        return adapter != null ? adapter.getColumnSortValue() : 0;
    }

    public int getPageEnd() {
        return adapter != null ? adapter.getSortOrder() : 0;
    }

    public int getFirstVisiblePos() {
        return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
    }

    public boolean hasPermission(Context context) {
        return AppPackages.isAllInstalled(context, getListType());
    }

    @Override
    public void onPauseHook() {
        // Cancels pending requests on all three requesters and pauses topView; loadData phase 1
        // resumes topView and loads again.
        cancelConceptLoad();
        cancelPageLoad();
        cancelDetailLoad();
        topView.pause();
    }

    /**
     * Rebuilds immediately when resumed; otherwise, once an adapter exists, only marks
     * pendingReload so loadData phase 1 rebuilds on return. Before initView nothing is recorded.
     */
    public void reloadOnTitleChange() {
        if (isResumedState()) {
            showLoading();
            setupAdapter(getContext(), true);
            refreshAll();
        } else if (adapter != null) {
            pendingReload = true;
        }
    }

    @Override
    public void onItemClick(View view, List<StockData> list, int position) {
        // Clicks pass through tipsView first. The list is converted with nulls dropped, and the
        // clicked index is shifted by firstIndex and clamped: with firstIndex 15, position 18
        // opens at index 3 and position 5 at index 0.
        if (!tipsView.checkAndHandle(view)) return;
        if (list == null || list.isEmpty()) return;
        ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
        for (StockData stock : list) {
            if (stock != null) {
                stocks.add(new app.market.data.StockData(stock.market, stock.code));
            }
        }
        if (!stocks.isEmpty()) {
            int pos = Math.max(position - firstIndex, 0);
            pos = Math.min(pos, stocks.size() - 1);
            MarketIntents.startStockList(getContext(), stocks, pos);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registers for title updates for the attached lifetime; onDetach unregisters.
        super.onAttach(context);
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        // Only the record entry is handled; it opens the record screen with the sort type and page
        // title.
        if (id == R.id.recordEntryId) {
            Intent intent = new Intent(context, MarketTrendRecordActivity.class);
            intent.putExtra("type", getSortType());
            intent.putExtra("title", getPageNameFor(context));
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        unregisterLocalReceiver();
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layoutTrendList;
    }

    public int getColumnType() {
        return 46;
    }

    @Override
    public String getPageNameFor(final Context context) {
        return TextUtils.isEmpty(title) ? "--" : title;
    }

    /**
     * Order matters: requesters exist before any load, topView is configured first, and the
     * adapter is built after columnView and layoutManager are found. initDate runs last, when the
     * views and requesters used by onDateChanged and onMarketDateChanged are in place.
     */
    @Override
    public void initView(View view) {
        Context context = getContext();

        pageRequester = new MarketRequester(context, 15000);
        detailRequester = new MarketRequester(context, 5000);
        conceptRequester = new MarketRequester(context, 15000);

        topView = (MarketTrendListTopUseView) view.findViewById(R.id.topViewId);
        topView.setListeners(listConfig, this, this);
        topView.setData(sortType, pageId, null, getListType(), getSpinnerDesc(context));
        topView.initSpinners();

        ownLayout = view.findViewById(R.id.recordEntryId);
        ownLayout.setOnClickListener(this);

        conceptFlipper = view.findViewById(R.id.conceptFlipperId);
        AppUtils.animateFlipperUp(conceptFlipper, getResources().getDimensionPixelSize(R.dimen.dimenConceptFlipperHeight), 300L);
        conceptAdapter = new QuoteAdapter(false);
        conceptFlipper.setAdapter(conceptAdapter);

        tipsView = (UPTipsView) view.findViewById(R.id.tipsViewId);
        tipsView.setUseSubscribeText(true);
        // The tips text is the page title plus a fixed suffix; the callback gates access on
        // hasPermission, shows only when the window has stocks, and on denial opens the address
        // from getSpinnerDesc.
        tipsView.setSubscribeInfo(getPageNameFor(context) + "股池", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return hasPermission(context);
            }

            @Override
            public boolean shouldShow() {
                return !stocks.isEmpty();
            }

            @Override
            public void onDenied(Context context) {
                SchemeUrlHandler.openUrl(context, getSpinnerDesc(context));
            }

            @Override
            public String[] getSubscribeTypes() {
                return getPrivileges(getContext());
            }
        });

        // Risk evaluation follows the fragment lifecycle; it is required only with hasPermission
        // and uses the same privilege list as the tips view.
        riskAgent = new UPRiskEvalDialogAgent(context, 7);
        riskAgent.setCallback(new UPRiskEvalDialogAgent.RiskEvalCallback() {
            @Override
            public boolean isRiskEvalRequired(Context context) {
                return hasPermission(context);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String[] getPermissions(Context context) {
                return getPrivileges(context);
            }
        });
        getLifecycle().addObserver(riskAgent);

        // Baseline for the readiness comparison in loadData phase 1.
        lastMultiMode = tipsView.isReady(context);

        UPNoPrivilegeShareView shareView = (UPNoPrivilegeShareView) view.findViewById(R.id.riskShareViewId);
        shareView.setPrivilege(getPrivileges(context));
        getLifecycle().addObserver(shareView);

        columnView = (UPFixedColumnView) view.findViewById(R.id.columnViewId);
        emptyView = (UPEmptyView) view.findViewById(R.id.emptyViewId);
        loadingView = view.findViewById(R.id.loadingViewId);

        recyclerView = columnView.getListView();
        // The cast relies on the list using a LinearLayoutManager; the scroll listener reads
        // visible positions from it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);

        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        setupAdapter(getContext(), false);

        UPPullToRefreshBase refreshView = (UPPullToRefreshBase) view.findViewById(R.id.refreshViewId);
        refreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(refreshView);
        topView.initDate();
    }

    /**
     * Phase 1 resumes: refreshes tips and permissions, rebuilds the adapter if readiness changed
     * or a reload is pending, then starts the banner and the chain. Phase 2 restarts the banner
     * and the chain after cancelling pending requests.
     */
    @Override
    public void loadData(int phase) {
        if (phase == 1) {
            tipsView.refreshState(getContext());
            updateMultiView();
            topView.refreshPermission();
            // A change in readiness changes masking, the footer and the edit icon, so it forces a
            // rebuild through setupAdapter.
            if (lastMultiMode != tipsView.isReady(getContext())) {
                lastMultiMode = tipsView.isReady(getContext());
                pendingReload = true;
            }
            columnView.refreshData();
            if (pendingReload) {
                showLoading();
                setupAdapter(getContext(), true);
            }
            pendingReload = false;
            loadConcepts();
            loadHeaderData();
            topView.resume();
        } else if (phase == 2) {
            cancelConceptLoad();
            loadConcepts();
            refreshAll();
        }
    }

    /**
     * Payload read by conceptClickListener from a view tag: stocks fill the dialog list and tags
     * its filter.
     */
    public static class StockTagHolder {
        public List<app.market.data.StockData> stocks;
        public List<DriveItem.Option> tags;
    }

    /**
     * Tag on the notice text built in onBindMaskView: name holds the notice, industry the detail's
     * name, concept its tsybUrl and flag the row's category.
     */
    private static class ColumnInfo {
        public String name, industry, concept;
        public String code;
        public int marketId, flag;

        public ColumnInfo(String name, String industry, String concept, String code, int marketId, int flag) {
            this.name = name;
            this.industry = industry;
            this.concept = concept;
            this.code = code;
            this.marketId = marketId;
            this.flag = flag;
        }
    }

    /**
     * Adapter for the table: the first column comes from createItemView and createItemLeftView,
     * the other columns from the header and cell masks, and cells are filled from detailMap and
     * quoteMap on each bind.
     */
    private class TrendRowAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {

        /**
         * Each click listener first passes the view to tipsView.checkAndHandle and does nothing
         * when it returns false, then reads its payload from the view tag.
         */
        private View.OnClickListener conceptClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipsView.checkAndHandle(v)) return;
                StockTagHolder h = (StockTagHolder) v.getTag();
                if (h != null) {
                    StockListDialog dialog = new StockListDialog();
                    dialog.setItems(h.stocks);
                    dialog.setFilterItems(h.tags);
                    dialog.showDialog(getChildFragmentManager());
                }
            }
        };

        /**
         * Reads the detail record set as tag by the id 48 cell and opens its rank dialog.
         */
        private View.OnClickListener stockClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipsView.checkAndHandle(v)) return;
                StockData stock = (StockData) v.getTag();
                if (stock != null) {
                    showStockDetail(stock);
                }
            }
        };

        /**
         * Reads the parsed concept list set as tag by id 114 cells and shows it in a
         * StockListDialog with a fixed title.
         */
        private View.OnClickListener belongConceptClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipsView.checkAndHandle(v)) return;
                List tags = (List) v.getTag();
                if (tags != null && tags.size() > 0) {
                    StockListDialog dialog = new StockListDialog();
                    dialog.setItems(tags);
                    dialog.setTitle("所属概念");
                    dialog.showDialog(getChildFragmentManager());
                }
            }
        };

        /**
         * Reads the tag set by the id 47 cell, which is present only when the detail has a block
         * name.
         */
        private View.OnClickListener plateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipsView.checkAndHandle(v)) return;
                app.market.data.StockData stock = (app.market.data.StockData) v.getTag();
                if (stock != null) {
                    new HostFragment().showWithParams(getChildFragmentManager(), stock, "TrendList");
                }
            }
        };

        private int[] columnIds;

        /**
         * Visible fields for the column type, falling back to all available ones when none are
         * set; index 0 is the fixed first column.
         */
        TrendRowAdapter(Context context) {
            columnIds = FieldRegistry.getVisibleFields(context, getColumnType());
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getAvailableFields(context, getColumnType());
            }
        }

        private void showNoticeDialog(String name, ColumnInfo info, View view) {
            ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2(TextUtils.isEmpty(name) ? "--" : name,
                    info.marketId, info.code, info.flag), getFragmentManager(), "fsb-tsyb");
        }

        /**
         * The title shows the name when tipsView is ready, otherwise a no-permission text; the
         * positive button appears only with a nonempty category and package set 24 installed, and
         * opens showNoticeDialog.
         */
        private void showPopup(final Context context, final String name, final String desc, String category, ColumnInfo info) {
            MessageDialog dialog = new MessageDialog(context);
            boolean multiMode = tipsView.isReady(context);
            if (multiMode) {
                dialog.setTitle(context.getString(R.string.textPriceFormat, TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name)));
            } else {
                dialog.setTitle(context.getString(R.string.textNoPermission));
            }
            dialog.setMessage(TextUtils.isEmpty(desc) ? "--" : desc);
            dialog.setNegativeTextRes(R.string.textCancel);
            if (!TextUtils.isEmpty(category) && AppPackages.isAllInstalled(context, 24)) {
                dialog.setPositiveText(R.string.textActionLabel);
                dialog.setPositiveListener(v -> showNoticeDialog(name, info, v));
            }
            dialog.showOnce(getChildFragmentManager());
        }

        /**
         * Builds a rank dialog for the stock with its name and, when present, the related concept
         * list from extData.
         */
        private void showStockDetail(StockData info) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            app.market.data.StockData stockData = new app.market.data.StockData(info.market, info.code);
            stockData.name = info.name;
            dialog.setStock(stockData);
            DriveItem.ExtData r = info.extData;
            if (r != null) {
                if (r.relateTCList != null && r.relateTCList.size() > 0) {
                    dialog.setConceptTags(r.relateTCList);
                }
            }
            dialog.showDialog(getChildFragmentManager());
        }

        /**
         * Columns 47 and 114 have no entry here, matching their headers being left unbound in
         * createLeftMaskView.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            // Pairs each sortable column id with a value for the base adapter; 8001, the default
            // sort column from getColumnConfigId, is among them.
            map.put(2, 3);
            map.put(4, 4);
            map.put(93, 69);
            map.put(94, 70);
            map.put(8001, 12);
            map.put(74, 75);
            map.put(48, 86);
            map.put(3, 106);
            map.put(14, 58);
            map.put(10, 73);
            map.put(11, 74);
        }

        /**
         * Fills the strip under a row with the notice from the stock's cached detail; it is hidden
         * for null rows and when the notice is empty, so padding rows never show one.
         */
        @Override
        public void onBindMaskView(View view, StockData stock) {
            TextView tv = (TextView) view.findViewById(R.id.noticeTextId);
            if (stock != null) {
                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                StockData host = detailMap.get(key);
                String concept = host == null ? null : host.tsybUrl;
                String name = host == null ? null : host.name;
                String notice = host == null ? null : host.ztReason;
                if (TextUtils.isEmpty(notice)) {
                    view.setVisibility(View.GONE);
                } else {
                    tv.setTag(new ColumnInfo(notice, name, concept, stock.code, stock.market, stock.category));
                    // Line breaks are removed so the formatted notice stays on one line.
                    tv.setText(MarketTrendListFragment.this.getString(R.string.textNoticeFormat, notice).replaceAll("\\n", ""));
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Draws the first column. While tipsView is not ready both texts are masked; otherwise
         * they come from quoteMap, with "--" until a quote for the row arrives.
         */
        @Override
        public void onBindItemView(View view, StockData stock, int position) {
            Context context = view.getContext();
            UPAutoSizeTextView pv = (UPAutoSizeTextView) view.findViewById(R.id.priceTextId);
            TextView cv = (TextView) view.findViewById(R.id.changeTextId);
            boolean multiMode = tipsView.isReady(context);
            if (!multiMode) {
                pv.setText("****");
                pv.setTextColor(colorHelper.getPrimaryColor(context));
                cv.setText("******");
                cv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                app.market.data.StockData quote = stock == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                if (quote == null) {
                    pv.setText("--");
                    pv.setTextColor(QuoteStyles.getFlatColor(context));
                    cv.setText("--");
                    cv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    // Stocks highlighted by ColorRules use the secondary color for the first text.
                    boolean isSt = ColorRules.isHighlighted(context, quote.market, quote.code);
                    String price = AppUtils.maskSensitive(quote.name);
                    pv.setText(TextUtils.isEmpty(price) ? "--" : price);
                    pv.setTextColor(isSt ? colorHelper.getSecondaryColor(context) : colorHelper.getPrimaryColor(context));

                    String change = !TextUtils.isEmpty(quote.code) ? quote.code : "--";
                    cv.setText(AppUtils.maskOrDefault(change, "******"));
                    // The first icon entry picks the level drawable, 0 when icons is null or
                    // empty; it is placed to the right of the second text.
                    int level = quote.icons != null && quote.icons.length > 0 ? quote.icons[0] : 0;
                    Drawable icon = QuoteFormatter.getLevelIcon(context, level);
                    cv.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                }
            }
        }

        /**
         * Fills every cell after the first. Columns 2 and 4 read detailMap, columns 93, 94, 14, 10
         * and 11 read quoteMap, and link, date and concept columns fill their own views.
         */
        @Override
        public void onBindItemExtra(View row, StockData stock, int position) {
            if (row == null) return;
            Context context = row.getContext();
            StockData detail = stock == null ? null : detailMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            app.market.data.StockData quote = stock == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            // Index 0 is the fixed first column, drawn by the toggle row and spacer, so only the
            // remaining ids have cells here. Cells are found by the id tag set in createRightMaskView,
            // so both must read the same columnIds.
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                View cell = row.findViewWithTag(id);
                UPAutoSizeTextView tv = (UPAutoSizeTextView) cell.findViewById(R.id.valueTextId);

                // Defaults kept when the needed record is missing or the id has no branch below.
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                if (id == 2) {
                    if (detail != null) {
                        value = NumberFormatter.formatDecimal(detail.price, 2);
                        color = QuoteStyles.getColorByValue(context, detail.changeRate);
                    }
                } else if (id == 4) {
                    if (detail != null) {
                        value = NumberFormatter.formatPercent(detail.changeRate, true);
                        color = QuoteStyles.getColorByValue(context, detail.changeRate);
                    }
                } else if (id == 93) {
                    if (quote != null) {
                        value = QuoteStyles.formatValue(quote.price, quote.precision);
                        color = QuoteStyles.getColorByValue(context, quote.changeRate);
                    }
                } else if (id == 94) {
                    if (quote != null) {
                        value = QuoteFormatter.formatChangeRate(quote.changeRate, quote.changeRate);
                        color = QuoteStyles.getColorByValue(context, quote.changeRate);
                    }
                } else if (id == 114) {
                    TextView dv = (TextView) cell.findViewById(R.id.conceptListTextId);
                    if (dv != null) {
                        boolean multiMode = tipsView.isReady(context);
                        if (!multiMode) {
                            dv.setText("***");
                        } else if (detail != null && !TextUtils.isEmpty(detail.belongGN)) {
                            String txt = "";
                            // belongGN holds entries separated by "@@", each
                            // "marketId##code##name". Only entries with exactly three parts and a
                            // numeric first part are kept, for example "1##A##N1@@2##B##N2" shows
                            // "N1、N2".
                            String[] bars = detail.belongGN.split("@@");
                            if (bars.length > 0) {
                                ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
                                for (int k = 0; k < bars.length; k++) {
                                    if (TextUtils.isEmpty(bars[k])) continue;
                                    String[] parts = bars[k].split("##");
                                    if (parts.length == 3) {
                                        if (!TextUtils.isEmpty(parts[0]) && TextUtils.isDigitsOnly(parts[0])) {
                                            app.market.data.StockData sb = new app.market.data.StockData();
                                            sb.market = Integer.parseInt(parts[0]);
                                            sb.code = parts[1];
                                            sb.name = parts[2];
                                            stocks.add(sb);
                                            txt += (txt.isEmpty() ? "" : "、") + sb.name;
                                        }
                                    }
                                }
                                if (!stocks.isEmpty()) {
                                    dv.setTag(stocks);
                                }
                            }
                            dv.setText(!TextUtils.isEmpty(txt) ? txt : "--");
                        } else {
                            dv.setText("--");
                        }
                    }
                } else if (id == 8001) {
                    // Date column: masked when not ready, otherwise chooseDate formatted with
                    // slashes, and "--" without a detail or with an empty result.
                    TextView dv = (TextView) cell.findViewById(R.id.dateTextId);
                    if (dv != null) {
                        boolean multiMode = tipsView.isReady(context);
                        if (detail != null) {
                            if (!multiMode) {
                                dv.setText("******");
                            } else {
                                String date = AppUtils.formatDateSlash(detail.chooseDate);
                                dv.setText(!TextUtils.isEmpty(date) ? date : "--");
                            }
                        } else {
                            dv.setText("--");
                        }
                    }
                } else if (id == 48) {
                    UPAutoSizeTextView tc = (UPAutoSizeTextView) cell.findViewById(R.id.linkTextId);
                    if (tc != null) {
                        boolean multiMode = tipsView.isReady(context);
                        if (!multiMode) {
                            tc.setTag(null);
                            tc.setText("****");
                        } else {
                            // With no tag or an empty tag code the value is "-", which is not
                            // empty, so the text "-" still gets the secondary color and the detail
                            // as tag. Only a tag with a code but an empty name reaches the
                            // untagged branch.
                            DriveItem.TsNode tag = detail != null && detail.belongTSList != null && !detail.belongTSList.isEmpty() ? detail.belongTSList.get(0) : null;
                            value = tag == null || TextUtils.isEmpty(tag.code) ? "-" : tag.name;
                            if (TextUtils.isEmpty(value)) {
                                tc.setTag(null);
                                tc.setText("-");
                            } else {
                                color = colorHelper.getSecondaryTextColor(context);
                                if (detail != null && detail.extData != null && detail.extData.relateTCList != null && detail.extData.relateTCList.size() > 0) {
                                    // The first related concept whose name equals the tag text adds
                                    // a strong and new suffix and its color; later matches are
                                    // ignored.
                                    for (DriveItem.Option o : detail.extData.relateTCList) {
                                        if (o != null && o.name.equals(value)) {
                                            if (o.isNew && o.strong) {
                                                value = value.concat("(强、新)");
                                                color = ResourceUtils.getColor(context, R.color.tagStrongNewColor);
                                            } else if (o.isNew) {
                                                value = value.concat("(新)");
                                                color = ResourceUtils.getColor(context, R.color.tagNewColor);
                                            } else if (o.strong) {
                                                value = value.concat("(强)");
                                                color = ResourceUtils.getColor(context, R.color.tagStrongColor);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The detail becomes the click payload for stockClickListener.
                                tc.setTag(detail);
                                tc.setText(value);
                                tc.setTextColor(color);
                            }
                        }
                    }
                } else if (id == 47) {
                    UPAutoSizeTextView tc = (UPAutoSizeTextView) cell.findViewById(R.id.linkTextId);
                    if (tc != null) {
                        boolean multiMode = tipsView.isReady(context);
                        if (!multiMode) {
                            tc.setTag(null);
                            tc.setText("******");
                            tc.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                        } else {
                            app.market.data.StockData tag = null;
                            String txt = "-";
                            // A tag exists only with a block name, so clicks on "-" cells are
                            // ignored by plateClickListener.
                            if (detail != null && !TextUtils.isEmpty(detail.hyBlockName)) {
                                tag = new app.market.data.StockData(detail.market, detail.code);
                                txt = detail.hyBlockName;
                                color = colorHelper.getSecondaryTextColor(context);
                            }
                            tc.setTag(tag);
                            tc.setText(TextUtils.isEmpty(txt) ? "-" : txt);
                            tc.setTextColor(color);
                            value = txt;
                        }
                    }
                } else if (id == 14) {
                    // Amount columns show quote turnover, amount and net amount through
                    // formatAmount in the primary text color.
                    if (quote != null) {
                        value = NumberFormatter.formatAmount(quote.turnover);
                        color = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (id == 10) {
                    if (quote != null) {
                        value = NumberFormatter.formatAmount(quote.amount);
                        color = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (id == 11) {
                    if (quote != null) {
                        value = NumberFormatter.formatAmount(quote.netAmount);
                        color = colorHelper.getPrimaryTextColorValue(context);
                    }
                }
                // Cells with a value text get the final value and color, or a mask when tipsView
                // is not ready; when a cell's layout has no such view, tv is null and this step is
                // skipped.
                if (tv != null) {
                    boolean multiMode = tipsView.isReady(context);
                    if (multiMode) {
                        tv.setText(value);
                        tv.setTextColor(color);
                    } else {
                        tv.setText("******");
                        tv.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                    }
                }
            }
        }

        /**
         * Notice strip layout; its clicks go to the adapter's onClick, which reads the ColumnInfo
         * tag.
         */
        @Override
        public View createMaskView(final Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.layoutNameRow, null);
            view.findViewById(R.id.noticeTextId).setOnClickListener(this);
            return view;
        }

        /**
         * First-column cell sized for columnIds[0]; its toggle text reflects showPercent and the
         * edit icon is shown only while tipsView is ready.
         */
        @Override
        public View createItemView(final Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.layoutToggleRow, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            TextView tv = (TextView) view.findViewById(R.id.toggleTextId);
            ImageView iv = (ImageView) view.findViewById(R.id.toggleIconId);
            if (showPercent) {
                tv.setText(R.string.textCollapse);
                tv.setTextColor(ResourceUtils.getColor(context, R.color.toggleCollapseColor));
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iconCollapse, 0, 0, 0);
            } else {
                tv.setText(R.string.textExpand);
                tv.setTextColor(ResourceUtils.getColor(context, R.color.toggleExpandColor));
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iconExpand, 0, 0, 0);
            }
            tv.setOnClickListener(this);
            iv.setVisibility(tipsView.isReady(context) ? View.VISIBLE : View.GONE);
            iv.setOnClickListener(this);

            return view;
        }

        /**
         * Spacer with the first column's width, keeping the left side aligned with it.
         */
        @Override
        public View createItemLeftView(final Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.layoutSpacer, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        /**
         * Header cells for the columns after the first, right aligned, each labelled from
         * FieldRegistry and sized like its cell.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                TextView tv = (TextView) inflater.inflate(R.layout.layoutHeaderCell, null);
                tv.setText(FieldRegistry.getFieldLabel(context, getColumnType(), id));
                layout.addView(tv, getColumnLayoutParams(id));
                // 47、114 列不可排序
                if (id == 47 || id == 114) continue;
                bindHeader(tv, id);
            }
            // Runs once all headers are bound so the icons match the current sort column.
            updateHeaderIcons();
            return layout;
        }

        @Override
        public void onClick(View v) {
            Context context = MarketTrendListFragment.this.getContext();
            int id = v.getId();
            if (id == R.id.toggleTextId) {
                // showPercent is static, so the new state holds for every instance; rebuilding the
                // adapter applies it through setSupportExpand and redraws the toggle text.
                showPercent = !showPercent;
                setupAdapter(context, false);
                columnView.refreshData();
                if (showPercent) {
                    TeachStatManager.trackPageView("qnqs10");
                } else {
                    TeachStatManager.trackPageView("qnqs09");
                }
            } else if (id == R.id.noticeTextId) {
                // info.industry holds the detail name and info.name the notice, so the popup title
                // shows the name and the message the notice; concept carries the URL that enables
                // the action button.
                ColumnInfo info = (ColumnInfo) v.getTag();
                if (info != null) {
                    showPopup(context, info.industry, info.name, info.concept, info);
                }
            } else if (id == R.id.toggleIconId) {
                // Opens the column title editor for this column type.
                Intent intent = new Intent(context, MarketTitleEditActivity.class);
                intent.putExtra("type", getColumnType());
                startActivity(intent);
            }
        }

        /**
         * Cell row for the columns after the first; none when only the first column exists. Link
         * cells for 48 and 47 and the concept cell for 114 get their click listeners once here.
         */
        @Override
        public View createRightMaskView(final Context context) {
            if (columnIds.length <= 1) return null;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                View cell = null;
                if (id == 48) {
                    cell = inflater.inflate(R.layout.layoutLinkCell, layout, false);
                    cell.findViewById(R.id.linkTextId).setOnClickListener(stockClickListener);
                } else if (id == 114) {
                    cell = inflater.inflate(R.layout.layoutNoticeCell, layout, false);
                    cell.findViewById(R.id.conceptListTextId).setOnClickListener(belongConceptClickListener);
                } else if (id == 47) {
                    cell = inflater.inflate(R.layout.layoutLinkCell, layout, false);
                    cell.findViewById(R.id.linkTextId).setOnClickListener(plateClickListener);
                } else if (id == 8001) {
                    cell = inflater.inflate(R.layout.layoutTimeCell, layout, false);
                } else {
                    cell = inflater.inflate(R.layout.layoutValueCell, layout, false);
                }
                // The Integer tag is what onBindItemExtra finds with findViewWithTag(id), which
                // compares tags with equals, so both sides must walk the same column ids.
                cell.setTag(id);
                layout.addView(cell, getColumnLayoutParams(id));
            }

            return layout;
        }

        /**
         * Width weights: 0.32 for ids 1 and 114, 0.35 for 47 and 48, and 0.24 for any other id.
         */
        @Override
        public float getColumnWeight(int id) {
            if (id == 1) {
                return 0.32f;
            } else if (id == 48 || id == 47) {
                return 0.35f;
            } else if (id == 114) {
                return 0.32f;
            }
            return 0.24f;
        }
    }

}
