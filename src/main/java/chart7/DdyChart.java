/*
 * Draws a DDY bar per point together with a second line from the cumulative DDY values.
 * setIndicator records the indicator's baseValue and, when that value changes, calls fillItems and
 * returns true. setSeries turns each group's current and previous buy/sell totals into a DDY
 * value, but only once base is nonzero. setSeries stores each result in points under the group's
 * type. setMarkerList rebuilds data from the curves, and reset derives the value range from the
 * points that appear in data. Drawing matches each data point to its DdyPoint by the point's
 * value1.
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
import app.market.data.StockData;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Blank;
import model2.Curve;
import model2.Group2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DDY有两个点，一个是DDY点，一个是均线点
 */
public final class DdyChart extends BaseChart<Curve.Point> {
    /**
     * Keyed by group.type and looked up by a curve point's value1, so both must use the same
     * numbering.
     */
    private SparseArray<DdyPoint> points = new SparseArray<>();

    /**
     * Divisor in the DDY formula. While it is 0.0, setSeries leaves points unchanged.
     */
    private double base = 0.0;

    public DdyChart(Context context, ChartRenderer2.ChartCallback callback, int itemCount) {
        super(context, callback, itemCount, 0L);
    }

    @Override
    public boolean setIndicator(StockData indicator) {
        super.setIndicator(indicator);

        // Work runs only when the base actually changes, so repeated indicators with the same base
        // return false.
        if (indicator != null && !MathUtils.isEqual(indicator.baseValue, base)) {
            base = indicator.baseValue;

            fillItems(items, getLastSegmentCount());
            return true;
        }
        return false;
    }

    @Override
    public void setSeries(List<Group2> series) {
        super.setSeries(series);

        // Returns before points.clear(), so a null series or an unset base keeps the previous
        // points.
        if (series == null || base == 0.0) {
            return;
        }

        points.clear();

        List<Double> values = new ArrayList<>();

        for (Group2 group : series) {
            Blank current = group.second;
            Blank previous = group.third;
            if (current == null || previous == null) {
                continue;
            }
            // inAllValue sums the current group's buys, while outAllValue and inVolume sum the
            // previous group's sells and buys.
            double inAllValue = current.bigBuy + current.midBuy + current.smallBuy + current.retailBuy;
            double outAllValue = previous.bigSell + previous.midSell + previous.smallSell + previous.retailSell;
            double inVolume = previous.bigBuy + previous.midBuy + previous.smallBuy + previous.retailBuy;
            double outVolume = outAllValue + inVolume;
            double ddy = 0.0;
            if (outVolume != 0.0) {
                // With previous sells 30 and previous buys 10, the first factor is (30 - 10) / 40
                // = 0.5. With current buys 400 and base 1000, the second factor is 40, so ddy is
                // 20. A zero denominator leaves ddy at 0.
                ddy = (outAllValue - inVolume) / outVolume * (inAllValue * 100.0 / base);
            }

            values.add(ddy);

            // values grows by one entry per group that is not skipped, so each group passes the
            // whole list so far to IndicatorMath.sum. The result is stored as the point's average.
            double avg = IndicatorMath.sum(values, values.size());

            points.put(group.type, new DdyPoint(ddy, avg));
        }
        // Recomputes the range after the points change, because reset only reads points that data
        // also references.
        reset();
    }

