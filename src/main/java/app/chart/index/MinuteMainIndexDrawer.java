/*
 * Connects an IndexDrawerGroup to the chart renderer interface for the main indicator of a minute
 * chart, selected by the id given at construction. setAnnotations makes one entry per curve point
 * and hands the group a matching list of keys. setDetail, setMarkers and setData pass data on to
 * the group, and the first two do so only when the id matches. Drawing, value bounds, titles and
 * saved state are all handed to the group, which is given entries 0 to the item count as its
 * range.
 */
package app.chart.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.velrodor.sdk.indexui.drawer.UPIndexUIBaseDrawer;

import app.chart.SessionUtils;
import app.chart4.ChartRenderer;
import app.chart4.ResourceCache;
import chart.draw.ChartDrawContext;
import indexui.IndexDrawerGroup;
import indicator.Capability;
import model2.Curve;
import model2.GameState;
import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分时主图指标绘制器
 */
public class MinuteMainIndexDrawer extends ChartRenderer<MinuteMainIndexDrawer.MinutePoint> {
    /**
     * Holds the indicator data and does the drawing. This class only feeds it keys, data and draw
     * parameters.
     */
    private IndexDrawerGroup indexManager;
    private int indexId;

    private final ResourceCache minuteData = new ResourceCache();
    /**
     * Gives the group its up and down colours, read from resource attributes through minuteData.
     */
    private UPIndexUIBaseDrawer.ColorProvider sizeProvider = new UPIndexUIBaseDrawer.ColorProvider() {
        @Override
        public int getDownColor(Context context) {
            return minuteData.getAttrValue34(context);
        }

        @Override
        public int getUpColor(Context context) {
            return minuteData.getAttrValue32(context);
        }
    };
    private final Context hostContext;

    static class MinutePoint {
        int date;
        short time;
    }

    public MinuteMainIndexDrawer(final Context context, Callback callback, int mode, int id) {
        super(context, callback, mode);
        indexId = id;
        hostContext = context;

        // isActive reports this renderer's isReady(), and getLimit always returns 30.
        indexManager = new IndexDrawerGroup(context, SessionUtils.classify(mode), new IndexDrawerGroup.DrawerCallback() {
            @Override
            public boolean isActive() {
                return isReady();
            }

            @Override
            public int getLimit() {
                return 30;
            }
        });
        // Each storage key ends with the indicator id, so drawers with different ids use different
        // keys.
        indexManager.setDataKey("minute_main_index_config_" + id);
        indexManager.setExtraKey("minute_main_index_icon_" + id);
        indexManager.setMarkersKey("minute_main_index_data_" + id);
    }

    public void drawIndex(Canvas canvas, int width, int height, float textSize, double mapScale, Paint paint) {
        // Nothing is drawn until setAnnotations has produced entries.
        if (items.isEmpty()) {
            return;
        }
        int size = items.size();
        ChartDrawContext drawContext = new ChartDrawContext(width, height);
        drawContext.canvas = canvas;
        drawContext.paint = paint;
        drawContext.drawer = sizeProvider;
        // The context carries the callback's value range and mapScale, plus both the zoom and the
        // per-entry width textSize. The group is then asked to draw entries 0 to size.
        drawContext.maxValue = callback.getMaxValue();
        drawContext.minValue = callback.getMinValue();
        drawContext.valueRange = mapScale;
        drawContext.textSize = callback.getZoom();
        drawContext.pixelScale = textSize;
        indexManager.draw(drawContext, 0, size);
    }

    @Override
    public Bounds onReset() {
        int size = items.size();
        // The group returns the max at index 0 and the min at index 1 for entries 0 to size.
        double[] ds = indexManager.getMaxMinValues(0, size);
        return new Bounds(ds[0], ds[1]);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float textSize, double mapScale, int width, int height) {
        drawIndex(canvas, width, height, textSize, mapScale, paint);
    }

    @Override
    public LabelSet getLabels(int index, int precision) {
        MinutePoint point = index >= 0 ? items.get(index) : null;
        IndexDrawerGroup.TitleInfo titleInfo = null;
        String[] titles = null;
        int[] colors = null;
        if (point != null) {
            // This key must be built the same way as the keys passed to setKeys: date plus time
            // packed in packed-key mode, otherwise time alone.
            long key = Capability.isPackedKeyMode(getMode()) ? SessionUtils.packKey(point.date, point.time) : point.time;
            titleInfo = indexManager.getTitleInfo(key);
        }
        if (titleInfo != null) {
            titles = titleInfo.names;
            colors = titleInfo.colors;
        }
        // Returns null, not an empty label set, when nothing is selected or the group has no title
        // for that key.
        return (titles != null && titles.length > 0) ? new LabelSet(titles, colors) : null;
    }

    @Override
    public void saveState(HashMap<String, Object> state) {
        indexManager.saveState(state);
    }

    @Override
    public void restoreState(HashMap<String, Object> state) {
        indexManager.restoreState(state);
    }

    @Override
    public void setDetail(int id, Plate plate) {
        // Detail meant for any other indicator id is ignored.
        if (id != indexId) {
            return;
        }
        indexManager.setData(plate);
    }

    @Override
    public void setMarkers(int id, SparseArray<RawBlob> array) {
        if (id != indexId) {
            return;
        }
        indexManager.setExtraData(array);
    }

    @Override
    public void setData(List<GameState> markArray) {
        // Unlike setDetail and setMarkers, this call is not filtered by id.
        indexManager.setMarkers(markArray);
    }

    @Override
    public void setAnnotations(int id, List<Curve> curves) {
        // The base implementation runs first, even when the list is null.
        super.setAnnotations(id, curves);
        if (curves == null) {
            return;
        }

        // Points from all curves go into one list in order, skipping null curves and null points,
        // so item i matches key i passed to setKeys.
        items.clear();
        for (Curve line : curves) {
            if (line == null || line.points == null) {
                continue;
            }
            for (Curve.Point point : line.points) {
                if (point == null) {
                    continue;
                }
                MinutePoint minutePoint = new MinutePoint();
                minutePoint.date = point.value6;
                minutePoint.time = point.value1;
                items.add(minutePoint);
            }
        }
        List<Long> dataKey = new ArrayList<>();
        for (MinutePoint minutePoint : items) {
            if (minutePoint == null) {
                continue;
            }
            // Packed keys combine date and time. Otherwise the time alone is widened to a long.
            if (Capability.isPackedKeyMode(getMode())) {
                dataKey.add(SessionUtils.packKey(minutePoint.date, minutePoint.time));
                continue;
            }
            dataKey.add((long) minutePoint.time);
        }
        // Keys are sent only after items has been rebuilt, in the same order, so their positions
        // line up with the draw range 0 to size.
        indexManager.setKeys(dataKey);
    }
}
