/*
 * Shows a bottom dialog that ranks stocks for one stock code over a start and end date, with
 * sortable numeric columns and a description row under each item. Rows come in two stages: a
 * ranking request fetches one window of the list and the total count, then a second request
 * fetches extra fields for those rows into stockByKey, which the adapter reads when binding. The
 * list handed to the column view is padded with nulls up to the total, so scroll positions match
 * ranks. Scrolling cancels both requests, and each idle stop requests a new window around the
 * visible rows. Both callbacks drop results once the fragment is no longer resumed.
 */
package app.market.theme;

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

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;

import model2.StockData;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;

import rules.ColorRules;

import app.market.ui2.SortableColumnAdapter;

import app.fields.MarketIntents;
import app.fields.QuoteFormatter;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import app.ui3.BottomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom dialog that lists stocks ranked within the given date range. The list is
 * padded to its full length, but only the visible window is fetched.
 */
public class StockListFragment extends BottomDialogFragment implements View.OnClickListener, UPFixedColumnView.ItemClickListener<StockData> {
    /**
     * The stock whose code labels every request and whose name fills the title; when null, no
     * request is ever sent.
     */
    private StockData stock;
    /**
     * Both dates are sent as strings under name-map keys 1 and 2 in both kinds of request.
     */
    private int startDate;
    private int endDate;
    private UPEmptyView emptyView;
    private View loadingView;
    private UPFixedColumnView<StockData> columnView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StockListAdapter adapter;
    private MarketRequester primaryLoader;
    private MarketRequester extraFieldLoader;
    private UPTipsView.TipsClickHandler tipsHelper;

    /**
     * First row of the window to request. The scroll listener sets it, and a successful response
     * clamps it to the returned total.
     */
    private int pageStart = 0;
    /**
     * Row count sent with each ranking request; starts at 30 and is reset from the visible span
     * after each scroll.
     */
    private int pageSize = 30;
    /**
     * The clamped pageStart of the last successful ranking response; used to map a padded list
     * position back into that page.
     */
    private int loadedStart = 0;
    /**
     * Non-null rows of the last successful page, in ranked order; the extra-field request is built
     * from these.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Extra-field results keyed by quote key. Binding reads only from here, so a row shows "--"
     * until its extra fields arrive or an entry is kept from an earlier page.
     */
    private SparseArray<StockData> stockByKey = new SparseArray<>();
    private StockColorDrawableCache themeColors = new StockColorDrawableCache();
    /**
     * When set, the next loadStocks restarts at row 0 and scrolls to the top once its response
     * lands.
     */
    private boolean refreshing = false;
    private boolean scrolling = false;

    @Override
    public int getLayoutId() {
        return LayoutRes.stock_list_fragment;
    }

