/*
 * Builds a running-average price line from curve points and draws it with a legend and max/min
 * scale labels. setIndicator derives unitValue once from the indicator's trade volume, bid price
 * and elapsed session segment, then rebuilds the points through setMarkerList. setMarkerList fills
 * data, the per-point averages keyed by each point's value1, and the value range. setMarkerList
 * stores nothing until unitValue is nonzero, so the first useful indicator must arrive before the
 * line can appear. onDrawBase draws the grid and the line. The legend and scale-label methods read
 * the averages and the range from the same shared state.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.market.data.StockData;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Curve;

import java.util.List;

public final class AverageChart extends BaseChart<Curve.Point> {
    /**
     * Divisor scale for the averages. It stays 0.0 until setIndicator can derive it, and while it
     * is zero setMarkerList leaves data and averages empty.
     */
    private double unitValue = 0.0;
    /**
     * Keyed by a point's value1, which is the same key drawLegend and drawLine use to look a
     * point's average up.
     */
    private SparseArray<Double> averages = new SparseArray<>();

    private int colorLine;

    public AverageChart(Context context, ChartRenderer2.ChartCallback callback, int itemCount) {
        super(context, callback, itemCount, 0L);
        // setIndicator passes this field back into setMarkerList when it rebuilds the points.
        pointCount = 1;
        colorLine = context.getResources().getColor(MarketUiResourceIds.average_line);
    }

    @Override
    public int getItemCount() {
        return 2006;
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
        averages.clear();

        // These are sentinels, so the first stored average replaces both bounds. If no average is
        // stored, the check after the loop turns them into 0.0 so the scale stays finite.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;

        if (markerList != null && !MathUtils.isZero(unitValue)) {
            double totalAmount;
            for (Curve curve : markerList) {
                if (curve.points == null) {
                    continue;
                }
                // The total restarts for each curve, so an average only covers points of its own
                // curve, from its first point up to the current one.
                totalAmount = 0.0;
                for (int i = 0; i < curve.points.length; ++i) {
                    Curve.Point p = curve.points[i];
                    data.add(p);
                    totalAmount += p.value4;
                    double avgValue;
                    // A curve's last point takes the indicator's current bid price instead of a
                    // computed average, or 0 when no indicator is set.
                    if (i == curve.points.length - 1) {
                        avgValue = indicator == null ? 0 : indicator.bidPrice;
                    } else {
                        // With unitValue 2 and value4 of 10 then 14, the first point gives 10 / (2
                        // * 1) = 5 and the second gives 24 / (2 * 2) = 6.
                        avgValue = totalAmount / (unitValue * (i + 1));
                    }
                    maxValue = Math.max(maxValue, avgValue);
                    minValue = Math.min(minValue, avgValue);
                    averages.put(p.value1, avgValue);
                }
            }
        }

        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            maxValue = minValue = 0.0;
        }
    }

    @Override
    public boolean setIndicator(StockData indicator) {
        super.setIndicator(indicator);

        boolean recalcScale = false;
        // The unit is computed only while it is still 0.0, so later indicators do not change it.
        if (unitValue == 0.0 && indicator != null) {
            int currentSegment = SessionUtils.minutesElapsedUntil(segments2, indicator.subType);
            if (currentSegment >= 0 && indicator.bidPrice != 0.0) {
                // For example, tradeVolume 6000, a segment index of 9 and bidPrice 30 give 6000 /
                // (10 * 30) = 20. A negative segment index or a zero bid price leaves unitValue at
                // 0.0.
                unitValue = indicator.tradeVolume / ((currentSegment + 1) * indicator.bidPrice);
            }
            setMarkerList(pointCount, annotations);
            // Returns true only when a nonzero unit was derived on this call.
            recalcScale = (unitValue != 0.0);
        }
        return recalcScale;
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
        drawLine(canvas, paint, itemWidth, yScale);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Maps a y offset linearly from maxValue at the top to minValue at the bottom. With max
        // 10, min 6, height 200 and y 50, the label is 10 - 4 * 50 / 200 = 9.
        return NumberFormatter.format(maxValue - (maxValue - minValue) * y / height, Settings.getPrecise());
    }

    private void drawLegend(Canvas canvas, Paint paint, List<Curve.Point> data, int width) {
        Curve.Point p = findItemAt(data, width);
        Double average = (p == null ? null : averages.get(p.value1));

        super.drawTextRow(canvas, paint, new String[] {
                context.getString(MarketUiStrings.average_label, (average == null ? "--" : NumberFormatter.format(average, Settings.getPrecise())))
        }, new int[] {
                colorLine
        });
    }

    private void drawLine(Canvas canvas, Paint paint, float itemWidth, double yScale) {
        PointF currentPoint = new PointF();

        boolean first = true;
        paint.setStrokeWidth(3.0f);
        for (int i = 0; i < data.size(); ++i) {
            Curve.Point p = data.get(i);
            if (p == null) {
                continue;
            }

            Double average = averages.get(p.value1);
            if (average == null) {
                continue;
            }

            // Measured down from the top, so maxValue sits at y 0 and lower averages sit lower on
            // the panel.
            float avgY = (float) ((maxValue - average) * yScale);

            float x = i * itemWidth;
            // The first point with an average only sets the start point. Points without an average
            // are skipped, so the line joins across the gap they leave.
            if (first) {
                first = false;
            } else {
                paint.setColor(colorLine);
                canvas.drawLine(currentPoint.x, currentPoint.y, x, avgY, paint);
            }
            currentPoint.set(x, avgY);
        }
    }

    private void drawScaleLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect textRect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, textRect);
        int padding = ResourceCache.getPixelSize18(context);
        // The top label's baseline is moved down by the height of a "0" glyph so the text sits
        // inside the padding. The bottom label's baseline sits at the padding above the bottom
        // edge.
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), padding, padding + textRect.height(), paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), padding, height - padding, paint);
    }
}
