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

import app.ui3.BaseFragment;
import app.base.RouteUtils;
import app.common.PageRouter;
import app.common.PermissionHelper;
import app.common.QuoteStyle;
import app.common.TextFormat;
import app.compat.BackgroundUtils;
import app.concept.StockConceptDialog;
import app.optional.OptionalManager;
import app.permission.RankPermission;
import app.quote.MarketCallback;
import app.quote.MarketManager;
import app.quote.MarketMonitor;
import app.quote.MarketParam;
import app.quote.MarketResult;
import app.market.data.StockData;
import app.rank.RankStock;
import rules.ColorRules;
import app.res.R;
import app.stock.ColumnConfig;
import app.stock.StockRouter;
import app.stock.StockViewUtils;
import app.theme.ThemeDetailDialog;
import app.time.MarketTime;
import user.UserManager;
import app.util.DisplayUtils;
import app.util.NumberFormatUtils;
import com.velrodor.common.widget.fixedview.FixedColumnAdapter;

import com.velrodor.common.widget.TipDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuoteListFragment2 extends BaseFragment implements UPFixedColumnView.OnItemClickListener<RankStock> {
    private int columnConfigType;
    private UPFixedColumnView<RankStock> fixedColumnView;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView listView;
    private FixedColumnAdapter<RankStock> adapter;
    private MarketMonitor listMonitor;
    private MarketMonitor dataMonitor;
    private List<RankStock> dataList = new ArrayList<>();
    /**
     * These maps and themeCache are all keyed by UPMarketDataCache.quoteKey(setCode, code). A row
     * finds its data only when both values match.
     */
    private SparseArray<RankStock> rankDataMap = new SparseArray<>();
    private SparseArray<StockData> stockDataMap = new SparseArray<>();
    private SparseArray<FlashState> flashStates = new SparseArray<>();
    /**
     * The handler runs on the main looper because the delayed hides change view visibility.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ColorRules colorRules = new ColorRules();
    private int category = 0;
    private int boardCount = 0;
    private int tradeDate = 0;
    private boolean needPermission = false;
    private boolean needReset = false;
    private SparseArray<List<RankStock.Theme>> themeCache = new SparseArray<>();

    // Keeps only the cached rank data of stocks that are still in the list.
    private void retainRankData(List<RankStock> list) {
        // This builds a new array instead of removing from the old one. Entries for stocks that
        // left the list are dropped, and a null or empty list leaves the cache empty.
        SparseArray<RankStock> array = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (RankStock stock : list) {
                if (stock != null) {
                    int key = UPMarketDataCache.quoteKey(stock.setCode, stock.code);
                    RankStock cached = rankDataMap.get(key);
                    if (cached != null) {
                        array.put(key, cached);
                    }
                }
            }
        }
        rankDataMap = array;
    }

    private void showContent() {
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showError() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.network_error_retry), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is shown first. The old list monitor is then stopped before a new one
                // starts under the same id 0.
                QuoteListFragment2.this.showLoading();
                QuoteListFragment2.this.stopListRequest();
                QuoteListFragment2.this.startListRequest();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void requestRankData() {
        // With no rows there is nothing to query, and the rank-data monitor stays stopped until
        // the next non-empty list.
        if (dataList.isEmpty()) {
            return;
        }
        MarketParam param = new MarketParam();
        param.setDataType(1);
        int category = this.category;
        if (category == 15) {
            param.setCategory(0);
        } else {
            param.setCategory(category);
        }
        param.setDate(tradeDate);
        for (RankStock stock : dataList) {
            param.add(stock.setCode, stock.code);
        }
        param.setFields(new int[]{2, 69, 70, 86, 63, 53, 19, 21, 77, 62, 22, 23, 91, 106, 72, 76, 4, 6, 29, 28, 17, 5, 38, 33, 18,
                93});
        dataMonitor.monitorStockData(0, param, new MarketCallback() {
            @Override
            public void onResponse(MarketResult result) {
                // A response arriving after the fragment is no longer active is dropped before any
                // view or cache is touched. The same guard is used in the other two callbacks.
                if (!QuoteListFragment2.this.isActiveState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    List<RankStock> list = result.getStockDataList();
                    if (list != null && !list.isEmpty()) {
                        Map map = new HashMap<>();
                        for (RankStock stock : list) {
                            if (stock != null) {
                                int key = UPMarketDataCache.quoteKey(stock.setCode, stock.code);
                                // rankDataMap is merged into, not replaced, so entries kept by
                                // retainRankData stay until this response overwrites them.
                                QuoteListFragment2.this.rankDataMap.put(key, stock);
                                List<RankStock.Theme> themes = stock.themes;
                                if (themes != null && !themes.isEmpty()) {
                                    // themeCache is emptied only by clearData, and retainRankData
                                    // does not prune it. A stock therefore keeps its last
                                    // non-empty theme list across list reloads, even after it
                                    // leaves and re-enters the list.
                                    QuoteListFragment2.this.themeCache.put(key, stock.themes);
                                } else {
                                    // Fall back to the last themes received for this stock.
                                    stock.themes = QuoteListFragment2.this.themeCache.get(key);
                                }
                                // Each stock's theme value goes back to the data monitor under
                                // field 86, keyed as setCode, a bar, then code; set code 1 with
                                // code 600000 gives "1|600000".
                                HashMap extra = new HashMap<>();
                                extra.put(86, stock.themeValue);
                                map.put(stock.setCode + "|" + stock.code, extra);
                            }
                        }
                        QuoteListFragment2.this.fixedColumnView.notifyDataSetChanged();
                        QuoteListFragment2.this.dataMonitor.updateExtraData(0, map);
                    }
                }
                // This runs after every rank-data response, successful or not, and whether or not
                // the list came back empty. Quote refreshes are driven by the rank monitor's
                // callbacks, not by a monitor of their own.
                QuoteListFragment2 fragment = QuoteListFragment2.this;
                fragment.requestStockData(fragment.getContext());
            }
        });
    }

    private void startListRequest() {
        MarketParam param = new MarketParam();
        param.setDataType(1);
        int category = this.category;
        // Category 15 is sent as category 0 plus a filter entry with key 1 holding boardCount.
        // requestRankData also sends category 0 for it, but without the filter.
        if (category == 15) {
            param.setCategory(0);
            HashMap<Integer, Integer> map = new HashMap<>();
            map.put(1, boardCount);
            param.setFilter(map);
        } else {
            param.setCategory(category);
        }
        param.setDate(tradeDate);
        // Sort column and order are read from the adapter at request time, so a sort change takes
        // effect only when onSortChanged restarts this request.
        param.setSortColumn(adapter.getSortColumn());
        param.setSortOrder(adapter.getSortOrder());
        // Only the first 10 rows in the current sort order are requested.
        param.setStart(0);
        param.setCount(10);
        listMonitor.monitorStockList(0, param, new MarketCallback() {
            @Override
            public void onResponse(MarketResult result) {
                if (!QuoteListFragment2.this.isActiveState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    // The rank-data monitor is stopped before the rows are replaced, so a pending
                    // callback for the old list cannot merge into the new one. requestRankData
                    // below restarts it only when rows exist.
                    QuoteListFragment2.this.stopRankDataRequest();
                    List<RankStock> list = result.getRankList();
                    QuoteListFragment2.this.retainRankData(list);
                    QuoteListFragment2.this.dataList.clear();
                    if (list != null) {
                        QuoteListFragment2.this.dataList.addAll(list);
                    }
                    QuoteListFragment2.this.fixedColumnView.setData(QuoteListFragment2.this.dataList);
                    // A null or empty result ends with the empty view, and neither rank nor quote
                    // data is requested.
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

    private void stopRankDataRequest() {
        // Both monitors use id 0 in every call, so stop must use the same id that monitor used to
        // start.
        dataMonitor.stopMonitor(0);
    }

    private void stopListRequest() {
        listMonitor.stopMonitor(0);
    }

    private int getColumnConfigType(int category) {
        // Maps a category to the column set passed to ColumnConfig; any unlisted category gives
        // -1. getFragmentTitle handles the same categories.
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

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Everything is dropped, including remembered themes, and the view is emptied. This runs only
     * after a trade-date change, either directly or through needReset.
     */
    private void clearData() {
        dataList.clear();
        rankDataMap.clear();
        stockDataMap.clear();
        flashStates.clear();
        themeCache.clear();
        fixedColumnView.setData(null);
    }

    private void initAdapter(Context context) {
        (adapter = new RankAdapter(context)).setTotalWidth(DisplayUtils.getScreenWidth(context));
        // The default sort is column 4, which initSortFieldMap maps to server field 70, with order
        // 2.
        adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new FixedColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                QuoteListFragment2.this.stopListRequest();
                QuoteListFragment2.this.stopRankDataRequest();
                QuoteListFragment2.this.startListRequest();
            }
        });
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setDividerEnabled(false);
    }

    private void requestStockData(Context context) {
        if (dataList.isEmpty()) {
            return;
        }
        MarketParam param = new MarketParam();
        param.setFields(new int[]{7, 87, 136, 67, 6, 123, 137, 4, 5, 23, 60});
        for (RankStock stock : dataList) {
            if (stock != null) {
                param.add(stock.setCode, stock.code);
            }
        }
        MarketManager.requestStockData(context, param, new MarketCallback() {
            @Override
            public void onResponse(MarketResult result) {
                if (!QuoteListFragment2.this.isActiveState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    List<StockData> list = result.getStockList();
                    // Flash states are rebuilt from scratch on each successful response, so a row
                    // flashes only for the change between the last two snapshots. A failed
                    // response leaves both the flash states and the prices untouched.
                    QuoteListFragment2.this.flashStates.clear();
                    // Compare with the previous prices to decide which rows flash.
                    if (list != null && !list.isEmpty()) {
                        Iterator<StockData> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            StockData data = iterator.next();
                            if (data != null) {
                                int type = data.stockType;
                                // Only these stock types can flash. A stock seen for the first
                                // time has no previous entry and never flashes, and an unchanged
                                // price adds no entry. Example: 10.00 then 10.05 gives direction
                                // 1; 10.05 then 9.98 gives direction 2.
                                if (type == 6 || type == 2 || type == 7 || type == 8) {
                                    int key = UPMarketDataCache.quoteKey(data.setCode, data.code);
                                    StockData old = QuoteListFragment2.this.stockDataMap.get(key);
                                    if (old != null) {
                                        double oldPrice = old.nowPrice;
                                        double newPrice = data.nowPrice;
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
                    // The old snapshot is replaced only after the flash pass above has compared
                    // against it. If the two passes were swapped, each stock would be compared
                    // with itself and never flash. Stocks missing from this response drop out of
                    // the map, so their name, code and quote cells fall back to placeholders.
                    QuoteListFragment2.this.stockDataMap.clear();
                    if (list != null && !list.isEmpty()) {
                        Iterator<StockData> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            StockData data = iterator.next();
                            if (data != null) {
                                QuoteListFragment2.this.stockDataMap.put(UPMarketDataCache.quoteKey(data.setCode, data.code), data);
                            }
                        }
                    }
                    QuoteListFragment2.this.fixedColumnView.notifyDataSetChanged();
                }
            }
        });
    }

    public void setTradeDate(int tradeDate, boolean needPermission) {
        // Setting the same date again does nothing. needPermission is updated only together with a
        // new date.
        if (this.tradeDate != tradeDate) {
            this.tradeDate = tradeDate;
            this.needPermission = needPermission;
            // When active, the fragment resets and reloads at once. When inactive after initView
            // (the adapter exists), the reset waits in needReset for the next startRefreshData(1).
            // Before initView only the fields change, and the first refresh uses them.
            if (isActiveState()) {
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

    @Override
    public void stopRefreshData() {
        stopListRequest();
        stopRankDataRequest();
    }

    @Override
    public void onItemClick(View view, List<RankStock> list, int position) {
        // Without permission, a click goes to the permission page. With permission, the whole list
        // and the clicked position go to StockRouter.openStockList.
        if (hasPermission(getContext())) {
            if (list != null && !list.isEmpty()) {
                ArrayList<StockData> stocks = new ArrayList<>();
                for (RankStock stock : list) {
                    stocks.add(new StockData(stock.setCode, stock.code));
                }
                StockRouter.openStockList(getContext(), stocks, position);
            }
        } else {
            RouteUtils.navigate(getContext(), getPermissionUrl(getContext()));
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_rank_list;
    }

    @Override
    public String getFragmentTitle(Context context) {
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
            // For example, boardCount 1 uses the first-board title, while 3 formats
            // rank_title_board_count with 3. Unlisted categories get an empty title.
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

    public int getCategory() {
        return category;
    }

    public String getPermissionUrl(Context context) {
        return PermissionHelper.getPermissionUrl(context, RankPermission.getPermissionId(category), PageRouter.buildSource("4"));
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        listMonitor = new MarketMonitor(context, 15000);
        dataMonitor = new MarketMonitor(context, 5000);
        fixedColumnView = (UPFixedColumnView) view.findViewById(R.id.rank_fixed_column_view);
        emptyView = (UPEmptyView) view.findViewById(R.id.rank_empty_view);
        loadingView = view.findViewById(R.id.rank_loading_view);
        listView = fixedColumnView.getListView();
        View footerView = LayoutInflater.from(context).inflate(R.layout.rank_list_footer, listView, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageRouter.openDisclaimer(view.getContext(), null);
            }
        });
        fixedColumnView.setFooterView(footerView);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        // This must follow the lookup of fixedColumnView, because initAdapter attaches the adapter
        // to it. RankAdapter reads the columnConfigType set by the Builder.
        initAdapter(context);
    }

    @Override
    public void startRefreshData(int type) {
        // Type 1 first redraws existing rows so permission- and optional-dependent cells bind
        // again. It then applies a reset pending from setTradeDate and starts the list. Type 2
        // restarts both requests; other types do nothing.
        if (type == 1) {
            fixedColumnView.notifyDataSetChanged();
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

    public boolean hasPermission(Context context) {
        // When needPermission is false, every user sees full data. Otherwise the result depends on
        // the category's permission id.
        if (!needPermission) {
            return true;
        }
        if (PermissionHelper.hasPermission(context, RankPermission.getPermissionId(category))) {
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
     * One instance is kept per flash view as its tag, so removeCallbacks can cancel a pending hide
     * before the view is bound again. The hide is skipped once the fragment is no longer active.
     */
    private class HideRunnable implements Runnable {
        View view;

        HideRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (QuoteListFragment2.this.isActiveState()) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private class RankAdapter extends FixedColumnAdapter<RankStock> {
        private View.OnClickListener themeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // The tag is set for column 48 even while the theme is masked, so a tap without
                // permission 19 still reaches the permission page. Login is checked before
                // permission.
                RankStock tag = (RankStock) view.getTag();
                if (tag != null) {
                    if (UserManager.getUser(context) == null) {
                        PageRouter.gotoLogin(context);
                    } else if (!PermissionHelper.hasPermission(context, 19)) {
                        PageRouter.gotoPermission(context, 19, PageRouter.buildSource("31"));
                    } else {
                        RankAdapter.this.showThemeDialog(tag);
                    }
                }
            }
        };
        private View.OnClickListener conceptClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is null when there is no concept text or no permission, and the tap is
                // then ignored.
                StockData tag = (StockData) view.getTag();
                if (tag != null) {
                    new StockConceptDialog().show(QuoteListFragment2.this.getChildFragmentManager(), tag, "GarlaZoList");
                }
            }
        };
        private int[] columns;

        RankAdapter(Context context) {
            // columns[0] is the fixed column, and indexes 1 and up are scroll columns. Without
            // permission 12, columns 5001 and 5002 are both removed.
            columns = ColumnConfig.getColumns(context, QuoteListFragment2.this.columnConfigType);
            if (!PermissionHelper.hasPermission(context, 12)) {
                columns = ColumnConfig.removeColumn(columns = ColumnConfig.removeColumn(columns, 5001), 5002);
            }
        }

        private String getColumnTitle(Context context, int column) {
            return ColumnConfig.getColumnTitle(context, QuoteListFragment2.this.columnConfigType, column);
        }

        private void showReasonDialog(Context context, String name, String reason, String code, int setCode) {
            TipDialog dialog = new TipDialog(context);
            dialog.setTitle(context.getString(R.string.reason_dialog_title, TextUtils.isEmpty(name) ? "--" : TextFormat.formatStockName(context, name)));
            dialog.setMessage(TextUtils.isEmpty(reason) ? "--" : reason);
            dialog.setCancelText(R.string.dialog_cancel);
            dialog.setConfirmText(R.string.dialog_view_stock);
            dialog.setConfirmClickListener(view -> StockRouter.openStock(context, new StockData(setCode, code)));
            dialog.show(QuoteListFragment2.this.getChildFragmentManager());
        }

        private void showThemeDialog(RankStock stock) {
            ThemeDetailDialog dialog = new ThemeDetailDialog();
            StockData data = new StockData(stock.setCode, stock.code);
            data.name = stock.name;
            dialog.setStock(data);
            dialog.show(QuoteListFragment2.this.getChildFragmentManager());
        }

        // Maps column ids to the server sort fields.
        @Override
        public void initSortFieldMap(Map<Integer, Integer> map) {
            map.put(2, 69);
            // Columns absent from this map, such as 47, have no server sort field;
            // createScrollTitleView also leaves 47 without a sort title.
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

        @Override
        public void bindFixedColumnView(View view, RankStock stock, int position) {
            Context context = view.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) view.findViewById(R.id.stock_name);
            TextView codeView = (TextView) view.findViewById(R.id.stock_code);
            // Name and code come from the quote snapshot in stockDataMap, not from the list
            // response, so they show "--" until the first quote response. Without permission they
            // are masked whatever the data.
            if (QuoteListFragment2.this.hasPermission(context)) {
                StockData data;
                if (stock == null) {
                    data = null;
                } else {
                    data = QuoteListFragment2.this.stockDataMap.get(UPMarketDataCache.quoteKey(stock.setCode, stock.code));
                }
                String placeholder = "--";
                if (data != null) {
                    boolean isOptional = OptionalManager.isOptional(context, data.setCode, data.code);
                    String name = TextFormat.formatName(data.name);
                    nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                    nameView.setTextColor(isOptional ? QuoteListFragment2.this.colorRules.getOptionalNameColor(context) : QuoteListFragment2.this.colorRules.getNameColor(context));
                    codeView.setText(TextFormat.formatCode(!TextUtils.isEmpty(data.code) ? data.code : placeholder, "******"));
                    // Only the first tag gets a drawable, and a stock with no tags passes 0.
                    int[] tags = data.tags;
                    codeView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            StockViewUtils.getTagDrawable(context, tags != null && tags.length > 0 ? tags[0] : 0), null);
                } else {
                    nameView.setText("--");
                    nameView.setTextColor(QuoteStyle.getEqualColor(context));
                    codeView.setText("--");
                    codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                nameView.setText("********");
                nameView.setTextColor(QuoteListFragment2.this.colorRules.getNameColor(context));
                codeView.setText("********");
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        @Override
        public void bindFlashView(View view, RankStock stock) {
            if (view == null) {
                return;
            }
            Context context = QuoteListFragment2.this.getContext();
            HideRunnable tag = (HideRunnable) view.getTag();
            if (tag == null) {
                tag = new HideRunnable(view);
                view.setTag(tag);
            }
            // Cancels a hide still pending from an earlier bind, so a recycled view's new flash
            // lasts its full 1500 ms.
            QuoteListFragment2.this.handler.removeCallbacks(tag);
            FlashState state;
            if (stock == null) {
                state = null;
            } else {
                state = QuoteListFragment2.this.flashStates.get(UPMarketDataCache.quoteKey(stock.setCode, stock.code));
            }
            if (state != null) {
                int direction = state.direction;
                // Direction 0 is treated like no state and hides the view.
                if (direction != 0) {
                    if (direction == 1) {
                        BackgroundUtils.setBackground(view, QuoteListFragment2.this.colorRules.getRiseFlashBackground(context));
                    } else {
                        BackgroundUtils.setBackground(view, QuoteListFragment2.this.colorRules.getFallFlashBackground(context));
                    }
                    view.setVisibility(View.VISIBLE);
                    QuoteListFragment2.this.handler.postDelayed(tag, 1500L);
                    return;
                }
            }
            view.setVisibility(View.GONE);
        }

        @Override
        public void bindScrollColumnView(View view, RankStock stock, int position) {
            Context context = view.getContext();
            // rankData comes from the rank monitor and data from quote requests. Either may be
            // missing for a row, and each column reads only one of them, except 56.
            RankStock rankData;
            if (stock == null) {
                rankData = null;
            } else {
                rankData = QuoteListFragment2.this.rankDataMap.get(UPMarketDataCache.quoteKey(stock.setCode, stock.code));
            }
            StockData data;
            if (stock == null) {
                data = null;
            } else {
                data = QuoteListFragment2.this.stockDataMap.get(UPMarketDataCache.quoteKey(stock.setCode, stock.code));
            }
            // The loop starts at 1 because columns[0] is drawn by bindFixedColumnView. Each cell
            // is found through the Integer tag that createScrollColumnView set; findViewWithTag
            // compares with equals, so the boxed column value matches.
            for (int index = 1; index < columns.length; index++) {
                int column = columns[index];
                View itemView = view.findViewWithTag(column);
                UPAutoSizeTextView textView = (UPAutoSizeTextView) itemView.findViewById(R.id.item_text);
                int color = QuoteStyle.getEqualColor(context);
                // Every cell starts as "-" in the neutral color and keeps that when its source is
                // missing.
                String text = "-";
                if (column == 2) {
                    if (data != null) {
                        text = QuoteStyle.formatPrice(data.nowPrice, data.precise);
                        color = QuoteStyle.getChangeColor(context, data.changeRatio);
                    }
                } else if (column == 4) {
                    if (data != null) {
                        double ratio = data.changeRatio;
                        text = StockViewUtils.formatRatio(ratio, ratio);
                        color = QuoteStyle.getChangeColor(context, data.changeRatio);
                    }
                } else if (column == 48) {
                    UPAutoSizeTextView clickView = (UPAutoSizeTextView) itemView.findViewById(R.id.item_click_text);
                    if (clickView != null) {
                        List<RankStock.Theme> themes;
                        RankStock.Theme theme;
                        if (rankData != null && (themes = rankData.themes) != null && !themes.isEmpty()) {
                            theme = rankData.themes.get(0);
                        } else {
                            theme = null;
                        }
                        // The theme column is gated by permission 19, independent of
                        // hasPermission.
                        if (!PermissionHelper.hasPermission(context, 19)) {
                            clickView.setTag(stock);
                            clickView.setText("****");
                        } else {
                            if (theme != null && !TextUtils.isEmpty(theme.code)) {
                                text = theme.name;
                            } else {
                                text = "-";
                            }
                            // The tag is cleared only when a theme has a code but an empty name.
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
                    UPAutoSizeTextView clickView = (UPAutoSizeTextView) itemView.findViewById(R.id.item_click_text);
                    if (clickView != null) {
                        if (QuoteListFragment2.this.hasPermission(context)) {
                            StockData concept;
                            String value;
                            if (rankData != null && !TextUtils.isEmpty(rankData.conceptText)) {
                                concept = new StockData(rankData.setCode, rankData.code);
                                value = rankData.conceptText;
                                color = QuoteListFragment2.this.colorRules.getHighlightColor(context);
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
                            clickView.setTextColor(QuoteListFragment2.this.colorRules.getTextColor(context));
                        }
                    }
                } else if (column == 22) {
                    if (data != null) {
                        StockData.ExtData extData = data.extData;
                        if (extData != null) {
                            text = NumberFormatUtils.formatPercent(extData.fiveDayRatio);
                            color = QuoteStyle.getChangeColor(context, data.extData.fiveDayRatio);
                        }
                    }
                } else if (column == 5001) {
                    TextView changeView = (TextView) itemView.findViewById(R.id.item_change_text);
                    if (changeView != null) {
                        if (QuoteListFragment2.this.hasPermission(context)) {
                            int iconRes;
                            if (rankData != null) {
                                changeView.setText(String.valueOf(rankData.rankChange));
                                changeView.setTextColor(QuoteStyle.getChangeColor(context, rankData.rankChange));
                                int rankChange = rankData.rankChange;
                                // For example, rankChange 3 shows "3" with the up icon, -2 the
                                // down icon and 0 the equal icon. With no rank data there is no
                                // icon.
                                iconRes = rankChange > 0 ? R.drawable.rank_change_up : rankChange < 0 ? R.drawable.rank_change_down : R.drawable.rank_change_equal;
                            } else {
                                changeView.setText("--");
                                changeView.setTextColor(QuoteListFragment2.this.colorRules.getTextColor(context));
                                iconRes = 0;
                            }
                            changeView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                        } else {
                            changeView.setText("******");
                            changeView.setTextColor(QuoteListFragment2.this.colorRules.getTextColor(context));
                            changeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                } else if (column == 5002) {
                    if (rankData != null) {
                        text = String.valueOf(rankData.rank);
                        color = QuoteListFragment2.this.colorRules.getTextColor(context);
                    }
                } else if (column == 50) {
                    if (data != null) {
                        StockData.ExtData extData = data.extData;
                        if (extData != null) {
                            text = NumberFormatUtils.formatPercent(extData.tenDayRatio);
                            color = QuoteStyle.getChangeColor(context, data.extData.tenDayRatio);
                        }
                    }
                } else if (column == 5) {
                    if (data != null) {
                        text = NumberFormatUtils.formatPercent(data.riseSpeed);
                        color = QuoteStyle.getChangeColor(context, data.riseSpeed);
                    }
                } else if (column == 60) {
                    if (rankData != null) {
                        long firstTime = rankData.firstTime;
                        // A time of 0 or below keeps "-".
                        if (firstTime > 0L) {
                            text = TextFormat.formatTime(firstTime);
                            color = QuoteListFragment2.this.colorRules.getTextColor(context);
                        }
                    }
                } else if (column == 61) {
                    if (rankData != null) {
                        long lastTime = rankData.lastTime;
                        if (lastTime > 0L) {
                            text = TextFormat.formatTime(lastTime);
                            color = QuoteListFragment2.this.colorRules.getTextColor(context);
                        }
                    }
                } else if (column == 91) {
                    TextView reasonView = (TextView) itemView.findViewById(R.id.item_reason_text);
                    if (reasonView != null) {
                        if (PermissionHelper.hasPermission(context, 33)) {
                            if (rankData != null) {
                                String reason = rankData.reason;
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
                    if (data != null) {
                        text = NumberFormatUtils.formatNumber(data.change, 2, true);
                        color = QuoteStyle.getChangeColor(context, data.change);
                    }
                } else if (column == 28) {
                    if (data != null) {
                        StockData.ExtData extData = data.extData;
                        if (extData != null) {
                            // yearRatio is divided by 100 before formatting, unlike the five-,
                            // ten- and twenty-day ratios; 1250 is passed as 12.5.
                            text = NumberFormatUtils.formatPercent(extData.yearRatio / 100.0);
                            color = QuoteStyle.getChangeColor(context, data.extData.yearRatio / 100.0);
                        }
                    }
                } else if (column == 51) {
                    if (data != null) {
                        StockData.ExtData extData = data.extData;
                        if (extData != null) {
                            text = NumberFormatUtils.formatPercent(extData.twentyDayRatio);
                            color = QuoteStyle.getChangeColor(context, data.extData.twentyDayRatio);
                        }
                    }
                } else if (column == 52) {
                    if (rankData != null) {
                        double ratio = rankData.changeRatio;
                        text = StockViewUtils.formatRatio(ratio, ratio);
                        color = QuoteStyle.getChangeColor(context, rankData.changeRatio);
                    }
                } else if (column == 53) {
                    if (rankData != null) {
                        double ratio = rankData.nextDayRatio;
                        text = StockViewUtils.formatRatio(ratio, ratio);
                        color = QuoteStyle.getChangeColor(context, rankData.nextDayRatio);
                    }
                } else if (column == 54) {
                    if (rankData != null) {
                        double ratio = rankData.nextOpenRatio;
                        text = StockViewUtils.formatRatio(ratio, ratio);
                        color = QuoteStyle.getChangeColor(context, rankData.nextOpenRatio);
                    }
                } else if (column == 55) {
                    if (rankData != null) {
                        double ratio = rankData.nextHighRatio;
                        text = StockViewUtils.formatRatio(ratio, ratio);
                        color = QuoteStyle.getChangeColor(context, rankData.nextHighRatio);
                    }
                } else if (column == 57) {
                    if (rankData != null) {
                        int boards = rankData.boardCount;
                        // A count of 1 shows the first-board string and 2 or more shows the
                        // number. A count of 0 or below keeps "-" but still takes the highlight
                        // color.
                        if (boards == 1) {
                            text = context.getString(R.string.first_board);
                        } else if (boards > 1) {
                            text = String.valueOf(boards);
                        }
                        color = QuoteListFragment2.this.colorRules.getHighlightColor(context);
                    }
                } else if (column == 56) {
                    // Live data for the current trade date, stored data otherwise.
                    if (QuoteListFragment2.this.tradeDate == MarketTime.getTradeDate(context)) {
                        if (data != null) {
                            text = NumberFormatUtils.formatPercent(data.turnoverRate);
                            color = QuoteListFragment2.this.colorRules.getTextColor(context);
                        }
                    } else if (rankData != null) {
                        text = NumberFormatUtils.formatPercent(rankData.turnoverRate);
                        color = QuoteListFragment2.this.colorRules.getTextColor(context);
                    }
                } else if (column == 11) {
                    if (data != null) {
                        text = NumberFormatUtils.formatVolume(data.amount);
                        color = QuoteListFragment2.this.colorRules.getTextColor(context);
                    }
                } else if (column == 13) {
                    if (data != null) {
                        text = NumberFormatUtils.formatVolume(data.volume);
                        // The suffix is added only when formatting produced text.
                        if (!TextUtils.isEmpty(text)) {
                            text = text.concat("\u624b");
                        }
                        color = QuoteListFragment2.this.colorRules.getTextColor(context);
                    }
                } else if (column == 14 && data != null) {
                    text = NumberFormatUtils.formatVolume(data.marketValue);
                    color = QuoteListFragment2.this.colorRules.getTextColor(context);
                }
                // Columns with their own views were set above. This last step masks every plain
                // text cell with asterisks when permission is missing, whatever the data.
                if (textView != null) {
                    if (QuoteListFragment2.this.hasPermission(context)) {
                        textView.setText(text);
                        textView.setTextColor(color);
                    } else {
                        textView.setText("******");
                        textView.setTextColor(QuoteListFragment2.this.colorRules.getTextColor(context));
                    }
                }
            }
        }

        @Override
        public View createFixedTitleView(Context context, ViewGroup group) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.rank_fixed_title, group, false);
            view.setText(getColumnTitle(context, columns[0]));
            view.setLayoutParams(getColumnLayoutParams(columns[0]));
            return view;
        }

        @Override
        public View createFixedColumnView(Context context, ViewGroup group) {
            View view = LayoutInflater.from(context).inflate(R.layout.rank_fixed_column, group, false);
            view.setLayoutParams(getColumnLayoutParams(columns[0]));
            return view;
        }

        @Override
        public View createFlashView(Context context) {
            return new View(context);
        }

        @Override
        public View createScrollTitleView(Context context) {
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
                    bindSortTitleView(view, column);
                }
            }
            // Marks the current sort column once all sortable titles are bound.
            refreshSortTitleViews();
            return layout;
        }

        @Override
        public View createScrollColumnView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int index = 1; index < columns.length; index++) {
                int column = columns[index];
                View view;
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
                    view.findViewById(R.id.item_reason_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            // Permission is checked at tap time, using the context passed to
                            // createScrollColumnView.
                            if (PermissionHelper.hasPermission(context, 33)) {
                                RankStock tag = (RankStock) clickedView.getTag();
                                if (tag != null) {
                                    RankAdapter.this.showReasonDialog(context, tag.name, tag.reason, tag.code, tag.setCode);
                                }
                            } else {
                                PageRouter.gotoPermission(context, 33, PageRouter.buildSource("38"));
                            }
                        }
                    });
                } else {
                    view = inflater.inflate(R.layout.rank_text_item, layout, false);
                }
                // bindScrollColumnView uses this Integer tag to find each cell.
                view.setTag(Integer.valueOf(column));
                layout.addView(view, getColumnLayoutParams(column));
            }
            return layout;
        }

        @Override
        public float getColumnWeight(int column) {
            // Weights: column 1 gets 0.32; the ratio, time, board and turnover columns 52–57, 60
            // and 61 get 0.3; theme, concept and reason get 0.32; all others get 0.24.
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
     * Defaults are category 0, boardCount 0, trade date 0 and no permission check.
     */
    public static class Builder {
        int category = 0;
        int boardCount = 0;
        int tradeDate = 0;
        boolean needPermission = false;

        public QuoteListFragment2 build() {
            QuoteListFragment2 fragment = new QuoteListFragment2();
            fragment.category = category;
            fragment.boardCount = boardCount;
            fragment.tradeDate = tradeDate;
            fragment.needPermission = needPermission;
            // The column set is fixed at build time from the category. No setter on the fragment
            // changes the category afterwards.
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

        public Builder setCategory(int category) {
            this.category = category;
            return this;
        }
    }
}
