/*
 * Base for the area renderers: it holds the segment list and a map of DataPoint values by id, and
 * converts the plot height into a value-to-pixel ratio before each draw. A caller sends segments
 * through setData and values through whichever of setValues, setPoints or setBands the subclass
 * overrides, then calls draw, which moves the canvas to the main graph rectangle and hands over to
 * drawSeries.
 */
package chart3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import chart.ui.ChartState;
import app.stock.model.StockDetail.Level;
import app.stock.model.StockDetail.Segment;
import app.stock.model.StockDetail.Tick;
import app.stock.model.TrendData;

public abstract class ChartRenderer {
    /**
     * One value record; each subclass fills only the field it plots and leaves the rest at zero.
     */
    public static class DataPoint {
        public int id = 0;
        public int value = 0;
        public int minValue = 0;
        public double scaledValue = 0;
        public double maxValue = 0;
    }

    protected ChartState chartInfo = null;
    /**
     * Keyed by id; subclasses look a segment's startIndex up here.
     */
    protected SparseArray<DataPoint> points = new SparseArray<>();
    protected List<Segment> entries = new ArrayList<>();

    public ChartRenderer(ChartState info) {
        chartInfo = info;
    }

    /**
     * Pixels per unit of value: baseY 400 over a right-axis range of 100 to 200 gives 4.
     */
    private float getYRatio(int value) {
        float delta = chartInfo.getRightMaxValue() - chartInfo.getRightMinValue();
        return (float)((float) value / delta);
    }

    public abstract int getKind();

    public abstract int getValueAt(int index);

    public DataPoint getPoint(int index) {
        return points.get(index);
    }

    public abstract void drawSeries(Canvas canvas, Paint paint, float step, double ratio, int width, int baseY);

    public void draw(Canvas canvas, Paint paint, float step, int width, int baseY) {
        float ratio = getYRatio(baseY);
        Rect rect = chartInfo.getMainGraphRect();
        if (this instanceof BandAreaRenderer) { // draws with an SRC_IN xfermode, so it needs its own layer
            int index = canvas.saveLayerAlpha(rect.left, rect.top, rect.right, rect.bottom, 255, Canvas.ALL_SAVE_FLAG);
            canvas.translate(rect.left, rect.top);
            drawSeries(canvas, paint, step, ratio, width, baseY);
            // Restoring composites the layer onto the canvas and undoes the translate.
            canvas.restoreToCount(index);
        } else {
            canvas.save();
            canvas.translate(rect.left, rect.top);
            drawSeries(canvas, paint, step, ratio, width, baseY);
            canvas.restore();
        }
    }

    /**
     * With isMore new segments are prepended ahead of the current ones; otherwise the list is
     * replaced. A null list changes nothing when appending and leaves it empty when replacing.
     */
    public void setData(List<Segment> entries, boolean isMore) {
        if (isMore) {
            if (entries != null) {
                this.entries.addAll(0, entries);
            }
        } else {
            this.entries.clear();
            if (entries != null) {
                this.entries.addAll(entries);
            }
        }
    }

    /**
     * No-op defaults; each subclass overrides only the feed it plots.
     */
    public void setValues(List<Level> bids, List<Level> asks, boolean isMore) {
    } // BlueArea || RedArea

    public void setPoints(List<TrendData.EventMarker> data, boolean isMore) {
    } // YellowArea

    public void setBands(List<Tick> data, boolean isMore) {
    } // BandArea
}
