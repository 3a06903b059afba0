/*
 * A FrameLayout card list showing up to three top-ranked themes, each with its change, up/down
 * counts, a trend chart and an optional head stock. start registers a receiver for the theme tree
 * broadcast and either reloads the ranking (empty list or older than three minutes) or only
 * refreshes the per-theme quotes. loadRank fills stocks and then calls loadNames and loadExtras;
 * loadNames fills latestMap and nameMap (each theme's head stock), and when nameMap changes it
 * calls loadHeadStocks, which fills headMap. All four maps are keyed by
 * UPMarketDataCache.quoteKey, the holder reads them at bind time, and request ids 1, 2 and 3 on
 * dataService let each request kind be cancelled, as stop does for all three.
 */
package com.velrodor.market.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPMoreScrollView;
import com.velrodor.market.qinniu.view.MarketHeadStockView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import app.callback.Presenter;
import app.common.AppRouter;
import app.common.AppUtils;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.theme.ThemeTreeUtil;
import app.ui3.BaseFragment;
import chart.ReferenceLineChart;
import model2.Curve;
import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 题材排行
 */
public class MarketThemeRankView extends FrameLayout implements Presenter<BaseFragment>, UPMoreScrollView.ReleaseToRefreshListener {

    private RankAdapter rankAdapter;

    /**
     * Ranked themes in rank order, at most three; its size is the adapter's item count.
     */
    private List<StockData> stocks = new ArrayList<>();

    /**
     * Maps a theme's key to a StockData holding only that theme's head-stock market and code,
     * built in loadNames.
     */
    private SparseArray<StockData> nameMap = new SparseArray<>();
    /**
     * Latest quote for each theme, keyed by the theme's key and filled in loadNames.
     */
    private SparseArray<StockData> latestMap = new SparseArray<>();
    /**
     * Head-stock quotes keyed by the head stock's own key, not the theme's.
     */
    private SparseArray<StockData> headMap = new SparseArray<>();
    /**
     * Trend data for each theme from loadExtras, used by the trend chart.
     */
    private SparseArray<StockData> extraMap = new SparseArray<>();
    private boolean visible = false;

