/*
 * Shows a short ranked stock list as a table with one fixed name column and a row of scrolling
 * data columns, and fills the rows in three stages. loadList fetches the ranked rows through
 * listRequester, using the adapter's current sort column and order. On success it swaps in the new
 * rows, keeps extras for rows that stay, and starts two follow-up requests: loadExtras fills
 * itemsByKey, and loadQuoteDetails fills detailsByKey. The adapter's bind methods read both maps
 * by quote key, so cells fill in as each reply lands and requestRefresh redraws them. Requests run
 * only while the view is active, meaning the page is resumed and this view is visible; leaving,
 * hiding or scrolling cancels them, and coming back or stopping a scroll reloads. accept must run
 * before any tap that opens a dialog, because those dialogs use the activity's fragment manager.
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

import app.cache.ItemFieldCache;

import app.callback.DataConsumer;
import callback.PageLifecycle;
import app.callback.VisibilityListener;

import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.data.MarketDataSet;

import app.market.theme.NameProgressDialog;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;

import app.market.ui2.SortableColumnAdapterV2;

import res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.compat.ResourceUtils;

import rules.ColorRules;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

/**
 * Acts as a page component: the host hands it the activity through accept, page enter and leave
 * through PageLifecycle, and row taps arrive through the table's item click callback.
 */
public class MarketEyeBackHCQWView extends FrameLayout implements DataConsumer<BaseActivity>, VisibilityListener, PageLifecycle, UPFixedColumnView2.OnItemClickListener<model2.StockData> {
    /**
     * Table with a fixed first column and horizontally scrolling columns. Its row list is the same
     * items list held below.
     */
    private UPFixedColumnView2<model2.StockData> listView;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * Replaced whenever setupAdapter runs. loadList reads its sort column and order each time it
     * builds a query.
     */
    private ColumnAdapter adapter;

    /**
     * Carries the rank request. Both requesters are cancelled with request id 0, the same id each
     * request is started with.
     */
    private MarketRequester listRequester;
    /**
     * Carries the extended-field request from loadExtras. The quote request in loadQuoteDetails
     * goes through MarketApi instead, so cancelling this requester does not stop that one, but its
     * reply is still dropped once the view is inactive.
     */
    private MarketRequester detailRequester;

    /**
     * Current rows in rank order. loadList clears and refills it in place, so the list handed to
     * listView.setData stays the same object.
     */
    private List<model2.StockData> items = new ArrayList<>();
    /**
     * Extra detail per row, keyed by UPMarketDataCache.quoteKey(market, code). The fixed and
     * scrolling cells read from here rather than from the row item, so a row shows "--" until
     * loadExtras fills its key or updateItemMap carries it over.
     */
    private SparseArray<model2.StockData> itemsByKey = new SparseArray<>();
    /**
     * Quote fields per row, keyed the same way as itemsByKey. Each successful quote reply clears
     * it and refills it in full, so it never mixes values from two replies.
     */
    private SparseArray<StockData> detailsByKey = new SparseArray<>();

    /**
     * Supplies the primary, secondary and text colours used for names and plain values.
     */
    private StockColorDrawableCache colorProvider = new StockColorDrawableCache();

    /**
     * Null until accept runs. Every dialog opened from the adapter's click listeners is shown on
     * it.
     */
    private FragmentManager fragmentManager;
    /**
     * Set by onPageEnter and cleared by onPageLeave. It is one of the two inputs to updateActive.
     */
    private boolean resumed = false;
    /**
     * Sent as the group on both the rank query and the extras query, so both requests address the
     * same set.
     */
    private int marketId = 1317;
    /**
     * Selects which column ids FieldRegistry returns and which labels it gives them.
     */
    private int columnScheme = 49;
    /**
     * Receives the reason, drive and theme values of each row as loadExtras replies arrive, keyed
     * by quote key.
     */
    private ItemFieldCache dataCache = new ItemFieldCache();
    /**
     * Derived state, true only while resumed and visible. Every data callback returns at once when
     * it is false, so a late reply never touches the table of an inactive view.
     */
    private boolean active = false;
    /**
     * Seeded from the view's own visibility when the fields are set up, then updated only by
     * onVisibilityChanged for this view.
     */
    private int visibility = getVisibility();

    /**
     * Delegates with a zero default style so both inflation paths share one setup.
     */
    public MarketEyeBackHCQWView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketEyeBackHCQWView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates the layout into this FrameLayout, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(LayoutRes.market_eyeback_hcqw_view, this);
        listRequester = new MarketRequester(context, 15000);
        detailRequester = new MarketRequester(context, 5000);

        listView = findViewById(IdRes.market_eyeback_list);
        emptyView = findViewById(IdRes.market_eyeback_empty);
        loadingView = findViewById(IdRes.market_eyeback_loading);

