/*
 * Shows a ranked, sortable stock list in a fixed-column table and fetches it from the market data
 * service one window at a time. loadList asks for the rows around the visible area. On success it
 * keeps that page in stocks, prunes the per-stock cache and pads the list with nulls up to the
 * total count. It then starts two follow-up loads: loadExtendedData fills stockByKey through the
 * polling requester, and loadQuotes fills quoteByKey with live quotes. StockRowAdapter binds rows
 * only from those two maps, so cells show dashes until the follow-ups arrive. Scrolling cancels
 * requests in flight; sort changes, the expand toggle, list-type broadcasts and market resets each
 * cancel and reload.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import app.market.ui2.SortableColumnAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.stat.TeachStatManager;
import rules.ColorRules;
import app.theme.ThemeTreeCache;
import app.theme.ThemeTreeUtil;
import app.tradedate.TradeDateManager;
import app.tree.TreeNode;
import app.ui3.BaseFragment;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import app.toast.ToastUtil;

import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.DriveItem;
import model2.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment that is also the table's item-click listener. Its request, cache and view state lives
 * in instance fields that are only touched from the fragment's own callbacks.
 */
public class StockListFragment6 extends BaseFragment implements UPFixedColumnView.ItemClickListener<StockData> {
    /**
     * Static, so the expanded/collapsed header mode is shared by every instance and survives
     * adapter rebuilds. The header title click flips it, and setupAdapter passes it to
     * setSupportExpand.
     */
    private static boolean percentMode = true;
    private UPFixedColumnView<StockData> fixedColumnView;
    private UPEmptyView emptyView;
    private View progressView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SortableColumnAdapter<StockData> adapter;
    /**
     * Main list requester; the scroll listener, cancelMainRequests and every reload cancel its
     * request id 0 before issuing a new one.
     */
    private MarketRequester quoteRequester;
    /**
     * Requester for the extended per-stock detail; loadExtendedData also hands it the per-stock
     * field 50 values through updateVolumeMap.
     */
    private MarketRequester pollRequester;
    /**
     * Absolute start row of the next list request. The scroll listener sets it; it is zeroed when
     * resetOffset is set and clamped against the total count after each response.
     */
    private int requestOffset = 0;
    /**
     * Row count window sent as the request end; it starts at 30 and the scroll listener recomputes
     * it from the visible span.
     */
    private int pageSize = 30;
    /**
     * Absolute position of the first loaded row in the padded list, used by onItemClick to turn a
     * table position into an index into the compacted stock list.
     */
    private int firstIndex = 0;
    /**
     * Only the rows of the current page, without null padding. The follow-up loads build their
     * stock lists from it.
     */
    private List<StockData> stocks = new ArrayList();
    /**
     * Extended detail per stock, keyed by UPMarketDataCache.quoteKey; keepCachedStocks prunes it
     * to the current page and loadExtendedData refills it.
     */
    private SparseArray<StockData> stockByKey = new SparseArray();
    /**
     * Live quotes per stock under the same key, replaced wholesale by each successful loadQuotes
     * response.
     */
    private SparseArray<app.market.data.StockData> quoteByKey = new SparseArray();
    private StockColorDrawableCache colorTheme = new StockColorDrawableCache();
    /**
     * List type chosen at creation; it is sent as field 3 of the list query when above 0, it picks
     * the label in loadExtendedData, and it selects the page name.
     */
    private int listType = 0;
    private boolean isPreview = false;
    /**
     * Set only by resetWithMarket. It is sent through setLimit in both queries, and column 4
     * compares it with the trade date.
     */
    private int marketId = 0;
    /**
     * Column configuration code derived from listType (15 for type 1, 14 otherwise). It is used to
     * read the visible fields, to label columns and to match list-type broadcasts.
     */
    private int titleType = 0;
    /**
     * One-shot flag set by a sort change: the next loadList starts from row 0 and scrolls back to
     * the top once the response arrives.
     */
    private boolean resetOffset = false;
    /**
     * Set when a matching list-type broadcast arrives while the fragment is not resumed;
     * loadData(1) applies the adapter rebuild later and clears it.
     */
    private boolean pendingRefresh = false;
    /**
     * Despite its name, this holds the adapter's sort column across rebuilds (default 4).
     * scrollColumnCount holds the sort order (default 2).
     */
    public int fixedColumnCount = 4;
    public int scrollColumnCount = 2;
    /**
     * True between a drag or fling and the next idle state; loadList and loadExtendedData do
     * nothing while it is set.
     */
    private boolean isScrolling = false;
    /**
     * Registered only outside preview mode, so paging follows the visible rows.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 0 is RecyclerView.SCROLL_STATE_IDLE; every other state counts as scrolling.
            if (newState == 0) {
                StockListFragment6.this.isScrolling = false;
                int startIdx = StockListFragment6.this.layoutManager.findFirstVisibleItemPosition();
                int endIdx = StockListFragment6.this.layoutManager.findLastVisibleItemPosition();
                // The new window starts 5 rows above the first visible row and spans the visible
                // rows plus 10. For example, with rows 20 to 32 visible the offset is 15 and
                // pageSize is 22, covering rows 15 to 36. With no visible rows both positions are
                // -1, which gives offset 0 and pageSize 10.
                StockListFragment6.this.requestOffset = Math.max(0, startIdx - 5);
                StockListFragment6.this.pageSize = endIdx - startIdx + 10;
                StockListFragment6.this.loadList();
            } else {
                // Requests in flight are dropped while the list moves, so stale pages do not land
                // mid-scroll; the idle branch issues a fresh one.
                StockListFragment6.this.isScrolling = true;
                StockListFragment6.this.cancelMainRequests();
                StockListFragment6.this.cancelPollRequests();
            }

        }
    };
    /**
     * Last non-empty remark per stock key. Unlike stockByKey, keepCachedStocks does not prune it;
     * only resetWithMarket clears it.
     */
    private SparseArray<String> remarkByKey = new SparseArray();

    public StockListFragment6() {
    }

    public static StockListFragment6 newInstance(int type) {
        return createInstance(type, false);
    }

    /**
     * Fields are set directly, not via arguments, so a recreated fragment falls back to the
     * defaults (list type 0, not preview).
     */
    public static StockListFragment6 createInstance(int type, boolean isPreview) {
        StockListFragment6 fragment = new StockListFragment6();
        fragment.listType = type;
        fragment.isPreview = isPreview;
        fragment.titleType = fragment.getTitleTypeCode(type);
        return fragment;
    }

