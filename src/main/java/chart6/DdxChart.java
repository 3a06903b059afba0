/*
 * Turns a series of groups into four DDX values per point and draws them over a zero-based value
 * range. setIndicator must first supply a nonzero base amount; setSeries then derives each point's
 * net large-order flow as a percentage of that base, plus three derived averages. reset scans the
 * visible window for the value range. The base pass (onDrawBase) draws the grid, the DDX bars and
 * three connecting lines. The content pass (onDrawContent) draws the legend and the max/min labels
 * on top.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import model2.Blank;
import model2.Group2;
import app.market.data.StockData;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

public final class DdxChart extends BaseChart<DdxChart.DdxSample> {
    /**
     * Divisor for every DDX value; while it stays 0, setSeries returns right after the superclass
     * call and builds nothing.
     */
    private double baseAmount = 0;

    public DdxChart(Context context, ChartRenderer2.ChartCallback callback, int code) {
        super(context, callback, code, 0);
    }

    /**
     * Maps a pixel offset from the top of the view linearly onto the value range, e.g. max 10, min
     * -10, height 200, offset 50 gives 10 - 20 * 50 / 200 = 5.
     */
    @Override
    public String formatAxisLabel(float value, int viewHeight) {
        return NumberFormatter.format(maxValue - (maxValue - minValue) * value / viewHeight, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4009;
    }

    /**
     * Both bounds start at 0, so the range always includes zero, e.g. visible values 3 and 5 give
     * max 5 and min 0. Only the displayed window is scanned, and null samples are skipped.
     */
    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }
        maxValue = minValue = 0;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            DdxSample ddxSample = data.get(i);
            if (ddxSample != null) {
                maxValue = MathUtils.max(maxValue, ddxSample.ddx, ddxSample.ddx5, ddxSample.ddx10, ddxSample.ddx60);
                minValue = MathUtils.min(minValue, ddxSample.ddx, ddxSample.ddx5, ddxSample.ddx10, ddxSample.ddx60);
            }
        }
    }

    /**
     * Runs after onDrawBase content in the drawing order implied by the names, so the text lands
     * over the bars.
     */
    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawBars(canvas, paint, itemWidth, scale);
    }

    /**
     * The raw list x and the running list y grow one entry per group, so each IndicatorMath call
     * sees only the history up to the current point. Groups without a second part add no sample
     * and no history.
     */
    @Override
    public void setSeries(List<Group2> series) {
        super.setSeries(series);
        if (series == null || baseAmount == 0) {
            return;
        }
        data.clear();
        List<Double> x = new ArrayList<>();
        List<Double> y = new ArrayList<>();
        for (Group2 group : series) {
            Blank blank = group.second;
            if (blank == null) {
                continue;
            }
            // Net inflow of the two larger order classes, as a percentage of baseAmount; e.g.
            // inflows 30 and 20, outflows 10 and 15, base 500 gives 100 * 25 / 500 = 5.
            double ddx = 100D * (blank.superLargeIn + blank.largeIn - blank.superLargeOut - blank.largeOut) / baseAmount;
            x.add(ddx);
            // ddx60 is taken from the accumulated raw values, and ddx5 and ddx10 are then taken
            // from the accumulated ddx60 values, not from the raw ddx.
            double ddx60 = IndicatorMath.sum(x, 60);
            y.add(ddx60);
            double ddx5 = IndicatorMath.average(y, 5);
            double ddx10 = IndicatorMath.average(y, 10);
            data.add(new DdxSample(ddx, ddx5, ddx10, ddx60));
        }
        // Runs before reset, so the value range is computed from the list as it stands after this
        // call.
        trimRecords(5);
        reset();
    }

    /**
     * Returns true only when the base value actually changes (per MathUtils.isEqual). Stores the
     * new value and then refills items; otherwise it reports no change.
     */
    @Override
    public boolean setIndicator(StockData stockData) {
        super.setIndicator(stockData);
        if (stockData != null && !MathUtils.isEqual(stockData.baseValue, baseAmount)) {
            baseAmount = stockData.baseValue;
            fillItems(items, getDataCount());
            return true;
        }
        return false;
    }

    /**
     * The sample is looked up by findItemAt with the passed coordinate, and each label shows "--"
     * when no sample is found. Colors 2 to 4 match the lines drawn in drawBars for DDX5, DDX10 and
     * DDX60.
     */
    private void drawLegend(Canvas canvas, Paint paint, int x) {
        DdxSample sample = findItemAt(data, x);
        super.drawTextRow(canvas, paint, new String[]{
                "DDX:" + (sample == null ? "--" : NumberFormatter.format(sample.ddx, Settings.getPrecise())),
                "DDX5:" + (sample == null ? "--" : NumberFormatter.format(sample.ddx5, Settings.getPrecise())),
                "DDX10:" + (sample == null ? "--" : NumberFormatter.format(sample.ddx10, Settings.getPrecise())),
                "DDX60:" + (sample != null ? NumberFormatter.format(sample.ddx60, Settings.getPrecise()) : "--")
        }, new int[]{
                ChartColors.getLineColor1(context),
                ChartColors.getLineColor2(context),
                ChartColors.getLineColor3(context),
                ChartColors.getLineColor4(context)});
    }

    private void drawBars(Canvas canvas, Paint paint, float spacing, double scale) {
        RectF rect = new RectF();
        PointF lastDdx5Point = new PointF();
        PointF lastDdx10Point = new PointF();
        PointF lastDdx60Point = new PointF();
        // Since reset keeps minValue at or below 0, this is maxValue * scale, the pixel row of
        // zero; e.g. max 5 and scale 10 give y0 = 50.
        float y0 = (float) ((maxValue - Math.max(minValue, 0)) * scale);
        float padding = getZoom();
        final float halfItemWidth = spacing / 2;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            DdxSample ddxSample = data.get(i);
            if (ddxSample == null) {
                continue;
            }
            int index = i - startIndex;
            float x = index * spacing;
            // Each series is measured from the zero row, so ddx 2 with scale 10 and y0 50 puts the
            // bar top at y1 = 30; negative values land below y0.
            float length = (float) (ddxSample.ddx * scale);
            float y1 = y0 - length;
            float length5 = (float) (ddxSample.ddx5 * scale);
            float y2 = y0 - length5;
            float length10 = (float) (ddxSample.ddx10 * scale);
            float y3 = y0 - length10;
            float length60 = (float) (ddxSample.ddx60 * scale);
            float y4 = y0 - length60;
            paint.setStrokeWidth(2);
            // Positive bars are drawn as outlines, and the style is then set back to FILL.
            // Negative bars use whatever style the paint carries. Exact zero draws a flat line on
            // the zero row.
            if (ddxSample.ddx > 0) {
                paint.setColor(ChartColors.getRiseColor(context));
                paint.setStyle(Paint.Style.STROKE);
                rect.set(x + padding / 2, y0, x + spacing - padding / 2, y1);
                canvas.drawRect(rect, paint);
                paint.setStyle(Paint.Style.FILL);
            } else if (ddxSample.ddx < 0) {
                paint.setColor(ChartColors.getFallColor(context));
                rect.set(x + padding / 2, y0, x + spacing - padding / 2, y1);
                canvas.drawRect(rect, paint);
            } else {
                paint.setColor(ChartColors.getFlatColor(context));
                canvas.drawLine(x + padding / 2, y0, x + spacing - padding / 2, y0, paint);
            }
            paint.setStrokeWidth(3);
            // Line points sit at the horizontal center of their slot, while bars span the slot
            // less half the zoom padding on each side.
            x += halfItemWidth;
            // The first visible sample only records its points; each later sample draws a segment
            // back to the previous recorded point.
            if (i > startIndex) {
                paint.setColor(ChartColors.getLineColor2(context));
                canvas.drawLine(lastDdx5Point.x, lastDdx5Point.y, x, y2, paint);
                paint.setColor(ChartColors.getLineColor3(context));
                canvas.drawLine(lastDdx10Point.x, lastDdx10Point.y, x, y3, paint);
                paint.setColor(ChartColors.getLineColor4(context));
                canvas.drawLine(lastDdx60Point.x, lastDdx60Point.y, x, y4, paint);
            }
            lastDdx5Point.set(x, y2);
            lastDdx10Point.set(x, y3);
            lastDdx60Point.set(x, y4);
        }
    }

    /**
     * Splits the width into thirds and draws only the two inner vertical lines, e.g. width 300
     * gives lines at x = 100 and 200.
     */
    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        float cellWidth = width / 3f;
        paint.setColor(ChartColors.getGridLineColor(context));
        paint.setStrokeWidth(1f);
        for (int i = 0; i < 4; i++) {
            float x = i * cellWidth;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    /**
     * The max label baseline is lowered by the height of a "0" glyph plus padding so the text
     * stays inside the top edge; the min label sits padding above the bottom.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, rect);
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), padding, rect.height() + padding, paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), padding, height - padding, paint);
    }

    /**
     * Non-static inner class holding the four values computed for one point in setSeries.
     */
    final class DdxSample {
        double ddx;
        double ddx5;
        double ddx10;
        double ddx60;

        DdxSample(double ddx, double ddx5, double ddx10, double ddx60) {
            this.ddx = ddx;
            this.ddx5 = ddx5;
            this.ddx10 = ddx10;
            this.ddx60 = ddx60;
        }
    }
}
