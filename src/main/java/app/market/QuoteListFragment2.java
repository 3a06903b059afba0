/*
 * Shows a ranked stock list for one category and trade date in a table with a fixed left column
 * and horizontally scrolling value columns. Data comes in three chained requests, and each
 * refreshes the table when it returns. The rank request fills dataList in server sort order. A
 * per-stock request for that list fills rankDataMap and themeCache. A quote request then fills
 * stockDataMap and decides which rows flash. RankAdapter reads these maps by quote key at bind
 * time. It masks names, codes and values when hasPermission fails.
 */
package app.market;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.common.AppPackages;
import app.common.AppRouter;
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
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import app.permission3.PermissionUtils;
import app.res.R;
import app.res.StockColorDrawableCache;
import app.tradedate.TradeDateManager;
import market.ui.HostFragment;
import model2.DriveItem;
import rules.ColorRules;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Created through Builder, which sets category, subType, boardCount, tradeDate, needPermission and
 * the derived columnConfigType before the view exists. RankAdapter reads columnConfigType in its
 * constructor, so it has to be set before initView runs. The fragment also serves as the table's
 * row click listener.
 */
public class QuoteListFragment2 extends BaseFragment implements UPFixedColumnView.ItemClickListener<model2.StockData> {
    /**
     * Result of getColumnConfigType(category), set in Builder.build; RankAdapter uses it to choose
     * which fields appear and how they are labelled.
     */
    private int columnConfigType;
    private UPFixedColumnView<model2.StockData> fixedColumnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView listView;
    private SortableColumnAdapter<model2.StockData> adapter;
    /**
     * Runs the ranked list request; it is separate from dataMonitor, so a sort change or date
     * change can cancel each stage on its own with cancel(0).
     */
    private MarketRequester listMonitor;
    /**
     * Runs the per-stock rank data request and receives the updateVolumeMap calls that follow it.
     */
    private MarketRequester dataMonitor;
    /**
     * Current rows in server order; it is cleared and refilled on every successful list response
     * and is the source of the stock codes for the two follow-up requests.
     */
    private List<model2.StockData> dataList = new ArrayList<>();
    /**
     * These maps and themeCache are all keyed by UPMarketDataCache.quoteKey(setCode, code). A row
     * finds its data only when both values match.
     */
    private SparseArray<model2.StockData> rankDataMap = new SparseArray<>();
    /**
     * Latest quote for each row, replaced as a whole on every quote response; the price columns,
     * the name and the code read from it.
     */
    private SparseArray<StockData> stockDataMap = new SparseArray<>();
    /**
     * Flash direction for each row, rebuilt on every quote response; a row with no entry gets its
     * header overlay hidden.
     */
    private SparseArray<FlashState> flashStates = new SparseArray<>();
    /**
     * Main-thread handler that posts the delayed HideRunnable for flash overlays.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Supplies the text colors and the up and down gradient drawables used by the adapter.
     */
    private StockColorDrawableCache colorRules = new StockColorDrawableCache();
    private int category = 0;
    /** Pool sub type of a category 15 page, matched against the count rows' Bounds.ext. */
    private int subType = 0;
    /**
     * Only used for category 15; it goes into the list request's field map and the page title.
     */
    private int boardCount = 0;
    /**
     * Sent as the batch of both server requests; it is compared with TradeDateManager's date to
     * choose between live and stored turnover.
     */
    private int tradeDate = 0;
    /**
     * When false, hasPermission returns true without checking installed packages.
     */
    private boolean needPermission = false;
    /**
     * Set by setTradeDate while the fragment is not resumed, so the next loadData(1) clears the
     * old rows before it reloads.
     */
    private boolean needReset = false;
    /**
     * Last non-empty theme list seen per quote key; it outlives retainRankData pruning until
     * clearData runs.
     */
    private SparseArray<List<DriveItem.TsNode>> themeCache = new SparseArray<>();

