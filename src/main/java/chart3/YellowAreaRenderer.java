/*
 * Draws an orange line with a translucent orange area under it from event markers, for the
 * segments currently on screen. setPoints stores each marker by its time with its ratio scaled by
 * 100, the base setData supplies the segments, and drawArea pairs each visible segment with the
 * point whose id equals its startIndex. Line pieces are stroked during the walk and the closed
 * area is filled at the end, over the line.
 */
package chart3;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import chart.ui.ChartState;
import app.common.AppUtils;
import app.stock.model.StockDetail.Segment;
import app.stock.model.TrendData;

public class YellowAreaRenderer extends ChartRenderer {

    private Path mPath = new Path();
    /**
     * Previous point of this pass; x 0 means none placed yet.
     */
    private PointF mLastPoint = new PointF();

    public YellowAreaRenderer(ChartState info) {
        super(info);
    }

    private void drawArea(Canvas canvas, Paint paint, float step, double ratio , int width, int baseY) {
        if (entries.isEmpty()) {
            return;
        }

        mPath.reset();
        // Reset so this pass does not connect to the previous draw's last point.
        mLastPoint.set(0, 0);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xffffad00);

        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;

        int startIndex = chartInfo.getDisplayStartIndex();
        int endIndex = chartInfo.getDisplayEndIndex();

        for (int i = startIndex; i < endIndex; i++) {
            final Segment entry = entries.get(i);
            if (!chartInfo.isValidEntry(entry)) {
                continue;
            }
            DataPoint entryData = points.get(entry.startIndex);
            if (entryData == null) {
                continue;
            }
            float x = (i - startIndex) * step + (step / 2f);
            // Same mapping as the other areas, applied to scaledValue: with ratio 4 and rightMax
            // 200, a scaled value of 150 sits at y 200.
            float y = (float)((chartInfo.getRightMaxValue() - entryData.scaledValue) * ratio);
            yMin = Math.min(yMin, y);
            yMax = Math.max(yMax, y);
            // Placed x values are at least step / 2, so with a positive step this is true once one
            // point exists.
            if (mLastPoint.x > 0) {
                canvas.drawLine(mLastPoint.x, mLastPoint.y, x, y, paint);
            }
            if (mPath.isEmpty()) {
                // Opening on baseY under the first point lets the fill reach the bottom.
                mPath.moveTo(x, baseY);
            }
            mPath.lineTo(x, y);
            mLastPoint.set(x, y);
        }

        if (mPath.isEmpty()) {
            return;
        }

        // Drops to baseY below the last point; close runs back along baseY.
        mPath.lineTo(mLastPoint.x, baseY);
        mPath.close();

        paint.setStyle(Paint.Style.FILL);
        // Line colour at 0x66 alpha at the highest point, fading to transparent at baseY.
        paint.setShader(new LinearGradient(0, yMin, 0, baseY, AppUtils.withAlpha(0xffffad00, 0x66), AppUtils.withAlpha(0xffffffff, 0x00), Shader.TileMode.CLAMP));
        canvas.drawPath(mPath, paint);
        paint.setShader(null);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, float step, double ratio, int width, int baseY) {
        drawArea(canvas, paint, step, ratio, width, baseY);
    }

    @Override
    public int getKind() {
        return 0x08;
    }

    @Override
    public int getValueAt(int index) {
        DataPoint entryData = points.get(index);
        // Truncates toward zero: a marker ratio of 0.125 is stored as 12.5 and reported as 12.
        return entryData == null ? 0 : (int)entryData.scaledValue;
    }

    @Override
    public void setPoints(List<TrendData.EventMarker> data, boolean isMore) {
        if (!isMore)
        {
            points.clear();
        }
        if (data != null) {
            List<DataPoint> entries = new ArrayList<>();
            for (TrendData.EventMarker point : data)
            {
                if (point == null)
                    continue;
                DataPoint temp = new DataPoint();
                temp.id = point.time;
                temp.scaledValue = point.ratio * 100.0;
                entries.add(temp);
            }
            if (!entries.isEmpty()) {
                for (DataPoint entry : entries)
                {
                    points.put(entry.id, entry);
                }
            }
        }
    }
}
