/*
 * Shows one tab of a ranked stock list in a table with a fixed left column and horizontally
 * scrolling value columns, loading only a window of rows and padding the rest with nulls. initView
 * builds the throttled fetcher, permission gate, filter switch, views and adapter; filter, sort,
 * market, auto-refresh and scroll changes all end in cancelRequest followed by loadData(). Each
 * page response replaces the held rows, pads them to the reported total and then calls
 * fetchQuotes, which fills quoteCache. The adapter's bind methods read quoteCache and the row
 * objects to draw cells, and its click listeners open dialogs or pages from the view tags set
 * during binding.
 */
package app.market;

import android.content.Context;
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

import app.data.model.AnalysisData;
import rules.ColorRules;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import market.ui.HostFragment;
import model2.StockBase;
import stock.niusan.convert.NiuSanFilter;
import stock.niusan.convert.NiuSanResultCallback;
import stock.niusan.convert.Result2;
import stock.niusan.convert.ThrottledFetcher;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.market.ui2.SortableColumnAdapter;
import app.market.theme.NameListDialog;
import app.market.theme.StockListDialog;
import app.market.theme.ThemeRankDialog;
import app.ui3.BaseFragment;
import user.UserManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketAINiuSanActivity;
import com.velrodor.market.view.MarketAINiuSanSwitchView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AiNiuSanListFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<AnalysisData> {


    /**
     * The list inside fixedColumnView, taken in initView; the scroll listener that drives windowed
     * loading is attached to it.
     */
    private RecyclerView recyclerView;
    private UPFixedColumnView<AnalysisData> fixedColumnView;
    private View loadingView;
    private UPEmptyView emptyView;
    private AiNiuSanAdapter adapter;
    /**
     * Created in initView with a 3000L argument; cancelRequest shuts it down, and its enabled flag
     * follows autoRefresh.
     */
    private ThrottledFetcher dataLoader;
    /**
     * Live filter flags edited by the switch callback; loadData copies each flag into a fresh
     * filter for every request instead of sending this object.
     */
    private NiuSanFilter queryParams = new NiuSanFilter();
    /**
     * Start index of the row window to request. A sort change resets it to 0 and scroll idle
     * recomputes it; response callbacks compare against it to drop stale pages.
     */
    private int pageOffset = 0;
    /**
     * Starts at 30 rows and is replaced on every scroll idle by the visible row count plus 10.
     */
    private int pageSize = 30;
    private LinearLayoutManager layoutManager;
    /**
     * Offset of the last page applied with success; onItemClick subtracts it from a table position
     * to index into the loaded rows.
     */
    private int lastOffset = 0;
    private StockColorDrawableCache colorScheme = new StockColorDrawableCache();
    /**
     * Quotes keyed by UPMarketDataCache.quoteKey(market, code); each successful quote response
     * clears and refills it, and both bind methods look rows up here.
     */
    private SparseArray<StockData> quoteCache = new SparseArray<>();
    /**
     * False until setAutoRefresh or loadData(1) pushes it to dataLoader.
     */
    private boolean autoRefresh;
    /**
     * Only the rows of the currently loaded window, without the null padding handed to the table.
     */
    private List<AnalysisData> items = new ArrayList<>();
    /**
     * Sent as the request's niusan type and used to pick the page name; values 0 and 1 have names.
     */
    public int tabIndex;
    /**
     * Sent as the request's report date and passed to the sector dialog.
     */
    public int marketType;
    /**
     * Used once, as the adapter's initial sort column.
     */
    private static int columnCount = 4;
    /**
     * Set by a sort change so the next loadData restarts at offset 0 and the callback scrolls back
     * to the top.
     */
    private boolean needReload = false;
    /**
     * True while the list is being dragged or flung; loadData and fetchQuotes return at once while
     * it is set.
     */
    private boolean scrolling = false;
    /**
     * Permission gate shared by row clicks, row binding and the price/change masking.
     */
    private UPTipsView.TipsClickHandler permissionTips;
    private MarketAINiuSanSwitchView switchView;


    /**
     * Sets the two public fields directly on the new instance before it is attached.
     */
    public static AiNiuSanListFragment newInstance(int tabIndex, int marketType) {
        final AiNiuSanListFragment fragment = new AiNiuSanListFragment();
        fragment.tabIndex = tabIndex;
        fragment.marketType = marketType;
        return fragment;
    }

    /**
     * Called at the end of initView, after fixedColumnView is assigned, since it installs the
     * adapter there; the table starts sorted by column 4 with sort order 2.
     */
    private void setupAdapter(final Context context) {
        adapter = new AiNiuSanAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getContentWidth(context));
        adapter.setSortColumn(columnCount);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Setting needReload before loading makes the new sort start at row 0 rather than
                // the current scroll window.
                needReload = true;
                cancelRequest();
                loadData();
            }
        });

        // Mask views enabled here are the header and row strips that the adapter's
        // createLeftMaskView and createRightMaskView build.
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        fixedColumnView.rebuildLayout(false);
    }

    /**
     * The three show methods each leave exactly one of table, empty view and loading view visible.
     */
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

    private void showNetworkError() {
        fixedColumnView.setVisibility(View.GONE);
        // The retry button switches to the loading view and restarts the request from the current
        // window.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelRequest();
                loadData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests quotes for the rows of the current window and redraws the table when they arrive.
     * Nothing is sent while scrolling or when no rows are loaded.
     */
    private void fetchQuotes() {
        if (scrolling || items.isEmpty()) return;

        final QueryParams query = new QueryParams();
        // The same fixed list of quote field ids is asked for every stock.
        query.setFieldIds(new int[]{7, 61, 60, 4, 5, 87, 67, 123, 23, 124, 125, 149, 137, 136});

        for (AnalysisData item : items) {
            if (item == null) continue;
            // Rows carry market in level and code in title; null rows are skipped.
            query.addField(item.level, item.title);
        }
        MarketApi.requestStockHq(getContext(), query, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // Responses arriving after the fragment left the resumed state are dropped.
                if (!isResumedState()) return;

                // On failure the previous cache stays, so rows keep their last known quotes.
                if (data.isSuccess()) {
                    final List<StockData> quotes = data.getStocks();
                    // The cache is replaced wholesale, so a stock missing from this response is
                    // drawn with dashes until the next success.
                    quoteCache.clear();
                    if (quotes != null && !quotes.isEmpty()) {
                        for (StockData stock : quotes) {
                            if (stock != null) {
                                quoteCache.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                            }
                        }
                    }
                    // Rebinds visible rows so they read the new cache.
                    fixedColumnView.refreshData();
                }
            }
        });
    }

    /**
     * Requests one window of ranked rows using the current filters, tab, market and adapter sort,
     * then lays the result into a list as long as the whole ranking.
     */
    private void loadData() {
        if (scrolling) return;


        // Copied to a local because needReload is cleared at once, while the callback still needs
        // to know whether to scroll to the top.
        boolean reload = needReload;
        if (reload) {
            pageOffset = 0;
            needReload = false;
        }
        // Captured so the callback can tell whether a newer window request changed pageOffset in
        // the meantime.
        final int offset = pageOffset;

        NiuSanFilter param = new NiuSanFilter();
        param.setSelected(queryParams.isSelected());
        param.setFilterKcb(queryParams.isFilterKcb());
        param.setFilterCyb(queryParams.isFilterCyb());
        param.setFilterST(queryParams.isFilterST());
        param.setFilterSZ(queryParams.isFilterSZ());
        param.setFilterSH(queryParams.isFilterSH());
        param.setFilterBJ(queryParams.isFilterBJ());
        param.setOnlyGZ(queryParams.isOnlyGZ());
        param.setOnlyProfit(queryParams.isOnlyProfit());
        param.setFilterBombRisk(queryParams.isFilterBombRisk());

        param.setReportDate(marketType);
        param.setNiuSanType(tabIndex);
        // Every index from 0 to 26 is requested.
        param.setBitmap(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26});


        param.setStart(offset);
        param.setNum(pageSize);
        // Sort column and order come from the adapter so the server ranks rows the way the headers
        // show.
        param.setColumn(adapter.getColumnSortValue());
        param.setSort(adapter.getSortOrder());

        dataLoader.fetchStockListRank(getContext(), param, new NiuSanResultCallback<List<AnalysisData>>() {
            @Override
            public void onResult(Result2<List<AnalysisData>> result) {
                if (!isResumedState()) return;
                // a newer page request has replaced this one
                if (offset != pageOffset) return;

                if (result.isSuccess()) {
                    final List<AnalysisData> pageItems = result.getData();
                    final int total = result.getTotal();

                    // The held rows are replaced, not appended; only one window is kept at a time.
                    items.clear();
                    if (pageItems != null) {

                        items.addAll(pageItems);

                    }


                    // Clamps the window start into the valid range. With total 100, 30 rows and
                    // pageOffset 80, min(80, 70) gives 70; a total smaller than the row count
                    // would go negative and is lifted to 0. The padding below still uses the
                    // captured offset.
                    pageOffset = Math.min(pageOffset, total - items.size());
                    pageOffset = Math.max(pageOffset, 0);

                    // null rows stand for the entries outside the loaded page
                    List<AnalysisData> list = new ArrayList<>();

                    // Leading nulls keep loaded rows at their real ranking positions: offset 40
                    // gives 40 nulls before the rows.
                    for (int i = 0; i < offset; ++i) {
                        list.add(null);
                    }

                    if (!items.isEmpty()) {
                        list.addAll(items);
                    }

                    // Trailing nulls fill to the reported total: total 200 with 40 nulls plus 30
                    // rows adds 130, making the list 200 long. A total at or below the list size
                    // adds none.
                    final int footerCount = total - list.size();
                    if (footerCount > 0) {
                        for (int i = 0; i < footerCount; ++i) {
                            list.add(null);
                        }
                    }

                    fixedColumnView.setData(list);

                    if (reload) recyclerView.scrollToPosition(0);

                    // A zero count means the reported total and the page were both empty.
                    if (fixedColumnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    // Recorded only on success, so taps are mapped against the window actually
                    // shown.
                    lastOffset = offset;
                } else {
                    // A failed page keeps whatever rows are already shown; the error screen
                    // appears only when the table is empty.
                    if (fixedColumnView.getItemCount() == 0) {
                        showNetworkError();
                    }
                }
                // Runs after both outcomes; after a failure it requests quotes for the previously
                // held rows.
                fetchQuotes();

            }
        });


    }

    /**
     * Used before every restart, on pause and when scrolling begins; does nothing before initView
     * has created the fetcher.
     */
    private void cancelRequest() {
        if (dataLoader != null) {
            dataLoader.shutdown();
        }
    }

    @Override
    public void onPauseHook() {
        cancelRequest();
    }

    @Override
    public void onItemClick(View view, List<AnalysisData> items, int position) {
        if (permissionTips.handleClick(view)) {
            if (items != null && !items.isEmpty()) {
                ArrayList<StockData> list = new ArrayList<>();
                for (AnalysisData item : items) {
                    if (item == null) continue;
                    list.add(new StockData(item.level, item.title));
                }
                if (!list.isEmpty()) {
                    int index = position - lastOffset;
                    index = Math.max(index, 0);
                    index = Math.min(index, list.size() - 1);
                    MarketIntents.startStockList(getContext(), list, index);
                }
            }
        }
    }


    /**
     * Returns the live filter object, so changes to it reach the next loadData.
     */
    public NiuSanFilter getQueryParams() {
        return queryParams;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_ai_niusan_list;
    }

    /**
     * Reloads only when the value really changes and the fragment is resumed; otherwise the new
     * value waits for the next load.
     */
    public void setMarketType(int marketType) {
        if (this.marketType != marketType) {
            this.marketType = marketType;
            if (isResumedState()) {
                cancelRequest();
                loadData();
            }
        }
    }

    @Override
    public String getPageNameFor(Context context) {
        if (tabIndex == 0) {
            return context.getString(StringRes.ai_niusan_tab_first);
        } else if (tabIndex == 1) {
            return context.getString(StringRes.ai_niusan_tab_second);
        }
        return "";
    }

    @Override
    public void initView(View view) {
        dataLoader = new ThrottledFetcher(getContext(), 3000L);

        // The gate allows actions when AppPackages reports all packages for module 40 installed;
        // otherwise onDenied opens a custom page for module 40.
        permissionTips = new UPTipsView.TipsClickHandler(new UPTipsView.PermissionChecker() {
            @Override
            public boolean canProceed(Context context) {
                return AppPackages.isAllInstalled(context, 40);
            }

            @Override
            public void onDenied(Context context) {

                AppRouter.openCustomPage(context, 40,
                        "https://cdn.app.example/front/ai-niusan/index.html#/");

            }
            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(AiNiuSanListFragment.this.getContext(), 40);
            }
        });

        switchView = view.findViewById(IdRes.ai_niusan_switch);
        switchView.initFilters();
        // Each switch key maps to one filter flag; an unknown key changes no flag but still
        // reloads. needReload is not set here, so the filtered request reuses the current window
        // offset.
        switchView.setCallback(new MarketAINiuSanSwitchView.SwitchCallback() {
            @Override
            public void onFilterChanged(boolean checked, String key) {
                if (TextUtils.equals(key, "ai_kcb")) {
                    queryParams.setFilterKcb(checked);
                } else if (TextUtils.equals(key, "ai_cyb")) {
                    queryParams.setFilterCyb(checked);
                } else if (TextUtils.equals(key, "ai_sz")) {
                    queryParams.setFilterSZ(checked);
                } else if (TextUtils.equals(key, "ai_sh")) {
                    queryParams.setFilterSH(checked);
                } else if (TextUtils.equals(key, "ai_bz")) {
                    queryParams.setFilterBJ(checked);
                } else if (TextUtils.equals(key, "ai_st")) {
                    queryParams.setFilterST(checked);
                } else if (TextUtils.equals(key, "ai_niusan")) {
                    queryParams.setSelected(checked);
                } else if (TextUtils.equals(key, "ai_zkgz")) {
                    queryParams.setOnlyGZ(checked);
                } else if (TextUtils.equals(key, "ai_zkyl")) {
                    queryParams.setOnlyProfit(checked);
                } else if (TextUtils.equals(key, "ai_glbl")) {
                    queryParams.setFilterBombRisk(checked);
                }
                // The hosting activity is told to reload before this list restarts its own
                // request.
                notifyActivity();
                cancelRequest();
                loadData();

            }
        });

        fixedColumnView = view.findViewById(IdRes.fixed_column_view);
        emptyView = view.findViewById(IdRes.empty_view);
        loadingView = view.findViewById(IdRes.loading_view);

        recyclerView = fixedColumnView.getListView();

        recyclerView.addOnScrollListener(scrollListener);
        // The cast expects the table's list to use a LinearLayoutManager, which the scroll
        // listener needs for visible positions.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        setupAdapter(getContext());


    }

    @Override
    public void loadData(int loadType) {
        if (loadType == 1) {
            if (dataLoader != null) {
                final boolean enable = dataLoader.isEnabled();
                if (enable != autoRefresh) {
                    dataLoader.setEnabled(autoRefresh);
                }
            }
            loadData();
        } else if (loadType == 2) {
            cancelRequest();
            loadData();

        }
    }

    /**
     * Acts only on a real change; the flag reaches the fetcher at once, and a resumed fragment
     * restarts its request.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        if (this.autoRefresh != autoRefresh) {
            this.autoRefresh = autoRefresh;
            if (dataLoader != null) {
                dataLoader.setEnabled(autoRefresh);
            }
            if (isResumedState()) {
                cancelRequest();
                loadData();
            }
        }
    }


    /**
     * Only a host of the MarketAINiuSanActivity type is notified.
     */
    private void notifyActivity() {
        if (getContext() != null && getContext() instanceof MarketAINiuSanActivity) {
            ((MarketAINiuSanActivity)getContext()).reloadData();
        }
    }


    /**
     * Windowed loading: any non-idle state marks scrolling and cancels the request in flight; idle
     * clears the flag first, since loadData returns while it is set, then loads around the visible
     * rows. With first 50 and last 60 visible, pageOffset becomes 45 and pageSize 20.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                // reload the visible window with some rows of margin
                final int first = layoutManager.findFirstVisibleItemPosition();
                final int last = layoutManager.findLastVisibleItemPosition();
                pageOffset = Math.max(0, first - 5);
                pageSize = last - first + 10;
                loadData();

            } else {
                scrolling = true;
                cancelRequest();
            }
        }
    };

    /**
     * Builds and binds the table cells. columnIds[0] is the fixed left column showing name and
     * code; every later id is a scrolling column whose cell is tagged with its id so
     * onBindItemExtra can find it.
     */
    private class AiNiuSanAdapter extends SortableColumnAdapter<AnalysisData> implements View.OnClickListener {
        private final int moduleId;
        private final int[] columnIds;

        AiNiuSanAdapter(Context context) {
            moduleId = 40;
            // Visible column ids for module 40 come from the registry, so the column set and order
            // are decided there.
            columnIds = FieldRegistry.getVisibleFields(context, 40);
        }

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            sortMap.put(2, 3);
            sortMap.put(4, 4);
            sortMap.put(117, 5);
            sortMap.put(118, 6);
            sortMap.put(11, 7);
            sortMap.put(10, 8);
            sortMap.put(14, 9);
            sortMap.put(13, 10);
            sortMap.put(22, 11);
            sortMap.put(5, 13);
            sortMap.put(48, 15);
            sortMap.put(3001, 17);
            sortMap.put(12, 18);
            sortMap.put(3004, 22);
            sortMap.put(3003, 23);
            sortMap.put(3011, 24);
            sortMap.put(51, 25);
            sortMap.put(50, 26);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(LayoutRes.listitem_stock_text, parent, false);
            view.setText(FieldRegistry.getFieldLabel(context, 40, columnIds[0]));
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.listitem_ainiusan_item, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            final LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                final int columnId = columnIds[i];
                if (columnId == 117 || columnId == 48 || columnId == 115) {
                    final View view = inflater.inflate(LayoutRes.listitem_ainiusan_right_empty_v2, null);
                    TextView textView = view.findViewById(IdRes.header_title);
                    textView.setText(FieldRegistry.getFieldLabel(context, 40, columnId));
                    layout.addView(view, getColumnLayoutParams(columnId));
                    if (columnId != 115) {
                        bindHeader(textView, columnId);
                    }
                } else {
                    TextView textView;
                    if (columnId == 47 || columnId == 98) {
                        textView = (TextView) inflater.inflate(LayoutRes.listitem_home_available_balance, null);
                    } else {
                        textView = (TextView) inflater.inflate(LayoutRes.listitem_ainiusan_bg, null);
                    }
                    textView.setText(FieldRegistry.getFieldLabel(context, 40, columnId));
                    layout.addView(textView, getColumnLayoutParams(columnId));
                    if (columnId != 47 && columnId != 98) {
                        bindHeader(textView, columnId);
                    }
                }
            }

            updateHeaderIcons();
            return layout;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            final LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                View view;
                final int columnId = columnIds[i];

                if (columnId == 48) {
                    view = inflater.inflate(LayoutRes.listitem_ainiusan_topic, layout, false);
                    view.findViewById(IdRes.column_link_text).setOnClickListener(tradeClickListener);
                } else if (columnId == 47) {
                    view = inflater.inflate(LayoutRes.listitem_ainiusan_subscrible, layout, false);
                    view.findViewById(IdRes.column_date_text).setOnClickListener(detailClickListener);
                } else if (columnId == 98) {
                    view = inflater.inflate(LayoutRes.listitem_ainiusan_topic, layout, false);
                    view.findViewById(IdRes.column_link_text).setOnClickListener(conceptClickListener);
                } else if (columnId == 115) {
                    view = inflater.inflate(LayoutRes.listitem_ainiusan_topic, layout, false);
                    view.findViewById(IdRes.column_link_text).setOnClickListener(dialogClickListener);
                } else if (columnId == 117) {
                    view = inflater.inflate(LayoutRes.listitem_ainiusan_topic, layout, false);
                    view.findViewById(IdRes.column_link_text).setOnClickListener(subscribeClickListener);
                } else {
                    view = inflater.inflate(LayoutRes.listitem_ainiusan_container, layout, false);
                }


                // The Integer tag is what findViewWithTag matches in onBindItemExtra; an autoboxed
                // int compares equal by value.
                view.setTag(columnId);
                layout.addView(view, getColumnLayoutParams(columnId));
            }
            return layout;
        }

        @Override
        public void onBindItemView(View itemView, AnalysisData item, int index) {
            final Context context = itemView.getContext();
            final UPAutoSizeTextView price = itemView.findViewById(IdRes.stock_name);
            final TextView subtitle = itemView.findViewById(IdRes.stock_code);
            if (permissionTips.canProceed(context)) {
                StockData stock;
                if (item == null) {
                    stock = null;
                } else {
                    stock = quoteCache.get(UPMarketDataCache.quoteKey(item.level, item.title));
                }
                if (stock != null) {
                    // The up-color rule for the stock chooses between the secondary and primary
                    // color pair.
                    final boolean isUpColor = ColorRules.isUpColor(context, stock.market, stock.code);
                    String out = AppUtils.maskSensitive(stock.name);
                    price.setText(!TextUtils.isEmpty(out) ? out : "--");
                    subtitle.setText(AppUtils.maskOrDefault(!TextUtils.isEmpty(stock.code) ? stock.code : "-", "******"));
                    price.setTextColor(isUpColor ? colorScheme.getSecondaryColor(context) : colorScheme.getPrimaryColor(context));
                    subtitle.setTextColor(isUpColor ? colorScheme.getSemiTranslucentTextColor(context) : colorScheme.getTranslucentTextColor(context));
                    // Level defaults to 0 when the quote has no levels; only the first entry is
                    // used.
                    int level = 0;
                    if (stock.levels != null && stock.levels.length > 0) {
                        level = stock.levels[0];
                    }
                    subtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, QuoteFormatter.getLevelIcon(context, level), null);
                } else {
                    price.setText("--");
                    subtitle.setText("--");
                    price.setTextColor(QuoteStyles.getFlatColor(context));
                    subtitle.setTextColor(QuoteStyles.getFlatColor(context));
                    subtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                price.setText("****");
                price.setTextColor(colorScheme.getPrimaryColor(context));
                subtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                subtitle.setText("******");
            }
        }

        @Override
        public void onBindItemExtra(View parent, AnalysisData item, int index) {
            final Context context = parent.getContext();

            StockData stock;
            if (item == null) {
                stock = null;
            } else {
                stock = quoteCache.get(UPMarketDataCache.quoteKey(item.level, item.title));
            }

            for (int i = 1; i < columnIds.length; i++) {
                final int columnId = columnIds[i];
                final View view = parent.findViewWithTag(columnId);
                // Link-style cells may lack a column_text view; they write into their own text
                // views instead and are skipped by the null check below.
                final UPAutoSizeTextView column = view.findViewById(IdRes.column_text);

                String text = "-";
                int color = QuoteStyles.getFlatColor(context);

                if (columnId == 2) {
                    if (stock != null) {
                        text = QuoteStyles.formatValue(stock.nowPrice, stock.precise);
                        color = QuoteStyles.getColorByValue(context, stock.change);
                    }
                } else if (columnId == 4) {
                    if (stock != null) {
                        text = QuoteFormatter.formatChangeOrDash(stock.changeRatio, stock.change, stock.nowPrice);
                        color = QuoteStyles.getColorByValue(context, stock.change);
                    }
                } else if (columnId == 118) {
                    if (item != null) {
                        text = NumberFormatter.formatAmount(item.high);
                        color = colorScheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 5) {
                    if (stock != null) {
                        text = NumberFormatter.formatPrice(stock.periodChangeRatio);
                        color = QuoteStyles.getColorByValue(context, stock.periodChangeRatio);
                    }
                } else if (columnId == 117) {
                    TextView textView = view.findViewById(IdRes.column_link_text);
                    if (textView != null) {
                        StringBuilder builder = new StringBuilder();
                        // Sector names are joined with " | "; entries with empty names are
                        // skipped, and an empty result shows "--". The row itself is the tag read
                        // by the sector dialog listener.
                        if (item != null && item.sectors != null && !item.sectors.isEmpty()) {
                            for (int j = 0; j < item.sectors.size(); ++j) {
                                AnalysisData.Item sector = item.sectors.get(j);
                                if (sector != null && !TextUtils.isEmpty(sector.name)) {
                                    builder.append(sector.name);
                                    if (j != item.sectors.size() - 1) {
                                        builder.append(" | ");
                                    }
                                }
                                color = colorScheme.getPrimaryTextColorValue(context);
                            }
                        }
                        if (TextUtils.isEmpty(builder.toString())) {
                            builder.append("--");
                        }
                        textView.setText(builder.toString());
                        textView.setTag(item);
                    }
                } else if (columnId == 48) {
                    TextView textView = view.findViewById(IdRes.column_link_text);
                    if (textView != null) {
                        String topicTitle = null;
                        if (item != null && item.topics != null && !item.topics.isEmpty()) {
                            // Only the first topic is shown; the row is tagged only when that
                            // topic has a name, so the trade listener ignores dashed cells.
                            model2.StockData.Node topic = item.topics.get(0);
                            if (topic != null && !TextUtils.isEmpty(topic.name)) {
                                topicTitle = topic.name;
                            }
                        }
                        if (TextUtils.isEmpty(topicTitle)) {
                            textView.setTag(null);
                            textView.setText("--");
                        } else {
                            textView.setTag(item);
                            textView.setText(topicTitle);
                        }
                    }
                } else if (columnId == 47) {
                    TextView textView = view.findViewById(IdRes.column_date_text);
                    if (textView != null) {
                        StockData codeInfo = null;
                        // The date cell is tagged with a StockData built from market and code only
                        // when a date exists; the detail listener ignores a null tag.
                        if (item != null && !TextUtils.isEmpty(item.date)) {
                            text = item.date;
                            color = colorScheme.getAccentColor(context);
                            codeInfo = new StockData(item.level, item.title);
                        }
                        textView.setTag(codeInfo);
                        textView.setText(text);
                        textView.setTextColor(color);
                    }
                } else if (columnId == 10) {
                    if (stock != null) {
                        text = NumberFormatter.formatAmount(stock.totalShares);
                        color = colorScheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 11) {
                    if (stock != null) {
                        text = NumberFormatter.formatAmount(stock.freeShares);
                        color = colorScheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 12) {
                    if (stock != null) {
                        text = NumberFormatter.formatPercent(stock.turnoverRate);
                        color = colorScheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 13) {
                    if (stock != null) {
                        text = NumberFormatter.formatAmount(stock.totalMarketValue);
                        color = colorScheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 14) {
                    if (stock != null) {
                        text = NumberFormatter.formatAmount(stock.circulationMarketValue);
                        color = colorScheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 115) {
                    TextView textView = view.findViewById(IdRes.column_link_text);
                    if (textView != null) {
                        if (item != null && item.tag != null) {
                            textView.setText(item.tag);
                            textView.setTag(item);
                        } else {
                            textView.setText("--");
                            textView.setTag(null);
                        }
                    }
                } else if (columnId == 98) {
                    TextView textView = view.findViewById(IdRes.column_link_text);
                    if (textView != null) {
                        // The tag is cleared first so a recycled cell never keeps a previous row's
                        // stock list.
                        textView.setTag(null);
                        if (item != null && !TextUtils.isEmpty(item.remark)) {
                            // entries are "market##code##name", separated by "@@"
                            String[] infos = item.remark.split("@@");
                            String names = "";
                            if (infos.length > 0) {
                                List<StockBase> stocks = new ArrayList<>();
                                StringBuilder builder = new StringBuilder();
                                for (int j = 0; j < infos.length; ++j) {
                                    if (!TextUtils.isEmpty(infos[j])) {
                                        String[] sets = infos[j].split("##");
                                        if (sets.length == 3 && !TextUtils.isEmpty(sets[0]) && TextUtils.isDigitsOnly(sets[0])) {
                                            StockBase sk = new StockData();
                                            sk.market = Integer.parseInt(sets[0]);
                                            sk.code = sets[1];
                                            sk.name = sets[2];
                                            stocks.add(sk);
                                            builder.append(builder.length() > 0 ? "、" : "").append(sk.name);
                                        }
                                    }
                                }
                                names = builder.toString();
                                if (!stocks.isEmpty()) {
                                    textView.setTag(stocks);
                                }
                            }
                            if (TextUtils.isEmpty(names)) {
                                names = "--";
                            }
                            textView.setText(names);
                        } else {
                            textView.setText("--");
                        }
                    }
                } else if (columnId == 3001) {
                    if (stock != null && stock.stats != null) {
                        // The value is divided by 100 before formatting, while the color follows
                        // the sign of the raw value.
                        text = NumberFormatter.formatPrice(stock.stats.bigBuy / 100.0);
                        color = QuoteStyles.getColorByValue(context, stock.stats.bigBuy);
                    }
                } else if (columnId == 3003) {
                    if (stock != null && stock.stats != null) {
                        text = NumberFormatter.formatAmount(stock.stats.profitRatio);
                        if (!TextUtils.isEmpty(text)) {
                            // The unit suffix is added only when formatting produced text.
                            text = text + "手";
                        }
                        color = colorScheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3011) {
                    if (stock != null && stock.stats != null) {
                        text = NumberFormatter.formatAmount(stock.stats.pbRatio);
                        color = colorScheme.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 3004) {
                    if (stock != null && stock.stats != null) {
                        // Divided by 100; an infinite or NaN result leaves the "-" default.
                        final double val = stock.stats.avgCost / 100.0;
                        if (!Double.isInfinite(val) && !Double.isNaN(val)) {
                            text = NumberFormatter.formatDecimal(val, false);
                            color = ResourceUtils.getColor(context, ColorRes.highlight_text);
                        }
                    }
                } else if (columnId == 22) {
                    if (stock != null && stock.stats != null) {
                        text = NumberFormatter.formatDecimal(stock.stats.middle, true);
                        color = QuoteStyles.getColorByValue(context, stock.stats.middle);
                    }
                } else if (columnId == 51) {
                    if (stock != null && stock.stats != null) {
                        text = NumberFormatter.formatPrice(stock.stats.midBuy);
                        color = QuoteStyles.getColorByValue(context, stock.stats.midBuy);
                    }
                } else if (columnId == 50) {
                    if (stock != null && stock.stats != null) {
                        text = NumberFormatter.formatPrice(stock.stats.bigSell);
                        color = QuoteStyles.getColorByValue(context, stock.stats.bigSell);
                    }
                }

                if (column != null) {
                    // price and change columns are masked without permission
                    if (columnId == 2 || columnId == 4) {
                        if (permissionTips.canProceed(context)) {
                            column.setText(text);
                            column.setTextColor(color);
                        } else {
                            column.setText("******");
                            column.setTextColor(colorScheme.getPrimaryTextColorValue(context));
                        }
                    } else {
                        // Columns other than 2 and 4 are shown whatever the permission state.
                        column.setText(text);
                        column.setTextColor(color);
                    }
                }

            }

        }

        /**
         * For topic cells tagged with a row: a user must be logged in and module 19 packages
         * installed, else the login or a module 19 page opens; then a StockData made from summary,
         * title and level opens the rank dialog.
         */
        private View.OnClickListener tradeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisData item = (AnalysisData) view.getTag();
                if (item != null) {
                    Context context = view.getContext();
                    if (UserManager.getCurrentUser(context) == null) {
                        AppRouter.openLogin(context);
                        return;
                    }
                    if (!AppPackages.isAllInstalled(context, 19)) {
                        AppRouter.openCustomPage(context, 19, AppRouter.buildSecondTqlqUrl("31"));
                        return;
                    }
                    StockData stockData = new StockData();
                    stockData.name = item.summary;
                    stockData.code = item.title;
                    stockData.market = item.level;
                    AiNiuSanAdapter.this.showStockDialog(stockData);
                }

            }
        };

        /**
         * For date cells: shows a HostFragment with the tagged stock on the child fragment
         * manager.
         */
        private View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockData item = (StockData) view.getTag();
                if (item != null) {


                    HostFragment hostFragment = new HostFragment();
                    hostFragment.showWithParams(getChildFragmentManager(), item,"AINiuSanList");
                }
            }
        };

        /**
         * For concept cells: lists the stocks parsed from the row's remark, shown only when at
         * least one parsed.
         */
        private View.OnClickListener conceptClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<StockData> stocks = (List<StockData>) view.getTag();
                if (stocks != null && !stocks.isEmpty()) {
                    StockListDialog dialog = new StockListDialog();
                    dialog.setItems(stocks);
                    dialog.setTitle("所属概念");
                    dialog.showDialog(getChildFragmentManager());
                }
            }
        };

        @Override
        public void onClick(View v) {

        }

        /**
         * For tag cells: opens the message dialog with the row's name, tag text and stock
         * identity.
         */
        private View.OnClickListener dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                AnalysisData item = (AnalysisData) view.getTag();
                if (item != null) {
                    showTipDialog(context, item.summary, item.tag, item.title, item.level);
                }
            }
        };

        /**
         * For sector cells: lists the row's sectors together with the fragment's current
         * marketType.
         */
        private View.OnClickListener subscribeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Context context = view.getContext();


                    AnalysisData item = (AnalysisData) view.getTag();
                    if (item != null) {
                        final NameListDialog dialog = new NameListDialog();
                        dialog.setItems(item.sectors, marketType);
                        dialog.setTitle(context.getString(StringRes.stock_list_title, item.summary));
                        dialog.showIfAbsent(getChildFragmentManager());




                }

            }
        };

        private void showStockDialog(StockData stockInfo) {
            final ThemeRankDialog dialog = new ThemeRankDialog();
            dialog.setStock(stockInfo);
            dialog.showDialog(getChildFragmentManager());
        }

        /**
         * Empty name or tip becomes "--"; the name passes through replaceSensitiveWords before
         * entering the title. The positive button opens the single stock quote for the given
         * market and code.
         */
        private void showTipDialog(Context context, String stockName, String tip, String stockCode, int marketCode) {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(context.getString(StringRes.tip_dialog_title, TextUtils.isEmpty(stockName) ? "--" : AppUtils.replaceSensitiveWords(context, stockName)));
            dialog.setMessage(TextUtils.isEmpty(tip) ? "--" : tip);
            dialog.setNegativeTextRes(StringRes.cancel);
            dialog.setPositiveText(StringRes.view_quote);
            dialog.setPositiveListener(v -> openQuote(context, marketCode, stockCode, v));
            dialog.showOnce(getChildFragmentManager());
        }

        private static void openQuote(Context context, int marketCode, String stockCode, View view) {
            StockData stockInfo = new StockData(marketCode, stockCode);
            MarketIntents.startSingleStock(context, stockInfo);
        }


        @Override
        public float getColumnWeight(int columnIndex) {
            if (columnIndex == 1) {
                return 0.25f;
            }
            if (columnIndex == 48 || columnIndex == 117 || columnIndex == 47 || columnIndex == 98 || columnIndex == 115) {
                return 0.35f;
            }
            if (columnIndex == 13) {
                return 0.28f;
            }
            return 0.24f;
        }
    }


}
