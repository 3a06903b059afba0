/*
 * Draws a ratio indicator panel in which each series group's net flow, (firstIn + secondIn -
 * firstOut - secondOut) * 100 / scale, is stored with the running IndicatorMath.sum of those
 * ratios in ratioByKey under the group's type. Chart points find their entry through their value6
 * key. setIndicator must supply a nonzero scale before setSeries builds any entries; setSeries
 * then recomputes the value range through reset. onDrawBase paints the grid, one vertical bar per
 * point and a line joining the bar bases, and the content passes print the value and average of
 * the point findItemAt returns, plus the max and min axis labels.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.QuoteFormatter;
import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiStrings;
import app.market.data.StockData;
import model2.Blank;
import model2.Curve;
import model2.Group2;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RatioChart extends BaseChart<Curve.Point> {

    /**
     * Divisor from the latest StockData, not the pixel scale that onDrawBase gets from getScale;
     * while it is 0, setSeries keeps ratioByKey as it was.
     */
    private double scale = 0;

    /**
     * Filled only by setSeries, keyed by Group2.type and read with Curve.Point.value6, so a point
     * whose value6 matches no type is skipped everywhere.
     */
    private SparseArray<RatioEntry> ratioByKey = new SparseArray<>();

    public RatioChart(Context context, ChartRenderer2.ChartCallback callback, int spacing) {
        super(context, callback, spacing, 0);
    }

    private void drawTopLabels(Canvas canvas, Paint paint, List<Curve.Point> displayData, int width) {
        // When the item or its entry is missing, both labels show "--" instead of a number.
        Curve.Point item = findItemAt(displayData, width);
        RatioEntry entry = item == null ? null : ratioByKey.get(item.value6);

        String[] textArray = new String[2];
        textArray[0] = context.getString(MarketUiStrings.ratioValueFormat, entry == null ? "--" : NumberFormatter.format(entry.value, Settings.getPrecise()));
        textArray[1] = context.getString(MarketUiStrings.ratioAverageFormat, entry == null ? "--" : NumberFormatter.format(entry.average, Settings.getPrecise()));
        super.drawTextRow(canvas, paint, textArray, new int[] {ChartColors.getHighlightColor(context), ChartColors.getLineColor(context)});
    }

    /**
     * Each bar's base sits at the entry's average and its tip at average + value, measured down
     * from maxValue. For example, maxValue 5, average 2, value 1 and scale 10 give start 20 and
     * end 30; a negative value puts the tip below the base.
     */
    private void drawBarLines(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF pre = new PointF();
        boolean isFirst = true;
        for (int i = 0; i < data.size(); i++) {
            Curve.Point item = data.get(i);
            RatioEntry entry = item == null ? null : ratioByKey.get(item.value6);
            if (entry == null) {
                continue;
            }

            float start = (float) ((maxValue - entry.average - entry.value) * scale);
            float end = (float) ((maxValue - entry.average) * scale);
            // x uses the index in data, so points skipped for lack of an entry still leave their
            // slot empty.
            float x = spacing * i;

            paint.setStrokeWidth(2);
            paint.setColor(QuoteFormatter.getValueColor(context, entry.value));
            canvas.drawLine(x, start, x, end, paint);

            paint.setStrokeWidth(3);
            // The first drawn bar has no predecessor, so the average line starts from the second
            // bar that has an entry.
            if (isFirst) {
                isFirst = false;
            } else {
                paint.setColor(ChartColors.getLineColor(context));
                canvas.drawLine(pre.x, pre.y, x, end, paint);
            }
            pre.set(x, end);
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getTextColor(context));

        Rect tempRect = DrawCache.tempRect;
        // Measures a digit into the shared DrawCache rect so the top label's baseline puts its
        // glyphs padding pixels below the top edge.
        paint.getTextBounds("0", 0, 1, tempRect);
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), padding, padding + tempRect.height(), paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), padding, height - padding, paint);
    }

    @Override
    public void setMarkerList(int type, List<Curve> curveList) {
        super.setMarkerList(type, curveList);

        // data is cleared before the null check, so a null list leaves the chart empty rather than
        // keeping old points.
        data.clear();
        if (curveList !=null) {
            for (Curve curve : curveList) {
                if (curve == null) {
                    continue;
                }

                if (curve.points!=null && curve.points.length>0) {
                    data.addAll(Arrays.asList(curve.points));
                }
            }
        }
        trimRecords(30);
    }

    @Override
    public String formatAxisLabel(float y, int drawingAreaHeight) {
        // Maps pixel y linearly from maxValue at the top to minValue at the bottom; with max 10,
        // min 0 and height 200, y 50 gives 7.5.
        double v = maxValue - (maxValue - minValue) * y / drawingAreaHeight;
        return NumberFormatter.format(v, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 2010 + 1;
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        // Uses displayData, while onDrawContent passes the full data list.
        drawTopLabels(canvas, paint, displayData, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void reset() {
        // Sentinels that any entry replaces; points without an entry do not affect the range.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        for (int i = 0; i < data.size(); i++) {
            Curve.Point item = data.get(i);
            RatioEntry entry = item == null ? null : ratioByKey.get(item.value6);
            if (entry == null) {
                continue;
            }

            // The range covers value + average, the bar tips, and average, the bar bases.
            maxValue = Math.max(maxValue, Math.max(entry.value + entry.average, entry.average));
            minValue = Math.min(minValue, Math.min(entry.value + entry.average, entry.average));
        }

        // 如果没有数据，设为默认值
        if ((maxValue == -Double.MAX_VALUE) || (minValue == Double.MAX_VALUE)) {
            // Both bounds become 0 when no point has an entry.
            maxValue = minValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawTopLabels(canvas, paint, data, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawBarLines(canvas, paint, spacing, scale);
    }

    @Override
    public void setSeries(List<Group2> seriesList) {
        super.setSeries(seriesList);
        if (seriesList == null || this.scale == 0) {
            return;
        }

        ratioByKey.clear();

        ArrayList<Double> buyNumList = new ArrayList<>();
        for (int i = 0; i < seriesList.size(); i++) {
            Group2 series = seriesList.get(i);
            Blank blank = series.first;
            if (blank == null) {
                continue;
            }

            // For example, inflows 30 and 20 with outflows 10 and 15 give 25, and with scale 500
            // the ratio is 5.
            double ratio = (blank.firstIn + blank.secondIn - blank.firstOut - blank.secondOut) * 100.0 / this.scale;
            buyNumList.add(ratio);
            // Sums over every ratio collected so far in this call, so each entry depends on the
            // order of seriesList.
            double movingAverage = IndicatorMath.sum(buyNumList, buyNumList.size());
            // A later group with the same type replaces the earlier entry.
            ratioByKey.put(series.type, new RatioEntry(ratio, movingAverage));
        }

        reset();
    }

    @Override
    public boolean setIndicator(StockData stockData) {
        super.setIndicator(stockData);
        // An approximately equal scale counts as no change: nothing is refilled and the method
        // returns false.
        if (stockData == null || MathUtils.approxEquals(stockData.scale, this.scale)) {
            return false;
        }

        this.scale = stockData.scale;
        // Refills items for the last segment so the new scale can be applied to them.
        fillItems(items, getLastSegmentCount());
        return true;
    }

    final class RatioEntry {
        double value;
        double average;

        RatioEntry(double value, double average) {
            this.value = value;
            this.average = average;
        }
    }
}
