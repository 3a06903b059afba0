/*
 * Shows a stock's after-close trading data as a header row plus an expandable section holding a
 * trend chart and a list of recent trade records. setData decides from the stock's category, type,
 * status and TradeDateManager.isAfterClose whether the view is shown at all. The lifecycle
 * callbacks set the attached flag and start or cancel two requests on one MarketRequester: request
 * 0 fetches minute curves, which are merged into tradeList and feed both the chart and the header,
 * and request 1 fetches trade records for the RecyclerView. The expanded flag is static, so every
 * instance shares one open-or-closed state.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui3.BaseFragment;
import app.callback.DataConsumer;
import app.callback.DataHolder;
import app.callback.VisibilityListener;
import chart.SessionChart;
import chart.VolumeChartView;
import app.common.QuoteStyles;
import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import model2.Curve;
import model2.Dimensions;
import app.chart.SessionUtils;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.tradedate.TradeDateManager;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘后交易视图
 */
public class MarketAfterTradeView extends LinearLayout implements DataConsumer<BaseFragment>, VisibilityListener, LifecycleObserver, DataHolder<StockData>, View.OnClickListener {
    /**
     * Static, so one toggle affects all instances and the state outlives any single view; onClick
     * flips it and toggleExpand applies it.
     */
    private static boolean expanded = false;

    private Resources resources;
    private Context context;
    private int normalTextSize;
    /**
     * Pixel size that TradeItemHolder switches to when a row's price and volume text together
     * exceed 8 characters.
     */
    private int narrowTextSize;

    private TextView latestPriceView;
    private TextView ratioView;
    private TextView volumeView;
    private TextView amountView;
    private ImageView expandIcon;

    private TextView changeView;
    private TextView changeRateView;
    private TextView turnoverView;
    private TextView openView;

    private LinearLayout expandLayout;
    private UPMarketUIStockTrendView trendView;
    private RecyclerView tradeListView;

    private LinearLayoutManager listLayoutManager;
    private TradeAdapter tradeAdapter;

    private StockData stockData;
    private MarketRequester dataLoader;
    /**
     * Minute curves merged across responses. The last point of the last curve drives both the
     * header values and the start index of the next minute request.
     */
    private List<Curve> tradeList;
    /**
     * Index 0 is the collapsed icon and index 1 the expanded one; toggleExpand picks by the
     * expanded flag.
     */
    private int[] expandIconResIds = {DrawableIds.after_trade_collapsed, DrawableIds.after_trade_expanded};

    /**
     * Only the lifecycle callbacks change this flag. While it is false, responses are dropped and
     * setData and onShownChanged start no requests.
     */
    private boolean attached = false;

    public MarketAfterTradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketAfterTradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        resources = getResources();
        this.context = context;
        normalTextSize = resources.getDimensionPixelSize(DimenRes.after_trade_item_text_size);
        narrowTextSize = resources.getDimensionPixelSize(DimenRes.after_trade_item_text_size_small);
        // The layout must be inflated before initViews, because every findViewById there looks
        // inside it.
        inflate(context, LayoutRes.market_after_trade_view, this);

