/*
 * Draws three lines, labelled MA25, MA125 and MA250, through GameState.settings value3 to value5
 * of the visible bars. It also adds a bull or bear bitmap marker at bars whose value1 is 1 or 2,
 * and builds a four-entry legend that also shows value2 as RSI. setOverlays turns the Metrics list
 * into Bar slots, and onReset, drawChart and getLabels then resolve each Bar to its GameState the
 * same way. In packed-key mode the lookup goes to timeItems by the packed rank and flag key;
 * otherwise it goes to sparseItems by rank. onReset gives the vertical bounds of the visible
 * window, and drawChart maps values to y with callback.getMaxValue() and the ratio it is passed.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.async.LoaderCache;
import app.chart.SessionUtils;
import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import indicator.Capability;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Each element of items is a Bar or null; null slots are skipped when computing bounds, drawing
 * and labelling.
 */
public class MaSignalRenderer extends ChartRenderer<MaSignalRenderer.Bar> {
    /**
     * Colour read from resources in the constructor and given to each bull marker as its color.
     */
    private int bullIconTop;
    /**
     * Colour read from resources in the constructor and given to each bear marker as its color.
     */
    private int bearIconTop;
    // Rsi图形颜色
    private int rsiColor;
    // MA25图形颜色
    private int ma25Color;
    // MA125图形颜色
    private int ma125Color;
    // MA250图形颜色
    private int ma250Color;
    // 多头图标
    private Bitmap bullIcon;
    // 空头图标
    private Bitmap bearIcon;

    // MA25的数据，保存暂时的状态，以便连续绘制曲线
    private PointF prevMa25 = new PointF();
    // MA125的数据，保存暂时的状态，以便连续绘制曲线
    private PointF prevMa125 = new PointF();
    // MA250的数据，保存暂时的状态，以便连续绘制曲线
    private PointF prevMa250 = new PointF();
    // 图标对象池
    private LoaderCache<ChartRenderer2.Icon> pool;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param callback 数据位置等的回调接口
     * @param mode     渲染模式
     */
    public MaSignalRenderer(Context context, Callback callback, int mode) {
        super(context, callback, mode);
        bullIconTop = ResourceUtils.getColor(context, MarketUiResourceIds.ma_signal_bull_color);
        bearIconTop = ResourceUtils.getColor(context, MarketUiResourceIds.ma_signal_bear_color);
        rsiColor = ResourceUtils.getColor(context, MarketUiResourceIds.ma_rsi_color);
        ma25Color = ResourceUtils.getColor(context, MarketUiResourceIds.ma_ma25_color);
        ma125Color = ResourceUtils.getColor(context, MarketUiResourceIds.ma_ma125_color);
        ma250Color = ResourceUtils.getColor(context, MarketUiResourceIds.ma_ma250_color);
        // Icons taken with pool.get() in drawChart are handed back with put once the markers are
        // drawn, so they can be reused by later frames; the loader only supplies new Icon
        // instances.
        pool = new LoaderCache<>(200, new LoaderCache.Loader<ChartRenderer2.Icon>() {
            @Override
            public ChartRenderer2.Icon load() {
                return new ChartRenderer2.Icon();
            }
        });
    }