        // Turns on the table's mask and routes row taps to onItemClick.
        listView.setMaskEnable(true);
        listView.setItemClickListener(this);
        // A scroll cancels both pending requests. When scrolling stops, the list reloads only if
        // the view is still active; an inactive view waits for updateActive to reload it.
        listView.setScrollStateListener(new UPFixedColumnView2.OnScrollStateListener() {
            @Override
            public void onScrollingChanged(boolean scrolling) {
                if (scrolling) {
                    stopRequests();
                } else if (active) {
                    reload();
                }
            }
        });

        // Must run after listView is found, because setupAdapter attaches the adapter to it.
        setupAdapter(getContext(), false);
    }

    /**
     * Builds a fresh adapter sized to the screen width, with sort column 8001 and order 2 as
     * defaults. A sort change shows the loading view, cancels both requesters and calls loadList,
     * which reads the new sort from the adapter. rebuild is passed on to listView.rebuildViews;
     * the constructor passes false.
     */
    private void setupAdapter(Context context, boolean rebuild) {
        adapter = new ColumnAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(8001);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapterV2.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                showLoading();
                cancelListRequest();
                cancelDetailRequest();
                loadList();
            }
        });
        listView.setAdapter(adapter);
        listView.rebuildViews(rebuild);
    }

    /**
     * Only the fragment manager is kept. It must be set before any column link or stock dialog
     * opens.
     */
    @Override
    public void accept(BaseActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Clearing resumed through updateActive cancels pending requests if the view was active.
     */
    @Override
    public void onPageLeave() {
        resumed = false;
        updateActive();
    }

    /**
     * Setting resumed through updateActive reloads the list if the view is also visible.
     */
    @Override
    public void onPageEnter() {
        resumed = true;
        updateActive();
    }

    /**
     * When the package check for 42 fails, a fixed custom page opens in place of the stock list.
     * Otherwise the whole tapped list is copied to market and code pairs, null rows are skipped,
     * and the stock list opens at the tapped index; an empty result opens nothing.
     */
    @Override
    public void onItemClick(View view, List<model2.StockData> items, int index) {
        Context context = getContext();
        if (!AppPackages.isAllInstalled(context, 42)) {
            AppRouter.openCustomPage(context, 42, "https://cdn.vendor.example/front/2024/10/project-2024-1025/prod/index.html#/");
        } else {
            if (items != null && !items.isEmpty()) {
                ArrayList<StockData> stocks = new ArrayList<>();
                for (model2.StockData item : items) {
                    if (item != null) {
                        stocks.add(new StockData(item.market, item.code));
                    }
                }
                if (!stocks.isEmpty()) {
                    MarketIntents.startStockList(context, stocks, index);
                }
            }
        }
    }

    /**
     * Restarts the rank load only when rebuild is true. The active check inside the reply still
     * decides whether the result is applied.
     */
    @Override
    public void onShownChanged(boolean rebuild) {
        if (rebuild) {
            cancelListRequest();
            cancelDetailRequest();
            loadList();
        }
    }

    /**
     * Only changes to this view's own visibility are tracked. A call that names an ancestor as
     * changedView leaves the stored visibility and the active state as they were.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (this == changedView) {
            this.visibility = visibility;
            updateActive();
        }
    }

    /**
     * Asks MarketApi for 14 quote fields for every non-null row in one request. It returns at once
     * when there are no rows.
     */
    private void loadQuoteDetails(Context context) {
        if (items.isEmpty()) {
            return;
        }

        QueryParams queryParams = new QueryParams();
        queryParams.setFieldIds(new int[]{7, 87, 67, 123, 23, 9, 124, 125, 149, 126, 5, 4, 61, 60});
        for (model2.StockData item : items) {
            if (item != null) {
                queryParams.addField(item.market, item.code);
            }
        }
        MarketApi.requestStockHq(context, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A reply that arrives after the view went inactive is ignored, so detailsByKey
                // keeps its old contents.
                if (!active) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    // The map is cleared only on a successful reply, so a failed reply leaves the
                    // previous quotes on screen.
                    detailsByKey.clear();
                    List<StockData> stocks = dataSet.getStockList();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (StockData stock : stocks) {
                            if (stock != null) {
                                detailsByKey.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                            }
                        }
                        // Redraws only when the reply held at least one stock. The bind methods
                        // then read the new quotes by key.
                        listView.requestRefresh();
                    }
                }
            }
        });
    }

    /**
     * Carries over the extras of every row that is still in the new list and drops the rest. For
     * example, with old keys A and B and new rows A and C, the new map holds only A's old entry,
     * so C shows "--" until loadExtras replies. It must run before items is replaced, because it
     * reads the current itemsByKey.
     */
    private void updateItemMap(List<model2.StockData> newItems) {
        SparseArray<model2.StockData> newItemsByKey = new SparseArray<>();
        if (newItems != null && !newItems.isEmpty()) {
            for (model2.StockData item : newItems) {
                if (item != null) {
                    int key = UPMarketDataCache.quoteKey(item.market, item.code);
                    model2.StockData oldItem = itemsByKey.get(key);
                    if (oldItem != null) {
                        newItemsByKey.put(key, oldItem);
                    }
                }
            }
        }
        itemsByKey = newItemsByKey;
    }

    /**
     * Each show method leaves exactly one of list, empty view and loading view visible.
     */
    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry button shows the loading view, cancels only the list request and reloads from
     * loadList, which starts the follow-up requests again.
     */
    private void showNetworkError() {
        listView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork,
                getContext().getString(StringRes.market_network_error), null,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading();
                        cancelListRequest();
                        loadList();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Every reload goes through loadList, so extras and quotes are always fetched again after the
     * rank list.
     */
    private void reload() {
        loadList();
    }

    /**
     * Requests 16 extended fields for exactly the current rows, using the same single id, limit
     * and group as the rank query. It returns at once when there are no rows.
     */
    private void loadExtras() {
        if (items.isEmpty()) {
            return;
        }

        QueryParams queryParams = new QueryParams();
        queryParams.setSingleId(2);
        queryParams.setLimit(0);
        queryParams.setGroup(marketId);
        for (model2.StockData item : items) {
            queryParams.addField(item.market, item.code);
        }
        queryParams.setFieldIds(new int[]{2, 12, 4, 14, 8, 185, 182, 131, 86, 18, 110, 63, 134, 34, 9, 75});
        // Uses request id 0 on detailRequester, so cancelDetailRequest or a new rank reply stops
        // it.
        detailRequester.requestStockExt(0, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!active) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    // Each returned item replaces any carried-over entry under its key. Rows
                    // missing from the reply keep the value updateItemMap carried over, or none.
                    List<model2.StockData> newItems = dataSet.getStockDataList();
                    if (newItems != null && !newItems.isEmpty()) {
                        Map requestData = new HashMap<>();
                        for (model2.StockData item : newItems) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                itemsByKey.put(key, item);

                                // Syncs the cache before the table refresh, so the cache and
                                // itemsByKey hold the same reply.
                                dataCache.syncReason(key, item);
                                dataCache.syncDrives(key, item);
                                dataCache.syncThemes(key, item);
                                Map<Integer, Object> valMap = new HashMap<>();
                                valMap.put(18, item.ztReason);
                                valMap.put(131, item.latestDriveList);
                                valMap.put(36, item.belongGN);
                                // Entries are keyed "market|code", for example market 1 and code
                                // "600000" give "1|600000". Each holds the three values under ids
                                // 18, 131 and 36.
                                requestData.put(item.market + "|" + item.code, valMap);
                            }
                        }
                        // Redraws once after all items are stored, not once per item.
                        listView.requestRefresh();

                        // Hands the collected per-row values to the requester under id 0, the same
                        // id the extras request used.
                        detailRequester.updateVolumeMap(0, requestData);
                    }
                }
            }
        });
    }

    /**
     * Builds the rank query from the adapter's current sort column value and order, with a rank
     * window from 0 to 5, and sends it with id 0 on listRequester.
     */
    private void loadList() {
        QueryParams queryParams = new QueryParams();
        queryParams.setSingleId(2);
        queryParams.setLimit(0);
        queryParams.setGroup(marketId);
        queryParams.setFlags(adapter.getColumnSortValue());
        queryParams.setMode(adapter.getSortOrder());
        queryParams.setStart(0);
        queryParams.setEnd(5);
        listRequester.requestStockExtRank(0, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!active) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    // Cancels any extras request for the previous rows before the rows change, so
                    // a late reply cannot write entries for rows that were replaced.
                    cancelDetailRequest();
                    List<model2.StockData> newItems = dataSet.getStockList();
                    // Must come before items is cleared, since it reads the keys of the previous
                    // map against the new rows.
                    updateItemMap(newItems);

                    items.clear();
                    if (newItems != null) {
                        items.addAll(newItems);
                    }
                    // The item count after setData decides the view. No rows shows the empty view;
                    // otherwise the list shows and both follow-up requests start for the new rows.
                    listView.setData(items);
                    if (listView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                        loadExtras();
                        loadQuoteDetails(getContext());
                    }
                } else {
                    // A failed load replaces the list with the error view only when nothing is
                    // shown yet. Otherwise the old rows are shown again.
                    if (listView.getItemCount() == 0) {
                        showNetworkError();
                    } else {
                        showList();
                    }
                }
            }
        });
    }

    /**
     * Cancels the two requesters. An in-flight quote request is not cancelled, but the active
     * check drops its reply.
     */
    private void stopRequests() {
        cancelListRequest();
        cancelDetailRequest();
    }

    private void cancelDetailRequest() {
        detailRequester.cancel(0);
    }

    private void cancelListRequest() {
        listRequester.cancel(0);
    }

    /**
     * Acts only on a change. For example, resumed true with visibility GONE stays inactive and
     * sends nothing; when visibility becomes VISIBLE, active turns true and the list reloads once.
     * Repeated calls with the same inputs do nothing.
     */
    private void updateActive() {
        boolean newActive = resumed && visibility == View.VISIBLE;
        if (active != newActive) {
            active = newActive;
            if (newActive) {
                reload();
            } else {
                stopRequests();
            }
        }
    }

    /**
     * Column 0 from FieldRegistry is the fixed name column, and columns 1 to the end scroll. Each
     * scrolling cell is tagged with its column id so bindScrollRow can find it. Link columns get
     * click listeners that read a row object the bind step stored as the link view's tag.
     */
    private class ColumnAdapter extends SortableColumnAdapterV2<model2.StockData> {
        private int[] columnIds;
        /**
         * Used for column 98. The tag is the row's extras item, or null when it has no drive list.
         * The non-null nodes become a named stock list shown in a dialog; an empty list opens
         * nothing.
         */
        private View.OnClickListener relatedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model2.StockData item = (model2.StockData) v.getTag();
                if (item != null) {
                    List<model2.DriveItem.TsNode> stockList = item.latestDriveList;
                    if (stockList != null && !stockList.isEmpty()) {
                        List<StockData> stocks = new ArrayList<>();
                        for (model2.DriveItem.TsNode node : item.latestDriveList) {
                            if (node != null) {
                                StockData stock = new StockData(node.market, node.code);
                                stock.name = node.name;
                                stocks.add(stock);
                            }
                        }
                        StockListDialog dialog = new StockListDialog();
                        dialog.setItems(stocks);
                        dialog.showDialog(fragmentManager);
                    }
                }
            }
        };
        /**
         * Used for column 48. Opens a rank dialog for the tagged row's stock, and adds concept
         * tags only when the row's extData carries a non-empty relateTCList.
         */
        private View.OnClickListener subItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model2.StockData item = (model2.StockData) v.getTag();
                if (item != null) {
                    ThemeRankDialog dialog = new ThemeRankDialog();
                    StockData stock = new StockData(item.market, item.code);
                    stock.name = item.name;
                    dialog.setStock(stock);
                    if (item.extData != null) {
                        List<model2.DriveItem.Option> options = item.extData.relateTCList;
                        if (options != null && options.size() > 0) {
                            dialog.setConceptTags(item.extData.relateTCList);
                        }
                    }
                    dialog.showDialog(fragmentManager);
                }
            }
        };
        /**
         * Used for column 47. Unlike the other listeners, its tag is a StockData built during the
         * bind from market and code, and it opens a host fragment with the "jlch" parameter.
         */
        private View.OnClickListener jlchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData stockData = (StockData) v.getTag();
                if (stockData != null) {
                    new HostFragment().showWithParams(fragmentManager, stockData, "jlch");
                }
            }
        };

        /**
         * Used for column 115. The tag is set only when the row has a non-empty ztReason, so a tap
         * on "--" or "****" does nothing.
         */
        private View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model2.StockData item = (model2.StockData) v.getTag();
                if (item != null) {
                    showStockDialog(v.getContext(), item.name, item.ztReason, item.code, item.market);
                }
            }
        };

        /**
         * Used for column 117. The progress dialog queries by market, cast to short, and code, and
         * showIfAbsent keeps a second tap from stacking another copy.
         */
        private View.OnClickListener alertClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model2.StockData item = (model2.StockData) v.getTag();
                if (item != null) {
                    NameProgressDialog dialog = new NameProgressDialog();
                    dialog.setTitle(v.getContext().getString(StringRes.market_progress_title, item.name));
                    dialog.setQuery((short) item.market, item.code, 0);
                    dialog.showIfAbsent(fragmentManager);
                }
            }
        };


        /**
         * columnIds must hold at least one id, because the fixed views read columnIds[0].
         */
        ColumnAdapter(Context context) {
            columnIds = FieldRegistry.getAvailableFields(context, columnScheme);
        }

        /**
         * An empty name or message shows "--". The name passes through replaceSensitiveWords
         * before it goes into the title, and the positive button opens the single stock page for
         * the given market and code.
         */
        private void showStockDialog(Context context, String name, String message, String code, int setCode) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(context.getString(StringRes.market_event_dialog_title,
                    TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name)));
            dialog.setMessage(TextUtils.isEmpty(message) ? "--" : message);
            dialog.setNegativeTextRes(StringRes.cancel);
            dialog.setPositiveText(StringRes.view_detail);
            dialog.setPositiveListener(v -> MarketIntents.startSingleStock(context, new StockData(setCode, code)));
            dialog.showOnce(fragmentManager);
        }

        /**
         * Pairs each sortable column id with a second id held by the sortable base adapter.
         * loadList sends the adapter's getColumnSortValue as the query flags, so a column missing
         * here has no pairing in the base adapter.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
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

        /**
         * Header cell above the fixed column, labelled and sized for columnIds[0].
         */
        @Override
        public View createFixedView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.market_fixed_header_view, parent, false);
            view.setLayoutParams(createLayoutParams(columnIds[0]));
            ((TextView) view).setText(FieldRegistry.getFieldLabel(context, columnScheme, columnIds[0]));
            return view;
        }

        /**
         * Fixed cell of each row, sized the same as its header so the two line up.
         */
        @Override
        public View createScrollView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.market_fixed_item_view, parent, false);
            view.setLayoutParams(createLayoutParams(columnIds[0]));
            return view;
        }

        /**
         * Builds the header for the scrolling columns only, starting at index 1. bindHeader
         * connects each label to sorting, and updateHeaderIcons runs once after all labels are
         * added so the current sort shows.
         */
        @Override
        public View createHeaderView(Context context) {
            LinearLayout headerView = new LinearLayout(context);
            headerView.setOrientation(LinearLayout.HORIZONTAL);
            headerView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                int id = columnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.market_header_item_view, null);
                textView.setText(FieldRegistry.getFieldLabel(context, columnScheme, id));
                headerView.addView(textView, createLayoutParams(id));
                bindHeader(textView, id);
            }
            updateHeaderIcons();
            return headerView;
        }

        /**
         * Builds one cell per scrolling column. Ids 98, 48, 115, 47 and 117 get a link layout with
         * a click listener; the rest get a plain text layout.
         */
        @Override
        public View createRowFooter(Context context) {
            LinearLayout footerLayout = new LinearLayout(context);
            footerLayout.setOrientation(LinearLayout.HORIZONTAL);
            footerLayout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                int id = columnIds[i];
                View itemView;
                if (id == 98 || id == 48 || id == 115 || id == 47 || id == 117) {
                    itemView = inflater.inflate(LayoutRes.market_column_link_view, footerLayout, false);
                    View button = itemView.findViewById(IdRes.column_link);
                    if (id == 98) {
                        button.setOnClickListener(relatedClickListener);
                    } else if (id == 48) {
                        button.setOnClickListener(subItemClickListener);
                    } else if (id == 47) {
                        button.setOnClickListener(jlchClickListener);
                    } else if (id == 117) {
                        button.setOnClickListener(alertClickListener);
                    } else {
                        // The final branch of the link group can only be id 115.
                        button.setOnClickListener(detailClickListener);
                    }
                } else {
                    itemView = inflater.inflate(LayoutRes.market_column_text_view, footerLayout, false);
                }
                // The tag is a boxed Integer. findViewWithTag compares with equals, so the int
                // column id boxed in bindScrollRow finds this cell.
                itemView.setTag(id);
                footerLayout.addView(itemView, createLayoutParams(id));
            }
            return footerLayout;
        }

        /**
         * When the package check fails, name and code are masked. Otherwise they come from the
         * extras entry in itemsByKey, not from the row item, so a row shows "--" in flat colour
         * until loadExtras fills its key.
         */
        @Override
        public void bindFixedRow(View rowView, model2.StockData item, int index) {
            Context context = rowView.getContext();
            UPAutoSizeTextView nameView = rowView.findViewById(IdRes.stock_name);
            TextView changeView = rowView.findViewById(IdRes.stock_code);
            if (!AppPackages.isAllInstalled(context, 42)) {
                nameView.setText("****");
                nameView.setTextColor(colorProvider.getPrimaryTextColorValue(context));
                changeView.setText("**");
            } else {
                model2.StockData detail = item == null ? null : itemsByKey.get(UPMarketDataCache.quoteKey(item.market, item.code));
                if (detail != null) {
                    // Highlighted stocks draw their name in the secondary colour, the others in
                    // the primary colour.
                    boolean isTrend = ColorRules.isHighlighted(context, detail.market, detail.code);
                    String originalName = AppUtils.replaceSensitiveWords(context, detail.name);
                    nameView.setText(TextUtils.isEmpty(originalName) ? "--" : originalName);
                    nameView.setTextColor(isTrend ? colorProvider.getSecondaryColor(context) : colorProvider.getPrimaryColor(context));
                    changeView.setText(!TextUtils.isEmpty(detail.code) ? detail.code : "--");
                } else {
                    nameView.setText("--");
                    nameView.setTextColor(QuoteStyles.getFlatColor(context));
                    changeView.setText("--");
                }
            }
        }

        /**
         * Looks up both maps once per row, then fills each scrolling column. A column with no data
         * keeps the default "-" in flat colour. The quote columns read detailsByKey and the pick,
         * status and text columns read itemsByKey, so each group fills in as its own reply
         * arrives.
         */
        @Override
        public void bindScrollRow(View rowView, model2.StockData item, int index) {
            Context context = rowView.getContext();
            model2.StockData detail = item == null ? null : itemsByKey.get(UPMarketDataCache.quoteKey(item.market, item.code));
            StockData quote = item == null ? null : detailsByKey.get(UPMarketDataCache.quoteKey(item.market, item.code));
            for (int i = 1; i < columnIds.length; ++i) {
                int columnId = columnIds[i];
                View columnView = rowView.findViewWithTag(columnId);
                UPAutoSizeTextView valueText = columnView.findViewById(IdRes.column_text);
                // The mask applies only when the cell has a column_text view. When valueText is
                // null this branch is skipped, so the link columns below apply their own masking.
                if (valueText != null && !AppPackages.isAllInstalled(context, 42)) {
                    valueText.setText("****");
                    valueText.setTextColor(colorProvider.getPrimaryTextColorValue(context));
                } else {
                    String text = "-";
                    int color = QuoteStyles.getFlatColor(context);
                    if (columnId == 4) {
                        if (quote != null) {
                            // The change ratio is passed as both arguments, and its sign picks the
                            // colour.
                            text = QuoteFormatter.formatChangeRate(quote.changeRatio, quote.changeRatio);
                            color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else if (columnId == 2) {
                        if (quote != null) {
                            text = QuoteStyles.formatValue(quote.nowPrice, quote.precision);
                            color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                        }
                    } else if (columnId == 8001) {
                        // Shown in primary text colour only when the pick date formats to a
                        // non-empty string; otherwise the default "-" stays.
                        if (detail != null) {
                            String dateText = AppUtils.formatDateSlash(detail.chooseDate);
                            if (!TextUtils.isEmpty(dateText)) {
                                text = dateText;
                                color = colorProvider.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (columnId == 52) {
                        if (detail != null) {
                            text = NumberFormatter.formatPercent(detail.riseAfterPick, true);
                            color = QuoteStyles.getColorByValue(context, detail.riseAfterPick);
                        }
                    } else if (columnId == 8003) {
                        if (detail != null) {
                            // Status 2 shows up, 0 shows down, and any other value shows the third
                            // label in plain text colour.
                            if (detail.chooseStatus == 2) {
                                text = context.getString(StringRes.market_state_up);
                                color = QuoteStyles.getUpColor(context);
                            } else if (detail.chooseStatus == 0) {
                                text = context.getString(StringRes.market_state_down);
                                color = QuoteStyles.getDownColor(context);
                            } else {
                                text = context.getString(StringRes.market_state_other);
                                color = colorProvider.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (columnId == 8007) {
                        if (detail != null && detail.extData != null) {
                            text = NumberFormatter.formatPercent(detail.extData.holdChg, true);
                            color = QuoteStyles.getColorByValue(context, detail.extData.holdChg);
                        }
                    } else if (columnId == 117) {
                        // Writes into the link view directly and sets its tag to the extras item
                        // only when there is text to show, so the alert listener opens nothing for
                        // masked or empty cells.
                        TextView themeView = columnView.findViewById(IdRes.column_link);
                        if (themeView != null) {
                            if (!AppPackages.isAllInstalled(context, 42)) {
                                themeView.setText("****");
                                themeView.setTag(null);
                            } else if (detail != null && detail.extData != null && !TextUtils.isEmpty(detail.extData.niusan)) {
                                StringBuilder builder = new StringBuilder();
                                // Entries are separated by "@@", each entry's fields by "##"
                                String[] notifyArray = detail.extData.niusan.split("@@");
                                for (int index1 = 0; index1 < notifyArray.length; ++index1) {
                                    String info = notifyArray[index1];
                                    String[] infoArray = info.split("##");
                                    if (infoArray.length >= 2 && !TextUtils.isEmpty(infoArray[1])) {
                                        if (builder.length() > 0) {
                                            builder.append("|");
                                        }
                                        builder.append(infoArray[1]);
                                    }
                                }
                                // For example, "a##b@@c##d" shows "b|d". An entry with fewer than
                                // two fields or an empty second field adds nothing, and if no
                                // entry adds text the cell shows "--".
                                String themeText = builder.length() > 0 ? builder.toString() : "--";
                                themeView.setText(themeText);
                                themeView.setTag(detail);
                            } else {
                                themeView.setText("--");
                                themeView.setTag(null);
                            }
                        }
                    } else if (columnId == 22) {
                        if (quote != null && quote.stats != null) {
                            text = NumberFormatter.formatPercent(quote.stats.middle, true);
                            color = QuoteStyles.getColorByValue(context, quote.stats.middle);
                        }
                    } else if (columnId == 48) {
                        // The tag stays null unless the row has a non-empty belongTSList, so the
                        // sub-item listener opens nothing for masked or empty cells. Node names
                        // that are empty or null are left out of the joined text.
                        TextView subItemView = columnView.findViewById(IdRes.column_link);
                        if (subItemView != null) {
                            List<String> nameList = new ArrayList<>();
                            model2.StockData tagItem = null;
                            text = "****";
                            if (AppPackages.isAllInstalled(context, 42)) {
                                if (detail != null && detail.belongTSList != null && !detail.belongTSList.isEmpty()) {
                                    tagItem = detail;
                                    for (model2.DriveItem.TsNode node : detail.belongTSList) {
                                        if (node != null && !TextUtils.isEmpty(node.name)) {
                                            nameList.add(node.name);
                                        }
                                    }
                                }
                                text = !nameList.isEmpty() ? AppUtils.joinNonEmpty("|", nameList.toArray(new String[0])) : "-";
                            }
                            subItemView.setTag(tagItem);
                            subItemView.setText(text);
                        }
                    } else if (columnId == 12) {
                        if (quote != null) {
                            text = NumberFormatter.formatPercent(quote.turnoverRate);
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 10) {
                        if (quote != null) {
                            text = NumberFormatter.formatBigNumber(quote.totalValue);
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 5) {
                        if (quote != null) {
                            text = NumberFormatter.formatNumber(quote.changeValue);
                            color = QuoteStyles.getColorByValue(context, quote.changeValue);
                        }
                    } else if (columnId == 115) {
                        // The text defaults to the mask, and the tag is the extras item only when
                        // ztReason is non-empty.
                        TextView hotEventView = columnView.findViewById(IdRes.column_link);
                        if (hotEventView != null) {
                            text = "****";
                            model2.StockData tagItem = null;
                            if (AppPackages.isAllInstalled(context, 42)) {
                                if (detail != null && !TextUtils.isEmpty(detail.ztReason)) {
                                    tagItem = detail;
                                    text = detail.ztReason;
                                } else {
                                    text = "--";
                                }
                            }
                            hotEventView.setTag(tagItem);
                            hotEventView.setText(text);
                        }
                    } else if (columnId == 74) {
                        if (quote != null && quote.extraTexts != null) {
                            // Reads the extra text stored under key 100 and shows it only when it
                            // is non-empty.
                            String ma100 = quote.extraTexts.get(100);
                            if (!TextUtils.isEmpty(ma100)) {
                                text = ma100;
                                color = colorProvider.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (columnId == 98) {
                        TextView conceptView = columnView.findViewById(IdRes.column_link);
                        if (conceptView != null) {
                            List<String> nameList = new ArrayList<>();
                            model2.StockData tagItem = null;
                            text = "****";
                            if (AppPackages.isAllInstalled(context, 42)) {
                                text = "-";
                                // Unlike column 48, null nodes and empty names each add a "-"
                                // placeholder, and the names are joined with commas. For example,
                                // nodes named X, empty and Y show "X,-,Y".
                                if (detail != null && detail.latestDriveList != null && !detail.latestDriveList.isEmpty()) {
                                    tagItem = detail;
                                    for (model2.DriveItem.TsNode node : detail.latestDriveList) {
                                        if (node != null && !TextUtils.isEmpty(node.name)) {
                                            nameList.add(node.name);
                                        } else {
                                            nameList.add("-");
                                        }
                                    }
                                    text = !nameList.isEmpty() ? AppUtils.joinNonEmpty(",", nameList.toArray(new String[0])) : "-";
                                }
                            }
                            conceptView.setTag(tagItem);
                            conceptView.setText(text);
                        }
                    } else if (columnId == 96) {
                        if (detail != null) {
                            text = NumberFormatter.formatBigNumber(detail.fde);
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 59) {
                        if (detail != null) {
                            // A fixed suffix character is appended after the formatted number.
                            text = NumberFormatter.formatBigNumber(detail.fdl) + "\u624b";
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 3001) {
                        if (quote != null && quote.stats != null) {
                            // The raw value is divided by 100 before formatting, for example 12345
                            // shows as the format of 123.45, while the colour uses the sign of the
                            // undivided value.
                            text = NumberFormatter.formatNumber(quote.stats.bigBuy / 100.0d);
                            color = QuoteStyles.getColorByValue(context, quote.stats.bigBuy);
                        }
                    } else if (columnId == 47) {
                        // Tags the link with a new StockData built from the row's market and code
                        // only when hyBlockName is non-empty; that is the object jlchClickListener
                        // reads.
                        TextView stockView = columnView.findViewById(IdRes.column_link);
                        if (stockView != null) {
                            StockData stock = null;
                            text = "****";
                            if (AppPackages.isAllInstalled(context, 42)) {
                                if (detail != null && !TextUtils.isEmpty(detail.hyBlockName)) {
                                    stock = new StockData(detail.market, detail.code);
                                    text = detail.hyBlockName;
                                } else {
                                    text = "-";
                                }
                            }
                            stockView.setTag(stock);
                            stockView.setText(text);
                        }
                    } else if (columnId == 116) {
                        if (detail != null) {
                            text = QuoteStyles.formatValue(detail.choosePrice, 2);
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 46) {
                        if (detail != null) {
                            // With an extras entry the cell starts as the no-signal text in flat
                            // colour, and only a matching cell in bsList changes it.
                            text = context.getString(StringRes.market_signal_none);
                            color = QuoteStyles.getFlatColor(context);
                            if (detail.bsList != null && !detail.bsList.isEmpty()) {
                                // Only the first cell of type 1255 decides the text
                                for (model2.DriveItem.Cell cell : detail.bsList) {
                                    if (cell != null && cell.type == 1255) {
                                        // A buy count above zero wins over sell. If both are zero
                                        // the no-signal text stays, and the loop still stops at
                                        // this first matching cell.
                                        if (cell.buy > 0) {
                                            text = context.getString(StringRes.market_signal_up, cell.days);
                                            color = QuoteStyles.getUpColor(context);
                                        } else if (cell.sell > 0) {
                                            text = context.getString(StringRes.market_signal_down, cell.days);
                                            color = QuoteStyles.getDownColor(context);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (columnId == 3004) {
                        if (quote != null && quote.stats != null) {
                            // Divides by 100 and shows the value only when the result is finite,
                            // so an infinite or NaN value leaves the default "-".
                            double vtrValue = (double) quote.stats.avgCost / 100.0d;
                            if (!Double.isInfinite(vtrValue) && !Double.isNaN(vtrValue)) {
                                text = NumberFormatter.formatPercent(vtrValue, false);
                                color = ResourceUtils.getColor(context, ColorRes.market_ratio_text);
                            }
                        }
                    } else if (columnId == 3003) {
                        if (quote != null && quote.stats != null) {
                            text = NumberFormatter.formatBigNumber(quote.stats.profitRatio);
                            // The suffix is added only when the formatter returned text, so an
                            // empty result does not show the suffix alone.
                            if (!TextUtils.isEmpty(text)) {
                                text += "\u624b";
                            }
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 3011) {
                        if (quote != null && quote.stats != null) {
                            text = NumberFormatter.formatBigNumber(quote.stats.pbRatio);
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 3008) {
                        if (quote != null && quote.stats != null) {
                            // Divided by 100 before formatting, the same way as the buy column
                            // above.
                            text = NumberFormatter.formatNumber(quote.stats.peRatio / 100.0d);
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 14) {
                        if (quote != null) {
                            text = NumberFormatter.formatBigNumber(quote.amount);
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 13) {
                        if (quote != null) {
                            text = NumberFormatter.formatBigNumber(quote.volume);
                            if (!TextUtils.isEmpty(text)) {
                                text += "\u624b";
                            }
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    } else if (columnId == 11) {
                        if (quote != null) {
                            text = NumberFormatter.formatBigNumber(quote.totalMarketValue);
                            color = colorProvider.getPrimaryTextColorValue(context);
                        }
                    }
                    // Link columns change only their link view, so when valueText is null nothing
                    // more is written here.
                    if (valueText != null) {
                        valueText.setText(text);
                        valueText.setTextColor(color);
                    }
                }
            }
        }

        /**
         * Gives a width weight per column id: 0.32 for id 1, 0.3 for each id in the listed group,
         * 0.28 for 8003, and 0.24 for every other id.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.32f;
            } else if (columnId == 8001 || columnId == 8007 || columnId == 115 || columnId == 98 || columnId == 48 || columnId == 47 || columnId == 117 || columnId == 46 || columnId == 74) {
                return 0.3f;
            } else if (columnId == 8003) {
                return 0.28f;
            }
            return 0.24f;
        }
    }
}
