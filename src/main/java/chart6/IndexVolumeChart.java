/*
 * Draws a secondary indicator pane whose lines, titles and bounds all come from an
 * IndexDrawerGroup. This class keeps the Metrics list, turns it into lookup keys, and forwards
 * marker, style and configuration updates to the group. setSegments builds each key from the
 * item's rank, packed with its flag when Capability.isPackedKeyMode(getPosition()) holds.
 * drawIndexValues must build keys by the same rule to find title info. setDecorator and setStyles
 * apply an update only when its type equals getItemCount(), and reset asks the group for the
 * visible max and min and pads them for drawIndexLines.
 */
package chart6;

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
import model2.GameState;
import model2.Metrics;
import model2.Plate;
import model2.RawBlob;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数字技术指标K线图
 *
 */
public class IndexVolumeChart extends BaseChart<Metrics> {

    /**
     * Holds the constructor's Context for drawScale.
     */
    private final Context context2;

    /**
     * Per-chart style lookup; the color provider below reaches it through getTextStyle.
     */
    private final ResourceCache textStyle = new ResourceCache();
    private IndexDrawerGroup indexCache;

    private int indexType;
    /**
     * Up lines use attribute 32 and down lines attribute 34 of textStyle. It is handed to the
     * group as context.drawer on every draw.
     */
    private UPIndexUIBaseDrawer.ColorProvider labelFormatter = new UPIndexUIBaseDrawer.ColorProvider() {
        @Override
        public int getUpColor(final Context context) {
            return getTextStyle(IndexVolumeChart.this).getAttrValue32(context);
        }

        @Override
        public int getDownColor(final Context context) {
            return getTextStyle(IndexVolumeChart.this).getAttrValue34(context);
        }
    };

    public IndexVolumeChart(final Context context, final ChartRenderer2.ChartCallback callback, final int type, final int code, final int index) {
        super(context, callback, type, 0);
        indexType = index;
        context2 = context;
        // getLimit returns 5, and the group counts as active only in price or volume mode.
        indexCache = new IndexDrawerGroup(context, SessionUtils.classify(type), new IndexDrawerGroup.DrawerCallback() {
            @Override
            public int getLimit() {
                return 5;
            }

            @Override
            public boolean isActive() {
                return isPriceMode() || isVolumeMode();
            }
        });
        // The code and index go into every storage key, so each pairing keeps its own config, icon
        // and data entries.
        indexCache.setDataKey("kline_vice_index_config_" + code + "_" + index);
        indexCache.setExtraKey("kline_vice_index_icon_" + code + "_" + index);
        indexCache.setMarkersKey("kline_vice_index_data_" + code + "_" + index);
    }

    /**
     * 绘制动态坐标数据
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param pos    当前位置
     */
    private void drawIndexValues(final Canvas canvas, final Paint paint, final int pos) {
        String[] texts = null;
        int[] colors = null;
        Metrics item = findItemAt(data, pos);
        if (item != null) {
            // Built by the same rule as the keys given to the group in setSegments. With no item
            // or no title info, the row is drawn with null texts and colors.
            long key = Capability.isPackedKeyMode(getPosition()) ? SessionUtils.packKey(item.rank, item.flag) : item.rank;
            IndexDrawerGroup.TitleInfo info = indexCache.getTitleInfo(key);
            if (info != null) {
                texts = info.names;
                colors = info.colors;
            }
        }
        super.drawTextRow(canvas, paint, texts, colors);
    }