    @Override
    public Bounds onReset() {
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();

        // Starts inverted so the first value found replaces both; with no usable data in the
        // window the Bounds come back as max -Double.MAX_VALUE and min Double.MAX_VALUE.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        for (int i = startIndex; i < endIndex; i++) {
            Bar bar = items.get(i);
            if (bar != null) {
                GameState data;
                // This lookup must match the one in drawChart and getLabels, or the bounds would
                // be computed over different data than is drawn.
                if (Capability.isPackedKeyMode(getMode())) {
                    data = timeItems.get(SessionUtils.packKeyInt(bar.rank, bar.flag));
                } else {
                    data = sparseItems.get(bar.rank);
                }
                if (data != null && data.settings != null) {
                    // Only the three line values set the range; value1, value2 and the bar's
                    // ratioY and ratioZ used for marker placement are not included.
                    maxValue = MathUtils.max(maxValue, data.settings.value3, data.settings.value4, data.settings.value5);
                    minValue = MathUtils.min(minValue, data.settings.value3, data.settings.value4, data.settings.value5);
                }
            }
        }
        return new Bounds(maxValue, minValue);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float barSize, double ratio, int width, int height) {
        // Nothing is drawn, not even markers, when both lookup maps are empty.
        if (sparseItems.size() == 0 && timeItems.size() == 0) {
            return;
        }
        float inset = barSize / 2;
        double maxValue = callback.getMaxValue();
        paint.setStrokeWidth(3f);
        ArrayList<ChartRenderer2.Icon> markers = new ArrayList<>();

        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        // 第一个有效点只记录位置，不画线
        boolean first = true;
        for (int i = startIndex; i < endIndex; i++) {
            Bar bar = items.get(i);
            if (bar != null) {
                GameState data;
                if (Capability.isPackedKeyMode(getMode())) {
                    data = timeItems.get(SessionUtils.packKeyInt(bar.rank, bar.flag));
                } else {
                    data = sparseItems.get(bar.rank);
                }
                if (data != null && data.settings != null) {
                    // x is the bar's centre within the window: with barSize 10 and i - startIndex
                    // = 3, x = 30 + 5 = 35.
                    float barOffsetX = ((i - startIndex) * barSize) + inset;
                    // y grows downward from the top value: with maxValue 120, value3 100 and ratio
                    // 2, maY1 = (120 - 100) * 2 = 40.
                    float maY1 = (float) ((maxValue - data.settings.value3) * ratio);
                    float maY2 = (float) ((maxValue - data.settings.value4) * ratio);
                    float maY3 = (float) ((maxValue - data.settings.value5) * ratio);
                    // first is local and reset on each call while the prevMa points are fields, so
                    // no segment joins this frame's first point to a point left over from the
                    // previous frame. Bars skipped for missing data do not reset it, so a line
                    // bridges straight across gaps.
                    if (first) {
                        first = false;
                    } else {
                        paint.setColor(ma25Color);
                        canvas.drawLine(prevMa25.x, prevMa25.y, barOffsetX, maY1, paint);
                        paint.setColor(ma125Color);
                        canvas.drawLine(prevMa125.x, prevMa125.y, barOffsetX, maY2, paint);
                        paint.setColor(ma250Color);
                        canvas.drawLine(prevMa250.x, prevMa250.y, barOffsetX, maY3, paint);
                    }
                    prevMa25.set(barOffsetX, maY1);
                    prevMa125.set(barOffsetX, maY2);
                    prevMa250.set(barOffsetX, maY3);

                    // value1 of 1 gives a bull marker above, 2 a bear marker below, and any other
                    // value no marker.
                    if (data.settings.value1 == 1) {
                        // Decoded once on first need and kept for later frames.
                        if (bullIcon == null) {
                            bullIcon = BitmapFactory.decodeResource(context.getResources(), Color2.ma_signal_bull_icon);
                        }
                        // Every field set below is overwritten on each reuse, so a pooled Icon
                        // carries nothing over from an earlier bar.
                        ChartRenderer2.Icon item = pool.get();
                        item.bitmap = bullIcon;
                        item.x = barOffsetX;
                        item.color = bullIconTop;
                        item.above = true;
                        // lineY comes from the bar's ratioY and edgeY from its ratioZ, on the same
                        // value-to-pixel scale as the lines.
                        item.lineY = (float) ((maxValue - bar.ratioY) * ratio);
                        item.edgeY = (float) ((maxValue - bar.ratioZ) * ratio);
                        markers.add(item);
                    } else if (data.settings.value1 == 2) {
                        if (bearIcon == null) {
                            bearIcon = BitmapFactory.decodeResource(context.getResources(), Color2.ma_signal_bear_icon);
                        }
                        ChartRenderer2.Icon item = pool.get();
                        item.bitmap = bearIcon;
                        item.x = barOffsetX;
                        item.color = bearIconTop;
                        item.above = false;
                        item.lineY = (float) ((maxValue - bar.ratioY) * ratio);
                        item.edgeY = (float) ((maxValue - bar.ratioZ) * ratio);
                        markers.add(item);
                    }
                }
            }
        }
        // Markers are drawn after all line segments, so they sit on top of them.
        SessionUtils.drawBitmapMarkers(canvas, paint, width, height, markers);
        // Returned to the pool only after drawing, since drawBitmapMarkers still reads them; the
        // markers list must not be kept past this point.
        for (ChartRenderer2.Icon marker : markers) {
            pool.put(marker);
        }
    }

    @Override
    public LabelSet getLabels(int position, int decimals) {
        // A negative position yields all four labels as "--".
        Bar bar = position < 0 ? null : items.get(position);
        GameState data = null;
        if (bar != null) {
            if (Capability.isPackedKeyMode(getMode())) {
                data = timeItems.get(SessionUtils.packKeyInt(bar.rank, bar.flag));
            } else {
                data = sparseItems.get(bar.rank);
            }
        }
        // Labels and colours are parallel arrays: RSI shows value2 in rsiColor, then MA25, MA125
        // and MA250 show value3 to value5 in their line colours.
        String[] labels = new String[] {
                "RSI:" + ((data != null && data.settings != null) ? NumberFormatter.format(data.settings.value2, decimals) : "--"),
                "MA25:" + ((data != null && data.settings != null) ? NumberFormatter.format(data.settings.value3, decimals) : "--"),
                "MA125:" + ((data != null && data.settings != null) ? NumberFormatter.format(data.settings.value4, decimals) : "--"),
                "MA250:" + ((data != null && data.settings != null) ? NumberFormatter.format(data.settings.value5, decimals) : "--")
        };
        int[] colors = new int[] {rsiColor, ma25Color, ma125Color, ma250Color};
        return new LabelSet(labels, colors);
    }

    @Override
    public void setOverlays(List<Metrics> metrics) {
        super.setOverlays(metrics);
        // A null list returns after the superclass call and leaves the previous Bars in place.
        if (metrics == null) {
            return;
        }
        items.clear();
        for (int i = 0; i < metrics.size(); i++) {
            Metrics item = metrics.get(i);
            // Null entries are kept as empty slots so later bars keep their display positions.
            if (item != null) {
                // rank and flag are kept for the GameState lookup, ratioY and ratioZ for marker
                // placement.
                Bar bar = new Bar();
                bar.rank = item.rank;
                bar.flag = item.flag;
                bar.ratioY = item.ratioY;
                bar.ratioZ = item.ratioZ;
                items.add(bar);
            } else {
                items.add(null);
            }
        }
    }

    static final class Bar {
        int rank;
        short flag;
        double ratioY;
        double ratioZ;
    }
}
