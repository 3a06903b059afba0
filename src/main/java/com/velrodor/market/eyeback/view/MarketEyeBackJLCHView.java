/*
 * Shows a ranked stock list in a table with one fixed column and a row of scrolling columns, then
 * fills it in from three requests. loadList asks slowLoader for the ranking and puts the rows in
 * items. loadQuotes then asks fastLoader for quotes and stores them in itemsById, and loadDetails
 * asks MarketApi for detail quotes and stores them in detailsById. Both maps are keyed by
 * UPMarketDataCache.quoteKey, and the inner ColumnAdapter reads them when it binds each row. The
 * active flag is true only while the page is resumed and this view is VISIBLE. Switching it on
 * reloads the list, switching it off cancels both requesters, and every callback drops its result
 * while inactive. accept must run before any row label is tapped, because the dialogs need its
 * FragmentManager.
 */
package com.velrodor.market.eyeback.view;

import android.content.Context;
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

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;

import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;

import app.cache.ItemFieldCache;

import app.callback.DataConsumer;
import callback.PageLifecycle;
import app.callback.VisibilityListener;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;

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
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import market.ui.HostFragment;

import model2.StockBase;
import model2.StockData;

import rules.ColorRules;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the host activity through accept, page enter and leave through PageLifecycle, shown
 * changes through VisibilityListener and row taps through the table's item-click callback; all
 * four feed into the same load and cancel methods.
 */
public class MarketEyeBackJLCHView extends FrameLayout implements DataConsumer<BaseActivity>, VisibilityListener, PageLifecycle, UPFixedColumnView2.OnItemClickListener<StockData> {
    /** Multi-stock query param page code. */
    private static final int MULTI_PAGE_CODE = 112084;

    /** Multi-stock list sort type */
    private static final int LIST_PAGE_TYPE = 39;

    /** Slow quote page number */
    private static final int SLOW_PAGE_NUM = 0;

    /** leading quote page number */
    private static final int FAST_PAGE_NUM = 0;


    /**
     * Table whose data is set from items; its item count decides between the empty, error and
     * content states.
     */
    private UPFixedColumnView2<StockData> columnView;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * Rows from the last successful list response. The list is cleared and refilled in place, so
     * columnView keeps the same list instance it was given.
     */
    private List<StockData> items = new ArrayList<>();
    /**
     * Quote rows keyed by quoteKey, written by loadQuotes and pruned by filterEntries; the fixed
     * column and the quote-based scroll cells read their values from here, not from the list row
     * itself.
     */
    private SparseArray<StockData> itemsById = new SparseArray<>();
    /**
     * Detail quotes keyed by quoteKey; each successful details response clears and refills it.
     */
    private SparseArray<app.market.data.StockData> detailsById = new SparseArray<>();

    private StockColorDrawableCache colors = new StockColorDrawableCache();
    private ColumnAdapter adapter;

    /**
     * Null until accept runs; every dialog and fragment opened from a row label is shown with it.
     */
    private FragmentManager fragmentManager;
    /**
     * Set by onPageEnter and cleared by onPageLeave; one of the two inputs to updateActive.
     */
    private boolean resumed = false;
    /**
     * List requester, created with 15000 as its second argument against 5000 for the quote
     * requester; each is cancelled separately by its own page number.
     */
    private MarketRequester slowLoader;
    private MarketRequester fastLoader;

    /**
     * Not reassigned anywhere in this class, so every query uses MULTI_PAGE_CODE.
     */
    private int marketId = MULTI_PAGE_CODE;
    private int pageType = LIST_PAGE_TYPE;

    /**
     * Receives the reason, theme and drive data of each quote row as quotes arrive.
     */
    private ItemFieldCache dataCache = new ItemFieldCache();
    /**
     * Written only in updateActive; every response callback checks it and discards the data when
     * it is false.
     */
    private boolean active = false;
    /**
     * Tracks the last visibility reported for this view itself, starting from its visibility at
     * construction.
     */
    private int visibility = getVisibility();

    /**
     * XML inflation constructor; it delegates with a defStyleAttr of 0.
     */
    public MarketEyeBackJLCHView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketEyeBackJLCHView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view before the findViewById calls below, which would
        // otherwise find nothing.
        LayoutInflater.from(context).inflate(LayoutRes.eyeback_jlch_view, this);

        // fastLoader is separate from slowLoader so that a list reload can cancel the quote
        // request without cancelling the list request, and the other way round.
        slowLoader = new MarketRequester(context, 15000);
        fastLoader = new MarketRequester(context, 5000);

        columnView = (UPFixedColumnView2) findViewById(IdRes.fixed_column_view);
        emptyView = (UPEmptyView) findViewById(IdRes.empty_view);
        loadingView = findViewById(IdRes.loading_view);