    // Keeps only the cached rank data of stocks that are still in the list.
    private void retainRankData(List<model2.StockData> list) {
        // Building a new array and swapping it in drops rows that left the list. Example: the
        // cache holds A and B and the new list is B and C, so only B is kept, and C stays empty
        // until its rank data arrives.
        SparseArray<model2.StockData> array = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (model2.StockData stock : list) {
                if (stock != null) {
                    int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                    model2.StockData cached = rankDataMap.get(key);
                    if (cached != null) {
                        array.put(key, cached);
                    }
                }
            }
        }
        // Replaces the field reference and does not mutate the old array.
        rankDataMap = array;
    }

    /**
     * The table, the empty view and the loading view are mutually exclusive; each show method
     * makes exactly one of them visible.
     */
    private void showContent() {
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Used when a successful list response has no rows.
     */
    private void showEmpty() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry button repeats the list stage from the start, with the loading view shown while it
     * runs.
     */
    private void showError() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.network_error_retry), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuoteListFragment2.this.showLoading();
                QuoteListFragment2.this.stopListRequest();
                QuoteListFragment2.this.startListRequest();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Hides the table as well, so stale rows are not seen during a reload.
     */
    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Second stage of the chain. It does nothing when the list is empty, and it asks for one fixed
     * set of field ids for every stock in dataList.
     */
    private void requestRankData() {
        if (dataList.isEmpty()) {
            return;
        }
        QueryParams param = new QueryParams();
        param.setSingleId(1);
        int category = this.category;
        // Category 15 is queried as group 0, the same as the list request; every other category is
        // sent as its own group value.
        if (category == 15) {
            param.setGroup(0);
        } else {
            param.setGroup(category);
        }
        param.setBatch(tradeDate);
        for (model2.StockData stock : dataList) {
            param.addField(stock.market, stock.code);
        }
        // Field ids requested per stock; the bind code reads the rank-related fields of
        // model2.StockData from this response.
        param.setFieldIds(new int[]{2, 69, 70, 86, 63, 53, 19, 21, 77, 62, 22, 23, 91, 106, 72, 76, 4, 6, 29, 28, 17, 5, 38, 33, 18,
                93});
        // The callback is ignored when the fragment is no longer resumed, so results arriving
        // after pause touch no views.
        dataMonitor.requestStockExt(0, param, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!QuoteListFragment2.this.isResumedState()) {
                    return;
                }
                // On failure the maps keep their old contents, but the chain still goes on to the
                // quote request below.
                if (result.isSuccessful()) {
                    List<model2.StockData> list = result.getStockDataList();
                    if (list != null && !list.isEmpty()) {
                        // Collects, for each stock, a map of field 86 to its belongTSMd5 under a
                        // key joined with a pipe. Market 1 and code 600000 give the key 1|600000.
                        // The map is handed to dataMonitor after the loop.
                        Map map = new HashMap<>();
                        for (model2.StockData stock : list) {
                            if (stock != null) {
                                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                                QuoteListFragment2.this.rankDataMap.put(key, stock);
                                List<DriveItem.TsNode> themes = stock.belongTSList;
                                if (themes != null && !themes.isEmpty()) {
                                    QuoteListFragment2.this.themeCache.put(key, stock.belongTSList);
                                } else {
                                    // Fall back to the last themes received for this stock.
                                    stock.belongTSList = QuoteListFragment2.this.themeCache.get(key);
                                }
                                // A new inner map is made for each stock so that entries do not
                                // share state.
                                HashMap extra = new HashMap<>();
                                extra.put(86, stock.belongTSMd5);
                                map.put(stock.market + "|" + stock.code, extra);
                            }
                        }
                        // Refresh comes before updateVolumeMap, so rows already show the new rank
                        // data and themes.
                        QuoteListFragment2.this.fixedColumnView.refreshData();
                        QuoteListFragment2.this.dataMonitor.updateVolumeMap(0, map);
                    }
                }
                // The quote request runs whether or not the rank request succeeded, provided the
                // fragment is still resumed.
                QuoteListFragment2 fragment = QuoteListFragment2.this;
                fragment.requestStockData(fragment.getContext());
            }
        });
    }

    /**
     * First stage of the chain. It asks for the ranked list sorted by the adapter's current sort
     * column and order, for the range starting at 0 and ending at 10.
     */
    private void startListRequest() {
        QueryParams param = new QueryParams();
        param.setSingleId(1);
        int category = this.category;
        // Only category 15 adds a field map, keyed 1, carrying boardCount.
        if (category == 15) {
            param.setGroup(0);
            HashMap<Integer, Integer> map = new HashMap<>();
            map.put(1, boardCount);
            param.setFieldMap(map);
        } else {
            param.setGroup(category);
        }
        param.setBatch(tradeDate);
        // initSortMap pairs the default sort column 4 with 70, the sort field used before any
        // header is tapped.
        param.setSortField(adapter.getColumnSortValue());
        param.setMode(adapter.getSortOrder());
        param.setStart(0);
        param.setEnd(10);
        // Results are dropped when the fragment is not resumed, in the same way as the other two
        // stages.
        listMonitor.requestStockExtRank(0, param, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!QuoteListFragment2.this.isResumedState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    // Cancels any rank data request still running for the previous list, so its
                    // rows cannot land on the new one.
                    QuoteListFragment2.this.stopRankDataRequest();
                    List<model2.StockData> list = result.getStockList();
                    // Has to run before dataList is replaced, because it prunes rankDataMap
                    // against the incoming list.
                    QuoteListFragment2.this.retainRankData(list);
                    QuoteListFragment2.this.dataList.clear();
                    if (list != null) {
                        QuoteListFragment2.this.dataList.addAll(list);
                    }
                    QuoteListFragment2.this.fixedColumnView.setData(QuoteListFragment2.this.dataList);
                    // The count is taken from the view after setData; with zero rows the empty
                    // state is shown and the follow-up requests are skipped.
                    if (QuoteListFragment2.this.fixedColumnView.getItemCount() == 0) {
                        QuoteListFragment2.this.showEmpty();
                    } else {
                        QuoteListFragment2.this.showContent();
                        QuoteListFragment2.this.requestRankData();
                    }
                } else if (QuoteListFragment2.this.fixedColumnView.getItemCount() == 0) {
                    QuoteListFragment2.this.showError();
                }
            }
        });
    }

    /**
     * Cancels request id 0 on dataMonitor, the only id this class uses.
     */
    private void stopRankDataRequest() {
        dataMonitor.cancel(0);
    }

    private void stopListRequest() {
        listMonitor.cancel(0);
    }

    /**
     * Maps each supported category to a column configuration. Example: 7 gives 4 and 15 gives 9;
     * any other category gives -1.
     */
    private int getColumnConfigType(int category) {
        if (category == 0) {
            return 2;
        }
        if (category == 1) {
            return 3;
        }
        if (category == 7) {
            return 4;
        }
        if (category == 10) {
            return 5;
        }
        if (category == 11) {
            return 6;
        }
        if (category == 13) {
            return 7;
        }
        if (category == 14) {
            return 8;
        }
        if (category == 15) {
            return 9;
        }
        return -1;
    }

    /**
     * Entry point for creating the fragment; a plain constructor would leave category, trade date
     * and columnConfigType at their defaults.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Clears every cache and the table; the caller starts a new list request afterwards.
     */
    private void clearData() {
        dataList.clear();
        rankDataMap.clear();
        stockDataMap.clear();
        flashStates.clear();
        themeCache.clear();
        fixedColumnView.setData(null);
    }

    /**
     * Sizes columns from the screen width and starts sorted on column 4 with order 2. A sort
     * change cancels both stages and requests the list again.
     */
    private void initAdapter(Context context) {
        (adapter = new RankAdapter(context)).setColumnWidth(ScreenUtils.getScreenWidth(context));
        // Default sort column and order; they are read back through getColumnSortValue and
        // getSortOrder in startListRequest.
        adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        // Both monitors are cancelled before the restart, so late responses for the old sort order
        // are not applied.
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                QuoteListFragment2.this.stopListRequest();
                QuoteListFragment2.this.stopRankDataRequest();
                QuoteListFragment2.this.startListRequest();
            }
        });
        // rebuildLayout runs after setAdapter so the header and mask views come from this
        // adapter's columns.
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.rebuildLayout(false);
        fixedColumnView.setDividerEnabled(false);
    }

    /**
     * Third stage of the chain. It fetches live quotes for every row, marks the rows whose price
     * moved against the previous response, then replaces stockDataMap and refreshes.
     */
    private void requestStockData(Context context) {
        if (dataList.isEmpty()) {
            return;
        }
        QueryParams param = new QueryParams();
        // Quote field ids; they cover the name, code, price, change, stats, turnover, amount,
        // volume and market value read at bind time.
        param.setFieldIds(new int[]{7, 87, 136, 67, 6, 123, 137, 4, 5, 23, 60});
        for (model2.StockData stock : dataList) {
            if (stock != null) {
                param.addField(stock.market, stock.code);
            }
        }
        // Goes through MarketApi rather than the monitors, so onPauseHook does not cancel it; the
        // resumed check in the callback guards it instead.
        MarketApi.requestStockHq(context, param, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!QuoteListFragment2.this.isResumedState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    List<StockData> list = result.getStocks();
                    // The flash decision must run while stockDataMap still holds the previous
                    // response. Clearing the map first would leave nothing to compare against.
                    QuoteListFragment2.this.flashStates.clear();
                    // Compare with the previous prices to decide which rows flash.
                    if (list != null && !list.isEmpty()) {
                        Iterator<StockData> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            StockData data = iterator.next();
                            if (data != null) {
                                int type = data.status;
                                // Only rows whose status is one of these four values can flash.
                                // Rows missing from the previous response, such as on the first
                                // load, never flash.
                                if (type == 6 || type == 2 || type == 7 || type == 8) {
                                    int key = UPMarketDataCache.quoteKey(data.market, data.code);
                                    StockData old = QuoteListFragment2.this.stockDataMap.get(key);
                                    if (old != null) {
                                        double oldPrice = old.nowPrice;
                                        double newPrice = data.nowPrice;
                                        // Example: 10.00 before and 10.05 now gives direction 1,
                                        // 10.05 before and 10.00 now gives 2, and an unchanged
                                        // price gives no entry.
                                        if (oldPrice < newPrice) {
                                            QuoteListFragment2.this.flashStates.put(key, new FlashState(1));
                                        } else if (oldPrice > newPrice) {
                                            QuoteListFragment2.this.flashStates.put(key, new FlashState(2));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Replaced as a whole, so rows that are missing from this response bind with
                    // placeholder text.
                    QuoteListFragment2.this.stockDataMap.clear();
                    if (list != null && !list.isEmpty()) {
                        Iterator<StockData> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            StockData data = iterator.next();
                            if (data != null) {
                                QuoteListFragment2.this.stockDataMap.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                            }
                        }
                    }
                    // One refresh makes every row pick up the new quotes and flash states
                    // together.
                    QuoteListFragment2.this.fixedColumnView.refreshData();
                }
            }
        });
    }

    /**
     * Acts only when the date actually changes, and needPermission is updated only in that case.
     * When resumed it reloads at once. When not resumed it sets needReset only if the adapter
     * exists, meaning the view was already built.
     */
    public void setTradeDate(int tradeDate, boolean needPermission) {
        if (this.tradeDate != tradeDate) {
            this.tradeDate = tradeDate;
            this.needPermission = needPermission;
            // The request order matters: clear, show loading, cancel both stages, then start the
            // list request.
            if (isResumedState()) {
                clearData();
                showLoading();
                stopListRequest();
                stopRankDataRequest();
                startListRequest();
            } else if (adapter != null) {
                needReset = true;
            }
        }
    }

    /**
     * Cancels both monitor stages; quote requests already in flight are dropped by their resumed
     * check.
     */
    @Override
    public void onPauseHook() {
        stopListRequest();
        stopRankDataRequest();
    }

    /**
     * With permission it passes every row, with only market and code copied, to the stock list
     * screen at the tapped position. Without permission it opens the permission page instead.
     */
    @Override
    public void onItemClick(View view, List<model2.StockData> list, int position) {
        if (hasPermission(getContext())) {
            if (list != null && !list.isEmpty()) {
                ArrayList<StockData> stocks = new ArrayList<>();
                for (model2.StockData stock : list) {
                    stocks.add(new StockData(stock.market, stock.code));
                }
                MarketIntents.startStockList(getContext(), stocks, position);
            }
        } else {
            SchemeUrlHandler.openUrl(getContext(), getPermissionUrl(getContext()));
        }
    }

    /**
     * Layout that contains the fixed column view, the empty view and the loading view looked up in
     * initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_list;
    }

    /**
     * Title per category. Example for category 15: boardCount 1 gives the first-board title, and 3
     * gives the count title formatted with 3. Any unknown category returns an empty string.
     */
    @Override
    public String getPageNameFor(Context context) {
        int category = this.category;
        if (category == 0) {
            return context.getString(R.string.rank_title_category_0);
        }
        if (category == 1) {
            return context.getString(R.string.rank_title_category_1);
        }
        if (category == 7) {
            return context.getString(R.string.rank_title_category_7);
        }
        if (category == 10) {
            return context.getString(R.string.rank_title_category_10);
        }
        if (category == 11) {
            return context.getString(R.string.rank_title_category_11);
        }
        if (category == 13) {
            return context.getString(R.string.rank_title_category_13);
        }
        if (category == 14) {
            return context.getString(R.string.rank_title_category_14);
        }
        if (category == 15) {
            int boardCount = this.boardCount;
            if (boardCount == 1) {
                return context.getString(R.string.rank_title_first_board);
            }
            return context.getString(R.string.rank_title_board_count, Integer.valueOf(boardCount));
        }
        return "";
    }

    public int getBoardCount() {
        return boardCount;
    }

    public int getSubType() {
        return subType;
    }

    public int getCategory() {
        return category;
    }

    /**
     * The permission id is derived from category; the built URL is the default passed to
     * getChannelOrDefault.
     */
    public String getPermissionUrl(Context context) {
        return AppPackages.getChannelOrDefault(context, PermissionUtils.toPermissionId(category), AppRouter.buildSecondTqlqUrl("4"));
    }

    /**
     * Builds the two requesters and finds the three state views. It adds a footer that opens a
     * fixed page. initAdapter runs last, because it needs fixedColumnView.
     */
    @Override
    public void initView(View view) {
        Context context = getContext();
        // The two requesters get different numeric arguments; the list and the per-stock data each
        // have their own.
        listMonitor = new MarketRequester(context, 15000);
        dataMonitor = new MarketRequester(context, 5000);
        fixedColumnView = (UPFixedColumnView) view.findViewById(R.id.rank_fixed_column_view);
        emptyView = (UPEmptyView) view.findViewById(R.id.rank_empty_view);
        loadingView = view.findViewById(R.id.rank_loading_view);
        listView = fixedColumnView.getListView();
        // Inflated with listView as parent only for layout params; the fixed column view then
        // attaches it.
        View footerView = LayoutInflater.from(context).inflate(R.layout.rank_list_footer, listView, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeUrlHandler.openUrl(view.getContext(), "https://h5sm.example/mzsms.html");
            }
        });
        fixedColumnView.setFooterView(footerView);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        initAdapter(context);
    }

    /**
     * Type 1 refreshes what is shown, clears first if a date change happened while hidden, and
     * requests the list. Type 2 cancels both stages and restarts the list. Other types do nothing.
     */
    @Override
    public void loadData(int type) {
        // needReset is reset after its check, so a reset happens at most once per pending date
        // change.
        if (type == 1) {
            fixedColumnView.refreshData();
            if (needReset) {
                clearData();
                showLoading();
            }
            needReset = false;
            startListRequest();
        } else if (type == 2) {
            stopListRequest();
            stopRankDataRequest();
            startListRequest();
        }
    }

    /**
     * Permission passes when the page does not need it, or when every package for the category's
     * permission id is installed.
     */
    public boolean hasPermission(Context context) {
        if (!needPermission) {
            return true;
        }
        if (AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(category))) {
            return true;
        }
        return false;
    }

    // Price movement of a row: 1 up, 2 down.
    private static class FlashState {
        int direction;

        FlashState(int direction) {
            this.direction = direction;
        }
    }

    /**
     * Hides a flash overlay after its delay. One instance is kept in each view's tag, so the same
     * object can be removed from the handler when the view is bound again.
     */
    private class HideRunnable implements Runnable {
        View view;

        HideRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The view is hidden only while the fragment is resumed.
            if (QuoteListFragment2.this.isResumedState()) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the ranking table. Column ids come from FieldRegistry, and index 0 is the fixed left
     * column. Each scrolling cell is tagged with its column id so that rows can find it at bind
     * time. Values come from stockDataMap for quotes and from rankDataMap for rank fields.
     */
    private class RankAdapter extends SortableColumnAdapter<model2.StockData> {
        /**
         * Theme cell click: a missing user opens login, a missing package 19 opens its purchase
         * page, and otherwise the theme dialog opens. The tag is the row's stock, set in
         * onBindItemExtra.
         */
        private View.OnClickListener themeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                model2.StockData tag = (model2.StockData) view.getTag();
                if (tag != null) {
                    if (UserManager.getUser(context) == null) {
                        AppRouter.openLogin(context);
                    } else if (!AppPackages.isAllInstalled(context, 19)) {
                        AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                    } else {
                        RankAdapter.this.showThemeDialog(tag);
                    }
                }
            }
        };
        /**
         * Concept cell click: it opens the host fragment with the StockData tag built from the
         * row's market and code. A null tag, which means there is no block name, does nothing.
         */
        private View.OnClickListener conceptClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockData tag = (StockData) view.getTag();
                if (tag != null) {
                    new HostFragment().showWithParams(QuoteListFragment2.this.getChildFragmentManager(), tag, "GarlaZoList");
                }
            }
        };
        /**
         * Visible column ids; index 0 is the fixed column and the rest scroll. The header, the row
         * cells and the bind loop all iterate in this order.
         */
        private int[] columns;

        /**
         * Columns 5001 and 5002 are removed when package 12 is not fully installed, so the rank
         * change and rank cells disappear together.
         */
        RankAdapter(Context context) {
            columns = FieldRegistry.getVisibleFields(context, QuoteListFragment2.this.columnConfigType);
            if (!AppPackages.isAllInstalled(context, 12)) {
                columns = FieldRegistry.removeField(columns = FieldRegistry.removeField(columns, 5001), 5002);
            }
        }

        private String getColumnTitle(Context context, int column) {
            return FieldRegistry.getFieldLabel(context, QuoteListFragment2.this.columnConfigType, column);
        }

        /**
         * Title uses the masked stock name, or "--" when it is empty. The message is the reason,
         * also falling back to "--". The positive button opens the single-stock page for the given
         * market and code.
         */
        private void showReasonDialog(Context context, String name, String reason, String code, int setCode) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(context.getString(R.string.reason_dialog_title, TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name)));
            dialog.setMessage(TextUtils.isEmpty(reason) ? "--" : reason);
            dialog.setNegativeTextRes(R.string.dialog_cancel);
            dialog.setPositiveText(R.string.dialog_view_stock);
            dialog.setPositiveListener(view -> MarketIntents.startSingleStock(context, new StockData(setCode, code)));
            dialog.showOnce(QuoteListFragment2.this.getChildFragmentManager());
        }

        /**
         * Passes a new StockData carrying only the market, code and name to the theme dialog.
         */
        private void showThemeDialog(model2.StockData stock) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            StockData data = new StockData(stock.market, stock.code);
            data.name = stock.name;
            dialog.setStock(data);
            dialog.showDialog(QuoteListFragment2.this.getChildFragmentManager());
        }

        // Maps column ids to the server sort fields.
        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            map.put(2, 69);
            map.put(4, 70);
            map.put(48, 86);
            map.put(22, 53);
            map.put(5001, 19);
            map.put(5002, 21);
            map.put(50, 77);
            map.put(5, 62);
            map.put(60, 22);
            map.put(91, 18);
            map.put(61, 23);
            map.put(3, 106);
            map.put(28, 72);
            map.put(51, 76);
            map.put(52, 4);
            map.put(53, 6);
            map.put(54, 29);
            map.put(55, 28);
            map.put(57, 17);
            map.put(56, 5);
            map.put(11, 74);
            map.put(13, 57);
            map.put(14, 58);
        }

        /**
         * Fills the fixed column's name and code from stockDataMap rather than the list row, so
         * they stay "--" until the quote request returns. Without permission both are masked.
         */
        @Override
        public void onBindItemView(View view, model2.StockData stock, int position) {
            Context context = view.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) view.findViewById(R.id.stock_name);
            TextView codeView = (TextView) view.findViewById(R.id.stock_code);
            // The check runs on every bind, so a package installed later unmasks rows at the next
            // refresh.
            if (QuoteListFragment2.this.hasPermission(context)) {
                StockData data;
                if (stock == null) {
                    data = null;
                } else {
                    data = QuoteListFragment2.this.stockDataMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                }
                String placeholder = "--";
                if (data != null) {
                    // Marked stocks use the accent color for their name and all others use the
                    // primary color.
                    boolean isOptional = ColorRules.isMarked(context, data.market, data.code);
                    String name = AppUtils.maskSensitive(data.name);
                    nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                    nameView.setTextColor(isOptional ? QuoteListFragment2.this.colorRules.getAccentColor(context) : QuoteListFragment2.this.colorRules.getPrimaryColor(context));
                    // An empty code falls back to "--" before it goes through maskOrDefault.
                    codeView.setText(AppUtils.maskOrDefault(!TextUtils.isEmpty(data.code) ? data.code : placeholder, "******"));
                    // Only the first tag chooses the level icon, and an empty or null tag array
                    // passes 0.
                    int[] tags = data.tags;
                    codeView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            QuoteFormatter.getLevelIcon(context, tags != null && tags.length > 0 ? tags[0] : 0), null);
                } else {
                    nameView.setText("--");
                    nameView.setTextColor(QuoteStyles.getFlatColor(context));
                    codeView.setText("--");
                    codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                // Fixed-length masks replace the name and the code whatever their real length.
                nameView.setText("********");
                nameView.setTextColor(QuoteListFragment2.this.colorRules.getPrimaryColor(context));
                codeView.setText("********");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        /**
         * The header view is the row's flash overlay. Each bind cancels any pending hide for this
         * view before it decides again, so a recycled view cannot be hidden by an earlier row's
         * timer.
         */
        @Override
        public void onBindHeaderView(View view, model2.StockData stock) {
            if (view == null) {
                return;
            }
            Context context = QuoteListFragment2.this.getContext();
            // The view tag holds its HideRunnable, which is created on the first bind and reused
            // afterwards.
            HideRunnable tag = (HideRunnable) view.getTag();
            if (tag == null) {
                tag = new HideRunnable(view);
                view.setTag(tag);
            }
            QuoteListFragment2.this.handler.removeCallbacks(tag);
            FlashState state;
            if (stock == null) {
                state = null;
            } else {
                state = QuoteListFragment2.this.flashStates.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            }
            // Direction 1 uses the right gradient and any other non-zero value uses the left one.
            // The overlay shows for 1500 ms and is then hidden by the posted runnable.
            if (state != null) {
                int direction = state.direction;
                if (direction != 0) {
                    if (direction == 1) {
                        ViewCompat.setBackground(view, QuoteListFragment2.this.colorRules.getRightGradient(context));
                    } else {
                        ViewCompat.setBackground(view, QuoteListFragment2.this.colorRules.getLeftGradient(context));
                    }
                    view.setVisibility(View.VISIBLE);
                    QuoteListFragment2.this.handler.postDelayed(tag, 1500L);
                    return;
                }
            }
            // Rows with no flash state, or with direction 0, keep the overlay hidden.
            view.setVisibility(View.GONE);
        }

        /**
         * Fills each scrolling cell from the two maps. Each cell starts as "-" in the flat color
         * and is overwritten only when its source data exists. Without permission, the shared text
         * view is masked at the end.
         */
        @Override
        public void onBindItemExtra(View view, model2.StockData stock, int position) {
            Context context = view.getContext();
            model2.StockData rankData;
            if (stock == null) {
                rankData = null;
            } else {
                rankData = QuoteListFragment2.this.rankDataMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            }
            StockData data;
            if (stock == null) {
                data = null;
            } else {
                data = QuoteListFragment2.this.stockDataMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            }
            // Starts at 1 because columns[0] is the fixed column drawn by createItemView and
            // createItemLeftView.
            for (int index = 1; index < columns.length; index++) {
                int column = columns[index];
                // Finds the cell by the Integer tag set in createRightMaskView, which equals the
                // boxed column id.
                View itemView = view.findViewWithTag(column);
                UPAutoSizeTextView textView = (UPAutoSizeTextView) itemView.findViewById(R.id.item_text);
                // Defaults that stay in place whenever the branch for the column finds no data.
                int color = QuoteStyles.getFlatColor(context);
                String text = "-";
                // Price colored by the sign of changeRatio, so it matches the change column's
                // color.
                if (column == 2) {
                    if (data != null) {
                        text = QuoteStyles.formatValue(data.nowPrice, data.precise);
                        color = QuoteStyles.getColorByValue(context, data.changeRatio);
                    }
                } else if (column == 4) {
                    if (data != null) {
                        double ratio = data.changeRatio;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        color = QuoteStyles.getColorByValue(context, data.changeRatio);
                    }
                } else if (column == 48) {
                    // Shows the first theme's name for the row. Without package 19 it masks the
                    // text but still tags the stock, so a click reaches the purchase path in
                    // themeClickListener.
                    UPAutoSizeTextView clickView = (UPAutoSizeTextView) itemView.findViewById(R.id.item_click_text);
                    if (clickView != null) {
                        List<DriveItem.TsNode> themes;
                        DriveItem.TsNode theme;
                        // Only element 0 of belongTSList is shown; a theme with an empty code
                        // shows "-".
                        if (rankData != null && (themes = rankData.belongTSList) != null && !themes.isEmpty()) {
                            theme = rankData.belongTSList.get(0);
                        } else {
                            theme = null;
                        }
                        if (!AppPackages.isAllInstalled(context, 19)) {
                            clickView.setTag(stock);
                            clickView.setText("****");
                        } else {
                            if (theme != null && !TextUtils.isEmpty(theme.code)) {
                                text = theme.name;
                            } else {
                                text = "-";
                            }
                            if (TextUtils.isEmpty(text)) {
                                clickView.setTag(null);
                                clickView.setText("-");
                            } else {
                                clickView.setTag(stock);
                                clickView.setText(text);
                            }
                        }
                    }
                } else if (column == 47) {
                    // Industry block cell: shows hyBlockName and tags a StockData built from the
                    // row's market and code for conceptClickListener. With no name it shows "-"
                    // and has a null tag, so clicks do nothing.
                    UPAutoSizeTextView clickView = (UPAutoSizeTextView) itemView.findViewById(R.id.item_click_text);
                    if (clickView != null) {
                        if (QuoteListFragment2.this.hasPermission(context)) {
                            StockData concept;
                            String value;
                            if (rankData != null && !TextUtils.isEmpty(rankData.hyBlockName)) {
                                concept = new StockData(rankData.market, rankData.code);
                                value = rankData.hyBlockName;
                                color = QuoteListFragment2.this.colorRules.getSecondaryTextColor(context);
                            } else {
                                concept = null;
                                value = "-";
                            }
                            clickView.setTag(concept);
                            if (!TextUtils.isEmpty(value)) {
                                text = value;
                            }
                            clickView.setText(text);
                            clickView.setTextColor(color);
                            text = value;
                        } else {
                            clickView.setTag(null);
                            clickView.setText("******");
                            clickView.setTextColor(QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context));
                        }
                    }
                } else if (column == 22) {
                    // Five-day change from the quote's stats; it stays "-" when stats is null.
                    if (data != null) {
                        StockData.StockStats extData = data.stats;
                        if (extData != null) {
                            text = NumberFormatter.formatPercent(extData.change5Day);
                            color = QuoteStyles.getColorByValue(context, data.stats.change5Day);
                        }
                    }
                } else if (column == 5001) {
                    // Rank change: a positive changeRank picks the up icon, a negative one the
                    // down icon, and zero the equal icon. For example, +3 shows "3" with the up
                    // icon. With no rank data it shows "--" and no icon.
                    TextView changeView = (TextView) itemView.findViewById(R.id.item_change_text);
                    if (changeView != null) {
                        if (QuoteListFragment2.this.hasPermission(context)) {
                            int iconRes;
                            if (rankData != null) {
                                changeView.setText(String.valueOf(rankData.changeRank));
                                changeView.setTextColor(QuoteStyles.getColorByValue(context, rankData.changeRank));
                                int rankChange = rankData.changeRank;
                                iconRes = rankChange > 0 ? R.drawable.rank_change_up : rankChange < 0 ? R.drawable.rank_change_down : R.drawable.rank_change_equal;
                            } else {
                                changeView.setText("--");
                                changeView.setTextColor(QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context));
                                iconRes = 0;
                            }
                            changeView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                        } else {
                            changeView.setText("******");
                            changeView.setTextColor(QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context));
                            changeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                } else if (column == 5002) {
                    // Plain rank number from rankDataMap, in the primary text color.
                    if (rankData != null) {
                        text = String.valueOf(rankData.rank);
                        color = QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context);
                    }
                } else if (column == 50) {
                    if (data != null) {
                        StockData.StockStats extData = data.stats;
                        if (extData != null) {
                            text = NumberFormatter.formatPercent(extData.change10Day);
                            color = QuoteStyles.getColorByValue(context, data.stats.change10Day);
                        }
                    }
                } else if (column == 5) {
                    if (data != null) {
                        text = NumberFormatter.formatPercent(data.upSpeed);
                        color = QuoteStyles.getColorByValue(context, data.upSpeed);
                    }
                } else if (column == 60) {
                    // The first and last times are formatted only when they are positive; 0 leaves
                    // "-".
                    if (rankData != null) {
                        long firstTime = rankData.firstFBTime;
                        if (firstTime > 0L) {
                            text = AppUtils.formatHhmmss(firstTime);
                            color = QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (column == 61) {
                    if (rankData != null) {
                        long lastTime = rankData.lastFBTime;
                        if (lastTime > 0L) {
                            text = AppUtils.formatHhmmss(lastTime);
                            color = QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (column == 91) {
                    // Reason cell: needs package 33 and a non-null ztReason. The rank data is kept
                    // in the tag so the click can open the reason dialog; in every other case the
                    // tag is null.
                    TextView reasonView = (TextView) itemView.findViewById(R.id.item_reason_text);
                    if (reasonView != null) {
                        if (AppPackages.isAllInstalled(context, 33)) {
                            if (rankData != null) {
                                String reason = rankData.ztReason;
                                if (reason != null) {
                                    reasonView.setText(reason);
                                    reasonView.setTag(rankData);
                                } else {
                                    reasonView.setText("--");
                                    reasonView.setTag(null);
                                }
                            } else {
                                reasonView.setText("--");
                                reasonView.setTag(null);
                            }
                        } else {
                            reasonView.setText("******");
                            reasonView.setTag(null);
                        }
                    }
                } else if (column == 3) {
                    // Absolute change, signed with two decimals.
                    if (data != null) {
                        text = NumberFormatter.formatFixedSigned(data.change, 2, true);
                        color = QuoteStyles.getColorByValue(context, data.change);
                    }
                } else if (column == 28) {
                    if (data != null) {
                        StockData.StockStats extData = data.stats;
                        if (extData != null) {
                            // Unlike the other stats columns, changeYear is scaled by 1/100 before
                            // formatting and coloring, so a stored 1234.0 is passed on as 12.34.
                            text = NumberFormatter.formatPercent(extData.changeYear / 100.0);
                            color = QuoteStyles.getColorByValue(context, data.stats.changeYear / 100.0);
                        }
                    }
                } else if (column == 51) {
                    if (data != null) {
                        StockData.StockStats extData = data.stats;
                        if (extData != null) {
                            text = NumberFormatter.formatPercent(extData.change20Day);
                            color = QuoteStyles.getColorByValue(context, data.stats.change20Day);
                        }
                    }
                } else if (column == 52) {
                    // Columns 52 to 55 use rank data fields, so they fill in after the rank
                    // request and not after the quote request.
                    if (rankData != null) {
                        double ratio = rankData.changeRatio;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        color = QuoteStyles.getColorByValue(context, rankData.changeRatio);
                    }
                } else if (column == 53) {
                    if (rankData != null) {
                        double ratio = rankData.nextChg;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        color = QuoteStyles.getColorByValue(context, rankData.nextChg);
                    }
                } else if (column == 54) {
                    if (rankData != null) {
                        double ratio = rankData.nextOpenChg;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        color = QuoteStyles.getColorByValue(context, rankData.nextOpenChg);
                    }
                } else if (column == 55) {
                    if (rankData != null) {
                        double ratio = rankData.nextHighRatio;
                        text = QuoteFormatter.formatChangeRate(ratio, ratio);
                        color = QuoteStyles.getColorByValue(context, rankData.nextHighRatio);
                    }
                } else if (column == 57) {
                    if (rankData != null) {
                        // limitUpDays of 1 shows the first-board label and larger values show the
                        // number. Zero or less keeps "-" but still switches to the secondary
                        // color.
                        int boards = rankData.limitUpDays;
                        if (boards == 1) {
                            text = context.getString(R.string.first_board);
                        } else if (boards > 1) {
                            text = String.valueOf(boards);
                        }
                        color = QuoteListFragment2.this.colorRules.getSecondaryTextColor(context);
                    }
                } else if (column == 56) {
                    // Live data for the current trade date, stored data otherwise.
                    if (QuoteListFragment2.this.tradeDate == TradeDateManager.getTradeDate(context)) {
                        // For the current trade date, turnover comes from the live quote; for past
                        // dates it comes from the rank data.
                        if (data != null) {
                            text = NumberFormatter.formatPercent(data.turnoverRate);
                            color = QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context);
                        }
                    } else if (rankData != null) {
                        text = NumberFormatter.formatPercent(rankData.turnoverRate);
                        color = QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context);
                    }
                } else if (column == 11) {
                    if (data != null) {
                        text = NumberFormatter.formatUnit(data.amount);
                        color = QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context);
                    }
                } else if (column == 13) {
                    // The fixed unit suffix is appended only when formatting gave non-empty text.
                    if (data != null) {
                        text = NumberFormatter.formatUnit(data.volume);
                        if (!TextUtils.isEmpty(text)) {
                            text = text.concat("\u624b");
                        }
                        color = QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context);
                    }
                } else if (column == 14 && data != null) {
                    text = NumberFormatter.formatUnit(data.marketValue);
                    color = QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context);
                }
                // Only cells that have an item_text view are written here. The click, change and
                // reason cells handle their own text above.
                if (textView != null) {
                    if (QuoteListFragment2.this.hasPermission(context)) {
                        textView.setText(text);
                        textView.setTextColor(color);
                    } else {
                        textView.setText("******");
                        textView.setTextColor(QuoteListFragment2.this.colorRules.getPrimaryTextColorValue(context));
                    }
                }
            }
        }

        /**
         * Title cell of the fixed column, labelled from columns[0] and sized with its weight.
         */
        @Override
        public View createItemView(Context context, ViewGroup group) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.rank_fixed_title, group, false);
            view.setText(getColumnTitle(context, columns[0]));
            view.setLayoutParams(getColumnLayoutParams(columns[0]));
            return view;
        }

        /**
         * Row cell of the fixed column; onBindItemView fills it.
         */
        @Override
        public View createItemLeftView(Context context, ViewGroup group) {
            View view = LayoutInflater.from(context).inflate(R.layout.rank_fixed_column, group, false);
            view.setLayoutParams(getColumnLayoutParams(columns[0]));
            return view;
        }

        /**
         * A plain empty view serves as the placeholder.
         */
        @Override
        public View createPlaceholderView(Context context) {
            return new View(context);
        }

        /**
         * Header row for the scrolling columns, right-aligned. It has one title per column from
         * index 1, with the same layout params as the row cells so they line up.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int index = 1; index < columns.length; index++) {
                int column = columns[index];
                TextView view = (TextView) inflater.inflate(R.layout.rank_scroll_title_item, null);
                view.setText(getColumnTitle(context, column));
                layout.addView(view, getColumnLayoutParams(column));
                // The concept column cannot be sorted.
                if (column != 47) {
                    // Sortable headers are registered through bindHeader, and the icons are
                    // updated once after every header exists.
                    bindHeader(view, column);
                }
            }
            updateHeaderIcons();
            return layout;
        }

        /**
         * Template row for the scrolling cells. The layout depends on the column, and each cell is
         * tagged with its column id for lookup in onBindItemExtra.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int index = 1; index < columns.length; index++) {
                int column = columns[index];
                View view;
                // Click listeners are attached when the view is created, not at bind time; the
                // bind step only changes the tags they read.
                if (column == 48) {
                    view = inflater.inflate(R.layout.rank_click_item, layout, false);
                    view.findViewById(R.id.item_click_text).setOnClickListener(themeClickListener);
                } else if (column == 47) {
                    view = inflater.inflate(R.layout.rank_click_item, layout, false);
                    view.findViewById(R.id.item_click_text).setOnClickListener(conceptClickListener);
                } else if (column == 5001) {
                    view = inflater.inflate(R.layout.rank_change_item, layout, false);
                } else if (column == 91) {
                    view = inflater.inflate(R.layout.rank_reason_item, layout, false);
                    // Without package 33 a click opens the purchase page; with it, a tagged row
                    // opens the reason dialog.
                    view.findViewById(R.id.item_reason_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            if (AppPackages.isAllInstalled(context, 33)) {
                                model2.StockData tag = (model2.StockData) clickedView.getTag();
                                if (tag != null) {
                                    RankAdapter.this.showReasonDialog(context, tag.name, tag.ztReason, tag.code, tag.market);
                                }
                            } else {
                                AppRouter.openCustomPage(context, 33, AppRouter.buildSecondTqlqUrl("38"));
                            }
                        }
                    });
                } else {
                    view = inflater.inflate(R.layout.rank_text_item, layout, false);
                }
                // Must stay an Integer equal to the column id, because findViewWithTag matches on
                // it.
                view.setTag(Integer.valueOf(column));
                layout.addView(view, getColumnLayoutParams(column));
            }
            return layout;
        }

        /**
         * Width weights per column: 0.32 for column 1 and for the clickable columns 48, 47 and 91,
         * 0.3 for the rank and time columns listed, and 0.24 for all others.
         */
        @Override
        public float getColumnWeight(int column) {
            if (column == 1) {
                return 0.32F;
            }
            if (column != 52 && column != 53 && column != 60 && column != 61 && column != 54 && column != 55 && column != 57 && column != 56) {
                if (column != 48 && column != 47 && column != 91) {
                    return 0.24F;
                }
                return 0.32F;
            }
            return 0.3F;
        }
    }

    /**
     * Collects the construction arguments; every value defaults to 0 or false unless set.
     */
    public static class Builder {
        int category = 0;
        int subType = 0;
        int boardCount = 0;
        int tradeDate = 0;
        boolean needPermission = false;

        /**
         * Copies every field into a new fragment and derives columnConfigType from category; for
         * example, category 15 gives 9.
         */
        public QuoteListFragment2 build() {
            QuoteListFragment2 fragment = new QuoteListFragment2();
            fragment.category = category;
            fragment.subType = subType;
            fragment.boardCount = boardCount;
            fragment.tradeDate = tradeDate;
            fragment.needPermission = needPermission;
            fragment.columnConfigType = fragment.getColumnConfigType(category);
            return fragment;
        }

        public Builder setTradeDate(int tradeDate) {
            this.tradeDate = tradeDate;
            return this;
        }

        public Builder setBoardCount(int boardCount) {
            this.boardCount = boardCount;
            return this;
        }

        public Builder setNeedPermission(boolean needPermission) {
            this.needPermission = needPermission;
            return this;
        }

        public Builder setSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public Builder setCategory(int category) {
            this.category = category;
            return this;
        }
    }
}
