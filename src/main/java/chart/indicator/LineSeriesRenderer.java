/*
 * Draws a line through the mounts value1 of each visible entry's state and supplies the vertical
 * bounds for that value. onReset scans the visible range for the minimum and maximum. drawChart
 * turns each usable entry into a point and adds the nearest usable neighbor on each side, so the
 * line runs off both edges. It then draws colored segments clipped to the given rectangle. Point
 * objects are pooled between draws, and axis labels are left empty.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer;
import app.util.MathUtils;
import model2.GameState;
import model2.Metrics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LineSeriesRenderer extends ChartRenderer<Metrics> {

    /**
     * drawChart takes points from the head and appends every used point back, so the pool grows to
     * the largest point count drawn.
     */
    private LinkedList<PointF> pointPool = new LinkedList<>();
    private Rect clipRect;

    public LineSeriesRenderer(Context context, Callback callback, int padHeight, Rect clipRect) {
        super(context, callback, padHeight);
        this.clipRect = clipRect;
    }

    @Override
    public Bounds onReset() {
        // Starts inverted so the first value sets both; with no usable entry the bounds come back
        // as -Double.MAX_VALUE and Double.MAX_VALUE.
        double maxVal = -Double.MAX_VALUE;
        double minVal = Double.MAX_VALUE;

        int displayStart = callback.getDisplayStartIndex();
        int displayEnd = callback.getDisplayEndIndex();
        for (int i = displayStart; i < displayEnd; ++i) {
            Metrics status = items.get(i);
            if (status == null) continue;
            GameState state = sparseItems.get(status.rank);
            if (state == null) continue;
            if (state.mounts == null) continue;

            maxVal = MathUtils.max(maxVal, state.mounts.value1);
            minVal = MathUtils.min(minVal, state.mounts.value1);
        }
        return new Bounds(maxVal, minVal);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float columnWidth, double scaleVertical, int barSpacing, int chartWidth) {
        if (sparseItems.size() == 0) return;

        float halfBarW = columnWidth / 2f;
        // Changes the caller's paint: the stroke width here, and the color in the segment loop
        // below.
        paint.setStrokeWidth(3f);

        List<PointF> points = new ArrayList<>();
        int displayStart = callback.getDisplayStartIndex();
        int displayEnd = callback.getDisplayEndIndex();

        // before the screen start

        for (int i = displayStart - 1; i >= 0; --i) {
            Metrics status = items.get(i);
            if (status == null) continue;
            GameState state = sparseItems.get(status.rank);
            if (state == null || state.mounts == null) continue;
            float centerX = halfBarW + columnWidth * (i - displayStart);
            float centerY = (float) (scaleVertical * (callback.getMaxValue() - state.mounts.value1));
            PointF pt;
            if (pointPool.isEmpty()) {
                pt = new PointF(centerX, centerY);
            } else {
                pt = pointPool.remove();
                pt.set(centerX, centerY);
            }
            points.add(pt);
            break;
        }

        // within the screen
        for (int i = displayStart; i < displayEnd; ++i) {
            Metrics status = items.get(i);
            if (status == null) continue;
            GameState state = sparseItems.get(status.rank);
            if (state == null) continue;
            if (state.mounts == null) continue;
            float centerX = halfBarW + columnWidth * (i - displayStart);
            float centerY = (float) (scaleVertical * (callback.getMaxValue() - state.mounts.value1));
            PointF pt;
            if (pointPool.isEmpty()) {
                pt = new PointF(centerX, centerY);
            } else {
                pt = pointPool.remove();
                pt.set(centerX, centerY);
            }
            points.add(pt);
        }

        // after the screen end

        for (int i = displayEnd; i < items.size(); ++i) {
            Metrics status = items.get(i);
            if (status == null) continue;
            GameState state = sparseItems.get(status.rank);
            if (state == null || state.mounts == null) continue;
            float centerX = halfBarW + columnWidth * (i - displayStart);
            float centerY = (float) (scaleVertical * (callback.getMaxValue() - state.mounts.value1));
            PointF pt;
            if (pointPool.isEmpty()) {
                pt = new PointF(centerX, centerY);
            } else {
                pt = pointPool.remove();
                pt.set(centerX, centerY);
            }
            points.add(pt);
            break;
        }

        // A line needs two points; with fewer, nothing is drawn, yet the points still return to
        // the pool.
        if (points.size() >= 2) {
            int saveCount = canvas.save();
            // The off-screen neighbors can reach past the edges, so segments are cut at the
            // rectangle's width and height from the canvas origin.
            canvas.clipRect(0, 0, clipRect.width(), clipRect.height());
            PointF lastPt = points.get(0);
            float lastX = lastPt.x;
            float lastY = lastPt.y;
            for (int i = 1; i < points.size(); ++i) {
                PointF pt = points.get(i);
                // Screen y grows downward, so a segment ending at or above its start gets the up
                // color; equal values count as up.
                paint.setColor(lastY >= pt.y ? QuoteFormatter.getUpColor(context) : QuoteFormatter.getDownColor(context));
                canvas.drawLine(lastX, lastY, pt.x, pt.y, paint);
                lastX = pt.x;
                lastY = pt.y;
            }
            // Drops the clip so later drawing on this canvas is not cut.
            canvas.restoreToCount(saveCount);
        }
        pointPool.addAll(points);
    }

    @Override
    public LabelSet getLabels(int maxVal, int minVal) {
        return new LabelSet(null, null);
    }

    @Override
    public void setOverlays(List<Metrics> overlays) {
        super.setOverlays(overlays);
        // Replaces the item list with the overlays; a null list leaves it empty.
        items.clear();
        if (overlays != null) items.addAll(overlays);
    }

}
