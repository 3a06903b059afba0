/*
 * Places buy or sell marker icons on visible items according to each state's buffs, choosing a
 * large or small icon by count. setOverlays turns Metrics entries into SignalPoints whose index
 * keys the base class's sparseItems. drawChart builds one MarkerInfo per flagged item and hands
 * the whole list to drawLabels in a single call. Items are never hidden here, so any visible item
 * with a state and buffs can get a marker.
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
public class SignalMarkerSeries extends app.chart4.ChartRenderer<SignalMarkerSeries.SignalPoint> {
    /**
     * Colours given to each buy or sell MarkerInfo.
     */
    private int buyColor;
    private int sellColor;

    /**
     * Four icons, each decoded from resources on first use and reused afterwards.
     */
    private Bitmap smallBuyBitmap;
    private Bitmap largeBuyBitmap;
    private Bitmap smallSellBitmap;
    private Bitmap largeSellBitmap;

    public SignalMarkerSeries(Context context, app.chart4.ChartRenderer.Callback callback, int dataType) {
        super(context, callback, dataType);
        this.buyColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.signalBuyColor);
        this.sellColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.signalSellColor);
    }

    /**
     * Returns early and draws nothing when sparseItems is empty. Otherwise each marker's x is the
     * slot centre, and its vertical span comes from the point's own min and max, mapped through
     * (maxValue - value) * rowHeight.
     */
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
            SignalPoint point1 = this.items.get(i);
            GameState lastTrade = sparseItems.get(point1.index);
            if (lastTrade != null && lastTrade.buffs != null) {
                float centerX = (i - startIndex) * itemWidth + itemOffset;
                app.chart4.ChartRenderer.MarkerInfo markerInfo = null;
                // buy is checked first, so a state with both set gets a buy icon, and anchorTop
                // below follows buy.
                if (lastTrade.buffs.buy) {
                    markerInfo = new app.chart4.ChartRenderer.MarkerInfo(centerX, this.buyColor);
                    // A count of 3 or more selects the large icon; 2 or fewer, including zero,
                    // selects the small one.
                    if (lastTrade.buffs.count >= 3) {
                        if (largeBuyBitmap == null) {
                            largeBuyBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalBuyLargeIcon);
                        }
                        markerInfo.icon = largeBuyBitmap;
                    } else {
                        if (smallBuyBitmap == null) {
                            smallBuyBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalBuySmallIcon);
                        }
                        markerInfo.icon = smallBuyBitmap;
                    }
                } else if (lastTrade.buffs.sell) {
                    markerInfo = new app.chart4.ChartRenderer.MarkerInfo(centerX, this.sellColor);
                    if (lastTrade.buffs.count >= 3) {
                        if (largeSellBitmap == null) {
                            largeSellBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalSellLargeIcon);
                        }
                        markerInfo.icon = largeSellBitmap;
                    } else {
                        if (smallSellBitmap == null) {
                            smallSellBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalSellSmallIcon);
                        }
                        markerInfo.icon = smallSellBitmap;
                    }
                }
                if (markerInfo != null) {
                    markerInfo.anchorTop = lastTrade.buffs.buy;
                    // Example: with a scale maximum of 20, rowHeight 4 and a point spanning 15 to
                    // 18, bottomY is 20 and topY is 8, so topY lies above bottomY on screen.
                    markerInfo.bottomY = (float) ((callback.getMaxValue() - point1.minValue) * rowHeight);
                    markerInfo.topY = (float) ((callback.getMaxValue() - point1.maxValue) * rowHeight);
                    list.add(markerInfo);
                }
            }
        }
        app.chart4.ChartRenderer.drawLabels(canvas, paint, top, bottom, list);
    }

    /**
     * Items are cleared before the null check, so a null list leaves no points. Each entry maps
     * rank to index, ratioY to minValue and ratioZ to maxValue.
     */
    @Override
    public void setOverlays(List<Metrics> points) {
        super.setOverlays(points);
        this.items.clear();
        if (points != null) {
            for (Metrics p : points) {
                SignalPoint point = new SignalPoint(p.rank, p.ratioY, p.ratioZ);
                this.items.add(point);
            }
        }
    }

    /**
     * index keys sparseItems; minValue and maxValue give the vertical span the marker is placed
     * against.
     */
    static final class SignalPoint {
        int index;
        double minValue;
        double maxValue;

        public SignalPoint(int index, double minValue, double maxValue) {
            this.index = index;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }
}
