/*
 * Computes and draws a Bollinger-style band (a moving average with upper and lower lines two
 * standard deviations away) over the chart's ratioW series. setOverlays builds one BollPoint per
 * input row from the running series; onReset then scans the visible range for vertical bounds,
 * drawChart joins consecutive points into three polylines, and getLabels formats the values of one
 * point. The window length in bollParams.boll decides which points count as valid in every one of
 * these methods.
 */
package chart.indicator;

import app.chart4.ChartRenderer2;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer;
import app.chart4.IndicatorConfigs;
import app.chart.IndicatorMath;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class BollIndicator extends ChartRenderer<BollIndicator.BollPoint> {
    /**
     * Loaded once in the constructor; its boll field is the window length N that gates validity
     * everywhere below.
     */
    private final IndicatorConfigs.BollConfig bollParams;

    public BollIndicator(Context context, ChartRenderer.Callback callback, int unit, int window) {
        super(context, callback, unit);
        bollParams = IndicatorConfigs.loadBollConfig(context,
                true, window, 3014);
    }

    @Override
    public Bounds onReset() {
        int startIndex = callback.getDisplayStartIndex(); // 起始显示索引
        int endIndex = callback.getDisplayEndIndex(); // 终止显示索引

        // Both extremes start at the far ends so the first valid point replaces them; if no
        // visible point has a full window, the bounds come back as (-Double.MAX_VALUE,
        // Double.MAX_VALUE).
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        for (int i = startIndex; i < endIndex; i++) {
            BollPoint point = items.get(i);
            // index is a 1-based count of values seen so far, so index >= boll means the window is
            // full.
            if (point.index >= bollParams.boll) {
                maxValue = MathUtils.max(maxValue, point.midValue, point.upperValue, point.lowerValue);
                minValue = MathUtils.min(minValue, point.midValue, point.upperValue, point.lowerValue);
            }
        }
        return new Bounds(maxValue, minValue);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint,
                          float barWidth, double pixelRatio, int width, int height) {
        PointF pointM = new PointF();
        PointF pointU = new PointF();
        PointF pointL = new PointF();

        // x starts at 0 for the first visible bar, and shift puts each point at the bar's center.
        float shift = barWidth / 2f;
        int startIndex = callback.getDisplayStartIndex(); // 起始显示索引
        int endIndex = callback.getDisplayEndIndex(); // 终止显示索引

        float x = 0f;
        for (int i = startIndex; i < endIndex; i++, x += barWidth) {
            BollPoint point = items.get(i);

            // Screen y grows downward, so the chart maximum maps to 0 and larger values land
            // higher up.
            float yM = (float) ((callback.getMaxValue() - point.midValue) * pixelRatio);
            float yU = (float) ((callback.getMaxValue() - point.upperValue) * pixelRatio);
            float yL = (float) ((callback.getMaxValue() - point.lowerValue) * pixelRatio);

            paint.setStrokeWidth(3f);
            // Uses > rather than >= so the previous point, with index - 1, is also valid; with
            // boll = 20 the first valid point has index 20 and the first segment is drawn at index
            // 21, from that point.
            if (i > startIndex && point.index > bollParams.boll) {
                paint.setColor(ChartRenderer2.ChartColors.midColor(context));
                canvas.drawLine(pointM.x, pointM.y, x + shift, yM, paint);
                paint.setColor(ChartRenderer2.ChartColors.upperColor(context));
                canvas.drawLine(pointU.x, pointU.y, x + shift, yU, paint);
                paint.setColor(ChartRenderer2.ChartColors.lowerColor(context));
                canvas.drawLine(pointL.x, pointL.y, x + shift, yL, paint);
            }
            // Kept for every bar, valid or not, so the next iteration can draw from it.
            pointM.set(x + shift, yM);
            pointU.set(x + shift, yU);
            pointL.set(x + shift, yL);
        }
    }

    @Override
    public LabelSet getLabels(int index, int digit) {
        // A negative index yields no point, which makes every value label "--".
        BollPoint point = (index < 0) ? null : items.get(index);
        String[] labels = new String[]{
                "BOLL(" + bollParams.boll + ")",
                "BOLL:" + (point == null || point.index < bollParams.boll ? "--" : NumberFormatter.format(point.midValue, digit)),
                "UB:" + (point == null || point.index < bollParams.boll ? "--" : NumberFormatter.format(point.upperValue, digit)),
                "LB:" + (point == null || point.index < bollParams.boll ? "--" : NumberFormatter.format(point.lowerValue, digit)),
        };
        // Colors pair with the labels above by array position.
        int[] colors = new int[]{
                ChartRenderer2.ChartColors.titleColor(context),
                ChartRenderer2.ChartColors.midColor(context),
                ChartRenderer2.ChartColors.upperColor(context),
                ChartRenderer2.ChartColors.lowerColor(context),
        };
        return new LabelSet(labels, colors);
    }

    @Override
    public void setOverlays(List<Metrics> overlays) {
        super.setOverlays(overlays);
        // A null list returns early and keeps the previously built points.
        if (overlays == null) return;
        items.clear();

        // Grows by one ratioW per row, so each point sees every value up to and including its own.
        ArrayList<Double> cache = new ArrayList<>();
        for (int i = 0; i < overlays.size(); i++) {
            Metrics overlay = overlays.get(i);
            cache.add(overlay.ratioW);

            BollPoint point = new BollPoint();
            // Read after the add, so the first row gets index 1.
            point.index = cache.size();
            point.key = overlay.rank;
            if (point.index >= bollParams.boll) {
                point.midValue = IndicatorMath.average(cache, bollParams.boll);
                double stdDev = IndicatorMath.stdDev(cache, point.midValue, bollParams.boll);
                point.upperValue = point.midValue + stdDev * 2;
                point.lowerValue = point.midValue - stdDev * 2;
            }
            items.add(point);
        }
    }

    /**
     * Points with fewer than boll values keep their midValue, upperValue and lowerValue at 0.
     */
    final class BollPoint {
        int index;
        int key;

        double midValue;
        double upperValue;
        double lowerValue;
    }
}
