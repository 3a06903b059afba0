/*
 * Places buy or sell marker icons on visible, non-hidden items from the two flags in each state's
 * inventory. setOverlays builds TradePoints keyed by rank, and onIndexChanged hides points at the
 * tail. drawChart gathers a MarkerInfo for each flagged item and draws them all together with
 * drawLabels.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * K线形态标记
 */
public class TradeSignalSeries extends app.chart4.ChartRenderer<TradeSignalSeries.TradePoint> {
    private int buyColor;
    private int sellColor;

    /**
     * Icons are decoded on first use and reused.
     */
    private Bitmap buyBitmap;
    private Bitmap sellBitmap;

    public TradeSignalSeries(Context context, app.chart4.ChartRenderer.Callback callback, int dataType) {
        super(context, callback, dataType);
        this.buyColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.tradeBuyColor);
        this.sellColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.tradeSellColor);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float itemWidth, double rowHeight, int top, int bottom) {
        if (sparseItems.size() == 0) {
            return;
        }
        // 绘制买卖标记
        ArrayList<app.chart4.ChartRenderer.MarkerInfo> list = new ArrayList<>();
        float itemOffset = itemWidth / 2;
        paint.setStrokeWidth(3);
        int startIndex = this.callback.getDisplayStartIndex();
        int endIndex = this.callback.getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            TradePoint point = this.items.get(i);
            // Hidden points are skipped just like a missing state.
            GameState lastTrade = point.hidden ? null : sparseItems.get(point.index);
            if (lastTrade != null && lastTrade.inventory != null) {
                float centerX = (i - startIndex) * itemWidth + itemOffset;
                MarkerInfo markerInfo = null;
                // flag1 is checked first, so a state with both flags gets a buy marker anchored to
                // the top. flag2 alone gives a sell marker that is not anchored to the top.
                if (lastTrade.inventory.flag1) {
                    markerInfo = new MarkerInfo(centerX, this.buyColor);
                    if (buyBitmap == null) {
                        buyBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.tradeBuyIcon);
                    }
                    markerInfo.icon = buyBitmap;
                } else if (lastTrade.inventory.flag2) {
                    markerInfo = new app.chart4.ChartRenderer.MarkerInfo(centerX, this.sellColor);
                    if (sellBitmap == null) {
                        sellBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.tradeSellIcon);
                    }
                    markerInfo.icon = sellBitmap;
                }
                if (markerInfo != null) {
                    markerInfo.anchorTop = lastTrade.inventory.flag1;
                    markerInfo.bottomY = (float) ((callback.getMaxValue() - point.minValue) * rowHeight);
                    markerInfo.topY = (float) ((callback.getMaxValue() - point.maxValue) * rowHeight);
                    list.add(markerInfo);
                }
            }
        }
        app.chart4.ChartRenderer.drawLabels(canvas, paint, top, bottom, list);
    }

    /**
     * A null list still reaches the base class but leaves the current items as they are.
     */
    @Override
    public void setOverlays(List<Metrics> points) {
        super.setOverlays(points);
        if (points == null) {
            return;
        }
        this.items.clear();
        for (int i = 0; i < points.size(); i++) {
            Metrics p = points.get(i);
            TradePoint point = new TradePoint();
            point.index = p.rank;
            point.minValue = p.ratioY;
            point.maxValue = p.ratioZ;
            this.items.add(point);
        }
    }

    /**
     * Marks the last endIndex items hidden and never clears the flag, so hidden points stay hidden
     * until setOverlays builds new ones. The start is clamped at 0: with 50 items and endIndex 60
     * every item is hidden, and with endIndex 0 none is.
     */
    @Override
    public void onIndexChanged(int endIndex) {
        for (int i = Math.max(0, this.items.size() - endIndex); i < this.items.size(); i++) {
            TradePoint point = this.items.get(i);
            point.hidden = true;
        }
    }

    /**
     * hidden starts false on each newly built point.
     */
    final class TradePoint {
        int index;
        double minValue;
        double maxValue;
        boolean hidden;
    }
}
