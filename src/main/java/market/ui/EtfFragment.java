/*
 * Shows a sortable, filterable table of the ETFs tied to one theme stock, and loads its rows one
 * window at a time as the user scrolls. setPageStock supplies the theme. loadList then asks
 * listLoader for the ranked page, using the enabled filter switches and the adapter's sort
 * settings, and pads the result with nulls to the full count; on success it chains loadExtra,
 * which fills quoteMap, and that in turn chains loadDetails, which fills quoteDetails, each
 * redrawing the table. StockTableAdapter reads both maps by quote key to draw cells, and masks
 * every value while tipsView is not ready. Scrolling cancels both loaders and blocks new loads
 * until the list is idle, when offset and pageLength are recomputed from the visible rows; filter
 * toggles and sort changes restart loading through reloadAll.
 */
package market.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.configdb.ConfigStore;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.SortableColumnAdapter;
import app.res.R;
import app.res.StockColorDrawableCache;
import rules.ColorRules;
import app.ui3.CallbackBaseActivity;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import drawable.BadgeDrawable;
import app.toast.ToastUtil;

import com.velrodor.common.UPRiskEvalDialogAgent;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.AlertDialogWrapper;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPImageSwitchView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.StockData.Cell;
import model2.StockData.Report2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// theme etf list view fragment
public class EtfFragment extends CallbackBaseActivity
        implements View.OnClickListener, UPFixedColumnView.ItemClickListener<model2.StockData> {

    /**
     * Preference keys under which each filter switch stores "1" or "0" in ConfigStore.
     */
    private static final String FILTER_KEY_VOLUME = "theme_etf_filter_cjyh";
    private static final String FILTER_KEY_LIMIT = "theme_etf_filter_xgdg";
    private static final String FILTER_KEY_NEW_HIGH = "theme_etf_filter_wxmdxh";

    /**
     * Static, so the expand setting and the chosen sort column outlive one fragment instance and
     * are reused by the next initTable in the same process.
     */
    private static boolean expandable = true;
    /**
     * Holds the sort column's field id, not a count: initTable passes it to setSortColumn, and
     * onSortChanged writes the newly chosen column back here.
     */
    private static int columnCount = 4;

    private StockTableAdapter stockAdapter;
    private FilterAdapter filterAdapter;

    /**
     * listLoader carries the ranked page requests under request id 0 and detailLoader the per-row
     * extra requests under id 1; cancelListLoad and cancelDetailLoad cancel by those same ids.
     */
    private MarketRequester listLoader;
    private MarketRequester detailLoader;

    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private UPFixedColumnView<model2.StockData> table;
    private UPEmptyView emptyView;
    private View loadingView;

    /**
     * quoteMap holds rows returned by loadExtra and quoteDetails holds quotes returned by
     * loadDetails, both keyed by UPMarketDataCache.quoteKey of market and code, so binding can
     * look up any table row by its market and code.
     */
    private SparseArray<model2.StockData> quoteMap = new SparseArray<>();
    private SparseArray<StockData> quoteDetails = new SparseArray<>();

    /**
     * offset and pageLength describe the window to request next; the scroll listener recomputes
     * them and loadList clamps offset against the total. firstIndex keeps the offset of the page
     * now shown, for onItemClick.
     */
    private int offset = 0;
    private int pageLength = 30;
    private int firstIndex = 0;
    /**
     * Only the non-null rows of the current page, unlike the null-padded list handed to the table.
     */
    private List<model2.StockData> items = new ArrayList<>();

    /**
     * A copy of the first page stock; its code is sent as the label of every list and extra
     * request, and while it is null loadList shows the empty view and loadExtra does nothing.
     */
    private StockData themeInfo;

    private boolean userLoggedIn;
    /**
     * Set by a sort change so the next loadList restarts at offset 0 and scrolls to the top.
     */
    private boolean refreshRequested = false;
    /**
     * True while the list is moving; loadList and loadExtra return early while it is set.
     */
    private boolean scrolling = false;

    private LinearLayoutCompat filterContainer;
    private TextView titleView;
    private UPAdapterGridView filterGrid;

    private UPTipsView tipsView;
    private UPRiskEvalDialogAgent riskAgent;

    private AlertDialogWrapper tipPopup;
    private AlertDialogWrapper riskPopup;

    private StockColorDrawableCache colorResolver = new StockColorDrawableCache();

    /**
     * Same order as the filter rows built in bindFilters, which index into this array.
     */
    private String[] filterKeys = new String[]{
            FILTER_KEY_VOLUME,
            FILTER_KEY_LIMIT,
            FILTER_KEY_NEW_HIGH,
    };

    /**
     * Builds the filter switch rows, each pairing a field id and mode for loadList's filter map
     * with its stored on/off state, and installs them in a new FilterAdapter; loadList reads
     * filterAdapter, so this must run before any load.
     */
    private void bindFilters(View root) {
        filterContainer = (LinearLayoutCompat) root.findViewById(R.id.theme_etf_filter_layout);

        titleView = (TextView) root.findViewById(R.id.theme_etf_filter_title);
        titleView.setText(AppUtils.maskOrDefault(getResources().getString(R.string.tqlq_theme_etf_list_title), ""));

        List<FilterItem> items = new ArrayList<>();
        // The field id and mode given here are sent unchanged as a key and value of the request's
        // filter map whenever this switch is on.
        items.add(new FilterItem(
                25,
                1,
                getResources().getString(R.string.tqlq_theme_etf_list_filter_volume),
                filterKeys[0],
                isFilterEnabled(filterKeys[0])));

        items.add(new FilterItem(
                27,
                1,
                getResources().getString(R.string.tqlq_theme_etf_list_filter_limit),
                filterKeys[1],
                isFilterEnabled(filterKeys[1])));

        items.add(new FilterItem(
                16,
                1,
                getResources().getString(R.string.tqlq_theme_etf_list_filter_new_high),
                filterKeys[2],
                isFilterEnabled(filterKeys[2])));

        filterGrid = (UPAdapterGridView) root.findViewById(R.id.theme_etf_filter_grid);
        filterGrid.setAdapter(filterAdapter = new FilterAdapter());
        filterAdapter.setItems(items);
    }

    /**
     * Cancels both pending requests first: loadList's stale check compares only the offset, so
     * without this a response built with old filters or an old sort at the same offset would still
     * be applied.
     */
    private void reloadAll() {
        cancelListLoad();
        cancelDetailLoad();
        loadList();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                // Example: visible rows 20 to 31 give offset 20 - 5 = 15 and pageLength 31 - 20 +
                // 10 = 21, so the request starts five rows above the screen; near the top the
                // offset is held at 0.
                int begin = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                offset = Math.max(0, begin - 5);
                pageLength = (end - begin) + 10;
                loadList();
            } else {
                // Any motion cancels both loaders and sets scrolling, so nothing is fetched for a
                // window that is about to change.
                scrolling = true;
                cancelListLoad();
                cancelDetailLoad();
            }
        }
    };

    /**
     * Last step of the chain: asks MarketApi.requestStockHq for quote fields of every non-null row
     * of the current page. On success it replaces quoteDetails wholesale, so rows missing from the
     * response lose their detail values, then redraws. Responses arriving when the page is not
     * resumed are dropped.
     */
    private void loadDetails(Context context) {
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 6, 67, 8, 4, 5, 86, 88, 91, 92});
        for (model2.StockData item : items) {
            if (item != null) {
                params.addField(item.market, item.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    quoteDetails.clear();
                    List<StockData> list = data.getQuoteList();
                    if (list != null && !list.isEmpty()) {
                        for (StockData item : list) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                quoteDetails.put(key, item);
                            }
                        }
                    }
                    table.refreshData();
                }
            }
        });
    }

    /**
     * Keeps only the quoteMap entries whose key appears in the new page and drops the rest, so
     * rows still present keep their last extra data until loadExtra answers, and the map does not
     * grow as the user scrolls. Example: old map {A, B, C} and new page {B, C, D} give {B, C}; D
     * stays empty until loadExtra returns it.
     */
    private void rebuildQuoteMap(List<model2.StockData> list) {
        SparseArray<model2.StockData> nextMap = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (model2.StockData item : list) {
                if (item != null) {
                    int key = UPMarketDataCache.quoteKey(item.market, item.code);
                    model2.StockData quote = quoteMap.get(key);
                    if (quote != null) {
                        nextMap.put(key, quote);
                    }
                }
            }
        }
        quoteMap = nextMap;
    }

    /**
     * Called by loadList when the padded list has rows.
     */
    private void showContent() {
        table.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Called when there is no theme or the padded list is empty; the table and loading view are
     * hidden.
     */
    private void showEmpty() {
        table.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, "暂无相关ETF基金");
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry action shows the loading view and restarts both loaders. loadList only calls this
     * when the table has no rows, so a failed request never hides rows already shown.
     */
    private void showError() {
        table.setVisibility(View.GONE);
        emptyView.showEmpty(
                UPEmptyView.UPEmptyType.UPEmptyTypeNetwork,
                getString(R.string.loading_error),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        reloadAll();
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
     * Middle step of the chain: for the current page it asks detailLoader for extra fields under
     * the same theme label and merges each returned row into quoteMap, adding to what
     * rebuildQuoteMap kept rather than replacing it, then redraws. loadDetails runs after every
     * response, successful or not, so detail values still load when this request fails.
     */
    private void loadExtra() {
        if (themeInfo == null) {
            return;
        }
        if (scrolling) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        // Same single id and label as the list request in loadList, so these rows are queried
        // within the same theme.
        params.setSingleId(9);
        params.setLabel(themeInfo.code);
        for (model2.StockData item : items) {
            params.addField(item.market, item.code);
        }
        // Most of these ids also appear as sort values in initSortMap, so the sortable columns'
        // data is fetched here.
        params.setFieldIds(new int[]{2, 1, 4, 3, 106, 9, 62, 56, 58, 57, 51, 52, 54, 148, 147, 191});
        detailLoader.requestStockExt(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    List<model2.StockData> stocks = data.getStockList();
                    if (stocks != null && !stocks.isEmpty()) {
                        for (model2.StockData item : stocks) {
                            if (item != null) {
                                int key = UPMarketDataCache.quoteKey(item.market, item.code);
                                quoteMap.put(key, item);
                            }
                        }
                        table.refreshData();
                    }
                }
                loadDetails(getContext());
            }
        });
    }

    /**
     * First step of the chain: requests the ranked page for the current window with the enabled
     * filters and the adapter's sort, then shows the rows null-padded to the full count and starts
     * loadExtra. It does nothing while scrolling and shows the empty view when there is no theme.
     */
    private void loadList() {
        if (themeInfo == null) {
            showEmpty();
            return;
        }
        if (scrolling) {
            return;
        }
        // A pending refresh from a sort change restarts at the top. The flag is cleared here, so
        // only this request resets offset, and the captured value later decides whether to scroll
        // to position 0.
        final boolean refresh = refreshRequested;
        if (refresh) {
            offset = 0;
            refreshRequested = false;
        }
        // Captured so the callback can tell whether a later scroll changed offset; a response
        // whose offset no longer matches is dropped.
        final int requestOffset = offset;
        QueryParams params = new QueryParams();
        params.setSingleId(9);
        params.setLabel(themeInfo.code);
        // Only enabled switches become map entries of field id to mode; when none is on the map
        // stays null and null is sent.
        HashMap<Integer, Integer> filterMap = null;
        for (FilterItem item : filterAdapter.getItems()) {
            if (item.enabled) {
                if (filterMap == null) {
                    filterMap = new HashMap<>();
                }
                filterMap.put(item.fieldId, item.mode);
            }
        }
        params.setFieldMap(filterMap);
        // Sort column value and order come from the table adapter, so the ranking follows the
        // header the user picked.
        params.setFlags(stockAdapter.getColumnSortValue());
        params.setMode(stockAdapter.getSortOrder());
        params.setStart(requestOffset);
        params.setEnd(pageLength);
        listLoader.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (requestOffset != offset) {
                    return;
                }
                if (data.isSuccess()) {
                    // A new page makes any pending extra request for the old rows useless, so it
                    // is cancelled before the rows are replaced.
                    cancelDetailLoad();
                    List<model2.StockData> stocks = data.getStockList();
                    int total = data.getTotalCount();
                    rebuildQuoteMap(stocks);
                    items.clear();
                    if (stocks != null) {
                        items.addAll(stocks);
                    }
                    // Clamps offset so the window cannot start past the last full page. Example:
                    // total 30 with 21 rows returned gives min(15, 9) = 9; a negative result, as
                    // when total is smaller than the row count, becomes 0. The padding below still
                    // uses requestOffset.
                    offset = Math.min(offset, total - items.size());
                    offset = Math.max(offset, 0);
                    // Rows outside the loaded page are null placeholders so positions match the full list
                    List<model2.StockData> result = new ArrayList<>();
                    // Example: requestOffset 15, 21 rows and total 50 give 15 leading nulls, 21
                    // rows, then 50 - 36 = 14 trailing nulls, so positions equal ranks. When the
                    // padded size already reaches total, no trailing nulls are added.
                    for (int i = 0; i < requestOffset; i++) {
                        result.add(null);
                    }
                    if (!items.isEmpty()) {
                        result.addAll(items);
                    }
                    int size = total - result.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            result.add(null);
                        }
                    }
                    table.setData(result);
                    if (refresh) {
                        listView.scrollToPosition(0);
                    }
                    // With no rows the filter bar stays visible only if a filter is on, so a list
                    // emptied by filtering can still be reset; with no filter on it is hidden.
                    if (table.getItemCount() == 0) {
                        showEmpty();
                        filterContainer.setVisibility(filterAdapter.hasEnabled() ? View.VISIBLE : View.GONE);
                    } else {
                        showContent();
                        filterContainer.setVisibility(View.VISIBLE);
                        // The extra and detail requests are chained only when there are rows to
                        // ask about.
                        loadExtra();
                    }
                    // Set only after a successful page, so onItemClick's index stays aligned with
                    // the rows actually shown.
                    firstIndex = requestOffset;
                } else if (table.getItemCount() == 0) {
                    showError();
                }
            }
        });
    }

    private void cancelDetailLoad() {
        detailLoader.cancel(1);
    }

    private void cancelListLoad() {
        listLoader.cancel(0);
    }

    /**
     * enabled is changed in place by FilterViewHolder.onClick, and loadList and hasEnabled read
     * the same objects, so the adapter's list is the single record of which filters are on.
     */
    private static class FilterItem {
        public int fieldId;
        public int mode;
        public String label;
        public String prefKey;
        public boolean enabled;

        public FilterItem(int fieldId, int mode, String label, String prefKey, boolean enabled) {
            this.fieldId = fieldId;
            this.mode = mode;
            this.label = label;
            this.prefKey = prefKey;
            this.enabled = enabled;
        }
    }

    /**
     * setItems copies the given rows into the adapter's own list and redraws; getItems returns
     * that live list, which callers read and change directly.
     */
    private class FilterAdapter extends AdapterViewGroup.Adapter {

        private List<FilterItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder base, int position) {
            FilterViewHolder holder = (FilterViewHolder) base;
            FilterItem item = items.get(position);
            holder.bind(item, position);
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tqlq_theme_etf_list_filter_item, parent, false);
            return new FilterViewHolder(root);
        }

        public List<FilterItem> getItems() {
            return items;
        }

        /**
         * Tells loadList whether to keep the filter bar visible when a filtered list comes back
         * empty.
         */
        public boolean hasEnabled() {
            for (FilterItem item : items) {
                if (item.enabled) {
                    return true;
                }
            }
            return false;
        }

        public void setItems(List<FilterItem> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    /**
     * The label and the switch both toggle the same filter. position is reset on every bind, so a
     * reused holder toggles the row it currently shows.
     */
    private class FilterViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {

        private int position;
        private TextView labelView;
        private UPImageSwitchView switchView;

        FilterViewHolder(View root) {
            super(root);
            labelView = (TextView) root.findViewById(R.id.theme_etf_filter_title);
            switchView = (UPImageSwitchView) root.findViewById(R.id.theme_etf_filter_switch);
            labelView.setOnClickListener(this);
            switchView.setOnClickListener(this);
        }

        void bind(FilterItem item, int position) {
            this.position = position;
            labelView.setText(item.label);
            switchView.setChecked(item.enabled);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.theme_etf_filter_title || id == R.id.theme_etf_filter_switch) {
                FilterItem item = filterAdapter.getItems().get(position);
                // Flips the filter in place, redraws the switches and stores "1" or "0" in the
                // format isFilterEnabled reads. It then reloads without setting refreshRequested,
                // so the current offset is kept.
                item.enabled = !item.enabled;
                filterAdapter.notifyChanged();
                ConfigStore.putConfig(v.getContext(), item.prefKey, item.enabled ? "1" : "0");
                reloadAll();
            }
        }
    }

    /**
     * A key that was never stored reads as "0", so each filter starts off until switched on.
     */
    private boolean isFilterEnabled(String key) {
        return "1".equals(ConfigStore.getConfig(getContext(), key, "0"));
    }

    /**
     * Builds a fresh table adapter sized to the screen width and attaches it to table, so table
     * must already be bound.
     */
    private void initTable(Context context, boolean resetWidth) {
        stockAdapter = new StockTableAdapter(context);
        stockAdapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // The remembered sort column is restored; column 45 starts with sort order 1 and any other
        // column with order 2.
        stockAdapter.setSortColumn(columnCount);
        stockAdapter.setSortOrder(columnCount == 45 ? 1 : 2);
        stockAdapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                // Stores the new column statically and sets refreshRequested, so the reload starts
                // at offset 0 and the list scrolls to the top.
                columnCount = stockAdapter.getSortColumn();
                refreshRequested = true;
                reloadAll();
            }
        });
        table.setAdapter(stockAdapter);
        table.setSupportExpand(expandable);
        table.setMaskEnable(true);
        table.setItemClickListener(this);
        // Rebuilt last, after the adapter, expand, mask and click settings are all in place.
        table.rebuildLayout(resetWidth);
    }

    /**
     * Handles the user-info broadcast registered in onAttach: re-reads tipsView readiness and
     * dismisses open popups once it is ready.
     */
    @Override
    public void onGlobalReceive(Context context, Intent intent) {
        if ("USER_INFO_CHANGE_ACTION".equals(intent.getAction())) {
            boolean ready = tipsView.isReady(context);
            if (userLoggedIn != ready) {
                userLoggedIn = ready;
            }
            dismissPopups(ready);
        }
    }

    /**
     * Acts only while resumed: refreshes the tips view and passes the visibility change on to the
     * risk dialog agent.
     */
    @Override
    public void onUserVisible(boolean visible) {
        if (isResumedState()) {
            Context context = getContext();
            tipsView.refreshState(context);
            if (riskAgent != null) {
                riskAgent.onFocusChanged(visible);
            }
        }
    }

    @Override
    public void setPageStock(StockData stock) {
        // Reload only on the first non-null stock, while no pageStock is set yet. Later calls pass
        // through to super but leave themeInfo as it is. The reload waits for a resumed state;
        // otherwise loadData triggers it later.
        boolean needReload = pageStock == null && stock != null;
        super.setPageStock(stock);
        if (needReload) {
            themeInfo = new StockData(stock);
            if (isResumedState()) {
                reloadAll();
            }
        }
    }

    /**
     * Cancels both loaders on pause; callbacks that still arrive are also dropped by their
     * isResumedState checks.
     */
    @Override
    public void onPauseHook() {
        cancelListLoad();
        cancelDetailLoad();
    }

    /**
     * The click goes through tipsView.checkAndHandle first, and only when that returns true is the
     * stock list opened. Null placeholder rows are skipped, and the start index is position minus
     * firstIndex, clamped into the built list. Example: firstIndex 15 and position 18 give index
     * 3; position 10 gives 0.
     */
    @Override
    public void onItemClick(View view, List<model2.StockData> list, int position) {
        if (tipsView.checkAndHandle(view)) {
            if (list != null && !list.isEmpty()) {
                ArrayList<StockData> items = new ArrayList<>();
                for (model2.StockData item : list) {
                    if (item != null) {
                        items.add(new StockData(item.market, item.code));
                    }
                }
                if (!items.isEmpty()) {
                    int index = Math.min(Math.max(position - firstIndex, 0), items.size() - 1);
                    MarketIntents.startStockList(getContext(), items, index);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {}

    /**
     * Acts only when ready; only popups that are currently showing are dismissed and their
     * references cleared.
     */
    private void dismissPopups(boolean ready) {
        if (ready) {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
                tipPopup = null;
            }
            if (riskPopup != null && riskPopup.isShowing()) {
                riskPopup.dismiss();
                riskPopup = null;
            }
        }
    }

    /**
     * Registration here is paired with unregisterGlobalReceiver in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerGlobalReceiver("USER_INFO_CHANGE_ACTION");
    }

    /**
     * Unlike dismissPopups, this dismisses both popups whether or not they are showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        if (riskPopup != null) {
            riskPopup.dismiss();
            riskPopup = null;
        }
    }

    /**
     * Unregisters before super.onDetach, matching the registration made after super.onAttach.
     */
    @Override
    public void onDetach() {
        unregisterGlobalReceiver();
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tqlq_theme_etf_list_view;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.tqlq_theme_etf_list_page_name);
    }

    /**
     * Order matters: the loaders and filter adapter must exist before any load, and table must be
     * bound before initTable, which runs last. userLoggedIn is seeded here from the current tips
     * readiness.
     */
    @Override
    public void initView(View root) {
        Context context = getContext();
        listLoader = new MarketRequester(context, 15000);
        detailLoader = new MarketRequester(context, 5000);
        bindFilters(root);
        tipsView = (UPTipsView) root.findViewById(R.id.theme_etf_tips_view);
        // canAccess, onDenied and getSubscribeTypes all use package group 13; shouldShow always
        // returns true.
        tipsView.setSubscribeInfo("相关ETF", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context ctx) {
                return AppPackages.isAllInstalled(ctx, 13);
            }

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onDenied(Context ctx) {
                AppRouter.openCustomPage(ctx, 13, AppRouter.buildSecondTqlqUrl("31"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(getContext(), 13);
            }
        });
        userLoggedIn = tipsView.isReady(context);
        riskAgent = new UPRiskEvalDialogAgent(context, 1);
        // The risk evaluation uses the same package group 13 as the tips view. The agent is then
        // registered as a lifecycle observer of this page.
        riskAgent.setCallback(new UPRiskEvalDialogAgent.RiskEvalCallback() {
            @Override
            public boolean isRiskEvalRequired(Context ctx) {
                return AppPackages.isAllInstalled(ctx, 13);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String[] getPermissions(Context ctx) {
                return AppPackages.getPackages(ctx, 13);
            }
        });
        getLifecycle().addObserver(riskAgent);

        table = (UPFixedColumnView<model2.StockData>) root.findViewById(R.id.theme_etf_fixed_view);
        emptyView = (UPEmptyView) root.findViewById(R.id.theme_etf_empty_view);
        loadingView = root.findViewById(R.id.theme_etf_loading_view);
        listView = table.getListView();
        // The scroll listener reads positions through layoutManager, so the table's inner list
        // must use a LinearLayoutManager.
        listView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        initTable(context, false);
    }

    /**
     * Action 1 re-reads readiness, dismisses popups, refreshes the tips view and calls loadList
     * without cancelling pending requests. Action 2 does a full reloadAll, and only while resumed;
     * any other action does nothing.
     */
    @Override
    public void loadData(int action) {
        if (action == 1) {
            Context context = getContext();
            boolean ready = tipsView.isReady(context);
            if (userLoggedIn != ready) {
                userLoggedIn = ready;
            }
            dismissPopups(ready);
            tipsView.refreshState(context);
            loadList();
        } else if (action == 2) {
            if (isResumedState()) {
                reloadAll();
            }
        }
    }

    /**
     * Column 0 is the fixed left column holding name, code and badge; columns from index 1 scroll.
     * Each value cell is a view tagged with its field id, which is how binding finds it.
     */
    private class StockTableAdapter extends SortableColumnAdapter<model2.StockData> implements View.OnClickListener {
        private int[] columnIds;

        /**
         * Column field ids come from registry group 43; index 0 is the left column, the rest are
         * the value columns.
         */
        StockTableAdapter(Context context) {
            this.columnIds = FieldRegistry.getAvailableFields(context, 43);
        }

        /**
         * Pairs each sortable column's field id with the id used for sorting it; a column without
         * an entry here has no sort value.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> mapping) {
            mapping.put(4, 70);
            mapping.put(2, 69);
            mapping.put(3, 106);
            mapping.put(46, 9);
            mapping.put(120, 191);
            mapping.put(5, 62);
            mapping.put(16, 56);
            mapping.put(13, 57);
            mapping.put(14, 58);
            mapping.put(121, 51);
            mapping.put(21, 52);
            mapping.put(23, 54);
            mapping.put(27, 148);
            mapping.put(26, 147);
        }

        /**
         * The name is read from quoteMap rather than from the row, so it shows "--" until
         * loadExtra returns that row.
         */
        @Override
        public void onBindItemView(View view, model2.StockData item, int position) {
            Context context = getContext();
            UPAutoSizeTextView nameView = (UPAutoSizeTextView) view.findViewById(R.id.tqlq_text);
            TextView codeView = (TextView) view.findViewById(R.id.tqlq_text2);
            ImageView badgeView = (ImageView) view.findViewById(R.id.tqlq_image_view);
            // While tipsView is not ready, name and code are masked and the badge hidden, whatever
            // data has loaded.
            if (!tipsView.isReady(context)) {
                nameView.setText("****");
                nameView.setTextColor(colorResolver.getPrimaryColor(context));
                codeView.setText("******");
                badgeView.setVisibility(View.GONE);
            } else {
                model2.StockData quote = item == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
                String name = AppUtils.maskSensitive(quote == null ? null : quote.name);
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                // Highlighted stocks get the secondary name color, all others the primary one.
                boolean warn = item != null && ColorRules.isHighlighted(context, item.market, item.code);
                nameView.setTextColor(warn
                        ? colorResolver.getSecondaryColor(context)
                        : colorResolver.getPrimaryColor(context));
                String code = item == null ? null : item.code;
                code = TextUtils.isEmpty(code) ? "-" : code;
                codeView.setText(AppUtils.maskOrDefault(code, "******"));
                BadgeDrawable tag = null;
                // A tag drawable is built only for a positive topRank with a non-empty name;
                // passing null clears a tag left on a reused view.
                if (quote != null && quote.topRank > 0) {
                    String text = QuoteFormatter.getDragonName(quote.topRank);
                    if (!TextUtils.isEmpty(text)) {
                        tag = createTagDrawable(context, text);
                    }
                }
                codeView.setCompoundDrawablesWithIntrinsicBounds(null, null, tag, null);
                // The tag values let onClick choose a message: status 3 stores tag 1, the disable
                // message, and status 1 stores tag 3, the pause message.
                int status = quote == null ? 0 : quote.status;
                if (status == 3) {
                    badgeView.setImageResource(R.drawable.disable);
                    badgeView.setTag(1);
                    badgeView.setVisibility(View.VISIBLE);
                } else if (status == 1) {
                    badgeView.setImageResource(R.drawable.pause);
                    badgeView.setTag(3);
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Fills the value columns. Fields 4, 2, 3, 5, 16, 13 and 14 come from quoteDetails
         * (loadDetails); fields 46, 120, 121, 21, 23, 27 and 26 come from quoteMap (loadExtra).
         * Any other field, or missing data, shows "-" in the flat color.
         */
        @Override
        public void onBindItemExtra(View view, model2.StockData item, int position) {
            Context context = getContext();
            model2.StockData quote = item == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(item.market, item.code));
            StockData detail = item == null ? null : quoteDetails.get(UPMarketDataCache.quoteKey(item.market, item.code));

            for (int column = 1; column < columnIds.length; column++) {
                int fieldId = columnIds[column];
                // Finds the cell by the Integer tag set in createRightMaskView; findViewWithTag
                // compares with equals, so the boxed id matches.
                View holder = view.findViewWithTag(fieldId);

                UPAutoSizeTextView valueView = (UPAutoSizeTextView) holder.findViewById(R.id.column_value_text);

                // Masked cells skip all formatting for this column.
                if (!tipsView.isReady(context)) {
                    if (valueView != null) {
                        valueView.setText("******");
                        valueView.setTextColor(colorResolver.getPrimaryTextColorValue(context));
                    }
                    continue;
                }

                String text = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (fieldId == 4) {
                    if (detail != null) {
                        text = QuoteFormatter.formatChangeRate(detail.changeRatio, detail.changeRatio);
                        color = QuoteStyles.getColorByValue(context, detail.changeRatio);
                    }
                } else if (fieldId == 2) {
                    if (detail != null) {
                        text = NumberFormatter.formatPrice(detail.nowPrice, 3);
                        color = QuoteStyles.getColorByValue(context, detail.changeRatio);
                    }
                } else if (fieldId == 3) {
                    if (detail != null) {
                        text = NumberFormatter.formatSigned(detail.change, 3, true);
                        color = QuoteStyles.getColorByValue(context, detail.change);
                    }
                } else if (fieldId == 46) {
                    if (quote != null) {
                        text = getString(R.string.tqlq_theme_etf_list_desc_none);
                        color = QuoteStyles.getFlatColor(context);
                        // Without a matching cell the text stays the "none" string, and a matching
                        // cell with neither count positive leaves it unchanged too.
                        if (quote.cells != null && !quote.cells.isEmpty()) {
                            // Only the first cell with id 1255 is shown
                            for (Cell cell : quote.cells) {
                                if (cell != null && cell.id == 1255) {
                                    if (cell.upCount > 0) {
                                        text = getString(R.string.tqlq_theme_etf_list_desc_gt, cell.value);
                                        color = QuoteStyles.getUpColor(context);
                                    } else if (cell.downCount > 0) {
                                        text = getString(R.string.tqlq_theme_etf_list_desc_lt, cell.value);
                                        color = QuoteStyles.getDownColor(context);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else if (fieldId == 120) {
                    Report2 report = quote == null ? null : quote.report;
                    if (report != null) {
                        text = NumberFormatter.formatAmount(report.amount);
                        color = colorResolver.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 5) {
                    if (detail != null) {
                        // Null prices count as zero inflow, so the cell shows zero in the color
                        // chosen for 0.
                        double netInflow = detail.prices != null ? detail.prices.netInflow : 0;
                        text = NumberFormatter.formatAmount(netInflow);
                        color = QuoteStyles.getColorByValue(context, netInflow);
                    }
                } else if (fieldId == 16) {
                    if (detail != null) {
                        text = NumberFormatter.formatAmount(detail.turnover);
                        color = colorResolver.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 13) {
                    if (detail != null) {
                        text = NumberFormatter.formatRatio(detail.peRatio);
                        color = colorResolver.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 14) {
                    if (detail != null) {
                        text = NumberFormatter.formatRatio(detail.pbRatio);
                        color = colorResolver.getPrimaryTextColorValue(context);
                    }
                } else if (fieldId == 121) {
                    if (quote != null) {
                        text = QuoteFormatter.formatChangeRate(quote.changeRatio, quote.changeRatio);
                        color = QuoteStyles.getColorByValue(context, quote.changeRatio);
                    }
                } else if (fieldId == 21) {
                    if (quote != null) {
                        text = QuoteFormatter.formatChangeRate(quote.d5DayChg, quote.d5DayChg);
                        color = QuoteStyles.getColorByValue(context, quote.d5DayChg);
                    }
                } else if (fieldId == 23) {
                    if (quote != null) {
                        text = QuoteFormatter.formatChangeRate(quote.d20DayChg, quote.d20DayChg);
                        color = QuoteStyles.getColorByValue(context, quote.d20DayChg);
                    }
                } else if (fieldId == 27) {
                    if (quote != null) {
                        text = QuoteFormatter.formatChangeRate(quote.thisYearChg, quote.thisYearChg);
                        color = QuoteStyles.getColorByValue(context, quote.thisYearChg);
                    }
                } else if (fieldId == 26) {
                    if (quote != null) {
                        text = QuoteFormatter.formatChangeRate(quote.yearChg, quote.yearChg);
                        color = QuoteStyles.getColorByValue(context, quote.yearChg);
                    }
                }

                if (valueView != null) {
                    valueView.setText(text);
                    valueView.setTextColor(color);
                }
            }
        }

        /**
         * The row view takes the label of column 0 and its width from getColumnLayoutParams for
         * that column.
         */
        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View holder = LayoutInflater.from(context).inflate(R.layout.tqlq_theme_etf_list_item, parent, false);
            TextView labelView = (TextView) holder.findViewById(R.id.column_title_text);
            labelView.setText(FieldRegistry.getFieldLabel(context, 43, columnIds[0]));
            ViewGroup.LayoutParams params = getColumnLayoutParams(columnIds[0]);
            holder.setLayoutParams(params);
            return holder;
        }

        /**
         * Badge taps are routed to the adapter's onClick, which reads the tag set in
         * onBindItemView.
         */
        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View holder = LayoutInflater.from(context).inflate(R.layout.tqlq_theme_etf_list_item_left, parent, false);
            ImageView badgeView = (ImageView) holder.findViewById(R.id.tqlq_image_view);
            badgeView.setOnClickListener(this);
            ViewGroup.LayoutParams params = getColumnLayoutParams(columnIds[0]);
            holder.setLayoutParams(params);
            return holder;
        }

        /**
         * Builds a header label for each value column from index 1 on; bindHeader ties each label
         * to its field id, and updateHeaderIcons runs once after all are added.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int column = 1; column < columnIds.length; column++) {
                int fieldId = columnIds[column];
                TextView labelView = (TextView) inflater.inflate(R.layout.market_column_header_item, null);
                labelView.setText(FieldRegistry.getFieldLabel(context, 43, fieldId));
                ViewGroup.LayoutParams params = getColumnLayoutParams(fieldId);
                header.addView(labelView, params);
                bindHeader(labelView, fieldId);
            }
            updateHeaderIcons();
            return header;
        }

        /**
         * Only tags 1 and 3 show a message; an untagged badge does nothing.
         */
        @Override
        public void onClick(View v) {
            Context context = getContext();
            int id = v.getId();
            if (id == R.id.tqlq_image_view) {
                Integer type = (Integer) v.getTag();
                if (type != null) {
                    if (type == 1) {
                        ToastUtil.makeText(context, R.string.tqlq_theme_etf_list_message_disable, Toast.LENGTH_SHORT).show();
                    } else if (type == 3) {
                        ToastUtil.makeText(context, R.string.tqlq_theme_etf_list_message_pause, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /**
         * Returns null when there are no value columns. Otherwise each cell is tagged with its
         * field id, the tag onBindItemExtra searches for.
         */
        @Override
        public View createRightMaskView(Context context) {
            if (columnIds.length <= 1) {
                return null;
            }
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int column = 1; column < columnIds.length; column++) {
                int fieldId = columnIds[column];
                View labelView = inflater.inflate(R.layout.market_column_value_item, header, false);
                labelView.setTag(fieldId);
                ViewGroup.LayoutParams params = getColumnLayoutParams(fieldId);
                header.addView(labelView, params);
            }
            return header;
        }

        /**
         * The argument is compared against field ids: 1 gets weight 0.4, the listed ids get 0.28
         * and any other gets 0.24.
         */
        @Override
        public float getColumnWeight(int column) {
            if (column == 1) {
                return 0.4F;
            } else if (column == 46
                    || column == 120
                    || column == 13
                    || column == 27
                    || column == 121
                    || column == 21
                    || column == 23
                    || column == 122
                    || column == 26) {
                return 0.28F;
            }
            return 0.24F;
        }
    }

    /**
     * Labels longer than two characters use the smaller text size. The drawable has red text and a
     * 1-pixel red border, and its bounds are set to its intrinsic size before it is returned.
     */
    private BadgeDrawable createTagDrawable(Context context, String label) {
        Resources res = getResources();
        int textSize = res.getDimensionPixelSize(label.length() > 2 ? R.dimen.tag_text_size_small : R.dimen.tag_text_size);
        int paddingX = res.getDimensionPixelSize(R.dimen.tag_padding_horizontal);
        int paddingY = res.getDimensionPixelSize(R.dimen.tag_padding_vertical);
        int size = res.getDimensionPixelSize(R.dimen.tag_corner_radius);
        BadgeDrawable drawable = BadgeDrawable.builder()
                .beginConfig()
                .fontSize(textSize)
                .paddingHorizontal(paddingX)
                .paddingVertical(paddingY)
                .textColor(0xFFFF353E)
                .withBorder(1, 0xFFFF353E)
                .endConfig()
                .buildRoundRect(label, 0, size);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
