/*
 * Shows one paged, sortable stock list in a table with a fixed name column and horizontally
 * scrolling value columns, using one of four column adapters picked by the list type. loadData
 * requests only a window of rows starting at mOffset and pads the rest with null rows, so the
 * table keeps the full count the server reports. The scroll listener cancels the pending request
 * while the list moves and asks for a new window when it stops. A sort change forces a reload from
 * the top. For list types using DetailColumnAdapter, loaded rows also go through prefetchQuotes
 * into mQuoteCache, which that adapter reads back when binding.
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

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import market.ui.HostFragment;
import rules.ColorRules;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the table's row click listener: initView registers this fragment with the table,
 * and onItemClick opens the tapped row.
 */
public class StockListFragment4 extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData> {

    /**
     * Number of rows each request asks for. It starts at 30 and is replaced by the visible row
     * count plus 10 whenever scrolling stops, so a screen showing rows 40 to 52 asks for 22.
     */
    private int mNumPerPage = 30;
    /**
     * First row of the window the next request should load. It is reset to 0 on a forced refresh,
     * moved by the scroll listener, and clamped after each successful load so it stays within the
     * reported total.
     */
    private int mOffset = 0;
    /**
     * Offset of the last window actually placed in the table, which onItemClick passes on with the
     * tapped position. It lags behind mOffset while a request is pending and is left unchanged by
     * failed loads.
     */
    private int mListOffset = 0;
    /**
     * Set only by newInstanceRefreshable; when true, setupPullToRefresh enables pulling from the
     * top of the table.
     */
    private boolean mRefreshAvailable = false;
    /**
     * Sent as the request's single id; it also picks the column adapter in initView, the page
     * name, the tracking key in loadData(int) and whether quotes are prefetched.
     */
    private int mListType = 0;
    /**
     * Created in initView; every list request goes through it, and cancelRequests cancels through
     * it.
     */
    private MarketRequester mLoader;
    private UPFixedColumnView<StockData> mTableView;
    private SortableColumnAdapter<StockData> mAdapter;
    private UPEmptyView mEmptyView;
    private View mLoadingView;
    /**
     * Extra quote records keyed by UPMarketDataCache.quoteKey of market and code. prefetchQuotes
     * adds entries and skips codes already present, and DetailColumnAdapter reads them for column
     * 48. Entries are only added in this class and never removed, so a code that was stored is not
     * requested again by this fragment instance.
     */
    private SparseArray<model2.StockData> mQuoteCache = new SparseArray<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * One color source shared by all four adapters for the name, code and plain value text colors.
     */
    private StockColorDrawableCache mColorTheme = new StockColorDrawableCache();
    private RecyclerView mListView;
    /**
     * Set by the sort listener and consumed by the next loadData, which then starts from row 0 and
     * scrolls to the top once the data arrives.
     */
    private boolean mForceRefresh = false;
    /**
     * True while the list is dragging or settling and false once it comes to rest; only the scroll
     * listener writes it.
     */
    private boolean mScrolling = false;

    /**
     * Only refreshable instances get the pull view. It allows pulling from the start only and is
     * handed to the base class through setRefreshView. loadData calls finishRefresh once it has
     * handled a response.
     */
    private void setupPullToRefresh() {
        if (mRefreshAvailable) {
            UPPullToRefreshBase pullView = mTableView.getPullToRefreshView();
            pullView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
            setRefreshView(pullView);
        }
    }

    /**
     * Plain instance without pull-to-refresh.
     */
    public static StockListFragment4 newInstance(int type) {
        return newInstanceRefreshable(type, false);
    }

    /**
     * Sets the list type and the pull-to-refresh flag directly on the new fragment. initView reads
     * both, so they must be set before the view is created.
     */
    public static StockListFragment4 newInstanceRefreshable(int type, boolean refresh) {
        StockListFragment4 f = new StockListFragment4();
        f.mListType = type;
        f.mRefreshAvailable = refresh;
        return f;
    }

    /**
     * The three isSpecial checks split list types into groups, and each group gets its own column
     * adapter in initView; type 117 selects TradeColumnAdapter.
     */
    private boolean isSpecialTrend(int type) {
        return type == 117;
    }

    /**
     * Types 102, 43 and 41 use DetailColumnAdapter, and they are the only types for which loadData
     * calls prefetchQuotes.
     */
    private boolean isSpecialTrend2(int type) {
        return type == 102 || type == 43 || type == 41;
    }

    /**
     * Types 51 and 52 use ValueColumnAdapter.
     */
    private boolean isSpecialRanking(int type) {
        return type == 51 || type == 52;
    }

    /**
     * True for every type outside the three groups: 68 gives true, while 51 gives false. loadData
     * sends this as the request's type flag, and initView gives these types BasicColumnAdapter.
     */
    private boolean isCommonType(int type) {
        return !isSpecialTrend(type) && !isSpecialRanking(type) && !isSpecialTrend2(type);
    }

