/*
 * Shows intraday trend charts for a stock list from a data source, as a one-column list or a
 * two-column grid, and fetches quotes and minute curves only for rows on screen. The layout mode
 * follows ConfigCache.statusLive. A change rebuilds layout manager, adapter and spacing at once
 * when resumed, or on the next loadData(1) if not. loadStocks fills stocks, then loadVisibleQuotes
 * fills quoteMap and tickMap, keyed by quoteKey, and rows read both maps when bound. While the
 * list scrolls, or a chart is in a mode other than 1, redraws are deferred through pendingUpdate
 * and later done as one full redraw.
 */
package app.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import java.util.ArrayList;
import java.util.List;

import app.common.AppRouter;
import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.recycler.ItemOffsetDecoration;
import app.res.ConfigCache;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.BaseFragment;
import chart.ChartRenderView;
import model2.Curve;

public class MinuteTrendFragment extends BaseFragment {
    /**
     * Set only by newInstance; supplies the stock list and the empty-state text.
     */
    private MoreTabFragment.DataSource2 dataSource;
    /**
     * Passed unchanged to each row's ChartRenderView.
     */
    private int trendType;
    /**
     * Sends the per-row minute-data requests; refreshData cancels everything it has pending.
     */
    private MarketRequester dataLoader;

    private RecyclerView recyclerView;
    private UPEmptyView emptyView;
    private View placeholderView;
    private int itemSpacing;
    private RecyclerView.ItemDecoration itemDecoration;
    private LinearLayoutManager layoutManager;

    private TrendAdapter adapter;
    /**
     * True selects the two-column grid, and a null or false statusLive value selects the list. It
     * is read when setupList runs and when each row holder is built, so existing holders keep the
     * mode they were created with.
     */
    private boolean gridMode;
    /**
     * The one row chart whose mode is not 1, or null. While it is set, row redraws are deferred
     * through pendingUpdate.
     */
    private UPMarketUIStockTrendView activeTrendView;
    /**
     * True from any non-idle scroll state until the list settles. While it is set,
     * loadVisibleQuotes does nothing and rows bind without quote or curve data.
     */
    private boolean scrolling;

