/*
 * Shows a scrolling list of candlestick charts, one per stock supplied by the data source, and
 * fills each row with quotes, price points and extra series fetched only for the rows currently on
 * screen. loadData, the scroll listener and the settings observer all funnel into loadVisibleData,
 * which starts a quote request and one price request per visible stock; each response is stored in
 * a SparseArray keyed by UPMarketDataCache.quoteKey and then triggers refreshOrDefer. Refreshes
 * are held back while the list scrolls, a finger is down or a chart is in a non-default mode, and
 * are replayed through flushPendingRefresh once all three clear. configureLayout must run before
 * any load because it creates the layout manager and adapter that the loaders and refresh helpers
 * read.
 */
package app.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.ScrollWindow;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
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
import app.toast.ToastUtil;
import app.ui3.BaseFragment;

import chart.CandleChart;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import indicator.Capability;

import model2.GameState;
import model2.Metrics;

import java.util.ArrayList;
import java.util.List;

public class KLineChartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so the zoom level is shared by every instance of this fragment in the process and
     * survives recreating it; onClick steps it between fixed bar counts and bind applies it to
     * rows with no saved drag range.
     */
    private static int visibleCount = 60;

    private MoreTabFragment.DataSource2 dataSource;
    private int period;
    /**
     * Derived from period in newInstance; it drives the bar duration in computeRequestCount, the
     * id sent in loadTrendData and which follow-up series loadTrendData requests.
     */
    private int klineType = -1;

    /**
     * The trend view of the one row whose chart has left mode 1; while it is non-null,
     * refreshOrDefer only marks a refresh as pending.
     */
    private UPMarketUIStockTrendView activeTrendView;
    /**
     * True only while setTrendMode runs, so a mode-1 callback raised during that call does not
     * flush pending refreshes.
     */
    private boolean updatingMode;
    private View contentView6;
    private UPEmptyView emptyView;
    private View loadingView;
    private List<StockData> stocks = new ArrayList<>();
    /**
     * The quote, price, k-line and index maps are all keyed by quoteKey(market, code); the two
     * scroll maps are keyed by adapter position.
     */
    private SparseArray<StockData> latestQuotes = new SparseArray<>();
    private SparseArray<List<Metrics>> priceItems = new SparseArray<>();
    private SparseArray<List<GameState>> klineData = new SparseArray<>();
    private SparseArray<List<GameState>> indexData = new SparseArray<>();
    /**
     * Elapsed-realtime stamp of the last successful price response per stock, used by
     * computeRequestCount to size the next request.
     */
    private SparseArray<Long> requestTimes = new SparseArray<>();
    private SparseArray<Integer> scrollStarts = new SparseArray<>();
    private SparseArray<Integer> scrollEnds = new SparseArray<>();
    private RecyclerView recyclerView;
    private boolean touching = false;
    private boolean wideLayout = false;
    /**
     * Set when the wide/narrow setting changes while the fragment is not resumed; loadData
     * rebuilds the layout the next time it initialises.
     */
    private boolean pendingRebuild = false;

    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Zero means not yet read; configureLayout fills it from resources once.
     */
    private int itemPadding = 0;

    private ChartAdapter chartAdapter;
    private LinearLayoutManager layoutManager;
    private MarketRequester quoteRequester;

    private boolean scrolling = false;
    /**
     * Loading is paused during a scroll and resumed when the list settles, so flinging past rows
     * never fetches data for them.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                // Replay any refresh deferred during the scroll before loading the rows now at
                // rest.
                flushPendingRefresh();
                loadVisibleData();
            } else {
                scrolling = true;
                // A scroll takes any expanded chart back to mode 1, and every queued request is
                // cancelled so responses for rows leaving the screen are not waited on.
                setTrendMode(1);
                requestQuotes();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Also called with 0, 0 when a layout changes the rows laid out: those rows are loaded.
            loadVisibleData();
        }
    };

    /**
     * Reacts to the wide-layout setting: a resumed fragment rebuilds the list at once, otherwise
     * the rebuild waits for loadData.
     */
    private Observer<Boolean> settingsObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLarge) {
            wideLayout = isLarge;

            if (isResumedState()) {
                configureLayout(getContext());

                // Cancels all outstanding requests, which were issued for the old layout's rows.
                requestQuotes();

                // Posted so the new layout manager has laid out rows before visible positions are
                // read.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumedState()) {
                            loadVisibleData();
                        }
                    }
                });
            } else {
                pendingRebuild = true;
            }
        }
    };

    private boolean pendingRefresh = false;
    /**
     * Runs only when nothing is blocking refreshes, and then redraws every row (-1) because the
     * deferred changes may belong to several stocks.
     */
    private void flushPendingRefresh() {
        if (pendingRefresh && !scrolling && activeTrendView == null && !touching) {
            notifyItemForMarket(-1);
            pendingRefresh = false;
        }
    }

    /**
     * Returns how many bars to request: maxCount when nothing is cached yet, 1 when the last
     * response is under a minute old, otherwise the number of whole or partial bars elapsed since
     * then, capped at maxCount.
     */
    private int computeRequestCount(List<Metrics> stockItems, Long requestTime, int maxCount) {
        if (stockItems == null || stockItems.isEmpty()) {
            return maxCount;
        }

        // A missing stamp counts from zero, so the elapsed time is the whole device uptime and the
        // result is normally capped at maxCount.
        long ts = requestTime == null ? 0 : requestTime;
        long diff = SystemClock.elapsedRealtime() - ts;
        if (diff < 60000) {
            return 1;
        }

        // duration of one bar for the current k-line type
        long unit;
        // Only k-line types 4 to 8 and 1 have a bar length here; any other type, including -1,
        // asks for a single bar.
        switch (klineType) {
            case 4: {
                unit = 60000;
                break;
            }
            case 5: {
                unit = 5 * 60000;
                break;
            }
            case 6: {
                unit = 15 * 60000;
                break;
            }
            case 7: {
                unit = 30 * 60000;
                break;
            }
            case 8: {
                unit = 60 * 60000;
                break;
            }
            case 1: {
                unit = 24 * 60 * 60000;
                break;
            }
            default: {
                return 1;
            }
        }
        // Rounds up. For type 5 (300000 ms bars) and diff = 720000: (720000 + 299999) / 300000 =
        // 3, so three bars are requested; with maxCount 300 the cap is not reached.
        int perUnitCount = (int) ((diff + unit - 1) / unit);
        return Math.min(perUnitCount, maxCount);
    }

    /**
     * Replaces the layout manager, adapter and item decoration for the current wideLayout value; a
     * new adapter is needed so new holders read the new row height and chart settings.
     */
    private void configureLayout(Context context) {
        if (itemPadding == 0) {
            itemPadding = getResources().getDimensionPixelSize(DimenRes.kline_item_spacing);
        }

        // The old decoration is removed first, otherwise offsets from both layouts would add up.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        if (wideLayout) {
            layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
            chartAdapter = new ChartAdapter();
            recyclerView.setAdapter(chartAdapter);
            itemDecoration = new ItemOffsetDecoration(new ItemOffsetDecoration.OffsetCallback() {
                @Override
                public void onItemOffsets(Rect outRect, int position, int itemCount) {
                    // Two columns: even positions are the left column and get no right offset, so
                    // the gap between columns is a single padding.
                    if (position % 2 == 0) {
                        outRect.set(itemPadding, itemPadding, 0, 0);
                    } else {
                        outRect.set(itemPadding, itemPadding, itemPadding, 0);
                    }

                    // The last two positions get bottom padding as they may both sit in the final
                    // row.
                    if (position == itemCount - 1 || position == itemCount - 2) {
                        outRect.bottom = itemPadding;
                    }
                }
            });
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            // Narrow mode cannot zoom in below 30 bars, so a count of 15 left over from wide mode
            // is raised here.
            if (visibleCount < 30) {
                visibleCount = 30;
            }
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            chartAdapter = new ChartAdapter();
            recyclerView.setAdapter(chartAdapter);
            itemDecoration = new ItemOffsetDecoration(new ItemOffsetDecoration.OffsetCallback() {
                @Override
                public void onItemOffsets(Rect outRect, int position, int itemCount) {
                    // Single column: only the last row gets bottom padding, giving equal gaps
                    // between rows.
                    if (position == itemCount - 1) {
                        outRect.set(itemPadding, itemPadding, itemPadding, itemPadding);
                    } else {
                        outRect.set(itemPadding, itemPadding, itemPadding, 0);
                    }
                }
            });
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Fields are set directly, not through arguments, so a fragment recreated by the system has no
     * data source and period 0.
     */
    public static KLineChartFragment newInstance(MoreTabFragment.DataSource2 dataSource, int period) {
        KLineChartFragment fragment = new KLineChartFragment();
        fragment.dataSource = dataSource;
        fragment.period = period;
        fragment.klineType = Capability.forPeriod(period);
        return fragment;
    }

    /**
     * Loads the stock list, replaces the adapter contents and then loads data for the rows that
     * end up on screen.
     */
    private void loadStockList() {
        dataSource.requestData(new MoreTabFragment.DataCallback() {
            @Override
            public void onResult(List<StockData> items) {
                if (!isResumedState()) {
                    return;
                }

                // Saved drag ranges are keyed by position, so they are dropped whenever the list
                // may be reordered.
                scrollStarts.clear();
                scrollEnds.clear();

                stocks.clear();
                // A null result is treated like an empty list and shows the empty view.
                if (items != null) {
                    stocks.addAll(items);
                }
                chartAdapter.notifyDataSetChanged();

                if (stocks.isEmpty()) {
                    showEmpty();
                } else {
                    showContent();

                    // Posted so the rows from notifyDataSetChanged are laid out before their
                    // positions are read.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumedState()) {
                                loadVisibleData();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Redraws now when no scroll, touch or expanded chart is in progress; otherwise remembers that
     * a full refresh is owed.
     */
    private void refreshOrDefer(int targetMarket) {
        if (!scrolling && activeTrendView == null && !touching) {
            notifyItemForMarket(targetMarket);
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Passing -1 redraws all rows; any other key redraws only the first visible row whose stock
     * has that quoteKey.
     */
    private void notifyItemForMarket(int targetMarket) {
        if (targetMarket == -1) {
            chartAdapter.notifyDataSetChanged();
            return;
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // Without visible positions, nothing can be matched, so every row is redrawn instead.
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            for (int i = first; i <= last; i++) {
                StockData stock = stocks.get(i);
                if (stock != null) {
                    int market = UPMarketDataCache.quoteKey(stock.market, stock.code);
                    // Stops at the first match, so a stock listed twice on screen redraws only its
                    // first row.
                    if (market == targetMarket) {
                        chartAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else {
            chartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests an extra index series for the stock over the rank range spanned by its cached price
     * points, from the first item's rank to the last item's rank.
     */
    private void loadIndexData(final StockData stock, List<Metrics> stockItems) {
        // The request is skipped entirely unless AppPackages.isAllInstalled reports true for 31.
        if (!AppPackages.isAllInstalled(getContext(), 31)) {
            return;
        }

        if (stock == null) {
            return;
        }

        if (stockItems == null || stockItems.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setSingleId(55); // 指标id
        params.setRank(stockItems.get(0).rank);
        params.setBatch(stockItems.get(stockItems.size() - 1).rank);
        MarketApi.requestRegStockIndex(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }

                // Failed responses are ignored and the previous series stays in indexData.
                if (dataSet.isSuccess()) {
                    List<GameState> stateItems = dataSet.getStates();
                    int market = UPMarketDataCache.quoteKey(stock.market, stock.code);
                    indexData.put(market, stateItems);
                    refreshOrDefer(market);
                }
            }
        });
    }

    /**
     * Requests quotes for the given stocks in one batch call; null entries are skipped and a batch
     * with no stocks sends nothing.
     */
    private void loadQuotes(List<StockData> requestStocks) {
        QueryParams params = new QueryParams();
        params.setCodes(new int[]{
                7,
                6,
                3,
        });
        for (StockData stock : requestStocks) {
            if (stock == null) {
                continue;
            }
            params.addField(stock.market, stock.code);
        }

        if (params.getFieldCount() == 0) {
            return;
        }

        MarketApi.requestStockHq(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }

                if (dataSet.isSuccess()) {
                    List<StockData> stockList = dataSet.getStocks();

                    // The map is cleared on each success, so only stocks in the latest batch keep
                    // a quote; bind then drops the k-line series for the others.
                    latestQuotes.clear();
                    if (stockList != null && !stockList.isEmpty()) {
                        for (StockData stockData : stockList) {
                            if (stockData == null) {
                                continue;
                            }
                            int market = UPMarketDataCache.quoteKey(stockData.market, stockData.code);
                            latestQuotes.put(market, stockData);
                        }
                    }

                    // The batch may touch many rows, so a full refresh is requested.
                    refreshOrDefer(-1);
                }
            }
        });
    }

    /**
     * Requests the k-line series for the stock over the rank range of its cached price points,
     * using the current klineType as period.
     */
    private void loadKLineData(final StockData stock, List<Metrics> stockItems) {
        if (stock == null) {
            return;
        }

        if (stockItems == null || stockItems.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setSingleId(73);
        params.setPeriod(klineType);
        params.setRank(stockItems.get(0).rank);
        params.setBatch(stockItems.get(stockItems.size() - 1).rank);
        MarketApi.requestRegStockIndex(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }

                if (dataSet.isSuccess()) {
                    List<GameState> stateItems = dataSet.getStates();
                    int market = UPMarketDataCache.quoteKey(stock.market, stock.code);
                    klineData.put(market, stateItems);
                    refreshOrDefer(market);
                }
            }
        });
    }

    /**
     * Switches the currently expanded chart back to the given mode; onModeChanged then clears
     * activeTrendView if the mode is 1.
     */
    private void setTrendMode(int mode) {
        updatingMode = true;
        if (activeTrendView != null) {
            activeTrendView.setMode(mode);
        }
        updatingMode = false;
    }

    private void showContent() {
        contentView6.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The empty text comes from the data source.
     */
    private void showEmpty() {
        contentView6.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, dataSource.getEmptyText());
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Sends one price request per stock, tagged with the stock's index within requestStocks; the
     * bar count comes from computeRequestCount, so a cached stock asks only for the bars missed
     * since its last response.
     */
    private void loadTrendData(List<StockData> requestStocks) {
        for (int i = 0; i < requestStocks.size(); i++) {
            final StockData stock = requestStocks.get(i);
            if (stock == null) {
                continue;
            }

            final int market = UPMarketDataCache.quoteKey(stock.market, stock.code);

            QueryParams params = new QueryParams(stock.market, stock.code);
            params.setSingleId(klineType);
            params.setEnd(computeRequestCount(priceItems.get(market), requestTimes.get(market), 300));
            params.setDepth(1);

            final int position = i;
            quoteRequester.requestKLineData(position, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet dataSet) {
                    if (!isResumedState()) {
                        return;
                    }

                    if (dataSet.isSuccess()) {
                        // The stamp is taken before merging, so the next computeRequestCount
                        // measures from this response.
                        requestTimes.put(market, SystemClock.elapsedRealtime());

                        List<Metrics> newItems = dataSet.getMetrics();
                        if (newItems != null) {
                            // New points are merged into the cached ones, so only the missing tail
                            // needs to be fetched.
                            List<Metrics> oldItems = priceItems.get(market); // old可能是空指针
                            if (oldItems != null) {
                                newItems = QuoteListUtils.mergeIntradayPoints(oldItems, newItems, Integer.MAX_VALUE);
                            }

                            priceItems.put(market, newItems);

                            // The request tagged with this position has its end updated to the
                            // count computeRequestCount now gives, which is 1 right after a
                            // response.
                            quoteRequester.updateEnd(position, computeRequestCount(priceItems.get(market), requestTimes.get(market), 300));

                            // For types 1, 2 and 3 the k-line series is refetched only when the
                            // merged list changes length, that is when a new bar appears; type 1
                            // also refetches the index series.
                            if (klineType == 1 || klineType == 2 || klineType == 3) {
                                int oldCount = oldItems == null ? 0 : oldItems.size();
                                int newCount = newItems == null ? 0 : newItems.size();
                                if (oldCount != newCount) {
                                    loadKLineData(stock, newItems);
                                    if (klineType == 1) {
                                        loadIndexData(stock, newItems);
                                    }
                                }
                            }

                            refreshOrDefer(market);
                        }
                    }
                }
            });
        }
    }

    /**
     * Collects the stocks in the visible position range and starts their quote and price requests;
     * it does nothing while scrolling or before rows are laid out.
     */
    private void loadVisibleData() {
        if (stocks.isEmpty()) {
            return;
        }

        if (scrolling) {
            return;
        }

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
            return;
        }

        List<StockData> requestStocks = new ArrayList<>();
        // Null entries are kept here; loadQuotes and loadTrendData skip them.
        for (int i = firstVisible; i <= lastVisible; i++) {
            StockData stock = stocks.get(i);
            requestStocks.add(stock);
        }

        if (requestStocks.isEmpty()) {
            return;
        }

        loadQuotes(requestStocks);
        loadTrendData(requestStocks);
    }

    /**
     * Despite its name, this only cancels every request queued on quoteRequester.
     */
    private void requestQuotes() {
        quoteRequester.cancelAll();
    }

    /**
     * On pause, outstanding requests are cancelled and an expanded chart is taken back to mode 1.
     */
    @Override
    public void onPauseHook() {
        requestQuotes();

        setTrendMode(1);
    }

    /**
     * Zoom buttons: both drop all saved drag ranges so every row uses the new visibleCount, then
     * redraw all rows.
     */
    @Override
    public void onClick(View view) {
        Context context = getContext();
        int id = view.getId();
        if (id == IdRes.kline_zoom_in) {
            scrollStarts.clear();
            scrollEnds.clear();

            // Zoom in moves to the next smaller bar count, down to 15 in wide mode or 30 in narrow
            // mode; at the limit a toast says so and the count stays. Example: 100 becomes 60.
            if (wideLayout) {
                if (visibleCount > 240) {
                    visibleCount = 240;
                } else if (visibleCount > 120) {
                    visibleCount = 120;
                } else if (visibleCount > 60) {
                    visibleCount = 60;
                } else if (visibleCount > 30) {
                    visibleCount = 30;
                } else if (visibleCount > 15) {
                    visibleCount = 15;
                } else {
                    ToastUtil.makeText(context, "已经放大到最大", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (visibleCount > 240) {
                    visibleCount = 240;
                } else if (visibleCount > 120) {
                    visibleCount = 120;
                } else if (visibleCount > 60) {
                    visibleCount = 60;
                } else if (visibleCount > 30) {
                    visibleCount = 30;
                } else {
                    ToastUtil.makeText(context, "已经放大到最大", Toast.LENGTH_SHORT).show();
                }
            }

            refreshOrDefer(-1);
        } else if (id == IdRes.kline_zoom_out) {
            scrollStarts.clear();
            scrollEnds.clear();

            // Zoom out moves to the next larger bar count, up to 360; wide mode can step from
            // below 30 to 30, narrow mode starts at 60. Example: 100 becomes 120.
            if (wideLayout) {
                if (visibleCount < 30) {
                    visibleCount = 30;
                } else if (visibleCount < 60) {
                    visibleCount = 60;
                } else if (visibleCount < 120) {
                    visibleCount = 120;
                } else if (visibleCount < 240) {
                    visibleCount = 240;
                } else if (visibleCount < 360) {
                    visibleCount = 360;
                } else {
                    ToastUtil.makeText(context, "已经缩小到最小", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (visibleCount < 60) {
                    visibleCount = 60;
                } else if (visibleCount < 120) {
                    visibleCount = 120;
                } else if (visibleCount < 240) {
                    visibleCount = 240;
                } else if (visibleCount < 360) {
                    visibleCount = 360;
                } else {
                    ToastUtil.makeText(context, "已经缩小到最小", Toast.LENGTH_SHORT).show();
                }
            }

            refreshOrDefer(-1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // observeForever is not tied to a lifecycle, so the observer must be removed in
        // onDestroyView, and it can fire while the fragment is not resumed.
        ConfigCache.statusLive.observeForever(settingsObserver);
        return view;
    }

    @Override
    public void onDestroyView() {
        ConfigCache.statusLive.removeObserver(settingsObserver);
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.kline_chart_fragment;
    }

    /**
     * Maps period to the page label; other periods fall through to the final return.
     */
    @Override
    public String getPageNameFor(Context context) {
        if (period == 3) {
            return "日K";
        } else if (period == 5) {
            return "周K";
        } else if (period == 6) {
            return "月K";
        } else if (period == 7) {
            return "1分";
        } else if (period == 8) {
            return "5分";
        } else if (period == 9) {
            return "15分";
        } else if (period == 10) {
            return "30分";
        } else if (period == 11) {
            return "60分";
        }
        return "";
    }

    @Override
    public void initView(View rootView) {
        final Context context = getContext();
        // Created before configureLayout and loads, which use it for price requests.
        quoteRequester = new MarketRequester(context, 15000);
        // Only an explicit true selects the wide layout; a null setting means narrow.
        wideLayout = Boolean.TRUE.equals(ConfigCache.statusLive.getValue());
        contentView6 = rootView.findViewById(IdRes.kline_content);
        emptyView = rootView.findViewById(IdRes.kline_empty);
        loadingView = rootView.findViewById(IdRes.kline_loading);
        recyclerView = contentView6.findViewById(IdRes.kline_list);
        recyclerView.addOnScrollListener(scrollListener);
        configureLayout(context);
        contentView6.findViewById(IdRes.kline_zoom_out).setOnClickListener(this);
        contentView6.findViewById(IdRes.kline_zoom_in).setOnClickListener(this);
    }

    /**
     * Type 1 initialises: a pending layout rebuild is applied, then the stock list is loaded if
     * empty, otherwise visible rows are reloaded. Type 2 cancels outstanding requests and reloads
     * visible rows.
     */
    @Override
    public void loadData(int type) {
        int initType = 1;
        int periodicType = 2;
        if (type == initType) {
            boolean needScroll = false;
            if (pendingRebuild) {
                configureLayout(getContext());
                pendingRebuild = false;
                needScroll = true;
            }

            if (stocks.isEmpty()) {
                loadStockList();
            } else {
                // After a rebuild the load is posted so the new layout manager can lay out rows
                // first.
                if (needScroll) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumedState()) {
                                loadVisibleData();
                            }
                        }
                    });
                } else {
                    loadVisibleData();
                }
            }
        } else if (type == periodicType) {
            requestQuotes();
            loadVisibleData();
        }
    }

    /**
     * One chart row: it configures the trend view once and binds it with whatever cached data
     * exists for its stock.
     */
    private class ChartViewHolder extends RecyclerView.ViewHolder implements
            UPMarketUIStockTrendView.ModeListener,
            UPMarketUIStockTrendView.CustomClickListener {
        private UPMarketUIStockTrendView trendView;
        private ScrollWindow scrollWindow;

        /**
         * Adapter position of the bound stock, used as the key for saved drag ranges; -1 before
         * the first bind.
         */
        private int position = -1;
        private boolean active = false;
        private StockData stock;

        public ChartViewHolder(View itemView) {
            super(itemView);

            Resources res = getResources();

            // Row height is fixed at creation from the layout mode, so holders must be recreated
            // when wideLayout changes.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (wideLayout) {
                params.height = res.getDimensionPixelSize(DimenRes.kline_item_height_wide);
            } else {
                params.height = res.getDimensionPixelSize(DimenRes.kline_item_height);
            }
            itemView.setLayoutParams(params);

            trendView = itemView.findViewById(IdRes.kline_trend_view);
            scrollWindow = trendView.getDisplayHelper();

            trendView.setSupportDragAndScale(true);
            if (wideLayout) {
                // Only wide rows allow zooming up to 4x.
                scrollWindow.setMaxScale(4.0f);
            }

            trendView.setRenders(new CandleChart(itemView.getContext(), trendView, period, wideLayout));

            trendView.setViewSizeChangeListener(new UPMarketUIStockTrendView.ViewSizeListener() {
                @Override
                public void onSizeChanged(int w, float h) {
                    if (w > 0 && h > 0) {
                        // Panels can only be placed once the view has a real size.
                        layoutPanels(w, h);
                    }
                }
            });
            trendView.addModeListener(this);
            trendView.setCustomClickListener(this);
            // Touch state blocks refreshes while a finger is down; lifting it replays any deferred
            // refresh.
            trendView.setTouchListener(new UPMarketUIStockTrendView.TouchListener() {
                @Override
                public void onUp() {
                    touching = false;
                    flushPendingRefresh();
                }

                @Override
                public void onDown() {
                    touching = true;
                }
            });
            trendView.setScaleAndDragListener(new UPMarketUIStockTrendView.ScaleListener() {
                @Override
                public void onRangeChanged(int start, int end, float scale, boolean draging) {
                    // Only ranges from user drags are saved, keyed by this row's position, so the
                    // row keeps its window when rebound.
                    if (draging && position != -1) {
                        scrollStarts.put(position, start);
                        scrollEnds.put(position, end);
                    }
                }
            });
        }

        /**
         * Stacks header, main and sub panels vertically with a side margin; h is only checked to
         * be positive. Example: w = 1000, margin 10, heights 40/300/100 give header (10,0,990,40),
         * main (10,40,990,340), sub (10,340,990,440).
         */
        private void layoutPanels(int w, float h) {
            Resources res = getResources();
            int margin = res.getDimensionPixelSize(DimenRes.kline_item_spacing);
            int top = 0;
            int topHeight = wideLayout ? res.getDimensionPixelSize(DimenRes.kline_header_height_wide) : res.getDimensionPixelSize(DimenRes.kline_header_height);
            int mainHeight = res.getDimensionPixelSize(DimenRes.kline_main_height);
            int subHeight = res.getDimensionPixelSize(DimenRes.kline_sub_height);

            Rect headerRect = new Rect(margin, top, w - margin, top + topHeight);
            Rect mainRect = new Rect(margin, top + topHeight, w - margin, top + topHeight + mainHeight);
            Rect subRect = new Rect(margin, top + topHeight + mainHeight, w - margin, top + topHeight + mainHeight + subHeight);
            trendView.setRects(0, mainRect, headerRect, subRect);
        }

        /**
         * Mode 1 is the default state; any other mode makes this row the single expanded chart.
         */
        @Override
        public void onModeChanged(int mode) {
            if (mode == 1) {
                active = false;
                if (activeTrendView == trendView) {
                    activeTrendView = null;
                    // Skipped while setTrendMode runs, so switching expanded rows does not flush
                    // in between.
                    if (!updatingMode) {
                        flushPendingRefresh();
                    }
                }
            } else {
                active = true;
                // The previously expanded chart is reset to mode 1 before this view takes its
                // place, so at most one chart is expanded.
                if (activeTrendView != trendView) {
                    setTrendMode(1);
                    activeTrendView = trendView;
                }
            }
        }

        /**
         * Pushes cached data for the stock into the chart; during a scroll every series is left
         * null so rows passing by show no data.
         */
        public void bind(StockData stock, int position) {
            this.stock = stock;
            this.position = position;

            StockData quote = null;
            List<Metrics> items = null;
            List<GameState> stateItems = null;
            List<GameState> dataItems = null;
            if (!scrolling && stock != null) {
                int market = UPMarketDataCache.quoteKey(stock.market, stock.code);
                quote = latestQuotes.get(market);
                items = priceItems.get(market);

                stateItems = klineData.get(market);

                dataItems = indexData.get(market);
                // The k-line series is shown only when a quote exists and its type passes
                // isType1To4, or passes isType28 while klineType is 1; otherwise it is dropped.
                if (quote != null && (QuoteStyles.isType1To4(quote.type) || (QuoteStyles.isType28(quote.type) && klineType == 1))) {
                } else {
                    stateItems = null;
                }
            }

            trendView.setValueAt(0, stock);
            trendView.setData(quote);
            // Empty lists are passed as null, the same as no data.
            trendView.setKLineData(items == null || items.isEmpty() ? null : items);
            trendView.setIndicatorItems(3021, stateItems == null || stateItems.isEmpty() ? null : stateItems);
            trendView.setKLineIndexData(dataItems == null || dataItems.isEmpty() ? null : dataItems);

            Integer start = scrollStarts.get(this.position);
            Integer end = scrollEnds.get(this.position);
            // A saved drag range is restored by scrolling to its end and showing end - start bars;
            // otherwise the chart shows the latest visibleCount bars.
            if (start != null && end != null) {
                scrollWindow.scrollTo(end);
                trendView.setDisplayKLineNum(end - start);
            } else {
                scrollWindow.scrollToEnd();
                trendView.setDisplayKLineNum(visibleCount);
            }
        }

        /**
         * Opens the stock's detail page; rows bound with a null stock ignore the click.
         */
        @Override
        public void onClick(View view) {
            if (stock != null) {
                AppRouter.openStock(view.getContext(), stock.market, stock.code);
            }
        }
    }

    private class ChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder is a ChartViewHolder, since onCreateViewHolder creates only that type.
            StockData item = stocks.get(position);
            ((ChartViewHolder) holder).bind(item, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutRes.kline_chart_item, parent, false);
            return new ChartViewHolder(view);
        }
    }
}