    @Override
    public void initView(View view) {
        // The two requesters are separate so ranking and extra-field requests can be cancelled on
        // their own, each under request id 0.
        Context context = getContext();
        primaryLoader = new MarketRequester(context, 15000);
        extraFieldLoader = new MarketRequester(context, 5000);
        // The checker passed here takes package group 21; the helper is also used in binding to
        // decide whether values are shown or masked.
        tipsHelper = new UPTipsView.TipsClickHandler(new UPTipsView.PermissionChecker() {
            @Override
            public boolean canProceed(Context context) {
                return AppPackages.isAllInstalled(context, 21);
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 21, AppRouter.buildSecondTqlqUrl("31"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(getContext(), 21);
            }
        });

        view.findViewById(IdRes.stock_list_close).setOnClickListener(this);
        view.findViewById(IdRes.stock_list_outside).setOnClickListener(this);
        view.findViewById(IdRes.stock_list_more).setOnClickListener(this);
        view.findViewById(IdRes.stock_list_close).setVisibility(View.VISIBLE);
        view.findViewById(IdRes.stock_list_outside).setVisibility(View.VISIBLE);
        view.findViewById(IdRes.stock_list_more).setVisibility(View.VISIBLE);

        UPAutoSizeTextView title = (UPAutoSizeTextView) view.findViewById(IdRes.stock_list_title);
        String stockName = stock == null ? null : stock.name;
        // Falls back to "--" when there is no stock or its name is empty.
        title.setText(context.getString(StringRes.stock_list_title_format, TextUtils.isEmpty(stockName) ? "--" : stockName));

        columnView = (UPFixedColumnView<StockData>) view.findViewById(IdRes.stock_list_column_view);
        emptyView = (UPEmptyView) view.findViewById(IdRes.stock_list_empty_view);
        loadingView = view.findViewById(IdRes.stock_list_loading_view);

        recyclerView = columnView.getListView();
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The listener drives paging: every idle stop of the list sends a new windowed request.
        recyclerView.addOnScrollListener(scrollListener);

        columnView.setMaskEnable(true);
        columnView.setItemClickListener(this);
        initList(context);
    }

    @Override
    public void loadData() {
        // Rebinds what is already there before the first request; with refreshing still false,
        // this fetches from pageStart 0.
        columnView.refreshData();
        loadStocks();
    }

    private void initList(Context context) {
        adapter = new StockListAdapter();
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // Initial sort is column 68 with order value 2, and the first ranking request uses these
        // values.
        adapter.setSortColumn(68);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // A sort change starts over from row 0, and in-flight requests for the old order
                // are cancelled so their results are not applied.
                refreshing = true;
                cancelStocks();
                cancelExtraFields();
                loadStocks();
            }
        });
        columnView.setAdapter(adapter);
        columnView.setSupportExpand(true);
        columnView.rebuildLayout(false);
    }

    @Override
    public void onPauseHook() {
        // Cancels in-flight requests; the callbacks also check isResumedState, so a response that
        // still arrives is ignored.
        cancelStocks();
        cancelExtraFields();
    }

    /**
     * Each argument may be unset. A null stock gives a "--" title and no requests. A startDate of
     * 0 also suppresses loading.
     */
    public static StockListFragment newInstance(StockData stock, int startDate, int endDate) {
        StockListFragment fragment = new StockListFragment();
        fragment.stock = stock;
        fragment.startDate = startDate;
        fragment.endDate = endDate;
        return fragment;
    }

    @Override
    public void onItemClick(View view, List<StockData> data, int position) {
        // Navigation goes ahead only when the helper's handleClick returns true.
        if (tipsHelper.handleClick(view)) {
            if (data != null && !data.isEmpty()) {
                ArrayList<app.market.data.StockData> stocks = new ArrayList<>();
                for (StockData info : data) {
                    if (info != null) {
                        stocks.add(new app.market.data.StockData(info.market, info.code));
                    }
                }
                if (!stocks.isEmpty()) {
                    // Maps the padded list position onto the list of non-null rows by subtracting
                    // loadedStart, then clamps it into range. With loadedStart 10 and 30 rows,
                    // position 15 gives 5, and a padding position 3 gives 0.
                    int position0 = Math.min(Math.max(position - loadedStart, 0), stocks.size() - 1);
                    MarketIntents.startStockList(getContext(), stocks, position0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.stock_list_close || viewId == IdRes.stock_list_outside) {
            dismiss();
        } else {
            if (viewId == IdRes.stock_list_more) {
                if (stock != null) {
                    AppRouter.openStock(v.getContext(), stock.market, stock.code);
                }
                dismiss();
            }
        }
    }

    /**
     * Keeps only the cached extra-field entries whose key appears in the new page and drops the
     * rest, so stockByKey stays limited to current rows. New entries are added only by
     * loadExtraFields.
     */
    private void retainCachedStocks(List<StockData> all) {
        SparseArray<StockData> cached = new SparseArray<>();
        if ((all != null) && !all.isEmpty()) {
            for (StockData data : all) {
                if (data != null) {
                    int key = UPMarketDataCache.quoteKey(data.market, data.code);
                    StockData stock = stockByKey.get(key);
                    if (stock != null) {
                        cached.put(key, stock);
                    }
                }
            }
        }
        stockByKey = cached;
    }

    private void showList() {
        columnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showNoData() {
        columnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        columnView.setVisibility(View.GONE);
        // The retry keeps the current pageStart because refreshing is not set, so it requests the
        // same window again.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_tips), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelStocks();
                loadStocks();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        columnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadStocks() {
        // Nothing is requested without a stock or with startDate 0. The view stays in whatever
        // state it was in.
        if (stock != null && startDate != 0) {
            // Captured before being cleared so the callback still knows to scroll to the top after
            // a sort change.
            final boolean refresh = refreshing;
            if (refresh) {
                pageStart = 0;
                refreshing = false;
            }
            // Captured so the callback can tell whether pageStart moved, from a scroll or a sort
            // change, while the request was in flight.
            final int start = pageStart;
            QueryParams params = new QueryParams();
            params.setSingleId(6);
            params.setLabel(stock.code);

            Map<Integer, String> mapIndex = new HashMap<>();
            mapIndex.put(1, String.valueOf(startDate));
            mapIndex.put(2, String.valueOf(endDate));
            params.setNameMap(mapIndex);

            // Sort column value and order come from the adapter so the ranking matches the header
            // the user chose.
            params.setFlags(adapter.getColumnSortValue());
            params.setMode(adapter.getSortOrder());
            params.setStart(start);
            // The window length goes through setEnd.
            params.setEnd(pageSize);
            primaryLoader.requestStockExtRank(0, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    // Drops a response for a window that is no longer current, such as when the
                    // user scrolled again before it arrived.
                    if (start != pageStart) {
                        return;
                    }
                    if (data.isSuccessful()) {
                        // Cancels any extra-field request for the previous page so only the one
                        // for this page is in flight.
                        cancelExtraFields();
                        List<StockData> stockList = data.getStockList();
                        int total = data.getTotalCount();

                        retainCachedStocks(stockList);
                        stocks.clear();
                        if (stockList != null) {
                            stocks.addAll(stockList);
                        }
                        // Clamp pageStart to the range 0 to total minus the rows received. For
                        // example, with total 40, 30 rows and pageStart 25, it becomes 10. The
                        // padding below uses this clamped value, not the request's own start.
                        pageStart = Math.min(pageStart, total - stocks.size());
                        // Also covers a total smaller than the rows received: total 5 with 10 rows
                        // gives minus 5, which becomes 0.
                        pageStart = Math.max(pageStart, 0);

                        // Pad with nulls so that list positions match the full ranking
                        List<StockData> infoList = new ArrayList<>();
                        for (int i = 0; i < pageStart; i++) {
                            infoList.add(null);
                        }
                        if (!stocks.isEmpty()) {
                            infoList.addAll(stocks);
                        }
                        // Trailing padding fills up to total. For example, total 100, pageStart 15
                        // and 17 rows give 15 leading nulls, 17 rows and 68 trailing nulls.
                        int count = total - infoList.size();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                infoList.add(null);
                            }
                        }
                        columnView.setData(infoList);
                        if (refresh) {
                            // Only after a sort change; for scroll-driven pages, the current
                            // scroll position stays.
                            recyclerView.scrollToPosition(0);
                        }
                        if (columnView.getItemCount() == 0) {
                            showNoData();
                        } else {
                            showList();
                            // Extra fields are requested only when the list is shown, since
                            // binding needs them for names and values.
                            loadExtraFields();
                        }
                        // Recorded after the data is set, so item clicks map positions against the
                        // page now shown.
                        loadedStart = pageStart;
                    } else {
                        // A failure while rows are already shown keeps them; the error view
                        // appears only when nothing has been shown.
                        if (columnView.getItemCount() == 0) {
                            showNetworkError();
                        }
                    }
                }
            });
        }
    }

    private void loadExtraFields() {
        if (stock == null) {
            return;
        }
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(6);
        params.setLabel(stock.code);
        for (StockData item : stocks) {
            params.addField(item.market, item.code);
        }
        // The ids include every sort value mapped in initSortMap, along with 2 and 49; the value
        // for 49 is passed on below per stock.
        params.setFieldIds(new int[]{2, 94, 95, 98, 99, 101, 49});

        Map<Integer, String> mapIndex = new HashMap<>();
        mapIndex.put(1, String.valueOf(startDate));
        mapIndex.put(2, String.valueOf(endDate));
        params.setNameMap(mapIndex);
        extraFieldLoader.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<StockData> infoList = data.getStockDataList();
                    if (infoList != null && !infoList.isEmpty()) {
                        Map<String, Map<Integer, Object>> values = new HashMap<>();
                        for (StockData info : infoList) {
                            if (info != null) {
                                int key = UPMarketDataCache.quoteKey(info.market, info.code);
                                // Stores or replaces the entry that binding reads for this quote
                                // key.
                                stockByKey.put(key, info);
                                if (!TextUtils.isEmpty(info.description)) {
                                    // Descriptions are kept apart from stockByKey. When a later
                                    // response has none for a key, the last one seen is copied
                                    // back in, so the mask row keeps its text.
                                    descriptionCache.put(key, info.description);
                                } else {
                                    info.description = descriptionCache.get(key);
                                }
                                Map<Integer, Object> infoMap = new HashMap<>();
                                infoMap.put(49, info.extraInfo);
                                // Keyed as market and code joined by "|", each mapping id 49 to
                                // that stock's extraInfo.
                                values.put(info.market + "|" + info.code, infoMap);
                            }
                        }
                        // Rebinds visible rows so they pick up the new stockByKey entries.
                        columnView.refreshData();
                        extraFieldLoader.updateVolumeMap(0, (Map) values);
                    }
                }
            }
        });
    }

    private void cancelStocks() {
        primaryLoader.cancel(0);
    }

    private void cancelExtraFields() {
        extraFieldLoader.cancel(0);
    }

    /**
     * Description per quote key that outlives the pruning of stockByKey; entries are only added or
     * replaced.
     */
    private SparseArray<String> descriptionCache = new SparseArray<>();

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 0 is RecyclerView's idle state. Any other state means the list is moving, so
            // both requests are cancelled.
            if (newState == 0) {
                scrolling = false;
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // The new window starts 5 rows above the first visible row and spans the visible
                // rows plus 10. For example, first 20 and last 27 give pageStart 15 and pageSize
                // 17, which covers rows 15 to 31.
                pageStart = Math.max(0, firstVisiblePosition - 5);
                pageSize = lastVisiblePosition - firstVisiblePosition + 10;
                loadStocks();
            } else {
                scrolling = true;
                cancelStocks();
                cancelExtraFields();
            }
        }
    };

    /**
     * Column adapter for the ranking list. The name column is fixed on the left, the other five
     * columns are in the scrolling part, and a description row sits under each item.
     */
    private class StockListAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {

        /**
         * Index 0 is the fixed name column; the loops in binding and view creation start at index
         * 1 to cover the scrollable columns.
         */
        private int[] columnIds = new int[]{1, 68, 69, 70, 71, 72};

        @Override
        public void initSortMap(Map<Integer, Integer> sortMap) {
            // Maps each scrollable column, except the name column, to a sort value.
            sortMap.put(68, 94);
            sortMap.put(69, 95);
            sortMap.put(70, 98);
            sortMap.put(71, 99);
            sortMap.put(72, 101);
        }

        @Override
        public void onBindMaskView(View view, StockData info) {
            TextView infoView = (TextView) view.findViewById(IdRes.stock_desc_text);
            // Looks the row up in stockByKey, not in the list entry itself, so the description
            // comes from the extra-field results.
            StockData stock = info == null ? null : stockByKey.get(UPMarketDataCache.quoteKey(info.market, info.code));
            String desc = stock == null ? null : stock.description;
            // The tag carries the description to the adapter's click handler, which shows it in a
            // dialog.
            infoView.setTag(desc);
            if (TextUtils.isEmpty(desc)) {
                // Rows without a description, including null padding rows, hide the mask row
                // entirely.
                view.setVisibility(View.GONE);
            } else {
                infoView.setText(getString(StringRes.stock_desc_format, desc));
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBindItemView(View view, StockData data, int position) {
            Context context = view.getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) view.findViewById(IdRes.stock_name_text);
            TextView codeView = (TextView) view.findViewById(IdRes.stock_code_text);
            // When canProceed reports false, name and code are masked with asterisks whatever data
            // has loaded.
            if (!tipsHelper.canProceed(context)) {
                nameView.setText("******");
                nameView.setTextColor(themeColors.getPrimaryTextColorValue(context));
                codeView.setText("******");
            } else {
                StockData stock = data == null ? null : stockByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
                if (stock != null) {
                    // Highlighted stocks get the accent color for the name and others get the
                    // primary color.
                    boolean highlighted = ColorRules.isHighlighted(context, stock.market, stock.code);
                    nameView.setText(TextUtils.isEmpty(stock.name) ? "--" : stock.name);
                    nameView.setTextColor(highlighted ? themeColors.getAccentColor(context) : themeColors.getPrimaryColor(context));
                    codeView.setText(TextUtils.isEmpty(stock.code) ? "--" : stock.code);
                } else {
                    nameView.setText("--");
                    nameView.setTextColor(QuoteStyles.getFlatColor(context));
                    codeView.setText("--");
                }
            }
        }

        @Override
        public void onBindItemExtra(View view, StockData data, int position) {
            Context context = view.getContext();
            StockData stock = data == null ? null : stockByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                // Finds the cell by the Integer tag set in createRightMaskView; both sides box the
                // same int, so the tag lookup matches.
                View columnView = view.findViewWithTag(columnId);
                UPAutoSizeTextView textView = (UPAutoSizeTextView) columnView.findViewById(IdRes.column_value_text);
                // Masking depends on the permission check for each column, so every value cell
                // shows asterisks when it fails.
                if ((textView != null) && !tipsHelper.canProceed(context)) {
                    textView.setText("******");
                    textView.setTextColor(themeColors.getPrimaryTextColorValue(context));
                    continue;
                }
                // Defaults used when the row has no extra-field entry: "-" in the flat color.
                int color = QuoteStyles.getFlatColor(context);
                String value = "-";
                if (columnId == 68) {
                    if (stock != null) {
                        // Change rate columns take their color from the sign of the value itself,
                        // as does the inflow column below. Turnover and circulation use the
                        // primary text color.
                        value = QuoteFormatter.formatChangeRate(stock.changeRate, stock.changeRate);
                        color = QuoteStyles.getColorByValue(context, stock.changeRate);
                    }
                } else if (columnId == 69) {
                    if (stock != null) {
                        value = QuoteFormatter.formatChangeRate(stock.changeRate5Day, stock.changeRate5Day);
                        color = QuoteStyles.getColorByValue(context, stock.changeRate5Day);
                    }
                } else if (columnId == 70) {
                    if (stock != null) {
                        value = NumberFormatter.formatNumber(stock.turnoverRate);
                        color = themeColors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 71) {
                    if (stock != null) {
                        value = NumberFormatter.formatNumber(stock.circulationValue);
                        color = themeColors.getPrimaryTextColorValue(context);
                    }
                } else if (columnId == 72) {
                    if (stock != null) {
                        value = NumberFormatter.formatNumber(stock.inflowAmount);
                        color = QuoteStyles.getColorByValue(context, stock.inflowAmount);
                    }
                }
                if (textView != null) {
                    textView.setText(value);
                    textView.setTextColor(color);
                }
            }
        }

        @Override
        public View createMaskView(Context context) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.stock_list_mask_item, null);
            View infoView = view.findViewById(IdRes.stock_desc_text);
            // The adapter itself handles clicks on the description text and reads the description
            // from the view's tag.
            infoView.setOnClickListener(this);
            return view;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.stock_list_fixed_header, parent, false);
            // The header and left item views use column id 1, so they get the name column's title
            // and width.
            textView.setText(getColumnTitle(context, columnIds[0]));
            textView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return textView;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.stock_list_fixed_item, parent, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View columnView = inflater.inflate(LayoutRes.stock_list_column_header, null);
                TextView textView = (TextView) columnView;
                textView.setText(getColumnTitle(context, columnId));
                view.addView(columnView, getColumnLayoutParams(columnId));
                // Header binding and the icon refresh come from SortableColumnAdapter, and the
                // headers follow the order of columnIds.
                bindHeader(textView, columnId);
            }
            updateHeaderIcons();
            return view;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout maskView = new LinearLayout(context);
            maskView.setOrientation(LinearLayout.HORIZONTAL);
            maskView.setGravity(Gravity.CENTER_VERTICAL);

            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int columnId = columnIds[i];
                View maskChild = inflater.inflate(LayoutRes.stock_list_column_item, maskView, false);
                // The tag lets onBindItemExtra find each value cell by column id.
                maskChild.setTag(columnId);
                maskView.addView(maskChild, getColumnLayoutParams(columnId));
            }
            return maskView;
        }

        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.32f;
            }
            if ((columnId == 69) || (columnId == 71)
                    || (columnId == 72)) {
                return 0.3f;
            }
            if (columnId == 70) {
                return 0.32f;
            }
            return 0.24f;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.stock_desc_text) {
                String tag = (String) v.getTag();
                // Does nothing when the tag is empty, which onBindMaskView stores for rows without
                // a description.
                if (!TextUtils.isEmpty(tag)) {
                    showColumnInfo(v.getContext(), StringRes.stock_desc_title, tag);
                }
            }
        }

        private String getColumnTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.column_stock_name);
            }
            if (columnId == 68) {
                return context.getString(StringRes.column_change_rate);
            } else if (columnId == 69) {
                return context.getString(StringRes.column_change_rate_5day);
            } else if (columnId == 70) {
                return context.getString(StringRes.column_turnover_rate);
            } else if (columnId == 71) {
                return context.getString(StringRes.column_circulation_value);
            } else if (columnId == 72) {
                return context.getString(StringRes.column_inflow_amount);
            }
            // Returned for ids outside the six listed columns.
            return "";
        }

        private void showColumnInfo(Context context, int nameId, String text) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleRes(nameId);
            dialog.setMessage(text);
            // Uses the child fragment manager so the dialog is tied to this fragment.
            dialog.showOnce(getChildFragmentManager());
        }
    }
}
