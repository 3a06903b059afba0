/*
 * Shows the stocks of one optional group in a fixed-column table and keeps their quote data
 * current. reloadStocks rebuilds allStocks from GroupManager and carries over data already fetched
 * for each stock, matched by quote key. filterStocks narrows allStocks into visibleStocks using
 * the parent page's popup selection, and refreshList sorts visibleStocks with the adapter as
 * comparator and hands it to the table. refreshList then posts a batch of loaders that request
 * data for the rows on screen, or for the whole list when a one-minute cache has expired, merge
 * the replies back into the StockQuote objects by quote key and repaint. The inner adapter builds
 * the header and cells for each field id, and its click handler switches expand, k-line, minute
 * and capital modes. initView must run before loadData, because it creates the requester, the
 * table and the adapter that every later call uses.
 */
package optional;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;
import app.ui3.UrlConstants;
import market.ui.HostFragment;
import app.market.ui2.SortableColumnAdapter;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.market.theme.ThunderExplosionDialog;
import app.fields.FieldRegistry;
import app.fields.IconResolver;
import app.fields.MarketIntents;
import app.dialog.SelectGroupDialog;
import app.io.Logger2;
import app.listing.AlarmTagAdapter;
import app.data2.QuoteFilter;
import app.data2.StockQuote;
import app.popup.MoreActionsPopup;
import app.popup.TagFlowView;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import app.chart.QuoteFormatter;
import model2.Label;
import model2.Metrics;
import model2.Profile2;
import model2.StockBase;
import model.StockDetail;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import quote.request.QuoteCallback;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import user.ApiResponse;
import app.user.GroupManager;
import user.ResultCallback3;
import user.UserManager;
import app.optional.model.AccountInfo;
import app.optional.model.OptionalGroup;
import entity.QuoteResult;
import entity.RemarkInfo;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;

import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPStateAutoTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.optional.view.MarketOptionalEmptyView;
import com.velrodor.market.stock.MarketRemarkActivity;
import com.velrodor.market.view.MarketKLinePreViewView;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.view.MarketMinutePreViewView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays and manages stock list for a single optional group.
 * Handles data loading, sorting, and display mode switching.
 */
public class MarketOptionalFragment extends BaseFragment implements View.OnClickListener, UPFixedColumnView.ItemClickListener<StockQuote>, UPFixedColumnView.ItemLongClickListener<StockQuote> {

    /**
     * Set only by newInstance and read by the page name, the empty view, reloadStocks and the
     * popup, so the fragment must be created through newInstance.
     */
    private OptionalGroup optionalGroup;
    /**
     * Set in onAttach only when the parent fragment is the market page type, and otherwise left
     * null; most host calls below check for null first.
     */
    private app.market.optional.MarketOptionalFragment pageHost;

    private View progressView;
    private MarketOptionalEmptyView emptyView;
    private UPFixedColumnView<StockQuote> fixedColumnView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View footerView;

    /**
     * Rebuilt by setupAdapter on every column or mode change, so any sort the user chose is
     * dropped at that point; it also serves as the Comparator in refreshList.
     */
    private SortableColumnAdapter<StockQuote> adapter;
    private MoreActionsPopup popupMenu;
    /**
     * Request channel 0 carries price quotes and channel 1 carries minute snapshots;
     * cancelPriceRequest and cancelTagRequest cancel them by these ids.
     */
    private MarketRequester quoteLoader;

    /**
     * Read by the adapter constructor and by the cell binders, so a change only shows once
     * setupAdapter has rebuilt the columns.
     */
    private int viewMode = 0; // 0=default, 1=kline view, 2=minute view
    /**
     * Sent as the single id of the capital request, passed to the k-line preview and used by the
     * indicator comparator, so all three always follow the same mode.
     */
    private int sortType = 73; // Capital indicator mode: 73, 46 or 65

    /**
     * allStocks holds every stock in the group and visibleStocks holds the filtered subset in
     * display order; the loaders merge their replies into visibleStocks only.
     */
    private List<StockQuote> allStocks = new ArrayList<>();
    private List<StockQuote> visibleStocks = new ArrayList<>();

    /**
     * Runs the delayed flash-hide tasks; onPauseHook clears every pending message on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();
    /**
     * True while the list is dragged or settling; every loader returns early while it is set, so
     * no data is fetched mid-scroll.
     */
    private boolean scrolling = false;
    /**
     * Times of the last full fetch for price, capital and indicator data. reloadStocks resets all
     * three to zero when the visible set changes, which makes the next check of now minus zero
     * exceed 60000 and forces a fetch for the whole list.
     */
    private long lastBasicFetchTime;
    private long lastCapitalFetchTime;
    private long lastIndicatorFetchTime;

    /**
     * Static, so the expand state is shared by every instance of this fragment in the process;
     * loadData collapses it for all of them when no user is logged in.
     */
    private static boolean expanded = false; // Expand/collapse column state

    /**
     * Creates a new instance for the specified optional group.
     */
    public static MarketOptionalFragment newInstance(OptionalGroup group) {
        // Stores the group directly on the new instance; no other path sets optionalGroup.
        MarketOptionalFragment fragment = new MarketOptionalFragment();
        fragment.optionalGroup = group;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.optionalFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent is checked by type, so under any other parent pageHost stays null and host
        // callbacks are skipped wherever a null check exists.
        Fragment hostFragment = getParentFragment();
        if (hostFragment instanceof app.market.optional.MarketOptionalFragment) {
            pageHost = (app.market.optional.MarketOptionalFragment) hostFragment;
        }
    }

    @Override
    public String getPageNameFor(Context context) {
        return TextUtils.isEmpty(optionalGroup.groupName) ? "--" : optionalGroup.groupName;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        quoteLoader = new MarketRequester(context);

        // Must be read before setupAdapter, because the OptionalStockAdapter constructor reads
        // viewMode to decide whether the field 30 column is dropped.
        viewMode = FieldRegistry.getOptionalDataType(context);

        // Setup main list
        fixedColumnView = rootView.findViewById(IdRes.optionalFixedColumnView);
        // The static expand flag is applied before the adapter is set so that the first layout
        // already uses it.
        fixedColumnView.setSupportExpand(expanded);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        fixedColumnView.setItemLongClickListener(this);

        recyclerView = fixedColumnView.getListView();
        // The scroll listener toggles the scrolling flag and restarts the loaders once scrolling
        // stops.
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Setup footer view
        footerView = LayoutInflater.from(context).inflate(LayoutRes.optionalFooter, recyclerView, false);
        footerView.findViewById(IdRes.footerSearch).setOnClickListener(this);
        footerView.findViewById(IdRes.footerScan).setOnClickListener(this);

        emptyView = rootView.findViewById(IdRes.optionalEmptyView);
        emptyView.setOptionalGroup(optionalGroup);

        progressView = rootView.findViewById(IdRes.optionalLoading);

        // First build of the columns; later rebuilds pass true.
        setupAdapter(context, false);
    }

    @Override
    public void loadData(int priority) {
        // On a priority 1 load a logged-out user cannot keep the expanded columns, so expand is
        // turned off and the columns rebuilt before the stocks reload.
        if (priority == 1) {
            if (expanded && UserManager.getCurrentUser(getContext()) == null) {
                expanded = false;
                rebuildColumns();
            }
            reloadStocks();
            emptyView.activate();
        } else if (priority == 2 && isResumedState()) {
            GroupManager.reloadGroups(getContext());
            reloadStocks();
            emptyView.refreshIfVisible();
        }
    }

    @Override
    public void onPageShow() {
        isResumedState();
    }

    @Override
    public void onPageHide() {
        if (isResumedState()) {
            emptyView.refreshIfVisible();
        }
    }

    @Override
    public void onPauseHook() {
        // Cancels only the two requester channels; the trend, remark, extra, indicator and capital
        // requests are left running, and their callbacks return early once the fragment is no
        // longer resumed. Clearing the handler also drops pending flash-hide tasks.
        dismissPopup();
        emptyView.deactivate();
        cancelPriceRequest();
        cancelTagRequest();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        if (pageHost != null) {
            pageHost = null;
        }
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        int viewId = view.getId();
        if (viewId == IdRes.footerSearch) {
            AppRouter.openSearch(context);
            TeachStatManager.trackPageView("zx026");
        } else if (viewId == IdRes.footerScan) {
            SchemeUrlHandler.openUrl(context, "velrodor://market/scan");
            TeachStatManager.trackPageView("zx025");
        }
    }

    @Override
    public void onItemClick(View view, List<StockQuote> items, int pos) {
        // The whole list is passed along with the clicked position, so the opened page can move
        // through the neighbouring stocks; a null or empty list opens nothing.
        if (items == null || items.isEmpty()) {
            return;
        }
        ArrayList<StockData> stockKeys = new ArrayList<>();
        for (StockQuote item : items) {
            stockKeys.add(new StockData(item.market, item.code));
        }
        MarketIntents.startStockList(getContext(), stockKeys, pos);
    }

