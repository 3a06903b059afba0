/*
 * Draws per-group net differences as bars around a zero line, with a running mean as a line, taken
 * from the second Blank of each Group2. setSeries computes each group's difference and running
 * mean, stores them by group type, and widens maxValue and minValue outward from zero.
 * setMarkerList flattens curve points into data, and each point's value1 is the key used to find
 * its stored values. onDrawBase draws the grid, the bars and the line, while the two content
 * methods draw a two-entry legend for the point found by findItemAt, plus the max and min labels.
 * Points whose value1 has no entry are skipped.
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
 *  净差值柱状图及其均线（secondary 数据）
 */
public final class DiffLineAltChart extends BaseChart<Curve.Point> {

    /**
     * Holds the difference and running mean for each group, keyed by Group2.type and read back
     * through a point's value1. Each non-null setSeries call rebuilds it.
     */
    private SparseArray<DiffAltValues> itemsById = new SparseArray<>();

    public DiffLineAltChart(Context context, ChartRenderer2.ChartCallback callback, int mode) {
        super(context, callback, mode, 0L);
    }

    @Override
    public void setMarkerList(int index, List<Curve> curves) {
        super.setMarkerList(index, curves);

        // data is cleared even when curves is null, so a null list leaves no points. Points are
        // appended curve by curve in list order, skipping null curves and null or empty arrays.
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
        // Maps a pixel offset from the top to a value linearly: pos 0 gives maxValue and pos equal
        // to height gives minValue. With max 100, min -50 and height 300, pos 150 gives 100 - 150
        // * 150 / 300 = 25.
        return NumberFormatter.format(maxValue - (maxValue - minValue) * pos / height);
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        // The panel variant picks its legend item from displayData, whereas onDrawContent picks it
        // from data.
        drawLegend(canvas, paint, displayData, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public int getItemCount() {
        return 2005;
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

        // The grid is drawn first so the bars and the average line paint over it.
        drawGrid(canvas, paint, width, height);
        drawLineSeries(canvas, paint, spacing, scale);
    }

    @Override
    public void setSeries(List<Group2> seriesList) {
        super.setSeries(seriesList);

        if (seriesList == null) {
            // A null list returns before the reset below, so the previous range and map stay in
            // use.
            return;
        }

        // Both bounds start at zero, so the range always contains zero and drawLineSeries can
        // place a zero line inside the panel.
        this.maxValue = this.minValue = 0;
        itemsById.clear();

        List<Double> diffs = new ArrayList<>();
        for (int i = 0; i < seriesList.size(); i++) {
            Group2 group2 = seriesList.get(i);
            Blank b = group2.second;
            if (b == null) {
                // A group without a second Blank gets no map entry and adds nothing to later
                // averages.
                continue;
            }
            // For example, upA 5, upB 3, downA 2 and downB 1 give a difference of 5.
            double diff = b.upA + b.upB - b.downA - b.downB;
            diffs.add(diff);

            // The full list length is passed, so each value averages every diff up to this group.
            double ma = IndicatorMath.sum(diffs, diffs.size()) / diffs.size();
            // A repeated type overwrites the earlier entry, but the earlier difference still
            // counts in later running means.
            itemsById.put(group2.type, new DiffAltValues(diff, ma));

            maxValue = MathUtils.max(maxValue, diff, ma);
            minValue = MathUtils.min(minValue, diff, ma);
        }
    }

    private void drawLegend(Canvas canvas, Paint paint, List<Curve.Point> displayData, int width) {
        Curve.Point point = findItemAt(displayData, width);
        // When no point is found, or its value1 has no entry, both labels show "--".
        DiffAltValues values = point == null ? null : itemsById.get(point.value1);

        String[] labels = new String[]{
                context.getString(MarketStrings.diffAltValueLabel,
                        values == null ? "--" : NumberFormatter.format(values.diff)),
                context.getString(MarketStrings.diffAltAverageLabel,
                        values == null ? "--" : NumberFormatter.format(values.average))};
        int[] colors = new int[]{chartColors.getPrimaryColor(context), chartColors.getSecondaryColor(context)};
        drawTextRow(canvas, paint, labels, colors);
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getTextColor(context));

        Rect rect = DrawCache.tempRect;
        // The height of "0" at this text size puts the top label's baseline one glyph height below
        // the margin, so the max value stays inside the panel. The shared DrawCache.tempRect is
        // overwritten here.
        paint.getTextBounds("0", 0, 1, rect);
        int margin = ResourceCache.getPixelSize18(context);
        String text = NumberFormatter.format(maxValue);
        canvas.drawText(text, margin, margin + rect.height(), paint);

        text = NumberFormatter.format(minValue);
        canvas.drawText(text, margin, height - margin, paint);
    }

    private void drawLineSeries(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF vals2 = new PointF();

        // vMax is the y of value zero, because setSeries leaves minValue at or below zero and so
        // this reduces to maxValue * scale. With maxValue 10 and scale 5 it is 50: a difference of
        // 4 draws from 50 up to 30, and -2 draws down to 60.
        float vMax = (float) ((maxValue - Math.max(minValue, 0)) * scale);
        boolean first = true;
        for (int i = 0; i < data.size(); i++) {
            Curve.Point point = data.get(i);
            if (point == null) {
                continue;
            }

            DiffAltValues values = itemsById.get(point.value1);
            if (values == null) {
                continue;
            }

            float vValue1 = (float) (values.diff * scale);
            float vValue2 = (float) (values.average * scale);

            // x comes from the index in data, so a skipped point leaves its slot empty, while the
            // average line joins the drawn points on either side.
            float x = i * spacing;
            paint.setStrokeWidth(2.0f);
            paint.setColor(QuoteFormatter.getValueColor(context, values.diff));
            canvas.drawLine(x, vMax, x, vMax - vValue1, paint);
            paint.setStrokeWidth(3.0f);
            if (first) {
                // The first drawn point has no predecessor, so it only seeds vals2 as the start of
                // the next segment.
                first = false;
            } else {
                paint.setColor(chartColors.getSecondaryColor(context));
                canvas.drawLine(vals2.x, vals2.y, x, vMax - vValue2, paint);
            }
            vals2.set(x, vMax - vValue2);
        }
    }

    /**
     * A group's net difference and the average of diffs up to it.
     */
    final class DiffAltValues {
        double diff;
        double average;

        DiffAltValues(double diff, double average) {
            this.diff = diff;
            this.average = average;
        }
    }
}
