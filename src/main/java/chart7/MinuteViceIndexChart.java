/*
 * Hosts a configurable secondary index chart and delegates value ranges, titles and series drawing
 * to an IndexDrawerGroup. The group stores its config, icon and data under keys that include the
 * chart category and index, and it receives data through setDecorator, setStyles and hasSameCount.
 * setMarkerList flattens all curve points into data and hands the group a parallel list of keys.
 * reset then asks the group for the max and min over data and pads the range by 8%. Drawing passes
 * bounds, scale and spacing to the group and shows the titles found for the touched point's key.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import chart.draw.ChartDrawContext;
import com.velrodor.sdk.indexui.drawer.UPIndexUIBaseDrawer;
import indexui.IndexDrawerGroup;
import indicator.Capability;
import model2.Curve;
import model2.GameState;
import model2.Plate;
import model2.RawBlob;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MinuteViceIndexChart extends BaseChart<Curve.Point> {
    /**
     * Supplies the up and down colors for the drawers and the axis label color.
     */
    private final ResourceCache styles = new ResourceCache();
    private final Context context4;
    private IndexDrawerGroup indexStore;

    /**
     * Passed to the index drawers through ChartDrawContext.drawer.
     */
    private UPIndexUIBaseDrawer.ColorProvider drawerCallback = new UPIndexUIBaseDrawer.ColorProvider() {
        @Override
        public int getUpColor(Context context) {
            return styles.getAttrValue32(context);
        }

        @Override
        public int getDownColor(Context context) {
            return styles.getAttrValue34(context);
        }
    };

    /**
     * Index number given to the constructor; getItemCount returns it, and setDecorator and
     * setStyles accept data only for that number.
     */
    private int indexType;
    public MinuteViceIndexChart(Context context, ChartRenderer2.ChartCallback callback, int style, int chartCategory, int index) {
        super(context, callback, style, 0);
        this.indexType = index;
        this.context4 = context;
        // The group's callback reports a fixed limit of 30 and is active only while price or
        // volume mode is on.
        this.indexStore = new IndexDrawerGroup(context, SessionUtils.classify(style), new IndexDrawerGroup.DrawerCallback() {
            @Override
            public int getLimit() {
                return 30;
            }

            @Override
            public boolean isActive() {
                return isPriceMode() || isVolumeMode();
            }
        });
        // The three storage keys include chartCategory and index, so each chart slot keeps its own
        // config, icon and data.
        this.indexStore.setDataKey("minute_vice_index_config_" + chartCategory + "_" + index);
        this.indexStore.setExtraKey("minute_vice_index_icon_" + chartCategory + "_" + index);
        this.indexStore.setMarkersKey("minute_vice_index_data_" + chartCategory + "_" + index);
    }

    @Override
    public int getItemCount() {
        return indexType;
    }

    /**
     * A null list returns before data is cleared, so the previous points and keys stay.
     */
    @Override
    public void setMarkerList(int count,List<Curve> annotations) {
        super.setMarkerList(count,annotations);
        if (annotations == null) {
            return;
        }

        data.clear();
        for (Curve mark : annotations) {
            if (mark == null || mark.points == null) {
                continue;
            }
            for (Curve.Point p : mark.points) {
                if (p == null) {
                    continue;
                }
                data.add(p);
            }
        }
        // Keys follow data in the same order. A key is date plus time when the position is
        // packed-keyed, else time alone. It must be built exactly as in drawViceValues or title
        // lookups miss.
        List<Long> keys = new ArrayList<>();
        for (Curve.Point point : data) {
            if (point == null) {
                continue;
            }
            if(Capability.isPackedKeyMode(getPosition())) {
                keys.add(SessionUtils.packKey(point.date, point.time));
            }else{
                keys.add((long)point.time);
            }
        }
        indexStore.setKeys(keys);

        reset();
    }

    @Override
    public String formatAxisLabel(float value, int position) {
        double axis = maxValue - (maxValue - minValue) * value / position;
        return NumberFormatter.format(axis, callback.getPrecise());
    }

    /**
     * Empty data keeps the old range. Sentinel extremes from the group (-Double.MAX_VALUE or
     * Double.MAX_VALUE) collapse the range to 0..0. Then 8% of the span, at least 0.01, is added
     * on each side. Example: max 110 and min 90 give padding 1.6 and a range of 88.4..111.6, while
     * a flat 0..0 becomes -0.01..0.01.
     */
    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }

        int size = data.size();
        double[] values = indexStore.getMaxMinValues(0, size);
        this.maxValue = values[0];
        this.minValue = values[1];
        if (MathUtils.isEqual(this.maxValue, -Double.MAX_VALUE) || MathUtils.isEqual(this.minValue, Double.MAX_VALUE)) {
            this.minValue = 0;
            this.maxValue = 0;
        }

        double displayDifference = this.maxValue - this.minValue;
        float difference = (float) Math.max(displayDifference * 0.08, 1.0E-2);
        this.maxValue += difference;
        this.minValue -= difference;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawViceValues(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        drawIndexSeries(canvas, width, height, spacing, paint);
    }

    /**
     * fillParams feeds params into the group's restoreState, while fillExtras writes the group's
     * state through saveState.
     */
    @Override
    public void fillParams(HashMap<String, Object> params) {
        indexStore.restoreState(params);
    }

    @Override
    public void fillExtras(HashMap<String, Object> params) {
        indexStore.saveState(params);
    }

    /**
     * Data for any other index number is ignored.
     */
    @Override
    public void setDecorator(int index, Plate plate) {
        if (index != getItemCount()) {
            return;
        }
        indexStore.setData(plate);
    }

    @Override
    public void setStyles(int index, SparseArray<RawBlob> styles) {
        if (index != getItemCount()) {
            return;
        }
        indexStore.setExtraData(styles);
    }

    /**
     * Only when the base check passes are the markers handed to the group and the range
     * recomputed; otherwise false is returned with nothing changed here.
     */
    @Override
    public boolean hasSameCount(int count, List<GameState> markers) {
        if (!super.hasSameCount(count, markers)) {
            return false;
        }
        indexStore.setMarkers(markers);
        reset();
        return true;
    }

    /**
     * Passes null names and colors when no point is under the touch or the group has no title for
     * the point's key.
     */
    private void drawViceValues(Canvas canvas, Paint paint, int width) {
        String[] names = null;
        int[] colors = null;

        Curve.Point point = findItemAt(data, width);
        if (point != null) {
            long key = Capability.isPackedKeyMode(getPosition()) ? SessionUtils.packKey(point.date, point.time) :point.time;
            IndexDrawerGroup.TitleInfo titleInfo = indexStore.getTitleInfoFor(key, true);
            if (titleInfo != null) {
                names = titleInfo.names;
                colors = titleInfo.colors;
            }
        }
        super.drawTextRow(canvas, paint, names, colors);
    }

    /**
     * Precision falls back to 2 without an indicator, and values outside (-10000, 10000) use
     * formatLarge.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context4));
        paint.setColor(styles.getAttrValue35(context4));

        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);

        int padding = ResourceCache.getPixelSize18(context4);

        int precision = indicator == null ? 2 : indicator.precision;

        String text = maxValue > -10000 && maxValue < 10000 ? NumberFormatter.format(maxValue, precision) : NumberFormatter.formatLarge(maxValue,precision);
        canvas.drawText(text, padding, bounds.height() + padding, paint);

        text =minValue > -10000 && minValue < 10000 ? NumberFormatter.format(minValue, precision) : NumberFormatter.formatLarge(minValue,precision);
        canvas.drawText(text, padding, height - padding, paint);
    }

    /**
     * Packs the view bounds, value range, getScale result and point spacing into a
     * ChartDrawContext, then lets the group draw points 0 to count. textSize comes from getZoom,
     * which BaseChart returns as 0.
     */
    public void drawIndexSeries(Canvas canvas, int width, int height, float spacing, Paint paint) {
        if (data.isEmpty()) {
            return;
        }

        int count = data.size();

        ChartDrawContext context = new ChartDrawContext(width, height);
        context.canvas = canvas;
        context.paint = paint;
        context.drawer = drawerCallback;
        context.maxValue = maxValue;
        context.minValue = minValue;
        context.valueRange = getScale(height);
        context.textSize = getZoom();
        context.pixelScale = spacing;

        indexStore.draw(context, 0, count);
    }
}