    /**
     * 绘制刻度
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param height 画布高度
     */
    private void drawScale(final Canvas canvas, final Paint paint, final int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context2));
        paint.setColor(textStyle.getAttrValue35(context2));

        Rect rect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, rect);
        int spacing = ResourceCache.getPixelSize18(context2);

        // Digits come from the indicator's precision, or 2 when there is no indicator. Values
        // strictly between -10000 and 10000 are written fixed and others compact, so 9999.5 is
        // fixed and 12345.6 compact.
        int digit = indicator == null ? 2 : indicator.precision;
        String text = maxValue > -10000 && maxValue < 10000 ? NumberFormatter.formatFixed(maxValue, digit)
                : NumberFormatter.formatCompact(maxValue, digit);
        canvas.drawText(text, spacing, spacing + rect.height(), paint);

        text = minValue > -10000 && minValue < 10000 ? NumberFormatter.formatFixed(minValue, digit)
                : NumberFormatter.formatCompact(minValue, digit);
        canvas.drawText(text, spacing, height - spacing, paint);
    }

    @Override
    public String formatAxisLabel(final float y, final int height) {
        return NumberFormatter.formatFixed(maxValue - (maxValue - minValue) * y / height, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        // Returns the constructor's index; setDecorator and setStyles compare against it to skip
        // updates meant for another pane.
        return indexType;
    }

    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();

        // The group returns {max, min} over the visible range. -Double.MAX_VALUE and
        // Double.MAX_VALUE in those slots mean no value was found, and the bounds then fall back
        // to 0.
        double[] minmax = indexCache.getMaxMinValues(startIndex, endIndex);
        maxValue = minmax[0];
        minValue = minmax[1];
        if (MathUtils.isEqual(maxValue, -Double.MAX_VALUE) || MathUtils.isEqual(minValue, Double.MAX_VALUE)) {
            maxValue = minValue = 0f;
        }

        // Pads each side by 8% of the range, at least 0.01. Max 110 and min 10 give base 8 and
        // bounds 118 and 2; an empty 0..0 becomes 0.01 and −0.01, keeping the range nonzero.
        float base = (float) Math.max((maxValue - minValue) * 0.08, 0.01);
        maxValue += base;
        minValue -= base;
    }

    @Override
    public void onDrawContent(final Canvas canvas, final Paint paint, final int width, final int height) {
        drawIndexValues(canvas, paint, width);
        drawScale(canvas, paint, height);
    }

    @Override
    public void onDrawBase(final Canvas canvas, final Paint paint, final int width, final int height) {
        drawIndexLines(canvas, width, height, getSpacing(width), paint);
    }


    /**
     * 设置绘制缓存
     *
     * @param cache 缓存
     */
    @Override
    public void fillParams(HashMap<String, Object> cache) {
        indexCache.restoreState(cache);
    }

    /**
     * 获取绘制缓存
     *
     * @param cache 缓存
     */
    @Override
    public void fillExtras(HashMap<String, Object> cache) {
        indexCache.saveState(cache);
    }

    @Override
    public void setDecorator(int type, Plate info) {
        if (type != getItemCount()) {
            return;
        }
        indexCache.setData(info);
    }

    public void drawIndexLines(Canvas canvas, int width, int height, float spacing, Paint paint) {
        if (data.isEmpty()) {
            return;
        }

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();

        // A fresh context is built each draw, so minValue and maxValue must already have been set
        // by reset.
        ChartDrawContext context = new ChartDrawContext(width, height);
        context.canvas = canvas;
        context.paint = paint;
        context.drawer = labelFormatter;
        context.minValue = minValue;
        context.maxValue = maxValue;
        context.valueRange = getScale(height);
        // textSize receives the zoom and pixelScale the slot spacing; valueRange is the vertical
        // scale for this height.
        context.textSize = getZoom();
        context.pixelScale = spacing;

        indexCache.draw(context, startIndex, endIndex);
    }

    @Override
    public void setStyles(int index, SparseArray<RawBlob> data) {
        if (index != getItemCount()) {
            return;
        }
        indexCache.setExtraData(data);
    }

    @Override
    public boolean hasSameCount(int type, List<GameState> data) {
        if (!super.hasSameCount(type, data)) {
            return false;
        }
        // Markers go to the group before reset so the new bounds include them.
        indexCache.setMarkers(data);
        reset();
        return true;
    }

    @Override
    public void setSegments(final List<Metrics> values) {
        super.setSegments(values);
        // Unlike the other charts here, a null list clears `data`, which then yields an empty key
        // list.
        data.clear();
        if (values != null) {
            data.addAll(values);
        }
        List<Long> keys = new ArrayList<>();
        if (!data.isEmpty()) {
            for (Metrics item : data) {
                // Null items add no key.
                if (item != null) {
                    if (Capability.isPackedKeyMode(getPosition())) {
                        keys.add(SessionUtils.packKey(item.rank, item.flag));
                    } else {
                        keys.add((long) item.rank);
                    }
                }
            }
        }
        // Keys are replaced before reset so the max/min query covers the new items.
        indexCache.setKeys(keys);
        reset();
    }

    /**
     * Static accessor used by the anonymous color provider.
     */
    static ResourceCache getTextStyle(final IndexVolumeChart chart) {
        return chart.textStyle;
    }

}
