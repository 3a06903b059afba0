/*
 * Draws two value lines from each item's dungeon values, plus an up or down marker icon on flagged
 * items, and reports both values as chart labels. setOverlays builds one LinePoint per Metrics
 * entry, keyed by rank into the base class's sparseItems, and onIndexChanged hides points at the
 * tail. onReset, drawChart and getLabels then read only non-hidden points whose state and dungeon
 * are present. The visible range always comes from the callback as the half-open span from
 * getDisplayStartIndex to getDisplayEndIndex.
 */
package chart.indicator;

import app.chart4.ChartRenderer2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * K线形态标记
 */
public class DualLineSeries extends app.chart4.ChartRenderer<DualLineSeries.LinePoint> {
    /**
     * Colour of the first line, its up marker and its label; secondColor plays the same part for
     * the second line and the down marker.
     */
    private int firstColor;
    private int secondColor;

    /**
     * Marker icons are decoded the first time drawChart needs them and reused on later draws.
     */
    private Bitmap upBitmap;
    private Bitmap downBitmap;

    public DualLineSeries(Context context, app.chart4.ChartRenderer.Callback callback, int dataType) {
        super(context, callback, dataType);
        firstColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.dualLineFirstColor);
        secondColor = app.compat.ResourceUtils.getColor(context, MarketUiResourceIds.dualLineSecondColor);
    }

    /**
     * Widens the range with both values of each usable visible state. With no usable state the
     * result keeps -Double.MAX_VALUE as its maximum and Double.MAX_VALUE as its minimum, which is
     * an inverted range on an empty view.
     */
    @Override
    public ChartRenderer.Bounds onReset() {
        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;
        int startIndex = this.callback.getDisplayStartIndex();
        int endIndex = this.callback.getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            LinePoint point = this.items.get(i);
            // Hidden points count as missing data, so they neither draw nor affect the bounds.
            GameState lastTrade = point.hidden ? null : this.sparseItems.get(point.index);
            if (lastTrade == null || lastTrade.dungeon == null) {
                continue;
            }
            maxValue = app.util.MathUtils.max(maxValue, lastTrade.dungeon.value1, lastTrade.dungeon.value2);
            minValue = app.util.MathUtils.min(minValue, new double[] { lastTrade.dungeon.value1, lastTrade.dungeon.value2 });
        }
        return new ChartRenderer.Bounds(maxValue, minValue);
    }

    /**
     * Each usable item adds a vertex at its slot centre. Its y is (maxValue - value) * rowHeight,
     * so with a scale maximum of 10, a value of 8 and rowHeight 5 the vertex is 10 pixels down the
     * scale. Markers are collected during the loop and drawn together in one drawLabels call after
     * the lines.
     */
    @Override
    public void drawChart(Canvas canvas, Paint paint, float itemWidth, double rowHeight, int top, int bottom) {
        if (sparseItems.size() == 0) {
            return;
        }
        // 绘制买卖标记
        ArrayList<app.chart4.ChartRenderer.MarkerInfo> list = new ArrayList<>();
        PointF last1Point = new PointF();
        PointF last2Point = new PointF();
        // Half a slot width, so vertices and markers sit at the middle of each item rather than at
        // its left edge.
        float itemOffset = itemWidth / 2;
        paint.setStrokeWidth(3);
        boolean hasLastPoint = false;
        int startIndex = this.callback.getDisplayStartIndex();
        int endIndex = this.callback.getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            LinePoint point = this.items.get(i);
            GameState data = point.hidden ? null : this.sparseItems.get(point.index);
            if (data == null || data.dungeon == null) {
                continue;
            }
            GameState.RangeFlags lastPressure = data.dungeon;
            // Slots are counted from the first visible item, so item startIndex sits at x 0 before
            // the half-slot offset is added.
            float centerX = (i - startIndex) * itemWidth;
            float yValue1 = (float) ((this.callback.getMaxValue() - lastPressure.value1) * rowHeight);
            float yValue2 = (float) ((this.callback.getMaxValue() - lastPressure.value2) * rowHeight);
            // The first drawn item has no predecessor, so it only sets the start points. Skipped
            // items keep the previous points, so a segment spans over them.
            if (hasLastPoint) {
                paint.setColor(this.firstColor);
                canvas.drawLine(last1Point.x, last1Point.y, centerX + itemOffset, yValue1, paint);
                paint.setColor(this.secondColor);
                canvas.drawLine(last2Point.x, last2Point.y, centerX + itemOffset, yValue2, paint);
            }
            last1Point.set(centerX + itemOffset, yValue1);
            last2Point.set(centerX + itemOffset, yValue2);
            hasLastPoint = true;

            // flag1 is checked first, so a state with both flags gets the up icon in the first
            // colour; flag2 alone gives the down icon.
            app.chart4.ChartRenderer.MarkerInfo markerInfo = null;
            if (lastPressure.flag1) {
                markerInfo = new MarkerInfo(centerX + itemOffset, this.firstColor);
                markerInfo.bottomY = (float) ((callback.getMaxValue() - point.minValue) * rowHeight);
                markerInfo.topY = (float) ((callback.getMaxValue() - point.maxValue) * rowHeight);
                if (upBitmap == null) {
                    upBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.dualLineUpIcon);
                }
                markerInfo.icon = upBitmap;
            } else if (lastPressure.flag2) {
                markerInfo = new app.chart4.ChartRenderer.MarkerInfo(centerX + itemOffset, this.secondColor);
                if (downBitmap == null) {
                    downBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.dualLineDownIcon);
                }
                markerInfo.icon = downBitmap;
            }
            if (markerInfo != null) {
                // Up markers get anchorTop false and down markers true. The marker's vertical span
                // comes from the item's own min and max, not from the line values.
                markerInfo.anchorTop = !lastPressure.flag1;
                markerInfo.bottomY = (float) ((callback.getMaxValue() - point.minValue) * rowHeight);
                markerInfo.topY = (float) ((callback.getMaxValue() - point.maxValue) * rowHeight);
                list.add(markerInfo);
            }
        }
        app.chart4.ChartRenderer.drawLabels(canvas, paint, top, bottom, list);
    }

    /**
     * Each arrow compares this item with the one before it. At index 0 both are item 0, so the
     * values are equal and no arrow appears. A negative index, a hidden point or a missing state
     * shows "--" for both values.
     */
    @Override
    public ChartRenderer.LabelSet getLabels(int index, int valueDecimalCount) {
        LinePoint point = index < 0 ? null : this.items.get(index);
        LinePoint lastPoint = index < 0 ? null : this.items.get(Math.max(0, index - 1));
        GameState lastTrade = point == null || point.hidden ? null : this.sparseItems.get(point.index);
        GameState lastTrade2 = lastPoint == null || lastPoint.hidden ? null : this.sparseItems.get(lastPoint.index);
        Bitmap progressBitmap1 = null;
        Bitmap progressBitmap2 = null;
        if (lastTrade != null && lastTrade.dungeon != null && lastTrade2 != null && lastTrade2.dungeon != null) {
            int increase1 = app.util.MathUtils.compare(lastTrade.dungeon.value1, lastTrade2.dungeon.value1);
            if (increase1 > 0) {
                progressBitmap1 = ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (increase1 < 0) {
                progressBitmap1 = ChartRenderer2.ChartColors.getFallIcon(context);
            }
            int increase2 = app.util.MathUtils.compare(lastTrade.dungeon.value2, lastTrade2.dungeon.value2);
            if (increase2 > 0) {
                progressBitmap2 = ChartRenderer2.ChartColors.getRiseIcon(context);
            } else if (increase2 < 0) {
                progressBitmap2 = ChartRenderer2.ChartColors.getFallIcon(context);
            }
        }
        LabelSet ttmLabels = new LabelSet(new String[] {
                context.getString(com.velrodor.sdk.marketui.MarketUiStrings.dualLineFirstLabel, lastTrade == null || lastTrade.dungeon == null ? "--"
                        : com.velrodor.base.utils.NumberFormatter.format(lastTrade.dungeon.value1, valueDecimalCount)),
                context.getString(com.velrodor.sdk.marketui.MarketUiStrings.dualLineSecondLabel, lastTrade == null || lastTrade.dungeon == null ? "--"
                        : com.velrodor.base.utils.NumberFormatter.format(lastTrade.dungeon.value2, valueDecimalCount)), },
                new int[] { firstColor, secondColor }, new Bitmap[] { progressBitmap1, progressBitmap2 });
        return ttmLabels;
    }

    /**
     * Marks the last endIndex items hidden and clears the flag on every other item, so each call
     * replaces the previous state. With 100 items and endIndex 3, items 97 to 99 are hidden.
     */
    @Override
    public void onIndexChanged(int endIndex) {
        for (int i = 0; i < this.items.size(); i++) {
            LinePoint point = this.items.get(i);
            point.hidden = i >= this.items.size() - endIndex;
        }
    }

    /**
     * A null list still reaches the base class but leaves the current items unchanged. Otherwise
     * the items are rebuilt with rank as the state key, ratioY as minValue and ratioZ as maxValue.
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
            LinePoint point = new LinePoint();
            point.index = p.rank;
            point.minValue = p.ratioY;
            point.maxValue = p.ratioZ;
            this.items.add(point);
        }
    }

    /**
     * index is the key into sparseItems. A point's position in items matches the display index the
     * draw loops use.
     */
    final class LinePoint {
        int index;
        double minValue;
        double maxValue;
        boolean hidden;
    }
}
