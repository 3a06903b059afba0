/*
 * Shows a small ranked stock table that fills in through three chained requests while its page is
 * entered. Entering the page sets attached and calls loadStockList, which fetches the ranked list
 * on longRequestClient. Its answer replaces stocks and the table rows, then loadStockDetails
 * fetches per-stock detail records into stockMap, and once that answers, loadQuotes fetches quotes
 * into quoteMap. The adapter reads both maps by the same quoteKey each time a row is bound, so
 * each answer only needs table.requestRefresh to appear. Every callback returns early when
 * attached is false, and sorting, retry and visibility changes restart from the list request.
 */
package com.velrodor.market.eyeback.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.cache.ItemFieldCache;
import app.callback.DataConsumer;
import callback.PageLifecycle;
import app.callback.VisibilityListener;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.DataCallback;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapterV2;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StringRes;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPStateAutoTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.StockBase;
import model2.StockData;

import market.ui.HostFragment;

import rules.ColorRules;
import app.compat.ResourceUtils;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides holding the state, the view is its own listener for the more button, for row taps and
 * for page and visibility events. It also receives the activity whose fragment manager the
 * adapter's dialogs use.
 */
public class MarketEyeBackFiveMinuteSpeedView extends FrameLayout implements View.OnClickListener, DataConsumer<BaseActivity>, VisibilityListener, PageLifecycle, UPFixedColumnView2.OnItemClickListener<StockData> {
    /**
     * Ranked rows from the latest successful list answer. They are handed to table.setData and
     * decide which stocks the details and quote requests ask for.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Detail records from the details request, keyed by UPMarketDataCache.quoteKey(market, code).
     * On a list reload, entries survive only for stocks still in the list (see retainStockMap),
     * and their digest fields are sent back with the next details request.
     */
    private SparseArray<StockData> stockMap = new SparseArray<>();
    /**
     * Quote records from requestStockHq, keyed the same way as stockMap. It is cleared and
     * refilled only on a successful quote answer, so a failed answer leaves the previous quotes on
     * screen.
     */
    private SparseArray<app.market.data.StockData> quoteMap = new SparseArray<>();
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();
    /**
     * Receives reason, drive and theme data for each detail record as it arrives; this view only
     * writes to it.
     */
    private ItemFieldCache dataCache = new ItemFieldCache();

    private UPFixedColumnView2<StockData> table;
    private UPEmptyView emptyView;
    private View loadingView;

    private SortableColumnAdapterV2<StockData> adapter;
    /**
     * Carries the ranked-list request, sent with request code 0, so cancel(0) on it drops a
     * pending list request.
     */
    private MarketRequester longRequestClient;
    /**
     * Carries the details request, also with code 0. The two requesters differ only in the number
     * given to their constructors.
     */
    private MarketRequester shortRequestClient;
    private FragmentManager fragmentManager;
    /**
     * True between onPageEnter and onPageLeave. Every data callback checks it first, so answers
     * arriving after the page is left neither touch the maps nor start the next request in the
     * chain.
     */
    private boolean attached;

    public MarketEyeBackFiveMinuteSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketEyeBackFiveMinuteSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated with this view as its parent, so the lookups below find the more
        // button, the table, the empty view and the loading view inside it.
        LayoutInflater.from(context).inflate(LayoutRes.five_minute_speed_view, this);

        longRequestClient = new MarketRequester(context, 15 * 1000);
        shortRequestClient = new MarketRequester(context, 5 * 1000);

        findViewById(IdRes.speed_more).setOnClickListener(this);
        // The table's rows are StockData items; the adapter set in initTable decides how each row
        // is laid out and filled.
        table = (UPFixedColumnView2<StockData>) findViewById(IdRes.speed_table);
        emptyView = findViewById(IdRes.speed_empty_view);
        loadingView = findViewById(IdRes.speed_loading_view);

        table.setMaskEnable(true);
        table.setItemClickListener(this);