        // The item-click listener is this view, so onItemClick receives every row tap.
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);

        // 创建列适配器
        setupAdapter(getContext(), false);
    }

    @Override
    public void accept(BaseActivity activity) {
        // The stored manager is later used by StockListDialog, ThemeRankDialog, HostFragment and
        // MessageDialog.
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void onPageLeave() {
        // Leaving the page can only turn active off; updateActive stops polling only if active
        // actually changes.
        resumed = false;
        updateActive();
    }

    @Override
    public void onPageEnter() {
        // Entering the page reloads only if visibility is also VISIBLE.
        resumed = true;
        updateActive();
    }

    @Override
    public void onItemClick(View v, List<StockData> entries, int position) {
        // When the package check fails, the tap opens a custom page in place of the stock list and
        // nothing else happens.
        Context context = getContext();
        if (!AppPackages.isAllInstalled(context, LIST_PAGE_TYPE)) {
            AppRouter.openCustomPage(context, LIST_PAGE_TYPE, "https://cdn.vendor.example/front/index.html#/");
            return;
        }

        if (entries != null && !entries.isEmpty()) {
            // Converts every non-null row into a detail StockData holding only its market and
            // code, so the stock list can be paged through with position as the starting index.
            ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
            for (StockData item : entries) {
                if (item != null) {
                    stocks.add(new app.market.data.StockData(item.market, item.code));
                }
            }
            if (!stocks.isEmpty()) {
                MarketIntents.startStockList(context, stocks, position);
            }
        }
    }

    @Override
    public void onShownChanged(boolean visible) {
        // Showing cancels both requesters and starts a fresh list load; hiding does nothing here,
        // because stopping depends on updateActive.
        if (visible) {
            cancelSlow();
            cancelFast();
            loadList();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only changes to this view's own visibility are recorded. A change reported for an
        // ancestor is passed to super and ignored here.
        if (changedView == this) {
            this.visibility = visibility;
            updateActive();
        }
    }

    /**
     * 更新Active状态
     */
    private void updateActive() {
        // active requires both conditions. For example, resumed true with visibility GONE gives
        // false; after setVisibility(VISIBLE) it becomes true and triggers reload.
        boolean newActive = resumed && visibility == VISIBLE;
        // Acts only on transitions, so repeated onPageEnter calls or repeated VISIBLE reports do
        // not start duplicate loads.
        if (active != newActive) {
            active = newActive;

            if (active) {
                // 如果active的标记发生改变且变为true，重新加载页面内容
                reload();
            } else {
                // 如果active的标记发生改变且变为false，停止轮询
                stopPolling();
            }
        }
    }

    private void stopPolling() {
        // Cancels the list request and the quote request. A pending MarketApi details request has
        // no cancel key, so only the active check in its callback keeps its result from being
        // used.
        cancelSlow();
        cancelFast();
    }

    /**
     * 取消快速轮询
     */
    private void cancelFast() {
        fastLoader.cancel(FAST_PAGE_NUM);
    }

    /**
     * 取消慢速轮询
     */
    private void cancelSlow() {
        slowLoader.cancel(SLOW_PAGE_NUM);
    }

    private void reload() {
        // A reload is just a fresh list request; quotes and details follow from its success
        // callback.
        loadList();
    }

    /**
     * 创建列适配器
     */
    private void setupAdapter(Context context, boolean force) {
        // Each call builds a new adapter, so columnIds are read from FieldRegistry again and the
        // sort starts at column 8001 with order 2. The force flag only goes on to rebuildViews.
        adapter = new ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.dp2px(context));
        adapter.setSortColumn(8001);
        adapter.setSortOrder(2);

        // 排序变化时重新加载
        adapter.setOnSortChangedListener(new SortableColumnAdapterV2.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // The loading view replaces the table before the re-query, so rows in the old sort
                // order are not shown while the new order loads.
                showLoading();

                cancelSlow();
                cancelFast();
                loadList();
            }
        });
        // The adapter is set before rebuildViews so the rebuild uses its column set.
        columnView.setAdapter(adapter);
        columnView.rebuildViews(force);
    }

    /**
     * 请求列表数据
     */
    private void loadList() {
        // Query flags and mode come from the adapter's current sort column value and sort order,
        // so a header sort change is reflected in the next request.
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setStart(0);
        params.setGroup(marketId);
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setLimit(0);
        params.setEnd(5);
        // The callback runs only the newest list request's follow-up steps; stale data is
        // discarded when active is false.
        slowLoader.requestStockExtRank(SLOW_PAGE_NUM, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!active) {
                    return;
                }
                if (ds.isSuccess()) {
                    // The quote request for the old list is cancelled because the rows are about
                    // to change and a new quote request follows.
                    cancelFast();

                    List<StockData> list = ds.getStockList();
                    // Prunes itemsById to stocks that are still listed. Newly listed stocks have
                    // no entry until loadQuotes answers, so their fixed column shows "--" until
                    // then.
                    filterEntries(list);

                    items.clear();
                    if (list != null) {
                        items.addAll(list);
                    }

                    // The count is read back from columnView after setData and decides between the
                    // empty and content states. Quotes and details are only requested when there
                    // is at least one row.
                    columnView.setData(items);
                    int itemCount = columnView.getItemCount();
                    if (itemCount == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        loadQuotes();
                        loadDetails(getContext());
                    }
                } else {
                    // On failure the error view only replaces an empty table; rows already
                    // loaded are shown again as they are.
                    if (columnView.getItemCount() == 0) {
                        // With no rows, the error view offers a retry; its click handler reruns
                        // loadList.
                        showError();
                    } else {
                        showContent();
                    }
                }
            }
        });
    }

    /**
     * 请求行情数据
     */
    private void loadQuotes() {
        // With no rows there is nothing to quote, so no request is made and the quote data stays
        // as it was.
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setStart(0);
        params.setGroup(marketId);
        // Every non-null listed row is added to the quote query by market and code.
        for (StockData item : items) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }

        // Fixed field set for the quote request; it does not depend on the visible columns.
        params.setFieldIds(new int[]{2, 12, 4, 14, 8, 15, 131, 86, 18, 110, 63, 76, 77});

        // Keyed by FAST_PAGE_NUM, so cancelFast in loadList, onShownChanged and stopPolling can
        // cancel this request.
        fastLoader.requestStockExt(FAST_PAGE_NUM, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!active) {
                    return;
                }
                if (ds.isSuccess()) {
                    // This local items shadows the field; it holds the quote response, not the
                    // list rows.
                    List<StockData> items = ds.getStockDataList();
                    if (items != null && !items.isEmpty()) {
                        Map<String, Map<Integer, Object>> data = new HashMap<>();
                        for (StockData item : items) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                // A later quote for the same key overwrites the earlier one, so
                                // each stock keeps only its latest quote row.
                                MarketEyeBackJLCHView.this.itemsById.put(key, item);
                                dataCache.syncReason(key, item);
                                dataCache.syncThemes(key, item);
                                dataCache.syncDrives(key, item);

                                // Collects three values per stock under a "market|code" string
                                // key; for example market 1 and code "600000" give "1|600000".
                                HashMap<Integer, Object> values = new HashMap<>();
                                values.put(18, item.ztReason);
                                values.put(131, item.latestDriveList);
                                values.put(36, item.belongGN);

                                data.put(item.market + "|" + item.code, values);
                            }
                        }
                        // The refresh comes after both maps are updated, so the rebound rows read
                        // the new quotes.
                        columnView.requestRefresh();
                        // The map is cast to a raw Map to match the parameter type of
                        // updateVolumeMap.
                        fastLoader.updateVolumeMap(FAST_PAGE_NUM, (Map) data);
                    }
                }
            }
        });
    }

    /**
     * 请求详情数据
     */
    private void loadDetails(Context context) {
        // Like loadQuotes, it needs at least one row; the detail field set is fixed.
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 87, 67, 123, 23, 124, 125, 149, 5, 4, 61, 60, 41});
        for (StockData item : items) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }
        // The static MarketApi call takes no page number, so none of the cancel methods stop it.
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet ds) {
                if (!active) {
                    return;
                }
                if (ds.isSuccess()) {
                    // Cleared only on success; a failed response leaves the previous details in
                    // place for binding.
                    detailsById.clear();

                    List<app.market.data.StockData> items = ds.getStocks();
                    if (items != null && !items.isEmpty()) {
                        for (app.market.data.StockData item : items) {
                            if (item != null) {
                                // Detail rows use the same quoteKey as itemsById, so bindScrollRow
                                // can look up both sources for one row with a single key.
                                detailsById.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                            }
                        }
                        columnView.requestRefresh();
                    }
                }
            }
        });
    }

    /**
     * Keeps an itemsById entry only if its stock still appears in entries. For example, if
     * itemsById holds A and B and the new list is B and C, only B is kept. A null or empty list
     * leaves itemsById empty.
     */
    private void filterEntries(List<StockData> entries) {
        SparseArray<StockData> data = new SparseArray<>();
        if (entries != null && !entries.isEmpty()) {
            for (StockData entry : entries) {
                if (entry != null) {
                    int key = UPMarketDataCache.quoteKey(entry.market, entry.code);
                    StockData stockData = itemsById.get(key);
                    if (stockData != null) {
                        data.put(key, stockData);
                    }
                }
            }
        }
        // The field is replaced with a new SparseArray, not edited in place.
        itemsById = data;
    }

    /**
     * 显示内容
     */
    private void showContent() {
        // Exactly one of table, empty view and loading view is meant to be visible after each of
        // these four helpers.
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示空数据
     */
    private void showEmpty() {
        columnView.setVisibility(View.GONE);
        // The empty view is shown through its own show method, not setVisibility, with the
        // data-empty type.
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示错误提示
     */
    private void showError() {
        columnView.setVisibility(View.GONE);
        // The retry click shows the loading view, cancels the pending list request and loads the
        // list again.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getContext().getString(StringRes.network_error_hint), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();

                cancelSlow();
                loadList();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 列适配器
     */
    private class ColumnAdapter extends SortableColumnAdapterV2<StockData> {

        /**
         * Index 0 is the fixed column; indices 1 and up are the scrolling columns, in the same
         * order in the header, the row cells and bindScrollRow.
         */
        private int[] columnIds;

        ColumnAdapter(Context context) {
            // Read once per adapter; a changed field registry only takes effect when setupAdapter
            // builds a new adapter.
            columnIds = FieldRegistry.getAvailableFields(context, pageType);
        }

        @Override
        public float getColumnWeight(int columnId) {
            // Column 1 gets 0.32, the listed wide columns get 0.3, 8003 gets 0.28 and every other
            // column gets 0.24.
            if (columnId == 1) {
                return 0.32f;
            }
            if (columnId == 8001
                    || columnId == 8004
                    || columnId == 115
                    || columnId == 98
                    || columnId == 48
                    || columnId == 47
            ) {
                // 较宽的列
                return 0.3f;
            }
            if (columnId == 8003){
                return 0.28f;
            }
            // 其他正常权重
            return 0.24f;
        }

        @Override
        public void bindFixedRow(View footer, StockData item, int position) {
            // Masked rows show "****" and "**" whatever the data. Otherwise the name and code come
            // from the quote entry in itemsById, not from the list row.
            Context context = footer.getContext();
            UPAutoSizeTextView stockNameTv = (UPAutoSizeTextView) footer.findViewById(IdRes.stock_name);
            TextView stockCodeTv = (TextView) footer.findViewById(IdRes.stock_code);
            if (!AppPackages.isAllInstalled(context, LIST_PAGE_TYPE)) {
                stockNameTv.setText("****");
                stockNameTv.setTextColor(colors.getPrimaryTextColorValue(context));
                stockCodeTv.setText("**");
            } else {
                // A missing or null item, or a stock whose quote has not arrived yet, falls to the
                // "--" branch in the flat colour.
                StockData entryStock = item == null ? null : itemsById.get(UPMarketDataCache.quoteKey(item.market, item.code));
                if (entryStock != null) {
                    // 名称
                    boolean upOrHigh = ColorRules.isUp(context, entryStock.market, entryStock.code);
                    String stockName = AppUtils.replaceSensitiveWords(context, entryStock.name);
                    int color = upOrHigh ? colors.getSecondaryColor(context) : colors.getPrimaryColor(context);

                    stockNameTv.setText(TextUtils.isEmpty(stockName) ? "--" : stockName);
                    stockNameTv.setTextColor(color);

                    // 代码
                    String stockCode = TextUtils.isEmpty(entryStock.code) ? "--" : entryStock.code;
                    stockCodeTv.setText(stockCode);
                } else {
                    stockNameTv.setText("--");
                    stockNameTv.setTextColor(QuoteStyles.getFlatColor(context));

                    stockCodeTv.setText("--");
                }
            }
        }

        @Override
        public void bindScrollRow(View footer, StockData item, int position) {
            // Each cell can take data from two places: entryStock is the quote row in itemsById
            // and stockData is the detail row in detailsById. Either can be null, and then the
            // cell keeps "-" in the flat colour.
            Context context = footer.getContext();

            StockData entryStock = item == null ? null : itemsById.get(UPMarketDataCache.quoteKey(item.market, item.code));
            app.market.data.StockData stockData = item == null ? null : detailsById.get(UPMarketDataCache.quoteKey(item.market, item.code));

            // Starts at 1 because index 0 is drawn by bindFixedRow.
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                // Finds the cell by the Integer column id tag set in createRowFooter.
                View cell = footer.findViewWithTag(columnId);

                UPAutoSizeTextView cellValueView = (UPAutoSizeTextView) cell.findViewById(IdRes.cell_value);
                if (cellValueView != null) {
                    // Masked plain cells get "****" and skip the column logic; label columns
                    // handle masking in their own branches below.
                    if (!AppPackages.isAllInstalled(context, LIST_PAGE_TYPE)) {
                        String text = "****";
                        cellValueView.setText(text);
                        cellValueView.setTextColor(colors.getPrimaryTextColorValue(context));
                        continue;
                    }
                }
                String text = "-";
                int color = QuoteStyles.getFlatColor(context);
                // The change-rate formatter receives changeRatio for both arguments, and the
                // colour follows the sign of the same value.
                if (columnId == 4) {
                    if (stockData != null) {
                        text = QuoteFormatter.formatChangeRate(stockData.changeRatio, stockData.changeRatio);
                        color = QuoteStyles.getColorByValue(context, stockData.changeRatio);
                    }
                } else if (columnId == 2) {
                    if (stockData != null) {
                        text = QuoteStyles.formatValue(stockData.price, stockData.precision);
                        color = QuoteStyles.getColorByValue(context, stockData.changeRatio);
                    }
                } else if (columnId == 8001) {
                    if (entryStock != null) {
                        // An empty formatted date keeps "-" in the flat colour.
                        String formatedTime = AppUtils.formatDateSlash(entryStock.chooseDate);
                        if (!TextUtils.isEmpty(formatedTime)) {
                            text = formatedTime;
                            color = colors.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 52) {
                    if (entryStock != null) {
                        text = NumberFormatter.formatWithUnit(entryStock.riseAfterPick, true);
                        color = QuoteStyles.getColorByValue(context, entryStock.riseAfterPick);
                    }
                } else if (columnId == 116) {
                    if (entryStock != null) {
                        text = QuoteStyles.formatValue(entryStock.choosePrice, 2);
                        color = colors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 8003) {
                    if (entryStock != null) {
                        // chooseStatus 2 shows rank_up in the up colour and 0 shows rank_down in
                        // the down colour; any other value, such as 1, shows rank_unchanged.
                        int changeType = entryStock.chooseStatus;
                        if (changeType == 2) {
                            text = context.getString(StringRes.rank_up);
                            color = QuoteStyles.getUpColor(context);
                        } else if (changeType == 0) {
                            text = context.getString(StringRes.rank_down);
                            color = QuoteStyles.getDownColor(context);
                        } else {
                            text = context.getString(StringRes.rank_unchanged);
                            color = colors.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (columnId == 8004) {
                    if (entryStock != null) {
                        text = NumberFormatter.formatWithUnit(entryStock.chooseMaxChg, true);
                        color = QuoteStyles.getColorByValue(context, entryStock.chooseMaxChg);
                    }
                } else if (columnId == 22) {
                    if (stockData != null && stockData.stats != null) {
                        text = NumberFormatter.formatWithUnit(stockData.stats.middle, true);
                        color = QuoteStyles.getColorByValue(context, stockData.stats.middle);
                    }

                } else if (columnId == 5) {
                    if (stockData != null) {
                        text = NumberFormatter.formatPercent(stockData.upSpeed);
                        color = QuoteStyles.getColorByValue(context, stockData.upSpeed);
                    }

                } else if (columnId == 98) {
                    // Drive names are joined with ","; each null or unnamed node adds "-" to the
                    // list passed to joinNonEmpty. The tag is set to the quote row only when its
                    // list is non-empty, and onRelatedClick ignores a null tag.
                    final TextView recommendationReasonTv = (TextView) cell.findViewById(IdRes.cell_label);
                    if (recommendationReasonTv != null) {
                        StockData tagStock;
                        if (!AppPackages.isAllInstalled(context, LIST_PAGE_TYPE)) {
                            text = "****";
                            tagStock = null;
                        } else {
                            List<String> themeNames = new ArrayList<>();
                            if (entryStock != null && entryStock.latestDriveList != null && !entryStock.latestDriveList.isEmpty()) {
                                for (StockData.TsNode node : entryStock.latestDriveList) {
                                    String name = "-";
                                    if (node != null && !TextUtils.isEmpty(node.name)) {
                                        name = node.name;
                                    }
                                    themeNames.add(name);
                                }
                                if (!themeNames.isEmpty()) {
                                    text = AppUtils.joinNonEmpty(",", themeNames.toArray(new String[0]));
                                } else {
                                    text = "-";
                                }
                                tagStock = entryStock;
                            } else {
                                text = "-";
                                tagStock = null;
                            }
                        }
                        recommendationReasonTv.setTag(tagStock);
                        recommendationReasonTv.setText(text);
                    }
                } else if (columnId == 48) {
                    // Unlike column 98, null or unnamed nodes are skipped and names are joined
                    // with "|". The tag is still set whenever the list is non-empty, even if no
                    // names remain and the text is "-".
                    final TextView recommendationReasonTv = (TextView) cell.findViewById(IdRes.cell_label);
                    if (recommendationReasonTv != null) {
                        StockData tagStock;
                        if (!AppPackages.isAllInstalled(context, LIST_PAGE_TYPE)) {
                            text = "****";
                            tagStock = null;
                        } else {
                            List<String> themeNames = new ArrayList<>();
                            if (entryStock != null && entryStock.belongTSList != null && !entryStock.belongTSList.isEmpty()) {
                                for (StockData.TsNode node : entryStock.belongTSList) {
                                    if (node != null && !TextUtils.isEmpty(node.name)) {
                                        themeNames.add(node.name);
                                    }
                                }
                                tagStock = entryStock;
                            } else {
                                tagStock = null;
                            }
                            if (!themeNames.isEmpty()) {
                                text = AppUtils.joinNonEmpty("|", themeNames.toArray(new String[0]));
                            } else {
                                text = "-";
                            }
                        }
                        recommendationReasonTv.setTag(tagStock);
                        recommendationReasonTv.setText(text);
                    }
                } else if (columnId == 3001) {
                    // The raw value is divided by 100 before formatting, so 12345 is shown from
                    // 123.45, while the colour still follows the sign of the raw value.
                    if (stockData != null && stockData.stats != null) {
                        text = NumberFormatter.formatDecimal(stockData.stats.bigBuy / 100.0);
                        color = QuoteStyles.getColorByValue(context, stockData.stats.bigBuy);
                    }
                } else if (columnId == 12) {
                    if (stockData != null) {
                        text = NumberFormatter.formatPercent(stockData.turnoverRate);
                        color = colors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 115) {
                    // The limit-up reason is shown from the quote row; the tag goes to
                    // onStockClick, which opens a message dialog with this reason.
                    final TextView recommendationReasonTv = (TextView) cell.findViewById(IdRes.cell_label);
                    if (recommendationReasonTv != null) {
                        if (!AppPackages.isAllInstalled(context, LIST_PAGE_TYPE)) {
                            text = "****";
                            recommendationReasonTv.setTag(null);
                        } else {
                            if (entryStock != null && !TextUtils.isEmpty(entryStock.ztReason)) {
                                text = entryStock.ztReason;
                                recommendationReasonTv.setTag(entryStock);
                            } else {
                                recommendationReasonTv.setText("--");
                                recommendationReasonTv.setTag(null);
                                text = "-";
                            }
                        }
                        recommendationReasonTv.setText(text);
                    }
                } else if (columnId == 47) {
                    final TextView recommendationReasonTv = (TextView) cell.findViewById(IdRes.cell_label);
                    if (recommendationReasonTv != null) {
                        app.market.data.StockData tagQuote;
                        if (!AppPackages.isAllInstalled(context, LIST_PAGE_TYPE)) {
                            text = "****";
                            tagQuote = null;
                        } else {
                            if (entryStock != null && !TextUtils.isEmpty(entryStock.hyBlockName)) {
                                text = entryStock.hyBlockName;
                                // onPlateClick casts its tag to app.market.data.StockData, unlike the other label
                                // columns, which tag StockData. The tag type must match the
                                // listener's cast.
                                tagQuote = new app.market.data.StockData(entryStock.market, entryStock.code);
                            } else {
                                text = "-";
                                tagQuote = null;
                            }
                        }
                        recommendationReasonTv.setTag(tagQuote);
                        recommendationReasonTv.setText(text);
                    }
                } else if (columnId == 3004) {
                    if (stockData != null && stockData.stats != null) {
                        // avgCost is divided by 100; NaN or infinite results keep "-" in the flat
                        // colour.
                        double value = stockData.stats.avgCost / 100.0;
                        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                            text = NumberFormatter.formatWithUnit(value, false);
                            color = ResourceUtils.getColor(context, ResourceIds.value_color);
                        }
                    }
                } else if (columnId == 3003) {
                    if (stockData != null && stockData.stats != null) {
                        // The "手" unit is appended only when the formatter returns non-empty text.
                        text = NumberFormatter.formatCompact(stockData.stats.profitRatio);
                        if (!TextUtils.isEmpty(text)) {
                            text = text + "手";
                        }
                        color = colors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3011) {
                    if (stockData != null && stockData.stats != null) {
                        text = NumberFormatter.formatCompact(stockData.stats.pbRatio);
                        color = colors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (stockData != null) {
                        text = NumberFormatter.formatCompact(stockData.amount);
                        color = colors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 13) {
                    if (stockData != null) {
                        text = NumberFormatter.formatCompact(stockData.volume);
                        if (!TextUtils.isEmpty(text)) {
                            text = text + "手";
                        }
                        color = colors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (stockData != null) {
                        text = NumberFormatter.formatCompact(stockData.totalMarketValue);
                        color = colors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 10) {
                    if (stockData != null) {
                        text = NumberFormatter.formatCompact(stockData.volumeRatio);
                        color = colors.getPrimaryTextColorValue(context);
                    }

                } else if (columnId == 51) {
                    if (entryStock != null) {
                        text = QuoteFormatter.formatChangeRate(entryStock.gjb, entryStock.gjb);
                        color = QuoteStyles.getColorByValue(context, entryStock.gjb);
                    }
                } else if (columnId == 50) {
                    if (entryStock != null) {
                        text = QuoteFormatter.formatChangeRate(entryStock.htb, entryStock.htb);
                        color = QuoteStyles.getColorByValue(context, entryStock.htb);
                    }
                } else if (columnId == 7) {
                    // Columns 7 and 8 both read the prices block of the detail row; a detail row
                    // without it keeps "-".
                    if (stockData != null && stockData.prices != null) {
                        text = NumberFormatter.formatCompact(stockData.prices.bid1);
                        color = QuoteStyles.getColorByValue(context, stockData.prices.bid1);
                    }
                } else if (columnId == 8) {
                    if (stockData != null && stockData.prices != null) {
                        text = NumberFormatter.formatWithUnit(stockData.prices.bid2, true);
                        color = QuoteStyles.getColorByValue(context, stockData.prices.bid2);
                    }
                }

                // 如果当前列视图存在则需要进行赋值
                if (cellValueView != null) {
                    // Label columns write their text through cell_label in their own branches, so
                    // this write only reaches cells that have a cell_value view.
                    cellValueView.setText(text);
                    cellValueView.setTextColor(color);
                }
            }
        }

        @Override
        public View createFixedView(Context context, ViewGroup parent) {
            // The inflated root is cast to TextView below, so the fixed_header_item layout root
            // must be a TextView.
            View result = LayoutInflater.from(context).inflate(LayoutRes.fixed_header_item, parent, false);
            result.setLayoutParams(createLayoutParams(columnIds[0]));

            // 使用字段注册表获取字段标签
            TextView stockNameTv = (TextView) result;
            stockNameTv.setText(FieldRegistry.getFieldLabel(context, pageType, columnIds[0]));
            return result;
        }

        @Override
        public View createScrollView(Context context, ViewGroup parent) {
            // Inflates the fixed column's row view sized for columnIds[0]; bindFixedRow looks up
            // stock_name and stock_code inside it.
            View result = LayoutInflater.from(context).inflate(LayoutRes.fixed_row_item, parent, false);
            result.setLayoutParams(createLayoutParams(columnIds[0]));
            return result;
        }

        @Override
        public View createHeaderView(Context context) {
            // Header labels are right-aligned in one horizontal strip, in columnIds order from
            // index 1, matching the cells made by createRowFooter.
            LinearLayout scrollContentAdapterView = new LinearLayout(context);
            scrollContentAdapterView.setOrientation(LinearLayout.HORIZONTAL);
            scrollContentAdapterView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);

            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];

                // Inflated with no parent; the layout params come from createLayoutParams in
                // addView.
                TextView textView = (TextView) inflater.inflate(LayoutRes.scroll_header_item, null);

                // 使用字段注册表获取字段标签
                textView.setText(FieldRegistry.getFieldLabel(context, pageType, columnId));

                scrollContentAdapterView.addView(textView, createLayoutParams(columnId));
                // Each header is bound as it is added, and updateHeaderIcons runs once after every
                // column is in place.
                bindHeader(textView, columnId);
            }

            updateHeaderIcons();

            return scrollContentAdapterView;
        }

        @Override
        public View createRowFooter(Context context) {
            // Builds one row's scrolling cells. Each cell is tagged with its column id, which
            // bindScrollRow uses to find it.
            LinearLayout scrollContentAdapterView = new LinearLayout(context);
            scrollContentAdapterView.setOrientation(LinearLayout.HORIZONTAL);
            scrollContentAdapterView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);

            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];

                View child;
                // These four columns get a clickable label cell. Their listeners are attached once
                // here, and bindScrollRow sets the tag each listener reads.
                if (columnId == 98
                        || columnId == 48
                        || columnId == 115
                        || columnId == 47
                ) {
                    // 需要显示可点击标签的列
                    child = inflater.inflate(LayoutRes.scroll_label_cell_item, scrollContentAdapterView, false);
                    if (columnId == 98) {
                        child.findViewById(IdRes.cell_label).setOnClickListener(onRelatedClick);
                    } else if (columnId == 48) {
                        child.findViewById(IdRes.cell_label).setOnClickListener(onMoreClick);
                    } else if (columnId == 47) {
                        child.findViewById(IdRes.cell_label).setOnClickListener(onPlateClick);
                    } else {
                        // The only remaining label column here is 115, whose tap opens the stock
                        // message dialog.
                        child.findViewById(IdRes.cell_label).setOnClickListener(onStockClick);
                    }
                } else {
                    // 其他普通列
                    child = inflater.inflate(LayoutRes.scroll_cell_item, scrollContentAdapterView, false);
                }
                child.setTag(columnId);
                scrollContentAdapterView.addView(child, createLayoutParams(columnId));
            }
            return scrollContentAdapterView;
        }

        /**
         * Pairs each column id with a sort key; setupAdapter's default sort column 8001 pairs with
         * 12.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // 列ID与排序字段的对应关系
            sortMap.put(4, 4);
            sortMap.put(2, 3);
            sortMap.put(8001, 12);
            sortMap.put(52, 110);
            sortMap.put(116, 14);
            sortMap.put(8003, 8);
            sortMap.put(8004, 15);
            sortMap.put(22, 53);
            sortMap.put(5, 62);
            sortMap.put(98, 131);
            sortMap.put(48, 86);
            sortMap.put(3001, 87);
            sortMap.put(12, 71);
            sortMap.put(115, 18);
            sortMap.put(47, 63);
            sortMap.put(3004, 88);
            sortMap.put(3003, 89);
            sortMap.put(3011, 135);
            sortMap.put(14, 58);
            sortMap.put(13, 57);
            sortMap.put(11, 74);
            sortMap.put(10, 73);
            sortMap.put(51, 76);
            sortMap.put(50, 77);
            sortMap.put(7, 59);
            sortMap.put(8, 60);
        }

        /**
         * Opens the related-stock list built from the row's latestDriveList; null nodes are skipped.
         */
        private OnClickListener onRelatedClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects the StockData tag set by the column 98 branch of bindScrollRow; a null
                // tag or an empty drive list opens nothing.
                StockData stockData = (StockData) v.getTag();
                if (stockData != null && stockData.latestDriveList != null && !stockData.latestDriveList.isEmpty()) {
                    List<app.market.data.StockData> stocks = new ArrayList<>();
                    for (StockData.TsNode node : stockData.latestDriveList) {
                        if (node != null) {
                            // Each drive node becomes a detail StockData carrying its market, code
                            // and name for the dialog list.
                            app.market.data.StockData item = new app.market.data.StockData(node.market, node.code);
                            item.name = node.name;
                            stocks.add(item);
                        }
                    }
                    StockListDialog dialog = new StockListDialog();
                    dialog.setItems(stocks);
                    dialog.showDialog(fragmentManager);
                }
            }
        };

        private OnClickListener onPlateClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HostFragment for the tagged stock with the "jlch" argument; a null tag
                // means no plate name, and nothing opens.
                app.market.data.StockData stock = (app.market.data.StockData) v.getTag();
                if (stock != null) {
                    HostFragment hostFragment = new HostFragment();
                    hostFragment.showWithParams(fragmentManager, stock, "jlch");
                }
            }
        };

        private OnClickListener onStockClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the quote row set for column 115, so the dialog shows its name,
                // reason, code and market.
                StockData stockData = (StockData) v.getTag();
                if (stockData != null) {
                    showStockMenu(v.getContext(),
                            stockData.name,
                            stockData.ztReason,
                            stockData.code,
                            stockData.market
                    );
                }
            }
        };

        private OnClickListener onMoreClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme dialog gets a detail StockData with market, code and name; concept
                // tags are added only when extData has a non-empty relateTCList.
                StockData stockData = (StockData) v.getTag();
                if (stockData != null) {
                    ThemeRankDialog dialog = new ThemeRankDialog();
                    app.market.data.StockData stock = new app.market.data.StockData(stockData.market, stockData.code);
                    stock.name = stockData.name;
                    dialog.setStock(stock);
                    if (stockData.extData != null && stockData.extData.relateTCList != null && stockData.extData.relateTCList.size() > 0) {
                        dialog.setConceptTags(stockData.extData.relateTCList);
                    }
                    dialog.showDialog(fragmentManager);
                }
            }
        };

        private void showStockMenu(Context context, String stockName, String remark, String stockCode, int marketId) {
            MessageDialog dialog = new MessageDialog(context);
            // The title puts the filtered name, or "--" when empty, into the remark_title string;
            // an empty remark shows "--".
            dialog.setTitle(context.getString(StringRes.remark_title, TextUtils.isEmpty(stockName) ? "--" : AppUtils.replaceSensitiveWords(context, stockName) ));
            dialog.setMessage(TextUtils.isEmpty(remark) ? "--" : remark);
            dialog.setNegativeTextRes(StringRes.cancel);
            dialog.setPositiveText(StringRes.view_detail);
            // The positive button opens the single-stock detail page for the given market and
            // code.
            dialog.setPositiveListener(v -> {
                openDetail(context, marketId, stockCode, v);
            });
            // Shown through showOnce with the FragmentManager passed to accept.
            dialog.showOnce(fragmentManager);
        }

        private static void openDetail(Context context, int marketId, String stockCode, View v) {
            // Only the market id and code go to the detail page; the clicked view is not used.
            MarketIntents.startSingleStock(context, new app.market.data.StockData(marketId, stockCode));
        }
    }
}
