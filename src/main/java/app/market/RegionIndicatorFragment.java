/*
 * Shows a paged, sortable ranking table of stocks for a chosen date range, with a fixed name
 * column and scrolling metric columns. loadStocks requests one window of the ranking at offset
 * with pageSize rows, sorted by the adapter's chosen column. It pads that window with nulls up to
 * the total count so rows keep their absolute positions. loadStockDetails then fetches per-stock
 * fields into itemMap and extraMap, which ColumnAdapter reads when binding rows. Date, filter and
 * sort changes, a retry tap and a scroll stop each call loadStocks again, and needRefresh makes
 * the next load restart at row zero.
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
import app.market.theme.RegionStockFragment;
import app.market.theme.StockListFragment;
import app.market.ui2.SortableColumnAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.StockData;
import model2.StockData.Node;

import rules.ColorRules;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the table's row-click listener; mode is read by ColumnAdapter's constructor, so
 * it has to be set through newInstance before initView runs.
 */
public class RegionIndicatorFragment extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData> {

    private UPFixedColumnView<StockData> table;
    private UPEmptyView emptyView;
    private View loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SortableColumnAdapter<StockData> adapter;
    /**
     * Carries only the ranking request, under tag 0, which cancelRequests cancels; detail requests
     * go through MarketApi and are not cancelled by it.
     */
    private MarketRequester requestManager;
    
    /**
     * Both dates are sent as strings under name-map keys 1 and 2; a zero startDate blocks
     * loadStocks entirely.
     */
    private int startDate;
    private int endDate;
    /**
     * Absolute index of the first row the next ranking request asks for; the scroll listener moves
     * it, a refresh resets it to zero, and a response clamps it to the total.
     */
    private int offset = 0;
    /**
     * Starts at 30 and is replaced by the visible row count plus 10 whenever scrolling stops.
     */
    private int pageSize = 30;
    /**
     * Absolute offset of the page last applied to the table; onItemClick subtracts it to map a
     * tapped row into the page.
     */
    private int loadedOffset = 0;
    /**
     * Holds only the real rows of the last page, without the null padding; loadStockDetails
     * requests fields for exactly these.
     */
    private List<StockData> items = new ArrayList<>();
    /**
     * Detail records keyed by UPMarketDataCache.quoteKey; row binding reads names and figures from
     * here rather than from the ranking row.
     */
    private SparseArray<StockData> itemMap = new SparseArray<>();
    /**
     * Unlike itemMap, this is never pruned by updateItemCache, so rankings survive page changes.
     */
    private SparseArray<RankExtra> extraMap = new SparseArray<>();
    private StockColorDrawableCache colorHelper = new StockColorDrawableCache();
    private UPTipsView.TipsClickHandler permissionTips;
    private int mode = 1;
    private boolean includeOne = false;
    private boolean includeThree = false;
    /**
     * When set, the next loadStocks starts from offset zero and scrolls the list to the top once
     * the response arrives.
     */
    private boolean needRefresh = false;
    private boolean scrolling = false;

    /**
     * Mode 1 and mode 2 select different request flags, page titles and column sets.
     */
    public static RegionIndicatorFragment newInstance(int mode) {
        RegionIndicatorFragment f = new RegionIndicatorFragment();
        f.mode = mode;
        return f;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.region_indicator_fragment;
    }