    /**
     * Set when loadRank sends its request, not when it succeeds, so start's three-minute check
     * also counts failed attempts.
     */
    private long lastLoadTime; // 上次数据加载时间
    /**
     * Request ids used on it: 1 for names, 2 for head stocks and 3 for trend data.
     */
    private MarketRequester dataService;
    /** The theme tree has come: cards bound before it show their themes' chains now. */
    private final BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinding reruns formatCode, so cards bound before the tree arrived now show their
            // name chains.
            rankAdapter.notifyChanged();
        }
    };

    public MarketThemeRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemeRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.marketThemeRank, this);

        UPMoreScrollView scrollView = findViewById(IdRes.rankScrollView);
        // The refresh listener is set but onReleaseToRefresh does nothing, so a pull does not
        // reload here.
        scrollView.setReleaseToRefreshListener(this);

        UPAdapterListView listView = findViewById(IdRes.rankListView);
        rankAdapter = new RankAdapter();
        listView.setAdapter(rankAdapter);
        dataService = new MarketRequester(context);
    }

    @Override
    public void onReleaseToRefresh(View view) {

    }

    @Override
    public void release() {
        if (!visible) {
            return;
        }
        loadRank();
    }

    private void loadRank() {
        final Context context = getContext();

        lastLoadTime = System.currentTimeMillis();
        // Requests with the arguments {0}, 0 and 3; the callback reads stock-map entry 0 and keeps
        // at most three themes.
        ThemeApi.getTsRank(context, new int[]{0}, 0, 3, new
                ThemeSource() {
                    @Override
                    public void setListener(ThemeResult result) {
                        if (!visible) {
                            return;
                        }
                        if (result.isSuccess()) {
                            // In-flight requests for the previous list are cancelled before the
                            // maps are cleared, so their results cannot mix with the new list.
                            stopNameLoad();
                            stopHeadLoad();
                            stopExtraLoad();

                            stocks.clear();
                            nameMap.clear();
                            latestMap.clear();
                            headMap.clear();
                            extraMap.clear();

                            Map<Integer, List<StockData>> stockMap = result.getStockMap();
                            // A null map or no entry 0 leaves stocks empty, which hides the whole
                            // view below.
                            List<StockData> list = stockMap == null ? null : stockMap.get(0);
                            if (list != null && !list.isEmpty()) {
                                if (list.size() > 3) {
                                    stocks.addAll(list.subList(0, 3));
                                } else {
                                    stocks.addAll(list);
                                }
                                // Empty results skip this notify; the view is hidden instead.
                                rankAdapter.notifyChanged();
                            }

                            if (stocks.isEmpty()) {
                                setVisibility(GONE);
                            } else {
                                setVisibility(VISIBLE);
                            }

                            // loadHeadStocks is not started here because it reads nameMap, which
                            // only loadNames's callback fills.
                            loadNames();
                            loadExtras();
                        }
                    }
                });
    }

    /**
     * Requests quotes for the head stocks recorded in nameMap for the current themes.
     */
    private void loadHeadStocks() {
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);
        for (StockData stock : stocks) {
            if (stock == null) {
                continue;
            }
            // Themes without a head-stock entry are skipped; if none has one, no request is sent.
            StockData nameStock = nameMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            if (nameStock == null) {
                continue;
            }
            params.addField(nameStock.market, nameStock.code);
        }

        if (params.getFieldCount() == 0) {
            return;
        }
        dataService.requestStockHq(2, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!visible) {
                    return;
                }

                if (dataSet.isSuccess()) {
                    List<StockData> result = dataSet.getStocks();
                    if (result == null || result.isEmpty()) {
                        return;
                    }

                    for (StockData item : result) {
                        if (item == null) {
                            continue;
                        }
                        int key = UPMarketDataCache.quoteKey(item.market, item.code);
                        // Keyed by the head stock's key, the same key bind uses when it reads
                        // headMap.
                        headMap.put(key, item);
                    }
                    rankAdapter.notifyChanged();
                }
            }
        });
    }

    /**
     * Requests the latest theme quotes, which also carry each theme's head stock as pageSize
     * (market) and headCode (code).
     */
    private void loadNames() {
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        for (StockData stock : stocks) {
            if (stock == null) {
                continue;
            }
            params.addField(stock.market, stock.code);
        }

        if (params.getFieldCount() == 0) {
            return;
        }
        dataService.requestStockHq(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!visible) {
                    return;
                }

                if (dataSet.isSuccess()) {
                    List<StockData> result = dataSet.getStocks();
                    if (result == null || result.isEmpty()) {
                        return;
                    }

                    // Example: no entry and headCode "X" with pageSize 1 stores (1, "X") and needs
                    // a refresh; the same pair again changes nothing; an empty headCode removes
                    // the entry and also needs a refresh.
                    boolean needRefresh = false;
                    for (StockData item : result) {
                        if (item == null) {
                            continue;
                        }
                        int key = UPMarketDataCache.quoteKey(item.market, item.code);
                        StockData exist = nameMap.get(key);
                        if (exist == null) {
                            if (!TextUtils.isEmpty(item.headCode)) {
                                needRefresh = true;
                                nameMap.put(key, new StockData(item.pageSize, item.headCode));
                            }
                        } else {
                            if (TextUtils.isEmpty(item.headCode)) {
                                needRefresh = true;
                                nameMap.remove(key);
                            } else if (exist.market != item.pageSize || !TextUtils.equals(exist.code, item.headCode)) {
                                needRefresh = true;
                                nameMap.put(key, new StockData(item.pageSize, item.headCode));
                            }
                        }
                        // The latest quote is stored for every returned item, whether or not its
                        // head stock changed.
                        latestMap.put(key, item);
                    }
                    rankAdapter.notifyChanged();

                    if (needRefresh) {
                        // Any head-stock request in flight is cancelled first, so only the one
                        // built from the updated nameMap delivers.
                        stopHeadLoad();
                        loadHeadStocks();
                    }
                }
            }
        });
    }

    /**
     * Requests trend data for the current themes with async set and page index 1.
     */
    private void loadExtras() {
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setAsync(true);
        params.setPageIndex(1);

        for (StockData stock : stocks) {
            if (stock == null) {
                continue;
            }
            params.addField(stock.market, stock.code);
        }

        if (params.getFieldCount() == 0) {
            return;
        }
        dataService.requestOptStockHqEx(3, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!visible) {
                    return;
                }

                if (dataSet.isSuccess()) {
                    List<StockData> result = dataSet.getStocks();
                    if (result == null || result.isEmpty()) {
                        return;
                    }

                    for (StockData item : result) {
                        if (item == null) {
                            continue;
                        }
                        int key = UPMarketDataCache.quoteKey(item.market, item.code);
                        extraMap.put(key, item);
                    }
                    rankAdapter.notifyChanged();
                }
            }
        });
    }

    /**
     * Each stop helper cancels one request id on dataService; loadRank and stop call them before
     * data is cleared or the view leaves.
     */
    private void stopHeadLoad() {
        dataService.cancel(2);
    }

    private void stopNameLoad() {
        dataService.cancel(1);
    }

    private void stopExtraLoad() {
        dataService.cancel(3);
    }

    @Override
    public void init(BaseFragment fragment) {
    }

    @Override
    public void start() {
        visible = true;
        // Registered on each start and unregistered in stop, so theme-tree broadcasts rebind cards
        // only while the view is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(themeReceiver, new IntentFilter("com.velrodor.common.themetree.ACTION_REQUEST_COMPLETE"));
        // 3分钟内不重新加载排行，直接刷新数据
        if (rankAdapter.getItemCount() == 0 || System.currentTimeMillis() - lastLoadTime > 3 * 60 * 1000) {
            loadRank();
        } else {
            loadNames();
            // Uses the current nameMap; if the parallel loadNames finds a changed head stock it
            // cancels this request and sends a new one.
            loadHeadStocks();
            loadExtras();
        }
    }

    @Override
    public void stop() {
        // Clearing the flag first makes any callback that still arrives return without touching
        // the maps.
        visible = false;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(themeReceiver);
        stopNameLoad();
        stopHeadLoad();
        stopExtraLoad();
    }

    private class RankAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((StockItemHolder) holder).bind(stocks.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new StockItemHolder(inflater.inflate(LayoutRes.marketThemeRankItem, parent, false));
        }
    }

    private class StockItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        /**
         * The bound theme and its head stock are kept for onClick.
         */
        private StockData stock;
        private StockData headStock;
        private TextView nameView;
        private TextView changeView;
        private TextView volumeView;
        private TextView ratioView;

        private UPMarketUIStockTrendView trendView;
        private MarketHeadStockView headView;

        StockItemHolder(View itemView) {
            super(itemView);
            final Context context = itemView.getContext();
            final Resources resources = context.getResources();

            nameView = itemView.findViewById(IdRes.rankItemName);
            changeView = itemView.findViewById(IdRes.rankItemChange);
            volumeView = itemView.findViewById(IdRes.rankItemCount);
            ratioView = itemView.findViewById(IdRes.rankItemRatio);
            trendView = itemView.findViewById(IdRes.rankItemTrend);
            headView = itemView.findViewById(IdRes.rankItemHead);
            trendView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 将触摸事件交给条目处理，保持条目的点击
                    itemView.onTouchEvent(event);
                    // Returning true keeps the trend view from handling touches itself.
                    return true;
                }
            });
            trendView.setRenders(new ReferenceLineChart(context, trendView));
            // Fixes the chart's drawing area to the rank trend width and height from dimension
            // resources.
            trendView.setRects(0, new Rect(0, 0, resources.getDimensionPixelSize(DimenRes.rankTrendWidth), resources
                    .getDimensionPixelSize(DimenRes.rankTrendHeight)), null, null);

            itemView.setOnClickListener(this);
            headView.setOnClickListener(this);
        }

        /**
         * Joins the theme tree's name chain for the theme's code with "-"; returns "" for a null
         * stock, and the chain can be empty before the theme tree arrives.
         */
        private String formatCode(Context context, StockData stock) {
            return stock != null ? ThemeTreeUtil.joinNames(ThemeTreeUtil.getNameChainByKey(context, stock.code), "-") :
                    "";
        }

        void bind(StockData stock) {
            this.stock = stock;
            final Context context = itemView.getContext();
            // Both lookups are null until their requests return, and each field below then shows
            // "--" or an empty chart.
            final StockData latest = stock == null ? null : latestMap.get(UPMarketDataCache.quoteKey(stock.market,
                    stock.code));
            final StockData extra = stock == null ? null : extraMap.get(UPMarketDataCache.quoteKey(stock.market,
                    stock.code));

            int backgroundResId = DrawableIds.rankItemBgFlat;
            if (latest != null) {
                // Positive change picks the rise background, negative the fall one, and zero or no
                // quote keeps the flat one.
                int tag = AppUtils.compareWithEpsilon(latest.changeRatio, 0d);
                if (tag > 0) {
                    backgroundResId = DrawableIds.rankItemBgRise;
                } else if (tag < 0) {
                    backgroundResId = DrawableIds.rankItemBgFall;
                }
            }
            itemView.setBackgroundResource(backgroundResId);

            String code = formatCode(context, stock);
            nameView.setText(TextUtils.isEmpty(code) ? "--" : code);

            if (latest == null) {
                changeView.setText("--");
                changeView.setBackgroundResource(DrawableIds.changeBgFlat);
            } else {
                // The same changeRatio is passed for both arguments of formatChangeRate.
                changeView.setText(QuoteFormatter.formatChangeRate(latest.changeRatio, latest.changeRatio));
                int tag = MathUtils.compare(latest.changeRatio, 0d);
                if (tag > 0) {
                    changeView.setBackgroundResource(DrawableIds.changeBgRise);
                } else if (tag < 0) {
                    changeView.setBackgroundResource(DrawableIds.changeBgFall);
                } else {
                    changeView.setBackgroundResource(DrawableIds.changeBgFlat);
                }
            }

            if (latest == null) {
                volumeView.setText("--");
            } else {
                // The second value is upNum + downNum + equalNum, the same total used for the ratio
                // below.
                volumeView.setText(context.getString(StringRes.rankCountFormat, latest.limitUpNum, latest.upNum + latest.downNum +
                        latest.equalNum));
            }

            if (latest == null) {
                ratioView.setText("--");
            } else {
                // Example: upNum 30, downNum 10 and equalNum 60 give a total of 100 and a ratio of
                // 0.3. A zero total shows "--" instead of dividing.
                int total = latest.upNum + latest.equalNum + latest.downNum;
                if (total == 0) {
                    ratioView.setText("--");
                } else {
                    // The cast comes first; int division would give 0 for any upNum below the
                    // total.
                    float ratio = (float) latest.upNum * 1 / total;
                    ratioView.setText(NumberFormatter.formatRatio(ratio));
                }
            }

            // With no trend data the chart gets null data and an empty marker list.
            trendView.setData(extra);
            List<Curve> curves = new ArrayList<>();
            if (extra != null) {
                curves.add(extra.snapshot);
            }
            trendView.setMarkerList(1, curves);

            // A theme without a head-stock entry hides the head view; one whose quote has not
            // arrived is still shown, with a null stock passed to bindStock.
            headStock = stock == null ? null : nameMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            if (headStock == null) {
                headView.setVisibility(GONE);
            } else {
                headView.bindStock(headMap.get(UPMarketDataCache.quoteKey(headStock.market, headStock.code)));
                headView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // A card click opens the theme when one is bound and records the page view "tstc06"
            // either way.
            if (v == itemView) {
                if (stock != null) {
                    AppRouter.openStock(context, stock.market, stock.code);
                }
                TeachStatManager.trackPageView("tstc06");
            } else if (v == headView) {
                // The head view opens the head stock saved by the last bind, which may differ from
                // the theme itself.
                if (headStock != null) {
                    AppRouter.openStock(context, headStock.market, headStock.code);
                }
            }
        }
    }
}