    /**
     * The broadcast carries a title type code, so it is compared with titleType rather than
     * listType. A resumed fragment rebuilds the adapter with sorting reset to defaults and reloads
     * at once; otherwise, once the adapter exists, the rebuild is deferred through pendingRefresh.
     */
    public void onListTypeChanged(int type) {
        if (this.titleType == type) {
            if (this.isResumedState()) {
                this.showLoading();
                this.setupAdapter(this.getContext(), true);
                this.cancelMainRequests();
                this.cancelPollRequests();
                this.loadList();
            } else if (this.adapter != null) {
                this.pendingRefresh = true;
            }
        }

    }

    /**
     * Clears the window and every per-stock cache for the new market. It only reloads when
     * resumed; otherwise the next loadData request uses the cleared state. The stocks list itself
     * is kept until the next response replaces it.
     */
    public void resetWithMarket(int market) {
        this.marketId = market;
        this.requestOffset = 0;
        this.pageSize = 30;
        this.firstIndex = 0;
        this.stockByKey.clear();
        this.quoteByKey.clear();
        this.remarkByKey.clear();
        if (this.isResumedState()) {
            this.showLoading();
            this.cancelMainRequests();
            this.cancelPollRequests();
            this.loadList();
        }

    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        // An intent without a list_type extra yields -1 and is ignored.
        if ("ACTION_LIST_TITLE_UPDATE".equals(intent.getAction())) {
            int newType = intent.getIntExtra("list_type", -1);
            if (newType != -1) {
                this.onListTypeChanged(newType);
            }
        } else if (this.isResumedState()) {
            // The theme tree has come: rows bound before it name their parent themes now.
            this.fixedColumnView.refreshData();
        }

    }

    /**
     * Maps list type 1 to configuration code 15 and every other type to 14.
     */
    public int getTitleTypeCode(int type) {
        return type == 1 ? 15 : 14;
    }

    public int getListType() {
        return this.listType;
    }

    @Override
    public void onPauseHook() {
        this.cancelMainRequests();
        this.cancelPollRequests();
    }

    @Override
    public void onItemClick(View view, List<StockData> items, int position) {
        if (items != null && !items.isEmpty()) {
            ArrayList<app.market.data.StockData> stockList = new ArrayList();

            for(StockData item : items) {
                if (item != null) {
                    stockList.add(new app.market.data.StockData(item.market, item.code));
                }
            }

            if (!stockList.isEmpty()) {
                // Because the nulls before firstIndex are dropped, the position is shifted by
                // firstIndex and clamped into the compacted list. For example, firstIndex 15 and
                // position 18 give index 3, and a position below 15 gives 0.
                int clickIndex = Math.max(position - this.firstIndex, 0);
                int safeIndex = Math.min(clickIndex, stockList.size() - 1);
                MarketIntents.startStockList(this.getContext(), stockList, safeIndex);
            }
        }

        TeachStatManager.trackPageView("tstc05");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens for list-title updates and for the theme tree request completing; onDetach
        // unregisters both.
        this.registerLocalReceiver("ACTION_LIST_TITLE_UPDATE", "com.velrodor.common.themetree.ACTION_REQUEST_COMPLETE");
    }

    @Override
    public void onDetach() {
        this.unregisterLocalReceiver();
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_stock_list;
    }

    @Override
    public String getPageNameFor(Context context) {
        // List types 0 to 3 have their own page name; any other type gets an empty string.
        if (this.listType == 0) {
            return context.getString(StringRes.list_page_name_0);
        } else if (this.listType == 1) {
            return context.getString(StringRes.list_page_name_1);
        } else if (this.listType == 2) {
            return context.getString(StringRes.list_page_name_2);
        } else {
            return this.listType == 3 ? context.getString(StringRes.list_page_name_3) : "";
        }
    }

