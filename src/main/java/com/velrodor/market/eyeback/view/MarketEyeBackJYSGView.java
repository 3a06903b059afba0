/*
 * Shows a short ranked stock list in a table with one fixed name column and horizontally scrolled
 * value columns, and keeps it refreshed while the page is on screen. loadStockList asks for the
 * ranking of group marketId in the adapter's current sort. On success it replaces stockList and
 * then starts two follow-up queries: loadQuoteExtras fills stockMap and dataCache with extended
 * per-stock fields, and loadExtraDetails fills keyMap with quote fields. Both follow-ups call
 * columnView.requestRefresh, and ColumnAdapter's bind methods then read stockMap and keyMap by
 * quote key. Work runs only while active is true, which needs onPageEnter and this view being
 * VISIBLE. Scrolling cancels requests. accept must supply the FragmentManager before any cell
 * dialog can open.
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
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.theme.NameProgressDialog;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapterV2;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import rules.ColorRules;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import market.ui.HostFragment;

import model2.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements four callback interfaces. Through DataConsumer it only takes the host activity's
 * FragmentManager, and the rest drive loading and row clicks.
 */
public class MarketEyeBackJYSGView extends FrameLayout implements DataConsumer<BaseActivity>, VisibilityListener, PageLifecycle, UPFixedColumnView2.OnItemClickListener<StockData> {
    /**
     * Carries the rank-list request under tag 0. cancelListRequests cancels that tag.
     */
    private MarketRequester listRequester;
    /**
     * Carries the extended-fields request under tag 0. It is cancelled before each new list is
     * applied, so extras fetched for an older list are not merged.
     */
    private MarketRequester extraRequester;
    private FragmentManager fragmentManager;
    /**
     * This same list instance is passed to columnView.setData. It is cleared and refilled in place
     * on each successful list response rather than replaced.
     */
    private List<StockData> stockList = new ArrayList<>();
    /**
     * Extended data keyed by UPMarketDataCache.quoteKey(market, code). Entries are written by
     * loadQuoteExtras, cut down by pruneStockMap, and read by both bind methods.
     */
    private SparseArray<StockData> stockMap = new SparseArray<>();
    /**
     * Quote-side data under the same key. It is cleared and rebuilt on each successful
     * loadExtraDetails response, and bindScrollRow is the only reader.
     */
    private SparseArray<app.market.data.StockData> keyMap = new SparseArray<>();
    private UPFixedColumnView2<StockData> columnView;
    private ColumnAdapter adapter;
    private UPEmptyView emptyView;
    private View loadingView;
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();
    /**
     * True between onPageEnter and onPageLeave. It is one of the two inputs to updateActiveState.
     */
    private boolean loaded = false;
    /**
     * Group id sent with both the rank-list query and the extended-fields query, so the extras
     * describe the same set of stocks.
     */
    private int marketId = 1315;
    /**
     * Passed to FieldRegistry both to pick the column list and to fetch header labels.
     */
    private int textSize = 48;
    /**
     * Receives reason, drive and theme data per quote key in loadQuoteExtras. Nothing in this
     * class reads it back.
     */
    private ItemFieldCache dataCache = new ItemFieldCache();
    /**
     * Gate checked first in every data callback. A response that arrives after the view went
     * inactive is dropped without touching the table.
     */
    private boolean active = false;
    /**
     * Last visibility reported for this view itself, seeded from getVisibility() during
     * construction. Ancestor visibility changes do not update it.
     */
    private int visibility = getVisibility();

    /**
     * Delegates with defStyleAttr 0, so inflation from XML follows the same setup path as the
     * three-argument constructor.
     */
    public MarketEyeBackJYSGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketEyeBackJYSGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout immediately, which lets the findViewById
        // calls below locate the list, empty and loading views.
        LayoutInflater.from(context).inflate(LayoutRes.market_eye_back_jysg_view, this);

        listRequester = new MarketRequester(context, 15000);
        extraRequester = new MarketRequester(context, 5000);

        columnView = findViewById(IdRes.jysg_list_view);
        emptyView = findViewById(IdRes.jysg_empty_view);
        loadingView = findViewById(IdRes.jysg_loading_view);

        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        // While the list is scrolling, both requesters' tag-0 requests are cancelled. When
        // scrolling stops, the list is reloaded, but only if the view is active, so scrolling a
        // hidden or left page starts no fetch.
        columnView.setScrollStateListener(new UPFixedColumnView2.OnScrollStateListener() {
            @Override
            public void onScrollingChanged(boolean isScrolling) {
                if (isScrolling) {
                    pauseUpdates();
                } else {
                    if (active)
                        refresh();
                }
            }
        });

