/*
 * Draws a band between the zero line and each on-screen segment's maxValue, red-toned above that
 * line and cyan-toned below it. setBands fills the points map by Tick.count, and the base draw
 * gives this renderer its own layer before calling drawSeries. drawArea paints the band opaque
 * white first, then paints gradient rectangles with SRC_IN so colour remains only inside the band.
 * PointF objects are reused across draws: the last pass's points go back to a pool before new ones
 * are taken.
 */
package chart3;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import chart.ui.ChartState;
import app.stock.model.StockDetail.Segment;
import app.stock.model.StockDetail.Tick;

public class BandAreaRenderer extends ChartRenderer {

    /**
     * SRC_IN keeps source colour only where the layer already has pixels, which is why the white
     * band has to be drawn before the gradients.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Spare PointF objects; pendingPoints holds the ones in use this pass, and each object sits in
     * only one of the two lists.
     */
    private LinkedList<PointF> pointPool = new LinkedList<>();
    private List<PointF> pendingPoints = new ArrayList<>();
    private Path fillPath = new Path();
    private Path linePath = new Path();

    public BandAreaRenderer(ChartState info) {
        super(info);
    }

    private void drawArea(Canvas canvas, Paint paint, float step, double ratio, int width, int baseY) {
        if (points.size() == 0 || entries.isEmpty()) {
            return;
        }

        // Returns every point from the previous pass to the pool before the list is rebuilt.
        Iterator<PointF> iterator = pendingPoints.iterator();
        while (iterator.hasNext()) {
            PointF entry = iterator.next();
            pointPool.add(entry);
            iterator.remove();
        }

        fillPath.reset();
        linePath.reset();

        paint.reset();

        double rightMax = chartInfo.getRightMaxValue();

        // Screen y of value zero, since y = (rightMax - 0) * ratio; rightMax 50 with ratio 4 puts
        // this line at 200.
        float baseAt = (float)(rightMax * ratio);
        float yMin = Float.MAX_VALUE;
        float yMax = Float.MIN_VALUE;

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
            // Centres each point in its slot: with step 10 the first visible segment sits at x 5
            // and the next at 15.
            float x = (i - startIndex) * step + (step / 2f);
            float y = (float)((rightMax - entryData.maxValue) * ratio);

            yMin = Math.min(yMin, y);
            yMax = Math.max(yMax, y);

            PointF point;
            if (pointPool.isEmpty()) {
                point = new PointF();
            } else {
                point = pointPool.pop();
            }

            point.set(x, y);
            pendingPoints.add(point);
        }

        int size = pendingPoints.size();
        // Builds a closed outline down from the zero line at the first x, along every point, and
        // back to the zero line at the last x. The equality checks skip a zero-length edge when an
        // end point already lies on that line.
        for (int i = 0; i < size; i++) {
            PointF point = pendingPoints.get(i);
            if (i == 0) {
                fillPath.moveTo(point.x, baseAt);
                if (point.y != baseAt) {
                    fillPath.lineTo(point.x, point.y);
                }
                linePath.moveTo(point.x, point.y);
            } else if (i == size - 1) {
                fillPath.lineTo(point.x, point.y);
                if (point.y != baseAt) {
                    fillPath.lineTo(point.x, baseAt);
                }
                fillPath.close();
                linePath.lineTo(point.x, point.y);
            } else {
                fillPath.lineTo(point.x, point.y);
                linePath.lineTo(point.x, point.y);
            }
        }

        if (fillPath.isEmpty()) {
            return;
        }

        // Fill bg area
        paint.setStyle(Paint.Style.FILL);
        // White only marks the band's shape; the SRC_IN pass below replaces its colour.
        paint.setColor(0xffffffff);
        canvas.drawPath(fillPath, paint);

        // Draw grad area
        paint.setXfermode(xfermode);
        // Upper rectangle covers yMin to the zero line and fades from faint pink at the line to
        // solid red at the highest point; the lower one spans the line to yMax in cyan tones.
        paint.setShader(new LinearGradient(0, baseAt, 0, yMin, 0x33ff59a1, 0xffff4b4b, Shader.TileMode.CLAMP));
        canvas.drawRect(0, yMin, width, baseAt, paint);
        paint.setShader(null);
        paint.setShader(new LinearGradient(0, baseAt, 0, yMax, 0x3300e7ab, 0xff00d1f5, Shader.TileMode.CLAMP));
        canvas.drawRect(0, baseAt, width, yMax, paint);
        // Cleared so later draws with this Paint are neither shaded nor composited with SRC_IN.
        paint.setShader(null);
        paint.setXfermode(null);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, float step, double ratio, int width, int baseY) {
        drawArea(canvas, paint, step, ratio, width, baseY);
    }

    @Override
    public int getKind() {
        return 0x10;
    }

    @Override
    public int getValueAt(int index) {
        DataPoint entryData = points.get(index);
        // Truncates the double toward zero, so 12.9 reads as 12.
        return entryData == null ? 0 : (int) entryData.maxValue;
    }

    @Override
    public void setBands(List<Tick> data, boolean isMore) {
        if (!isMore)
        {
            points.clear();
        }
        if (data != null) {
            List<DataPoint> entries = new ArrayList<>();
            for (Tick point : data)
            {
                if (point == null)
                    continue;
                DataPoint temp = new DataPoint();
                temp.id = point.count;
                temp.maxValue = point.price;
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