    @Override
    public int getItemCount() {
        return 2009;
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, displayData, width);
        drawScaleLabels(canvas, paint, height);
    }

    @Override
    public void setMarkerList(int pointCount, List<Curve> markerList) {
        super.setMarkerList(pointCount, markerList);

        // data is rebuilt from scratch on every call, taking every non-empty curve's points in
        // order.
        data.clear();
        if (markerList != null) {
            for (Curve curve : markerList) {
                if (curve == null) {
                    continue;
                }
                Curve.Point[] curvePoints = curve.points;
                if (curvePoints != null && curvePoints.length > 0) {
                    data.addAll(Arrays.asList(curvePoints));
                }
            }
        }

        trimRecords(30);
    }

    @Override
    public void reset() {
        // Both bounds start at zero, so the range always includes zero. Values 3 and -2 with an
        // average of 1 give max 3 and min -2.
        minValue = 0.0;
        maxValue = 0.0;
        for (int i = 0; i < data.size(); ++i) {
            Curve.Point p = data.get(i);
            if (p == null) {
                continue;
            }
            DdyPoint ddyPoint = points.get(p.value1);
            if (ddyPoint == null) {
                continue;
            }
            // Both the bar value and the average count toward the range, so neither is clipped.
            maxValue = MathUtils.max(maxValue, ddyPoint.value, ddyPoint.average);
            minValue = MathUtils.min(minValue, ddyPoint.value, ddyPoint.average);
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, data, width);
        drawScaleLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);
        double yScale = getScale(height);

        drawGrid(canvas, paint, width, height);
        drawLines(canvas, paint, itemWidth, yScale);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        return NumberFormatter.format(maxValue - (maxValue - minValue) * y / height, Settings.getPrecise());
    }

    private void drawLegend(Canvas canvas, Paint paint, List<Curve.Point> data, int width) {
        Curve.Point p = findItemAt(data, width);
        DdyPoint ddyPoint = (p == null ? null : points.get(p.value1));

        super.drawTextRow(canvas, paint, new String[] {
                "DDY:" + (ddyPoint == null ? "--" : NumberFormatter.format(ddyPoint.value, Settings.getPrecise())),
                context.getString(MarketUiStrings.ddy_average_label, (ddyPoint == null ? "--" : NumberFormatter.format(ddyPoint.average, Settings.getPrecise())))
        }, new int[] {
                ChartColors.getFirstLineColor(context),
                ChartColors.getSecondLineColor(context)
        });
    }

    private void drawLines(Canvas canvas, Paint paint, float itemWidth, double yScale) {
        PointF currentPoint = new PointF();

        // Because reset keeps minValue at or below zero, this becomes maxValue * yScale, which is
        // the y of the zero baseline. With max 3, min -2 and yScale 10, the baseline is at 30.
        float zero = (float) ((maxValue - Math.max(minValue, 0.0)) * yScale);
        boolean first = true;

        paint.setStrokeWidth(3.0f);

        for (int i = 0; i < data.size(); ++i) {
            Curve.Point p = data.get(i);
            if (p == null) {
                continue;
            }

            DdyPoint ddyPoint = points.get(p.value1);
            if (ddyPoint == null) {
                continue;
            }

            double ddyValue = ddyPoint.value;
            // Scaled as an offset from the baseline, like the bar height, rather than measured
            // from the top.
            float avgY = (float) (ddyPoint.average * yScale);

            float x = i * itemWidth;
            paint.setColor(QuoteFormatter.getValueColor(context, ddyValue));
            // Each bar runs from the baseline up for positive values and down for negative ones.
            // With the baseline at 30 and yScale 10, ddy 2 spans y 30 to y 10.
            canvas.drawLine(x, zero, x, zero - (float) (ddyValue * yScale), paint);

            if (first) {
                first = false;
            } else {
                paint.setColor(ChartColors.getSecondLineColor(context));
                // The average line joins consecutive points that have a DdyPoint and is drawn
                // after each point's bar.
                canvas.drawLine(currentPoint.x, currentPoint.y, x, zero - avgY, paint);
            }
            currentPoint.set(x, zero - avgY);
        }
    }

    private void drawScaleLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect textRect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, textRect);
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), padding, padding + textRect.height(), paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), padding, height - padding, paint);
    }

    /**
     * Holds one group's DDY value and the cumulative value computed alongside it in setSeries.
     */
    final class DdyPoint {
        double value;
        double average;

        DdyPoint(double value, double average) {
            this.value = value;
            this.average = average;
        }
    }
}