        // Two request ids share this requester: 0 for minute data and 1 for the trade list,
        // matching stopTradeRequest and stopListRequest.
        dataLoader = new MarketRequester(context, 10000);
        initViews();
    }

    private void initTrendView() {
        SessionChart cChart = new SessionChart(context, trendView);

        VolumeChartView cVolChart = new VolumeChartView(context, trendView);
        trendView.setRenders(cChart, cVolChart);

        // Chart width is the screen width minus 10dp minus the chart margin; for example, 1080px
        // minus 30px at 3x density minus a 60px margin gives 990px.
        int listWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp(10.0F) - resources.getDimensionPixelSize(DimenRes.after_trade_chart_margin);

        // The three rectangles stack vertically, each starting at the previous one's bottom; with
        // heights of 300, 40 and 120 they span 0–300 (trend), 300–340 (axis) and 340–460 (volume).
        Rect rect0 = new Rect(0, 0, listWidth, resources.getDimensionPixelSize(DimenRes.after_trade_trend_height));
        Rect rect1 = new Rect(0, rect0.bottom, listWidth, rect0.bottom + resources.getDimensionPixelSize(DimenRes.after_trade_axis_height));
        Rect bottom0 = new Rect(0, rect1.bottom, listWidth, rect1.bottom + resources.getDimensionPixelSize(DimenRes.after_trade_volume_height));
        // Render slot 0 gets the trend area with the axis rectangle, and slot 1 gets the volume
        // area with no extra rectangles.
        trendView.setRects(0, rect0, null, rect1);
        trendView.setRects(1, bottom0, null, null);
    }

    /**
     * Applies the shared flag to the icon and section. Any running list request is cancelled
     * first, so a collapse leaves none running and an expand starts exactly one fresh one.
     */
    private void toggleExpand() {
        expandIcon.setImageResource((expanded) ? expandIconResIds[1] : expandIconResIds[0]);
        expandLayout.setVisibility((expanded) ? VISIBLE : GONE);
        stopListRequest();
        if (expandLayout.getVisibility() == VISIBLE) {
            loadTradeList();
        }
    }

    /**
     * Fetches minute data incrementally from the last known point and merges the result into
     * tradeList. Nothing happens without a stock, and responses that arrive while detached are
     * ignored.
     */
    private void loadTradeData() {
        if (stockData == null) {
            return;
        }

        // 最新分时
        QueryParams queryParams = new QueryParams(stockData.market, stockData.code);
        // With an empty tradeList this is 0. If the last curve holds 241 points, the request
        // starts at 240, so that point is fetched again.
        queryParams.setStart(getLastTradeIndex(tradeList));
        queryParams.setLimit(0);
        dataLoader.requestMinuteData(0, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!attached) {
                    return;
                }
                if (data.isSuccess()) {
                    tradeList = QuoteListUtils.mergeTradingDays(tradeList, data.getCurves(), 1);
                    trendView.setMarkerList(1, tradeList);
                    // Hands the requester the new last index after the merge, so request 0 stays
                    // aligned with the merged list.
                    dataLoader.updateStart(0, getLastTradeIndex(tradeList));
                    bindLatestTrade();
                }
            }
        });
    }

    /**
     * Requests up to 100 trade records and replaces the adapter contents with those at or after
     * 905.
     */
    private void loadTradeList() {
        if (stockData == null) {
            return;
        }

        // 最新交易列表
        QueryParams queryParams = new QueryParams(stockData.market, stockData.code);
        queryParams.setEnd(100);
        dataLoader.requestTickData(1, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!attached) {
                    return;
                }
                if (data.isSuccess()) {
                    // Both values are read before setItems so they describe the old list. For
                    // example, with 50 old rows and row 49 visible, atLast is true and a 60-row
                    // result scrolls to row 59; with row 30 visible, the scroll position is kept.
                    int oldLastPos = listLayoutManager.findLastVisibleItemPosition();
                    boolean atLast = oldLastPos >= tradeAdapter.getItemCount() - 1;
                    List<Dimensions> list = data.getDimensions();
                    if ((list != null && !list.isEmpty())) {
                        List<Dimensions> newList = new ArrayList<>();
                        for (Dimensions tDimensions : list) {
                            if (tDimensions.shortA >= 905) { // 仅保留时间不早于 9:05 的记录
                                newList.add(tDimensions);
                            }
                        }

                        // When nothing survives the filter, the response is empty or the request
                        // fails, the list is hidden only if it has no earlier rows; otherwise the
                        // previous rows stay on screen.
                        if ((!newList.isEmpty())) {
                            tradeAdapter.setItems(newList);
                            if (atLast && oldLastPos != tradeAdapter.getItemCount() - 1) {
                                tradeListView.scrollToPosition(tradeAdapter.getItemCount() - 1);
                            }
                            tradeListView.setVisibility(VISIBLE);
                        } else {
                            if (tradeAdapter.getItemCount() == 0) {
                                tradeListView.setVisibility(GONE);
                            }
                        }
                    } else {
                        if (tradeAdapter.getItemCount() == 0) {
                            tradeListView.setVisibility(GONE);
                        }
                    }
                } else {
                    if (tradeAdapter.getItemCount() == 0) {
                        tradeListView.setVisibility(GONE);
                    }
                }
            }
        });
    }

    private void stopTradeRequest() {
        dataLoader.cancel(0);
    }

    private void stopListRequest() {
        dataLoader.cancel(1);
    }

    /**
     * Returns the index of the last point in the last curve. It returns 0 for a null or empty list
     * and for a last curve whose point array is null or empty.
     */
    private int getLastTradeIndex(List<Curve> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        Curve.Point[] points = list.get(list.size() - 1).points;
        if (points == null || points.length <= 0) {
            return 0;
        }
        return points.length - 1;
    }

    private void initViews() {
        latestPriceView = findViewById(IdRes.after_trade_price);
        ratioView = findViewById(IdRes.after_trade_ratio);
        volumeView = findViewById(IdRes.after_trade_volume);
        amountView = findViewById(IdRes.after_trade_amount);
        expandIcon = findViewById(IdRes.after_trade_expand);
        expandIcon.setOnClickListener(this);

        changeView = findViewById(IdRes.after_trade_change);
        changeRateView = findViewById(IdRes.after_trade_change_rate);
        turnoverView = findViewById(IdRes.after_trade_turnover);
        openView = findViewById(IdRes.after_trade_open);

        expandLayout = findViewById(IdRes.after_trade_expand_layout);
        trendView = findViewById(IdRes.after_trade_trend);
        tradeListView = findViewById(IdRes.after_trade_list);
        // The layout manager is kept in a field so loadTradeList can read the last visible
        // position.
        tradeListView.setLayoutManager(listLayoutManager = new LinearLayoutManager(context));
        tradeListView.setAdapter(tradeAdapter = new TradeAdapter());
        // Nested scrolling is off, and on ACTION_DOWN the parent is told not to intercept.
        // Returning false lets the RecyclerView still handle and scroll the gesture itself.
        tradeListView.setNestedScrollingEnabled(false);
        tradeListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Must run after trendView has been looked up above.
        initTrendView();
    }

    /**
     * Fills the header and the expanded fields from the last point of the last curve. It returns
     * early without a stock, a curve or a point. Prices are formatted with the stock's precision
     * and coloured against preClose, while volume and amount appear as raw String.valueOf text.
     */
    private void bindLatestTrade() {
        if (stockData == null) {
            return;
        }
        if (tradeList == null || tradeList.isEmpty()) {
            return;
        }

        Curve latestCurve = tradeList.get(tradeList.size() - 1);
        if (latestCurve == null || latestCurve.points == null || latestCurve.points.length <= 0) {
            return;
        }

        Curve.Point latestPoint = latestCurve.points[latestCurve.points.length - 1];
        latestPriceView.setText(NumberFormatter.formatValue(latestPoint.price, stockData.precision));
        latestPriceView.setTextColor(QuoteStyles.getColorByChange(context, latestPoint.price, stockData.preClose));
        if (stockData != null && stockData.stats != null) {
            // Shows the stats timestamp in the ratio string, or "--" when there are no stats.
            ratioView.setText(context.getString(StringRes.after_trade_ratio, String.valueOf(stockData.stats.timestamp)));
        } else {
            ratioView.setText(context.getString(StringRes.after_trade_ratio, "--"));
        }
        volumeView.setText(context.getString(StringRes.after_trade_volume, String.valueOf(latestPoint.volume)));
        amountView.setText(context.getString(StringRes.after_trade_amount, String.valueOf(latestPoint.amount)));

        changeView.setText(NumberFormatter.formatValue(latestPoint.price, stockData.precision));
        changeView.setTextColor(QuoteStyles.getColorByChange(context, latestPoint.price, stockData.preClose));
        changeRateView.setText(String.valueOf(latestPoint.volume));
        turnoverView.setText(NumberFormatter.formatValue(latestPoint.price, stockData.precision));
        turnoverView.setTextColor(QuoteStyles.getColorByChange(context, latestPoint.price, stockData.preClose));
        openView.setText(String.valueOf(latestPoint.amount));
    }

    @Override
    public void accept(BaseFragment baseFragment) {
    }

    /**
     * A null stock clears the field but leaves visibility and requests unchanged. Otherwise the
     * stock is stored whatever the check says. The view is shown only when the category or type
     * check passes, the status is not 3 and the market is after close; any other case hides it.
     */
    @Override
    public void setData(StockData stockData) {
        if (stockData == null) {
            this.stockData = null;
            return;
        }

        boolean categoryMatches = TypeChecks.isType80(stockData.category) || TypeChecks.isType27(stockData.category);
        boolean typeMatches = TypeChecks.isType1Or3(stockData.type) || QuoteStyles.isType9And7001(stockData.type, stockData.subType);
        boolean supportAfterTrade = (categoryMatches || typeMatches);
        boolean supportNewStrategy = (stockData.status != 3);
        boolean newAfterTrade = TradeDateManager.isAfterClose(context);
        this.stockData = stockData;
        if (supportAfterTrade && supportNewStrategy && newAfterTrade) {
            // While detached the view's visibility is left as it is and no request starts;
            // onResume loads later with the stored stock.
            if (attached) {
                setVisibility(VISIBLE);
                stopTradeRequest();
                stopListRequest();
                if (getVisibility() == VISIBLE) {
                    loadTradeData();
                    // Also reloads the trade list, but only when the shared flag says expanded.
                    toggleExpand();
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Becoming visible while attached restarts both requests, including the trade list even when
     * collapsed. Becoming hidden cancels nothing.
     */
    @Override
    public void onShownChanged(boolean visible) {
        if (visible) { // 当前界面可见的情况下
            if (attached) {
                stopTradeRequest();
                stopListRequest();
                loadTradeData();
                loadTradeList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.after_trade_expand) {
            expanded = !expanded;
            toggleExpand();
        }
    }

    /**
     * attached is cleared before cancelling so any callback that still arrives is dropped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        attached = false;
        stopTradeRequest();
        stopListRequest();
    }

    /**
     * Starts both loads whatever the expanded state; each load returns at once if no stock is set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        attached = true;
        loadTradeData();
        loadTradeList();
    }

    /**
     * Holds its own list; setItems copies the given records in and redraws every row.
     */
    private class TradeAdapter extends RecyclerView.Adapter<TradeItemHolder> {

        private List<Dimensions> items = new ArrayList<>();

        public TradeAdapter() {
        }

        @Override
        public TradeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_after_trade_item, parent, false);
            return new TradeItemHolder(convertView);
        }

        @Override
        public void onBindViewHolder(TradeItemHolder holder, int position) {
            Dimensions item = this.items.get(position);
            holder.bind(item);
        }

        public void setItems(List<Dimensions> items) {
            this.items.clear();
            // A null or empty argument leaves the adapter empty.
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Inner class that reads the outer stockData and the two text sizes.
     */
    private class TradeItemHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView priceView;
        private TextView volumeView;

        public TradeItemHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(IdRes.after_trade_item_time);
            priceView = itemView.findViewById(IdRes.after_trade_item_price);
            volumeView = itemView.findViewById(IdRes.after_trade_item_volume);
        }

        /**
         * Shows shortA as a time, ratio as the price coloured against preClose, and stamp as the
         * volume. A bind with no stock returns early and leaves a recycled row's previous text in
         * place.
         */
        public void bind(Dimensions item) {
            Context context = itemView.getContext();
            if (stockData == null) {
                return;
            }
            timeView.setText(SessionUtils.formatMinutes(item.shortA));
            priceView.setText(NumberFormatter.formatValue(item.ratio, stockData.precision));
            priceView.setTextColor(QuoteStyles.getColorByChange(context, item.ratio, stockData.preClose));
            volumeView.setText(NumberFormatter.formatCount(item.stamp));
            // Example: "12.34" (5 characters) plus "1200" (4 characters) is 9, so the narrow size
            // is used. Both branches set the size explicitly because holders are recycled.
            if (priceView.length() + volumeView.length() > 8) {
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, narrowTextSize);
                volumeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, narrowTextSize);
            } else {
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                volumeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            // A shortB of 0 colours the volume with the up colour; any other value uses the down
            // colour.
            if (item.shortB == 0) {
                volumeView.setTextColor(QuoteStyles.getUpColor(context));
            } else {
                volumeView.setTextColor(QuoteStyles.getDownColor(context));
            }
        }
    }
}