    /**
     * True only during setTrendMode, so a mode listener reached from that call does not flush
     * deferred redraws.
     */
    private boolean modeUpdating;
    /**
     * Set when the layout mode changes while not resumed; loadData(1) rebuilds the list and clears
     * it.
     */
    private boolean pendingRefresh;
    /**
     * Records that a response arrived while redraws were blocked; the flush then redraws every
     * row, not only the one the response was for.
     */
    private boolean pendingUpdate;
    /**
     * Cleared and refilled in place by loadStocks, never replaced, so the adapter and holders
     * index the same list and its positions are the adapter positions.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Quotes from the latest successful quote response, keyed by UPMarketDataCache.quoteKey of
     * market and code.
     */
    private SparseArray<StockData> quoteMap = new SparseArray<>();
    /**
     * Minute curves per stock under the same key, merged across responses, so later requests
     * continue from the last cached point.
     */
    private SparseArray<List<Curve>> tickMap = new SparseArray<>();

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 0 is RecyclerView.SCROLL_STATE_IDLE. On settling, deferred redraws are flushed
            // first, then data is requested for the rows now on screen.
            if (newState == 0) {
                scrolling = false;
                flushPendingUpdate();
                loadVisibleQuotes();
            } else {
                // On any drag or fling the flag stops loads and data binding, any expanded chart
                // goes back to mode 1, and outstanding minute-data requests are cancelled.
                scrolling = true;
                setTrendMode(1);
                refreshData();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Also called with 0, 0 when a layout changes the rows laid out: those rows are loaded.
            loadVisibleQuotes();
        }
    };

    private Observer<Boolean> visibilityObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            // Boolean.TRUE.equals maps a null value to list mode.
            gridMode = Boolean.TRUE.equals(aBoolean);
            if (isResumedState()) {
                setupList(getContext());
                refreshData();
                // Posted so it runs after the new layout manager has laid out rows; before that
                // the visible positions are -1 and loadVisibleQuotes would return without loading.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumedState()) {
                            loadVisibleQuotes();
                        }
                    }
                });
            } else {
                pendingRefresh = true;
            }
        }
    };

    /**
     * Sets the source and trend type directly on the instance; both must be set before initView
     * and loadData run, since loadStocks and every row renderer use them.
     */
    public static MinuteTrendFragment newInstance(MoreTabFragment.DataSource2 dataSource, int trendType) {
        MinuteTrendFragment fragment = new MinuteTrendFragment();
        fragment.dataSource = dataSource;
        fragment.trendType = trendType;
        return fragment;
    }

    /**
     * observeForever has no lifecycle owner, so the observer stays registered until onDestroyView
     * removes it; without that removal a destroyed view would keep receiving mode changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ConfigCache.statusLive.observeForever(visibilityObserver);
        return view;
    }

    @Override
    public void onDestroyView() {
        ConfigCache.statusLive.removeObserver(visibilityObserver);
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_minute_trend;
    }

    @Override
    public String getPageNameFor(Context context) {
        return "分时";
    }

    /**
     * Builds the requester, reads the current layout mode and wires the scroll listener before
     * setupList creates the first adapter, so rows are sized for the right mode from the start.
     */
    @Override
    public void initView(View view) {
        Context context = getContext();
        dataLoader = new MarketRequester(context, 10000);
        gridMode = Boolean.TRUE.equals(ConfigCache.statusLive.getValue());

        recyclerView = view.findViewById(IdRes.trend_list);
        emptyView = view.findViewById(IdRes.trend_empty_view);
        placeholderView = view.findViewById(IdRes.trend_placeholder);
        recyclerView.addOnScrollListener(scrollListener);

        setupList(context);
    }

    /**
     * Flag 1 rebuilds the list first if a mode change was deferred, then fetches the stock list
     * when none is held, or else requests data for the visible rows. Flag 2 cancels pending minute
     * requests and reloads the visible rows. Any other flag does nothing.
     */
    @Override
    public void loadData(int flag) {
        if (flag == 1) {
            boolean loaded = false;
            if (pendingRefresh) {
                setupList(getContext());
                pendingRefresh = false;
                loaded = true;
            }

            if (stocks.isEmpty()) {
                loadStocks();
            } else if (loaded) {
                // 更新显示的部分数据
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumedState()) {
                            loadVisibleQuotes();
                        }
                    }
                });
            } else {
                // The layout is unchanged on this path, so visible positions are already valid and
                // the load can run at once.
                loadVisibleQuotes();
            }
        } else if (flag == 2) {
            refreshData();
            loadVisibleQuotes();
        }
    }

    /**
     * Leaving the page cancels pending minute requests and returns any expanded chart to mode 1.
     */
    @Override
    public void onPauseHook() {
        refreshData();
        setTrendMode(1);
    }

    /**
     * Rebuilds layout manager, adapter and spacing decoration for the current gridMode. It can run
     * more than once because the old decoration is removed first; without that, each call would
     * add another set of offsets.
     */
    private void setupList(Context context) {
        // The spacing is read from resources once and cached; 0 means it has not been read yet.
        if (itemSpacing == 0) {
            itemSpacing = getResources().getDimensionPixelSize(DimenRes.trend_item_spacing);
        }
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        if (gridMode) {
            layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
            // Holders read gridMode only in their constructor, so row height and renderer follow
            // the mode in force when this new adapter creates them.
            adapter = new TrendAdapter();
            recyclerView.setAdapter(adapter);
            itemDecoration = new ItemOffsetDecoration(new ItemOffsetDecoration.OffsetCallback() {
                @Override
                public void onItemOffsets(Rect outRect, int itemPosition, int itemCount) {
                    // Even positions are the left column and get a left and top offset. Odd
                    // positions also get a right offset, so every gap is one itemSpacing wide. The
                    // positions in the last row also get a bottom offset.
                    if (itemPosition % 2 == 0) {
                        outRect.set(itemSpacing, itemSpacing, 0, 0);
                    } else {
                        outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
                    }
                    // With 5 items, (5 - 1) / 2 is 2, so only position 4 gets the bottom offset;
                    // with 4 items it is 1, so positions 2 and 3 both get it.
                    if (itemPosition / 2 == (itemCount - 1) / 2) {
                        outRect.bottom = itemSpacing;
                    }
                }
            });
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new TrendAdapter();
            recyclerView.setAdapter(adapter);
            itemDecoration = new ItemOffsetDecoration(new ItemOffsetDecoration.OffsetCallback() {
                @Override
                public void onItemOffsets(Rect outRect, int itemPosition, int itemCount) {
                    // Each row gets spacing on every side but the bottom, which only the last row
                    // gets, so rows are one spacing apart with spacing at both ends.
                    if (itemPosition == itemCount - 1) {
                        outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                    } else {
                        outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
                    }
                }
            });
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Asks the data source for the full stock list. A result that arrives when the page is not
     * resumed is dropped, and a null list is treated as empty.
     */
    private void loadStocks() {
        dataSource.requestData(new MoreTabFragment.DataCallback() {
            @Override
            public void onResult(List<StockData> list) {
                if (!isResumedState()) {
                    return;
                }
                stocks.clear();
                if (list != null) {
                    stocks.addAll(list);
                }
                adapter.notifyDataSetChanged();
                if (stocks.isEmpty()) {
                    showEmptyState();
                } else {
                    showList();
                    // Posted so the visible range is read after the layout pass that
                    // notifyDataSetChanged triggers.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumedState()) {
                                loadVisibleQuotes();
                            }
                        }
                    });
                }
            }
        });
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.GONE);
    }
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, dataSource.getEmptyText());
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * Only requests sent through dataLoader, the minute data, are cancelled; quote requests sent
     * through MarketApi still deliver their results.
     */
    private void refreshData() {
        dataLoader.cancelAll();
    }

    /**
     * Requests quotes and minute curves for the rows from the first to the last visible position,
     * both inclusive; for example, rows 3 to 6 give four stocks in one quote request and four
     * minute requests. Returns early with no stocks, while scrolling, or when either position is
     * -1.
     */
    private void loadVisibleQuotes() {
        if (stocks.isEmpty()) {
            return;
        }
        if (scrolling) {
            return;
        }
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        if (start == -1 || end == -1) {
            return;
        }
        // Load visible stocks
        List<StockData> visibleStocks = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            visibleStocks.add(stocks.get(i));
        }
        if (!visibleStocks.isEmpty()) {
            requestQuotes(visibleStocks);
            loadTrendData(visibleStocks);
        }
    }

    /**
     * Redraws now unless a scroll is running or a chart is active. In that case it only marks
     * pendingUpdate, and the key is not kept.
     */
    private void refreshItem(int stockKey) {
        if (scrolling || activeTrendView != null) {
            pendingUpdate = true;
        } else {
            refreshMarket(stockKey);
        }
    }

    /**
     * Runs only once scrolling has stopped and no chart is active, and then redraws every row
     * through the -1 path.
     */
    private void flushPendingUpdate() {
        if (pendingUpdate && !scrolling && activeTrendView == null) {
            refreshMarket(-1);
            pendingUpdate = false;
        }
    }

    /**
     * -1 redraws all rows. Any other key redraws only the first visible row whose quoteKey
     * matches, and a key not on screen changes nothing. With no laid-out rows it falls back to a
     * full redraw.
     */
    private void refreshMarket(int stockKey) {
        if (stockKey == -1) {
            adapter.notifyDataSetChanged();
            return;
        }

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        if (start == -1 || end == -1) {
            adapter.notifyDataSetChanged();
            return;
        }

        for (int i = start; i <= end; i++) {
            StockData stock = stocks.get(i);
            if (stock != null && UPMarketDataCache.quoteKey(stock.market, stock.code) == stockKey) {
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * The parameter shadows the stocks field, so only the visible sublist is queried, in a single
     * request. Null entries are skipped, and if none remain no request is sent.
     */
    private void requestQuotes(final List<StockData> stocks) {
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 6, 3});
        for (StockData stock : stocks) {
            if (stock != null) {
                params.addField(stock.market, stock.code);
            }
        }
        if (params.getFieldCount() == 0) {
            return;
        }
        MarketApi.requestStockHq(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataset) {
                if (!isResumedState()) {
                    return;
                }
                // A failed response leaves the previous quotes in place. A successful one replaces
                // the whole map, so rows not in this request lose their quote.
                if (dataset.isSuccessful()) {
                    List<StockData> list = dataset.getStockList();
                    quoteMap.clear();
                    if (list != null && !list.isEmpty()) {
                        for (StockData stock : list) {
                            if (stock != null) {
                                quoteMap.put(UPMarketDataCache.quoteKey(stock.market, stock.code), stock);
                            }
                        }
                    }
                    // Quotes for many rows change at once, so -1 asks for a full redraw.
                    refreshItem(-1);
                }
            }
        });
    }

    /**
     * Sends one minute-data request per visible stock, each starting from the last point index
     * already cached for that stock. The request slot given to dataLoader is the position in the
     * visible sublist, not the adapter position.
     */
    private void loadTrendData(List<StockData> stocks) {
        for (int i = 0; i < stocks.size(); i++) {
            final StockData stock = stocks.get(i);
            if (stock == null) {
                continue;
            }
            final int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
            final int index = i;
            QueryParams params = new QueryParams(stock.market, stock.code);
            params.setStart(getLastTickIndex(tickMap.get(key)));
            params.setEnd(1);
            dataLoader.requestMinuteData(i, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataset) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (dataset.isSuccessful()) {
                        List<Curve> curves = dataset.getCurves();
                        if (curves != null) {
                            List<Curve> old = tickMap.get(key);
                            // The first response for a key is stored as is; later ones are merged
                            // into the cached curves before the next start index is taken from the
                            // result.
                            List<Curve> newCurves = old == null ? curves : QuoteListUtils.mergeTradingDays(old, curves, 1);
                            tickMap.put(key, newCurves);
                            dataLoader.updateStart(index, getLastTickIndex(tickMap.get(key)));
                        }
                        // The row is redrawn even when the response had no curves.
                        refreshItem(key);
                    }
                }
            });
        }
    }

    /**
     * Returns the index of the last point of the last curve, or 0 when there is no list, no curve
     * or no points; for example, a last curve with 5 points gives 4.
     */
    private int getLastTickIndex(List<Curve> tickList) {
        if (tickList != null && !tickList.isEmpty()) {
            Curve curve = tickList.get(tickList.size() - 1);
            if (curve.points != null && curve.points.length != 0) {
                return curve.points.length - 1;
            }
        }
        return 0;
    }

    /**
     * Only the active chart is switched, and its mode listener is what clears activeTrendView.
     * modeUpdating is held true over the call so that listener skips flushPendingUpdate.
     */
    private void setTrendMode(int type) {
        modeUpdating = true;
        if (activeTrendView != null) {
            activeTrendView.setMode(type);
        }
        modeUpdating = false;
    }

    /**
     * Uses one view type: every row is inflated from item_minute_trend and binds the stock at the
     * same position in stocks.
     */
    private class TrendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_minute_trend, parent, false);
            return new TrendViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TrendViewHolder trendHolder = (TrendViewHolder) holder;
            StockData stock = stocks.get(position);
            trendHolder.bindStock(stock);
        }

        @Override
        public int getItemCount() {
            return stocks.size();
        }
    }

    private class TrendViewHolder extends RecyclerView.ViewHolder implements UPMarketUIStockTrendView.ModeListener, UPMarketUIStockTrendView.CustomClickListener {
        private UPMarketUIStockTrendView trendView;
        private StockData stock;
        private boolean expanded = false;

        public TrendViewHolder(View itemView) {
            super(itemView);
            Resources res = getResources();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (gridMode) {
                params.height = res.getDimensionPixelSize(DimenRes.trend_grid_item_height);
            } else {
                params.height = res.getDimensionPixelSize(DimenRes.trend_list_item_height);
            }
            itemView.setLayoutParams(params);

            trendView = itemView.findViewById(IdRes.trend_chart);
            trendView.setRenders(new ChartRenderView(itemView.getContext(), trendView, trendType, gridMode));
            trendView.setViewSizeChangeListener(new UPMarketUIStockTrendView.ViewSizeListener() {
                @Override
                public void onSizeChanged(int width, float height) {
                    // Sizes of zero or less are ignored.
                    if (width > 0 && height > 0.0F) {
                        layoutRects(width, height);
                    }
                }
            });
            trendView.addModeListener(this);
            trendView.setCustomClickListener(this);
        }

        /**
         * Stacks title, header and chart areas from top to bottom, each inset by the item spacing
         * on left and right. Example: width 300, spacing 10, title 20, header 30 and chart 100
         * give title (10,0,290,20), header (10,20,290,50) and chart (10,50,290,150).
         */
        private void layoutRects(int width, float maxHeight) {
            Resources res = getResources();
            int padding = res.getDimensionPixelSize(DimenRes.trend_item_spacing);
            int gap1 = gridMode ? res.getDimensionPixelSize(DimenRes.trend_grid_title_height) : res.getDimensionPixelSize(DimenRes.trend_list_title_height);
            int gap2 = res.getDimensionPixelSize(DimenRes.trend_header_height);
            int gap3 = res.getDimensionPixelSize(DimenRes.trend_chart_height);

            Rect titleBounds = new Rect(padding, 0, width - padding, gap1);
            Rect headerBounds = new Rect(padding, gap1, width - padding, gap1 + gap2);
            Rect chartBounds = new Rect(padding, gap1 + gap2, width - padding, gap1 + gap2 + gap3);
            trendView.setRects(0, headerBounds, titleBounds, chartBounds);
        }

        /**
         * While scrolling, a row binds only the stock, with no quote or curves; the data is bound
         * on the redraw after scrolling stops. An empty curve list is passed as null.
         */
        public void bindStock(StockData stock) {
            this.stock = stock;
            StockData quote = null;
            List<Curve> curves = null;
            if (!scrolling && stock != null) {
                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                quote = quoteMap.get(key);
                curves = tickMap.get(key);
            }
            trendView.setValueAt(0, stock);
            trendView.setData(quote);
            trendView.setMarkerList(1, curves == null || curves.isEmpty() ? null : curves);
        }

        /**
         * Mode 1 collapses the row. If this was the active chart, activeTrendView is cleared and
         * deferred redraws are flushed, unless the change came from setTrendMode. Any other mode
         * first sends the current active chart back to mode 1, then makes this chart the active
         * one.
         */
        @Override
        public void onModeChanged(int mode) {
           if (mode == 1) {
                expanded = false;
               if (activeTrendView == trendView) {
                   activeTrendView = null;
                   if (!modeUpdating) {
                       flushPendingUpdate();
                   }
               }
            } else {
               expanded = true;
               if (activeTrendView != trendView) {
                   setTrendMode(1);
                   activeTrendView = trendView;
               }
            }
        }

        /**
         * Opens the stock by market and code; a holder with no bound stock does nothing.
         */
        @Override
        public void onClick(View v) {
            if (stock != null) {
                Context context = v.getContext();
                AppRouter.openStock(context, stock.market, stock.code);
            }
        }
    }
}
