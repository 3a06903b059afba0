/*
 * Passes main-chart indicator drawing to an IndexDrawerGroup and adapts this renderer's calls to
 * it. setOverlays reduces each Metrics record to its rank and flag, stores the results in items,
 * and gives the matching keys to the group. getLabels builds a key the same way to look up title
 * text. Detail and marker data are accepted only for the window id given at construction. Bounds,
 * drawing and state saving are delegated to the group over the callback's visible range.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.velrodor.sdk.indexui.drawer.UPIndexUIBaseDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chart.SessionUtils;
import app.chart4.ChartRenderer;
import app.chart4.ResourceCache;
import chart.draw.ChartDrawContext;
import indexui.IndexDrawerGroup;
import indicator.Capability;
import model2.GameState;
import model2.Metrics;
import model2.Plate;
import model2.RawBlob;

/**
 * 主图技术指标
 */
public class MainIndexDrawer extends ChartRenderer<MainIndexDrawer.DataItem> {

    private final Context drawerContext;
    private final ResourceCache calculator = new ResourceCache();
    /**
     * The group calls this during drawing to get its up and down colors from the ResourceCache
     * attribute getters.
     */
    private UPIndexUIBaseDrawer.ColorProvider colorProvider = new UPIndexUIBaseDrawer.ColorProvider() {
        @Override
        public int getUpColor(Context context) {
            return calculator.getAttrValue32(context);
        }

        @Override
        public int getDownColor(Context context) {
            return calculator.getAttrValue34(context);
        }
    };
    // 记录当前主图的WindowID，用来区分各主图
    private int indexId;
    /**
     * Created once per instance; it holds the indicator data, keys and configuration that every
     * other method reads or feeds.
     */
    private IndexDrawerGroup configStore;

    public MainIndexDrawer(Context context, Callback callback, int chartMode, int windowId) {
        super(context, callback, chartMode);

        indexId = windowId;
        this.drawerContext = context;
        // The group counts as active only while isReady holds, and its limit is fixed at 5.
        configStore = new IndexDrawerGroup(context, SessionUtils.classify(chartMode), new IndexDrawerGroup.DrawerCallback() {
            @Override
            public boolean isActive() {
                return isReady();
            }

            @Override
            public int getLimit() {
                return 5;
            }
        });
        // Each storage key ends in the window id, so main charts in different windows keep
        // separate config, icon and data entries.
        configStore.setDataKey("kline_main_index_config_" + windowId);
        configStore.setExtraKey("kline_main_index_icon_" + windowId);
        configStore.setMarkersKey("kline_main_index_data_" + windowId);

    }

    public void drawIndex(Canvas canvas, int drawWidth, int drawHeight, float xZoom, double yZoom, Paint basePaint) {
        // With no items, setOverlays has set an empty key list, so there is nothing to draw.
        if (items.isEmpty()) {
            return;
        }
        int first = callback.getDisplayStartIndex();
        int last = callback.getDisplayEndIndex();

        // 主图技术指标，要注意缩放系数在item上的影响
        ChartDrawContext params = new ChartDrawContext(drawWidth, drawHeight);
        params.canvas = canvas;
        params.paint = basePaint;
        params.drawer = colorProvider;
        params.minValue = callback.getMaxValue();
        params.maxValue = callback.getMinValue();
        params.valueRange = yZoom;
        params.textSize = callback.getZoom();
        params.pixelScale = xZoom;
        configStore.draw(params, first, last);
    }

    @Override
    public Bounds onReset() {
        int lower = callback.getDisplayStartIndex();
        int upper = callback.getDisplayEndIndex();

        // The first element becomes the upper bound and the second the lower, following the Bounds
        // argument order.
        double[] range = configStore.getMaxMinValues(lower, upper);
        return new Bounds(range[0], range[1]);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float itemWidth, double unitHeight, int startX, int endX) {
        drawIndex(canvas, startX, endX, itemWidth, unitHeight, paint);
    }

    @Override
    public LabelSet getLabels(int position, int priceDigit) {
        // 信息窗口，每个指标一个字段
        DataItem item = (position < 0) ? null : items.get(position);
        String[] windowLabels = null;
        int[] windowColors = null;
        if (item != null) {
            // Must be built the same way as the keys in setOverlays, or getTitleInfo finds no
            // entry for this position.
            long key = Capability.isPackedKeyMode(getMode()) ? SessionUtils.packKey(item.time, item.flag) : item.time;
            IndexDrawerGroup.TitleInfo titleInfo = configStore.getTitleInfo(key);
            if (titleInfo != null) {
                windowLabels = titleInfo.names;
                windowColors = titleInfo.colors;
            }
        }
        // Returns null instead of an empty set when there is no item, no title info, or no names.
        return (windowLabels != null && windowLabels.length > 0) ? new LabelSet(windowLabels, windowColors) : null;
    }

    @Override
    public void saveState(HashMap<String, Object> states) {
        configStore.saveState(states);
    }

    @Override
    public void restoreState(HashMap<String, Object> states) {
        configStore.restoreState(states);
    }

    @Override
    public void setDetail(int windowId, Plate data) {
        // Updates addressed to another window are ignored.
        if (windowId != indexId) {
            return;
        }
        configStore.setData(data);
    }

    @Override
    public void setMarkers(int windowId, SparseArray<RawBlob> data) {
        if (windowId != indexId) {
            return;
        }
        configStore.setExtraData(data);
    }

    @Override
    public void setData(List<GameState> markerList) {
        // Unlike setDetail and setMarkers, this passes data to the group without checking the
        // window id.
        configStore.setMarkers(markerList);
    }

    @Override
    public void setOverlays(List<Metrics> data) {
        super.setOverlays(data);

        // 保存数据
        items.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Metrics item = data.get(i);
                if (item == null) {
                    continue;
                }
                DataItem dataItem = new DataItem();
                // Only rank and flag are kept from each record.
                dataItem.time = item.rank;
                dataItem.flag = item.flag;
                items.add(dataItem);
            }
        }

        // 记录数据中的key
        List<Long> keys = new ArrayList<Long>();
        if (!items.isEmpty()) {
            for (DataItem item : items) {
                // 把数据转换成Key
                if (item != null) {
                    // In packed mode SessionUtils.packKey builds the key from both time and flag;
                    // otherwise the key is time widened to long.
                    if (Capability.isPackedKeyMode(getMode())) {
                        long key = SessionUtils.packKey(item.time, item.flag);
                        keys.add(key);
                    } else {
                        keys.add((long)item.time);
                    }
                }
            }
        }
        // 设置主图数据Key
        configStore.setKeys(keys);
    }

    /**
     * 绘图数据
     */
    static class DataItem {
        /**
         * Set from Metrics.rank in setOverlays.
         */
        int time;
        short flag;
    }
}
