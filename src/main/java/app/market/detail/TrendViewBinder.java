/*
 * Connects a stock trend chart to a hang-style K-line view and an optional historical-minute view,
 * and keeps them in step as the chart's mode and touch index change. The constructor finds both
 * chart views in the root view and registers three listeners on the trend chart. Until
 * updateFactor supplies an entry, the long-press handler does nothing. Mode 3 is the state in
 * which the minute view is bound and shown; any other mode unbinds and hides it.
 */
package app.market.detail;

import android.view.View;

import app.chart.ChartCursor;

import app.chart4.ChartRenderer2;

import app.common.QuoteStyles;

import app.market.data.StockData;

import app.res.R;

import app.treemap.StockDetailFragment;

import chart6.KlineMainRender;

import com.velrodor.market.view.MarketKLineHangView;
import com.velrodor.market.view.MarketStockHisMinuteView;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import model2.StockBase;

public class TrendViewBinder {
    private UPMarketUIStockTrendView trendView;
    private MarketKLineHangView klineView;
    /**
     * May be null; every use checks it first.
     */
    private MarketStockHisMinuteView minuteView;

    private StockData factorInfo;
    /**
     * Receives a scroll-sync call when mode 3 is entered; may be null.
     */
    private StockDetailFragment listener;

    public TrendViewBinder(StockDetailFragment listener, MarketStockHisMinuteView minuteView, View rootView) {
        this.listener = listener;
        this.minuteView = minuteView;

        trendView = rootView.findViewById(R.id.trend_view);
        klineView = rootView.findViewById(R.id.kline_hang_view);
        klineView.setTrendView(trendView);
        trendView.setEventListener(new UPMarketUIStockTrendView.TouchEventListener() {
            @Override
            public void onLongPressEnd(int event) {
                // Only long-press event 2, with an entry set, shows the K-line view for that
                // entry.
                if (factorInfo != null && event == 2) {
                    klineView.show(factorInfo);
                }
            }
        });
        trendView.addModeListener(new UPMarketUIStockTrendView.ModeListener() {

            @Override
            public void onModeChanged(int mode) {
                // Every mode change hides the K-line view first, whatever the new mode is.
                klineView.setVisibility(View.GONE);
                if (TrendViewBinder.this.minuteView != null) {
                    if (mode == 3) {
                        TrendViewBinder.this.minuteView.setShouldShowing(true);
                        TrendViewBinder.this.minuteView.setBindView(trendView);
                        TrendViewBinder.this.minuteView.setVisibility(View.VISIBLE);
                        if (TrendViewBinder.this.listener != null) {
                            TrendViewBinder.this.listener.syncScrollOffset();
                        }
                    } else {
                        TrendViewBinder.this.minuteView.setBindView(null);
                        TrendViewBinder.this.minuteView.setVisibility(View.GONE);
                    }
                }
            }
        });
        trendView.setIndexListener(new ChartCursor.IndexListener() {
            @Override
            public void onIndexChanged(int index, int paramHang) {
                // Touch index changes reach the minute view only while it reports itself visible.
                if (TrendViewBinder.this.minuteView != null && TrendViewBinder.this.minuteView.isVisibleToUser()) {
                    TrendViewBinder.this.minuteView.onTouchIndexChanged(trendView, index);
                }
            }
        });
    }

    public void updateTouch() {
        // Acts only when the minute view wants to show and the entry's category passes isType1Or3.
        // It then moves the touch index to the K-line renderer's getVisibleCount2 and switches to
        // mode 3. Other renderers are left alone.
        if (minuteView != null && minuteView.isShouldShowing()) {
            StockBase info = this.factorInfo;
            if (info != null && QuoteStyles.isType1Or3(info.category)) {
                ChartRenderer2 render = trendView.getMainRender();
                if (render instanceof KlineMainRender) {
                    KlineMainRender kkRender = (KlineMainRender) render;
                    int touchIndex = kkRender.getVisibleCount2();
                    trendView.setTouchIndex(touchIndex);
                    trendView.setMode(3);
                }
            }
        }
    }

    public void updateFactor(StockData factor) {
        // A null previous entry counts as category 0. A null new entry clears factorInfo without
        // touching the mode.
        int lastCategory = factorInfo == null ? 0 : factorInfo.category;
        this.factorInfo = factor;
        // The chart drops to mode 1 only when the category changed, mode 3 is active, and the new
        // category fails isType1Or3.
        if (factor != null && factor.category != lastCategory && trendView.getMode() == 3) {
            if (!QuoteStyles.isType1Or3(factor.category)) {
                trendView.setMode(1);
            }
        }
    }
}
