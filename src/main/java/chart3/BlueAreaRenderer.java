/*
 * Draws the asks as a green line with a translucent green area under it, for the segments
 * currently on screen. setValues stores each ask level by its date, setData from the base class
 * supplies the segments, and drawArea pairs each segment with the point whose id equals the
 * segment's startIndex. Line pieces are stroked while walking the segments; the closed area is
 * filled afterwards, so the fill lies over the line.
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
import app.stock.model.StockDetail.Level;
import app.stock.model.StockDetail.Segment;

public class BlueAreaRenderer extends ChartRenderer {

    private Path mPath = new Path();
    /**
     * Previous point of this pass; an x of 0 means none has been placed yet.
     */
    private PointF mLastPoint = new PointF();

    public BlueAreaRenderer(ChartState info) {
        super(info);
    }

    private void drawArea(Canvas canvas, Paint paint, float step, double ratio, int width, int baseY) {
        if (points.size() == 0 || entries.isEmpty()) {
            return;
        }

        mPath.reset();
        // Reset so the first point of this pass is not joined to the last point of the previous
        // draw.
        mLastPoint.set(0, 0);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xff01af70);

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
            // rightMax maps to y 0 and rightMin to baseY: with range 100 to 200 and baseY 400,
            // ratio is 4 and a value of 150 lands at y 200.
            float y = (float)((chartInfo.getRightMaxValue() - entryData.value) * ratio);
            yMin = Math.min(yMin, y);
            yMax = Math.max(yMax, y);
            // Each placed x is at least step / 2, so with a positive step a positive x means a
            // previous point exists.
            if (mLastPoint.x > 0) {
                canvas.drawLine(mLastPoint.x, mLastPoint.y, x, y, paint);
            }
            if (mPath.isEmpty()) {
                // The area starts on baseY under the first point so the fill reaches the bottom.
                mPath.moveTo(x, baseY);
            }
            mPath.lineTo(x, y);
            mLastPoint.set(x, y);
        }

        if (mPath.isEmpty()) {
            return;
        }

        // Drops to baseY under the last point; close then runs along baseY back to the start.
        mPath.lineTo(mLastPoint.x, baseY);
        mPath.close();

        paint.setStyle(Paint.Style.FILL);
        // Fades from the line colour at 0x66 alpha at the highest point (yMin) to fully
        // transparent at baseY.
        paint.setShader(new LinearGradient(0, yMin, 0, baseY, AppUtils.withAlpha(0xff01af70, 0x66), AppUtils.withAlpha(0xffffffff, 0x00), Shader.TileMode.CLAMP));
        canvas.drawPath(mPath, paint);
        paint.setShader(null);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, float step, double ratio, int width, int baseY) {
        drawArea(canvas, paint, step, ratio, width, baseY);
    }

    @Override
    public int getKind() {
        return 0x01;
    }

    @Override
    public int getValueAt(int index) {
        DataPoint entryData = points.get(index);
        return entryData == null ? 0 : entryData.value;
    }

    @Override
    public void setValues(List<Level> bids, List<Level> asks, boolean isMore) {
        if (!isMore)
        {
            points.clear();
        }
        if (asks != null) {
            List<DataPoint> data = new ArrayList<>();
            for (Level level : asks)
            {
                if (level == null)
                    continue;
                DataPoint temp = new DataPoint();
                temp.id = level.date;
                temp.value = level.stockNum;
                data.add(temp);
            }
            if (!data.isEmpty()) {
                for (DataPoint point : data)
                {
                    points.put(point.id, point);
                }
            }
        }
    }
}
