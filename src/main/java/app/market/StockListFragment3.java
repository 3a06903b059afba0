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
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.theme.ThemeRankDialog;
import app.market.ui2.SortableColumnAdapter;
import rules.ColorRules;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import market.ui.HostFragment;
import model2.DriveItem;
import model2.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows one stock pool, selected by listType, in a fixed-column list. Only a window of rows around
 * the visible range is loaded; the rest of the list holds null placeholders. Each loaded page
 * triggers a detail request and then a column quote request.
 */
public class StockListFragment3 extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData> {
    private UPTipsView tipsView;
    private UPFixedColumnView<StockData> fixedColumnView;
    private UPEmptyView emptyView;
    private View blankView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SortableColumnAdapter<StockData> adapter;

    private MarketRequester listRequester;
    private MarketRequester quickRequester;
    /**
     * Start of the window for the next list request. It is reset to 0 by refresh or reset and
     * clamped after each reply.
     */
    private int offset = 0;
    private int pageSize = 30;
    /**
     * Start of the page last applied to the view, used to turn a clicked position into an index
     * into that page.
     */
    private int loadedOffset = 0;
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Filled by the detail reply, read when binding rows. Keys come from
     * UPMarketDataCache.quoteKey(market, code).
     */
    private SparseArray<StockData> stocksByKey = new SparseArray<>();
    /**
     * Filled by the column quote reply, read for live price, name and period columns.
     */
    private SparseArray<StockData> quotesByKey = new SparseArray<>();
    private StockColorDrawableCache colorPalette = new StockColorDrawableCache();
    private int listType = 1131;
    private int sortType = 0;
    private boolean refreshRequested = false;
    private boolean resetRequested = false;
    private boolean scrolling = false;
    /**
     * Remembers the last non-empty node list per quote key. The shown code never clears it, so it
     * outlives rebuildStockMap() and page changes.
     */
    private SparseArray<List<DriveItem.TsNode>> extraListsByKey = new SparseArray<>();

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Clear the flag before calling requestList(), which returns at once while
                // scrolling is true.
                scrolling = false;
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                // Request a window that reaches 5 rows above start and 5 rows past end. Example:
                // start 40, end 52 gives offset 35 and pageSize 22. Near the top the offset is
                // clamped to 0.
                offset = Math.max(0, start - 5);
                pageSize = end - start + 10;
                requestList();
            } else {
                // While the list moves, pending list and detail replies are cancelled.
                // requestList() and requestDetailQuotes() refuse to start, so the idle state is
                // the only place a new window is fetched.
                scrolling = true;
                cancelListRequests();
                cancelQuickRequests();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.stockPoolFragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        // An unknown listType gives an empty name.
        if (listType == 1131) {
            return context.getString(StringRes.poolTitle1131);
        } else if (listType == 1132) {
            return context.getString(StringRes.poolTitle1132);
        } else if (listType == 1133) {
            return context.getString(StringRes.poolTitle1133);
        } else if (listType == 1134) {
            return context.getString(StringRes.poolTitle1134);
        } else if (listType == 1135) {
            return context.getString(StringRes.poolTitle1135);
        } else if (listType == 1136) {
            return context.getString(StringRes.poolTitle1136);
        } else if (listType == 1137) {
            return context.getString(StringRes.poolTitle1137);
        } else if (listType == 1138) {
            return context.getString(StringRes.poolTitle1138);
        } else if (listType == 1139) {
            return context.getString(StringRes.poolTitle1139);
        }
        return "";
    }

    public String getStrategyUrl(Context context) {
        // The channel for getTypeCode() is used when present, otherwise the literal default.
        return AppPackages.getChannelOrDefault(context, getTypeCode(), "https://cdn.quotes.example/front/2023/7/project-agency-strategy/prod/index.html#/");
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // Separate requesters let list and detail requests be cancelled independently.
        listRequester = new MarketRequester(context, 15000);
        quickRequester = new MarketRequester(context, 5000);
        tipsView = view.findViewById(IdRes.poolTips);
        tipsView.setSubscribeInfo(getPageNameFor(context) + "股池", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                return isTipsEnabled(context);
            }

            @Override
            public boolean shouldShow() {
                // The subscribe tip is only offered once the pool has stocks.
                return !stocks.isEmpty();
            }

            @Override
            public void onDenied(Context context) {
                SchemeUrlHandler.openUrl(context, getStrategyUrl(context));
            }

            @Override
            public String[] getSubscribeTypes() {
                return getTipsOptions(getContext());
            }
        });
        fixedColumnView = view.findViewById(IdRes.poolList);
        emptyView = view.findViewById(IdRes.poolEmpty);
        blankView = view.findViewById(IdRes.poolLoading);
        recyclerView = fixedColumnView.getListView();
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
        fixedColumnView.setMaskEnable(true);
        fixedColumnView.setItemClickListener(this);
        initAdapter(context);
    }

    @Override
    public void loadData(int reason) {
        // Reason 1 refreshes tips and the drawn rows before requesting. Reason 2 cancels pending
        // requests first so only the new reply is applied.
        if (reason == 1) {
            tipsView.refreshState(getContext());
            fixedColumnView.refreshData();
            requestList();
        } else if (reason == 2) {
            cancelListRequests();
            cancelQuickRequests();
            requestList();
        }
    }

    @Override
    public void onUserVisible(boolean active) {
        if (isResumedState()) {
            tipsView.refreshState(getContext());
        }
    }

    @Override
    public void onPauseHook() {
        cancelListRequests();
        cancelQuickRequests();
    }

    @Override
    public void onItemClick(View view, List<StockData> list, int position) {
        if (tipsView.checkAndHandle(view) && list != null && !list.isEmpty()) {
            ArrayList<app.market.data.StockData> quotes = new ArrayList<>();
            for (StockData stock : list) {
                if (stock != null) {
                    quotes.add(new app.market.data.StockData(stock.market, stock.code));
                }
            }
            if (!quotes.isEmpty()) {
                // position counts from the top of the full padded list. Subtracting loadedOffset
                // gives the index within the page, clamped to [0, size - 1]. Example: loadedOffset
                // 35 and position 37 open entry 2. Null entries are skipped when building quotes.
                int index = Math.min(Math.max(position - loadedOffset, 0), quotes.size() - 1);
                MarketIntents.startStockList(getContext(), quotes, index);
            }
        }
    }

    public void setSortType(int sortType) {
        // Only a real change reloads. Set while not resumed, the new value is picked up by the
        // next load. When resumed, resetRequested sends the reload back to offset 0.
        if (this.sortType != sortType) {
            this.sortType = sortType;
            if (isResumedState()) {
                resetRequested = true;
                showLoading();
                cancelListRequests();
                cancelQuickRequests();
                requestList();
            }
        }
    }

    // Keeps only the detail entries of stocks that are still in the new page.
    private void rebuildStockMap(List<StockData> newList) {
        SparseArray<StockData> map = new SparseArray<>();
        // A null or empty page leaves no detail entries.
        if (newList == null || newList.isEmpty()) {
            stocksByKey = map;
            return;
        }
        for (StockData stock : newList) {
            if (stock == null) continue;
            int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
            StockData existing = stocksByKey.get(key);
            if (existing != null) {
                map.put(key, existing);
            }
        }
        stocksByKey = map;
    }

    private void showContent() {
        fixedColumnView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        blankView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkErrorText), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelListRequests();
                cancelQuickRequests();
                requestList();
            }
        });
        blankView.setVisibility(View.GONE);
    }

    private void showLoading() {
        fixedColumnView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        blankView.setVisibility(View.VISIBLE);
    }

    private void requestDetailQuotes() {
        // Skipped while scrolling or when the page is empty. The next list reply starts it again.
        if (scrolling || stocks.isEmpty()) return;
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(sortType);
        params.setGroup(listType);
        for (StockData stock : stocks) {
            params.addField(stock.market, stock.code);
        }
        params.setFieldIds(new int[]{2, 3, 4, 86, 63, 112, 5, 73, 74});
        quickRequester.requestStockExt(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // Replies that arrive after the fragment left the resumed state are ignored. The
                // same check guards every callback here.
                if (!isResumedState()) return;
                if (data.isSuccessful()) {
                    List<StockData> result = data.getStockList();
                    if (result != null && !result.isEmpty()) {
                        Map extra = new HashMap<>();
                        for (StockData stock : result) {
                            if (stock == null) continue;
                            int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                            // A non-empty node list replaces the one remembered for this key. An
                            // empty or missing one is filled from the remembered list, so a reply
                            // without nodes keeps the last nodes shown.
                            stocksByKey.put(key, stock);
                            if (stock.belongTSList != null && !stock.belongTSList.isEmpty()) {
                                extraListsByKey.put(key, stock.belongTSList);
                            } else {
                                stock.belongTSList = extraListsByKey.get(key);
                            }
                            Map map = new HashMap<>();
                            map.put(86, stock.belongTSMd5);
                            // Keyed as "market|code", e.g. "0|000001", with belongTSMd5 stored
                            // under field 86.
                            extra.put(stock.market + "|" + stock.code, map);
                        }
                        fixedColumnView.refreshData();
                        quickRequester.updateVolumeMap(0, extra);
                    }
                }

                // Runs whether or not the detail reply succeeded, so column quotes are always
                // fetched after each detail attempt. It returns on its own when stocks is empty.
                requestColumnData(getContext());
            }
        });
    }

    private void requestList() {
        if (scrolling) return;
        boolean needScroll = false;
        // Either flag restarts the list at offset 0 and scrolls to the top once the reply is
        // applied. Both are consumed here, so each flag affects only one request.
        if (refreshRequested) {
            offset = 0;
            refreshRequested = false;
            needScroll = true;
        }
        if (resetRequested) {
            offset = 0;
            resetRequested = false;
            needScroll = true;
        }
        final boolean scrollToTop = needScroll;
        // Captured so the reply can be matched against offset and used as the padding length.
        final int start = offset;
        int sortValue = adapter.getColumnSortValue();
        int sortMode = adapter.getSortOrder();
        QueryParams params = new QueryParams();
        params.setSingleId(2);
        params.setLimit(sortType);
        params.setGroup(listType);
        params.setFlags(sortValue);
        params.setMode(sortMode);
        params.setStart(start);
        params.setEnd(pageSize);
        listRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) return;
                // Drop a reply whose start no longer matches offset. A scroll or a refresh has
                // asked for a different window since this request was sent, and a newer reply will
                // arrive for it.
                if (start != offset) return;
                if (data.isSuccessful()) {
                    // Cancel any detail request still pending for the old page before stocks is
                    // replaced. requestDetailQuotes() below issues the new one.
                    cancelQuickRequests();
                    List<StockData> result = data.getStockList();
                    int total = data.getTotalCount();
                    rebuildStockMap(result);
                    stocks.clear();
                    if (result != null) {
                        stocks.addAll(result);
                    }
                    tipsView.refreshState(getContext());
                    // Clamp offset into [0, total - rows]. Example: total 100, 30 rows and offset
                    // 85 gives 70. When total is smaller than the row count, the max() brings it
                    // back to 0. The padding below still uses the captured start.
                    int maxOffset = total - stocks.size();
                    offset = Math.min(offset, maxOffset);
                    offset = Math.max(offset, 0);
                    // Pad with nulls so the loaded page sits at its absolute position in the full list.
                    List<StockData> pageData = new ArrayList<>();
                    for (int i = 0; i < start; ++i) {
                        pageData.add(null);
                    }
                    if (!stocks.isEmpty()) {
                        pageData.addAll(stocks);
                    }
                    // Trailing nulls pad the list out to total. Example: total 100, start 35, 22
                    // rows gives 35 nulls, then 22 rows, then 43 nulls, so 100 entries. When start
                    // plus the rows already reaches total, nothing is added.
                    int placeholders = total - pageData.size();
                    if (placeholders > 0) {
                        for (int i = 0; i < placeholders; ++i) {
                            pageData.add(null);
                        }
                    }
                    fixedColumnView.setData(pageData);
                    if (scrollToTop) {
                        recyclerView.scrollToPosition(0);
                    }
                    // An empty list shows the empty view. Otherwise details are requested for the
                    // loaded page.
                    if (fixedColumnView.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                        requestDetailQuotes();
                    }
                    // Only set after a successful reply is applied. Click positions are mapped
                    // back to page indices through it.
                    loadedOffset = start;
                } else if (fixedColumnView.getItemCount() == 0) {
                    showNetworkError();
                }
            }
        });
    }

    private void cancelQuickRequests() {
        // Every request in this class uses id 0 with its requester, so this clears what that
        // requester has outstanding.
        quickRequester.cancel(0);
    }

    private void cancelListRequests() {
        listRequester.cancel(0);
    }

    private void requestColumnData(Context context) {
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 86, 87, 88, 23, 61, 60});
        for (StockData stock : stocks) {
            if (stock != null) {
                params.addField(stock.market, stock.code);
            }
        }
        MarketApi.requestStockExt(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<StockData> result = data.getQuoteList();
                    // Cleared only on success, so quotes for stocks that left the page are
                    // dropped. After a failure the previous quotes remain.
                    quotesByKey.clear();
                    if (result != null && !result.isEmpty()) {
                        Iterator<StockData> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            StockData quote = iterator.next();
                            if (quote != null) {
                                quotesByKey.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                            }
                        }
                    }
                    fixedColumnView.refreshData();
                }
            }
        });
    }

    /**
     * Maps listType to the code used for channel and package lookups. Any other listType gives 0.
     */
    private int getTypeCode() {
        int code = 0;
        if (listType == 1131) {
            code = 1203;
        } else if (listType == 1132) {
            code = 1208;
        } else if (listType == 1133) {
            code = 1202;
        } else if (listType == 1134) {
            code = 1205;
        } else if (listType == 1135) {
            code = 1200;
        } else if (listType == 1136) {
            code = 1201;
        } else if (listType == 1137) {
            code = 1204;
        } else if (listType == 1138) {
            code = 1206;
        } else if (listType == 1139) {
            code = 1207;
        }
        return code;
    }

    public boolean isTipsEnabled(Context context) {
        return AppPackages.isAllInstalled(context, getTypeCode());
    }

    private String[] getTipsOptions(Context context) {
        return AppPackages.getPackages(context, getTypeCode());
    }

    private void initAdapter(Context context) {
        adapter = new ColumnAdapter();
        adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        // The list starts sorted on column 4 with sort order 2.
        adapter.setSortColumn(4);
        adapter.setSortOrder(2);
        // A sort change restarts the list at offset 0 and scrolls to the top through
        // refreshRequested.
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                refreshRequested = true;
                cancelListRequests();
                cancelQuickRequests();
                requestList();
            }
        });
        fixedColumnView.setAdapter(adapter);
        fixedColumnView.setSupportExpand(false);
        fixedColumnView.rebuildLayout(false);
    }

    /**
     * The values are set on fields only. An instance created any other way starts with listType
     * 1131 and sortType 0.
     */
    public static StockListFragment3 newInstance(int type, int sort) {
        StockListFragment3 fragment = new StockListFragment3();
        fragment.listType = type;
        fragment.sortType = sort;
        return fragment;
    }

    private class ColumnAdapter extends SortableColumnAdapter<StockData> {

        private View.OnClickListener detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsView.checkAndHandle(v)) {
                    StockData stock = (StockData) v.getTag();
                    if (stock != null) {
                        showDetailDialog(stock);
                    }
                }
            }
        };

        private View.OnClickListener nameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.market.data.StockData stock = (app.market.data.StockData) view.getTag();
                if (stock != null) {
                    HostFragment fragment = new HostFragment();
                    fragment.showWithParams(getChildFragmentManager(), stock, "DragonNineList");
                }
            }
        };

        /**
         * Index 0 is the fixed left column. Every other id appears in this order in the header
         * mask and in each row, both built from index 1.
         */
        private int[] columnIds = new int[] {1, 2, 4, 48, 47, 22, 8006, 21, 23, 12, 10, 11};

        private String getColumnTitle(Context context, int columnId) {
            if (columnId == 1) {
                return context.getString(StringRes.nameColumnTitle);
            } else if (columnId == 2) {
                return context.getString(StringRes.priceColumnTitle);
            } else if (columnId == 4) {
                return context.getString(StringRes.changeRatioColumnTitle);
            } else if (columnId == 48) {
                return context.getString(StringRes.nodeColumnTitle);
            } else if (columnId == 47) {
                return context.getString(StringRes.labelColumnTitle);
            } else if (columnId == 22) {
                return context.getString(StringRes.periodChangeTwoColumnTitle);
            } else if (columnId == 8006) {
                return context.getString(StringRes.intervalChangeColumnTitle);
            } else if (columnId == 21) {
                return context.getString(StringRes.periodChangeOneColumnTitle);
            } else if (columnId == 23) {
                return context.getString(StringRes.periodChangeThreeColumnTitle);
            } else if (columnId == 12) {
                return context.getString(StringRes.amplitudeColumnTitle);
            } else if (columnId == 10) {
                return context.getString(StringRes.totalValueColumnTitle);
            } else if (columnId == 11) {
                return context.getString(StringRes.circulatingValueColumnTitle);
            }
            return "";
        }

        private void showDetailDialog(StockData stock) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            app.market.data.StockData target = new app.market.data.StockData(stock.market, stock.code);
            target.name = stock.name;
            dialog.setStock(target);
            dialog.showDialog(getChildFragmentManager());
        }

        @Override
        public void initSortMap(Map<Integer, Integer> sortingFieldsMap) {
            // Maps a column id to the field id used for sorting. Columns 1 and 47 have no entry.
            sortingFieldsMap.put(2, 3);
            sortingFieldsMap.put(4, 4);
            sortingFieldsMap.put(48, 86);
            sortingFieldsMap.put(22, 53);
            sortingFieldsMap.put(8006, 112);
            sortingFieldsMap.put(21, 52);
            sortingFieldsMap.put(23, 54);
            sortingFieldsMap.put(12, 5);
            sortingFieldsMap.put(10, 73);
            sortingFieldsMap.put(11, 74);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.leftHeaderText, parent, false);
            itemView.setText(getColumnTitle(context, columnIds[0]));
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return itemView;
        }

        @Override
        public void onBindItemView(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            UPAutoSizeTextView autoTextView = itemView.findViewById(IdRes.itemName);
            TextView tipsTextView = itemView.findViewById(IdRes.itemCode);
            // Masked placeholders are shown until tips are ready. The level icon is cleared
            // explicitly because item views are reused.
            if (!tipsView.isReady(context)) {
                autoTextView.setText("****");
                autoTextView.setTextColor(colorPalette.getPrimaryColor(context));
                tipsTextView.setText("******");
                tipsTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                StockData item = data == null ? null : quotesByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
                if (item == null) {
                    autoTextView.setText("--");
                    autoTextView.setTextColor(QuoteStyles.getFlatColor(context));
                    tipsTextView.setText("--");
                    tipsTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    boolean rising = ColorRules.isHighlighted(context, item.market, item.code);
                    String priceText = AppUtils.maskSensitive(item.name);
                    autoTextView.setText(TextUtils.isEmpty(priceText) ? "--" : priceText);
                    autoTextView.setTextColor(rising ? colorPalette.getSecondaryColor(context) : colorPalette.getPrimaryColor(context));
                    String changeText = TextUtils.isEmpty(item.code) ? "-" : item.code;
                    tipsTextView.setText(AppUtils.maskOrDefault(changeText, "******"));
                    Drawable drawable = QuoteFormatter.getLevelIcon(context, item.tcFlagLevel);
                    tipsTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.leftItem, parent, false);
            itemView.setLayoutParams(getColumnLayoutParams(columnIds[0]));
            return itemView;
        }

        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout mask = new LinearLayout(context);
            mask.setOrientation(LinearLayout.HORIZONTAL);
            mask.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                final int column = columnIds[i];
                View itemView = null;
                TextView textHeaderView = null;
                if (column == 48) {
                    itemView = inflater.inflate(LayoutRes.nodeHeaderItem, null);
                    textHeaderView = itemView.findViewById(IdRes.headerTitle);
                } else if (column == 47) {
                    textHeaderView = (TextView) inflater.inflate(LayoutRes.labelHeaderItem, null);
                    itemView = textHeaderView;
                } else {
                    textHeaderView = (TextView) inflater.inflate(LayoutRes.sortHeaderItem, null);
                    itemView = textHeaderView;
                }
                textHeaderView.setText(getColumnTitle(context, column));
                ViewGroup.LayoutParams params = getColumnLayoutParams(column);
                mask.addView(itemView, params);
                // The label column's header is not bound as a sort header.
                if (column != 47) {
                    bindHeader(textHeaderView, column);
                }
            }
            updateHeaderIcons();
            return mask;
        }

        @Override
        public View createRightMaskView(Context context) {
            LinearLayout mask = new LinearLayout(context);
            mask.setOrientation(LinearLayout.HORIZONTAL);
            mask.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; ++i) {
                int column = columnIds[i];
                View itemView = null;
                if (column == 48) {
                    itemView = inflater.inflate(LayoutRes.labelCellItem, mask, false);
                    // The click handlers read the tag that bindRowCells() puts on cellLabel: a
                    // StockData for column 48, a StockData for column 47. A null tag makes the
                    // click do nothing.
                    itemView.findViewById(IdRes.cellLabel).setOnClickListener(detailClickListener);
                } else if (column == 47) {
                    itemView = inflater.inflate(LayoutRes.labelCellItem, mask, false);
                    itemView.findViewById(IdRes.cellLabel).setOnClickListener(nameClickListener);
                } else {
                    itemView = inflater.inflate(LayoutRes.textCellItem, mask, false);
                }
                // Cells are tagged with their column id (an Integer). bindRowCells() finds each
                // one with findViewWithTag(column), which matches tags by equals().
                itemView.setTag(column);
                ViewGroup.LayoutParams params = getColumnLayoutParams(column);
                mask.addView(itemView, params);
            }
            return mask;
        }

        @Override
        public void onBindItemExtra(View itemView, StockData data, int position) {
            Context context = itemView.getContext();
            StockData param = data == null ? null : stocksByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
            StockData item = data == null ? null : quotesByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
            for (int i = 1; i < columnIds.length; ++i) {
                int column = columnIds[i];
                View rowView = itemView.findViewWithTag(column);
                UPAutoSizeTextView autoTextView = rowView.findViewById(IdRes.cellText);
                String text = "-";
                int color = QuoteStyles.getFlatColor(context);
                if (column == 2) {
                    // When sortType equals the current trade date, live values come from
                    // quotesByKey. Otherwise they come from the detail reply in stocksByKey.
                    if (sortType == TradeDateManager.getCurrentDate(context)) {
                        if (item != null) {
                            text = NumberFormatter.formatDecimal(item.price, 2);
                            color = QuoteStyles.getColorByValue(context, item.chg);
                        }
                    } else if (param != null) {
                        text = NumberFormatter.formatDecimal(param.price, 2);
                        color = QuoteStyles.getColorByValue(context, param.chg);
                    }
                } else if (column == 4) {
                    if (sortType == TradeDateManager.getCurrentDate(context)) {
                        if (item != null) {
                            text = NumberFormatter.formatPercent(item.chg, true);
                            color = QuoteStyles.getColorByValue(context, item.chg);
                        }
                    } else if (param != null) {
                        text = NumberFormatter.formatPercent(param.chg, true);
                        color = QuoteStyles.getColorByValue(context, param.chg);
                    }
                } else if (column == 48) {
                    TextView tagTextView = rowView.findViewById(IdRes.cellLabel);
                    if (tagTextView != null) {
                        DriveItem.TsNode node = (param == null || param.belongTSList == null || param.belongTSList.isEmpty())
                                ? null : param.belongTSList.get(0);
                        // The tag is cleared while tips are not ready, so the masked label cannot
                        // open the detail dialog.
                        if (!tipsView.isReady(context)) {
                            tagTextView.setTag(null);
                            tagTextView.setText("****");
                        } else {
                            // Shows "-" when there is no node or the node id is empty. A node with
                            // an id but an empty name also ends as "-" with no tag.
                            String label = (node == null || TextUtils.isEmpty(node.code)) ? "-"
                                    : node.name;
                            text = label;
                            if (TextUtils.isEmpty(label)) {
                                tagTextView.setTag(null);
                                tagTextView.setText("-");
                            } else {
                                tagTextView.setTag(data);
                                tagTextView.setText(label);
                            }
                        }
                    }
                } else if (column == 47) {
                    TextView tagTextView = rowView.findViewById(IdRes.cellLabel);
                    if (tagTextView != null) {
                        app.market.data.StockData tag = null;
                        String label = "-";
                        if (param != null && !TextUtils.isEmpty(param.hyBlockName)) {
                            tag = new app.market.data.StockData(param.market, param.code);
                            label = param.hyBlockName;
                            color = colorPalette.getSecondaryTextColor(context);
                        }
                        tagTextView.setTag(tag);
                        tagTextView.setText(TextUtils.isEmpty(label) ? "-" : label);
                        tagTextView.setTextColor(color);
                        text = label;
                    }
                } else if (column == 22) {
                    if (item != null) {
                        text = NumberFormatter.formatPercent(item.d10DayChg, true);
                        color = QuoteStyles.getColorByValue(context, item.d10DayChg);
                    }
                } else if (column == 8006) {
                    if (param != null) {
                        // rise10Days is divided by 100 before formatting and colouring, e.g.
                        // 250 is passed as 2.5.
                        text = NumberFormatter.formatPercent(param.rise10Days / 100.0, true);
                        color = QuoteStyles.getColorByValue(context, param.rise10Days / 100.0);
                    }
                } else if (column == 21) {
                    if (item != null) {
                        text = NumberFormatter.formatPercent(item.d5DayChg, true);
                        color = QuoteStyles.getColorByValue(context, item.d5DayChg);
                    }
                } else if (column == 23) {
                    if (item != null) {
                        text = NumberFormatter.formatPercent(item.d20DayChg, true);
                        color = QuoteStyles.getColorByValue(context, item.d20DayChg);
                    }
                } else if (column == 12) {
                    if (sortType == TradeDateManager.getCurrentDate(context)) {
                        if (item != null) {
                            text = NumberFormatter.formatRate(item.turnover);
                            color = colorPalette.getPrimaryTextColorValue(context);
                        }
                    } else if (param != null) {
                        text = NumberFormatter.formatRate(param.turnover);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (column == 10) {
                    if (item != null) {
                        text = NumberFormatter.formatAmount(item.ltsz);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                } else if (column == 11) {
                    if (item != null) {
                        text = NumberFormatter.formatAmount(item.zsz);
                        color = colorPalette.getPrimaryTextColorValue(context);
                    }
                }
                if (autoTextView != null) {
                    // Columns with no data keep the default "-" in the flat colour, which
                    // overwrites whatever a recycled cell showed.
                    autoTextView.setText(text);
                    autoTextView.setTextColor(color);
                }
            }
        }

        @Override
        public float getColumnWeight(int columnId) {
            // Relative widths: 0.28 for the left column, 0.35 for the two label columns, 0.32 for
            // column 8006 and 0.24 for the rest.
            if (columnId == 1) {
                return 0.28f;
            } else if (columnId == 48
                    || columnId == 47) {
                return 0.35f;
            } else if (columnId == 8006) {
                return 0.32f;
            } else {
                return 0.24f;
            }
        }

    }
}