    @Override
    public void onItemLongClick(View view, List<StockQuote> items, int pos) {
        // Out-of-range positions are ignored; in range, the popup gets the full list plus the
        // position.
        if (pos >= 0 && pos < items.size()) {
            showStockPopup(view, items, pos);
        }
    }

    /**
     * Returns the current optional group.
     */
    public OptionalGroup getOptionalGroup() {
        return optionalGroup;
    }

    /**
     * Returns current display state based on data availability and sort order.
     */
    public int getDisplayState() {
        // Decided on allStocks, not visibleStocks, so a filter that hides every row still reports
        // 1 or 2.
        if (allStocks.isEmpty()) {
            return 0; // Empty state
        }
        return (adapter.getSortOrder() != 0) ? 2 : 1; // Sorted or default
    }

    /**
     * Called when filter changes from external source.
     */
    public void onFilterChanged() {
        // Re-filters and re-sorts without reloading the group. The toast fires whenever
        // visibleStocks ends up empty, including when the group itself is empty.
        if (isResumedState()) {
            filterStocks();
            refreshList();
            if (visibleStocks.isEmpty()) {
                ToastUtil.makeText(getContext(), StringRes.filterEmpty, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called when stock data changes (add/remove).
     */
    public void onStockDataChanged() {
        if (isResumedState()) {
            reloadStocks();
        }
    }

    /**
     * Called for empty state refresh.
     */
    public void onEmptyRefresh() {
        if (isResumedState()) {
            emptyView.refreshIfVisible();
        }
    }

    /**
     * Resets sort order to default and refreshes.
     */
    public void resetSortAndRefresh(Context context) {
        // The header icons change at once, but the list is only re-sorted when resumed; otherwise
        // the next reload or refresh applies the default order.
        adapter.setSortOrder(0);
        adapter.updateHeaderIcons();
        if (isResumedState()) {
            refreshList();
        }
    }

    // ==================== Private Methods ====================

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // On idle, the five row loaders run for the rows now on screen. The capital and
            // indicator loaders are not among them; they run from reloadStocks and the mode
            // switches.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Scrolling ended
                scrolling = false;
                loadPriceData();
                loadTagData();
                loadTrendData();
                loadQuoteSummary();
                loadExtraData();
            } else {
                // Scrolling started
                scrolling = true;
                cancelPriceRequest();
                cancelTagRequest();
            }
        }
    };

    private View.OnClickListener detailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Context context = getContext();
            // Login is checked before the package check, so a logged-out user is sent to login
            // even if the package check would also fail.
            if (UserManager.getCurrentUser(context) == null) {
                AppRouter.openLogin(context);
                return;
            }

            if (!AppPackages.isAllInstalled(context, 19)) {
                AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                return;
            }

            // The tag is set to the row's StockQuote in onBindItemExtra for field 48, or to null
            // when that cell shows placeholder text, so a tap on a placeholder does nothing.
            StockQuote stock = (StockQuote) view.getTag();
            if (stock != null) {
                openThemeRankDialog(stock);
            }
        }