    @Override
    public void initView(View view) {
        Context context = this.getContext();
        // Both requesters are created here, so every request and cancel method depends on initView
        // having run first.
        this.quoteRequester = new MarketRequester(context, 15000);
        this.pollRequester = new MarketRequester(context, 5000);
        this.fixedColumnView = (UPFixedColumnView)view.findViewById(IdRes.fixed_column_view);
        this.emptyView = (UPEmptyView)view.findViewById(IdRes.empty_view);
        this.progressView = view.findViewById(IdRes.progress_view);
        this.recyclerView = this.fixedColumnView.getListView();
        this.layoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
        // Preview mode adds a footer that opens the full list and skips the scroll listener, so
        // the window never moves.
        if (this.isPreview) {
            View footer = LayoutInflater.from(context).inflate(LayoutRes.stock_list_preview_footer, this.recyclerView, false);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openBlockTck(v.getContext(), StockListFragment6.this.listType);
                }
            });
            this.fixedColumnView.setFooterView(footer);
        } else {
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }

        this.fixedColumnView.setMaskEnable(true);
        this.fixedColumnView.setItemClickListener(this);
        // The first call finds no adapter yet and so uses the default sort column 4 and order 2.
        this.setupAdapter(context, false);
    }

    @Override
    public void loadData(int type) {
        // Type 1 redraws the current rows, applies any deferred list-type rebuild and reloads.
        // Type 2 cancels both requesters and reloads. Other types do nothing.
        if (type == 1) {
            this.fixedColumnView.refreshData();
            if (this.pendingRefresh) {
                this.showLoading();
                this.setupAdapter(this.getContext(), true);
            }

            this.pendingRefresh = false;
            this.loadList();
        } else if (type == 2) {
            this.cancelMainRequests();
            this.cancelPollRequests();
            this.loadList();
        }

    }

    /**
     * Always builds a fresh StockRowAdapter, so columns are re-read from FieldRegistry. With reset
     * false an existing adapter's sort column and order carry over; with reset true they return to
     * 4 and 2. The result goes to the table together with the shared expand mode.
     */
    private void setupAdapter(Context context, boolean reset) {
        if (this.adapter != null) {
            this.fixedColumnCount = reset ? 4 : this.adapter.getSortColumn();
            this.scrollColumnCount = reset ? 2 : this.adapter.getSortOrder();
        }

        this.adapter = new StockRowAdapter(context);
        this.adapter.setColumnWidth(ScreenUtils.getScreenWidth(context));
        this.adapter.setSortColumn(this.fixedColumnCount);
        this.adapter.setSortOrder(this.scrollColumnCount);
        // A sort change sets resetOffset, so the reload starts at row 0 and the response scrolls
        // to the top.
        this.adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                StockListFragment6.this.resetOffset = true;
                StockListFragment6.this.showLoading();
                StockListFragment6.this.cancelMainRequests();
                StockListFragment6.this.cancelPollRequests();
                StockListFragment6.this.loadList();
            }
        });
        this.fixedColumnView.setAdapter(this.adapter);
        this.fixedColumnView.setSupportExpand(percentMode);
        this.fixedColumnView.rebuildLayout(reset);
    }

    /**
     * Captures the offset and the reset flag before the asynchronous request, so the callback can
     * see whether the window moved meanwhile and whether it must scroll to the top.
     */
    private void loadList() {
        if (!this.isScrolling) {
            // The flag is cleared here, before the response arrives, so one sort change produces
            // exactly one scroll to the top.
            boolean resetScroll = this.resetOffset;
            if (this.resetOffset) {
                this.requestOffset = 0;
                this.resetOffset = false;
            }

            // Stale-response guard: the non-preview callback only applies its data if
            // requestOffset still equals this value, so a page for an old window cannot overwrite
            // a newer one.
            int currentOffset = this.requestOffset;
            QueryParams params = new QueryParams();
            params.setSingleId(5);
            params.setLimit(this.marketId);
            params.setLabel("9999900000");
            // The list-type filter is sent as field 3 only for types above 0; type 0 sends none.
            if (this.listType > 0) {
                HashMap<Integer, Integer> fieldMap = new HashMap();
                fieldMap.put(3, this.listType);
                params.setFieldMap(fieldMap);
            }

            // Sort field and order come from the adapter, so the request must follow setupAdapter.
            params.setFlags(this.adapter.getColumnSortValue());
            params.setMode(this.adapter.getSortOrder());
            // Preview always requests start 0 and end 10, ignoring the scroll window.
            params.setStart(this.isPreview ? 0 : currentOffset);
            params.setEnd(this.isPreview ? 10 : this.pageSize);
            this.quoteRequester.requestStockExtDetail(0, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    // Responses that arrive after the fragment left the resumed state are dropped.
                    if (StockListFragment6.this.isResumedState()) {
                        // Preview keeps no padding or offset bookkeeping; the page is shown as it
                        // is.
                        if (StockListFragment6.this.isPreview) {
                            if (dataSet.isSuccessful()) {
                                // A fresh page cancels the previous detail poll before
                                // loadExtendedData starts a new one.
                                StockListFragment6.this.cancelPollRequests();
                                List<StockData> pageStocks = dataSet.getThemeStockRankExtList();
                                // The cache is pruned to the new page before stocks is replaced,
                                // so details of the rows that stay remain on screen until the new
                                // details arrive.
                                StockListFragment6.this.keepCachedStocks(pageStocks);
                                StockListFragment6.this.stocks.clear();
                                if (pageStocks != null) {
                                    StockListFragment6.this.stocks.addAll(pageStocks);
                                }

                                StockListFragment6.this.fixedColumnView.setData(StockListFragment6.this.stocks);
                                if (resetScroll) {
                                    StockListFragment6.this.recyclerView.scrollToPosition(0);
                                }

                                // Empty data shows the empty view; otherwise both follow-up loads
                                // start, based on the rows just stored.
                                if (StockListFragment6.this.fixedColumnView.getItemCount() == 0) {
                                    StockListFragment6.this.showEmpty();
                                } else {
                                    StockListFragment6.this.showContent();
                                    StockListFragment6.this.loadExtendedData();
                                    StockListFragment6.this.loadQuotes(StockListFragment6.this.getContext());
                                }
                            } else if (StockListFragment6.this.fixedColumnView.getItemCount() == 0) {
                                StockListFragment6.this.showNetworkError();
                            }
                        } else if (currentOffset == StockListFragment6.this.requestOffset) {
                            if (dataSet.isSuccessful()) {
                                StockListFragment6.this.cancelPollRequests();
                                List<StockData> pageStocks = dataSet.getThemeStockRankExtList();
                                int totalCount = dataSet.getTotalCount();
                                StockListFragment6.this.keepCachedStocks(pageStocks);
                                StockListFragment6.this.stocks.clear();
                                if (pageStocks != null) {
                                    StockListFragment6.this.stocks.addAll(pageStocks);
                                }

                                StockListFragment6 fragment = StockListFragment6.this;
                                // Clamps the stored offset for the next request so the window fits
                                // the total count. For example, total 45 with 10 rows returned
                                // lowers an offset of 40 to 35, and a negative result becomes 0.
                                // The padding below still uses currentOffset.
                                fragment.requestOffset = Math.min(fragment.requestOffset, totalCount - StockListFragment6.this.stocks.size());
                                fragment = StockListFragment6.this;
                                fragment.requestOffset = Math.max(fragment.requestOffset, 0);
                                // Pad with nulls so the loaded page sits at its absolute position in the full list
                                List<StockData> merged = new ArrayList();

                                int i;
                                // For example, with currentOffset 15, a 22-row page and total 100,
                                // the list becomes 15 nulls, 22 stocks and 63 nulls, so row
                                // positions equal overall ranks.
                                for(i = 0; i < currentOffset; ++i) {
                                    merged.add(null);
                                }

                                if (!StockListFragment6.this.stocks.isEmpty()) {
                                    merged.addAll(StockListFragment6.this.stocks);
                                }

                                // No padding is added when the total is not larger than what is
                                // already merged, and nothing is trimmed.
                                i = totalCount - merged.size();
                                if (i > 0) {
                                    for(int k = 0; k < i; ++k) {
                                        merged.add(null);
                                    }
                                }

                                // The table gets the padded list, while stocks keeps only the real
                                // rows for the follow-up requests.
                                StockListFragment6.this.fixedColumnView.setData(merged);
                                if (resetScroll) {
                                    StockListFragment6.this.recyclerView.scrollToPosition(0);
                                }

                                if (StockListFragment6.this.fixedColumnView.getItemCount() == 0) {
                                    StockListFragment6.this.showEmpty();
                                } else {
                                    StockListFragment6.this.showContent();
                                    StockListFragment6.this.loadExtendedData();
                                    StockListFragment6.this.loadQuotes(StockListFragment6.this.getContext());
                                }

                                // Stored after binding, so onItemClick maps positions against the
                                // page now shown.
                                StockListFragment6.this.firstIndex = currentOffset;
                            } else if (StockListFragment6.this.fixedColumnView.getItemCount() == 0) {
                                StockListFragment6.this.showNetworkError();
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Fetches extended detail (field ids listed below) for each stock of the current page and
     * merges it into stockByKey and remarkByKey. Skipped while scrolling or with no rows.
     */
    private void loadExtendedData() {
        if (!this.isScrolling) {
            if (!this.stocks.isEmpty()) {
                QueryParams params = new QueryParams();
                params.setSingleId(5);
                params.setLimit(this.marketId);
                // List types 0 to 3 each send their own label; any other type leaves the label
                // unset.
                if (this.listType == 0) {
                    params.setLabel("9999900000");
                } else if (this.listType == 1) {
                    params.setLabel("9999900001");
                } else if (this.listType == 2) {
                    params.setLabel("9999900002");
                } else if (this.listType == 3) {
                    params.setLabel("9999900003");
                }

                for(StockData stock : this.stocks) {
                    params.addField(stock.market, stock.code);
                }

                // These field ids decide which detail values arrive in stockByKey for the extra
                // columns.
                params.setFieldIds(new int[]{2, 4, 43, 44, 45, 79, 42, 81, 83, 80, 9, 138, 139, 140, 50, 78, 114});
                // Runs under request id 0 of the poll requester, so cancelPollRequests drops it.
                this.pollRequester.requestStockExtDetail(0, params, new DataCallback() {
                    @Override
                    public void onData(MarketDataSet dataSet) {
                        if (StockListFragment6.this.isResumedState()) {
                            if (dataSet.isSuccessful()) {
                                List<StockData> extendedStocks = dataSet.getThemeStockRankExtList();
                                if (extendedStocks != null && !extendedStocks.isEmpty()) {
                                    Map pollFields = new HashMap();

                                    for(StockData stock : extendedStocks) {
                                        if (stock != null) {
                                            // Each returned stock replaces the cached entry for
                                            // its key; stocks missing from the response keep their
                                            // older entry.
                                            int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                                            StockListFragment6.this.stockByKey.put(key, stock);
                                            // Keep the last known remark when a refresh comes without one
                                            if (!TextUtils.isEmpty(stock.remark)) {
                                                StockListFragment6.this.remarkByKey.put(key, stock.remark);
                                            } else {
                                                stock.remark = StockListFragment6.this.remarkByKey.get(key);
                                            }

                                            // Each stock's field 50 value (logicMd5) is keyed as
                                            // "market|code" and handed to the poll requester after
                                            // the loop.
                                            HashMap fields = new HashMap();
                                            fields.put(50, stock.logicMd5);
                                            pollFields.put(stock.market + "|" + stock.code, fields);
                                        }
                                    }

                                    // The table is redrawn once after all entries are merged, not
                                    // once per stock.
                                    StockListFragment6.this.fixedColumnView.refreshData();
                                    StockListFragment6.this.pollRequester.updateVolumeMap(0, pollFields);
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Asks MarketApi for live quotes on the current page's stocks. It uses no requester, so the
     * cancel methods do not stop it; only the resumed check in the callback guards it.
     */
    private void loadQuotes(Context context) {
        if (!this.stocks.isEmpty()) {
            QueryParams params = new QueryParams();
            // These field ids decide which quote values the quote-based columns can show.
            params.setFieldIds(new int[]{7, 62, 58, 59, 56, 87, 88, 41, 81, 82, 67, 4, 5, 23, 60, 61});

            for(StockData stock : this.stocks) {
                if (stock != null) {
                    params.addField(stock.market, stock.code);
                }
            }

            MarketApi.requestStockHq(context, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    if (StockListFragment6.this.isResumedState()) {
                        if (dataSet.isSuccessful()) {
                            // A successful response replaces every quote, so quotes for stocks
                            // that left the page are dropped.
                            StockListFragment6.this.quoteByKey.clear();
                            List<app.market.data.StockData> quotes = dataSet.getQuoteList();
                            if (quotes != null && !quotes.isEmpty()) {
                                for(app.market.data.StockData quote : quotes) {
                                    if (quote != null) {
                                        StockListFragment6.this.quoteByKey.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                                    }
                                }

                                // Rows are redrawn only when at least one quote arrived.
                                StockListFragment6.this.fixedColumnView.refreshData();
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Keeps only the cached details whose key is on the new page, so stockByKey never grows beyond
     * one page. A null or empty page empties it.
     */
    private void keepCachedStocks(List<StockData> newStocks) {
        SparseArray<StockData> cached = new SparseArray();
        if (newStocks != null && !newStocks.isEmpty()) {
            for(StockData stock : newStocks) {
                if (stock != null) {
                    int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                    // Entries are reused as they are, not copied, and stay until loadExtendedData
                    // replaces them.
                    StockData oldStock = (StockData)this.stockByKey.get(key);
                    if (oldStock != null) {
                        cached.put(key, oldStock);
                    }
                }
            }
        }

        this.stockByKey = cached;
    }

    /**
     * showContent, showEmpty, showNetworkError and showLoading each set the table, empty view and
     * progress view together, so exactly one state is visible.
     */
    private void showContent() {
        this.fixedColumnView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        this.fixedColumnView.setVisibility(View.GONE);
        this.emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        this.progressView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        this.fixedColumnView.setVisibility(View.GONE);
        // The retry button repeats the full cancel and reload path with the spinner shown.
        this.emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, this.getString(StringRes.empty_network_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockListFragment6.this.showLoading();
                StockListFragment6.this.cancelMainRequests();
                StockListFragment6.this.cancelPollRequests();
                StockListFragment6.this.loadList();
            }
        });
        this.progressView.setVisibility(View.GONE);
    }

    private void showLoading() {
        this.fixedColumnView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Request id 0 is the only id used with either requester.
     */
    private void cancelPollRequests() {
        this.pollRequester.cancel(0);
    }

    private void cancelMainRequests() {
        this.quoteRequester.cancel(0);
    }

    /**
     * Binds the table: one fixed left cell per row for rank, name, code and entry flag, and
     * scrollable value cells for each column id from index 1 on. Header views and cells share the
     * same per-column weights. The adapter is also the click listener for every interactive cell,
     * and the click target's data travels in its view tag.
     */
    private class StockRowAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        private int[] columnIds;

        /**
         * Falls back to the fields available for code 14 when no visible fields are configured for
         * this title type, so columnIds is non-empty whenever that fallback returns fields.
         */
        StockRowAdapter(Context context) {
            this.columnIds = FieldRegistry.getVisibleFields(context, StockListFragment6.this.titleType);
            if (this.columnIds == null || this.columnIds.length == 0) {
                this.columnIds = FieldRegistry.getAvailableFields(context, 14);
            }

        }

        /**
         * showOnce on the child fragment manager keeps repeated taps from stacking dialogs.
         */
        private void showDialog(Context context, int titleRes, String message) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleRes(titleRes);
            dialog.setMessage(message);
            dialog.showOnce(StockListFragment6.this.getChildFragmentManager());
        }

        /**
         * Joins the node's name chain with "-" and shows nothing when the result is empty.
         */
        private void showFieldInfo(Context context, TreeNode node) {
            String info = ThemeTreeUtil.joinNames(ThemeTreeUtil.getNameChain(node), "-");
            if (!TextUtils.isEmpty(info)) {
                this.showDialog(context, StringRes.theme_info_title, info);
            }

        }

        /**
         * Pairs each column id with the server sort field id used when that column is sorted; for
         * example column 4002 sorts by field 45. Column 4005 has no entry, and createLeftMaskView
         * gives it no sort header.
         */
        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            map.put(4, 4);
            map.put(4002, 45);
            map.put(4004, 79);
            map.put(89, 78);
            map.put(90, 114);
            map.put(22, 53);
            map.put(23, 54);
            map.put(4001, 42);
            map.put(43, 81);
            map.put(44, 80);
            map.put(46, 9);
            map.put(7, 59);
            map.put(99, 136);
            map.put(100, 137);
            map.put(101, 138);
            map.put(102, 139);
            map.put(103, 140);
            map.put(8, 60);
            map.put(5, 62);
            map.put(37, 82);
            map.put(4006, 83);
            map.put(4007, 84);
            map.put(4008, 85);
            map.put(13, 57);
            map.put(14, 58);
            map.put(12, 71);
            map.put(11, 74);
            map.put(10, 73);
        }

        /**
         * Shows the remark from the cached detail of the row's stock and hides the whole mask when
         * there is none. The remark is also stored as the tag the remark click handler reads.
         */
        @Override
        public void onBindMaskView(View view, StockData data) {
            TextView remarkTv = (TextView)view.findViewById(IdRes.remark_text);
            StockData cached = data == null ? null : (StockData)StockListFragment6.this.stockByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
            String remark = cached != null ? cached.remark : null;
            remarkTv.setTag(remark);
            if (TextUtils.isEmpty(remark)) {
                view.setVisibility(View.GONE);
            } else {
                remarkTv.setText(StockListFragment6.this.getString(StringRes.remark_format, remark));
                view.setVisibility(View.VISIBLE);
            }

        }

        /**
         * The rank comes from the absolute position, so with null padding a row at position 15
         * shows rank 16. Rank, name and code come from stockByKey, so a row whose detail has not
         * arrived yet shows "--" even when its list entry exists.
         */
        @Override
        public void onBindItemView(View view, StockData data, int position) {
            Context context = view.getContext();
            TextView rankTv = (TextView)view.findViewById(IdRes.rank_text);
            UPAutoSizeTextView nameTv = (UPAutoSizeTextView)view.findViewById(IdRes.name_text);
            TextView codeTv = (TextView)view.findViewById(IdRes.code_text);
            ImageView flagIv = (ImageView)view.findViewById(IdRes.flag_image);
            StockData cachedInfo = data == null ? null : (StockData)StockListFragment6.this.stockByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
            if (cachedInfo != null) {
                boolean indexTag = ColorRules.isHighlighted(context, cachedInfo.market, cachedInfo.code);
                // The top three ranks get their own backgrounds with white text (-1); every other
                // rank uses the common background and colour.
                int rank = position + 1;
                if (rank == 1) {
                    rankTv.setBackground(ResourceUtils.getDrawable(context, DrawableIds.bg_rank_1));
                    rankTv.setTextColor(-1);
                } else if (rank == 2) {
                    rankTv.setBackground(ResourceUtils.getDrawable(context, DrawableIds.bg_rank_2));
                    rankTv.setTextColor(-1);
                } else if (rank == 3) {
                    rankTv.setBackground(ResourceUtils.getDrawable(context, DrawableIds.bg_rank_3));
                    rankTv.setTextColor(-1);
                } else {
                    rankTv.setBackground(ResourceUtils.getDrawable(context, DrawableIds.bg_rank_other));
                    rankTv.setTextColor(ResourceUtils.getColor(context, ResourceIds.rank_text_other));
                }

                rankTv.setText(String.valueOf(rank));
                String stockName = AppUtils.replaceSensitiveWords(context, cachedInfo.name);
                nameTv.setText(TextUtils.isEmpty(stockName) ? "--" : stockName);
                // Stocks that ColorRules highlights get the secondary colour, all others the
                // primary one.
                if (indexTag) {
                    nameTv.setTextColor(StockListFragment6.this.colorTheme.getSecondaryColor(context));
                } else {
                    nameTv.setTextColor(StockListFragment6.this.colorTheme.getPrimaryColor(context));
                }

                codeTv.setText(TextUtils.isEmpty(cachedInfo.code) ? "--" : cachedInfo.code);
            } else {
                // Placeholder state for padding rows and rows without cached detail; it also
                // resets recycled views.
                rankTv.setBackground(ResourceUtils.getDrawable(context, DrawableIds.bg_rank_other));
                rankTv.setTextColor(ResourceUtils.getColor(context, ResourceIds.rank_text_other));
                rankTv.setText("--");
                nameTv.setText("--");
                nameTv.setTextColor(QuoteStyles.getFlatColor(context));
                codeTv.setText("--");
            }

            // The flag defaults to -1 (hidden) and is looked up only for rows with a code. The
            // shown flag is stored as the tag for the click toast.
            int flag = -1;
            if (data != null && !TextUtils.isEmpty(data.code)) {
                flag = ThemeTreeUtil.getEntryFlag(context, data.code);
            }

            if (flag == 0) {
                flagIv.setImageResource(DrawableIds.ic_entry_flag_zero);
                flagIv.setTag(Integer.valueOf(flag));
                flagIv.setVisibility(View.VISIBLE);
            } else if (flag == 2) {
                flagIv.setImageResource(DrawableIds.ic_entry_flag_two);
                flagIv.setTag(Integer.valueOf(flag));
                flagIv.setVisibility(View.VISIBLE);
            } else {
                flagIv.setVisibility(View.GONE);
            }

        }

        /**
         * Fills every scrollable cell of a row. Each cell starts as "-" in the flat colour and is
         * only overwritten when its source (stockByKey detail or quoteByKey quote) has the needed
         * data. The cell is found by its Integer tag from createRightMaskView; findViewWithTag
         * compares with equals, so the boxed id matches.
         */
        @Override
        public void onBindItemExtra(View view, StockData data, int position) {
            Context context = view.getContext();
            StockData extendedData = data == null ? null : (StockData)StockListFragment6.this.stockByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));
            app.market.data.StockData quoteData = data == null ? null : (app.market.data.StockData)StockListFragment6.this.quoteByKey.get(UPMarketDataCache.quoteKey(data.market, data.code));

            // Index 0 is the fixed left column, bound in onBindItemView.
            for(int i = 1; i < this.columnIds.length; ++i) {
                int columnId = this.columnIds[i];
                View subView = view.findViewWithTag(columnId);
                UPAutoSizeTextView valueTv = (UPAutoSizeTextView)subView.findViewById(IdRes.value_text);
                int textColor = QuoteStyles.getFlatColor(context);
                String valueText = "-";
                if (columnId == 4) {
                    // On the current trade date the live quote is shown, otherwise the list's own value
                    if (StockListFragment6.this.marketId == TradeDateManager.getTradeDate(context)) {
                        if (quoteData != null) {
                            valueText = QuoteFormatter.formatChangeRate(quoteData.changeRatio, quoteData.changeRatio);
                            textColor = QuoteStyles.getColorByValue(context, quoteData.changeRatio);
                        }
                    } else if (extendedData != null) {
                        valueText = QuoteFormatter.formatChangeRate(extendedData.chg, extendedData.chg);
                        textColor = QuoteStyles.getColorByValue(context, extendedData.chg);
                    }
                } else {
                    String text;
                    // The lead-stock cell has its own name and change views. The detail object is
                    // stored on its container so the click can open the lead stock.
                    if (columnId == 4002) {
                        UPAutoSizeTextView leadNameTv = (UPAutoSizeTextView)subView.findViewById(IdRes.lead_name_text);
                        TextView leadChangeTv = (TextView)subView.findViewById(IdRes.lead_change_text);
                        int leadChangeColor = QuoteStyles.getFlatColor(context);
                        // The lead is shown only when a lead code exists; otherwise both texts
                        // fall back to dashes.
                        if (extendedData != null && !TextUtils.isEmpty(extendedData.leadCode)) {
                            valueText = AppUtils.maskSensitive(extendedData.leadName);
                            textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            text = QuoteFormatter.formatChangeRate(extendedData.leadChg, extendedData.leadChg);
                            leadChangeColor = QuoteStyles.getColorByValue(context, extendedData.leadChg);
                        } else {
                            text = "-";
                        }

                        leadNameTv.setText(TextUtils.isEmpty(valueText) ? "--" : valueText);
                        leadNameTv.setTextColor(textColor);
                        leadChangeTv.setText(text);
                        leadChangeTv.setTextColor(leadChangeColor);
                        View leadContainer = subView.findViewById(IdRes.lead_container);
                        leadContainer.setTag(extendedData);
                    }

                    if (columnId == 90) {
                        // Column 90 is masked unless AppPackages.isAllInstalled(context, 15). A
                        // premium value (its sort field 114, the days on the 10-day rise list) of 0
                        // stays "-". A click on the masked value opens a page in onClick.
                        if (!AppPackages.isAllInstalled(context, 15)) {
                            valueText = "******";
                        } else if (extendedData != null && extendedData.day10ChgOnListCount != 0) {
                            valueText = StockListFragment6.this.getString(StringRes.premium_value_format, extendedData.day10ChgOnListCount);
                        }

                        textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                    } else if (columnId == 4004) {
                        if (extendedData != null) {
                            valueText = NumberFormatter.formatPercent(extendedData.riseRatio);
                            textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                        }
                    } else {
                        TreeNode themeNode;
                        // The theme cell shows the next name from the theme tree node of the row's
                        // code. The node is kept as the tag for the name-chain dialog; if the tree
                        // has not loaded yet the cell stays "-" until the completion broadcast
                        // triggers a redraw.
                        if (columnId == 4005) {
                            UPAutoSizeTextView subName = (UPAutoSizeTextView)subView.findViewById(IdRes.theme_text);
                            if (subName != null) {
                                themeNode = null;
                                if (data != null && !TextUtils.isEmpty(data.code)) {
                                    themeNode = ThemeTreeCache.findNode(context, data.code);
                                }

                                text = ThemeTreeUtil.getNextName(themeNode);
                                if (!TextUtils.isEmpty(text)) {
                                    valueText = text;
                                    textColor = StockListFragment6.this.colorTheme.getSecondaryTextColor(context);
                                }

                                subName.setTag(themeNode);
                                subName.setText(valueText);
                                subName.setTextColor(textColor);
                            }
                        } else if (columnId == 89) {
                            if (extendedData != null) {
                                valueText = AppUtils.formatDateSlash(extendedData.ipoDate);
                                if (TextUtils.isEmpty(valueText)) {
                                    valueText = "--";
                                }

                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 22) {
                            if (quoteData != null && quoteData.prices != null) {
                                valueText = NumberFormatter.formatAmount(quoteData.prices.mainNetInflow, true);
                                textColor = QuoteStyles.getColorByValue(context, quoteData.prices.mainNetInflow);
                            }
                        } else if (columnId == 23) {
                            if (quoteData != null && quoteData.prices != null) {
                                valueText = NumberFormatter.formatAmount(quoteData.prices.largeNetAmount, true);
                                textColor = QuoteStyles.getColorByValue(context, quoteData.prices.largeNetAmount);
                            }
                        } else if (columnId == 4001) {
                            if (extendedData != null) {
                                valueText = context.getString(StringRes.count_ratio_format, extendedData.ztCount, extendedData.totalNum);
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 43) {
                            if (extendedData != null && extendedData.totalNum > 0) {
                                valueText = NumberFormatter.formatPercent(extendedData.upCount * 1.0F / extendedData.totalNum);
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 44) {
                            if (extendedData != null) {
                                valueText = context.getString(StringRes.count_ratio_format, extendedData.upCount, extendedData.totalNum);
                                textColor = QuoteStyles.getUpColor(context);
                            }
                        } else if (columnId == 46) {
                            if (extendedData != null) {
                                valueText = StockListFragment6.this.getString(StringRes.cell_default);
                                textColor = QuoteStyles.getFlatColor(context);
                                if (extendedData.bsList != null && !extendedData.bsList.isEmpty()) {
                                    for(DriveItem.Cell cell : extendedData.bsList) {
                                        if (cell != null && cell.type == 1255) {
                                            if (cell.buy > 0) {
                                                valueText = StockListFragment6.this.getString(StringRes.cell_up_format, cell.days);
                                                textColor = QuoteStyles.getUpColor(context);
                                            } else if (cell.sell > 0) {
                                                valueText = StockListFragment6.this.getString(StringRes.cell_down_format, cell.days);
                                                textColor = QuoteStyles.getDownColor(context);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (columnId == 7) {
                            if (quoteData != null && quoteData.prices != null) {
                                valueText = NumberFormatter.formatValue(quoteData.prices.mainNetInflow);
                                textColor = QuoteStyles.getColorByValue(context, quoteData.prices.mainNetInflow);
                            }
                        } else if (columnId == 99) {
                            if (quoteData != null && quoteData.prices != null) {
                                valueText = NumberFormatter.formatValue(quoteData.prices.superNetAmount);
                                textColor = QuoteStyles.getColorByValue(context, quoteData.prices.superNetAmount);
                            }
                        } else if (columnId == 100) {
                            if (quoteData != null && quoteData.prices != null) {
                                valueText = NumberFormatter.formatValue(quoteData.prices.largeNetAmount);
                                textColor = QuoteStyles.getColorByValue(context, quoteData.prices.largeNetAmount);
                            }
                        } else if (columnId == 101) {
                            // Only a positive maxLb is shown, with a fixed suffix appended.
                            if (extendedData != null && extendedData.maxLb > 0) {
                                valueText = extendedData.maxLb + "\u8fde\u677f";
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 102) {
                            if (extendedData != null) {
                                // hotMoney is scaled by 10000 for both text and colour, so 0.0025
                                // becomes 25.
                                text = NumberFormatter.formatValue(extendedData.hotMoney * 10000.0);
                                valueText = text;
                                textColor = QuoteStyles.getColorByValue(context, extendedData.hotMoney * 10000.0);
                            }
                        } else if (columnId == 103) {
                            if (extendedData != null) {
                                valueText = String.valueOf(extendedData.lb1Num);
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 8) {
                            if (quoteData != null && quoteData.prices != null) {
                                valueText = NumberFormatter.formatAmount(quoteData.prices.mainNetRatio, true);
                                textColor = QuoteStyles.getColorByValue(context, quoteData.prices.mainNetRatio);
                            }
                        } else if (columnId == 5) {
                            if (quoteData != null) {
                                valueText = NumberFormatter.formatPercent(quoteData.upSpeed);
                                textColor = QuoteStyles.getColorByValue(context, quoteData.upSpeed);
                            }
                        } else if (columnId == 37) {
                            if (quoteData != null) {
                                valueText = String.valueOf(quoteData.dayCount);
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 4006) {
                            if (quoteData != null) {
                                valueText = String.valueOf(quoteData.upNum);
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 4007) {
                            if (quoteData != null) {
                                valueText = String.valueOf(quoteData.downNum);
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 4008) {
                            if (quoteData != null) {
                                valueText = String.valueOf(quoteData.equalNum);
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 13) {
                            if (quoteData != null) {
                                text = NumberFormatter.formatValue(quoteData.tradeVolume);
                                valueText = text;
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 14) {
                            if (quoteData != null) {
                                text = NumberFormatter.formatValue(quoteData.tradeValue);
                                valueText = text;
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 12) {
                            if (quoteData != null) {
                                valueText = NumberFormatter.formatPercent(quoteData.amplitude);
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 11) {
                            if (quoteData != null) {
                                text = NumberFormatter.formatValue(quoteData.totalValue);
                                valueText = text;
                                textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                            }
                        } else if (columnId == 10 && quoteData != null) {
                            text = NumberFormatter.formatValue(quoteData.floatMarketValue);
                            valueText = text;
                            textColor = StockListFragment6.this.colorTheme.getPrimaryTextColorValue(context);
                        }
                    }
                }

                // A cell layout without a value_text view yields null here, so the final write is
                // skipped for it.
                if (valueTv != null) {
                    valueTv.setText(valueText);
                    valueTv.setTextColor(textColor);
                }
            }

        }

        /**
         * Inflated without a parent; the remark text routes its clicks to onClick.
         */
        @Override
        public View createMaskView(Context context) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.stock_list_mask, (ViewGroup)null);
            TextView textView = (TextView)view.findViewById(IdRes.remark_text);
            textView.setOnClickListener(this);
            return view;
        }

        /**
         * The header's text, colour and icon follow the shared percentMode, so the field label set
         * first is replaced. Tapping the title toggles the mode; the edit button opens the column
         * editor.
         */
        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.stock_list_item_header, parent, false);
            view.setLayoutParams(this.getColumnLayoutParams(this.columnIds[0]));
            TextView textView = (TextView)view.findViewById(IdRes.header_title);
            textView.setText(FieldRegistry.getFieldLabel(context, StockListFragment6.this.titleType, this.columnIds[0]));
            if (StockListFragment6.percentMode) {
                textView.setText(StringRes.header_expanded);
                textView.setTextColor(ResourceUtils.getColor(context, ResourceIds.header_expanded_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_header_expanded, 0, 0, 0);
            } else {
                textView.setText(StringRes.header_collapsed);
                textView.setTextColor(ResourceUtils.getColor(context, ResourceIds.header_collapsed_text));
                textView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_header_collapsed, 0, 0, 0);
            }

            textView.setOnClickListener(this);
            View menuView = view.findViewById(IdRes.header_edit);
            menuView.setOnClickListener(this);
            return view;
        }

        /**
         * Sized with column 0's weight, the same as the header cell, so the fixed column lines up.
         */
        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.stock_list_item_left, parent, false);
            ImageView imageView = (ImageView)view.findViewById(IdRes.flag_image);
            imageView.setOnClickListener(this);
            view.setLayoutParams(this.getColumnLayoutParams(this.columnIds[0]));
            return view;
        }

        /**
         * Builds the title row for the scrollable columns, right-aligned, with each title sized by
         * its column weight so it sits over its cells.
         */
        @Override
        public View createLeftMaskView(Context context) {
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setOrientation(LinearLayout.HORIZONTAL);
            wrapper.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);

            for(int i = 1; i < this.columnIds.length; ++i) {
                int columnId = this.columnIds[i];
                TextView tv = (TextView)inflater.inflate(LayoutRes.stock_list_column_title, null);
                tv.setText(FieldRegistry.getFieldLabel(context, StockListFragment6.this.titleType, columnId));
                wrapper.addView(tv, this.getColumnLayoutParams(columnId));
                // The theme column gets no sort header, matching its absence from the sort map.
                if (columnId != 4005) {
                    this.bindHeader(tv, columnId);
                }
            }

            // Runs after all headers are bound, so every sortable title shows its current state.
            this.updateHeaderIcons();
            return wrapper;
        }

        /**
         * Builds one cell per scrollable column, tagged with the column id that onBindItemExtra
         * searches for. Only the lead, theme and column 90 cells are clickable.
         */
        @Override
        public View createRightMaskView(Context context) {
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setOrientation(LinearLayout.HORIZONTAL);
            wrapper.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);

            for(int i = 1; i < this.columnIds.length; ++i) {
                int columnId = this.columnIds[i];
                Object view;
                if (columnId == 4002) {
                    view = inflater.inflate(LayoutRes.stock_list_column_lead, wrapper, false);
                    ((View)view).findViewById(IdRes.lead_container).setOnClickListener(this);
                } else if (columnId == 4005) {
                    view = inflater.inflate(LayoutRes.stock_list_column_theme, wrapper, false);
                    ((View)view).findViewById(IdRes.theme_text).setOnClickListener(this);
                } else if (columnId == 90) {
                    view = inflater.inflate(LayoutRes.stock_list_column_value, wrapper, false);
                    ((View)view).findViewById(IdRes.value_text).setOnClickListener(this);
                } else {
                    view = inflater.inflate(LayoutRes.stock_list_column_value, wrapper, false);
                }

                ((View)view).setTag(columnId);
                // Each cell uses the same weight as its title in createLeftMaskView.
                wrapper.addView((View)view, this.getColumnLayoutParams(columnId));
            }

            return wrapper;
        }

        /**
         * A single handler for every clickable view, told apart by view id. Each branch reads the
         * data bound into the view's tag, so it acts on the row that was bound last.
         */
        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            int viewId = view.getId();
            if (viewId == IdRes.header_title) {
                // Flipping the static mode and rebuilding with reset false keeps the current sort
                // while the header and table layout switch.
                StockListFragment6.percentMode = !StockListFragment6.percentMode;
                StockListFragment6.this.setupAdapter(context, false);
                StockListFragment6.this.cancelMainRequests();
                StockListFragment6.this.cancelPollRequests();
                StockListFragment6.this.loadList();
            } else {
                Intent intent;
                // Opens the column editor for this title type; a later list-title broadcast with
                // the same code triggers the rebuild in onListTypeChanged.
                if (viewId == IdRes.header_edit) {
                    intent = new Intent(context, MarketTitleEditActivity.class);
                    intent.putExtra("type", StockListFragment6.this.titleType);
                    StockListFragment6.this.startActivity(intent);
                } else if (viewId == IdRes.flag_image) {
                    Integer flag = (Integer)view.getTag();
                    if (flag != null) {
                        if (flag == 0) {
                            ToastUtil.makeText(context, StringRes.entry_flag_zero_tip, Toast.LENGTH_SHORT).show();
                        } else if (flag == 2) {
                            ToastUtil.makeText(context, StringRes.entry_flag_two_tip, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    StockData stock;
                    // Opens the lead stock only when the bound detail has a lead code.
                    if (viewId == IdRes.lead_container) {
                        stock = (StockData)view.getTag();
                        if (stock != null && !TextUtils.isEmpty(stock.leadCode)) {
                            AppRouter.openStock(context, stock.leadMarket, stock.leadCode);
                        }
                    } else if (viewId == IdRes.theme_text) {
                        TreeNode node = (TreeNode)view.getTag();
                        if (node != null) {
                            this.showFieldInfo(context, node);
                        }
                    } else if (viewId == IdRes.remark_text) {
                        String remark = (String)view.getTag();
                        if (!TextUtils.isEmpty(remark)) {
                            this.showDialog(context, StringRes.remark_title, remark);
                        }
                    } else if (viewId == IdRes.value_text) {
                        if (!AppPackages.isAllInstalled(context, 15)) {
                            AppRouter.openCustomPage(context, 15, AppRouter.buildSecondTqlqUrl("35"));
                        }
                    }
                }
            }

        }

        /**
         * Relative widths: column 1 gets 0.35, the nine listed columns 0.3, column 4005 gets 0.32,
         * column 13 gets 0.28, and every other column 0.24.
         */
        @Override
        public float getColumnWeight(int columnId) {
            if (columnId == 1) {
                return 0.35F;
            } else if (columnId != 4002 && columnId != 90 && columnId != 4004 && columnId != 4001 && columnId != 43 && columnId != 44 && columnId != 99 && columnId != 100 && columnId != 102) {
                return columnId == 4005 ? 0.32F : (columnId == 13 ? 0.28F : 0.24F);
            } else {
                return 0.3F;
            }
        }
    }
}
