/*
 * Draws a purple line with a translucent purple area under it, plotting each on-screen segment's
 * weight. Unlike the other area renderers it takes values from the segments themselves: setData
 * stores them through the base class and also builds one DataPoint per segment, keyed by
 * startIndex, with the weight in minValue. drawArea walks the visible range, strokes line pieces
 * as it goes and fills the closed area with a gradient at the end.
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

public class GreyAreaRenderer extends ChartRenderer {

    private Path mPath = new Path();
    /**
     * Previous point of this pass; x 0 means nothing placed yet.
     */
    private PointF mLastPoint = new PointF();

    public GreyAreaRenderer(ChartState info) {
        super(info);
    }

    private void drawArea(Canvas canvas, Paint paint, float step, double ratio, int width, int baseY) {
        if (entries.isEmpty()) {
            return;
        }

        mPath.reset();
        // Reset so this pass does not join onto the last point of the previous draw.
        mLastPoint.set(0, 0);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xffa567f4);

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
            // Maps rightMax to y 0 and rightMin to baseY; with ratio 4 and rightMax 200, a weight
            // of 150 lands at y 200.
            float y = (float)((chartInfo.getRightMaxValue() - entryData.minValue) * ratio);
            yMin = Math.min(yMin, y);
            yMax = Math.max(yMax, y);
            // Placed x values are at least step / 2, so for a positive step this is true once a
            // point exists.
            if (mLastPoint.x > 0) {
                canvas.drawLine(mLastPoint.x, mLastPoint.y, x, y, paint);
            }
            if (mPath.isEmpty()) {
                // Starting on baseY under the first point lets the fill reach the bottom.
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
        paint.setShader(new LinearGradient(0, yMin, 0, baseY, AppUtils.withAlpha(0xffa567f4, 0x66), AppUtils.withAlpha(0xffffffff, 0x00), Shader.TileMode.CLAMP));
        canvas.drawPath(mPath, paint);
        paint.setShader(null);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, float step, double ratio, int width, int baseY) {
        drawArea(canvas, paint, step, ratio, width, baseY);
    }

    @Override
    public int getKind() {
        return 0x04;
    }

    @Override
    public int getValueAt(int index) {
        DataPoint entryData = points.get(index);
        // Reads minValue, the field setData fills from the segment weight.
        return entryData == null ? 0 : entryData.minValue;
    }

    @Override
    public void setData(List<Segment> entries, boolean isMore) {
        // Runs first so the segment list and the value map are both replaced or both extended
        // under the same isMore flag.
        super.setData(entries, isMore);
        if (!isMore)
        {
            points.clear();
        }
        if (entries != null) {
            List<DataPoint> data = new ArrayList<>();
            for (Segment entry : entries)
            {
                if (entry == null)
                    continue;
                DataPoint temp = new DataPoint();
                // Keyed by startIndex, the same key drawArea looks up, so each stored segment
                // finds its own point; a repeated startIndex keeps the later one.
                temp.id = entry.startIndex;
                temp.minValue = entry.weight;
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