        private void openThemeRankDialog(StockQuote stock) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            StockData stockData = new StockData(stock.market, stock.code);
            stockData.name = stock.name;
            dialog.setStock(stockData);
            dialog.showDialog(getChildFragmentManager());
        }
    };

    private View.OnClickListener relatedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = getContext();
            if (UserManager.getCurrentUser(context) == null) {
                AppRouter.openLogin(context);
                return;
            }

            if (!AppPackages.isAllInstalled(context, 19)) {
                AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                return;
            }

            StockQuote stock = (StockQuote) view.getTag();
            // The tag is set for field 98 only when the row has ask nodes; each node becomes a
            // StockData carrying market, code and name for the dialog.
            if (stock != null && stock.asks != null && !stock.asks.isEmpty()) {
                // Convert to stock list for dialog
                List<StockData> relatedStocks = new ArrayList<>();
                for (StockDetail.Node node : stock.asks) {
                    StockData item = new StockData(node.market, node.code);
                    item.name = node.name;
                    relatedStocks.add(item);
                }

                StockListDialog dialog = new StockListDialog();
                dialog.setItems(relatedStocks);
                dialog.showDialog(getChildFragmentManager());
            }
        }
    };

    private View.OnClickListener blockClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is a StockData built for field 47 in onBindItemExtra; it is null for rows
            // that show "--", so those taps are ignored.
            StockData block = (StockData) view.getTag();
            if (block != null) {
                // Navigate to block detail page
                HostFragment hostFragment = new HostFragment();
                hostFragment.showWithParams(getChildFragmentManager(), block, "OptBlock");
            }
        }
    };

    private void showStockPopup(View anchor, List<StockQuote> items, int position) {
        // Created once and reused; a long press while the popup is already showing is ignored.
        if (popupMenu == null) {
            popupMenu = new MoreActionsPopup(getContext());
        }

        if (popupMenu.isShowing()) {
            return;
        }

        // The popup receives the current filter and sort order. Its onChanged re-sorts the list,
        // and onSelect opens the group picker on the host's fragment manager.
        popupMenu.show(anchor, optionalGroup, items, position, pageHost.getPopupSelection(), adapter.getSortOrder(), new MoreActionsPopup.Listener() {

            @Override
            public void onChanged() {
                refreshList();
            }

            @Override
            public void onSelect(StockQuote item) {
                if (pageHost != null) {
                    StockData stockKey = new StockData(item.market, item.code);
                    SelectGroupDialog.newSingleInstance(pageHost.getChildFragmentManager(), stockKey, null);
                }
            }
        });
    }

    private void dismissPopup() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    private void setupAdapter(Context context, boolean isRebuild) {
        // Every call starts from column 0 with sort order 0, so rebuilding columns for expand or
        // mode changes also resets the user's sort.
        adapter = new OptionalStockAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        adapter.setSortColumn(0);
        adapter.setSortOrder(0);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {

            @Override
            public void onSortChanged() {
                // Jumping to the top before refreshList means the posted loaders measure the first
                // screen of the newly sorted list.
                recyclerView.scrollToPosition(0);
                refreshList();
                if (pageHost != null) {
                    pageHost.refreshTitleMode();
                }
            }
        });

        // rebuildLayout receives the rebuild flag, and the footer is set after the adapter because
        // a new adapter has just replaced the old one.
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.rebuildLayout(isRebuild);
        fixedColumnView.setFooterView(footerView);
    }

    private void reloadStocks() {
        Context context = getContext();

        // Save current data by quote key
        SparseArray<StockQuote> existingMap = new SparseArray<>();
        // Old quotes are indexed by quote key before allStocks is cleared, so stocks still in the
        // group keep their loaded data.
        for (StockQuote stock : allStocks) {
            int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
            existingMap.put(quoteKey, stock);
        }
        allStocks.clear();

        // Load stocks from group
        List<AccountInfo> stocks = GroupManager.getStocksByGroup(context, optionalGroup.groupId);

        // Every stock is recreated from AccountInfo; a null result from GroupManager leaves
        // allStocks empty and leads to the empty view.
        if (stocks != null) {
            for (AccountInfo stock : stocks) {
                allStocks.add(new StockQuote(stock));
            }
        }

        Logger2.log(context, "MarketOptionalFragment", "groupName=" + optionalGroup.groupName + ",data size=" + allStocks.size());

        // Restore existing data
        if (!allStocks.isEmpty() && existingMap.size() > 0) {
            // This merge only runs when there was earlier data. For example, if A and B were
            // loaded before and the group is now A, B and C, then A and B copy their old fields,
            // and C looks up its base type only when its type is 0.
            for (StockQuote item : allStocks) {
                int quoteKey = UPMarketDataCache.quoteKey(item.market, item.code);
                StockQuote existingItem = existingMap.get(quoteKey);

                if (existingItem != null) {
                    item.copyFrom(existingItem);
                } else if (item.type == 0) {
                    // A synchronous lookup on the calling thread; a null result leaves the type at
                    // 0.
                    StockBase baseInfo = MarketApi.fetchStock(context, item.market, item.code);
                    if (baseInfo != null) {
                        item.type = baseInfo.type;
                    }
                }
            }
        }

        // Apply filter
        List<StockQuote> oldList = new ArrayList<>(visibleStocks);
        // A snapshot of the old visible list is taken first so the new filter result can be
        // compared against it.
        filterStocks();

        // A changed visible set resets all three fetch times, so the next price, capital and
        // indicator loads cover the whole list rather than the rows on screen.
        if (!AppUtils.hashListsEqual(oldList, visibleStocks, false)) {
            lastBasicFetchTime = 0;
            lastCapitalFetchTime = 0;
            lastIndicatorFetchTime = 0;
        }

        // refreshList runs even for an empty group, so the table is cleared before the empty view
        // replaces it.
        refreshList();

        // Only a non-empty group triggers the capital and indicator loads; refreshList has already
        // posted the other loaders.
        if (allStocks.isEmpty()) {
            showEmptyView();
        } else {
            showList();
            loadCapitalData(context);
            loadIndicatorData(context);
        }

        if (pageHost != null) {
            pageHost.refreshTitleMode();
        }
    }

    private void refreshList() {
        // Both channels are cancelled first, so replies for the previous order or filter are not
        // merged into the list being rebuilt.
        cancelPriceRequest();
        cancelTagRequest();

        if (!visibleStocks.isEmpty()) {
            // The sort works in place on visibleStocks with the adapter's compareByColumn, so
            // getVisibleStocks callers see the new order.
            Collections.sort(visibleStocks, adapter);
        }

        fixedColumnView.setData(visibleStocks);

        // Posted so the loaders run on a later main-thread pass after setData, when the layout
        // manager's visible positions refer to the new list; they are skipped if the fragment has
        // stopped being resumed by then.
        recyclerView.post(new Runnable() {

            @Override
            public void run() {
                if (isResumedState()) {
                    loadPriceData();
                    loadTagData();
                    loadTrendData();
                    loadQuoteSummary();
                    loadExtraData();
                }
            }
        });
    }

    private void rebuildColumns() {
        // The static expand flag must be pushed to the table before the new adapter lays out its
        // columns.
        fixedColumnView.setSupportExpand(expanded);
        setupAdapter(getContext(), true);
        refreshList();
        if (pageHost != null) {
            pageHost.refreshTitleMode();
        }
    }

    private void switchViewMode(Context context, int mode) {
        // The mode is persisted through FieldRegistry, so initView restores it the next time the
        // fragment is built.
        viewMode = mode;
        FieldRegistry.setOptionalDataType(context, mode);
        setupAdapter(context, true);
        refreshList();
        if (pageHost != null) {
            pageHost.refreshTitleMode();
        }
    }

    /**
     * pageHost is dereferenced here, so this needs the fragment attached under a
     * app.market.optional.MarketOptionalFragment parent. A null or all-zero filter shows every stock unchanged.
     * Otherwise stocks are kept by matchesRange against the current sortType.
     */
    private void filterStocks() {
        visibleStocks.clear();

        QuoteFilter filter = pageHost.getPopupSelection();

        if (filter == null || filter.isAllZero()) {
            visibleStocks.addAll(allStocks);
            return;
        }

        // Rows are judged by whatever capital data they currently hold; loadCapitalData calls
        // filterStocks again after new data arrives, so the filtered set can change once that data
        // lands.
        for (StockQuote stock : allStocks) {
            if (stock != null && stock.matchesRange(filter, sortType)) {
                visibleStocks.add(stock);
            }
        }
    }

    private void loadPriceData() {
        // The previous price request is cancelled even when this call then returns early.
        cancelPriceRequest();

        if (visibleStocks.isEmpty() || scrolling) {
            return;
        }

        // The timestamp is only updated after a successful forced reply, so a failed full fetch is
        // retried as a full fetch on the next call. For example, 70000 ms since the last success
        // forces a full fetch; 30000 ms fetches only the rows on screen.
        boolean forceRefresh = System.currentTimeMillis() - lastBasicFetchTime > 60000; // 1 minute cache
        List<StockQuote> stockList = collectVisibleStocks(forceRefresh);
        if (stockList.isEmpty()) {
            return;
        }

        QueryParams query = new QueryParams();
        query.setForced(true);

        for (StockQuote stock : stockList) {
            query.addField(stock.market, stock.code);
        }

        final boolean force = forceRefresh;
        // Channel 0 is the one that cancelPriceRequest cancels.
        quoteLoader.requestOptStockHqEx(0, query, new DataCallback() {

            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }

                if (data.isSuccess()) {
                    // force is a final copy because the callback cannot read the method's local
                    // variable otherwise.
                    if (force) {
                        lastBasicFetchTime = System.currentTimeMillis();
                    }

                    // Update stock states
                    refreshStockStates(getContext(), data.getStocks());
                    fixedColumnView.refreshData();

                    // Send subscription request when forced refresh
                    if (force) {
                        // After a full fetch, the quote codes are updated with only the rows on
                        // screen, not the whole list.
                        List<StockQuote> visibleList = collectVisibleStocks(false);
                        if (visibleList != null && !visibleList.isEmpty()) {
                            List<Integer> markets = new ArrayList<>();
                            List<String> codes = new ArrayList<>();
                            for (StockQuote stock : visibleList) {
                                markets.add(stock.market);
                                codes.add(stock.code);
                            }
                            quoteLoader.updateCodes(0, markets, codes);
                        }
                    }
                }
            }
        });
    }

    private void loadTagData() {
        cancelTagRequest();

        // Snapshots are only needed by the minute preview, so nothing is requested outside mode 2.
        if (viewMode != 2) {
            return;
        }

        if (visibleStocks.isEmpty() || scrolling) {
            return;
        }

        List<StockQuote> stockList = collectVisibleStocks(false);
        if (stockList.isEmpty()) {
            return;
        }

        QueryParams query = new QueryParams();
        query.setForced(true);
        query.setAsync(true);
        query.setTypeCode((byte) 1);

        for (StockQuote stock : stockList) {
            query.addField(stock.market, stock.code);
        }

        // Channel 1 is the one that cancelTagRequest cancels.
        quoteLoader.requestOptStockHqEx(1, query, new DataCallback() {

            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }

                if (data.isSuccess()) {
                    List<StockData> stockKeys = data.getStocks();
                    if (stockKeys != null && !stockKeys.isEmpty()) {
                        SparseArray<StockBase> dataMap = new SparseArray<>();
                        for (StockBase stock : stockKeys) {
                            if (stock != null) {
                                int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
                                dataMap.put(quoteKey, stock);
                            }
                        }

                        // Rows missing from the reply get a null snapshot, so a stale minute
                        // preview is cleared rather than kept.
                        for (StockQuote stock : visibleStocks) {
                            int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
                            stock.setSnapshot((StockData) dataMap.get(quoteKey));
                        }

                        fixedColumnView.refreshData();
                    }
                }
            }
        });
    }

    private void loadTrendData() {
        // Trend rows feed the k-line preview, so nothing is requested outside mode 1. This request
        // goes through MarketApi, so the cancel helpers cannot stop it.
        if (viewMode != 1) {
            return;
        }

        if (visibleStocks.isEmpty() || scrolling) {
            return;
        }

        List<StockQuote> stockList = collectVisibleStocks(false);
        if (stockList.isEmpty()) {
            return;
        }

        QueryParams query = new QueryParams();
        // The batch is keyed by the current date and the end is set to -30.
        query.setBatch(AppUtils.currentDateKey());
        query.setEnd(-30);

        for (StockQuote stock : stockList) {
            if (stock != null) {
                query.addField(stock.market, stock.code);
            }
        }

        if (query.getFieldCount() == 0) {
            return;
        }

        // A reply keyed by quote key; rows absent from the map get null trade details.
        MarketApi.requestKLineDataByPeriod(getContext(), query, new DataCallback() {

            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }

                if (data.isSuccess()) {
                    SparseArray<List<Metrics>> map = data.getMetricsByKey();
                    if (map != null) {
                        for (StockQuote stock : visibleStocks) {
                            int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
                            stock.setTradeDetails(map.get(quoteKey));
                        }
                    }

                    fixedColumnView.refreshData();
                }
            }
        });
    }

    private void loadQuoteSummary() {
        // Unlike the other loaders, this one has no view-mode or expand gate, so remarks are
        // requested after every refresh and scroll stop.
        if (visibleStocks.isEmpty() || scrolling) {
            return;
        }

        List<StockQuote> stockList = collectVisibleStocks(false);
        if (stockList.isEmpty()) {
            return;
        }

        List<Integer> markets = new ArrayList<>();
        List<String> codes = new ArrayList<>();

        for (StockQuote stock : stockList) {
            if (stock != null) {
                markets.add(stock.market);
                codes.add(stock.code);
            }
        }

        if (markets.isEmpty()) {
            return;
        }

        // The remark request covers the range 0 to Integer.MAX_VALUE, and the reply is matched
        // against every row in visibleStocks, not only those on screen.
        UserManager.getRemarks(getContext(), 0, Integer.MAX_VALUE, new ResultCallback3<QuoteResult>() {

            @Override
            public void onResult(ApiResponse<QuoteResult> response) {
                if (!isResumedState()) {
                    return;
                }

                if (response.isSuccess()) {
                    QuoteResult result = response.getData();
                    // An empty or missing remark list leaves each row's existing sector untouched,
                    // while a non-empty reply sets rows it does not mention to null.
                    if (result != null && result.remarks != null && !result.remarks.isEmpty()) {
                        SparseArray<RemarkInfo> remarkMap = new SparseArray<>();
                        for (RemarkInfo remark : result.remarks) {
                            if (remark != null) {
                                int quoteKey = UPMarketDataCache.quoteKey(remark.market, remark.code);
                                remarkMap.put(quoteKey, remark);
                            }
                        }

                        for (StockQuote stock : visibleStocks) {
                            int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
                            stock.setSector(remarkMap.get(quoteKey));
                        }

                        fixedColumnView.refreshData();
                    }
                }
            }
        });
    }

    private void loadExtraData() {
        // Both extra requests feed the expanded tag row drawn by the mask view, so they only run
        // while expanded.
        if (!expanded) {
            return;
        }

        if (visibleStocks.isEmpty() || scrolling) {
            return;
        }

        List<StockQuote> stockList = collectVisibleStocks(false);
        if (stockList.isEmpty()) {
            return;
        }

        // Load label data
        QueryParams query = new QueryParams();
        // The label request and the summary request below are independent; either may land first,
        // and each repaints on its own.
        query.setSingleId(2);

        for (StockQuote stock : stockList) {
            if (stock != null) {
                query.addField(stock.market, stock.code);
            }
        }

        if (query.getFieldCount() > 0) {
            MarketApi.requestStkZnFactorBatch(getContext(), query, new DataCallback() {

                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }

                    if (data.isSuccess()) {
                        Map<String, List<Label>> map = data.getLabelsByName();
                        if (map == null || map.isEmpty()) {
                            return;
                        }

                        SparseArray<List<Label>> dataMap = new SparseArray<>();
                        for (Map.Entry<String, List<Label>> entry : map.entrySet()) {
                            String key = entry.getKey();
                            List<Label> labels = entry.getValue();

                            if (!TextUtils.isEmpty(key) && labels != null) {
                                // For example, the key "3|XYZ" splits into "3" and "XYZ" and is
                                // stored under the quote key of market 3 and code XYZ; keys
                                // without exactly two parts, or whose market part is not all
                                // digits, are dropped.
                                String[] split = key.split("\\|"); // key format: market|code
                                if (split.length == 2 && TextUtils.isDigitsOnly(split[0])) {
                                    int quoteKey = UPMarketDataCache.quoteKey(Integer.parseInt(split[0]), split[1]);
                                    dataMap.put(quoteKey, labels);
                                }
                            }
                        }

                        // Rows with no labels in the reply get null extras.
                        for (StockQuote stock : visibleStocks) {
                            int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
                            stock.setExtras(dataMap.get(quoteKey));
                        }

                        fixedColumnView.refreshData();
                    }
                }
            });
        }

        // Load snapshot summary data
        QueryParams summaryQuery = new QueryParams();
        for (StockQuote stock : stockList) {
            if (stock != null) {
                summaryQuery.addField(stock.market, stock.code);
            }
        }

        if (summaryQuery.getFieldCount() > 0) {
            // Only the first page of the reply is merged; later pages are ignored.
            QuoteRequests.requestType31(getContext(), summaryQuery, new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse response) {
                    if (!isResumedState()) {
                        return;
                    }

                    // Every visible row is reassigned, so rows absent from the sorted map get a
                    // null extra info.
                    if (response.isFirstPage()) {
                        SparseArray<app.stock.model.StockQuote> stockMap = response.getSortedStocks();
                        if (stockMap != null) {
                            for (StockQuote stock : visibleStocks) {
                                stock.setExtraInfo(stockMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code)));
                            }
                            fixedColumnView.refreshData();
                        }
                    }
                }
            });
        }
    }

    private void loadIndicatorData(Context context) {
        // Unlike loadPriceData, the timestamp is moved before the request is sent, so a failed
        // full fetch is not retried as a full fetch within the next minute.
        if (visibleStocks.isEmpty() || scrolling) {
            return;
        }

        // Check cache time for refresh
        long currentTime = System.currentTimeMillis();
        boolean forceRefresh = false;
        if (currentTime - lastIndicatorFetchTime > 60000) {
            lastIndicatorFetchTime = currentTime;
            forceRefresh = true;
        }

        List<StockQuote> stockList = collectVisibleStocks(forceRefresh);
        if (stockList.isEmpty()) {
            return;
        }

        QueryParams query = new QueryParams();
        query.setSingleId(7);
        query.setGroup(62);
        query.setFieldIds(new int[] { 86, 131, 22, 23, 150, 151 });

        Map<String, Map<Integer, Long>> volumeMap = new HashMap<>();

        for (StockQuote stock : stockList) {
            if (stock == null) {
                continue;
            }

            // Only rows that pass either market check are queried, and each one also adds its
            // trade count and total trades to the volume map under the key "market|code".
            if (ChangeColors.isStock(stock.type) || ChangeColors.supportsIndicators(stock.market)) {
                query.addField(stock.market, stock.code);

                Map<Integer, Long> params = new HashMap<>();
                params.put(86, stock.tradeCount);
                params.put(131, stock.totalTrades);

                String key = stock.market + "|" + stock.code;
                volumeMap.put(key, params);
            }
        }

        // The volume map is attached only when at least one row qualified; when none did, the
        // field count check below also returns.
        if (!volumeMap.isEmpty()) {
            query.setVolumeMap(volumeMap);
        }

        if (query.getFieldCount() == 0) {
            return;
        }

        MarketApi.requestStockExt(context, query, new DataCallback() {

            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }

                if (data.isSuccess()) {
                    List<StockDetail> dataList = data.getStockDetails();
                    if (dataList == null || dataList.isEmpty()) {
                        return;
                    }

                    SparseArray<StockDetail> dataMap = new SparseArray<>();
                    for (StockDetail item : dataList) {
                        if (item != null) {
                            int quoteKey = UPMarketDataCache.quoteKey(item.market, item.code);
                            dataMap.put(quoteKey, item);
                        }
                    }

                    // Every visible row is reloaded from the reply, and rows absent from it
                    // receive null.
                    for (StockQuote stock : visibleStocks) {
                        int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
                        stock.loadDetail(dataMap.get(quoteKey));
                    }

                    fixedColumnView.refreshData();
                }
            }
        });
    }

    private void loadCapitalData(Context context) {
        // Capital data is drawn in the k-line cell, so it is only fetched in mode 1 and when
        // SupportChecker reports it is enabled.
        if (viewMode != 1) {
            return;
        }

        if (!SupportChecker.isEnabled(context)) {
            return;
        }

        if (visibleStocks.isEmpty() || scrolling) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        boolean forceRefresh = false;
        // The timestamp is set before sending, as in loadIndicatorData, so the window restarts
        // even if the reply fails.
        if (currentTime - lastCapitalFetchTime > 60000) {
            lastCapitalFetchTime = currentTime;
            forceRefresh = true;
        }

        List<StockQuote> stockList = collectVisibleStocks(forceRefresh);
        if (stockList.isEmpty()) {
            return;
        }

        QueryParams query = new QueryParams();
        // The request id follows sortType, so after toggleSortMode the next call fetches the
        // series for the new mode.
        query.setSingleId(sortType);
        query.setBatch(AppUtils.currentDateKey());
        query.setEnd(30);

        for (StockQuote stock : stockList) {
            if (stock != null) {
                query.addField(stock.market, stock.code);
            }
        }

        if (query.getFieldCount() == 0) {
            return;
        }

        MarketApi.requestRegStockIndexBatch(context, query, new DataCallback() {

            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }

                if (data.isSuccess()) {
                    // Create map of visible stocks for quick lookup
                    SparseArray<StockQuote> stockMap = new SparseArray<>();
                    // The lookup map is built from the rows at reply time, so stocks removed from
                    // the list since the request went out are skipped.
                    for (StockQuote stock : visibleStocks) {
                        stockMap.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                    }

                    SparseArray indicatorMap = data.getGameStates();
                    if (indicatorMap != null && indicatorMap.size() > 0) {
                        for (int i = 0; i < indicatorMap.size(); i++) {
                            List values = (List) indicatorMap.valueAt(i);
                            if (values != null) {
                                // Keys in the reply that match no visible row are skipped;
                                // matching rows get their tick list.
                                StockQuote stock = stockMap.get(indicatorMap.keyAt(i));
                                if (stock != null) {
                                    stock.setTickList(values);
                                }
                            }
                        }
                    }

                    SparseArray profileMap = data.getProfiles();
                    if (profileMap != null && profileMap.size() > 0) {
                        for (int i = 0; i < profileMap.size(); i++) {
                            Profile2 profile = (Profile2) profileMap.valueAt(i);
                            if (profile != null) {
                                StockQuote stock = stockMap.get(profileMap.keyAt(i));
                                if (stock != null) {
                                    stock.setIndicators(profile);
                                }
                            }
                        }
                    }

                    // Capital values can change both the filter result and the indicator sort, so
                    // the list is re-filtered and re-sorted; refreshList posts the other loaders
                    // again but not this one, so there is no loop.
                    filterStocks();
                    refreshList();
                }
            }
        });
    }

    private void showList() {
        // The progress view is hidden on both the list path and the empty path.
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    private void toggleSortMode(Context context) {
        // Cycle capital modes 73 -> 46 -> 65 -> 73 when permission 22 is granted
        if (AppPackages.isAllInstalled(context, 22)) {
            if (sortType == 73) {
                sortType = 46;
            } else if (sortType == 46) {
                sortType = 65;
            } else if (sortType == 65) {
                sortType = 73;
            }
        } else {
            // Otherwise cycle between 73 and 46 only
            if (sortType == 73) {
                // When the package check fails while sortType is 65, neither branch matches and
                // the mode stays 65; the unlock button in onBindItemExtra then shows for that
                // case.
                sortType = 46;
            } else if (sortType == 46) {
                sortType = 73;
            }
        }

        // Clear cached data and refresh UI
        for (StockQuote stock : visibleStocks) {
            // The series of the previous mode is cleared so the chart does not draw it under the
            // new title; the caller reloads capital data right after.
            stock.setTickList(null);
            stock.setIndicators(null);
        }

        fixedColumnView.refreshData();
    }

    private List<StockQuote> collectVisibleStocks(boolean fullList) {
        // A full request returns the live visibleStocks list itself, not a copy.
        if (fullList) {
            return visibleStocks;
        }

        // For example, with positions 3 to 9 on screen and none expanded, up to seven stocks are
        // returned; the footer's position falls past the list size and is excluded.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        List<StockQuote> result = new ArrayList<>();

        if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                // Expanded positions are skipped, as are positions outside the list.
                if (!fixedColumnView.isPositionExpanded(i) && i >= 0 && i < visibleStocks.size()) {
                    result.add(visibleStocks.get(i));
                }
            }
        }

        return result;
    }

    private void cancelPriceRequest() {
        // Channel 0 matches the price request.
        quoteLoader.cancel(0);
    }

    private void cancelTagRequest() {
        quoteLoader.cancel(1);
    }

    private void refreshStockStates(Context context, List<StockData> stocks) {
        // Reply rows are indexed by quote key, so each visible row finds its own state; rows
        // absent from the reply are passed null.
        SparseArray<StockData> stateMap = new SparseArray<>();
        if (stocks != null) {
            for (StockData stock : stocks) {
                int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
                stateMap.put(quoteKey, stock);
            }
        }

        List<AccountInfo> updatedStocks = new ArrayList<>();
        for (StockQuote stock : visibleStocks) {
            int quoteKey = UPMarketDataCache.quoteKey(stock.market, stock.code);
            StockData stateData = stateMap.get(quoteKey);
            // Only rows whose update reports a change are collected.
            if (stock.updateFrom(context, stateData)) {
                updatedStocks.add(stock);
            }
        }

        // The list is passed even when it is empty.
        GroupManager.saveStockOrder(context, updatedStocks);
    }

    /**
     * Optional stock adapter with full column support and switch modes.
     */
    private class OptionalStockAdapter extends SortableColumnAdapter<StockQuote> implements View.OnClickListener {

        /**
         * Field ids in column order; index 0 is the name column, which sizes the header and left
         * views, so every other loop starts at 1.
         */
        private int[] columnIds;
        /**
         * Only set when field 30 is built in k-line mode; the capital mode switch retitles it in
         * place without rebuilding the adapter.
         */
        private TextView modeLabel; // Capital mode column title
        /**
         * Kept so the first bound row can hand both anchors to the host for masks.
         */
        private UPMaskAnchorView headerAnchor;
        private UPMaskAnchorView priceAnchor;

        public OptionalStockAdapter(Context context) {
            // Field 30 is removed in mode 0, so the default view has no chart column.
            columnIds = FieldRegistry.getVisibleFields(context, 1);
            if (viewMode == 0) { // Remove indicator column in default mode
                columnIds = FieldRegistry.removeField(columnIds, 30);
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            // The switch icons show the state at build time and stay correct because every toggle
            // rebuilds the adapter.
            View headerView = View.inflate(context, LayoutRes.optionalHeaderName, null);

            // Header mask anchor
            headerAnchor = headerView.findViewById(IdRes.headerMaskAnchor);
            headerAnchor.setNodeId("00103");

            // Expand switch
            ImageView moreSwitch = headerView.findViewById(IdRes.expandSwitch);
            moreSwitch.setImageResource(expanded ? DrawableIds.expandOn : DrawableIds.expandOff);
            moreSwitch.setOnClickListener(this);

            // K-line mode switch
            ImageView klineSwitch = headerView.findViewById(IdRes.klineSwitch);
            klineSwitch.setImageResource(viewMode == 1 ? DrawableIds.klineOn : DrawableIds.klineOff);
            klineSwitch.setOnClickListener(this);

            // Minute mask
            priceAnchor = headerView.findViewById(IdRes.minuteMaskAnchor);
            priceAnchor.setNodeId("00107");

            // Minute mode switch
            ImageView minuteSwitch = headerView.findViewById(IdRes.minuteSwitch);
            minuteSwitch.setImageResource(viewMode == 2 ? DrawableIds.minuteOn : DrawableIds.minuteOff);
            minuteSwitch.setOnClickListener(this);

            // The header takes the name column's layout params so it lines up with the left cells.
            headerView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return headerView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View leftView = LayoutInflater.from(context).inflate(LayoutRes.optionalItemName, parent, false);
            leftView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return leftView;
        }

        @Override
        public View createPlaceholderView(Context context) {
            return new View(context);
        }

        @Override
        public View createLeftMaskView(Context context) {
            // Builds one title per non-name column, right-aligned to sit over the cells.
            LinearLayout leftView = new LinearLayout(context);
            leftView.setOrientation(LinearLayout.HORIZONTAL);
            leftView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);

            // Start from index 1 to skip name column
            for (int i = 1; i < columnIds.length; i++) {
                int fieldId = columnIds[i];

                TextView columnTitle;
                // In k-line mode, field 30 gets the capital title layout and is remembered in
                // modeLabel; in other modes it gets the indicator title layout.
                if (fieldId == 30 && viewMode == 1) {
                    // Capital mode title
                    columnTitle = (TextView) inflater.inflate(LayoutRes.columnTitleCapital, leftView, false);
                    modeLabel = columnTitle;
                } else {
                    columnTitle = (TextView) inflater.inflate((fieldId == 30) ? LayoutRes.columnTitleIndicator : LayoutRes.columnTitle, null);
                }

                columnTitle.setText(getColumnTitle(context, fieldId));
                leftView.addView(columnTitle, getColumnLayoutParams(fieldId));

                // Setup click listener for sortable columns
                if (fieldId != 47 && (fieldId != 30 || viewMode != 2) && fieldId != 9 && fieldId != 10 && fieldId != 74 && fieldId != 92) {
                    // Titles for fields 47, 9, 10, 74 and 92, and for field 30 in minute mode, are
                    // left without a sort binding.
                    bindHeader(columnTitle, fieldId);
                }
            }

            // The current sort state is applied once all titles exist.
            updateHeaderIcons();
            return leftView;
        }

        @Override
        public void onBindItemView(View view, StockQuote item, int columnId) {
            Context context = getContext();

            ImageView iconView = view.findViewById(IdRes.stockTypeIcon);
            ImageView warningIcon = view.findViewById(IdRes.stockRiskIcon);

            // A null item is bound as type 0 with empty name and code, so the placeholders "--"
            // and "-" show.
            int type = (item == null) ? 0 : item.type;

            // Display stock type icon
            int iconId = IconResolver.getIconRes(type);
            if (iconId == 0) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setImageDrawable(ContextCompat.getDrawable(context, iconId));
                iconView.setVisibility(View.VISIBLE);
            }

            // Show/hide warning icon based on deal count
            warningIcon.setVisibility((item == null || item.dealCount <= 0) ? View.GONE : View.VISIBLE);

            UPAutoSizeTextView nameView = view.findViewById(IdRes.stockName);
            TextView codeView = view.findViewById(IdRes.stockCode);
            UPAdapterListView labelsView = view.findViewById(IdRes.stockLabels);

            int market = (item == null) ? 0 : item.market;
            String name = (item == null) ? null : item.name;

            // Mask name for certain stock types
            boolean shouldMaskName = true;
            // Name and code stay unmasked only when one of the three QuoteStyles checks passes;
            // every other stock goes through the AppUtils masking helpers.
            if (QuoteStyles.isType0Or1And5(market, type) || QuoteStyles.isType6To8(type) || QuoteStyles.isFundCategory(type)) {
                shouldMaskName = false;
            }

            if (shouldMaskName) {
                name = AppUtils.maskSensitive(name);
            }

            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // Mask code for certain stock types
            boolean shouldMaskCode = true;
            if (QuoteStyles.isType0Or1And5(market, type) || QuoteStyles.isType6To8(type) || QuoteStyles.isFundCategory(type)) {
                shouldMaskCode = false;
            }

            String code = (item == null) ? null : item.code;

            if (shouldMaskCode) {
                code = AppUtils.maskOrDefault(code, "******");
            }

            codeView.setText(TextUtils.isEmpty(code) ? "-" : code);

            // Setup labels adapter
            AlarmTagAdapter labelsAdapter = (AlarmTagAdapter) labelsView.getTag();
            // The labels adapter is stored in the view's tag so that rebinding a recycled row
            // reuses it instead of creating another.
            if (labelsAdapter == null) {
                labelsAdapter = new AlarmTagAdapter();
                labelsView.setTag(labelsAdapter);
                labelsView.setAdapter(labelsAdapter);
            }

            labelsAdapter.bindData(item);

            // Setup warning icon click
            warningIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind so it captures this row's item; the
                    // dialog shows the item's status names.
                    if (item != null) {
                        model2.StockData data = new model2.StockData();
                        data.riskData = item.statusNames;

                        ThunderExplosionDialog dialog = new ThunderExplosionDialog(getContext(), false);
                        dialog.setFlagText(data);
                        dialog.showIfAbsent(getChildFragmentManager());
                    }
                }
            });
        }

        @Override
        public void onBindHeaderView(View flashView, StockQuote item) {
            if (flashView == null) {
                return;
            }

            Context context = getContext();
            // A null item gives rank 0, which never flashes, so item.trend is only read when item
            // is non-null.
            int marketType = (item == null) ? 0 : item.rank;

            // Show flash indicator for certain market types
            boolean showFlash = (marketType == 6 || marketType == 2 || marketType == 7 || marketType == 8);

            if (showFlash) {
                int trend = item.trend;

                if (trend == 0) {
                    flashView.setVisibility(View.GONE);
                } else {
                    if (trend > 0) {
                        ViewCompat.setBackground(flashView, colorTheme.getRightGradient(context));
                    } else {
                        ViewCompat.setBackground(flashView, colorTheme.getLeftGradient(context));
                    }

                    flashView.setVisibility(View.VISIBLE);
                    // The flash hides after 1500 ms; onPauseHook removes pending hides, and
                    // HideViewRunnable skips hiding when the fragment is no longer resumed.
                    handler.postDelayed(new HideViewRunnable(flashView), 1500);
                }
            } else {
                flashView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindItemExtra(View view, StockQuote item, int position) {
            if (view == null) {
                return;
            }

            Context context = getContext();

            // Register header mask anchors on the first row
            if (position == 0 && pageHost != null && headerAnchor != null && priceAnchor != null) {
                // Only row 0 registers the header anchors, and only when the host and both anchors
                // exist.
                UPMaskAnchorView[] anchors = new UPMaskAnchorView[] { headerAnchor, priceAnchor };
                pageHost.showMasks(anchors);
            }

            int market = (item == null) ? -1 : item.market;
            int quoteKind = (item == null) ? 0 : item.status;

            // A null item gives market -1 and status 0.
            boolean isMainBoard = ChangeColors.isHSMarket(market) || market == 7;

            // Check quote kind for certain types
            boolean isCertainType = true;
            // Statuses 100, 3, 101 and 102 clear this flag, which blanks turnover, buy and sell
            // volume, float and market value and P/E, and removes the coloured change background.
            if (quoteKind == 100 || quoteKind == 3 || quoteKind == 101 || quoteKind == 102) {
                isCertainType = false;
            }

            // Iterate columns starting from 1 to skip name column
            for (int i = 1; i < columnIds.length; i++) {
                int fieldId = columnIds[i];
                // Each cell is found by the field id tag set in createRightMaskView, so both loops
                // must use the same columnIds.
                View valueContainer = view.findViewWithTag(fieldId);
                UPAutoSizeTextView textView = valueContainer.findViewById(IdRes.cellText);

                // Defaults are "-" in the flat colour; they are written to the shared cell text at
                // the end unless a branch changed them.
                int textColor = QuoteFormatter.getFlatColor(context);
                String displayText = "-";

                if (fieldId == 30) {
                    if (viewMode == 1) {
                        // K-line preview
                        MarketKLinePreViewView klineView = valueContainer.findViewById(IdRes.klinePreview);
                        // The k-line preview takes trade details, the tick list for the current
                        // sortType and the indicators, each null when the item is null.
                        if (klineView != null) {
                            klineView.setKLineDataList((item == null) ? null : item.tradeDetails);
                            klineView.setItems(sortType, (item == null) ? null : item.tickList);
                            klineView.setIndexData((item == null) ? null : item.indicators);
                        }

                        // Capital unlock button
                        View switchButton = valueContainer.findViewById(IdRes.capitalUnlock);
                        if (switchButton != null) {
                            // The unlock button shows whenever support is disabled, and otherwise
                            // only for mode 65 when the package check for 22 fails.
                            if (!SupportChecker.isEnabled(context)) {
                                switchButton.setVisibility(View.VISIBLE);
                            } else {
                                // Show for mode 65 without permission 22
                                switchButton.setVisibility((sortType == 65 && !AppPackages.isAllInstalled(context, 22)) ? View.VISIBLE : View.GONE);
                            }
                        }

                        // The k-line anchor is registered from row 0 only.
                        if (position == 0) {
                            UPMaskAnchorView minuteAnchor = valueContainer.findViewById(IdRes.klineMaskAnchor);
                            if (minuteAnchor != null && pageHost != null) {
                                pageHost.showMasks(new UPMaskAnchorView[] { minuteAnchor });
                            }
                        }
                    } else {
                        // Minute line view
                        MarketMinutePreViewView minuteView = valueContainer.findViewById(IdRes.minutePreview);
                        if (minuteView != null) {
                            // The minute preview receives the snapshot set by loadTagData.
                            minuteView.setStockData(context, item, (item == null) ? null : item.snapshot);
                        }
                    }
                } else if (fieldId == 2) {
                    UPAutoSizeTextView priceText = valueContainer.findViewById(IdRes.priceText);
                    TextView bondText = valueContainer.findViewById(IdRes.bondText);

                    if (priceText != null && bondText != null) {
                        if (item != null) {
                            displayText = QuoteFormatter.formatValue(item.price, item.precise);
                            textColor = QuoteFormatter.getValueColor(context, item.change);
                        }
                        priceText.setText(displayText);
                        priceText.setTextColor(textColor);

                        // Show extra text if available
                        SparseArray<String> extraInfo = (item == null) ? null : item.depthLevels;
                        // An optional second line under the price comes from depthLevels key 100
                        // and is hidden when that entry is empty.
                        String bondInfo = (extraInfo != null) ? extraInfo.get(100) : null;

                        if (!TextUtils.isEmpty(bondInfo)) {
                            bondText.setText(bondInfo);
                            bondText.setTextColor(colorTheme.getSecondaryTextColor(context));
                            bondText.setVisibility(View.VISIBLE);
                        } else {
                            bondText.setVisibility(View.GONE);
                        }
                    }
                } else if (fieldId == 4) {
                    TextView ratioText = valueContainer.findViewById(IdRes.changeRatioText);
                    if (ratioText != null) {
                        Drawable background = null;
                        if (item != null) {
                            displayText = app.fields.QuoteFormatter.getQuoteStatusText(context, item);
                            // Without a background from the theme, the flat drawable is used,
                            // including for null items.
                            if (isCertainType) {
                                background = colorTheme.getChangeDrawable(context, item.change);
                            }
                        }
                        ratioText.setText(displayText);
                        ratioText.setBackground(background == null ? colorTheme.getFlatDrawable(context) : background);
                    }
                } else if (fieldId == 3) {
                    if (item != null) {
                        displayText = NumberFormatter.formatFixedSigned(item.change, 2, true);
                        textColor = QuoteStyles.getColorByValue(context, item.change);
                    }
                } else if (fieldId == 60) {
                    if (item != null) {
                        long marketCap = item.marketCap;
                        // Zero or negative values keep the "-" default.
                        if (marketCap > 0) {
                            displayText = AppUtils.formatHhmmss(marketCap);
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (fieldId == 61) {
                    if (item != null) {
                        long floatCap = item.floatCap;
                        if (floatCap > 0) {
                            displayText = AppUtils.formatHhmmss(floatCap);
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (fieldId == 74) {
                    if (item != null) {
                        SparseArray<String> extraInfo = item.depthLevels;
                        String bondInfo = (extraInfo != null) ? extraInfo.get(100) : null;

                        if (!TextUtils.isEmpty(bondInfo)) {
                            displayText = bondInfo;
                            textColor = colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                } else if (fieldId == 92) {
                    TextView remarkText = valueContainer.findViewById(IdRes.remarkText);
                    if (remarkText != null) {
                        RemarkInfo remark = (item == null) ? null : item.sector;
                        // Hidden remarks read "--" with a null tag, so tapping them opens nothing.
                        if (remark != null && !remark.hidden) {
                            remarkText.setTag(item);
                            remarkText.setText(remark.content);
                        } else {
                            remarkText.setTag(null);
                            remarkText.setText("--");
                        }
                    }
                } else if (fieldId == 5) {
                    if (item != null) {
                        displayText = isCertainType ? NumberFormatter.formatPercent(item.turnoverRate) : "--";
                        textColor = QuoteFormatter.getValueColor(context, item.turnoverRate);
                    }
                } else if (fieldId == 28) {
                    if (item != null) {
                        displayText = NumberFormatter.formatSigned(item.extChangeRate, true);
                        textColor = QuoteFormatter.getValueColor(context, item.extChangeRate);
                    }
                } else if (fieldId == 48) {
                    UPStateAutoTextView detailText = valueContainer.findViewById(IdRes.stateText);
                    if (detailText != null) {
                        // When the package check for 19 fails the cell is masked with "****" and
                        // its tag cleared, so the detail listener finds no stock.
                        if (!AppPackages.isAllInstalled(context, 19)) {
                            detailText.setTag(null);
                            detailText.setText("****");
                        } else {
                            String followText = null;
                            if (item != null && item.bids != null && !item.bids.isEmpty()) {
                                StockDetail.Node bid = item.bids.get(0);
                                if (bid != null && !TextUtils.isEmpty(bid.name)) {
                                    followText = bid.name;
                                }
                            }

                            if (TextUtils.isEmpty(followText)) {
                                detailText.setTag(null);
                                detailText.setText("--");
                            } else {
                                detailText.setTag(item);
                                detailText.setText(followText);
                            }
                        }
                    }
                } else if (fieldId == 98) {
                    UPStateAutoTextView relatedText = valueContainer.findViewById(IdRes.stateText);
                    if (relatedText != null) {
                        if (!AppPackages.isAllInstalled(context, 19)) {
                            relatedText.setTag(null);
                            relatedText.setText("****");
                        } else {
                            String relatedNames = null;
                            if (item != null && item.asks != null && !item.asks.isEmpty()) {
                                StringBuilder nameBuilder = new StringBuilder();
                                int count = item.asks.size();
                                // Ask names are joined with commas; for example, names A, B and C
                                // give "A,B,C".
                                for (int k = 0; k < count; k++) {
                                    StockDetail.Node relatedNode = item.asks.get(k);
                                    nameBuilder.append(relatedNode.name);
                                    if (k != count - 1) {
                                        nameBuilder.append(",");
                                    }
                                }
                                relatedNames = nameBuilder.toString();
                            }

                            if (TextUtils.isEmpty(relatedNames)) {
                                relatedText.setTag(null);
                                relatedText.setText("--");
                            } else {
                                relatedText.setTag(item);
                                relatedText.setText(relatedNames);
                            }
                        }
                    }
                } else if (fieldId == 47) {
                    UPStateAutoTextView blockText = valueContainer.findViewById(IdRes.stateText);
                    if (blockText != null) {
                        // No date text, a null item or a market passing TypeChecks.isType7 shows
                        // "--" with no tag.
                        if (item == null || TextUtils.isEmpty(item.dateText) || TypeChecks.isType7(item.market)) {
                            blockText.setTag(null);
                            blockText.setText("--");
                        } else {
                            blockText.setTag(new StockData(item.market, item.code));
                            blockText.setText(item.dateText);
                        }
                    }
                } else if (fieldId == 29) {
                    if (item != null) {
                        double changeRate = item.changeRate;
                        // The same value is passed twice to formatChangeRate; this pattern repeats
                        // for fields 21 to 26.
                        displayText = app.fields.QuoteFormatter.formatChangeRate(changeRate, changeRate);
                        textColor = QuoteFormatter.getValueColor(context, item.changeRate);
                    }
                } else if (fieldId == 21) {
                    if (item != null) {
                        double avgPrice = item.averagePrice;
                        displayText = app.fields.QuoteFormatter.formatChangeRate(avgPrice, avgPrice);
                        textColor = QuoteFormatter.getValueColor(context, item.averagePrice);
                    }
                } else if (fieldId == 22) {
                    if (item != null) {
                        double highPrice = item.highPrice;
                        displayText = app.fields.QuoteFormatter.formatChangeRate(highPrice, highPrice);
                        textColor = QuoteFormatter.getValueColor(context, item.highPrice);
                    }
                } else if (fieldId == 23) {
                    if (item != null) {
                        double lowPrice = item.lowPrice;
                        displayText = app.fields.QuoteFormatter.formatChangeRate(lowPrice, lowPrice);
                        textColor = QuoteFormatter.getValueColor(context, item.lowPrice);
                    }
                } else if (fieldId == 24) {
                    if (item != null) {
                        double openPrice = item.openPrice;
                        displayText = app.fields.QuoteFormatter.formatChangeRate(openPrice, openPrice);
                        textColor = QuoteFormatter.getValueColor(context, item.openPrice);
                    }
                } else if (fieldId == 25) {
                    if (item != null) {
                        double prevClose = item.prevClose;
                        displayText = app.fields.QuoteFormatter.formatChangeRate(prevClose, prevClose);
                        textColor = QuoteFormatter.getValueColor(context, item.prevClose);
                    }
                } else if (fieldId == 26) {
                    if (item != null) {
                        double limitPrice = item.limitPrice;
                        displayText = app.fields.QuoteFormatter.formatChangeRate(limitPrice, limitPrice);
                        textColor = QuoteFormatter.getValueColor(context, item.limitPrice);
                    }
                } else if (fieldId == 7) {
                    if (item != null) {
                        // Buy and sell volume are shown only for main-board markets with a normal
                        // status; otherwise "--".
                        displayText = (isMainBoard && isCertainType) ? NumberFormatter.formatCompact(item.buyVolume) : "--";
                        textColor = QuoteFormatter.getValueColor(context, item.buyVolume);
                    }
                } else if (fieldId == 8) {
                    if (item != null) {
                        displayText = (isMainBoard && isCertainType) ? NumberFormatter.formatSigned(item.sellVolume, true) : "--";
                        textColor = QuoteFormatter.getValueColor(context, item.sellVolume);
                    }
                } else if (fieldId == 14) {
                    if (item != null) {
                        displayText = NumberFormatter.formatCompact(item.dividend);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 9) {
                    if (item != null) {
                        displayText = isCertainType ? NumberFormatter.formatCompact(item.floatValue) : "--";
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 10) {
                    if (item != null) {
                        displayText = isCertainType ? NumberFormatter.formatCompact(item.marketValue) : "--";
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 12) {
                    if (item != null && isCertainType) {
                        displayText = NumberFormatter.formatSigned(item.peRatio, false);
                        textColor = colorTheme.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 5002) {
                    if (item != null) {
                        displayText = String.valueOf(item.volume);
                        textColor = colorTheme.getSecondaryTextColor(context);
                    }
                } else if (fieldId == 5001) {
                    TextView iconScanText = valueContainer.findViewById(IdRes.priceText);
                    if (iconScanText != null) {
                        int drawableRes = 0;
                        if (item != null) {
                            // The difference is cast to int; for example, amount 500 and volume
                            // 200 give 300 with the up icon, and equal values give 0 with the flat
                            // icon.
                            int netInflow = (int) (item.amount - item.volume);
                            iconScanText.setText(String.valueOf(netInflow));
                            iconScanText.setTextColor(QuoteStyles.getColorByValue(context, netInflow));

                            if (netInflow > 0) {
                                drawableRes = DrawableIds.rankUp;
                            } else if (netInflow < 0) {
                                drawableRes = DrawableIds.rankDown;
                            } else {
                                drawableRes = DrawableIds.rankFlat;
                            }
                        } else {
                            iconScanText.setText("--");
                            iconScanText.setTextColor(colorTheme.getPrimaryTextColorValue(context));
                        }
                        iconScanText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
                    }
                }

                // Special cells have no cellText child, so only plain text cells take the defaults
                // or computed values.
                if (textView != null) {
                    textView.setText(displayText);
                    textView.setTextColor(textColor);
                }
            }
        }

        private String getColumnTitle(Context context, int fieldId) {
            // Only field 30 in k-line mode has a mode-specific title; an unexpected sortType falls
            // back to the registry label.
            if (fieldId != 30 || viewMode != 1) {
                return FieldRegistry.getFieldLabel(context, 1, fieldId);
            }

            if (sortType == 73) {
                return context.getString(StringRes.capitalModeFirst);
            }

            if (sortType == 46) {
                return context.getString(StringRes.capitalModeSecond);
            }

            if (sortType == 65) {
                return context.getString(StringRes.capitalModeThird);
            }

            return FieldRegistry.getFieldLabel(context, 1, fieldId);
        }

        @Override
        public View createRightMaskView(Context context) {
            // With only the name column there are no value cells, so no view is built.
            if (columnIds.length <= 1) {
                return null;
            }

            LinearLayout rightView = new LinearLayout(context);
            rightView.setOrientation(LinearLayout.HORIZONTAL);
            rightView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);

            for (int i = 1; i < columnIds.length; i++) {
                int fieldId = columnIds[i];
                View columnView;

                if (fieldId == 30) {
                    if (viewMode == 1) {
                        columnView = inflater.inflate(LayoutRes.cellKline, rightView, false);
                        columnView.findViewById(IdRes.capitalModeSwitch).setOnClickListener(this);
                        columnView.findViewById(IdRes.capitalUnlock).setOnClickListener(this);
                    } else {
                        columnView = inflater.inflate(LayoutRes.cellMinute, rightView, false);
                    }
                } else if (fieldId == 2) {
                    columnView = inflater.inflate(LayoutRes.cellPrice, rightView, false);
                } else if (fieldId == 4) {
                    columnView = inflater.inflate(LayoutRes.cellChangeRatio, rightView, false);
                } else if (fieldId == 48) {
                    columnView = inflater.inflate(LayoutRes.cellStateText, rightView, false);
                    columnView.findViewById(IdRes.stateText).setOnClickListener(detailClickListener);
                } else if (fieldId == 98) {
                    columnView = inflater.inflate(LayoutRes.cellStateText, rightView, false);
                    columnView.findViewById(IdRes.stateText).setOnClickListener(relatedClickListener);
                } else if (fieldId == 47) {
                    columnView = inflater.inflate(LayoutRes.cellStateText, rightView, false);
                    columnView.findViewById(IdRes.stateText).setOnClickListener(blockClickListener);
                } else if (fieldId == 5001) {
                    columnView = inflater.inflate(LayoutRes.cellRankChange, rightView, false);
                } else if (fieldId == 92) {
                    columnView = inflater.inflate(LayoutRes.cellRemark, rightView, false);
                    columnView.findViewById(IdRes.remarkText).setOnClickListener(this);
                } else {
                    columnView = inflater.inflate(LayoutRes.cellText, rightView, false);
                }

                // The field id tag is what findViewWithTag in onBindItemExtra looks up.
                columnView.setTag(fieldId);
                rightView.addView(columnView, getColumnLayoutParams(fieldId));
            }

            return rightView;
        }

        @Override
        public View createMaskView(Context context) {
            // Each row gets a tag flow view that onBindMaskView fills from the data of
            // loadExtraData.
            return new TagFlowView(context);
        }

        @Override
        public void onBindMaskView(View maskView, StockQuote item) {
            if (maskView != null) {
                TagFlowView flowView = (TagFlowView) maskView;
                // The view is updated with nulls for a null item, clearing its tags.
                app.stock.model.StockQuote quote = (item == null) ? null : item.extraInfo;
                List extras = (item != null) ? item.extras : null;
                flowView.updateData(getContext(), quote, extras);
            }
        }

        @Override
        public float getColumnWeight(int columnId) {
            // The column weights apply to the screen width set in setupAdapter; columns not listed
            // get 0.24.
            if (columnId == 1) {
                return 0.3279f;
            } else if (columnId == 30) {
                return 0.2267f;
            } else if (columnId == 2) {
                return 0.2187f;
            } else if (columnId == 4) {
                return 0.2267f;
            } else if (columnId == 48 || columnId == 47 || columnId == 98 || columnId == 92 || columnId == 60 || columnId == 61) {
                return 0.3300f;
            } else if (columnId == 7 || columnId == 8 || columnId == 5002 || columnId == 5001) {
                return 0.2500f;
            } else {
                return 0.2400f;
            }
        }

        @Override
        public int compareByColumn(StockQuote left, StockQuote right, int columnId) {
            int sortOrder = getSortOrder();
            // With no sort order, rows keep their group order by comparing their position fields
            // through UPUniquePositionJNI.a.
            if (sortOrder == 0) {
                return UPUniquePositionJNI.a(left.position, right.position);
            }

            int result = 0;

            if (columnId == 30) {
                if (viewMode == 1) {
                    result = StockQuote.compareByIndicator(left, right, sortType, sortOrder);
                }
            } else if (columnId == 2) {
                result = AppUtils.compareWithEpsilon(left.price, right.price);
            } else if (columnId == 4) {
                result = AppUtils.compareWithEpsilon(left.ratio, right.ratio);
            } else if (columnId == 5) {
                result = AppUtils.compareWithEpsilon(left.turnoverRate, right.turnoverRate);
            } else if (columnId == 28) {
                result = AppUtils.compareWithEpsilon(left.extChangeRate, right.extChangeRate);
            } else if (columnId == 29) {
                result = AppUtils.compareWithEpsilon(left.changeRate, right.changeRate);
            } else if (columnId == 21) {
                result = AppUtils.compareWithEpsilon(left.averagePrice, right.averagePrice);
            } else if (columnId == 22) {
                result = AppUtils.compareWithEpsilon(left.highPrice, right.highPrice);
            } else if (columnId == 23) {
                result = AppUtils.compareWithEpsilon(left.lowPrice, right.lowPrice);
            } else if (columnId == 24) {
                result = AppUtils.compareWithEpsilon(left.openPrice, right.openPrice);
            } else if (columnId == 25) {
                result = AppUtils.compareWithEpsilon(left.prevClose, right.prevClose);
            } else if (columnId == 26) {
                result = AppUtils.compareWithEpsilon(left.limitPrice, right.limitPrice);
            } else if (columnId == 7) {
                result = AppUtils.compareWithEpsilon(left.buyVolume, right.buyVolume);
            } else if (columnId == 8) {
                result = AppUtils.compareWithEpsilon(left.sellVolume, right.sellVolume);
            } else if (columnId == 12) {
                result = AppUtils.compareWithEpsilon(left.peRatio, right.peRatio);
            } else if (columnId == 5002) {
                result = AppUtils.compareLong(left.volume, right.volume);
            } else if (columnId == 5001) {
                result = AppUtils.compareLong(left.amount - left.volume, right.amount - right.volume);
            } else if (columnId == 48) {
                result = StockQuote.compareByTopBid(left, right, sortOrder);
            } else if (columnId == 3) {
                result = AppUtils.compareWithEpsilon(left.change, right.change);
            } else if (columnId == 14) {
                result = AppUtils.compareWithEpsilon(left.dividend, right.dividend);
            } else if (columnId == 60) {
                result = StockQuote.compareByMarketCap(left, right, sortOrder);
            } else if (columnId == 61) {
                result = StockQuote.compareByFloatCap(left, right, sortOrder);
            } else if (columnId == 98) {
                result = StockQuote.compareByTopAsk(getContext(), left, right, sortOrder);
            }

            // Order 1 returns the comparison as is and any other order reverses it; unlisted
            // columns, and field 30 outside k-line mode, compare as 0, so they keep their original
            // order under a stable sort.
            if (sortOrder == 1) {
                return result;
            }

            return -result;
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            int viewId = view.getId();

            if (viewId == IdRes.expandSwitch) {
                // Expanding needs a logged-in user; collapsing does too, since the check comes
                // before the toggle.
                if (UserManager.getCurrentUser(context) == null) {
                    AppRouter.openLogin(context);
                    return;
                }

                expanded = !expanded;
                rebuildColumns();
                return;
            }

            if (viewId == IdRes.klineSwitch) {
                // Any mode other than 1 goes to 1, and 1 goes back to 0; for example, minute mode
                // 2 switches straight to k-line mode.
                int targetMode = (viewMode == 0 || viewMode != 1) ? 1 : 0;
                switchViewMode(context, targetMode);

                if (targetMode == 1) {
                    // refreshList does not load capital data, so entering k-line mode requests it
                    // here.
                    loadCapitalData(context);
                }
                return;
            }

            if (viewId == IdRes.minuteSwitch) {
                int targetMode = (viewMode == 0 || viewMode != 2) ? 2 : 0;
                switchViewMode(context, targetMode);
                TeachStatManager.trackPageView("zx027");
                return;
            }

            if (viewId == IdRes.capitalModeSwitch) {
                toggleSortMode(context);
                // The title is changed on the existing view, and capital data is reloaded for the
                // new mode.
                if (modeLabel != null) {
                    modeLabel.setText(getColumnTitle(context, 30));
                }
                loadCapitalData(context);
                TeachStatManager.trackPageView("zx023");
                return;
            }

            if (viewId == IdRes.capitalUnlock) {
                // Without support, the user is sent to bind an account; with it, the stock pool
                // page opens.
                if (!SupportChecker.isEnabled(context)) {
                    AppRouter.openBindAccount(context);
                    return;
                }

                AppRouter.openCustomPage(context, 22, UrlConstants.stockPoolUrl);
                return;
            }

            if (viewId == IdRes.remarkText) {
                StockQuote stock = (StockQuote) view.getTag();
                // Login is checked before the tag is used; the extras pass the stock's market,
                // code and name to the remark screen.
                if (UserManager.getCurrentUser(context) == null) {
                    AppRouter.openLogin(context);
                    return;
                }

                if (stock != null) {
                    Intent intent = new Intent(context, MarketRemarkActivity.class);
                    intent.putExtra("setcode", stock.market);
                    intent.putExtra("code", stock.code);
                    intent.putExtra("name", stock.name);
                    MarketOptionalFragment.this.startActivity(intent);
                }
            }
        }
    }

    /**
     * Runnable to hide flash view after delay.
     */
    private class HideViewRunnable implements Runnable {

        View view;

        HideViewRunnable(View target) {
            view = target;
        }

        @Override
        public void run() {
            // Hiding is skipped when the fragment is no longer resumed.
            if (isResumedState()) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public List<StockQuote> getVisibleStocks() {
        // Returns the live list, which filterStocks clears and refreshList re-sorts in place.
        return visibleStocks;
    }
}
