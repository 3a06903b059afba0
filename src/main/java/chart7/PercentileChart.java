/*
 * Plots, for each point, where its value2 sits between the lowest and highest value2 seen so far
 * in its curve, as a percentage. The chart also draws fixed 0/5/50/95/100 guide levels.
 * setMarkerList wraps every curve point in a PercentEntry with a key packed from the curve's count
 * and the point's value1. For each point after a curve's first, it builds a PercentPoint from the
 * growing list of closes. The value range is fixed to 0..100, so the guide levels and percent
 * values share one scale. drawPercentLines walks data in order, drawing the level dots, the
 * boundary lines, the percent line and the extreme markers. drawLabel looks up the same map for
 * the legend.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.IndicatorMath;
import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Curve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PercentileChart extends BaseChart<PercentileChart.PercentEntry> {
    /**
     * Keyed by the packed curve-and-point key, so equal value1 numbers in different curves stay
     * apart.
     */
    private Map<Long, PercentPoint> percentMap = new HashMap<>();

    private int colorLine1;
    private int colorLine2;
    private int colorMid;
    private int colorBottom;
    private int colorTop;
    private int colorRising;
    private int colorExtreme;

    public PercentileChart(Context context, ChartRenderer2.ChartCallback callback, int itemCount) {
        super(context, callback, itemCount, 0L);
        colorLine1 = context.getResources().getColor(MarketUiResourceIds.percentile_upper_line);
        colorLine2 = context.getResources().getColor(MarketUiResourceIds.percentile_lower_line);
        colorMid = context.getResources().getColor(MarketUiResourceIds.percentile_95_dot);
        colorBottom = context.getResources().getColor(MarketUiResourceIds.percentile_5_dot);
        colorTop = context.getResources().getColor(MarketUiResourceIds.percentile_50_dot);
        colorRising = context.getResources().getColor(MarketUiResourceIds.percentile_line);
        colorExtreme = context.getResources().getColor(MarketUiResourceIds.percentile_extreme_line);
    }

    @Override
    public int getItemCount() {
        return 2002;
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        drawLabel(canvas, paint, displayData, width);
        drawScaleLabels(canvas, paint, height);
    }

    @Override
    public void setMarkerList(int pointCount, List<Curve> markerList) {
        super.setMarkerList(pointCount, markerList);

        data.clear();
        percentMap.clear();

        if (markerList != null) {
            List<Double> closeList;
            for (Curve curve : markerList) {
                // Skips curves without points. closeList restarts for each curve, so percentages
                // never mix curves.
                if (curve.points == null) {
                    continue;
                }
                closeList = new ArrayList<>();
                boolean first = true;
                for (int i = 0; i < curve.points.length; i++) {
                    Curve.Point p = curve.points[i];
                    long key = SessionUtils.packKeyInt(curve.count, p.value1);
                    data.add(new PercentEntry(key, p));
                    // A curve's first point gets a data entry but no PercentPoint, so drawing
                    // skips it. Its value2 is also left out of closeList.
                    if (i != 0) {
                        closeList.add(p.value2);
                        // first is true only for the second point of each curve, the earliest one
                        // with a PercentPoint. Drawing uses that flag to skip connecting lines
                        // back into the previous curve.
                        percentMap.put(key, createPercentPoint(p, closeList, first));
                        first = false;
                    }
                }
            }
        }

        // The scale is fixed, so the axis labels read 100 to 0 whatever the data.
        maxValue = 100.0;
        minValue = 0.0;
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        return NumberFormatter.format(maxValue - (maxValue - minValue) * y / height, Settings.getPrecise());
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLabel(canvas, paint, data, width);
        drawScaleLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);
        double yScale = getScale(height);

        drawGrid(canvas, paint, width, height);
        drawPercentLines(canvas, paint, itemWidth, yScale, height);
    }

    private void drawLabel(Canvas canvas, Paint paint, List<PercentEntry> data, int width) {
        PercentEntry p = findItemAt(data, width);
        // A missing point or an unset negative percent shows "--".
        PercentPoint percentPoint = (p == null ? null : percentMap.get(p.key));

        super.drawTextRow(canvas, paint, new String[]{
                context.getString(MarketUiStrings.percentile_label, (percentPoint == null || percentPoint.percent < 0 ? "--" : NumberFormatter.format(percentPoint.percent, Settings.getPrecise())))
        }, new int[] {
                ChartColors.getPercentileTextColor(context)
        });
    }

    private PercentPoint createPercentPoint(Curve.Point point, List<Double> data, boolean first) {
        PercentPoint percentPoint = new PercentPoint(first);
        // The returned array is read as the maximum at index 0 and the minimum at index 1.
        double[] minMax = IndicatorMath.minMax(data, 300);
        double maxValue = minMax[0];
        double minValue = minMax[1];
        if (maxValue != minValue) {
            // If minMax gives max 12 and min 10, a value2 of 11 gives (11 - 10) * 100 / 2 = 50.
            // When max equals min, the percent stays at its -100 default.
            percentPoint.percent = (point.value2 - minValue) * 100.0 / (maxValue - minValue);
        }
        return percentPoint;
    }

    private void drawPercentLines(Canvas canvas, Paint paint, float itemWidth, double yScale, int height) {
        PointF currentPercentPoint = new PointF();
        PointF currentTopPoint = new PointF();
        PointF currentBottomPoint = new PointF();

        // With the fixed 0..100 range and a yScale of 2, the levels fall at y 0 (100), 10 (95),
        // 100 (50), 190 (5) and 200 (0).
        float percent100 = (float) ((maxValue - 100) * yScale);
        float percent0 = (float) ((maxValue - 0) * yScale);
        float percent95 = (float) ((maxValue - 95) * yScale);
        float percent5 = (float) ((maxValue - 5) * yScale);
        float percent50 = (float) ((maxValue - 50) * yScale);

        for (int i = 0; i < data.size(); ++i) {
            PercentEntry p = data.get(i);
            if (p == null) {
                continue;
            }

            PercentPoint percentPoint = percentMap.get(p.key);
            if (percentPoint == null) {
                continue;
            }

            float percentValue = (float) ((maxValue - percentPoint.percent) * yScale);

            float x = i * itemWidth;

            // The three level dots are drawn at every point with a PercentPoint, including points
            // whose percent is unset.
            paint.setStrokeWidth(2.0f);
            paint.setColor(colorMid);
            canvas.drawCircle(x, percent95, 1.0f, paint);
            paint.setColor(colorBottom);
            canvas.drawCircle(x, percent5, 1.0f, paint);
            paint.setColor(colorTop);
            canvas.drawCircle(x, percent50, 1.0f, paint);

            //画线
            paint.setStrokeWidth(2.0f);
            // The top and bottom boundary lines join each point to the previous one, except at a
            // curve's first percent point.
            if (!percentPoint.first) {
                paint.setColor(colorLine1);
                canvas.drawLine(currentTopPoint.x, currentTopPoint.y, x, percent100, paint);
                paint.setColor(colorLine2);
                canvas.drawLine(currentBottomPoint.x, currentBottomPoint.y, x, percent0, paint);
            }

            paint.setStrokeWidth(3.0f);
            // Points with an unset percent draw neither the percent line nor an extreme marker.
            if (percentPoint.percent >= 0) {
                // Skips the connecting segment at a curve's first percent point, and when the
                // previous point's y lies beyond the panel height.
                if (!percentPoint.first && currentPercentPoint.y <= height) {
                    paint.setColor(colorRising);
                    canvas.drawLine(currentPercentPoint.x, currentPercentPoint.y, x, percentValue, paint);
                }
                paint.setStrokeWidth(2.0f);
                paint.setColor(colorExtreme);
                // A percent above 95 marks the band between the 95 and 100 levels, and one below 5
                // marks the band between 5 and 0.
                if (percentPoint.percent > 95) {
                    canvas.drawLine(x, percent95, x, percent100, paint);
                } else if (percentPoint.percent < 5) {
                    canvas.drawLine(x, percent5, x, percent0, paint);
                }
            }

            // The previous positions are updated for every drawn point, even when its percent is
            // unset, so the next point's segments start here.
            currentTopPoint.set(x, percent100);
            currentBottomPoint.set(x, percent0);
            currentPercentPoint.set(x, percentValue);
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
     * Pairs a curve point with its packed key so findItemAt results can be matched in percentMap.
     */
    final class PercentEntry {
        long key;
        Curve.Point item;

        PercentEntry(long key, Curve.Point item) {
            this.key = key;
            this.item = item;
        }
    }

    final class PercentPoint {
        /**
         * -100 marks a point whose percent could not be computed. Readers test for a negative
         * value.
         */
        double percent = -100.0;
        boolean first;

        PercentPoint(boolean isFirst) {
            this.first = isFirst;
        }
    }
}
