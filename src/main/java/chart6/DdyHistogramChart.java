/*
 * Derives one histogram point per series entry that has a second block: a net value (super-large
 * plus large outflow minus super-large plus large inflow), the value IndicatorMath.sum gives for
 * the running list with 3, and a run count of consecutive positive values. setSeries rebuilds the
 * point list and then calls reset, which sets the vertical range from the visible slice.
 * onDrawBase draws the grid and the bars against that range. onDrawContent draws a text row for
 * the item picked by findItemAt and the max and min axis labels.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.StringIds;
import model2.Blank;
import model2.Group2;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Histogram of the net large-order volume, with a 3-period value and the count of consecutive positive bars.
 */
public final class DdyHistogramChart extends BaseChart<DdyHistogramChart.HistPoint> {

    public DdyHistogramChart(Context context, ChartRenderer2.ChartCallback callback, int chartId) {
        super(context, callback, chartId, 0L);
    }

    @Override
    public int getItemCount() {
        // Returns a fixed constant that does not depend on how many points are loaded.
        return 4006;
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Maps a pixel row to a value linearly, with y = 0 giving maxValue and y = height giving
        // minValue; e.g. max 100, min -50, height 150, y 50 gives 100 - 150*50/150 = 50.
        double v = (maxValue - ((maxValue - minValue) * y) / height);
        return NumberFormatter.formatNumber(v);
    }

    @Override
    public void reset() {
        // With no points the previous min and max are kept unchanged.
        if (data.isEmpty()) {
            return;
        }

        // Starting both bounds at zero keeps zero inside the range, so bars always have a
        // baseline; visible values 5 to 20 give min 0 and max 20.
        minValue = 0.0;
        maxValue = 0.0;
        for (int i = getDisplayStartIndex(), end = getDisplayEndIndex(); i < end; i++) {
            HistPoint point = data.get(i);
            maxValue = Math.max(maxValue, point.value);
            minValue = Math.min(minValue, point.value);
        }
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        final float spacing = getSpacing(width);
        final double scale = getScale(height);

        drawVerticalGrid(canvas, paint, width, height);
        drawBars(canvas, paint, spacing, scale);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLatestValues(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void setSeries(List<Group2> series) {
        super.setSeries(series);
        if (series == null) {
            return;
        }

        data.clear();
        ArrayList<Double> doubles = new ArrayList<>();
        int posNum = 0;
        for (int i = 0; i < series.size(); i++) {
            Blank blank = series.get(i).second;
            if (blank != null) {
                // Example: superLargeOut 30, largeOut 20, superLargeIn 10, largeIn 15 gives 30 +
                // 20 - 10 - 15 = 25.
                double value = blank.superLargeOut + blank.largeOut - blank.superLargeIn - blank.largeIn;
                doubles.add(value);
                // doubles gains one value per kept entry, so the sum is taken over the list up to
                // and including the current entry.
                double av_3 = IndicatorMath.sum(doubles, 3);
                boolean isPos = value > 0;
                // Positive values extend the run and zero or negative values reset it; values 3,
                // 5, -1, 2 give streaks 1, 2, 0, 1. Entries skipped for a null block leave the run
                // untouched.
                posNum = isPos ? posNum + 1 : 0;
                data.add(new HistPoint(value, av_3, posNum));
            }
        }

        // Recomputes the range so that drawing uses bounds from the rebuilt points.
        reset();
    }

    private void drawLatestValues(Canvas canvas, Paint paint, int width) {
        HistPoint histPoint = findItemAt(data, width);
        // When findItemAt returns null all three fields show "--" instead of numbers.
        String value = histPoint == null ? "--" : NumberFormatter.formatNumber(histPoint.value);
        String average = histPoint == null ? "--" : NumberFormatter.formatNumber(histPoint.average);
        String streak = histPoint == null ? "--" : String.valueOf(histPoint.streak);
        String[] texts = {context.getString(StringIds.hist_value, value), context.getString(StringIds.hist_average, average),
                context.getString(StringIds.hist_streak, streak)};
        // Colors pair with texts by position, so the two arrays must keep the same order and
        // length.
        int[] colors = {chartColors.getFirstLineColor(context), chartColors.getSecondLineColor(context),
                chartColors.getThirdLineColor(context)};
        drawTextRow(canvas, paint, texts, colors);
    }

    private void drawBars(Canvas canvas, Paint paint, float spacing, double scale) {
        RectF rect = new RectF();

        // reset keeps minValue at or below zero, so max(minValue, 0) is 0 and y0 = maxValue *
        // scale is the pixel row of the zero line.
        float y0 = (float) ((maxValue - Math.max(minValue, 0.0)) * scale);

        // Half the zoom value is cut from each side of a slot, so a bar spans x + zoom/2 to x +
        // spacing - zoom/2.
        float itemWidth = getZoom();

        paint.setStrokeWidth(2.0f);
        float x = 0.0f;
        for (int i = getDisplayStartIndex(), end = getDisplayEndIndex(); i < end; i++) {
            HistPoint point = data.get(i);
            double value = point.value;

            // y1 is signed, so y0 - y1 lies above the baseline for positive values and below it
            // for negative ones.
            float y1 = (float) (value * scale);
            if (value > 0) {
                paint.setColor(chartColors.getRiseColor(context));
                paint.setStyle(Paint.Style.STROKE);
                rect.set(x + itemWidth / 2, y0, x + spacing - itemWidth / 2, y0 - y1);
                canvas.drawRect(rect, paint);
                // Restores FILL after the outlined rise bar because the same Paint draws the fall
                // bars and everything after this method.
                paint.setStyle(Paint.Style.FILL);
            } else if (value < 0) {
                paint.setColor(chartColors.getFallColor(context));
                rect.set(x + itemWidth / 2, y0, x + spacing - itemWidth / 2, y0 - y1);
                canvas.drawRect(rect, paint);
            } else {
                // A zero value has no height, so it is drawn as a flat line on the baseline.
                paint.setColor(chartColors.getFlatColor(context));
                canvas.drawLine(x + itemWidth / 2, y0, x + spacing - itemWidth / 2, y0, paint);
            }
            x += spacing;
        }
    }

    private void drawVerticalGrid(Canvas canvas, Paint paint, int width, int height) {
        int gridCount = 3;
        // With three sections only the inner dividers are drawn; width 300 gives lines at x 100
        // and 200, and the edges at 0 and 300 are skipped.
        float w = 1.0f * width / gridCount;

        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        for (int i = 0; i <= gridCount; i++) {
            float x = i * w;
            if (i > 0 && i < gridCount) {
                canvas.drawLine(x, 0.0f, x, height, paint);
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getAxisTextColor(context));

        // Draw the max value.
        Rect bounds = DrawCache.tempRect;
        // Measures "0" into the shared DrawCache.tempRect, so its contents are overwritten here.
        paint.getTextBounds("0", 0, 1, bounds);
        int padding = ResourceCache.getPixelSize18(context);
        // The max label baseline sits at padding plus the digit height so the text top lands near
        // the padding, while the min label baseline sits padding above the bottom.
        canvas.drawText(NumberFormatter.formatNumber(maxValue), padding, padding + bounds.height(), paint);

        // Draw the min value.
        canvas.drawText(NumberFormatter.formatNumber(minValue), padding, height - padding, paint);
    }

    /**
     * One bar: the net value, the 3-item sum result and the positive streak at that entry.
     */
    final class HistPoint {
        double value;
        double average;
        int streak;

        HistPoint(double value, double average, int streak) {
            this.value = value;
            this.average = average;
            this.streak = streak;
        }
    }
}