    @Override
    public void initView(View root) {
        Context ctx = getContext();
        requestManager = new MarketRequester(ctx, 5000);
        // Gate for the theme column: canProceed requires all packages for type 21, and a denial
        // opens a custom page through AppRouter.
        permissionTips = new UPTipsView.TipsClickHandler(new UPTipsView.PermissionChecker() {
            @Override
            public boolean canProceed(Context context) {
                return AppPackages.isAllInstalled(context, 21);
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(getContext(), 21);
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 21, AppRouter.buildSecondTqlqUrl("31"));
            }
        });
        table = root.findViewById(IdRes.region_indicator_table);
        emptyView = root.findViewById(IdRes.region_indicator_empty_view);
        loadingView = root.findViewById(IdRes.region_indicator_loading_view);
        // The scroll listener is attached to the inner list, so that each scroll stop drives
        // paging.
        recyclerView = table.getListView();
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
        table.setMaskEnable(true);
        table.setItemClickListener(this);
        // Must run after permissionTips is built, because the ColumnAdapter constructor calls
        // permissionTips.canProceed.
        setupTable(ctx);
    }

    @Override
    public String getPageNameFor(Context context) {
        if (mode == 1) {
            return context.getString(StringRes.region_indicator_title);
        } else if (mode == 2) {
            return context.getString(StringRes.region_indicator_title_labeled);
        } else {
            return "";
        }
    }

    @Override
    public void loadData(int cause) {
        if (cause == 1) {
            table.refreshData();
            loadStocks();
        } else if (cause == 2) {
            cancelRequests();
            loadStocks();
        }
    }

    @Override
    public void onPauseHook() {
        cancelRequests();
    }

    /**
     * Always reloads when resumed, even for an unchanged range; when not resumed the dates are only
     * stored for the next load.
     */
    public void setDateRange(int start, int end) {
        startDate = start;
        endDate = end;
        needRefresh = true;
        // When not resumed, needRefresh stays set, so the next loadData restarts at row zero with
        // the new dates.
        if (isResumedState()) {
            showLoadingView();
            cancelRequests();
            loadStocks();
        }
    }

    /**
     * Only an actual change reloads; when set, extra field 1 is added to the ranking request.
     * setFilterThree does the same for field 3.
     */
    public void setFilterOne(boolean include) {
        if (includeOne != include) {
            includeOne = include;
            needRefresh = true;
            if (isResumedState()) {
                showLoadingView();
                cancelRequests();
                loadStocks();
            }
        }
    }

    public void setFilterThree(boolean include) {
        if (includeThree != include) {
            includeThree = include;
            needRefresh = true;
            if (isResumedState()) {
                showLoadingView();
                cancelRequests();
                loadStocks();
            }
        }
    }

    private void setupTable(Context ctx) {
        // Starts sorted on column 68, the change-ratio column, with order 2. A user sort change
        // restarts at the top through needRefresh.
        adapter = new ColumnAdapter(ctx);
        adapter.setColumnWidth(ScreenUtils.getColumnWidth(ctx));
        adapter.setSortColumn(68);
        adapter.setSortOrder(2);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                needRefresh = true;
                cancelRequests();
                loadStocks();
            }
        });
        table.setAdapter(adapter);
        table.rebuildLayout(false);
    }

    /**
     * Rebuilds the whole ranking query from the current state on every call, so any change of
     * dates, filters, sort or offset is picked up simply by calling it again.
     */
    private void loadStocks() {
        // A zero startDate means no range has been set yet, so no request is sent.
        if (startDate == 0) return;
        // Captured locally because needRefresh is cleared right away, while the callback still
        // needs to know whether to scroll to the top.
        boolean refresh = needRefresh;
        if (refresh) {
            offset = 0;
            needRefresh = false;
        }
        // The callback compares this with the live offset to drop stale pages. For example, a
        // request at 0 is ignored if a scroll stop has since moved offset to 35.
        int requestOffset = offset;
        QueryParams params = new QueryParams();
        params.setSingleId(7);
        if (mode == 1) {
            params.setFlags(62);
        } else if (mode == 2) {
            // Mode 2 also sends a fixed label with its own flag value; other modes send neither.
            params.setFlags(70);
            params.setLabel("9999900001");
        }
        List<Integer> extraFields = new ArrayList<>();
        if (includeOne) extraFields.add(1);
        if (includeThree) extraFields.add(3);
        // The extra-field array is only set when at least one filter is on.
        if (!extraFields.isEmpty()) params.setExtraFields(AppUtils.toIntArray(extraFields));
        Map<Integer, String> nameMap = new HashMap<>();
        nameMap.put(1, String.valueOf(startDate));
        nameMap.put(2, String.valueOf(endDate));
        params.setNameMap(nameMap);
        params.setSortField(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        // setEnd receives the page size, a row count, not offset plus size.
        params.setStart(requestOffset);
        params.setEnd(pageSize);
        requestManager.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) return;
                if (requestOffset != offset) return;
                if (!data.isSuccess()) {
                    // On failure, existing rows stay in place; the network error view appears only
                    // when the table has nothing to show.
                    if (table.getItemCount() == 0) showNetworkError();
                    return;
                }
                List<StockData> list = data.getStockList();
                int total = data.getTotalCount();
                // Runs before items is replaced, so cached details are pruned to the stocks of the
                // new page.
                updateItemCache(list);
                items.clear();
                if (list != null) items.addAll(list);
                // Keeps offset within the total. For example, with total 100, 30 items and offset
                // 90, min gives 70; a total below the item count would go negative, which max
                // turns back into 0.
                offset = Math.min(offset, total - items.size());
                offset = Math.max(offset, 0);
                // Pad with nulls so the loaded page keeps its absolute position in the full list
                List<StockData> padded = new ArrayList<>();
                for (int i = 0; i < requestOffset; i++) padded.add(null);
                if (!items.isEmpty()) padded.addAll(items);
                // Trailing nulls fill the list to the total count. For example, requestOffset 40
                // with 30 items and total 100 gives 40 nulls, 30 rows and 30 nulls.
                int gap = total - padded.size();
                if (gap > 0) for (int i = 0; i < gap; i++) padded.add(null);
                table.setData(padded);
                if (refresh) recyclerView.scrollToPosition(0);
                if (table.getItemCount() == 0) {
                    showEmptyState();
                } else {
                    showTable();
                    // Details are fetched only when the table has rows to show.
                    loadStockDetails();
                }
                // Set last, after the padded list is applied, so onItemClick maps taps against the
                // page now on screen.
                loadedOffset = requestOffset;
            }
        });
    }

    private void cancelRequests() {
        requestManager.cancel(0);
    }

    /**
     * Requests extra fields for every stock in items in one call. Stocks that already have
     * rankings in extraMap also send their stored update time.
     */
    private void loadStockDetails() {
        if (items.isEmpty()) return;
        QueryParams params = new QueryParams();
        params.setSingleId(7);
        // Per-stock extras keyed by "setcode|code"; field 86 carries the known update time
        Map<String, Map<Integer, Object>> extras = new HashMap<>();
        for (StockData sd : items) {
            params.addField(sd.market, sd.code);
            int key = UPMarketDataCache.quoteKey(sd.market, sd.code);
            RankExtra extra = extraMap.get(key);
            if (extra != null) {
                Map<Integer, Object> extra2 = new HashMap<>();
                extra2.put(86, extra.updateTime);
                extras.put(sd.market + "|" + sd.code, extra2);
            }
        }
        // Raw cast to match setVolumeMap's parameter type; the map values are per-stock field
        // maps.
        params.setVolumeMap((Map) extras);
        if (mode == 1) {
            params.setFlags(62);
            // Field 86 in mode 1 and field 103 in mode 2 match the sort fields that initSortMap
            // gives columns 48 and 73.
            params.setFieldIds(new int[]{2, 94, 86, 95, 98, 99, 101});
        } else if (mode == 2) {
            params.setFlags(70);
            params.setFieldIds(new int[]{2, 94, 103, 95, 98, 99, 101});
        }
        Map<Integer, String> nameMap = new HashMap<>();
        nameMap.put(1, String.valueOf(startDate));
        nameMap.put(2, String.valueOf(endDate));
        params.setNameMap(nameMap);
        MarketApi.requestStockExt(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                // There is no offset check here, so a late detail response still merges into
                // itemMap and triggers a rebind.
                if (!data.isSuccess()) return;
                List<StockData> list = data.getStockList();
                if (list == null || list.isEmpty()) return;
                for (StockData st : list) {
                    if (st == null) continue;
                    int key = UPMarketDataCache.quoteKey(st.market, st.code);
                    itemMap.put(key, st);
                    // Rankings are stored only when non-empty, so an empty answer leaves an
                    // earlier entry in extraMap intact.
                    if (st.rankings != null && !st.rankings.isEmpty())
                        extraMap.put(key, new RankExtra(st.rankings, st.updateTime));
                }
                // Rebinds visible rows so they pick up the new itemMap and extraMap entries.
                table.refreshData();
            }
        });
    }

    @Override
    public void onItemClick(View view, List<StockData> list, int position) {
        if (list == null || list.isEmpty()) return;
        ArrayList<app.market.data.StockData> datas = new ArrayList<>();
        for (StockData st : list) {
            if (st != null) datas.add(new app.market.data.StockData(st.market, st.code));
        }
        if (datas.isEmpty()) return;
        // Converts the absolute row index into the filtered page. For example, loadedOffset 40 and
        // a tap on row 45 give index 5; the clamp keeps taps on padding inside 0 to size minus 1.
        int pos = Math.min(Math.max(position - loadedOffset, 0), datas.size() - 1);
        MarketIntents.startStockList(getContext(), datas, pos);
    }

    /**
     * Builds a new map holding only those old entries whose stock is on the new page. Rows already
     * fetched keep their details instead of showing "--" until loadStockDetails answers, and
     * entries for stocks that left the page are dropped.
     */
    private void updateItemCache(List<StockData> list) {
        SparseArray<StockData> old = itemMap;
        SparseArray<StockData> kept = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (StockData st : list) {
                if (st == null) continue;
                int key = UPMarketDataCache.quoteKey(st.market, st.code);
                StockData item = old.get(key);
                if (item != null) kept.put(key, item);
            }
        }
        itemMap = kept;
    }

    private void showTable() {
        table.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }
    
    private void showLoadingView() {
        table.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        table.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry tap reloads without setting needRefresh, so it asks for the same offset again.
     */
    private void showNetworkError() {
        table.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                cancelRequests();
                loadStocks();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    /**
     * columnIds[0] is the fixed name column, and the remaining ids are the scrolling columns. Each
     * scrolling cell is tagged with its id in createRightMaskView so that onBindItemExtra can find
     * it with findViewWithTag.
     */
    private class ColumnAdapter extends SortableColumnAdapter<StockData> {

        private int[] columnIds;

        ColumnAdapter(Context context) {
            if (mode == 1) {
                columnIds = new int[]{1, 68, 48, 69, 70, 71, 72};
                // Mode 1 drops the theme column 48 when permission is missing; mode 2 shows the
                // stock count column 73 instead.
                if (!permissionTips.canProceed(context)) {
                    columnIds = FieldRegistry.removeField(columnIds, 48);
                }
            } else if (mode == 2) {
                columnIds = new int[]{1, 68, 73, 69, 70, 71, 72};
            }
        }

        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            map.put(68, 94);
            map.put(73, 103);
            map.put(69, 95);
            map.put(48, 86);
            map.put(70, 98);
            map.put(71, 99);
            map.put(72, 101);
        }

        @Override
        public void onBindItemView(View item, StockData data, int position) {
            Context ctx = item.getContext();
            UPAutoSizeTextView name = (UPAutoSizeTextView) item.findViewById(IdRes.stock_name);
            TextView code = item.findViewById(IdRes.stock_code);
            StockData st = (data == null) ? null : itemMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            if (st != null) {
                boolean positive = ColorRules.isHighlighted(ctx, st.market, st.code);
                name.setText(TextUtils.isEmpty(st.name) ? "--" : st.name);
                name.setTextColor(positive ? colorHelper.getAccentColor(ctx) : colorHelper.getPrimaryColor(ctx));
                code.setText(TextUtils.isEmpty(st.code) ? "--" : st.code);
            } else {
                name.setText("--");
                name.setTextColor(QuoteStyles.getFlatColor(ctx));
                code.setText("--");
            }
        }

        @Override
        public void onBindItemExtra(View item, StockData data, int position) {
            Context ctx = item.getContext();
            StockData st = (data == null) ? null : itemMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                View child = item.findViewWithTag(id);
                UPAutoSizeTextView tv = child.findViewById(IdRes.column_text);
                String text = "-";
                int color = QuoteStyles.getFlatColor(ctx);
                if (id == 68) {
                    if (st != null) {
                        text = QuoteFormatter.formatChangeRate(st.changeRatio, st.changeRatio);
                        color = QuoteStyles.getColorByValue(ctx, st.changeRatio);
                    }
                } else if (id == 48) {
                    TextView action = child.findViewById(IdRes.action_text);
                    if (action != null) {
                        // Copies the name and cached rankings onto the row object, because the
                        // theme click handler passes that object on through the view tag.
                        if (data != null) {
                            if (st != null) data.name = st.name;
                            RankExtra extra = extraMap.get(UPMarketDataCache.quoteKey(data.market, data.code));
                            data.rankings = (extra == null) ? null : extra.rankings;
                        }
                        // Without permission, the masked text still keeps the row as its tag, so a
                        // tap goes through permissionTips.handleClick.
                        if (!permissionTips.canProceed(ctx)) {
                            action.setTag(data);
                            action.setText("****");
                            action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            // Only the first ranking node is shown, and only when it has both a
                            // code and a name; otherwise the cell is inert with a null tag.
                            Node node = (data != null && data.rankings != null && !data.rankings.isEmpty()) ? data.rankings.get(0) : null;
                            if (node != null && !TextUtils.isEmpty(node.code) && !TextUtils.isEmpty(node.name)) {
                                action.setTag(data);
                                action.setText(node.name);
                                action.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_arrow_more, 0);
                            } else {
                                action.setTag(null);
                                action.setText("-");
                                action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                        }
                    }
                } else if (id == 73) {
                    TextView action = child.findViewById(IdRes.action_text);
                    if (action != null) {
                        // This column tags the detail record rather than the row, so a tap is
                        // ignored until details have loaded.
                        action.setTag(st);
                        if (st == null) {
                            action.setText("--");
                            action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            action.setText(String.valueOf(st.stockCount));
                            if (permissionTips.canProceed(ctx))
                                action.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_arrow_more, 0);
                            else action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                } else if (id == 69) {
                    if (st != null) {
                        text = QuoteFormatter.formatChangeRate(st.periodChangeRatio, st.periodChangeRatio);
                        color = QuoteStyles.getColorByValue(ctx, st.periodChangeRatio);
                    }
                } else if (id == 70) {
                    if (st != null) {
                        text = NumberFormatter.formatAmount(st.buyAmount);
                        color = colorHelper.getPrimaryTextColorValue(ctx);
                    }
                } else if (id == 71) {
                    if (st != null) {
                        text = NumberFormatter.formatAmount(st.sellAmount);
                        color = colorHelper.getPrimaryTextColorValue(ctx);
                    }
                } else if (id == 72) {
                    if (st != null) {
                        text = NumberFormatter.formatAmount(st.netAmount);
                        color = QuoteStyles.getColorByValue(ctx, st.netAmount);
                    }
                }
                if (tv != null) {
                    tv.setText(text);
                    tv.setTextColor(color);
                }
            }
        }

        @Override
        public View createItemView(Context context, ViewGroup container) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(LayoutRes.fixed_column_header_title, container, false);
            tv.setText(getColumnTitle(context, columnIds[0]));
            tv.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return tv;
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup container) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.fixed_column_left_item, container, false);
            view.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return view;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                TextView tv = (TextView) inflater.inflate(LayoutRes.fixed_column_header_item, null);
                tv.setText(getColumnTitle(context, id));
                row.addView(tv, getColumnLayoutParams(id));
                bindHeader(tv, id);
            }
            updateHeaderIcons();
            return row;
        }

        private String getColumnTitle(Context ctx, int id) {
            if (id == 1) return ctx.getString(StringRes.column_name);
            if (id == 68) return ctx.getString(StringRes.column_change_ratio);
            if (id == 48) return ctx.getString(StringRes.column_theme);
            if (id == 73) return ctx.getString(StringRes.column_stock_count);
            if (id == 69) return ctx.getString(StringRes.column_period_change_ratio);
            if (id == 70) return ctx.getString(StringRes.column_buy_amount);
            if (id == 71) return ctx.getString(StringRes.column_sell_amount);
            if (id == 72) return ctx.getString(StringRes.column_net_amount);
            return "";
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int id = columnIds[i];
                View child;
                if (id == 48) {
                    child = inflater.inflate(LayoutRes.fixed_column_action_item, row, false);
                    View tv = child.findViewById(IdRes.action_text);
                    tv.setOnClickListener(themeClickListener);
                } else if (id == 73) {
                    child = inflater.inflate(LayoutRes.fixed_column_action_item, row, false);
                    View tv = child.findViewById(IdRes.action_text);
                    tv.setOnClickListener(stockDialogClickListener);
                } else {
                    child = inflater.inflate(LayoutRes.fixed_column_item, row, false);
                }
                child.setTag(id);
                row.addView(child, getColumnLayoutParams(id));
            }
            return row;
        }

        @Override
        public float getColumnWeight(int colIndex) {
            if (colIndex == 1) {
                return 0.32f;
            } else if (colIndex == 69 || colIndex == 71 || colIndex == 72) {
                return 0.3f;
            } else if (colIndex == 48 || colIndex == 70) {
                return 0.32f;
            } else {
                return 0.24f;
            }
        }

        /**
         * Opens the region theme dialog for the tagged row with the current dates; nothing happens
         * when the tag is null or handleClick returns false.
         */
        private View.OnClickListener themeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockData st = (StockData) v.getTag();
                if (st == null) return;
                if (!permissionTips.handleClick(v)) return;
                RegionStockFragment.newInstance(st, startDate, endDate).show(getChildFragmentManager(), "region_theme_dialog");
            }
        };

        /**
         * Unlike the theme column, this checks canProceed directly and returns silently when it is
         * denied.
         */
        private View.OnClickListener stockDialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permissionTips.canProceed(v.getContext())) return;
                StockData st = (StockData) v.getTag();
                if (st == null) return;
                StockListFragment.newInstance(st, startDate, endDate).show(getChildFragmentManager(), "region_stock_dialog");
            }
        };
    }

    /**
     * Pairs a stock's rankings with the update time that loadStockDetails sends back as field 86.
     */
    private static class RankExtra {
        List<Node> rankings;
        long updateTime;

        RankExtra(List<Node> rankings, long updateTime) {
            this.rankings = rankings;
            this.updateTime = updateTime;
        }
    }

    // Once scrolling stops, reload the visible rows plus a margin; while scrolling, pending requests are dropped
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // For example, first 40 and last 52 give offset 35 and pageSize 22. needRefresh is
                // left unset, so the list keeps its scroll position.
                offset = Math.max(0, first - 5);
                pageSize = (last - first) + 10;
                loadStocks();
            } else {
                scrolling = true;
                cancelRequests();
            }
        }
    };
}
