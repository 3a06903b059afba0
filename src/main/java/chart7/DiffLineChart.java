/*
 * Draws a bar chart of per-group net differences around a zero line, with a line for their running
 * mean, taken from the first Blank of each Group2. setSeries fills a map from group type to
 * difference and mean and sets the value range. setMarkerList supplies the ordered points whose
 * value1 selects an entry from that map. onDrawBase paints the grid, bars and mean line, and the
 * content methods add a two-label legend for the point returned by findItemAt, plus the range
 * labels. A point with no matching entry is not drawn.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.IndicatorMath;
import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketStrings;
import model2.Blank;
import model2.Curve;
import model2.Group2;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  净差值柱状图及其均线（primary 数据）
 */
public final class DiffLineChart extends BaseChart<Curve.Point> {

    /**
     * Difference and running mean per group type, looked up by each point's value1. It is cleared
     * and refilled when setSeries gets a non-null list.
     */
    private SparseArray<DiffValues> itemsById = new SparseArray<>();

    public DiffLineChart(Context context, ChartRenderer2.ChartCallback callback, int mode) {
        super(context, callback, mode, 0L);
    }

    @Override
    public void setMarkerList(int index, List<Curve> curves) {
        super.setMarkerList(index, curves);

        // Clearing happens before the null check, so a null curve list empties the chart. Null
        // curves and null or empty point arrays are passed over, and the remaining points keep
        // their curve order.
        data.clear();
        if (curves != null) {
            for (Curve curve : curves) {
                if (curve == null) {
                    continue;
                }
                Curve.Point[] points = curve.points;
                if (points != null && points.length > 0) {
                    data.addAll(Arrays.asList(points));
                }
            }
        }
    }

    @Override
    public String formatAxisLabel(float pos, int height) {
        // Linear map from a pixel offset to a value, running from maxValue at the top to minValue
        // at the bottom. With max 40, min -20 and height 120, pos 30 gives 40 - 60 * 30 / 120 =
        // 25.
        return NumberFormatter.format(maxValue - (maxValue - minValue) * pos / height);
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        // The panel legend uses displayData, while onDrawContent uses data.
        drawLegend(canvas, paint, displayData, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public int getItemCount() {
        return 2004;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, data, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);

        // The grid goes under the bars and the mean line.
        drawGrid(canvas, paint, width, height);
        drawLineSeries(canvas, paint, spacing, scale);
    }

    @Override
    public void setSeries(List<Group2> seriesList) {
        super.setSeries(seriesList);

        if (seriesList == null) {
            // Returning here skips the reset below, so a null list keeps the old entries and
            // range.
            return;
        }

        // Starting both bounds at zero keeps zero inside the range, which drawLineSeries needs for
        // its baseline.
        this.maxValue = this.minValue = 0;
        itemsById.clear();

        List<Double> diffs = new ArrayList<>();
        for (int i = 0; i < seriesList.size(); i++) {
            Group2 group2 = seriesList.get(i);
            Blank b = group2.first;
            // Groups with no first Blank are skipped entirely: they get no entry and no share in
            // the running mean.
            if (b == null) {
                continue;
            }
            // For example, upA 6, upB 2, downA 3 and downB 4 give 1.
            double diff = b.upA + b.upB - b.downA - b.downB;
            diffs.add(diff);

            // The whole list so far is passed, so each value averages every diff up to this group.
            double ma = IndicatorMath.sum(diffs, diffs.size()) / diffs.size();
            // A duplicate type replaces the earlier entry, while its difference remains part of
            // the running mean.
            itemsById.put(group2.type, new DiffValues(diff, ma));

            maxValue = MathUtils.max(maxValue, diff, ma);
            minValue = MathUtils.min(minValue, diff, ma);
        }
    }

    private void drawLegend(Canvas canvas, Paint paint, List<Curve.Point> displayData, int width) {
        Curve.Point point = findItemAt(displayData, width);
        // With no point found, or no entry for its value1, both labels show "--".
        DiffValues values = point == null ? null : itemsById.get(point.value1);

        String[] labels = new String[]{
                context.getString(MarketStrings.diffValueLabel,
                        values == null ? "--" : NumberFormatter.format(values.diff)),
                context.getString(MarketStrings.diffAverageLabel,
                        values == null ? "--" : NumberFormatter.format(values.average))};
        int[] colors = new int[]{chartColors.getPrimaryColor(context), chartColors.getSecondaryColor(context)};
        drawTextRow(canvas, paint, labels, colors);
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getTextColor(context));

        Rect rect = DrawCache.tempRect;
        // The glyph height of "0" moves the top label's baseline down by one text height, so it
        // sits below the margin instead of above the panel edge. DrawCache.tempRect is shared
        // scratch space.
        paint.getTextBounds("0", 0, 1, rect);
        int margin = ResourceCache.getPixelSize18(context);
        String text = NumberFormatter.format(maxValue);
        canvas.drawText(text, margin, margin + rect.height(), paint);

        text = NumberFormatter.format(minValue);
        canvas.drawText(text, margin, height - margin, paint);
    }

    private void drawLineSeries(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF vals2 = new PointF();

        // Because setSeries keeps minValue at or below zero, vMax equals maxValue * scale, the y
        // of value zero. With maxValue 8 and scale 10, vMax is 80: a difference of 3 draws up to
        // 50, and -1 draws down to 90.
        float vMax = (float) ((maxValue - Math.max(minValue, 0)) * scale);
        boolean first = true;
        for (int i = 0; i < data.size(); i++) {
            Curve.Point point = data.get(i);
            if (point == null) {
                continue;
            }

            DiffValues values = itemsById.get(point.value1);
            if (values == null) {
                continue;
            }

            float vValue1 = (float) (values.diff * scale);
            float vValue2 = (float) (values.average * scale);

            // x follows the index in data, so skipped points leave gaps in the bars, while the
            // mean line runs straight across them.
            float x = i * spacing;
            paint.setStrokeWidth(2.0f);
            paint.setColor(QuoteFormatter.getValueColor(context, values.diff));
            canvas.drawLine(x, vMax, x, vMax - vValue1, paint);
            paint.setStrokeWidth(3.0f);
            // The first drawn point has no previous point to join, so it only records where the
            // next segment starts.
            if (first) {
                first = false;
            } else {
                paint.setColor(chartColors.getSecondaryColor(context));
                canvas.drawLine(vals2.x, vals2.y, x, vMax - vValue2, paint);
            }
            vals2.set(x, vMax - vValue2);
        }
    }

    /**
     * A group's net difference and the average of all diffs up to it.
     */
    final class DiffValues {
        double diff;
        double average;

        DiffValues(double diff, double average) {
            this.diff = diff;
            this.average = average;
        }
    }
}
