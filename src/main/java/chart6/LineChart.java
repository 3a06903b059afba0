/*
 * Plots four lines from a list of Group2 records, scaled by a base value supplied through
 * setIndicator. For each record with a non-null first, setSeries computes (in - out) * 100 /
 * scale2 for four in/out pairs and appends it to a running list per line. It then builds a Point
 * from IndicatorMath.sum over each list with 10. setSeries does nothing while scale2 is 0, so
 * setIndicator must supply a nonzero base first. reset computes the bounds over the visible
 * points, onDrawBase draws the grid and the lines, and onDrawContent draws the legend and the axis
 * labels.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.market.data.StockData;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Group2;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends BaseChart<LineChart.Point> {

    /**
     * Divisor for every series value. It stays 0 until setIndicator stores a base, and setSeries
     * refuses to build while it is 0.
     */
    private double scale2 = 0d;

    public LineChart(Context context, ChartRenderer2.ChartCallback callback, int segType) {
        super(context, callback, segType, 0);
    }

    /**
     * The legend shows the Point found at the given width, or "--" when there is none. Its entries
     * use the same order and colors as the four lines.
     */
    private void drawLegend(Canvas canvas, Paint paint, int width) {
        Point p = findItemAt(data, width);
        String[] texts = new String[]{
                context.getString(MarketUiStrings.ma1Label, p == null ? "--" : NumberFormatter.format(p.ma1, settings.getPrecise())),
                context.getString(MarketUiStrings.ma2Label, p == null ? "--" : NumberFormatter.format(p.ma2, settings.getPrecise())),
                context.getString(MarketUiStrings.ma3Label, p == null ? "--" : NumberFormatter.format(p.ma3, settings.getPrecise())),
                context.getString(MarketUiStrings.ma4Label, p == null ? "--" : NumberFormatter.format(p.ma4, settings.getPrecise()))
        };
        int[] colors = new int[]{
                ChartColors.getLine1Color(context),
                ChartColors.getLine2Color(context),
                ChartColors.getLine3Color(context),
                ChartColors.getLine4Color(context)
        };
        super.drawTextRow(canvas, paint, texts, colors);
    }

    /**
     * Joins each visible Point to the previous drawn one, once per line. A null slot is skipped,
     * so the next point joins the last drawn one across the gap. hasLast stops the first point
     * from being joined to the PointFs' initial (0,0).
     */
    private void drawLines(Canvas canvas, Paint linePaint, float candleWidth, double scaleY) {
        PointF lastPoint1 = new PointF();
        PointF lastPoint2 = new PointF();
        PointF lastPoint3 = new PointF();
        PointF lastPoint4 = new PointF();
        float candleWidth0 = candleWidth / 2;
        linePaint.setStrokeWidth(3.f); // TODO: rid of hard code
        boolean hasLast = false;

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Point point = data.get(i);
            if (point == null) continue;

            // Points sit at the center of their slot, so with candleWidth 20 the third visible
            // point is at x = 50.
            float x = (i - startIndex) * candleWidth + candleWidth0;
            float y1 = (float)((maxValue - point.ma1) * scaleY);
            float y2 = (float)((maxValue - point.ma2) * scaleY);
            float y3 = (float)((maxValue - point.ma3) * scaleY);
            float y4 = (float)((maxValue - point.ma4) * scaleY);
            if (hasLast) {
                linePaint.setColor(ChartColors.getLine1Color(context));
                canvas.drawLine(lastPoint1.x, lastPoint1.y, x, y1, linePaint);
                linePaint.setColor(ChartColors.getLine2Color(context));
                canvas.drawLine(lastPoint2.x, lastPoint2.y, x, y2, linePaint);
                linePaint.setColor(ChartColors.getLine3Color(context));
                canvas.drawLine(lastPoint3.x, lastPoint3.y, x, y3, linePaint);
                linePaint.setColor(ChartColors.getLine4Color(context));
                canvas.drawLine(lastPoint4.x, lastPoint4.y, x, y4, linePaint);
            }
            lastPoint1.set(x, y1);
            lastPoint2.set(x, y2);
            lastPoint3.set(x, y3);
            lastPoint4.set(x, y4);
            hasLast = true;
        }
    }

    /**
     * Draws the same two inner dividers as the bar chart, at one and two thirds of the width.
     */
    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        float sw = width / 3f;

        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1f); // TODO: rid of hard code
        for (int i = 0; i < 4; i++) {
            float x = sw * i;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        final Rect bound = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bound);
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, settings.getPrecise()), padding, bound.height() + padding, paint);
        canvas.drawText(NumberFormatter.format(minValue, settings.getPrecise()), padding, height - padding, paint);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // With max 40, min 0, height 400 and y 100, this gives 40 - 100 * 40 / 400 = 30.
        double value = maxValue - y * (maxValue - minValue) / height;
        return NumberFormatter.format(value, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4013;
    }

    @Override
    public void reset() {
        // With no points, both bounds are set to 0.
        if (data.isEmpty()) {
            minValue = maxValue = 0;
            return;
        }

        // Sentinels let the first real point set both bounds. If every visible slot is null, they
        // stay unchanged and the range falls back to 0 below.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Point point = data.get(i);
            if (point == null) continue;

            maxValue = MathUtils.max(maxValue, point.ma1, point.ma2, point.ma3, point.ma4);
            minValue = MathUtils.min(minValue, point.ma1, point.ma2, point.ma3, point.ma4);
        }

        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            minValue = maxValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float candleWidth = getSpacing(width);
        double scaleY = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawLines(canvas, paint, candleWidth, scaleY);
    }

    @Override
    public void setSeries(List<Group2> group2List) {
        super.setSeries(group2List);
        // Returns before clearing, so the existing points stay when the list is null or no base
        // has been set.
        if (group2List == null || scale2 == 0d) return;

        data.clear();

        List<Double> ma1Values = new ArrayList<>();
        List<Double> ma2Values = new ArrayList<>();
        List<Double> ma3Values = new ArrayList<>();
        List<Double> ma4Values = new ArrayList<>();
        // Records with a null first are skipped completely, so data can be shorter than the input
        // list.
        for (int i = 0; i < group2List.size(); i++) {
            Group2 group2 = group2List.get(i);
            if (group2.first == null) continue;

            // For example, with firstIn 300, firstOut 100 and scale2 1000, this gives (300 - 100)
            // * 100 / 1000 = 20.
            ma1Values.add((group2.first.firstIn - group2.first.firstOut) * 100d / scale2);
            ma2Values.add((group2.first.secondIn - group2.first.secondOut) * 100d / scale2);
            ma3Values.add((group2.first.thirdIn - group2.first.thirdOut) * 100d / scale2);
            ma4Values.add((group2.first.fourthIn - group2.first.fourthOut) * 100d / scale2);

            // The sum is taken over the list as it stands after this append, so each Point covers
            // the entries up to and including this one.
            double ma1 = IndicatorMath.sum(ma1Values, 10);
            double ma2 = IndicatorMath.sum(ma2Values, 10);
            double ma3 = IndicatorMath.sum(ma3Values, 10);
            double ma4 = IndicatorMath.sum(ma4Values, 10);

            data.add(new Point(ma1, ma2, ma3, ma4));
        }

        trimRecords(5);
        reset();
    }

    @Override
    public boolean setIndicator(StockData indicator) {
        super.setIndicator(indicator);
        // The superclass is always called. An unchanged base returns false and keeps the current
        // points.
        if (indicator == null || MathUtils.isEqual(indicator.baseValue, scale2)) {
            return false;
        }

        scale2 = indicator.baseValue;

        // Stores the new base, then calls fillItems with the current items and data count before
        // reporting true.
        fillItems(items, getDataCount());
        return true;
    }

    /**
     * Holds the four line values for one slot; it is read by drawLines, drawLegend and reset.
     */
    final class Point {
        double ma1;
        double ma2;
        double ma3;
        double ma4;

        Point(double ma1, double ma2, double ma3, double ma4) {
            this.ma1 = ma1;
            this.ma2 = ma2;
            this.ma3 = ma3;
            this.ma4 = ma4;
        }
    }
}
