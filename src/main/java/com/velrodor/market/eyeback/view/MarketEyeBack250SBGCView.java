/*
 * Shows a ranked stock list in a column view, with a fixed name column on one side and scrolling
 * value columns on the other. loadStockList fetches the rank and refills stockList. When it
 * succeeds, loadDetails fills stockMap through quoteRequester and loadQuotes fills quoteMap
 * through MarketApi, and each reply calls columnView.requestRefresh. StockListAdapter's bind
 * methods then read both maps by quoteKey to draw each row. Some column cells store an object in
 * their tag, and the listener fields cast that tag back to open dialogs through the
 * FragmentManager that accept supplies.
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

import app.cache.ItemFieldCache;
import app.callback.DataConsumer;
import callback.PageLifecycle;
import app.callback.VisibilityListener;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapterV2;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import market.ui.HostFragment;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a stock list with rows from pushRequester, details in stockMap and quotes in quoteMap. The
 * last two are keyed by UPMarketDataCache.quoteKey(market, code). It loads and accepts replies only
 * while both the page is shown and this view itself is VISIBLE.
 */
public class MarketEyeBack250SBGCView extends FrameLayout implements DataConsumer<BaseActivity>, VisibilityListener,
        PageLifecycle, UPFixedColumnView2.OnItemClickListener<model2.StockData> {
    /**
     * Runs the rank request under request id 0. stopPushPolling cancels that id before each manual
     * reload and when the view goes inactive.
     */
    private MarketRequester pushRequester;
    /**
     * Carries the detail request under id 0 and receives the mirrored field map from loadDetails.
     * loadQuotes goes through MarketApi instead, so stopQuotePolling does not cancel it.
     */
    private MarketRequester quoteRequester;
    private UPFixedColumnView2<model2.StockData> columnView;
    private View loadingView;
    private UPEmptyView emptyView;

    /**
     * Rows in rank order. The same list instance is handed to columnView.setData, and later
     * replies clear and refill it in place.
     */
    private List<model2.StockData> stockList = new ArrayList<>();
    /**
     * Extension data per stock, keyed by quoteKey. retainStocks trims it to the current rows, and
     * loadDetails then merges new entries into it rather than replacing it.
     */
    private SparseArray<model2.StockData> stockMap = new SparseArray<>();
    /**
     * Quote data per stock, keyed by quoteKey. Every successful quote reply clears and rebuilds
     * it, so quotes for stocks no longer listed drop out.
     */
    private SparseArray<StockData> quoteMap = new SparseArray<>();
    private StockListAdapter adapter;
    private FragmentManager fragmentManager;
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();
    /**
     * Set only by onPageEnter and onPageLeave. It is half of the condition that updateActiveState
     * checks.
     */
    private boolean pageVisible = false;
    /**
     * Sent as the group of both the rank query and the detail query, so both requests cover the
     * same group.
     */
    private int sortType = 1168;
    /**
     * Field initializers run before the constructor body, so this is already 38 when setupAdapter
     * builds the adapter and the adapter reads the available fields.
     */
    private int moduleId = 38;
    private ItemFieldCache cacheHelper = new ItemFieldCache();
    /**
     * Combined active flag, changed only by updateActiveState. Every reply callback returns early
     * while it is false.
     */
    private boolean visibleToUser = false;
    /**
     * Read once after the FrameLayout constructor has applied the attributes. After that,
     * onVisibilityChanged updates it only for changes to this view itself, not to its ancestors.
     */
    private int visibility = getVisibility();

    /**
     * Delegates with a default style attribute of 0.
     */
    public MarketEyeBack250SBGCView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketEyeBack250SBGCView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with this view as the root and attaches the result, so the findViewById calls
        // below find the inflated children.
        LayoutInflater.from(context).inflate(LayoutRes.market_eye_back_250_sbgc_view, this);

        pushRequester = new MarketRequester(context, 15000);
        quoteRequester = new MarketRequester(context, 5000);

        // Unchecked cast. The layout must declare column_view as a UPFixedColumnView2, or this
        // line throws ClassCastException.
        columnView = (UPFixedColumnView2<model2.StockData>) findViewById(IdRes.column_view);
        emptyView = (UPEmptyView) findViewById(IdRes.empty_view);
        loadingView = findViewById(IdRes.loading_view);

        // This view is registered as the item click listener, so row taps arrive at onItemClick.
        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        // Must come after columnView is found, because setupAdapter calls columnView.setAdapter
        // and rebuildViews.
        setupAdapter(getContext(), false);
    }

    /**
     * Requests the listed quote fields for every non-null stock in stockList and rebuilds quoteMap
     * from the reply. An empty list returns without sending any request.
     */
    private void loadQuotes(final Context context) {
        if (stockList.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 87, 67, 9, 123, 23, 138, 124, 125, 126, 149, 4, 5, 61, 60});
        for (model2.StockData item : stockList) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }
        // The reply may arrive after the view has gone inactive. The visibleToUser check then
        // drops it, so quoteMap keeps its previous content.
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!visibleToUser) {
                    return;
                }
                if (data.isSuccessful()) {
                    // Cleared before the reply list is checked. A successful reply with no entries
                    // therefore leaves quoteMap empty, and no redraw is requested.
                    quoteMap.clear();
                    List<StockData> dataList = data.getQuoteList();
                    if (dataList != null && !dataList.isEmpty()) {
                        for (StockData item : dataList) {
                            if (item != null) {
                                int id = UPMarketDataCache.quoteKey(item.market, item.code);
                                quoteMap.put(id, item);
                            }
                        }
                        // Requests a redraw only after every item is stored, so bindScrollRow sees
                        // the whole new map.
                        columnView.requestRefresh();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds stockMap to keep only the entries whose key also appears in the new list. For
     * example, if the old map holds A and B and the new list is B and C, the new map holds B only.
     * C is filled later by loadDetails. A null or empty list yields an empty map.
     */
    private void retainStocks(List<model2.StockData> dataList) {
        SparseArray<model2.StockData> newMap = new SparseArray<model2.StockData>();

        if (dataList != null && !dataList.isEmpty()) {
            for (model2.StockData item : dataList) {
                if (item != null) {
                    int id = UPMarketDataCache.quoteKey(item.market, item.code);
                    // Only existing details are carried over. New stocks get no entry here, so
                    // their rows show "--" or "-" until the detail reply arrives.
                    model2.StockData temp = stockMap.get(id);
                    if (temp != null) {
                        newMap.put(id, temp);
                    }
                }
            }
        }
        stockMap = newMap;
    }

    /**
     * Each show method sets all three views, so exactly one of list, empty view or loading view
     * ends up as the visible state.
     */
    private void showContent() {
        columnView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void showEmpty() {
        columnView.setVisibility(GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(GONE);
    }

    /**
     * Shows the network error view with a retry action. Retry shows the loading view, cancels the
     * rank request and runs loadStockList again.
     */
    private void showNetworkError() {
        columnView.setVisibility(GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getContext().getString(StringRes.network_error_retry), null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Cancels only the rank request. The detail request is cancelled later, when the
                // new rank reply succeeds and calls stopQuotePolling.
                stopPushPolling();
                loadStockList();
            }
        });
        loadingView.setVisibility(GONE);
    }

    private void showLoading() {
        columnView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Keeps the activity's FragmentManager for every dialog opened by the listeners. Until this is
     * called, fragmentManager is null.
     */
    @Override
    public void accept(BaseActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Only records the flag. updateActiveState decides whether that ends the active state and
     * stops polling.
     */
    @Override
    public void onPageLeave() {
        pageVisible = false;
        updateActiveState();
    }

    /**
     * A reload starts only if the view itself is also VISIBLE. Otherwise it waits until
     * onVisibilityChanged completes the condition.
     */
    @Override
    public void onPageEnter() {
        pageVisible = true;
        updateActiveState();
    }

    /**
     * Called only when updateActiveState switches to active.
     */
    private void onResumeRefresh() {
        loadStockList();
    }

    /**
     * Requests the extension fields for every non-null stock in stockList, using the same group as
     * the rank query. Each successful entry is merged into stockMap and synced into cacheHelper. A
     * per-stock map of three of its fields is then passed back to quoteRequester. An empty
     * stockList returns without sending any request.
     */
    private void loadDetails() {
        if (stockList.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(0);
        params.setGroup(sortType);

        for (model2.StockData item : stockList) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }
        params.setFieldIds(new int[]{2, 12, 8, 173, 143, 151, 174, 175, 176, 15, 18, 131, 86, 22, 23, 134, 34, 63, 14, 9, 28, 29});
        quoteRequester.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!visibleToUser) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<model2.StockData> dataList = data.getStockDataList();
                    if (dataList != null && !dataList.isEmpty()) {
                        // Keyed by market and code joined with "|". For example, market 1 with
                        // code "000001" gives "1|000001".
                        Map mirroredMap = new HashMap<>();
                        for (model2.StockData stockData : dataList) {
                            if (stockData != null) {
                                int id = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                                // put replaces entries that retainStocks carried over, so each
                                // stock keeps its newest details.
                                stockMap.put(id, stockData);
                                cacheHelper.syncReason(id, stockData);
                                cacheHelper.syncThemes(id, stockData);
                                cacheHelper.syncDrives(id, stockData);
                                // A separate map from the query params of the enclosing method. It
                                // pairs the ids 18, 131 and 36 with this stock's ztReason,
                                // latestDriveList and belongGN.
                                HashMap params = new HashMap<>();
                                params.put(18, stockData.ztReason);
                                params.put(131, stockData.latestDriveList);
                                params.put(36, stockData.belongGN);
                                mirroredMap.put(stockData.market + "|" + stockData.code, params);
                            }
                        }
                        // The redraw is requested before the mirrored map is passed on, so the
                        // rows update from stockMap whatever updateVolumeMap does.
                        columnView.requestRefresh();
                        quoteRequester.updateVolumeMap(0, mirroredMap);
                    }
                }
            }
        });
    }

    /**
     * Fetches the ranked rows, sorted by the adapter's current column value and order, and then
     * drives the rest of the loading chain. Callers that reload on demand first cancel the
     * previous rank request.
     */
    private void loadStockList() {
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(0);
        params.setGroup(sortType);
        // Column and order come from the adapter, so a sort change followed by this call asks the
        // server for the new order.
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        // Fixed start 0 and end 5 bound the rows requested, whatever the server holds.
        params.setStart(0);
        params.setEnd(5);
        pushRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!visibleToUser) {
                    return;
                }
                if (data.isSuccessful()) {
                    // Cancels the detail request sent for the previous rows before loadDetails
                    // sends one for the new rows.
                    stopQuotePolling();
                    List<model2.StockData> dataList = data.getStockList();
                    // Must run while stockMap still holds the old details and before stockList is
                    // replaced. It needs the new list to decide which old entries to keep.
                    retainStocks(dataList);
                    stockList.clear();
                    if (dataList != null) {
                        stockList.addAll(dataList);
                    }
                    // After setData, getItemCount decides between the empty view and the content
                    // view.
                    columnView.setData(stockList);
                    if (columnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        // Both loads read stockList, so they must follow the refill above. An
                        // empty result skips them.
                        loadDetails();
                        loadQuotes(getContext());
                    }
                } else {
                    // A failed reload shows the rows already drawn again. The network
                    // error view only appears when nothing is shown.
                    if (columnView.getItemCount() == 0) {
                        showNetworkError();
                    } else {
                        showContent();
                    }
                }
            }
        });
    }

    /**
     * Cancels both requester requests under id 0. A quote request already sent through MarketApi
     * is not affected, but visibleToUser drops its reply.
     */
    private void stopPolling() {
        stopPushPolling();
        stopQuotePolling();
    }

    private void stopQuotePolling() {
        quoteRequester.cancel(0);
    }

    private void stopPushPolling() {
        pushRequester.cancel(0);
    }

    /**
     * Acts only on a change of the combined state, so repeated onPageEnter calls do not reload
     * again. For example, if the page enters while the view is GONE, active stays false and
     * nothing happens. When the view later turns VISIBLE, active becomes true and the list
     * reloads.
     */
    private void updateActiveState() {
        boolean active = pageVisible && visibility == VISIBLE;
        if (visibleToUser != active) {
            visibleToUser = active;
            if (active) {
                onResumeRefresh();
            } else {
                stopPolling();
            }
        }
    }

    /**
     * Builds the adapter with the screen width and an initial sort of column 8001 with order 2,
     * then attaches it and rebuilds the column views.
     */
    private void setupAdapter(Context context, boolean canScroll) {
        adapter = new StockListAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(8001);
        adapter.setSortOrder(2);
        // A sort change cancels both requests and reloads, showing the loading view while the new
        // order is fetched.
        adapter.setOnSortChangedListener(new SortableColumnAdapterV2.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                showLoading();
                stopPushPolling();
                stopQuotePolling();
                loadStockList();
            }
        });
        columnView.setAdapter(adapter);
        // canScroll is passed straight to rebuildViews. The constructor passes false.
        columnView.rebuildViews(canScroll);
    }

    /**
     * Opens the single-stock page for the given market and code.
     */
    private static void openStockDetail(Context context, int marketId, String code, View view) {
        MarketIntents.startSingleStock(context, new StockData(marketId, code));
    }

    /**
     * Without the packages for id 38, a tap opens a custom page and returns. Otherwise the tapped
     * list is converted to StockData by market and code and opened at the tapped position.
     */
    @Override
    public void onItemClick(View view, List<model2.StockData> list, int position) {
        Context context = getContext();
        if (!AppPackages.isAllInstalled(context, 38)) {
            String url = "https://cdn.example/front/index.html#/";
            AppRouter.openCustomPage(context, 38, url);
            return;
        }

        if (list != null && !list.isEmpty()) {
            // This local list shadows the stockList field. It holds only market and code for each
            // non-null row.
            ArrayList<StockData> stockList = new ArrayList<StockData>();
            for (model2.StockData item : list) {
                if (item != null) {
                    stockList.add(new StockData(item.market, item.code));
                }
            }
            if (!stockList.isEmpty()) {
                // position refers to the list passed in. Null rows are skipped when copying, which
                // can shift later entries down.
                MarketIntents.startStockList(context, stockList, position);
            }
        }
    }

    /**
     * Only a true value reloads, after cancelling both requests. This path does not change
     * visibleToUser, so the reply is dropped if the view is not active.
     */
    @Override
    public void onShownChanged(boolean visible) {
        if (visible) {
            stopPushPolling();
            stopQuotePolling();
            loadStockList();
        }
    }

    /**
     * Android also calls this when an ancestor's visibility changes, passing the ancestor as
     * changedView. The check keeps only changes to this view itself in the visibility field.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            this.visibility = visibility;
            updateActiveState();
        }
    }

    /**
     * Column layout and binding for the list. Index 0 of columnIds is the fixed column, and
     * indexes 1 and up are the scrolling columns. Each scrolling cell is found again by its
     * Integer column tag.
     */
    private class StockListAdapter extends SortableColumnAdapterV2<model2.StockData> {
        private int[] columnIds;

        StockListAdapter(Context context) {
            // createFixedView and createScrollView read columnIds[0], so the registry must return
            // at least one id.
            columnIds = FieldRegistry.getAvailableFields(context, moduleId);
        }

        /**
         * Header cell for the fixed column, labelled and sized by the first column id.
         */
        @Override
        public View createFixedView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.fixed_header_title, parent, false);
            view.setLayoutParams(createLayoutParams(columnIds[0]));
            ((TextView) view).setText(FieldRegistry.getFieldLabel(context, moduleId, columnIds[0]));
            return view;
        }

        /**
         * Inflates the fixed_item_name cell that bindFixedRow fills with name and code.
         */
        @Override
        public View createScrollView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.fixed_item_name, parent, false);
            view.setLayoutParams(createLayoutParams(columnIds[0]));
            return view;
        }

        /**
         * One header TextView per scrolling column, laid out in columnIds order.
         */
        @Override
        public View createHeaderView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);

            for (int i = 1; i < columnIds.length; i++) {
                int colId = columnIds[i];
                TextView view = (TextView) inflater.inflate(LayoutRes.header_cell, null);
                view.setText(FieldRegistry.getFieldLabel(context, moduleId, colId));
                layout.addView(view, createLayoutParams(colId));
                // 12002 is never bound as a header, and initSortMap has no entry for it either.
                if (colId != 12002) {
                    bindHeader(view, colId);
                }
            }
            // Runs after every header is bound, so the icons reflect the adapter's current sort
            // column and order.
            updateHeaderIcons();
            return layout;
        }

        /**
         * Builds one cell per scrolling column. Most columns get a plain value cell. The five
         * listed columns get a tag cell whose clickable cell_tag view opens a dialog.
         */
        @Override
        public View createRowFooter(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);

            for (int i = 1; i < columnIds.length; i++) {
                int colId = columnIds[i];
                View dataView;
                if (colId == 12002
                        || colId == 115
                        || colId == 98
                        || colId == 48
                        || colId == 47) {
                    // Each listener below casts the cell_tag view's tag to a fixed type, and
                    // bindValueColumns must store exactly that type. Columns 98, 48 and 115 store
                    // a model2.StockData, 47 stores a StockData and 12002 stores a String. Any of them
                    // may store null.
                    dataView = inflater.inflate(LayoutRes.tag_cell, layout, false);
                    // Each listener is set once when the row is created. bindScrollRow only swaps
                    // the tag the listener reads.
                    if (colId == 98) {
                        dataView.findViewById(IdRes.cell_tag).setOnClickListener(relatedListener);
                    } else if (colId == 48) {
                        dataView.findViewById(IdRes.cell_tag).setOnClickListener(detailListener);
                    } else if (colId == 47) {
                        dataView.findViewById(IdRes.cell_tag).setOnClickListener(analysisListener);
                    } else if (colId == 12002) {
                        dataView.findViewById(IdRes.cell_tag).setOnClickListener(factorListener);
                    } else {
                        dataView.findViewById(IdRes.cell_tag).setOnClickListener(infoListener);
                    }
                } else {
                    dataView = inflater.inflate(LayoutRes.value_cell, layout, false);
                }
                // Autoboxed to an Integer, and findViewWithTag compares with equals, so
                // bindScrollRow's int lookup finds this cell. The data tag lives on the inner
                // cell_tag view, not on this one.
                dataView.setTag(colId);
                layout.addView(dataView, createLayoutParams(colId));
            }
            return layout;
        }

        /**
         * Fills name and code for a row from stockMap. Names pass through sensitive-word
         * replacement, and highlighted stocks get the secondary color.
         */
        @Override
        public void bindFixedRow(View parent, model2.StockData item, int position) {
            Context context = parent.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) parent.findViewById(IdRes.stock_name);
            TextView stockCode = (TextView) parent.findViewById(IdRes.stock_code);

            // Masked output is fixed text with no data lookup, so rows stay masked even after
            // details arrive.
            if (!AppPackages.isAllInstalled(context, 38)) {
                nameView.setText("****");
                nameView.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                stockCode.setText("**");
            } else {
                // Keyed by the row's market and code. A null row or a missing entry falls to the
                // "--" branch with the flat color.
                model2.StockData data = item == null ? null : stockMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
                if (data != null) {
                    boolean highlight = ColorRules.isHighlighted(context, data.market, data.code);
                    String name = AppUtils.replaceSensitiveWords(context, data.name);

                    nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                    nameView.setTextColor(highlight ? colorHelper.getSecondaryColor(context) : colorHelper.getPrimaryColor(context));
                    stockCode.setText(TextUtils.isEmpty(data.code) ? "--" : data.code);
                } else {
                    nameView.setText("--");
                    nameView.setTextColor(QuoteStyles.getFlatColor(context));
                    stockCode.setText("--");
                }
            }
        }

        /**
         * Fills each scrolling cell of a row. Column values come from data (stockMap) or quote
         * (quoteMap), depending on the column. Each column's text starts as "-" in the flat color
         * and is replaced only when its source value is present.
         */
        @Override
        public void bindScrollRow(View parent, model2.StockData item, int position) {
            Context context = parent.getContext();
            model2.StockData data = item == null ? null : stockMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            StockData quote = item == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(item.market, item.code));

            for (int i = 1; i < columnIds.length; i++) {
                int colId = columnIds[i];
                // Assumes each column id occurs once. With a duplicate id, the first matching cell
                // would be found for both.
                View itemView = parent.findViewWithTag(colId);
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) itemView.findViewById(IdRes.cell_value);
                // Tag cells keep this masked text while the permission check fails
                String tagText = "****";

                // For a cell without cell_value, valueView is null and this masking is skipped.
                // The tag-cell branches then do their own masking by clearing the tag and leaving
                // tagText as "****".
                if (valueView != null && !AppPackages.isAllInstalled(context, 38)) {
                    valueView.setText("****");
                    valueView.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                } else {
                    String text = "-";
                    int color = QuoteStyles.getFlatColor(context);

                    if (colId == 2) {
                        if (quote != null) {
                            // Price formatted with the quote's own precision, colored by
                            // changeRatio rather than by the price.
                            text = QuoteStyles.formatValue(quote.nowPrice, quote.precision);
                            color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else if (colId == 4) {
                        if (quote != null) {
                            // changeRatio is passed as both arguments.
                            text = QuoteFormatter.formatChangeRate(quote.changeRatio, quote.changeRatio);
                            color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else if (colId == 8001) {
                        if (data != null) {
                            String s = AppUtils.formatDateSlash(data.chooseDate);
                            if (!TextUtils.isEmpty(s)) {
                                color = colorHelper.getPrimaryTextColorValue(context);
                                text = s;
                            }
                        }
                    } else if (colId == 8003) {
                        if (data != null) {
                            // chooseStatus 2 shows the up label and 0 the down label. Any other
                            // value shows the flat label.
                            if (data.chooseStatus == 2) {
                                text = context.getString(StringRes.trend_up);
                                color = QuoteStyles.getUpColor(context);
                            } else if (data.chooseStatus == 0) {
                                text = context.getString(StringRes.trend_down);
                                color = QuoteStyles.getDownColor(context);
                            } else {
                                text = context.getString(StringRes.trend_flat);
                                color = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (colId == 12001) {
                        if (data != null) {
                            // rtminFlag 1, 2 or 3 picks one of three fixed labels. Any other value
                            // keeps "-".
                            if (data.rtminFlag == 1) {
                                text = "平步青云";
                                color = colorHelper.getPrimaryTextColorValue(context);
                            } else if (data.rtminFlag == 2) {
                                text = "潜艇出海";
                                color = colorHelper.getPrimaryTextColorValue(context);
                            } else if (data.rtminFlag == 3) {
                                text = "气吞山河";
                                color = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (colId == 12002) {
                        TextView tv = (TextView) itemView.findViewById(IdRes.cell_tag);
                        if (tv != null) {
                            if (!AppPackages.isAllInstalled(context, 38)) {
                                tv.setTag(null);
                            } else {
                                List<String> stockinfoList = new ArrayList<String>();
                                if (data != null) {
                                    if (data.cross250MA) {
                                        stockinfoList.add("上穿250年线");
                                    }
                                    if (data.willFirstZT) {
                                        stockinfoList.add("即将首板");
                                    }
                                    if (data.firstZT) {
                                        stockinfoList.add("首板");
                                    }
                                    if (data.profit > 0) {
                                        stockinfoList.add("盈利");
                                    }
                                    if (data.riskCount > 0) {
                                        stockinfoList.add("暴雷预警");
                                    }
                                }
                                if (!stockinfoList.isEmpty()) {
                                    tagText = AppUtils.joinNonEmpty("|", stockinfoList.toArray(new String[0]));
                                    tv.setTag(tagText);
                                } else {
                                    // The tag is cleared and tagText becomes "-", and the setText
                                    // call after this branch overwrites this "--" with that "-".
                                    tv.setText("--");
                                    tv.setTag(null);
                                    tagText = "-";
                                }
                            }
                            tv.setText(tagText);
                            text = tagText;
                        }
                    } else if (colId == 8004) {
                        if (data != null) {
                            // Formatted with the true option and colored by the sign of
                            // chooseMaxChg.
                            text = NumberFormatter.formatRatio(data.chooseMaxChg, true);
                            color = QuoteStyles.getColorByValue(context, data.chooseMaxChg);
                        }
                    } else if (colId == 22) {
                        if (quote != null) {
                            // stats is checked separately because the quote can exist without it.
                            if (quote.stats != null) {
                                text = NumberFormatter.formatRatio(quote.stats.middle, true);
                                color = QuoteStyles.getColorByValue(context, quote.stats.middle);
                            }
                        }
                    } else if (colId == 5) {
                        if (quote != null) {
                            text = NumberFormatter.formatRatio(quote.upSpeed);
                            color = QuoteStyles.getColorByValue(context, quote.upSpeed);
                        }
                    } else if (colId == 115) {
                        TextView tv = (TextView) itemView.findViewById(IdRes.cell_tag);
                        if (tv != null) {
                            if (!AppPackages.isAllInstalled(context, 38)) {
                                tv.setTag(null);
                            } else if (data != null && !TextUtils.isEmpty(data.ztReason)) {
                                tagText = data.ztReason;
                                tv.setTag(data);
                            } else {
                                tv.setText("--");
                                tv.setTag(null);
                                tagText = "-";
                            }
                            tv.setText(tagText);
                            text = tagText;
                        }
                    } else if (colId == 74) {
                        // Uses the extraTexts entry under 100 only when it is non-empty.
                        if (quote != null && quote.extraTexts != null) {
                            String s = quote.extraTexts.get(100);
                            if (!TextUtils.isEmpty(s)) {
                                text = s;
                                color = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (colId == 98) {
                        TextView tv = (TextView) itemView.findViewById(IdRes.cell_tag);
                        model2.StockData tagData = null;
                        if (tv != null) {
                            if (!AppPackages.isAllInstalled(context, 38)) {
                                tagData = null;
                            } else if (data != null && data.latestDriveList != null && !data.latestDriveList.isEmpty()) {
                                List<String> tagList = new ArrayList<String>();
                                for (model2.DriveItem.TsNode node : data.latestDriveList) {
                                    if (node != null && !TextUtils.isEmpty(node.name)) {
                                        tagList.add(node.name);
                                    } else {
                                        tagList.add("-");
                                    }
                                }
                                if (!tagList.isEmpty()) {
                                    tagData = data;
                                    tagText = AppUtils.joinNonEmpty(",", tagList.toArray(new String[0]));
                                } else {
                                    tagData = data;
                                    tagText = "-";
                                }
                            } else {
                                // Without drive nodes, the tag stays null and the cell shows "-".
                                tagText = "-";
                            }
                            tv.setTag(tagData);
                            tv.setText(tagText);
                            text = tagText;
                        }
                    } else if (colId == 48) {
                        TextView tv = (TextView) itemView.findViewById(IdRes.cell_tag);
                        model2.StockData tagData = null;
                        if (tv != null) {
                            if (!AppPackages.isAllInstalled(context, 38)) {
                                tagData = null;
                            } else {
                                List<String> tagList = new ArrayList<String>();
                                // Only named theme nodes make it into the text. The tag is still
                                // set whenever belongTSList is non-empty, so a cell showing "-" can
                                // still open the dialog.
                                if (data != null && data.belongTSList != null && !data.belongTSList.isEmpty()) {
                                    for (model2.DriveItem.TsNode node : data.belongTSList) {
                                        if (node != null && !TextUtils.isEmpty(node.name)) {
                                            tagList.add(node.name);
                                        }
                                    }
                                    tagData = data;
                                }
                                if (!tagList.isEmpty()) {
                                    tagText = AppUtils.joinNonEmpty("|", tagList.toArray(new String[0]));
                                } else {
                                    tagText = "-";
                                }
                            }
                            tv.setTag(tagData);
                            tv.setText(tagText);
                            text = tagText;
                        }
                    } else if (colId == 60) {
                        // A time of 0 or less keeps "-".
                        if (data != null && data.firstFBTime > 0) {
                            text = AppUtils.formatHhmmss(data.firstFBTime);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 61) {
                        if (data != null && data.lastFBTime > 0) {
                            text = AppUtils.formatHhmmss(data.lastFBTime);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 96) {
                        if (data != null) {
                            text = NumberFormatter.formatAmount(data.fde);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 59) {
                        if (data != null) {
                            // fdl is formatted as an amount followed by a unit suffix. fde above
                            // has no suffix.
                            text = NumberFormatter.formatAmount(data.fdl) + "手";
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 3001) {
                        if (quote != null && quote.stats != null) {
                            // The displayed value is bigBuy divided by 100, so 250 shows as the
                            // formatted 2.5. The color uses the undivided value, which has the
                            // same sign.
                            double divide = 100;
                            text = NumberFormatter.formatDecimal(quote.stats.bigBuy / divide);
                            color = QuoteStyles.getColorByValue(context, quote.stats.bigBuy);
                        }
                    } else if (colId == 47) {
                        TextView tv = (TextView) itemView.findViewById(IdRes.cell_tag);
                        if (tv != null) {
                            StockData tagData = null;
                            if (!AppPackages.isAllInstalled(context, 38)) {
                                tagData = null;
                            } else if (data != null && !TextUtils.isEmpty(data.hyBlockName)) {
                                tagData = new StockData(data.market, data.code);
                                tagText = data.hyBlockName;
                            } else {
                                tagData = null;
                                tagText = "-";
                            }
                            tv.setTag(tagData);
                            tv.setText(tagText);
                            text = tagText;
                        }
                    } else if (colId == 116) {
                        if (data != null) {
                            // score is shown with a fixed 2 decimals.
                            text = QuoteStyles.formatValue(data.score, 2);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 46) {
                        if (data != null) {
                            text = context.getString(StringRes.signal_none);
                            color = QuoteStyles.getFlatColor(context);
                            if (data.bsList != null && !data.bsList.isEmpty()) {
                                for (model2.DriveItem.Cell cell : data.bsList) {
                                    if (cell != null && cell.type == 1255) {
                                        if (cell.buy > 0) {
                                            text = context.getString(StringRes.signal_up_days, cell.days);
                                            color = QuoteStyles.getUpColor(context);
                                        } else if (cell.sell > 0) {
                                            text = context.getString(StringRes.signal_down_days, cell.days);
                                            color = QuoteStyles.getDownColor(context);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (colId == 12) {
                        if (quote != null) {
                            text = NumberFormatter.formatDecimal(quote.volumeRatio);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 36) {
                        if (quote != null && quote.stats != null) {
                            // Shown as upper divided by 100 and colored by the raw value.
                            double divide = 100;
                            text = NumberFormatter.formatDecimal(quote.stats.upper / divide);
                            color = QuoteStyles.getColorByValue(context, quote.stats.upper);
                        }
                    } else if (colId == 3004) {
                        if (quote != null && quote.stats != null) {
                            double divide = 100;
                            double value = quote.stats.avgCost / divide;
                            // Infinite or NaN results keep "-", so only finite costs get the cost
                            // color.
                            if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                                text = NumberFormatter.formatRatio(value, false);
                                color = ResourceUtils.getColor(context, ResourceIds.avg_cost_color);
                            }
                        }
                    } else if (colId == 3003) {
                        if (quote != null && quote.stats != null) {
                            text = NumberFormatter.formatAmount(quote.stats.profitRatio);
                            // The unit suffix is added only when the formatter returned text.
                            if (!TextUtils.isEmpty(text)) {
                                text = text.concat("手");
                            }
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 3011) {
                        if (quote != null && quote.stats != null) {
                            text = NumberFormatter.formatAmount(quote.stats.pbRatio);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 3008) {
                        if (quote != null && quote.stats != null) {
                            double divide = 100;
                            text = NumberFormatter.formatDecimal(quote.stats.peRatio / divide);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 13) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.volume);
                            if (!TextUtils.isEmpty(text)) {
                                text = text.concat("手");
                            }
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 14) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.amount);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 11) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.totalValue);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 10) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.circulationMarketValue);
                            color = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (colId == 55) {
                        if (data != null) {
                            // amplitude is passed as both arguments and also sets the color.
                            text = QuoteFormatter.formatChangeRate(data.amplitude, data.amplitude);
                            color = QuoteStyles.getColorByValue(context, data.amplitude);
                        }
                    } else if (colId == 54) {
                        if (data != null) {
                            text = QuoteFormatter.formatChangeRate(data.turnoverRate, data.turnoverRate);
                            color = QuoteStyles.getColorByValue(context, data.turnoverRate);
                        }
                    }

                    // Tag cells without cell_value skip this, so their text comes only from the
                    // tv.setText calls above.
                    if (valueView != null) {
                        valueView.setText(text);
                        valueView.setTextColor(color);
                    }
                }
            }
        }

        /**
         * Width weight per column. Column 1 gets 0.32, the listed text-heavy columns 0.30, 8003
         * gets 0.28, and every other id 0.24.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.32f;
            } else if (columnId == 8001
                    || columnId == 12001
                    || columnId == 12002
                    || columnId == 8004
                    || columnId == 115
                    || columnId == 98
                    || columnId == 48
                    || columnId == 60
                    || columnId == 61
                    || columnId == 47
                    || columnId == 46
                    || columnId == 36) {
                return 0.30f;
            } else if (columnId == 8003) {
                return 0.28f;
            } else {
                return 0.24f;
            }
        }

        /**
         * Pairs each sortable column id with a second number. Columns absent from this map, such
         * as 12002, get no entry.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 3);
            sortMap.put(4, 4);
            sortMap.put(8001, 12);
            sortMap.put(8003, 8);
            sortMap.put(12001, 173);
            sortMap.put(8004, 15);
            sortMap.put(22, 53);
            sortMap.put(5, 62);
            sortMap.put(115, 18);
            sortMap.put(74, 75);
            sortMap.put(98, 131);
            sortMap.put(48, 86);
            sortMap.put(60, 22);
            sortMap.put(61, 23);
            sortMap.put(96, 134);
            sortMap.put(59, 34);
            sortMap.put(3001, 87);
            sortMap.put(47, 63);
            sortMap.put(116, 14);
            sortMap.put(46, 9);
            sortMap.put(12, 71);
            sortMap.put(36, 55);
            sortMap.put(3004, 88);
            sortMap.put(3003, 89);
            sortMap.put(3011, 135);
            sortMap.put(3008, 90);
            sortMap.put(13, 57);
            sortMap.put(14, 58);
            sortMap.put(11, 74);
            sortMap.put(10, 73);
            sortMap.put(55, 28);
            sortMap.put(54, 29);
        }
    }

    /**
     * The tag is the model2.StockData stored by column 48, or null while the cell is masked. Concept
     * tags are only passed to the dialog when extData has related themes.
     */
    private View.OnClickListener detailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            model2.StockData data = (model2.StockData) view.getTag();
            if (data != null) {
                ThemeRankDialog dialog = new ThemeRankDialog();
                StockData stock = new StockData(data.market, data.code);
                stock.name = data.name;
                dialog.setStock(stock);
                if (data.extData != null && data.extData.relateTCList != null && data.extData.relateTCList.size() > 0) {
                    dialog.setConceptTags(data.extData.relateTCList);
                }
                dialog.showDialog(fragmentManager);
            }
        }
    };

    /**
     * The tag is the model2.StockData stored by column 98. Null nodes are left out of the dialog list,
     * so it can open with fewer entries than the text shows.
     */
    private View.OnClickListener relatedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            model2.StockData data = (model2.StockData) view.getTag();
            if (data != null && data.latestDriveList != null && !data.latestDriveList.isEmpty()) {
                List items = new ArrayList<>();
                for (model2.DriveItem.TsNode node : data.latestDriveList) {
                    if (node != null) {
                        StockData stock = new StockData(node.market, node.code);
                        stock.name = node.name;
                        items.add(stock);
                    }
                }
                StockListDialog dialog = new StockListDialog();
                dialog.setItems(items);
                dialog.showDialog(fragmentManager);
            }
        }
    };

    /**
     * The tag is the String that column 12002 joined from its labels. A null or empty tag, as in
     * masked or label-free rows, opens nothing. Like the other listener fields, this one is
     * assigned during field initialization, which finishes before the constructor body calls
     * setupAdapter.
     */
    private View.OnClickListener factorListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                MessageDialog dialog = new MessageDialog(view.getContext());
                dialog.setTitle("AI分时因子");
                dialog.setMessage(tag);
                // showOnce is given the FragmentManager from accept.
                dialog.showOnce(fragmentManager);
            }
        }
    };

    /**
     * The tag is the StockData with market and code that column 47 stores. A null tag, as when
     * masked or without hyBlockName, opens nothing.
     */
    private View.OnClickListener analysisListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StockData data = (StockData) view.getTag();
            if (data != null) {
                // A new HostFragment is created for each tap and shown with the stock and the
                // fixed "250" argument.
                new HostFragment().showWithParams(fragmentManager, data, "250");
            }
        }
    };

    /**
     * The tag is the model2.StockData stored by column 115. It is only set when ztReason is
     * non-empty.
     */
    private View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            model2.StockData data = (model2.StockData) view.getTag();
            if (data != null) {
                showInfoDialog(view.getContext(), data.name, data.ztReason, data.code, data.market);
            }
        }
    };

    /**
     * Title and message fall back to "--" when empty, and the title name passes through
     * sensitive-word replacement. The positive button opens the stock page for the captured market
     * and code.
     */
    private void showInfoDialog(final Context context, String name, String message, final String code, final int market) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(context.getString(StringRes.signal_dialog_title, TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name)));
        dialog.setMessage(TextUtils.isEmpty(message) ? "--" : message);
        dialog.setNegativeTextRes(StringRes.cancel);
        dialog.setPositiveText(StringRes.view_stock);
        // market and code are captured here, so the button opens the stock the dialog was built
        // for even if the row is rebound later.
        dialog.setPositiveListener(view -> MarketEyeBack250SBGCView.openStockDetail(context, market, code, view));
        dialog.showOnce(fragmentManager);
    }
}