        // initTable must run after table is found, since it installs the adapter on it. No data is
        // requested here; loading starts in onPageEnter or onShownChanged.
        initTable(context);
    }

    /**
     * Builds a new map holding, for each stock in the incoming list, the detail record already
     * held under its key. Stocks that left the ranking lose their details, while stocks that
     * stayed keep them until the next details answer, so their rows do not blank out in between.
     * For example, with details for A and B and a new list of B and C, only B's record is kept. A
     * null or empty list leaves stockMap empty.
     */
    private void retainStockMap(List<StockData> stocks) {
        SparseArray<StockData> temp = new SparseArray<>();
        if (stocks != null && !stocks.isEmpty()) {
            for (StockData quote : stocks) {
                if (quote != null) {
                    int key = UPMarketDataCache.quoteKey(quote.market, quote.code);
                    StockData originalData = stockMap.get(key);
                    if (originalData != null) {
                        temp.put(key, originalData);
                    }
                }
            }
        }
        // Swapping in the new map at the end means the lookups made during the loop still read the
        // old map.
        stockMap = temp;
    }

    /**
     * The four state methods hide whichever of the table, empty view and loading view the state
     * does not use. showEmpty and showNetworkError leave displaying the empty view to its own show
     * calls.
     */
    private void showTable() {
        table.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        table.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        table.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getContext().getString(StringRes.network_error_tips), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelQuoteRequest();
                loadStockList();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        table.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests detail records for every stock in the current list and stores them in stockMap.
     * Once an answer arrives while the view is attached, it always moves on to loadQuotes, whether
     * or not the request succeeded. Nothing is requested for an empty list.
     */
    private void loadStockDetails() {
        if (stocks.isEmpty()) {
            return;
        }

        QueryParams p = new QueryParams();
        // Uses the same single id 7 and group 62 as loadStockList, with a fixed list of detail
        // field ids.
        p.setSingleId(7);
        p.setGroup(62);
        p.setFieldIds(new int[]{2, 86, 63, 131, 18, 22, 23, 134, 34, 66, 67, 68});

        // The digests of details already held for a stock are sent back with the request, keyed "market|code".
        // For example, market 1 and code "ABC" give the key "1|ABC". Keys 86, 18 and 131 are among
        // the field ids requested above.
        Map<String, Map<Integer, Object>> volumeData = new HashMap<>();
        // Null entries in the list are skipped both for the request and for the digest map.
        for (StockData stock : stocks) {
            if (stock != null) {
                p.addField(stock.market, stock.code);
                // Only stocks whose details were kept by retainStockMap have a previous record, so
                // new entrants are requested without digests.
                StockData old = stockMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                if (old != null) {
                    Map<Integer, Object> fieldValueMap = new HashMap<>();
                    fieldValueMap.put(86, old.belongTSMd5);
                    fieldValueMap.put(18, old.ztReasonMd5);
                    fieldValueMap.put(131, old.latestDriveMd5);
                    volumeData.put(stock.market + "|" + stock.code, fieldValueMap);
                }
            }
        }
        // The digest map is attached only when at least one stock had earlier details, so on the
        // first load none is sent.
        if (!volumeData.isEmpty()) {
            p.setVolumeMap((Map) volumeData);
        }

        // If every entry in stocks was null, no stock was added and the request is skipped, which
        // also means loadQuotes is not reached.
        if (p.getFieldCount() == 0) {
            return;
        }
        // Request code 0 on shortRequestClient is what cancelStockListRequest cancels.
        shortRequestClient.requestStockExt(0, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketData) {
                if (!attached) {
                    return;
                }
                if (marketData.isSuccess()) {
                    // This local list shadows the field: it holds the detail records from the
                    // answer, not the ranked rows.
                    List<StockData> stocks = marketData.getStockDataList();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (StockData quote : stocks) {
                            if (quote != null) {
                                int key = UPMarketDataCache.quoteKey(quote.market, quote.code);
                                // A new record replaces the one kept by retainStockMap for the
                                // same key, while stocks missing from the answer keep their older
                                // record.
                                stockMap.put(key, quote);
                                // 同步到缓存
                                dataCache.syncReason(key, quote);
                                dataCache.syncDrives(key, quote);
                                dataCache.syncThemes(key, quote);
                            }
                        }
                        // The table is refreshed only when records arrived; binding then reads the
                        // new stockMap entries.
                        table.requestRefresh();
                    }
                }
                // This also runs on failure, so quotes still load when details fail. The chain
                // stops only when the view is no longer attached.
                loadQuotes(getContext());
            }
        });
    }

    /**
     * Requests the ranked list using the adapter's current sort, replaces stocks and the table
     * data on success, and then chains into loadStockDetails. Every reload starts from here,
     * whether it comes from page entry, a sort change, a visibility change or a retry.
     */
    private void loadStockList() {
        QueryParams p = new QueryParams();
        p.setSingleId(7);
        p.setGroup(62);
        // Sort flags and order are read from the adapter on each call, so a reload after
        // onSortChanged carries the new sort.
        p.setFlags(adapter.getColumnSortValue());
        p.setMode(adapter.getSortOrder());
        // Only the slice from start 0 to end 5 of the ranking is requested.
        p.setStart(0);
        p.setEnd(5);
        longRequestClient.requestStockExtRank(0, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketData) {
                if (!attached) {
                    return;
                }
                // Cancels any details request still pending on shortRequestClient, so an older
                // details request is dropped before new details are asked for.
                cancelStockListRequest();
                if (marketData.isSuccess()) {
                    List<StockData> stocks = marketData.getStockList();
                    // This must run before stocks is refilled, because it checks the new list
                    // against the old stockMap.
                    retainStockMap(stocks);
                    // stocks is cleared even when the answer's list is null, so such an answer
                    // ends with an empty table and showEmpty.
                    MarketEyeBackFiveMinuteSpeedView.this.stocks.clear();
                    if (stocks != null) {
                        MarketEyeBackFiveMinuteSpeedView.this.stocks.addAll(stocks);
                    }
                    table.setData(MarketEyeBackFiveMinuteSpeedView.this.stocks);
                    if (table.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showTable();
                        // Details, and quotes after them, are requested only when there are rows
                        // to fill.
                        loadStockDetails();
                    }
                } else {
                    // On failure, rows already loaded are shown again. The error view appears only
                    // when there is nothing to show.
                    if (table.getItemCount() == 0) {
                        showNetworkError();
                    } else {
                        showTable();
                    }
                }
            }
        });
    }

    /**
     * Cancels request 0 on shortRequestClient, which is where loadStockDetails sends its request.
     */
    private void cancelStockListRequest() {
        shortRequestClient.cancel(0);
    }

    /**
     * Cancels request 0 on longRequestClient, which is where loadStockList sends its request.
     */
    private void cancelQuoteRequest() {
        longRequestClient.cancel(0);
    }

    /**
     * Creates the adapter with a default sort of column 5 in order 2, hooks sort changes to a full
     * reload, and installs the adapter on the table.
     */
    private void initTable(Context context) {
        adapter = new SpeedColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(5);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapterV2.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // A sort change shows the loading view, cancels the pending requests on both
                // requesters and reloads the list with the new sort; details and quotes follow
                // from that reload.
                showLoading();
                cancelQuoteRequest();
                cancelStockListRequest();
                loadStockList();
            }
        });
        table.setAdapter(adapter);
        table.setSupportExpand(true);
        table.rebuildViews(false);
    }

    /**
     * Requests quotes through MarketApi rather than the two requesters, for every non-null stock
     * in the list. The answer is guarded only by the attached check.
     */
    private void loadQuotes(Context context) {
        if (stocks.isEmpty()) {
            return;
        }

        QueryParams p = new QueryParams();
        p.setFieldIds(new int[]{7, 41, 67, 9, 6, 123, 124, 125, 126, 149, 87, 4, 5, 86, 89, 90, 91, 23, 8, 31, 32, 66,
                115, 69, 70, 61, 60, 92});
        for (StockData stock : stocks) {
            if (stock != null) {
                p.addField(stock.market, stock.code);
            }
        }
        MarketApi.requestStockHq(context, p, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketData) {
                if (!attached) {
                    return;
                }
                if (marketData.isSuccess()) {
                    List<app.market.data.StockData> equotes = marketData.getStocks();
                    // Clearing only on success means quotes for stocks that left the list are
                    // dropped on the next good answer, while a failed answer keeps the old ones.
                    quoteMap.clear();
                    if (equotes != null && !equotes.isEmpty()) {
                        for (app.market.data.StockData quote : equotes) {
                            if (quote != null) {
                                quoteMap.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                            }
                        }
                    }
                    // The table is refreshed even when the answer held no quotes, so rows then
                    // show their dash placeholders.
                    table.requestRefresh();
                }
            }
        });
    }

    @Override
    public void accept(BaseActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void onPageLeave() {
        attached = false;
        cancelQuoteRequest();
        cancelStockListRequest();
    }

    @Override
    public void onPageEnter() {
        attached = true;
        loadStockList();
    }

    @Override
    public void onItemClick(View itemView, List<StockData> items, int position) {
        if (items != null && !items.isEmpty()) {
            ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
            for (StockData quote : items) {
                if (quote != null) {
                    stocks.add(new app.market.data.StockData(quote.market, quote.code));
                }
            }

            if (!stocks.isEmpty()) {
                MarketIntents.startStockList(getContext(), stocks, position);
            }
        }
    }

    @Override
    public void onShownChanged(boolean visible) {
        cancelQuoteRequest();
        cancelStockListRequest();
        loadStockList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.speed_more) {
            AppRouter.openMarketList(v.getContext(), "kcb", "upspeed");
        }
    }

    /**
     * Column layout and binding for the table. columnIds[0] is the fixed column showing name and
     * code, and indices 1 and up are the scrolling columns, so every method that builds or fills
     * them loops from 1.
     */
    private class SpeedColumnAdapter extends SortableColumnAdapterV2<StockData> implements View.OnClickListener {
        private int[] columnIds;
        private int style = 25;

        SpeedColumnAdapter(Context context) {
            // Field ids for style 25 come from FieldRegistry, which therefore decides which
            // columns appear and in what order. The branches below handle only the ids they know,
            // and others keep a dash.
            columnIds = FieldRegistry.getAvailableFields(context, style);
        }

        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.30f;
            } else if (columnId == 48 || columnId == 47 || columnId == 66 || columnId == 91
                    || columnId == 60 || columnId == 61) {
                return 0.35f;
            } else if (columnId == 7 || columnId == 8 || columnId == 21 || columnId == 24 || columnId == 26) {
                return 0.25f;
            } else if (columnId == 25 || columnId == 13) {
                return 0.28f;
            } else {
                return 0.24f;
            }
        }

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 69);
            sortMap.put(4, 70);
            sortMap.put(3, 106);
            sortMap.put(5, 62);
            sortMap.put(7, 59);
            sortMap.put(8, 60);
            sortMap.put(10, 73);
            sortMap.put(11, 74);
            sortMap.put(12, 71);
            sortMap.put(13, 57);
            sortMap.put(14, 58);
            sortMap.put(16, 56);
            sortMap.put(17, 61);
            sortMap.put(18, 149);
            sortMap.put(19, 64);
            sortMap.put(20, 65);
            sortMap.put(21, 52);
            sortMap.put(22, 53);
            sortMap.put(23, 54);
            sortMap.put(24, 145);
            sortMap.put(25, 146);
            sortMap.put(26, 147);
            sortMap.put(48, 86);
            sortMap.put(74, 75);
            sortMap.put(91, 18);
            sortMap.put(60, 22);
            sortMap.put(61, 23);
            sortMap.put(96, 134);
            sortMap.put(59, 34);

            sortMap.put(3001, 87);
            sortMap.put(3003, 89);
            sortMap.put(3011, 135);
            sortMap.put(3004, 88);
            sortMap.put(3008, 90);
            sortMap.put(40, 66);
            sortMap.put(97, 67);
            sortMap.put(41, 68);
        }

        @Override
        public void bindFixedRow(View view, StockData data, int position) {
            Context context = view.getContext();
            UPAutoSizeTextView tvName = view.findViewById(IdRes.stock_name);
            TextView tvCode = view.findViewById(IdRes.stock_code);

            StockBase stock = data == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            if (stock != null) {
                boolean highlight = ColorRules.isHighlighted(context, stock.market, stock.code);

                // The name goes through maskSensitive, and an empty result falls back to a double
                // dash.
                String name = AppUtils.maskSensitive(stock.name);
                if (TextUtils.isEmpty(name)) {
                    name = "--";
                }
                tvName.setText(name);
                String code = stock.code;
                if (TextUtils.isEmpty(code)) {
                    code = "-";
                }
                // An empty code first becomes a single dash, then goes through maskOrDefault with
                // a six-star default.
                code = AppUtils.maskOrDefault(code, "******");
                tvCode.setText(code);
                // Stocks that ColorRules highlights use the secondary and semi-translucent colors;
                // all others use the primary and translucent ones.
                tvName.setTextColor(highlight ? colorHelper.getSecondaryColor(context) : colorHelper.getPrimaryColor(context));
                tvCode.setTextColor(highlight ? colorHelper.getSemiTranslucentTextColor(context) : colorHelper.getTranslucentTextColor(context));

                // Only the first entry of levels chooses the icon, and a null or empty array
                // passes 0.
                Drawable drawable = QuoteFormatter.getLevelIcon(context, stock.levels == null || stock.levels.length <= 0 ? 0 : stock.levels[0]);
                tvCode.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                tvName.setText("--");
                tvCode.setText("--");
                tvName.setTextColor(QuoteStyles.getFlatColor(context));
                tvCode.setTextColor(QuoteStyles.getFlatColor(context));
                tvCode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        @Override
        public void bindScrollRow(View view, StockData data, int position) {
            Context context = view.getContext();
            StockData stockData = data == null ? null : stockMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            app.market.data.StockData stock = data == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(data.market, data.code));

            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                // Each cell was tagged with its column id in createRowFooter, which is how it is
                // found here.
                View itemView = view.findViewWithTag(columnId);
                UPAutoSizeTextView tvColumnValue = itemView.findViewById(IdRes.column_value);

                // These defaults stand when the branch below has no data; the text and color
                // written at the end of the loop come from these two variables.
                String columnValue = "-";
                int columnValueColor = QuoteStyles.getFlatColor(context);
                if (columnId == 2) {
                    if (stock != null) {
                        columnValue = QuoteStyles.formatValue(stock.price, stock.precision);
                        columnValueColor = QuoteStyles.getColorByValue(context, stock.changeRate);
                    }
                } else if (columnId == 4) {
                    if (stock != null) {
                        columnValue = QuoteFormatter.formatChangeOrDash(stock.changeRate, stock.change, stock.price);
                        columnValueColor = QuoteStyles.getColorByValue(context, stock.changeRate);
                    }
                } else if (columnId == 5) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatPercent(stock.upSpeed);
                        columnValueColor = QuoteStyles.getColorByValue(context, stock.upSpeed);
                    }
                } else if (columnId == 48) {
                    // The note column shows the first belongTSList name. When
                    // AppPackages.isAllInstalled(context, 19) is false, it shows stars but still
                    // tags the row, so addStockClickListener can route the user to that package
                    // set's page.
                    UPStateAutoTextView tvNote = itemView.findViewById(IdRes.add_text);
                    if (tvNote != null) {
                        if (!AppPackages.isAllInstalled(context, 19)) {
                            tvNote.setTag(data);
                            tvNote.setText("****");
                        } else {
                            String noteName = null;
                            // Only the first entry is used, and only if both it and its name are
                            // non-empty. Otherwise the cell shows a double dash with a null tag,
                            // so taps on it do nothing.
                            if (stockData != null && stockData.belongTSList != null && !stockData.belongTSList.isEmpty()) {
                                if (stockData.belongTSList.get(0) != null && !TextUtils.isEmpty(stockData.belongTSList.get(0).name)) {
                                    noteName = stockData.belongTSList.get(0).name;
                                }
                            }
                            if (!TextUtils.isEmpty(noteName)) {
                                tvNote.setTag(data);
                                tvNote.setText(noteName);
                            } else {
                                tvNote.setTag(null);
                                tvNote.setText("--");
                            }
                        }
                    }
                } else if (columnId == 47) {
                    // This column shows hyBlockName in the secondary text color and tags a new
                    // market/code record for noteClickListener. Without a name the tag is null, so
                    // taps do nothing.
                    TextView tvSpecial = itemView.findViewById(IdRes.special_text);
                    if (tvSpecial != null) {
                        app.market.data.StockData specialData = null;
                        if (stockData != null && !TextUtils.isEmpty(stockData.hyBlockName)) {
                            columnValue = stockData.hyBlockName;
                            specialData = new app.market.data.StockData(stockData.market, stockData.code);
                            columnValueColor = colorHelper.getSecondaryTextColor(context);
                        }
                        tvSpecial.setTag(specialData);
                        if (TextUtils.isEmpty(columnValue)) {
                            columnValue = "-";
                        }
                        tvSpecial.setText(columnValue);
                        tvSpecial.setTextColor(columnValueColor);
                    }
                } else if (columnId == 7) {
                    // Columns 7 and 8 read bid1 and bid2 from prices and stay dashed when either
                    // the quote or its prices is missing.
                    if (stock != null && stock.prices != null) {
                        columnValue = NumberFormatter.formatAmount(stock.prices.bid1);
                        columnValueColor = QuoteStyles.getColorByValue(context, stock.prices.bid1);
                    }
                } else if (columnId == 8) {
                    if (stock != null && stock.prices != null) {
                        columnValue = NumberFormatter.formatRate(stock.prices.bid2, true);
                        columnValueColor = QuoteStyles.getColorByValue(context, stock.prices.bid2);
                    }
                } else if (columnId == 10) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatAmount(stock.volume);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatAmount(stock.turnover);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 12) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatPercent(stock.amplitude);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 13) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatAmount(stock.tradeVolume);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatAmount(stock.tradeValue);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 16) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatPrice(stock.openPrice);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 17) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatDecimal(stock.volumeRatio, stock.precision);
                        columnValueColor = QuoteFormatter.getTrendColor(context, stock.volumeRatio);
                    }
                } else if (columnId == 18) {
                    if (stock != null) {
                        // A missing stats block shows as a formatted zero here rather than a dash;
                        // column 19 behaves the same way.
                        double history = stock.stats == null ? 0 : stock.stats.ma20;
                        columnValue = NumberFormatter.formatPrice(history);

                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 19) {
                    if (stock != null) {
                        columnValue = QuoteFormatter.formatSignedValue(context, stock.stats == null ? 0 : stock.stats.netValue);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 20) {
                    if (stock != null) {
                        columnValue = QuoteFormatter.formatPercent(stock.changeRatio);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 21) {
                    if (stock != null && stock.stats != null) {
                        double value = stock.stats.upper;
                        // The same value is passed as both arguments of formatChangeRate and
                        // colored by getColorByValue. Columns 24, 25 and 26 do the same with bias,
                        // obv and wr.
                        columnValue = QuoteFormatter.formatChangeRate(value, value);
                        columnValueColor = QuoteStyles.getColorByValue(context, value);
                    }
                } else if (columnId == 24) {
                    if (stock != null && stock.stats != null) {
                        double value = stock.stats.bias;
                        columnValue = QuoteFormatter.formatChangeRate(value, value);
                        columnValueColor = QuoteStyles.getColorByValue(context, value);
                    }
                } else if (columnId == 25) {
                    if (stock != null && stock.stats != null) {
                        double value = stock.stats.obv;
                        columnValue = QuoteFormatter.formatChangeRate(value, value);
                        columnValueColor = QuoteStyles.getColorByValue(context, value);
                    }
                } else if (columnId == 26) {
                    if (stock != null && stock.stats != null) {
                        double value = stock.stats.wr;
                        columnValue = QuoteFormatter.formatChangeRate(value, value);
                        columnValueColor = QuoteStyles.getColorByValue(context, value);
                    }
                } else if (columnId == 74) {
                    // Column 74 shows the text stored under key 100 of extraTexts and keeps the
                    // dash when that text is missing or empty.
                    if (stock != null && stock.extraTexts != null) {
                        String rankText = stock.extraTexts.get(100);
                        if (!TextUtils.isEmpty(rankText)) {
                            columnValue = rankText;
                            columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 60) {
                    // A time of zero or less counts as absent and keeps the dash; otherwise
                    // formatHhmmss formats it. Column 61 follows the same rule.
                    if (stockData != null && stockData.firstFBTime > 0) {
                        columnValue = AppUtils.formatHhmmss(stockData.firstFBTime);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 61) {
                    if (stockData != null && stockData.lastFBTime > 0) {
                        columnValue = AppUtils.formatHhmmss(stockData.lastFBTime);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 91) {
                    TextView tvRecent3Days = itemView.findViewById(IdRes.list_text);
                    if (tvRecent3Days != null) {
                        // Column 91 shows ztReason and tags the detail record, which
                        // warningClickListener reads for the dialog's name and remark. Without a
                        // reason the tag is null, so taps do nothing.
                        if (stockData != null && stockData.ztReason != null) {
                            tvRecent3Days.setText(stockData.ztReason);
                            tvRecent3Days.setTag(stockData);
                        } else {
                            tvRecent3Days.setText("--");
                            tvRecent3Days.setTag(null);
                        }
                    }
                } else if (columnId == 3) {
                    if (stock != null) {
                        columnValue = NumberFormatter.formatFixedSigned(stock.change, 2, true);
                        columnValueColor = QuoteStyles.getColorByValue(context, stock.change);
                    }
                } else if (columnId == 59) {
                    if (stockData != null) {
                        columnValue = NumberFormatter.formatAmount(stockData.fdl);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 96) {
                    if (stockData != null) {
                        columnValue = NumberFormatter.formatAmount(stockData.fde);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 66) {
                    TextView tvStocks = itemView.findViewById(IdRes.list_text);
                    if (tvStocks != null) {
                        List<StockBase> concepts = null;
                        // When AppPackages.isAllInstalled(context, 33) is false, the cell shows
                        // stars and its tag stays null. alertClickListener checks the same
                        // condition first and opens that page instead of reading the tag.
                        if (!AppPackages.isAllInstalled(context, 33)) {
                            tvStocks.setText("***");
                        } else if (stockData != null && stockData.latestDriveList != null && !stockData.latestDriveList.isEmpty()) {
                            concepts = new ArrayList<>();
                            String memberNames = "";
                            // Builds one StockBase per latestDriveList entry and joins their names
                            // with commas, with no comma after the last; names A and B give A,B.
                            // The built list becomes the tag that alertClickListener reads.
                            for (int j = 0; j < stockData.latestDriveList.size(); j++) {
                                StockData.TsNode item = stockData.latestDriveList.get(j);
                                StockBase member = new app.market.data.StockData();
                                member.market = item.market;
                                member.code = item.code;
                                member.name = item.name;
                                memberNames = memberNames.concat(member.name + (j == stockData.latestDriveList.size() - 1 ? "" : ","));
                                concepts.add(member);
                            }
                            if (TextUtils.isEmpty(memberNames)) {
                                memberNames = "--";
                            }
                            tvStocks.setText(memberNames);
                        } else {
                            tvStocks.setText("--");
                        }
                        // The tag is set on every path, so a reused cell never keeps an earlier
                        // row's list.
                        tvStocks.setTag(concepts);
                    }
                } else if (columnId == 3001) {
                    if (stock != null && stock.stats != null) {
                        // bigBuy is divided by 100 before formatting, so 12345 is formatted as
                        // 123.45, while the color is chosen from the undivided value.
                        columnValue = NumberFormatter.formatPrice(stock.stats.bigBuy / 100.0);
                        columnValueColor = QuoteStyles.getColorByValue(context, stock.stats.bigBuy);
                    }
                } else if (columnId == 3003) {
                    if (stock != null && stock.stats != null) {
                        columnValue = NumberFormatter.formatAmount(stock.stats.profitRatio);
                        if (!TextUtils.isEmpty(columnValue)) {
                            // The unit suffix is appended only when the formatter returned text.
                            columnValue = columnValue.concat("手");
                        }
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3011) {
                    if (stock != null && stock.stats != null) {
                        columnValue = NumberFormatter.formatAmount(stock.stats.pbRatio);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3004) {
                    if (stock != null && stock.stats != null) {
                        // Casting to double before dividing by 100 keeps the fraction, so 250
                        // gives 2.5. An infinite or NaN result keeps the dash.
                        double value = (double) stock.stats.avgCost / 100;
                        if (!(Double.isInfinite(value) || Double.isNaN(value))) {
                            columnValue = NumberFormatter.formatRate(value, false);
                            columnValueColor = ResourceUtils.getColor(context, ResourceIds.highlight_text);
                        }
                    }
                } else if (columnId == 3008) {
                    if (stock != null && stock.stats != null) {
                        // peRatio is divided by 100 before formatting, as in column 3001.
                        columnValue = NumberFormatter.formatPrice(stock.stats.peRatio / 100.0);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 22) {
                    if (stock != null && stock.stats != null) {
                        columnValue = NumberFormatter.formatRate(stock.stats.middle, true);
                        columnValueColor = QuoteStyles.getColorByValue(context, stock.stats.middle);
                    }
                } else if (columnId == 40) {
                    if (stockData != null) {
                        columnValue = NumberFormatter.formatAmount(stockData.zgb);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 97) {
                    if (stockData != null) {
                        columnValue = NumberFormatter.formatAmount(stockData.ltgb);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 41) {
                    if (stockData != null) {
                        columnValue = NumberFormatter.formatDecimal(stockData.mgsy, 2);
                        columnValueColor = colorHelper.getPrimaryTextColorValue(context);
                    }
                }

                // Text and color go to the column_value view only when the cell has one.
                if (tvColumnValue != null) {
                    tvColumnValue.setText(columnValue);
                    tvColumnValue.setTextColor(columnValueColor);
                }
            }
        }

        @Override
        public View createFixedView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.fixed_header_view, parent, false);
            view.setLayoutParams(createLayoutParams(columnIds[0]));
            TextView tvName = view.findViewById(IdRes.header_name);
            tvName.setText(FieldRegistry.getFieldLabel(context, style, columnIds[0]));
            return view;
        }

        @Override
        public View createScrollView(Context context, ViewGroup parent) {
            // Row cell for the fixed column; bindFixedRow fills its name and code views.
            View view = LayoutInflater.from(context).inflate(LayoutRes.fixed_row_view, parent, false);
            view.setLayoutParams(createLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createHeaderView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            final LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                TextView tv = columnId == 47 ? (TextView) inflater.inflate(LayoutRes.header_item_text, null) : (TextView) inflater.inflate(LayoutRes.header_item_sort, null);
                String columnText = FieldRegistry.getFieldLabel(context, style, columnId);
                tv.setText(columnText);
                layout.addView(tv, createLayoutParams(columnId));
                // 这两列不参与排序
                if (columnId != 47 && columnId != 66) {
                    bindHeader(tv, columnId);
                }
            }
            // Runs after every sortable header is bound, so all their icons reflect the adapter's
            // current sort.
            updateHeaderIcons();
            return layout;
        }

        @Override
        public View createRowFooter(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            final LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View columnView = null;
                if (columnId == 48) {
                    columnView = inflater.inflate(LayoutRes.column_add_item, layout, false);
                    UPStateAutoTextView tvAdd = columnView.findViewById(IdRes.add_text);
                    tvAdd.setOnClickListener(addStockClickListener);
                } else if (columnId == 47) {
                    columnView = inflater.inflate(LayoutRes.column_special_item, layout, false);
                    TextView tv = columnView.findViewById(IdRes.special_text);
                    tv.setOnClickListener(noteClickListener);
                } else if (columnId == 66) {
                    columnView = inflater.inflate(LayoutRes.column_list_item, layout, false);
                    TextView tvMember = columnView.findViewById(IdRes.list_text);
                    tvMember.setOnClickListener(alertClickListener);
                } else if (columnId == 91) {
                    columnView = inflater.inflate(LayoutRes.column_list_item, layout, false);
                    TextView tvRecent3Days = columnView.findViewById(IdRes.list_text);
                    tvRecent3Days.setOnClickListener(warningClickListener);
                } else {
                    columnView = inflater.inflate(LayoutRes.column_value_item, layout, false);
                }

                // Without this tag, findViewWithTag in bindScrollRow could not find the cell.
                columnView.setTag(columnId);
                layout.addView(columnView, createLayoutParams(columnId));
            }
            return layout;
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Adds the row's stock through ThemeRankDialog. Before that, it sends a logged-out user to
         * login, and when package set 19 is not all installed it opens that set's custom page
         * instead. A null tag, as set for rows without a note name, ignores the tap.
         */
        private View.OnClickListener addStockClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    Context context = v.getContext();
                    if (UserManager.getUser(context) == null) {
                        AppRouter.openLogin(context);
                    } else if (!AppPackages.isAllInstalled(context, 19)) {
                        AppRouter.openCustomPage(context, 19, AppRouter.encodeParam("31"));
                    } else {
                        app.market.data.StockData stock = new app.market.data.StockData();
                        stock.name = data.name;
                        stock.code = data.code;
                        stock.market = data.market;
                        addToWatchlist(stock);
                    }
                }
            }
        };

        /**
         * Opens a HostFragment for the tagged stock with the fixed key shown, using the fragment
         * manager from accept. A null tag ignores the tap.
         */
        private View.OnClickListener noteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.market.data.StockData stock = (app.market.data.StockData) v.getTag();
                if (stock != null) {
                    HostFragment f = new HostFragment();
                    f.showWithParams(fragmentManager, stock, "EYE_BACK_FIVE_MINUTE_SPEED");
                }
            }
        };

        /**
         * Checks package set 33 before reading the tag, so the stars cell, whose tag is null,
         * still leads to the custom page. Otherwise it shows the tagged drive list in a
         * StockListDialog when the list is non-empty.
         */
        private View.OnClickListener alertClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (!AppPackages.isAllInstalled(context, 33)) {
                    AppRouter.openCustomPage(context, 33, AppRouter.encodeParam("38"));
                } else {
                    List<app.market.data.StockData> list = (List<app.market.data.StockData>) v.getTag();
                    if (list != null && !list.isEmpty()) {
                        StockListDialog f = new StockListDialog();
                        f.setItems(list);
                        f.showDialog(fragmentManager);
                    }
                }
            }
        };

        /**
         * Shows the tagged detail record's name and remark in a message dialog; a null tag ignores
         * the tap.
         */
        private OnClickListener warningClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    showStockDialog(context, data.name, data.remark, data.code, data.market);
                }
            }
        };

        /**
         * Opens the single stock screen for the given market and code; the view argument is not
         * read.
         */
        private static void openStock(Context context, int market, String code, View v) {
            MarketIntents.startSingleStock(context, new app.market.data.StockData(market, code));
        }

        /**
         * The dialog is titled with the name after replaceSensitiveWords, or a double dash when
         * the name is empty, and shows the remark or a double dash as its message. Its positive
         * button opens the stock, and showOnce displays it with the fragment manager from accept.
         */
        private void showStockDialog(Context context, String name, String remark, String code, int market) {
            MessageDialog dlg = new MessageDialog(context);
            name = TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name);
            dlg.setTitle(context.getString(StringRes.remark_dialog_title, name));
            dlg.setMessage(TextUtils.isEmpty(remark) ? "--" : remark);
            dlg.setNegativeTextRes(StringRes.dialog_cancel);
            dlg.setPositiveText(StringRes.view_stock);
            dlg.setPositiveListener(v -> openStock(context, market, code, v));
            dlg.showOnce(fragmentManager);
        }

        /**
         * The stock arrives with only name, code and market set, as built by
         * addStockClickListener.
         */
        private void addToWatchlist(app.market.data.StockData stock) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            dialog.setStock(stock);
            dialog.showDialog(fragmentManager);
        }
    }
}