    /**
     * Asks for extra quote data for the rows just loaded, but only for codes not yet in
     * mQuoteCache. When the answer arrives, the cache is filled and the table rebound, so
     * DetailColumnAdapter can show the new data in column 48.
     */
    private void prefetchQuotes(List<StockData> list) {
        // Nothing to do for a null or empty page, for example when the window held no rows.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The query's single id, group and field ids are fixed; only the list of market and code
        // pairs added below changes from call to call.
        QueryParams params = new QueryParams();
        params.setSingleId(7);
        params.setGroup(62);
        params.setFieldIds(new int[]{86});
        // Null entries are skipped, and so are codes whose key is already cached, so each request
        // carries only new codes.
        for (StockData item : list) {
            if (item == null) {
                continue;
            }
            if (mQuoteCache.get(UPMarketDataCache.quoteKey(item.market, item.code)) != null) {
                continue;
            }
            params.addField(item.market, item.code);
        }
        // If every code was already cached, no request is made at all.
        if (params.getFieldCount() == 0) {
            return;
        }
        // This request goes through MarketApi, not mLoader, so cancelRequests does not name it.
        // Instead, the resumed check in the callback drops answers that come back late.
        MarketApi.requestStockExt(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Ignore answers that come back after the fragment has left the resumed state.
                if (!isResumedState()) {
                    return;
                }
                // A failed or empty answer leaves the cache unchanged, so those codes are asked
                // for again with the next loaded window that contains them.
                if (!dataSet.isSuccess()) {
                    return;
                }
                List<model2.StockData> stocks = dataSet.getStockDataList();
                if (stocks == null || stocks.isEmpty()) {
                    return;
                }
                for (model2.StockData stock : stocks) {
                    if (stock == null) {
                        continue;
                    }
                    // Stored under the same key form used for lookups, built here from the
                    // returned record's market and stockCode.
                    mQuoteCache.put(UPMarketDataCache.quoteKey(stock.market, stock.stockCode), stock);
                }
                // Rebinds the rows so column 48 picks up the new cache entries without a new list
                // request.
                mTableView.refreshData();
            }
        });
    }

    /**
     * After each of the four show methods, exactly one of the table, the empty view and the
     * loading view is visible.
     */
    private void showList() {
        mTableView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Used when a successful load leaves the table with zero rows.
     */
    private void showEmpty() {
        mTableView.setVisibility(View.GONE);
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Shown only when a load fails while the table is still empty; a failure with rows already on
     * screen keeps those rows.
     */
    private void showNetworkError() {
        mTableView.setVisibility(View.GONE);
        mEmptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.m),
                null, new View.OnClickListener() {
                    // Retry goes back to the loading view, cancels any pending list request, then
                    // loads the current window again.
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        cancelRequests();
                        loadData();
                    }
                });
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mTableView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one window of rows with the adapter's current sort and places it into a list as
     * long as the reported total. The window start and the force flag are copied into finals
     * first, so the callback can tell whether its answer still matches the window the fragment now
     * wants.
     */
    private void loadData() {
        // Consumed here, so a single sort change resets the window only once.
        final boolean forceRefresh = mForceRefresh;
        if (forceRefresh) {
            mOffset = 0;
            mForceRefresh = false;
        }
        final int offset = mOffset;
        QueryParams params = new QueryParams(0, null);
        params.setSingleId(mListType);
        // Sort value and order come from the adapter. initView starts it at column 4 in order 2,
        // and the sort listener changes it before calling here.
        params.setFlags(mAdapter.getColumnSortValue());
        params.setMode(mAdapter.getSortOrder());
        // Start is the first row, and end receives the page size; after the scroll listener sees
        // rows 40 to 52, this sends start 35 and end 22.
        params.setStart(offset);
        params.setEnd(mNumPerPage);
        params.setTypeFlag(isCommonType(mListType));
        // Passes 0 as the first argument, the same value cancelRequests hands to mLoader.cancel.
        mLoader.requestType2Stock(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                // The scroll listener may have moved mOffset while this request was pending and
                // sent a request for the new window. An answer for the older window is dropped, so
                // it cannot overwrite the newer one.
                if (offset != mOffset) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<StockData> list = dataSet.getStockList();
                    int totalCount = dataSet.getTotalCount();
                    // Clamps the next request's start so its window fits the reported total.
                    // Offset 90 with 10 rows and a total of 100 stays at 90, while offset 60 with
                    // no rows and a total of 50 becomes 50. Math.max then keeps the start at zero
                    // or above. The list built below still uses the captured offset.
                    mOffset = Math.min(mOffset, totalCount - (list == null ? 0 : list.size()));
                    mOffset = Math.max(mOffset, 0);
                    // Rows outside the loaded window are null placeholders so the list keeps its full length.
                    List<StockData> displayList = new ArrayList<>();
                    // Leading nulls put the first loaded row at index offset, so offset 20 gives
                    // nulls at indexes 0 to 19. Every adapter draws a null row as dashes.
                    for (int i = 0; i < offset; ++i) {
                        displayList.add(null);
                    }
                    if (list != null) {
                        displayList.addAll(list);
                    }
                    // Trailing nulls fill the list up to the total. A total of 100 with 20 leading
                    // nulls and 30 rows adds 50 more; when the list already reaches the total,
                    // nothing is added.
                    int remainingNull = totalCount - displayList.size();
                    if (remainingNull > 0) {
                        for (int i = 0; i < remainingNull; ++i) {
                            displayList.add(null);
                        }
                    }
                    // The whole list is replaced on each load, so rows outside the new window turn
                    // back into placeholders.
                    mTableView.setData(displayList);
                    if (forceRefresh) {
                        // Only a forced load, which started at row 0, scrolls back to the top.
                        mListView.scrollToPosition(0);
                    }
                    // The count is read from the table after setData, so a reported total of zero
                    // with no rows shows the empty view.
                    if (mTableView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                        // Prefetch gets the loaded rows, not the padded list, so only codes in the
                        // current window are queried.
                        if (isSpecialTrend2(mListType)) {
                            prefetchQuotes(list);
                        }
                    }
                    // Recorded only on success, so after a failed load onItemClick still uses the
                    // offset of the rows already shown.
                    mListOffset = offset;
                } else if (mTableView.getItemCount() == 0) {
                    showNetworkError();
                }
                // Ends any pull-to-refresh after both success and failure, but not when one of the
                // two guards returned early.
                finishRefresh();
            }
        });
    }

    /**
     * Loads data only when the list comes to rest. Whenever the list starts moving, it cancels the
     * pending list request, so no list request for an old position runs during the scroll.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mScrolling = false;
                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                // Starts the window five rows above the first visible row and sizes it to the
                // visible span plus ten. With rows 40 to 52 visible, that gives offset 35 and 22
                // rows, covering rows 35 to 56; near the top, a first visible row of 2 gives
                // offset 0.
                mOffset = Math.max(0, firstVisiblePosition - 5);
                mNumPerPage = lastVisiblePosition - firstVisiblePosition + 10;
                loadData();
            } else {
                mScrolling = true;
                cancelRequests();
            }
        }
    };

    /**
     * Cancels by the same 0 that loadData passes to requestType2Stock. prefetchQuotes goes through
     * MarketApi and is not named by this call.
     */
    private void cancelRequests() {
        mLoader.cancel(0);
    }

    /**
     * Stops the list request when the fragment pauses; any answers still arriving are dropped by
     * the resumed checks in the callbacks.
     */
    @Override
    public void onPauseHook() {
        cancelRequests();
    }

    /**
     * Hands over the whole padded list, null placeholders included, together with the tapped index
     * in that list and the offset of the last applied window.
     */
    @Override
    public void onItemClick(View itemView, List<StockData> data, int position) {
        MarketIntents.startStockListAt(getContext(), data, position, mListOffset);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.k5;
    }

    /**
     * Maps each known list type to a string resource; any other type gets an empty name.
     */
    @Override
    public String getPageNameFor(Context context) {
        String pageName = "";
        if (mListType == 68) {
            pageName = context.getString(StringRes.q9);
        } else if (mListType == 117) {
            pageName = context.getString(StringRes.Eb);
        } else if (mListType == 71) {
            pageName = context.getString(StringRes.E2);
        } else if (mListType == 72) {
            pageName = context.getString(StringRes.Cb);
        } else if (mListType == 69) {
            pageName = context.getString(StringRes.Xn);
        } else if (mListType == 70) {
            pageName = context.getString(StringRes.Db);
        } else if (mListType == 94) {
            pageName = context.getString(StringRes.Ub);
        } else if (mListType == 73) {
            pageName = context.getString(StringRes.En);
        } else if (mListType == 74) {
            pageName = context.getString(StringRes.Tb);
        } else if (mListType == 51) {
            pageName = context.getString(StringRes.G2);
        } else if (mListType == 52) {
            pageName = context.getString(StringRes.Fb);
        } else if (mListType == 17) {
            pageName = context.getString(StringRes.f3);
        } else if (mListType == 102) {
            pageName = context.getString(StringRes.F2);
        } else if (mListType == 43) {
            pageName = context.getString(StringRes.if__2);
        } else if (mListType == 41) {
            pageName = context.getString(StringRes.s1);
        }
        return pageName;
    }

    /**
     * Wires loader, table, adapter and listeners. loadData and the scroll listener depend on
     * mLoader, mLayoutManager and mAdapter, so all three must be set here before any load or
     * scroll happens.
     */
    @Override
    public void initView(View v) {
        Context context = getContext();
        mLoader = new MarketRequester(context, 10000);
        mTableView = (UPFixedColumnView) v.findViewById(IdRes.Bn);
        mEmptyView = (UPEmptyView) v.findViewById(IdRes.An);
        mLoadingView = v.findViewById(IdRes.Cn);
        // The scroll listener goes on the table's inner list. That list's layout manager must be a
        // LinearLayoutManager, or the cast below throws ClassCastException.
        mListView = mTableView.getListView();
        mListView.addOnScrollListener(mScrollListener);
        mLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        // Adapter choice follows the order of the type checks, and every common type gets
        // BasicColumnAdapter.
        if (isSpecialTrend(mListType)) {
            mAdapter = new TradeColumnAdapter();
        } else if (isSpecialRanking(mListType)) {
            mAdapter = new ValueColumnAdapter();
        } else if (isSpecialTrend2(mListType)) {
            mAdapter = new DetailColumnAdapter();
        } else {
            mAdapter = new BasicColumnAdapter();
        }
        // The column width is set to the full screen width; each adapter's getColumnWeight gives
        // its columns' weights.
        mAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // Starts sorted by column 4, which every adapter pairs with 1 in initSortMap, in order 2.
        mAdapter.setSortColumn(4);
        mAdapter.setSortOrder(2);
        // A sort change marks the next load as forced, so it restarts at row 0 and scrolls to the
        // top. It cancels the pending request first; otherwise an answer for row 0 under the old
        // sort would pass the offset check in loadData.
        mAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                mForceRefresh = true;
                cancelRequests();
                loadData();
            }
        });
        // Set on the table only after its sort, width and listener are configured.
        mTableView.setAdapter(mAdapter);
        mTableView.setMaskEnable(true);
        mTableView.setItemClickListener(this);
        setupPullToRefresh();
        // Runs last, once the adapter, mask, click listener and pull view are in place.
        mTableView.rebuildLayout(false);
    }

    /**
     * Value 1 rebinds the current rows, reloads the window, and ends a tracking entry for types
     * 52, 17 and 51, each with its own fixed key. Value 2 cancels the pending request and reloads.
     * Any other value does nothing.
     */
    @Override
    public void loadData(int args) {
        if (args == 1) {
            // Rebinding first redraws the existing rows before the new answer arrives.
            mTableView.refreshData();
            loadData();
            if (mListType == 52) {
                TeachStatManager.trackEnd("hqkcb");
            } else if (mListType == 17) {
                TeachStatManager.trackEnd("hqetf");
            } else if (mListType == 51) {
                TeachStatManager.trackEnd("hqcyb");
            }
        } else if (args == 2) {
            cancelRequests();
            loadData();
        }
    }

    /**
     * Three columns: the fixed column 1 and two scrolling columns, 2 and 4. In every adapter here,
     * index 0 of mColumnIds is the fixed column, and the loops that build titles, cells and values
     * start at index 1.
     */
    private class BasicColumnAdapter extends SortableColumnAdapter<StockData> {

        private int[] mColumnIds = {1, 2, 4};

        /**
         * Any column id outside the switch gets an empty title.
         */
        private String getColumnTitle(Context context, int columnId) {
            String title = "";
            switch (columnId) {
                case 1:
                    title = context.getString(StringRes.e6);
                    break;
                case 2:
                    title = context.getString(StringRes.m6);
                    break;
                case 4:
                    title = context.getString(StringRes.b4);
                    break;
            }
            return title;
        }

        /**
         * Pairs each sortable column id with a second number, and column 1 has no entry. Every
         * adapter here pairs 4 with 1, which makes it the column initView starts with.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 6);
            sortMap.put(4, 1);
        }

        /**
         * Fills the fixed column. A null row is a placeholder from loadData and shows dashes in
         * the flat color with the trailing icon cleared, because a RecyclerView row may be reused
         * from one that had data.
         */
        @Override
        public void onBindItemView(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) itemView.findViewById(IdRes.qh);
            TextView codeView = (TextView) itemView.findViewById(IdRes.B7);
            if (data != null) {
                boolean isHighlighted = ColorRules.isHighlighted(context, data.market, data.code);
                // Uses shortName when it is non-empty, otherwise name, before masking; an empty
                // result shows two dashes.
                String name = AppUtils.maskSensitive(TextUtils.isEmpty(data.shortName) ? data.name : data.shortName);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                // An empty code becomes two dashes before masking; maskOrDefault also gets six
                // asterisks as its second argument.
                String code = AppUtils.maskOrDefault(TextUtils.isEmpty(data.code) ? "--" : data.code, "******");
                codeView.setText(code);
                // When ColorRules marks the code as highlighted, both name and code switch to the
                // alternate colors.
                nameView.setTextColor(isHighlighted ? mColorTheme.getSecondaryColor(context) : mColorTheme.getPrimaryColor(context));
                codeView.setTextColor(isHighlighted ? mColorTheme.getSemiTranslucentTextColor(context) : mColorTheme.getTranslucentTextColor(context));
                // Only the first level entry picks the icon; a null or empty array uses index 0.
                int levelIndex = data.levels != null && data.levels.length > 0 ? data.levels[0] : 0;
                Drawable levelIcon = QuoteFormatter.getLevelIcon(context, levelIndex);
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, levelIcon, null);
            } else {
                nameView.setText("--");
                codeView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        /**
         * Fills each scrolling column by finding the cell whose tag is the column id set in
         * createRightMaskView. View.findViewWithTag compares with equals, so the boxed Integer
         * matches. Each value starts as one dash in the flat color and is replaced only when the
         * row has data.
         */
        @Override
        public void onBindItemExtra(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                View columnView = itemView.findViewWithTag(columnId);
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) columnView.findViewById(IdRes.W3);
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                switch (columnId) {
                    case 2:
                        if (data != null) {
                            value = QuoteStyles.formatValue(data.price, data.precision);
                            // Price and change rate are both colored by the change value, so the
                            // two cells always share a color.
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        break;
                    case 4:
                        if (data != null) {
                            value = QuoteFormatter.formatChangeOrDash(data.changeRate, data.change, data.price);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        break;
                }
                valueView.setText(value);
                valueView.setTextColor(color);
            }
        }

        /**
         * Header cell of the fixed column, titled and sized as column 1.
         */
        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.x2, parent, false);
            TextView textView = (TextView) itemView;
            String title = getColumnTitle(context, mColumnIds[0]);
            textView.setText(title);
            textView.setLayoutParams(getColumnLayoutParams(mColumnIds[0]));
            return itemView;
        }

        /**
         * Row cell of the fixed column, filled later by onBindItemView.
         */
        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.s2, parent, false);
            itemView.setLayoutParams(getColumnLayoutParams(mColumnIds[0]));
            return itemView;
        }

        /**
         * Builds the right-aligned title strip for the scrolling columns, in mColumnIds order from
         * index 1. Each title is passed to bindHeader with its column id, and updateHeaderIcons
         * runs once after all are bound.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.K1, layout, false);
                String title = getColumnTitle(context, columnId);
                textView.setText(title);
                layout.addView(textView, getColumnLayoutParams(columnId));
                bindHeader(textView, columnId);
            }
            updateHeaderIcons();
            return layout;
        }

        /**
         * One cell per scrolling column, each tagged with its column id so onBindItemExtra can
         * find it. The order must match the titles built in createLeftMaskView, or values would
         * sit under the wrong headers.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                View itemView = inflater.inflate(LayoutRes.B1, layout, false);
                itemView.setTag(columnId);
                layout.addView(itemView, getColumnLayoutParams(columnId));
            }
            return layout;
        }

        /**
         * The three weights add up to 1.0: 0.4 for the fixed column and 0.3 for each scrolling
         * one.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.4f;
            }
            return 0.3f;
        }
    }

    /**
     * Column set for types 51 and 52: the fixed column plus 15 scrolling columns. Its fixed column
     * shows a flag icon in place of a level icon, and its change-rate cell can carry an extra line
     * of text.
     */
    private class ValueColumnAdapter extends SortableColumnAdapter<StockData> {

        private int[] mColumnIds = {1, 2, 4, 3, 12, 17, 18, 16, 5, 13, 14, 15, 19, 20, 10, 11};

        private String getColumnTitle(Context context, int columnId) {
            String title = "";
            switch (columnId) {
                case 1:
                    title = context.getString(StringRes.e6);
                    break;
                case 2:
                    title = context.getString(StringRes.n6);
                    break;
                case 4:
                    title = context.getString(StringRes.c4);
                    break;
                case 3:
                    title = context.getString(StringRes.e4);
                    break;
                case 12:
                    title = context.getString(StringRes.s7);
                    break;
                case 17:
                    title = context.getString(StringRes.x7);
                    break;
                case 18:
                    title = context.getString(StringRes.g4);
                    break;
                case 16:
                    title = context.getString(StringRes.N6);
                    break;
                case 5:
                    title = context.getString(StringRes.w7);
                    break;
                case 13:
                    title = context.getString(StringRes.O4);
                    break;
                case 14:
                    title = context.getString(StringRes.u3);
                    break;
                case 15:
                    title = context.getString(StringRes.q6);
                    break;
                case 19:
                    title = context.getString(StringRes.v6);
                    break;
                case 20:
                    title = context.getString(StringRes.u6);
                    break;
                case 10:
                    title = context.getString(StringRes.W4);
                    break;
                case 11:
                    title = context.getString(StringRes.r7);
                    break;
            }
            return title;
        }

        /**
         * Every scrolling column here has a pair, and only the fixed column 1 lacks one.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 6);
            sortMap.put(4, 1);
            sortMap.put(3, 10);
            sortMap.put(12, 4);
            sortMap.put(17, 3);
            sortMap.put(18, 17);
            sortMap.put(16, 2);
            sortMap.put(5, 8);
            sortMap.put(13, 11);
            sortMap.put(14, 5);
            sortMap.put(15, 12);
            sortMap.put(19, 13);
            sortMap.put(20, 14);
            sortMap.put(10, 15);
            sortMap.put(11, 16);
        }

        @Override
        public void onBindItemView(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) itemView.findViewById(IdRes.qh);
            TextView codeView = (TextView) itemView.findViewById(IdRes.B7);
            if (data != null) {
                boolean isHighlighted = ColorRules.isHighlighted(context, data.market, data.code);
                // Unlike BasicColumnAdapter, this uses name only and never shortName.
                String name = AppUtils.maskSensitive(data.name);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                String code = AppUtils.maskOrDefault(TextUtils.isEmpty(data.code) ? "--" : data.code, "******");
                codeView.setText(code);
                nameView.setTextColor(isHighlighted ? mColorTheme.getSecondaryColor(context) : mColorTheme.getPrimaryColor(context));
                codeView.setTextColor(isHighlighted ? mColorTheme.getSemiTranslucentTextColor(context) : mColorTheme.getTranslucentTextColor(context));
            } else {
                nameView.setText("--");
                codeView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setTextColor(QuoteStyles.getFlatColor(context));
            }
            // Runs for placeholder rows too, so the flag drawable is cleared whenever a row has no
            // data or is not flagged.
            if (data != null && data.flagged) {
                codeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.r3, 0);
            } else {
                codeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        /**
         * Same tag lookup and dash default as in BasicColumnAdapter, but covering 15 columns and
         * writing a value only where the cell has a value view.
         */
        @Override
        public void onBindItemExtra(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                View columnView = itemView.findViewWithTag(columnId);
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) columnView.findViewById(IdRes.W3);
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                switch (columnId) {
                    case 2:
                        if (data != null) {
                            value = QuoteStyles.formatValue(data.price, data.precision);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        break;
                    case 4:
                        if (data != null) {
                            value = QuoteFormatter.formatChangeOrDash(data.changeRate, data.change, data.price);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        // The extra text is looked up under key 100 and shown in the accent color.
                        // A null row, a missing map or empty text hides the view, which keeps a
                        // reused row from showing the previous row's text.
                        TextView extraView = (TextView) columnView.findViewById(IdRes.go);
                        if (extraView != null) {
                            String extraText = null;
                            if (data != null && data.extraTexts != null) {
                                extraText = data.extraTexts.get(100);
                            }
                            if (TextUtils.isEmpty(extraText)) {
                                extraView.setVisibility(View.GONE);
                            } else {
                                extraView.setText(extraText);
                                extraView.setTextColor(mColorTheme.getAccentColor(context));
                                extraView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 3:
                        if (data != null) {
                            value = NumberFormatter.formatSigned(data.change, data.precision, true);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        break;
                    case 12:
                        if (data != null) {
                            value = NumberFormatter.formatPercent(data.amplitude);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 17:
                        if (data != null) {
                            value = NumberFormatter.formatPriceByDigits(data.volumeRatio, data.precision);
                            color = QuoteFormatter.getTrendColor(context, data.volumeRatio);
                        }
                        break;
                    case 18:
                        if (data != null) {
                            // A missing stats object shows 0.0 formatted as a price rather than a
                            // dash.
                            value = NumberFormatter.formatPrice(data.stats == null ? 0.0 : data.stats.ma20);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 16:
                        if (data != null) {
                            value = NumberFormatter.formatPrice(data.openPrice);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 5:
                        if (data != null) {
                            value = NumberFormatter.formatPercent(data.upSpeed);
                            color = QuoteStyles.getColorByValue(context, data.upSpeed);
                        }
                        break;
                    case 13:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.tradeVolume);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 14:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.tradeValue);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 15:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.tradeCount);
                            // Color here takes both the trade count and the row's status.
                            color = QuoteFormatter.getPriceColor(context, data.tradeCount, data.status);
                        }
                        break;
                    case 19:
                        if (data != null) {
                            value = QuoteFormatter.formatSignedValue(context, data.netAmount);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 20:
                        if (data != null) {
                            value = QuoteFormatter.formatPercent(data.ratio);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 10:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.totalValue);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 11:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.marketValue);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                }
                // A cell without the value view keeps whatever it showed before.
                if (valueView != null) {
                    valueView.setText(value);
                    valueView.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.x2, parent, false);
            TextView textView = (TextView) itemView;
            String title = getColumnTitle(context, mColumnIds[0]);
            textView.setText(title);
            textView.setLayoutParams(getColumnLayoutParams(mColumnIds[0]));
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.s2, parent, false);
            itemView.setLayoutParams(getColumnLayoutParams(mColumnIds[0]));
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.K1, layout, false);
                String title = getColumnTitle(context, columnId);
                textView.setText(title);
                layout.addView(textView, getColumnLayoutParams(columnId));
                bindHeader(textView, columnId);
            }
            updateHeaderIcons();
            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                View itemView = inflater.inflate(LayoutRes.B1, layout, false);
                itemView.setTag(columnId);
                layout.addView(itemView, getColumnLayoutParams(columnId));
            }
            return layout;
        }

        /**
         * Weights are 0.28 for columns 1 and 13 and 0.24 for the other 14, adding up to 3.92.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.28f;
            }
            if (columnId == 13) {
                return 0.28f;
            }
            return 0.24f;
        }
    }

    /**
     * Column set for types 102, 43 and 41, with 21 scrolling columns. Columns 48 and 47 hold
     * tappable text instead of a sortable value. This adapter is their click listener, and the
     * row's StockData travels in the tapped view's tag.
     */
    private class DetailColumnAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {

        private int[] mColumnIds = {1, 2, 4, 48, 47, 5, 7, 8, 10, 11, 12, 13, 14, 16, 17, 18, 19, 20, 21, 24, 25, 26};

        private String getColumnTitle(Context context, int columnId) {
            String title = "";
            switch (columnId) {
                case 1:
                    title = context.getString(StringRes.e6);
                    break;
                case 2:
                    title = context.getString(StringRes.n6);
                    break;
                case 4:
                    title = context.getString(StringRes.c4);
                    break;
                case 5:
                    title = context.getString(StringRes.w7);
                    break;
                case 48:
                    title = context.getString(StringRes.R6);
                    break;
                case 47:
                    title = context.getString(StringRes.E5);
                    break;
                case 7:
                    title = context.getString(StringRes.T5);
                    break;
                case 8:
                    title = context.getString(StringRes.V5);
                    break;
                case 10:
                    title = context.getString(StringRes.X4);
                    break;
                case 11:
                    title = context.getString(StringRes.r7);
                    break;
                case 12:
                    title = context.getString(StringRes.s7);
                    break;
                case 13:
                    title = context.getString(StringRes.O4);
                    break;
                case 14:
                    title = context.getString(StringRes.u3);
                    break;
                case 16:
                    title = context.getString(StringRes.N6);
                    break;
                case 17:
                    title = context.getString(StringRes.x7);
                    break;
                case 18:
                    title = context.getString(StringRes.g4);
                    break;
                case 19:
                    title = context.getString(StringRes.v6);
                    break;
                case 20:
                    title = context.getString(StringRes.u6);
                    break;
                case 21:
                    title = context.getString(StringRes.A4);
                    break;
                case 24:
                    title = context.getString(StringRes.b6);
                    break;
                case 25:
                    title = context.getString(StringRes.H6);
                    break;
                case 26:
                    title = context.getString(StringRes.B7);
                    break;
            }
            return title;
        }

        /**
         * Columns 48 and 47 have no pair, matching the headers that skip bindHeader in
         * createLeftMaskView.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 6);
            sortMap.put(4, 1);
            sortMap.put(5, 8);
            sortMap.put(7, 23);
            sortMap.put(8, 24);
            sortMap.put(10, 15);
            sortMap.put(11, 16);
            sortMap.put(12, 4);
            sortMap.put(13, 11);
            sortMap.put(14, 5);
            sortMap.put(16, 2);
            sortMap.put(17, 3);
            sortMap.put(18, 17);
            sortMap.put(19, 13);
            sortMap.put(20, 14);
            sortMap.put(21, 37);
            sortMap.put(24, 40);
            sortMap.put(25, 41);
            sortMap.put(26, 42);
        }

        /**
         * Same fixed-column binding as TradeColumnAdapter: name only, plus the level icon from the
         * first level entry.
         */
        @Override
        public void onBindItemView(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) itemView.findViewById(IdRes.qh);
            TextView codeView = (TextView) itemView.findViewById(IdRes.B7);
            if (data != null) {
                boolean isHighlighted = ColorRules.isHighlighted(context, data.market, data.code);
                String name = AppUtils.maskSensitive(data.name);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                String code = AppUtils.maskOrDefault(TextUtils.isEmpty(data.code) ? "--" : data.code, "******");
                codeView.setText(code);
                nameView.setTextColor(isHighlighted ? mColorTheme.getSecondaryColor(context) : mColorTheme.getPrimaryColor(context));
                codeView.setTextColor(isHighlighted ? mColorTheme.getSemiTranslucentTextColor(context) : mColorTheme.getTranslucentTextColor(context));
                int levelIndex = data.levels != null && data.levels.length > 0 ? data.levels[0] : 0;
                Drawable levelIcon = QuoteFormatter.getLevelIcon(context, levelIndex);
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, levelIcon, null);
            } else {
                nameView.setText("--");
                codeView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        /**
         * Same tag lookup and dash default as the other adapters. Columns 48 and 47 instead set
         * their own inner views and tags, and leave value and color at their defaults.
         */
        @Override
        public void onBindItemExtra(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                View columnView = itemView.findViewWithTag(columnId);
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) columnView.findViewById(IdRes.W3);
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                switch (columnId) {
                    case 2:
                        if (data != null) {
                            value = QuoteStyles.formatValue(data.price, data.precision);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        break;
                    case 4:
                        if (data != null) {
                            value = QuoteFormatter.formatChangeOrDash(data.changeRate, data.change, data.price);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        break;
                    case 5:
                        if (data != null) {
                            value = NumberFormatter.formatPercent(data.upSpeed);
                            color = QuoteStyles.getColorByValue(context, data.upSpeed);
                        }
                        break;
                    // The tag holds the row only when a tap should act. When
                    // AppPackages.isAllInstalled for 19 is false, every row shows four asterisks
                    // and keeps its row in the tag, so a tap leads to login or the custom page. A
                    // null row gets a null tag.
                    case 48:
                        TextView bts = (TextView) columnView.findViewById(IdRes.KB);
                        if (bts != null) {
                            String local = null;
                            if (!AppPackages.isAllInstalled(context, 19)) {
                                bts.setTag(data);
                                bts.setText("****");
                            } else {
                                // Reads the first node's name from the record prefetchQuotes
                                // stored for this code. Until that record arrives, or when it has
                                // no named node, the cell shows dashes and a null tag, so taps are
                                // ignored.
                                model2.StockData sd = data == null ? null : mQuoteCache.get(UPMarketDataCache.quoteKey(data.market, data.code));
                                if (sd != null && sd.nodes != null && !sd.nodes.isEmpty()) {
                                    model2.StockData.Node node = sd.nodes.get(0);
                                    if (node != null && !TextUtils.isEmpty(node.name)) {
                                        local = node.name;
                                    }
                                }
                                if (TextUtils.isEmpty(local)) {
                                    bts.setTag(null);
                                    bts.setText("--");
                                } else {
                                    bts.setTag(data);
                                    bts.setText(local);
                                }
                            }
                        }
                        break;
                    case 47:
                        TextView diag = (TextView) columnView.findViewById(IdRes.k6);
                        if (diag != null) {
                            // Shows the remark only when TypeChecks.isType7 is false for the row's
                            // market; otherwise the cell shows dashes with a null tag.
                            if (data != null && !TextUtils.isEmpty(data.remark) && !TypeChecks.isType7(data.market)) {
                                diag.setTag(data);
                                diag.setText(data.remark);
                            } else {
                                diag.setTag(null);
                                diag.setText("--");
                            }
                        }
                        break;
                    case 7:
                        // Both bid columns need the prices object and keep the dash without it.
                        if (data != null && data.prices != null) {
                            StockData.StockPrices prices = data.prices;
                            value = NumberFormatter.formatAmount(prices.bid1);
                            color = QuoteStyles.getColorByValue(context, prices.bid1);
                        }
                        break;
                    case 8:
                        if (data != null && data.prices != null) {
                            StockData.StockPrices prices = data.prices;
                            value = NumberFormatter.formatSignedAmount(prices.bid2, true);
                            color = QuoteStyles.getColorByValue(context, prices.bid2);
                        }
                        break;
                    case 10:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.totalValue);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 11:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.marketValue);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 12:
                        if (data != null) {
                            value = NumberFormatter.formatPercent(data.amplitude);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 13:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.tradeVolume);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 14:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.tradeValue);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 16:
                        if (data != null) {
                            value = NumberFormatter.formatPrice(data.openPrice);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 17:
                        if (data != null) {
                            value = NumberFormatter.formatPriceByDigits(data.volumeRatio, data.precision);
                            color = QuoteFormatter.getTrendColor(context, data.volumeRatio);
                        }
                        break;
                    case 18:
                        if (data != null) {
                            value = NumberFormatter.formatPrice(data.stats == null ? 0.0 : data.stats.ma20);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 19:
                        if (data != null) {
                            value = QuoteFormatter.formatSignedValue(context, data.netAmount);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 20:
                        if (data != null) {
                            value = QuoteFormatter.formatPercent(data.ratio);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 21:
                        // Columns 21, 24, 25 and 26 read from stats and stay a dash when stats is
                        // null.
                        if (data != null && data.stats != null) {
                            value = QuoteFormatter.formatChangeRate(data.stats.upper, data.stats.upper);
                            color = QuoteStyles.getColorByValue(context, data.stats.upper);
                        }
                        break;
                    case 24:
                        if (data != null && data.stats != null) {
                            value = QuoteFormatter.formatChangeRate(data.stats.bias, data.stats.bias);
                            color = QuoteStyles.getColorByValue(context, data.stats.bias);
                        }
                        break;
                    case 25:
                        if (data != null && data.stats != null) {
                            value = QuoteFormatter.formatChangeRate(data.stats.obv, data.stats.obv);
                            color = QuoteStyles.getColorByValue(context, data.stats.obv);
                        }
                        break;
                    case 26:
                        if (data != null && data.stats != null) {
                            value = QuoteFormatter.formatChangeRate(data.stats.wr, data.stats.wr);
                            color = QuoteStyles.getColorByValue(context, data.stats.wr);
                        }
                        break;
                }
                if (valueView != null) {
                    valueView.setText(value);
                    valueView.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.x2, parent, false);
            TextView textView = (TextView) itemView;
            String title = getColumnTitle(context, mColumnIds[0]);
            textView.setText(title);
            textView.setLayoutParams(getColumnLayoutParams(mColumnIds[0]));
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.s2, parent, false);
            itemView.setLayoutParams(getColumnLayoutParams(mColumnIds[0]));
            return itemView;
        }

        /**
         * Column titles, with a separate header layout for 48 and 47. These views are inflated
         * with a null parent and take their layout params from addView.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumnIds.length; ++i) {
                View itemView;
                int columnId = mColumnIds[i];
                if (columnId != 48 && columnId != 47) {
                    itemView = inflater.inflate(LayoutRes.K1, null);
                } else {
                    itemView = inflater.inflate(LayoutRes.J1, null);
                }
                TextView textView = (TextView) itemView;
                String title = getColumnTitle(context, columnId);
                textView.setText(title);
                layout.addView(textView, getColumnLayoutParams(columnId));
                // The clickable columns keep their own header without a sort indicator.
                if (columnId != 48 && columnId != 47) {
                    bindHeader(textView, columnId);
                }
            }
            updateHeaderIcons();
            return layout;
        }

        /**
         * Dispatches on view id. The row comes from the tag set while binding, and a null tag
         * means nothing happens. For column 48 the checks run in order: no current user opens
         * login, false from AppPackages.isAllInstalled for 19 opens a custom page, and only after
         * both does the detail dialog open.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            if (id == IdRes.KB) {
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    if (UserManager.getCurrentUser(context) == null) {
                        AppRouter.openLogin(context);
                    } else if (!AppPackages.isAllInstalled(context, 19)) {
                        AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                    } else {
                        openDetail(data);
                    }
                }
            } else if (id == IdRes.k6) {
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    // Shows a host fragment for the row on this fragment's child fragment manager,
                    // under the name given as the third argument.
                    new HostFragment().showWithParams(getChildFragmentManager(), data, "RiseFallFragment");
                }
            }
        }

        /**
         * Shows a ThemeRankDialog for the row on the child fragment manager.
         */
        private void openDetail(StockData data) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            dialog.setStock(data);
            dialog.showDialog(getChildFragmentManager());
        }

        /**
         * Cells for 48 and 47 use their own layouts and register this adapter as click listener on
         * the inner view. The outer cell still carries the Integer column tag, while the inner
         * view's tag is replaced with StockData on each bind, so findViewWithTag still finds the
         * cell.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                View itemView;
                if (columnId == 48) {
                    itemView = inflater.inflate(LayoutRes.A1, layout, false);
                    View bts = itemView.findViewById(IdRes.KB);
                    bts.setOnClickListener(this);
                } else if (columnId == 47) {
                    itemView = inflater.inflate(LayoutRes.i1, layout, false);
                    View diag = itemView.findViewById(IdRes.k6);
                    diag.setOnClickListener(this);
                } else {
                    itemView = inflater.inflate(LayoutRes.B1, layout, false);
                }
                itemView.setTag(columnId);
                layout.addView(itemView, getColumnLayoutParams(columnId));
            }
            return layout;
        }

        /**
         * The 22 weights sum to 5.67: 0.28 for 1, 13 and 25, 0.35 for 48 and 47, 0.25 for 7, 8,
         * 21, 24 and 26, and 0.24 for the other twelve.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.28f;
            }
            if (columnId == 48 || columnId == 47) {
                return 0.35f;
            }
            if (columnId == 7 || columnId == 8 || columnId == 21 || columnId == 24 || columnId == 26) {
                return 0.25f;
            }
            if (columnId == 25 || columnId == 13) {
                return 0.28f;
            }
            return 0.24f;
        }
    }

    /**
     * Column set for type 117, with 11 scrolling columns. Its value cells use a different cell
     * layout and value view id from the other adapters.
     */
    private class TradeColumnAdapter extends SortableColumnAdapter<StockData> {

        private int[] mColumnIds = {1, 2, 4, 3, 32, 13, 14, 33, 34, 35, 12, 19};

        private String getColumnTitle(Context context, int columnId) {
            String title = "";
            switch (columnId) {
                case 1:
                    title = context.getString(StringRes.e6);
                    break;
                case 2:
                    title = context.getString(StringRes.n6);
                    break;
                case 4:
                    title = context.getString(StringRes.d4);
                    break;
                case 3:
                    title = context.getString(StringRes.f4);
                    break;
                case 32:
                    title = context.getString(StringRes.z7);
                    break;
                case 13:
                    title = context.getString(StringRes.O4);
                    break;
                case 14:
                    title = context.getString(StringRes.u3);
                    break;
                case 33:
                    title = context.getString(StringRes.t6);
                    break;
                case 34:
                    title = context.getString(StringRes.w5);
                    break;
                case 35:
                    title = context.getString(StringRes.O5);
                    break;
                case 12:
                    title = context.getString(StringRes.s7);
                    break;
                case 19:
                    title = context.getString(StringRes.v6);
                    break;
            }
            return title;
        }

        /**
         * Every scrolling column has a pair, and 4 maps to 1 as in the other adapters.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 6);
            sortMap.put(4, 1);
            sortMap.put(3, 10);
            sortMap.put(32, 33);
            sortMap.put(13, 11);
            sortMap.put(14, 5);
            sortMap.put(33, 34);
            sortMap.put(34, 35);
            sortMap.put(35, 36);
            sortMap.put(12, 4);
            sortMap.put(19, 13);
        }

        @Override
        public void onBindItemView(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) itemView.findViewById(IdRes.qh);
            TextView codeView = (TextView) itemView.findViewById(IdRes.B7);
            if (data != null) {
                boolean isHighlighted = ColorRules.isHighlighted(context, data.market, data.code);
                String name = AppUtils.maskSensitive(data.name);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                String code = AppUtils.maskOrDefault(TextUtils.isEmpty(data.code) ? "--" : data.code, "******");
                codeView.setText(code);
                nameView.setTextColor(isHighlighted ? mColorTheme.getSecondaryColor(context) : mColorTheme.getPrimaryColor(context));
                codeView.setTextColor(isHighlighted ? mColorTheme.getSemiTranslucentTextColor(context) : mColorTheme.getTranslucentTextColor(context));
                int levelIndex = data.levels != null && data.levels.length > 0 ? data.levels[0] : 0;
                Drawable levelIcon = QuoteFormatter.getLevelIcon(context, levelIndex);
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, levelIcon, null);
            } else {
                nameView.setText("--");
                codeView.setText("--");
                nameView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setTextColor(QuoteStyles.getFlatColor(context));
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        @Override
        public void onBindItemExtra(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                View columnView = itemView.findViewWithTag(columnId);
                // Looks up a different value view id from the other adapters, matching the cell
                // layout this adapter builds in createRightMaskView.
                UPAutoSizeTextView valueView = (UPAutoSizeTextView) columnView.findViewById(IdRes.Tf);
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                switch (columnId) {
                    case 2:
                        if (data != null) {
                            value = QuoteStyles.formatValue(data.price, data.precision);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        break;
                    case 4:
                        if (data != null) {
                            value = QuoteFormatter.formatChangeOrDash(data.changeRate, data.change, data.price);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        TextView extraView = (TextView) columnView.findViewById(IdRes.go);
                        if (extraView != null) {
                            String extraText = null;
                            if (data != null && data.extraTexts != null) {
                                extraText = data.extraTexts.get(100);
                            }
                            if (TextUtils.isEmpty(extraText)) {
                                extraView.setVisibility(View.GONE);
                            } else {
                                extraView.setText(extraText);
                                extraView.setTextColor(mColorTheme.getAccentColor(context));
                                extraView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 3:
                        if (data != null) {
                            value = NumberFormatter.formatSigned(data.change, data.precision, true);
                            color = QuoteStyles.getColorByValue(context, data.change);
                        }
                        break;
                    // Columns 32, 33, 34 and 35 format preClose, lowPrice, highPrice and
                    // closePrice with the row's precision, all in the plain text color.
                    case 32:
                        if (data != null) {
                            value = QuoteStyles.formatValue(data.preClose, data.precision);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 13:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.tradeVolume);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 14:
                        if (data != null) {
                            value = NumberFormatter.formatAmount(data.tradeValue);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 33:
                        if (data != null) {
                            value = QuoteStyles.formatValue(data.lowPrice, data.precision);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 34:
                        if (data != null) {
                            value = QuoteStyles.formatValue(data.highPrice, data.precision);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 35:
                        if (data != null) {
                            value = QuoteStyles.formatValue(data.closePrice, data.precision);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 12:
                        if (data != null) {
                            value = NumberFormatter.formatPercent(data.amplitude);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                    case 19:
                        if (data != null) {
                            value = QuoteFormatter.formatSignedValue(context, data.netAmount);
                            color = mColorTheme.getPrimaryTextColorValue(context);
                        }
                        break;
                }
                if (valueView != null) {
                    valueView.setText(value);
                    valueView.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.x2, parent, false);
            TextView textView = (TextView) itemView;
            String title = getColumnTitle(context, mColumnIds[0]);
            textView.setText(title);
            textView.setLayoutParams(getColumnLayoutParams(mColumnIds[0]));
            return itemView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.s2, parent, false);
            itemView.setLayoutParams(getColumnLayoutParams(mColumnIds[0]));
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                TextView textView = (TextView) inflater.inflate(LayoutRes.K1, layout, false);
                String title = getColumnTitle(context, columnId);
                textView.setText(title);
                layout.addView(textView, getColumnLayoutParams(columnId));
                bindHeader(textView, columnId);
            }
            updateHeaderIcons();
            return layout;
        }

        /**
         * Every cell uses the same layout, tagged with its column id so onBindItemExtra can find
         * it. The order matches the titles in createLeftMaskView.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < mColumnIds.length; ++i) {
                int columnId = mColumnIds[i];
                View itemView = inflater.inflate(LayoutRes.r1, layout, false);
                itemView.setTag(columnId);
                layout.addView(itemView, getColumnLayoutParams(columnId));
            }
            return layout;
        }

        /**
         * Weights are 0.28 for columns 1 and 13 and 0.24 for the other ten, adding up to 2.96.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.28f;
            }
            if (columnId == 13) {
                return 0.28f;
            }
            return 0.24f;
        }
    }
}
