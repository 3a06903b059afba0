/*
 * Computes a DDY value for each series entry that has both a second and a third block: the
 * buy-minus-sell share of order flow times outflow volume scaled by basePrice. It also derives a
 * 60-item sum and 5- and 10-item averages of those sums, and draws them as bars with three line
 * series. setIndicator supplies basePrice, and setSeries builds nothing while basePrice is zero,
 * so a non-zero indicator must arrive before the points exist. When basePrice changes,
 * setIndicator calls fillItems. reset sets the range over all four values of the visible slice,
 * and onDrawBase and onDrawContent draw with that range.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import model2.Blank;
import model2.Group2;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;

import java.util.ArrayList;
import java.util.List;

/**
 * DDY bars with its 5, 10 and 60 period lines; needs a non-zero base value from the indicator.
 */
public final class DdyLineChart extends BaseChart<DdyLineChart.DdyPoint> {
    /**
     * Zero until setIndicator stores a different base value; while zero, setSeries stops after the
     * superclass call and no points are built.
     */
    private double basePrice = 0.0;

    public DdyLineChart(Context context, ChartRenderer2.ChartCallback callback, int chartId) {
        super(context, callback, chartId, 0L);
    }

    @Override
    public int getItemCount() {
        // Returns a fixed constant independent of the loaded points.
        return 4010;
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        double v = (maxValue - ((maxValue - minValue) * y) / height);
        // Same linear row-to-value mapping as the other charts, formatted with the decimal count
        // from settings.getPrecise().
        return NumberFormatter.formatDecimal(v, settings.getPrecise());
    }

    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }

        // Both bounds start at zero, so the zero line stays inside the range; MathUtils.max and
        // min fold the bar value and all three line values together, and null points are skipped.
        minValue = 0.0;
        maxValue = 0.0;
        for (int i = getDisplayStartIndex(), end = getDisplayEndIndex(); i < end; i++) {
            DdyPoint point = data.get(i);
            if (point != null) {
                maxValue = MathUtils.max(maxValue, point.value, point.average5, point.average10, point.average60);
                minValue = MathUtils.min(minValue, point.value, point.average5, point.average10, point.average60);
            }
        }
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        final float spacing = getSpacing(width);
        final double scale = getScale(height);

        drawVerticalGrid(canvas, paint, width, height);
        drawDdyLines(canvas, paint, spacing, scale);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawDdyValues(canvas, paint, width);
        drawPriceAxis(canvas, paint, height);
    }

    @Override
    public void setSeries(List<Group2> series) {
        super.setSeries(series);
        // Returning here without clearing leaves any earlier points in place when basePrice is
        // still zero.
        if (series == null || basePrice == 0.0) {
            return;
        }

        data.clear();
        ArrayList<Double> ddys = new ArrayList<>();
        ArrayList<Double> ddy60s = new ArrayList<>();
        for (Group2 seriesItem : series) {
            Blank volumeFlow = seriesItem.second;
            Blank orderFlow = seriesItem.third;
            // Entries missing either block are skipped, so data can hold fewer points than series
            // has entries.
            if (volumeFlow == null || orderFlow == null) {
                continue;
            }

            // vol sums only the four outflow fields of the second block, while buy and sell both
            // come from the third block.
            double vol = volumeFlow.superLargeOut + volumeFlow.largeOut + volumeFlow.mediumOut + volumeFlow.smallOut;
            double buy = orderFlow.superLargeIn + orderFlow.largeIn + orderFlow.mediumIn + orderFlow.smallIn;
            double sell = orderFlow.superLargeOut + orderFlow.largeOut + orderFlow.mediumOut + orderFlow.smallOut;
            double total = buy + sell;

            double ddy = 0.0;
            // A zero total leaves ddy at 0 and avoids dividing by zero; buy 60, sell 40, vol 500,
            // basePrice 1000 gives (20/100) * (500*100/1000) = 0.2 * 50 = 10.
            if (total != 0) {
                double b_s = (buy - sell) / total;
                double vol_p = vol * 100.0 / basePrice;
                ddy = b_s * vol_p;
            }

            ddys.add(ddy);
            // The 60-item value comes from the DDY list, but DDY5 and DDY10 are averaged over the
            // list of those 60-item values, not over raw DDY.
            double ddy_60 = IndicatorMath.sum(ddys, 60);
            ddy60s.add(ddy_60);
            double ddy_5 = IndicatorMath.average(ddy60s, 5);
            double ddy_10 = IndicatorMath.average(ddy60s, 10);

            data.add(new DdyPoint(ddy, ddy_5, ddy_10, ddy_60));
        }

        trimRecords(5);
        // reset runs after trimRecords, so the range is computed from the final point list.
        reset();
    }

    @Override
    public boolean setIndicator(StockData indicator) {
        super.setIndicator(indicator);
        // Only a non-null indicator whose base value differs under MathUtils.isEqual updates
        // basePrice and returns true; otherwise the method returns false after the superclass
        // call.
        if (indicator != null && !MathUtils.isEqual(indicator.baseValue, basePrice)) {
            basePrice = indicator.baseValue;
            // basePrice is stored before fillItems is called, so that call runs with the new base
            // value.
            fillItems(items, getDataCount());
            return true;
        }
        return false;
    }

    private void drawDdyValues(Canvas canvas, Paint paint, int width) {
        // A null point shows "--" in each of the four labels.
        DdyPoint ddyPoint = findItemAt(data, width);
        String ddy = "DDY:" + (ddyPoint == null ? "--" : NumberFormatter.formatDecimal(ddyPoint.value, settings.getPrecise()));
        String ddy_5 = "DDY5:" + (ddyPoint == null ? "--" : NumberFormatter.formatDecimal(ddyPoint.average5, settings.getPrecise()));
        String ddy_10 = "DDY10:" + (ddyPoint == null ? "--" : NumberFormatter.formatDecimal(ddyPoint.average10, settings.getPrecise()));
        String ddy_60 = "DDY60:" + (ddyPoint == null ? "--" : NumberFormatter.formatDecimal(ddyPoint.average60, settings.getPrecise()));
        String[] texts = {ddy, ddy_5, ddy_10, ddy_60};
        int[] colors = {chartColors.getFirstLineColor(context), chartColors.getSecondLineColor(context),
                chartColors.getThirdLineColor(context), chartColors.getFourthLineColor(context)};
        drawTextRow(canvas, paint, texts, colors);
    }

    private void drawDdyLines(Canvas canvas, Paint paint, float spacing, double scale) {
        RectF rect = new RectF();
        PointF last_ddy5 = new PointF();
        PointF last_ddy10 = new PointF();
        PointF last_ddy60 = new PointF();

        // Because reset keeps minValue at or below zero, y0 = maxValue * scale is the pixel row of
        // the zero line.
        float y0 = (float) ((maxValue - Math.max(minValue, 0.0)) * scale);

        float itemWidth = getZoom();
        // Half the slot width puts each line vertex at the horizontal center of its bar slot.
        float maxItemWidth = spacing / 2.0f;

        for (int i = getDisplayStartIndex(), end = getDisplayEndIndex(); i < end; i++) {
            DdyPoint point = data.get(i);
            if (point == null) {
                continue;
            }

            // x comes from the offset into the visible slice, so a skipped null point leaves its
            // slot empty rather than shifting later bars.
            float x = spacing * (i - getDisplayStartIndex());
            float y1 = (float) (point.value * scale);
            float y2 = (float) (point.average5 * scale);
            float y3 = (float) (point.average10 * scale);
            float y4 = (float) (point.average60 * scale);
            // Reset on each pass because the line segments below switch the stroke to 3.
            paint.setStrokeWidth(2.0f);
            if (point.value > 0) {
                paint.setColor(chartColors.getRiseColor(context));
                paint.setStyle(Paint.Style.STROKE);
                // Rise bars are outlined, and FILL is restored right after for the fall bars and
                // later drawing.
                rect.set(x + itemWidth / 2, y0, x + spacing - itemWidth / 2, y0 - y1);
                canvas.drawRect(rect, paint);
                paint.setStyle(Paint.Style.FILL);
            } else if (point.value < 0) {
                paint.setColor(chartColors.getFallColor(context));
                rect.set(x + itemWidth / 2, y0, x + spacing - itemWidth / 2, y0 - y1);
                canvas.drawRect(rect, paint);
            } else {
                paint.setColor(chartColors.getFlatColor(context));
                canvas.drawLine(x + itemWidth / 2, y0, x + spacing - itemWidth / 2, y0, paint);
            }

            paint.setStrokeWidth(3.0f);
            float x2 = x + maxItemWidth;
            // The first visible item has no predecessor, so it only records its points for the
            // next segment.
            if (i > getDisplayStartIndex()) {
                // Draw DDY5 segment
                paint.setColor(chartColors.getSecondLineColor(context));
                canvas.drawLine(last_ddy5.x, last_ddy5.y, x2, y0 - y2, paint);

                // Draw DDY10 segment
                paint.setColor(chartColors.getThirdLineColor(context));
                canvas.drawLine(last_ddy10.x, last_ddy10.y, x2, y0 - y3, paint);

                // Draw DDY60 segment
                paint.setColor(chartColors.getFourthLineColor(context));
                canvas.drawLine(last_ddy60.x, last_ddy60.y, x2, y0 - y4, paint);
            }

            // Remembered so the next item can draw its segments from these points.
            last_ddy5.set(x2, y0 - y2);
            last_ddy10.set(x2, y0 - y3);
            last_ddy60.set(x2, y0 - y4);
        }
    }

    private void drawVerticalGrid(Canvas canvas, Paint paint, int width, int height) {
        final int gridCount = 3;
        // Three sections; only the two inner dividers at width/3 and 2*width/3 are drawn.
        final float w = 1.0f * width / gridCount;

        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        for (int i = 0; i <= gridCount; i++) {
            float x = i * w;
            if (i > 0 && i < gridCount) {
                canvas.drawLine(x, 0.0f, x, height, paint);
            }
        }
    }

    private void drawPriceAxis(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getAxisTextColor(context));

        Rect bounds = DrawCache.tempRect;
        // Measures "0" into the shared DrawCache.tempRect to get the digit height used to place
        // the max label.
        paint.getTextBounds("0", 0, 1, bounds);

        // Draw the max value.
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.formatDecimal(maxValue, settings.getPrecise()), padding, padding + bounds.height(), paint);

        // Draw the min value.
        canvas.drawText(NumberFormatter.formatDecimal(minValue, settings.getPrecise()), padding,
                height - padding, paint);
    }

    /**
     * One bar with its three line values, all computed in setSeries.
     */
    final class DdyPoint {
        double value;
        double average5;
        double average10;
        double average60;

        DdyPoint(double value, double average5, double average10, double average60) {
            this.value = value;
            this.average5 = average5;
            this.average10 = average10;
            this.average60 = average60;
        }
    }
}
