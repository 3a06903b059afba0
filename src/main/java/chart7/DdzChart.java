/*
 * Computes a DDZ value for each series group and draws it as a filled area above or below a zero
 * baseline. setSeries keeps running lists of the current and previous groups' buy-plus-sell
 * totals. It uses the ratio of those totals to normalise each group's big-plus-mid buy/sell
 * difference, and stores the result in points keyed by group type. setMarkerList rebuilds data
 * from the curves. reset derives a range that always includes zero. Drawing looks up each data
 * point's DdzPoint by its value1 and fills one quadrilateral per pair of consecutive matched
 * points.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.base.utils.NumberFormatter;
import model2.Blank;
import model2.Curve;
import model2.Group2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DdzChart extends BaseChart<Curve.Point> {
    /**
     * Filled by setSeries under group.type and read with a curve point's value1 as the key.
     */
    private SparseArray<DdzPoint> points = new SparseArray<>();

    public DdzChart(Context context, ChartRenderer2.ChartCallback callback, int itemCount) {
        super(context, callback, itemCount, 0L);
    }

    @Override
    public int getItemCount() {
        return 2010;
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, displayData, width);
        drawScaleLabels(canvas, paint, height);
    }

    @Override
    public void setMarkerList(int pointCount, List<Curve> markerList) {
        super.setMarkerList(pointCount, markerList);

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
    public void setSeries(List<Group2> series) {
        super.setSeries(series);

        // Returns before clearing, so a null series keeps the earlier points.
        if (series == null) {
            return;
        }

        points.clear();

        // Each list gains one entry per group that is not skipped, so later groups see every
        // earlier total.
        List<Double> bdeValues = new ArrayList<>();
        List<Double> zdeValues = new ArrayList<>();

        for (Group2 group : series) {
            Blank current = group.second;
            Blank previous = group.third;
            if (current == null || previous == null) {
                continue;
            }

            // The current group's buy and sell totals, followed by the previous group's buy and
            // sell totals.
            double bigBs = current.bigBuy + current.midBuy + current.smallBuy + current.retailBuy;
            double bigZm = current.bigSell + current.midSell + current.smallSell + current.retailSell;
            double bigBsp = previous.bigBuy + previous.midBuy + previous.smallBuy + previous.retailBuy;
            double bigZmp = previous.bigSell + previous.midSell + previous.smallSell + previous.retailSell;

            bdeValues.add(bigBs + bigZm);
            zdeValues.add(bigBsp + bigZmp);
            // Both lists are passed whole to IndicatorMath.sum, so each value covers all groups
            // processed so far.
            double bdeValue = IndicatorMath.sum(bdeValues, bdeValues.size());
            double zdeValue = IndicatorMath.sum(zdeValues, zdeValues.size());

            double bp = 0;
            // bp stays 0 when the previous-side sum is zero, and a bp of 0 then forces dbe to 0
            // below.
            if (zdeValue != 0.0) {
                bp = bdeValue / zdeValue;
            }

            //数值，大买-大卖
            double dbe = (current.bigBuy + current.midBuy) / (bigBsp != 0.0 ? bigBsp : 1.0) - (current.bigSell + current.midSell) / (bigZmp != 0.0 ? bigZmp : 1.0);
            // dbe, computed on the line above, uses 1.0 in place of a zero previous total. For
            // example, current big-plus-mid buys 60 over previous buys 100, minus current
            // big-plus-mid sells 40 over previous sells 80, gives 0.6 - 0.5 = 0.1. With bp 2, that
            // stores 0.05.
            if (bp != 0) {
                dbe = dbe / bp;
            } else {
                dbe = 0.0;
            }
            points.put(group.type, new DdzPoint(dbe));
        }
        // Recomputes the range from the new points. Only points referenced by data count toward
        // it.
        reset();
    }

    @Override
    public void reset() {
        // Starting both bounds at zero keeps the baseline inside the range even when every value
        // has the same sign.
        minValue = 0.0;
        maxValue = 0.0;
        for (int i = 0; i < data.size(); ++i) {
            Curve.Point p = data.get(i);
            if (p == null) {
                continue;
            }
            DdzPoint ddzPoint = points.get(p.value1);
            if (ddzPoint == null) {
                continue;
            }
            maxValue = Math.max(maxValue, ddzPoint.value);
            minValue = Math.min(minValue, ddzPoint.value);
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
        drawArea(canvas, paint, itemWidth, yScale);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        return NumberFormatter.format(maxValue - (maxValue - minValue) * y / height, Settings.getPrecise());
    }

    private void drawLegend(Canvas canvas, Paint paint, List<Curve.Point> data, int width) {
        Curve.Point p = findItemAt(data, width);
        DdzPoint ddzPoint = (p == null ? null : points.get(p.value1));

        super.drawTextRow(canvas, paint, new String[]{
                "DDZ:" + (ddzPoint == null ? "--" : NumberFormatter.format(ddzPoint.value, Settings.getPrecise())),
        }, new int[] {
                ChartColors.getFirstLineColor(context),
        });
    }

    private void drawArea(Canvas canvas, Paint paint, float itemWidth, double yScale) {
        PointF currentPoint = new PointF();
        Path path = new Path();

        // Since minValue is never above zero after reset, this equals maxValue * yScale, which is
        // the y of the zero line.
        float zero = (float) ((maxValue - Math.max(minValue, 0.0)) * yScale);
        boolean first = true;

        paint.setStrokeWidth(2.0f);
        for (int i = 0; i < data.size(); ++i) {
            Curve.Point p = data.get(i);
            if (p == null) {
                continue;
            }

            DdzPoint ddzPoint = points.get(p.value1);
            if (ddzPoint == null) {
                continue;
            }

            // This is a height above the baseline, not a y coordinate, so it is subtracted from
            // zero when drawing.
            float avgY = (float) (ddzPoint.value * yScale);

            float x = i * itemWidth;
            if (first) {
                first = false;
            } else {
                // One Path object is reused for every segment, so it must be cleared before each
                // new shape.
                path.reset();
                // start one pixel left of the previous point
                path.moveTo(currentPoint.x - 1, zero);
                path.lineTo(currentPoint.x - 1, currentPoint.y);
                path.lineTo(x, zero - avgY);
                path.lineTo(x, zero);
                path.close();

                // The fill colour follows the sign of the segment's right-hand point. A value of
                // exactly 0 takes the negative colour.
                paint.setColor(ddzPoint.value > 0 ? ChartColors.getPositiveAreaColor(context) : ChartColors.getNegativeAreaColor(context));
                canvas.drawPath(path, paint);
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
     * Holds one group's normalised DDZ value.
     */
    final class DdzPoint {
        double value;

        DdzPoint(double value) {
            this.value = value;
        }
    }
}
