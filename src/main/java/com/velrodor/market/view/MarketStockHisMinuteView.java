/*
 * Shows an intraday minute chart for the day at the plot end of a bound K-line trend view, with
 * prev and next buttons that step that view's cursor. setBindView takes the stock from the bound
 * view's main render and starts a load, and touch-index changes reload after a 500 ms pause. Loads
 * go through a MarketRequester under request id 1 and run only while the view is both active
 * (setActive) and attached to a window. Results are merged into minuteList and handed to the chart
 * as its marker list. While attached, a connectivity receiver shows a toast when the network
 * drops.
 */
package com.velrodor.market.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.chart4.ChartRenderer2;
import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.toast.ToastUtil;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.ScreenUtils;
import chart.BarChart;
import chart.LineChart;
import chart6.BaseChart;
import chart6.KlineMainRender;
import model2.Curve;

import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import java.util.List;

public class MarketStockHisMinuteView extends LinearLayout implements View.OnClickListener, LineChart.DateSource,
        MarketPressTextView.OnPressListener {

    private UPMarketUIStockTrendView trendView;
    private MarketRequester loader;
    private View loadingView;

    private MarketPressTextView prevButton;
    private MarketPressTextView nextButton;

    private StockData stock;
    /**
     * Day being shown. loadHisMinute takes it from the bound K-line, and the line chart reads it
     * through getDate.
     */
    private int date;
    /**
     * Merged minute curves for that day, null until the first successful load.
     */
    private List<Curve> minuteList;

    private BroadcastReceiver networkReceiver;

    /**
     * K-line view whose cursor and plot end drive this chart. It is separate from trendView, which
     * is this view's own minute chart.
     */
    private UPMarketUIStockTrendView bindView;

    /**
     * Only recorded here: the close button clears it and isShouldShowing reports it.
     */
    private boolean shouldShowing = false;

    /**
     * Main-thread handler used to debounce reloads in onTouchIndexChanged.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean active = false;
    /**
     * loadHisMinute needs both flags set. attached also lets late callbacks drop their data after
     * detach.
     */
    private boolean attached = false;

    public MarketStockHisMinuteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockHisMinuteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_his_minute_view, this);

        trendView = (UPMarketUIStockTrendView) findViewById(IdRes.market_his_minute_trend);
        loadingView = findViewById(IdRes.market_his_minute_loading);
        findViewById(IdRes.market_his_minute_close).setOnClickListener(this);
        loader = new MarketRequester(context);

        // The line chart gets this view as its DateSource, so it reads the date through getDate.
        trendView.setRenders(new LineChart(context, trendView, this), new BarChart(context, trendView));
        Resources res = getResources();
        // The areas span the screen width minus equal side margins, not the view's measured width.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int marginRight = res.getDimensionPixelSize(DimenRes.market_his_minute_margin);
        int marginLeft = marginRight;
        int bottom = res.getDimensionPixelSize(DimenRes.market_his_minute_bottom);
        int headHeight = res.getDimensionPixelSize(DimenRes.market_his_minute_head_height);
        int headMinuHeight = res.getDimensionPixelSize(DimenRes.market_his_minute_chart_height);
        int vHeight = res.getDimensionPixelSize(DimenRes.market_his_minute_axis_height);
        int padding = res.getDimensionPixelSize(DimenRes.market_his_minute_padding);

        // chart areas stacked from top to bottom
        int offsetY = 0;
        Rect headRect = new Rect(marginLeft, offsetY, screenWidth - marginRight, offsetY = offsetY + headHeight);
        Rect chartRect = new Rect(marginLeft, offsetY, screenWidth - marginRight, offsetY = offsetY + headMinuHeight);
        Rect axisRect = new Rect(marginLeft, offsetY, screenWidth - marginRight, offsetY = offsetY + vHeight);
        Rect barHeaderRect = new Rect(marginLeft, offsetY, screenWidth - marginRight, offsetY = offsetY + padding);
        // The bar area ends at the absolute bottom dimension instead of adding a height. For
        // example, heights 40, 200 and 20 with padding 10 put the bar header at 260..270 and the
        // bar from 270 to bottom.
        Rect barRect = new Rect(marginLeft, offsetY, screenWidth - marginRight, bottom);
        // Index 0 gets chartRect with head headRect and axis axisRect. Index 1 gets barRect and
        // barHeaderRect with no third rect.
        trendView.setRects(0, chartRect, headRect, axisRect);
        trendView.setRects(1, barRect, barHeaderRect, null);

        prevButton = (MarketPressTextView) findViewById(IdRes.market_his_minute_prev);
        nextButton = (MarketPressTextView) findViewById(IdRes.market_his_minute_next);

        prevButton.setCallback(this);
        nextButton.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.market_his_minute_close) {
            if (bindView != null) {
                // Switches the bound K-line view to mode 1 and clears shouldShowing. This view's
                // own visibility is not changed here.
                bindView.setMode(1);
            }
            setShouldShowing(false);
        }
    }

    @Override
    public void onLongClick(View v) {
        // Long clicks and presses from the press buttons both step the cursor, one step per
        // callback.
        onZoomButton(v);
    }

    @Override
    public void onPress(View v) {
        onZoomButton(v);
    }

    private void onZoomButton(View v) {
        int id = v.getId();
        if (id == IdRes.market_his_minute_prev) {
            if (bindView != null) {
                bindView.moveCursorPrevious();
            }
        } else if (id == IdRes.market_his_minute_next) {
            if (bindView != null) {
                bindView.moveCursorNext();
            }
        }
    }

    private void updateArrows(int visibleCount, int visibleTouchIndex) {
        // A missing touch index (-1) or an unknown visible count leaves the arrow states as they
        // were.
        if ((visibleCount <= 0) || (visibleTouchIndex == -1)) {
            return;
        }

        // For example, 60 visible bars with touch index 59 disables only next, and index 0
        // disables only prev.
        prevButton.setDisable(visibleTouchIndex == 0);
        nextButton.setDisable(visibleTouchIndex == (visibleCount - 1));
    }

    private void registerNetworkReceiver(Context context) {
        if (context == null) {
            return;
        }
        // Guarded so repeated attaches register at most one receiver. Unregistering clears the
        // field, so the next attach registers again.
        if (networkReceiver == null) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Shows a toast only when connectivity is lost. Regaining it does not reload.
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtil.makeText(context, StringRes.market_network_unavailable, 0).show();
                    }
                }
            };
            context.registerReceiver(networkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver(Context context) {
        if (context == null || networkReceiver == null) {
            return;
        }
        context.unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }

    private void loadHisMinute() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // setBindView, setActive and the debounced task all rely on this guard, so nothing is
        // requested while the view is inactive or detached.
        if (!active || !attached) {
            return;
        }

        if (bindView == null || stock == null) {
            return;
        }

        // Negative when the bound view's main render is not a KlineMainRender, and then no request
        // is made.
        date = getCurrentKLineDate();
        if (date < 0) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);

        // The previous day's curves are dropped and the chart cleared before the new request, so
        // stale data is not shown while loading.
        if (minuteList != null) {
            minuteList.clear();
        }

        trendView.setMode(1);
        trendView.setMarkerList(1, null);

        // Being offline only triggers a warning, and the request is still sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.makeText(context, StringRes.market_network_unavailable, 0).show();
        }

        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setLimit(date);
        // minuteList was just cleared, so this start is 0 here. The callback later passes the last
        // merged point index to loader.updateStart.
        params.setStart(getLastSegmentIndex(minuteList));
        params.setEnd(1);
        loader.requestHisMinute(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // A response after detach is ignored, and the loading indicator is left as it was.
                if (!attached) {
                    return;
                }

                if (data.isSuccessful()) {
                    List<Curve> extendMinutes = data.getCurves();
                    // Merges the new curves into the existing list. A failed response keeps the
                    // list and only hides the loading indicator.
                    minuteList = QuoteListUtils.mergeTradingDays(minuteList, extendMinutes, 1);
                    trendView.setMarkerList(1, minuteList);
                    loader.updateStart(1, getLastSegmentIndex(minuteList));
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private int getLastSegmentIndex(List<Curve> segments) {
        // Returns the index of the last point in the last curve, for example 240 when the final
        // curve has 241 points. It returns 0 for a null or empty list, or for a curve with no
        // points.
        if (segments == null || segments.isEmpty()) {
            return 0;
        }
        Curve segment = segments.get(segments.size() - 1);
        if (segment.points == null || segment.points.length <= 0) {
            return 0;
        }
        return segment.points.length - 1;
    }

    private void cancelLoad() {
        loader.cancel(1);
    }

    public boolean isShouldShowing() {
        return shouldShowing;
    }

    public void setActive(boolean active) {
        // A call with the current value is ignored. A real change always cancels the running
        // request, and it reloads when activating.
        if (this.active == active) {
            return;
        }
        this.active = active;
        cancelLoad();
        if (active) {
            loadHisMinute();
        }
    }

    public boolean isVisibleToUser() {
        return getVisibility() == View.VISIBLE;
    }

    public void setShouldShowing(boolean shouldShowing) {
        this.shouldShowing = shouldShowing;
    }

    public void setBindView(UPMarketUIStockTrendView trendView) {
        this.bindView = trendView;

        // The touch index is read before the request is cancelled and is used to set the arrows
        // for the new view.
        int touchIndex = trendView == null ? -1 : trendView.getTouchIndex();
        cancelLoad();
        if (trendView != null) {
            // The stock comes from the main render's getIndicator. A view without a main render
            // gives null, and then nothing loads.
            this.stock = stockOf(trendView);
            updateArrows(getDisplayKLineNum(), touchIndex);
        } else {
            this.stock = null;
        }

        // this.trendView is this view's own chart, not the parameter of the same name. A null
        // stock is passed on as well.
        this.trendView.setData(stock);
        if (stock != null) {
            loadHisMinute();
        }
    }

    public UPMarketUIStockTrendView getBindView() {
        return bindView;
    }

    @Override
    public int getDate() {
        return date;
    }

    private int getCurrentKLineDate() {
        ChartRenderer2 mainRender = bindView == null ? null : bindView.getMainRender();
        if (mainRender instanceof KlineMainRender) {
            // The date at the right end of the visible plot is the day whose minutes are loaded.
            return ((KlineMainRender) mainRender).getDateAtPlotEnd();
        }
        return -1;
    }

    private int getDisplayKLineNum() {
        ChartRenderer2 mainRender = bindView == null ? null : bindView.getMainRender();
        if (mainRender instanceof BaseChart) {
            // -1 from a render that is not a BaseChart makes updateArrows return without changes.
            return ((BaseChart) mainRender).getVisibleCount();
        }
        return -1;
    }

    /**
     * 获取K线主视图中的股票
     *
     * @param touchStockTrendView K线视图
     * @return 股票
     */
    private StockData stockOf(UPMarketUIStockTrendView touchStockTrendView) {
        ChartRenderer2 chartRenderer2 = touchStockTrendView.getMainRender();
        if (chartRenderer2 == null) {
            return null;
        }
        return chartRenderer2.getIndicator();
    }

    public void onTouchIndexChanged(UPMarketUIStockTrendView view, int touchIndex) {
        // Events from views other than the bound one are ignored.
        if (bindView == null || bindView != view) {
            return;
        }

        updateArrows(getDisplayKLineNum(), touchIndex);

        handler.removeCallbacks(refreshTask);
        // The arrows update at once, but the reload is debounced: changes at 0, 200 and 400 ms
        // leave a single load at 900 ms.
        handler.postDelayed(refreshTask, 500);
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Cancels request 1 before starting the reload for the new cursor date.
            cancelLoad();
            loadHisMinute();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // attached is cleared first so that callbacks and a pending refreshTask find the guard
        // closed. Clearing stock means a reattached view loads nothing until setBindView runs
        // again.
        attached = false;
        this.cancelLoad();
        this.stock = null;
        unregisterNetworkReceiver(getContext());
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Attaching does not start a load by itself. The next setBindView, setActive or touch
        // change does.
        registerNetworkReceiver(getContext());
    }
}