        // Must run after columnView is found, because initAdapter hands the adapter to columnView
        // and rebuilds its views.
        initAdapter(getContext(), false);
    }

    /**
     * Builds a new adapter sized to the screen width, with default sort column 8001 and order 2,
     * installs it and rebuilds the table's views. When the user changes the sort, the table is
     * swapped for the loading view, outstanding list and extras requests are cancelled, and the
     * list is fetched again using the new sort values read in loadStockList.
     */
    private void initAdapter(Context context, boolean expanded) {
        adapter = new ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(8001);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapterV2.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                showLoading();
                cancelListRequests();
                cancelExtraRequests();
                loadStockList();
            }
        });

        columnView.setAdapter(adapter);
        columnView.rebuildViews(expanded);
    }

    /**
     * Sends one quote query listing 14 field ids plus the market and code of each non-null row. It
     * goes through MarketApi directly, not a requester, so pauseUpdates cannot cancel it; the
     * active check in the callback is what discards a late answer.
     */
    private void loadExtraDetails(Context context) {
        // With no rows there is nothing to ask for, and keyMap keeps whatever it held.
        if (stockList.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 87, 67, 123, 23, 9, 124, 125, 149, 126, 5, 4, 61, 60});
        for (StockData stock : stockList) {
            if (stock == null)
                continue;
            params.addField(stock.market, stock.code);
        }

        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!active)
                    return;

                if (data.isSuccess()) {
                    // The map is cleared only on a successful response, so a failed request leaves
                    // the previous quotes on screen.
                    keyMap.clear();
                    List<app.market.data.StockData> list = data.getStocks();
                    // A successful but empty answer leaves keyMap empty and triggers no redraw.
                    // Rows then keep their old cells until the next bind.
                    if (list != null && !list.isEmpty()) {
                        for (app.market.data.StockData item : list) {
                            if (item != null) {
                                keyMap.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                            }
                        }
                        columnView.requestRefresh();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds stockMap so it holds only cached entries whose key appears in validStocks. Stocks
     * that left the list are dropped, and newly ranked stocks get no entry until loadQuoteExtras
     * answers. A null or empty list yields an empty map.
     */
    private void pruneStockMap(List<StockData> validStocks) {
        SparseArray<StockData> newMap = new SparseArray<>();
        if (validStocks != null && !validStocks.isEmpty()) {
            for (StockData stock : validStocks) {
                if (stock == null) {
                    continue;
                }
                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                StockData cached = stockMap.get(key);
                if (cached != null) {
                    newMap.put(key, cached);
                }
            }
        }
        // The field is replaced, not mutated, so the old map is simply discarded.
        stockMap = newMap;
    }

    /**
     * Each of the four state methods below leaves exactly one of the table, empty view or loading
     * view showing.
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

    /**
     * Used only when a list request fails and the table has no rows. The retry click goes back to
     * the loading state and re-fetches the list; extras follow from that list's callback.
     */
    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getContext().getString(StringRes.network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelListRequests();
                loadStockList();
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
     * Extras are not requested here; they start from the list callback once rows exist.
     */
    private void refresh() {
        loadStockList();
    }

    /**
     * Requests the extended fields for the current rows under tag 0 on extraRequester. The query
     * uses the same group and single-id settings as the list query, plus 16 field ids.
     */
    private void loadQuoteExtras() {
        if (stockList.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(0);
        params.setGroup(marketId);
        for (StockData stock : stockList) {
            if (stock == null)
                continue;
            params.addField(stock.market, stock.code);
        }
        params.setFieldIds(new int[]{2, 12, 4, 14, 8, 185, 182, 131, 86, 18, 110, 63, 134, 34, 9, 75});
        extraRequester.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!active)
                    return;

                if (data.isSuccess()) {
                    // The rows are read with getStockDataList here, while the list callback uses
                    // getStockList.
                    List<StockData> list = data.getStockDataList();
                    if (list != null && !list.isEmpty()) {
                        Map<String, Map<Integer, Object>> dataMap = new HashMap<>();
                        for (StockData item : list) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                // A later response overwrites the earlier entry for the same key,
                                // so stockMap holds the newest extended data per stock.
                                stockMap.put(key, item);
                                dataCache.syncReason(key, item);
                                dataCache.syncDrives(key, item);
                                dataCache.syncThemes(key, item);

                                // Per-stock map with keys 18, 131 and 36 holding the reason,
                                // latest drive list and belongGN. It is stored under
                                // "market|code", for example market 1 and code "600000" give
                                // "1|600000".
                                Map<Integer, Object> itemMap = new HashMap<>();
                                itemMap.put(18, item.ztReason);
                                itemMap.put(131, item.latestDriveList);
                                itemMap.put(36, item.belongGN);
                                dataMap.put(item.market + "|" + item.code, itemMap);
                            }
                        }
                        columnView.requestRefresh();
                        // The raw Map cast lets the String-keyed nested map be passed to
                        // updateVolumeMap for tag 0, after the table has been asked to redraw.
                        extraRequester.updateVolumeMap(0, (Map) dataMap);
                    }
                }
            }
        });
    }

    /**
     * Requests ranks 0 to 5 of group marketId, using the adapter's current sort column value and
     * sort order as flags and mode. The callback decides between the empty state and the content
     * state, and starts the extras only when rows exist.
     */
    private void loadStockList() {
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(0);
        params.setGroup(marketId);
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(0);
        params.setEnd(5);

        listRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!active)
                    return;

                if (data.isSuccess()) {
                    // Cancels extras still in flight for the previous list before the rows are
                    // replaced, so they cannot overwrite data for the new ones.
                    cancelExtraRequests();
                    List<StockData> list = data.getStockList();
                    // Pruning uses the incoming list before stockList is cleared, so cached extras
                    // survive for stocks that stay ranked.
                    pruneStockMap(list);
                    stockList.clear();
                    if (list != null) {
                        stockList.addAll(list);
                    }
                    columnView.setData(stockList);

                    // The decision reads the table's item count after setData rather than the
                    // response list. With no rows the empty view shows and no extras are
                    // requested.
                    if (columnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        loadQuoteExtras();
                        loadExtraDetails(getContext());
                    }
                } else {
                    // On failure the existing rows stay visible if there are any. The
                    // network-error view with retry is used only when the table is empty.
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
     * Cancels tag 0 on both requesters. The MarketApi quote request from loadExtraDetails is not
     * covered and is filtered out by the active check instead.
     */
    private void pauseUpdates() {
        cancelListRequests();
        cancelExtraRequests();
    }

    private void cancelExtraRequests() {
        extraRequester.cancel(0);
    }

    private void cancelListRequests() {
        listRequester.cancel(0);
    }

    /**
     * Recomputes active as loaded and visible, and acts only on a change. False to true reloads
     * the list, and true to false cancels requests. For example, onPageEnter while the view is
     * GONE sets loaded but keeps active false. A later switch to VISIBLE flips it and starts
     * loading. Repeating a call with the same inputs does nothing.
     */
    private void updateActiveState() {
        boolean shouldActive = loaded && (visibility == View.VISIBLE);
        if (active != shouldActive) {
            active = shouldActive;
            if (active) {
                refresh();
            } else {
                pauseUpdates();
            }
        }
    }

    /**
     * Stores the FragmentManager that every cell dialog in ColumnAdapter is shown with, so this
     * must be called before such a click.
     */
    @Override
    public void accept(BaseActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void onPageLeave() {
        loaded = false;
        updateActiveState();
    }

    @Override
    public void onPageEnter() {
        loaded = true;
        updateActiveState();
    }

    /**
     * If AppPackages.isAllInstalled reports false for 41, a fixed custom page opens instead and
     * nothing else happens. Otherwise each non-null row becomes a market and code pair, and the
     * stock list screen opens at index within those pairs.
     */
    @Override
    public void onItemClick(View itemView, List<StockData> stockList, int index) {
        Context context = getContext();
        if (!AppPackages.isAllInstalled(context, 41)) {
            AppRouter.openCustomPage(context, 41,
                "https://cdn.vendor.example/front/2024/10/project-2024-1025-sheng/prod/index.html#/");
            return;
        }
        if (stockList == null || stockList.isEmpty())
            return;

        ArrayList<app.market.data.StockData> indicatorList = new ArrayList<>();
        for (StockData stock : stockList) {
            if (stock != null)
                indicatorList.add(new app.market.data.StockData(stock.market, stock.code));
        }

        if (!indicatorList.isEmpty()) {
            MarketIntents.startStockList(context, indicatorList, index);
        }
    }

    /**
     * Reloads on becoming shown without checking active. The list callback still drops the answer
     * if the view is not active at that moment.
     */
    @Override
    public void onShownChanged(boolean visible) {
        if (visible) {
            cancelListRequests();
            cancelExtraRequests();
            loadStockList();
        }
    }

    /**
     * Only the view's own visibility is tracked, because changedView can also be an ancestor. A
     * hidden parent therefore does not flip active through this path.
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
     * Table adapter. columns[0] is the fixed column, and columns[1] onward are the scrolled cells.
     * createRowFooter builds one cell per scrolled column, tagged with its field id. bindScrollRow
     * finds each cell by that tag and fills it. For the text columns it also stores row data in
     * the view tag, and the click listeners below read that tag back.
     */
    private class ColumnAdapter extends SortableColumnAdapterV2<StockData> {
        /**
         * Field ids chosen by FieldRegistry for textSize. Index 0 is skipped by every loop over
         * scrolled cells.
         */
        private int[] columns;
        /**
         * Click handler for column 98. It turns the tagged row's latestDriveList nodes into named
         * stock entries and shows them in a StockListDialog. A null tag or an empty list does
         * nothing.
         */
        private View.OnClickListener relatedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData stock = (StockData) v.getTag();
                if (stock != null) {
                    if (stock.latestDriveList != null && !stock.latestDriveList.isEmpty()) {
                        List<app.market.data.StockData> infos = new ArrayList<>();
                        for (StockData.TsNode node : stock.latestDriveList) {
                            if (node != null) {
                                app.market.data.StockData info = new app.market.data.StockData(node.market, node.code);
                                info.name = node.name;
                                infos.add(info);
                            }
                        }
                        StockListDialog dialog = new StockListDialog();
                        dialog.setItems(infos);
                        dialog.showDialog(fragmentManager);
                    }
                }
            }
        };
        /**
         * Click handler for column 48. It opens a ThemeRankDialog for the tagged stock, adding the
         * relateTCList concept tags only when extData holds a non-empty list.
         */
        private View.OnClickListener tagsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData stock = (StockData) v.getTag();
                if (stock != null) {
                    ThemeRankDialog dialog = new ThemeRankDialog();
                    app.market.data.StockData stockInfo = new app.market.data.StockData(stock.market, stock.code);
                    stockInfo.name = stock.name;
                    dialog.setStock(stockInfo);

                    if (stock.extData != null) {
                        List<model2.DriveItem.Option> options = stock.extData.relateTCList;
                        if (options != null && options.size() > 0) {
                            dialog.setConceptTags(stock.extData.relateTCList);
                        }
                    }

                    dialog.showDialog(fragmentManager);
                }
            }
        };
        /**
         * For column 47, bindRow sets a app.market.data.StockData as the tag, not a StockData. This cast relies
         * on that.
         */
        private View.OnClickListener summaryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.market.data.StockData stock = (app.market.data.StockData) v.getTag();
                if (stock != null) {
                    HostFragment fragment = new HostFragment();
                    fragment.showWithParams(fragmentManager, stock, "jlch");
                }
            }
        };
        /**
         * Click handler for column 115. It shows the tagged stock's reason text in a message
         * dialog that can open the stock's page.
         */
        private View.OnClickListener reasonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData stock = (StockData) v.getTag();
                if (stock != null) {
                    showActionDialog(v.getContext(), stock.name, stock.ztReason, stock.code, stock.market);
                }
            }
        };
        /**
         * Click handler for column 117. It opens a progress dialog titled with the stock name and
         * queried by market, narrowed to short, and code. showIfAbsent is used to avoid opening a
         * second copy.
         */
        private View.OnClickListener themeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData stock = (StockData) v.getTag();
                if (stock != null) {
                    NameProgressDialog dialog = new NameProgressDialog();
                    dialog.setTitle(v.getContext().getString(StringRes.theme_progress_title, stock.name));
                    dialog.setQuery((short) stock.market, stock.code, 0);
                    dialog.showIfAbsent(fragmentManager);
                }
            }
        };

        /**
         * Reads the outer textSize, which is already 48 here because outer field initializers run
         * before the outer constructor calls initAdapter.
         */
        ColumnAdapter(Context context) {
            columns = FieldRegistry.getAvailableFields(context, textSize);
        }

        /**
         * Builds a market and code reference and opens that stock's single-stock page.
         */
        private static void openStockPage(Context context, int market, String code, View anchor) {
            app.market.data.StockData stock = new app.market.data.StockData(market, code);
            MarketIntents.startSingleStock(context, stock);
        }

        /**
         * Title uses the name after sensitive-word replacement, or "--" when the name is empty,
         * and the message falls back to "--" as well. Market and code are captured in final locals
         * so the positive button's lambda can open that stock's page.
         */
        private void showActionDialog(Context context, String name, String message, String code, int market) {
            final Context ctx = context;
            final int targetMarket = market;
            final String targetCode = code;
            MessageDialog dialog = new MessageDialog(ctx);
            dialog.setTitle(ctx.getString(StringRes.reason_dialog_title, TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(ctx, name)));
            dialog.setMessage(TextUtils.isEmpty(message) ? "--" : message);
            dialog.setNegativeTextRes(StringRes.cancel);
            dialog.setPositiveText(StringRes.view_stock);
            dialog.setPositiveListener(v -> openStockPage(ctx, targetMarket, targetCode, v));
            dialog.showOnce(fragmentManager);
        }

        // column id -> sort field id
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // Maps sortable header columns to the sort field ids. The entry for 8001 pairs with
            // the default sort column set in initAdapter.
            sortMap.put(2, 3);
            sortMap.put(4, 4);
            sortMap.put(8001, 12);
            sortMap.put(52, 110);
            sortMap.put(8003, 8);
            sortMap.put(8007, 185);
            sortMap.put(117, 182);
            sortMap.put(22, 53);
            sortMap.put(48, 86);
            sortMap.put(12, 71);
            sortMap.put(10, 73);
            sortMap.put(5, 62);
            sortMap.put(115, 18);
            sortMap.put(74, 75);
            sortMap.put(98, 131);
            sortMap.put(96, 134);
            sortMap.put(59, 34);
            sortMap.put(3001, 87);
            sortMap.put(47, 63);
            sortMap.put(116, 14);
            sortMap.put(46, 9);
            sortMap.put(3004, 88);
            sortMap.put(3003, 89);
            sortMap.put(3011, 135);
            sortMap.put(3008, 90);
            sortMap.put(14, 58);
            sortMap.put(13, 57);
            sortMap.put(11, 74);
        }

        @Override
        public void bindFixedRow(View itemView, StockData data, int position) {
            // Fills the fixed name column from stockMap, not from the row object itself.
            Context context = itemView.getContext();
            UPAutoSizeTextView tvName = (UPAutoSizeTextView) itemView.findViewById(IdRes.stock_name);
            TextView tvCode = (TextView) itemView.findViewById(IdRes.stock_code);

            // When the package check for 41 fails, name and code are masked with asterisks
            // whatever data exists.
            if (!AppPackages.isAllInstalled(context, 41)) {
                tvName.setText("****");
                tvName.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                tvCode.setText("**");
            } else {
                // Until loadQuoteExtras has stored this stock, the lookup misses and the row shows
                // "--" in the flat color.
                StockData extra = (data == null) ? null : stockMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
                String placeholder = "--";
                if (extra != null) {
                    // Index codes get the secondary color for the name, and other codes get the
                    // primary color.
                    boolean isIndex = ColorRules.isIndex(context, extra.market, extra.code);
                    String displayName = AppUtils.replaceSensitiveWords(context, extra.name);
                    tvName.setText(TextUtils.isEmpty(displayName) ? placeholder : displayName);
                    tvName.setTextColor(isIndex ? colorHelper.getSecondaryColor(context) : colorHelper.getPrimaryColor(context));
                    tvCode.setText(TextUtils.isEmpty(extra.code) ? placeholder : extra.code);
                } else {
                    tvName.setText(placeholder);
                    tvName.setTextColor(QuoteStyles.getFlatColor(context));
                    tvCode.setText(placeholder);
                }
            }
        }

        @Override
        public void bindScrollRow(View itemView, StockData data, int position) {
            // Scrolled cells draw on two sources: extra from stockMap and quote from keyMap.
            // Either may be missing, so each column checks only the source it reads.
            Context context = itemView.getContext();
            StockData extra = (data == null) ? null : stockMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            app.market.data.StockData quote = (data == null) ? null : keyMap.get(UPMarketDataCache.quoteKey(data.market, data.code));

            // Starts at 1 because columns[0] is drawn by bindFixedRow.
            for (int i = 1; i < columns.length; i++) {
                int fieldId = columns[i];
                // Finds the cell through the field-id tag that createRowFooter set on it.
                View cellView = itemView.findViewWithTag(fieldId);
                UPAutoSizeTextView tvValue = (UPAutoSizeTextView) cellView.findViewById(IdRes.item_value);
                // The masking here applies only to cells with an item_value view. The text columns
                // do their own masking inside their branches.
                if (tvValue != null && !AppPackages.isAllInstalled(context, 41)) {
                    tvValue.setText("****");
                    tvValue.setTextColor(colorHelper.getPrimaryTextColorValue(context));
                    continue;
                }

                // Defaults used when a column's source is missing: a single dash in the flat
                // color.
                String valueText = "-";
                int textColor = QuoteStyles.getFlatColor(context);

                // The labeled block lets the column-46 branch leave the whole chain with break
                // once it has shown a signal. The write to tvValue after the block still runs.
                mainWhile:
                 {
                    if (fieldId == 4) {
                        if (quote != null) {
                            // changeRatio is passed as both arguments of formatChangeRate.
                            valueText = QuoteFormatter.formatChangeRate(quote.changeRatio, quote.changeRatio);
                            textColor = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else if (fieldId == 2) {
                        if (quote != null) {
                            valueText = QuoteStyles.formatValue(quote.change, quote.precision);
                            textColor = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else if (fieldId == 8001) {
                        if (extra != null) {
                            // If the formatted date is empty, the cell keeps the dash default.
                            String dateText = AppUtils.formatDateSlash(extra.chooseDate);
                            if (!TextUtils.isEmpty(dateText)) {
                                valueText = dateText;
                                textColor = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (fieldId == 52) {
                        if (extra != null) {
                            valueText = NumberFormatter.formatPercent(extra.riseAfterPick, true);
                            textColor = QuoteStyles.getColorByValue(context, extra.riseAfterPick);
                        }
                    } else if (fieldId == 8003) {
                        if (extra != null) {
                            // chooseStatus 2 shows the up label and 0 the down label. Any other
                            // value, including 1, shows the flat label.
                            if (extra.chooseStatus == 2) {
                                valueText = context.getString(StringRes.trend_up);
                                textColor = QuoteStyles.getUpColor(context);
                            } else if (extra.chooseStatus == 0) {
                                valueText = context.getString(StringRes.trend_down);
                                textColor = QuoteStyles.getDownColor(context);
                            } else {
                                valueText = context.getString(StringRes.trend_flat);
                                textColor = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (fieldId == 8007) {
                        if (extra != null && extra.extData != null) {
                            valueText = NumberFormatter.formatPercent(extra.extData.holdChg, true);
                            textColor = QuoteStyles.getColorByValue(context, extra.extData.holdChg);
                        }
                    } else if (fieldId == 117) {
                        // The text columns (117, 48, 115, 98, 47) write straight into item_text
                        // and store the click target as its tag. A null tag makes the matching
                        // click listener do nothing.
                        TextView valueView = cellView.findViewById(IdRes.item_text);
                        if (valueView != null) {
                            String summary = "--";
                            if (!AppPackages.isAllInstalled(context, 41)) {
                                summary = "****";
                                valueView.setTag(null);
                            } else if (extra != null && extra.extData != null && !TextUtils.isEmpty(extra.extData.niusan)) {
                                StringBuilder sb = new StringBuilder();
                                // entries separated by "@@", each "key##name"
                                String[] parts = extra.extData.niusan.split("@@");
                                // For example, "a##X@@b##Y@@c" gives "X|Y". Entries without a
                                // second part or with an empty name are skipped. If none remain,
                                // "--" is shown while the tag still holds the row.
                                for (int j = 0; j < parts.length; j++) {
                                    String[] pair = parts[j].split("##");
                                    if (pair.length >= 2 && !TextUtils.isEmpty(pair[1])) {
                                        if (sb.length() > 0) {
                                            sb.append("|");
                                        }
                                        sb.append(pair[1]);
                                    }
                                }
                                if (sb.length() > 0) {
                                    summary = sb.toString();
                                }
                                valueView.setTag(extra);
                            } else {
                                valueView.setTag(null);
                            }
                            valueView.setText(summary);
                        }
                    } else if (fieldId == 22) {
                        if (quote != null) {
                            app.market.data.StockData.StockStats stats = quote.stats;
                            if (stats != null) {
                                valueText = NumberFormatter.formatPercent(quote.stats.middle, true);
                                textColor = QuoteStyles.getColorByValue(context, quote.stats.middle);
                            }
                        }
                    } else if (fieldId == 48) {
                        TextView valueView = cellView.findViewById(IdRes.item_text);
                        if (valueView != null) {
                            // The asterisks survive only on the masked path. The other path
                            // replaces them with joined names or a dash.
                            String tagsText = "****";
                            StockData tagTarget = null;
                            if (!AppPackages.isAllInstalled(context, 41)) {
                                valueView.setTag(null);
                            } else {
                                List<String> tags = new ArrayList<>();
                                if (extra != null && extra.belongTSList != null && !extra.belongTSList.isEmpty()) {
                                    for (StockData.TsNode node : extra.belongTSList) {
                                        if (node != null && !TextUtils.isEmpty(node.name)) {
                                            tags.add(node.name);
                                        }
                                    }
                                    // The tag is set whenever belongTSList is not empty, even if every
                                    // name was blank.
                                    tagTarget = extra;
                                }
                                if (!tags.isEmpty()) {
                                    tagsText = AppUtils.joinNonEmpty("|", tags.toArray(new String[0]));
                                } else {
                                    tagsText = "-";
                                }
                                valueView.setTag(tagTarget);
                            }
                            valueView.setText(tagsText);
                            valueText = tagsText;
                        }
                    } else if (fieldId == 12) {
                        if (quote != null) {
                            valueText = NumberFormatter.formatPercent(quote.amplitude);
                            textColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (fieldId == 10) {
                        if (quote != null) {
                            valueText = NumberFormatter.formatBigNumber(quote.turnoverRate);
                            textColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (fieldId == 5) {
                        if (quote != null) {
                            valueText = NumberFormatter.formatPercent(quote.upSpeed);
                            textColor = QuoteStyles.getColorByValue(context, quote.upSpeed);
                        }
                    } else if (fieldId == 115) {
                        TextView valueView = cellView.findViewById(IdRes.item_text);
                        if (valueView != null) {
                            // Column 115 shows the reason text and tags the row only when the text
                            // is non-empty, so clicking "--" opens nothing.
                            if (!AppPackages.isAllInstalled(context, 41)) {
                                valueText = "****";
                                valueView.setTag(null);
                            } else if (extra != null && !TextUtils.isEmpty(extra.ztReason)) {
                                valueText = extra.ztReason;
                                valueView.setTag(extra);
                            } else {
                                valueText = "--";
                                valueView.setTag(null);
                            }
                            valueView.setText(valueText);
                        }
                    } else if (fieldId == 74) {
                        if (quote != null) {
                            SparseArray<String> fx = quote.extraTexts;
                            // Text is taken from slot 100 of quote.extraTexts. An empty slot
                            // leaves the dash.
                            if (fx != null && !TextUtils.isEmpty(fx.get(100))) {
                                valueText = fx.get(100);
                                textColor = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (fieldId == 98) {
                        TextView valueView = cellView.findViewById(IdRes.item_text);
                        if (valueView != null) {
                            String newsText = "****";
                            StockData newsTarget = null;
                            if (!AppPackages.isAllInstalled(context, 41)) {
                                valueView.setTag(null);
                            } else if (extra != null && extra.latestDriveList != null && !extra.latestDriveList.isEmpty()) {
                                List<String> titles = new ArrayList<>();
                                // A blank node contributes "-" rather than being skipped. For
                                // example, names "A", blank and "B" become "A,-,B", and the row
                                // stays tagged for the related dialog.
                                for (StockData.TsNode node : extra.latestDriveList) {
                                    if (node != null && !TextUtils.isEmpty(node.name)) {
                                        titles.add(node.name);
                                    } else {
                                        titles.add("-");
                                    }
                                }
                                if (!titles.isEmpty()) {
                                    newsText = AppUtils.joinNonEmpty(",", titles.toArray(new String[0]));
                                } else {
                                    newsText = "-";
                                }
                                newsTarget = extra;
                                valueView.setTag(newsTarget);
                            } else {
                                newsText = "-";
                                valueView.setTag(null);
                            }
                            valueView.setText(newsText);
                            valueText = newsText;
                        }
                    } else if (fieldId == 96) {
                        if (extra != null) {
                            valueText = NumberFormatter.formatBigNumber(extra.fde);
                            textColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (fieldId == 59) {
                        if (extra != null) {
                            // The 手 suffix is appended without an emptiness check, unlike columns
                            // 3003 and 13.
                            valueText = NumberFormatter.formatBigNumber(extra.fdl) + "手";
                            textColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (fieldId == 3001) {
                        if (quote != null) {
                            app.market.data.StockData.StockStats stats = quote.stats;
                            if (stats != null) {
                                // The value is divided by 100.0 before formatting, so 12345 is
                                // shown from 123.45. The color still follows the sign of the
                                // undivided value.
                                valueText = NumberFormatter.formatNumber(quote.stats.bigBuy / 100.0);
                                textColor = QuoteStyles.getColorByValue(context, quote.stats.bigBuy);
                            }
                        }
                    } else if (fieldId == 47) {
                        TextView valueView = cellView.findViewById(IdRes.item_text);
                        if (valueView != null) {
                            String announcementText = "****";
                            app.market.data.StockData tipTarget = null;
                            if (!AppPackages.isAllInstalled(context, 41)) {
                                valueView.setTag(null);
                            } else if (extra != null && !TextUtils.isEmpty(extra.hyBlockName)) {
                                announcementText = extra.hyBlockName;
                                // A app.market.data.StockData, because summaryClickListener casts the tag to
                                // app.market.data.StockData.
                                tipTarget = new app.market.data.StockData(extra.market, extra.code);
                            } else {
                                announcementText = "-";
                            }
                            valueView.setTag(tipTarget);
                            valueView.setText(announcementText);
                            valueText = announcementText;
                        }
                    } else if (fieldId == 116) {
                        if (extra != null) {
                            // choosePrice is always formatted with two decimals, unlike column 2,
                            // which uses the quote's own precision.
                            valueText = QuoteStyles.formatValue(extra.choosePrice, 2);
                            textColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (fieldId == 46) {
                        if (extra != null) {
                            valueText = context.getString(StringRes.signal_none);
                            textColor = QuoteStyles.getFlatColor(context);
                            if (extra.bsList != null && !extra.bsList.isEmpty()) {
                                // only the first signal of type 1255 is shown
                                for (model2.DriveItem.Cell cell : extra.bsList) {
                                    // Cells that are null or of a type other than 1255 are
                                    // skipped. The first type-1255 cell decides the text: buy
                                    // above 0 shows up with its days, sell above 0 shows down, and
                                    // otherwise the "none" label set above remains.
                                    if (cell == null || cell.type != 1255) {
                                        continue;
                                    }
                                    if (cell.buy > 0) {
                                        valueText = context.getString(StringRes.signal_up, cell.days);
                                        textColor = QuoteStyles.getUpColor(context);
                                    } else if (cell.sell > 0) {
                                        valueText = context.getString(StringRes.signal_down, cell.days);
                                        textColor = QuoteStyles.getDownColor(context);
                                    }
                                    break mainWhile;
                                }
                            }
                        }
                    } else if (fieldId == 3004) {
                        if (quote != null) {
                            app.market.data.StockData.StockStats stats = quote.stats;
                            if (stats != null) {
                                // Divides by 100.0 and keeps the dash if the result is infinite or
                                // NaN, so a bad stat never reaches the formatter.
                                double discrete = quote.stats.avgCost / 100.0;
                                if (!Double.isInfinite(discrete) && !Double.isNaN(discrete)) {
                                    valueText = NumberFormatter.formatPercent(discrete, false);
                                    textColor = ResourceUtils.getColor(context, ResourceIds.value_text_color);
                                }
                            }
                        }
                    } else if (fieldId == 3003) {
                        if (quote != null) {
                            app.market.data.StockData.StockStats stats = quote.stats;
                            if (stats != null) {
                                valueText = NumberFormatter.formatBigNumber(quote.stats.profitRatio);
                                if (!TextUtils.isEmpty(valueText)) {
                                    valueText = valueText + "手";
                                }
                                textColor = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (fieldId == 3011) {
                        if (quote != null) {
                            app.market.data.StockData.StockStats stats = quote.stats;
                            if (stats != null) {
                                valueText = NumberFormatter.formatBigNumber(quote.stats.pbRatio);
                                textColor = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (fieldId == 3008) {
                        if (quote != null) {
                            app.market.data.StockData.StockStats stats = quote.stats;
                            if (stats != null) {
                                // peRatio is scaled down by 100.0 before formatting, in the same
                                // way as column 3001.
                                valueText = NumberFormatter.formatNumber(quote.stats.peRatio / 100.0);
                                textColor = colorHelper.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (fieldId == 14) {
                        if (quote != null) {
                            valueText = NumberFormatter.formatBigNumber(quote.tradeValue);
                            textColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (fieldId == 13) {
                        if (quote != null) {
                            valueText = NumberFormatter.formatBigNumber(quote.tradeVolume);
                            if (!TextUtils.isEmpty(valueText)) {
                                valueText = valueText + "手";
                            }
                            textColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    } else if (fieldId == 11) {
                        if (quote != null) {
                            valueText = NumberFormatter.formatBigNumber(quote.marketValue);
                            textColor = colorHelper.getPrimaryTextColorValue(context);
                        }
                    }
                }

                // Cells without an item_value view are skipped here. Text columns have already
                // written their own view.
                if (tvValue != null) {
                    tvValue.setText(valueText);
                    tvValue.setTextColor(textColor);
                }
            }
        }

        /**
         * Header cell for the fixed column, labelled and sized from columns[0].
         */
        @Override
        public View createFixedView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View columnView = inflater.inflate(LayoutRes.fixed_header_title, parent, false);
            columnView.setLayoutParams(createLayoutParams(columns[0]));
            TextView textView = (TextView) columnView;
            textView.setText(FieldRegistry.getFieldLabel(context, textSize, columns[0]));
            return columnView;
        }

        /**
         * Fixed-column row view, sized with the weight of columns[0] like its header.
         */
        @Override
        public View createScrollView(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(LayoutRes.fixed_item_view, parent, false);
            v.setLayoutParams(createLayoutParams(columns[0]));
            return v;
        }

        /**
         * Builds the right-aligned header row for the scrolled columns, one label per field id,
         * sized by that column's weight. bindHeader runs per label, and updateHeaderIcons runs
         * once after all labels are added.
         */
        @Override
        public View createHeaderView(Context context) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columns.length; i++) {
                int fieldId = columns[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.header_item_text, null);
                textView.setText(FieldRegistry.getFieldLabel(context, textSize, fieldId));
                container.addView(textView, createLayoutParams(fieldId));
                bindHeader(textView, fieldId);
            }

            updateHeaderIcons();
            return container;
        }

        /**
         * Builds the scrolled part of one row. The five text columns use row_text_item with a
         * click listener on item_text, and the other columns use row_value_item.
         */
        @Override
        public View createRowFooter(Context context) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columns.length; i++) {
                int fieldId = columns[i];
                View cell;
                // these columns show clickable text
                if (fieldId == 98 || fieldId == 48 || fieldId == 115
                        || fieldId == 47 || fieldId == 117) {
                    cell = inflater.inflate(LayoutRes.row_text_item, container, false);
                    View textView = cell.findViewById(IdRes.item_text);
                    if (fieldId == 98) {
                        textView.setOnClickListener(relatedClickListener);
                    } else if (fieldId == 48) {
                        textView.setOnClickListener(tagsClickListener);
                    } else if (fieldId == 47) {
                        textView.setOnClickListener(summaryClickListener);
                    } else if (fieldId == 117) {
                        textView.setOnClickListener(themeClickListener);
                    } else {
                        textView.setOnClickListener(reasonClickListener);
                    }
                } else {
                    cell = inflater.inflate(LayoutRes.row_value_item, container, false);
                }
                // The field id on the cell root is what bindScrollRow's findViewWithTag looks up,
                // so the tags must stay unique within a row.
                cell.setTag(fieldId);
                container.addView(cell, createLayoutParams(fieldId));
            }
            return container;
        }

        /**
         * Width weights: column 1 gets 0.32, the long text and date columns 0.3, column 8003 gets
         * 0.28, and every other column 0.24.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.32f;
            } else if (columnId == 8001 || columnId == 8007
                    || columnId == 115 || columnId == 98 || columnId == 48
                    || columnId == 47 || columnId == 117
                    || columnId == 46 || columnId == 74) {
                return 0.3f;
            } else if (columnId == 8003) {
                return 0.28f;
            }
            return 0.24f;
        }
    }
}
