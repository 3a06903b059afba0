/*
 * Draws a MACD-style histogram pane. `data` holds segment ranks and `valueMap` holds GameState
 * records keyed by level, and each slot's bar comes from the record's skills values. When their
 * input is accepted, setSegments and hasSameCount refill these two structures and call reset.
 * reset recomputes the bounds over the visible slots, starting from zero. onDrawBase draws the
 * grid and at most one bar per slot against the zero row, and onDrawContent adds the three
 * labelled values and the max/min scale text.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * MACD图
 *
 */
public class MacdChart extends BaseChart<Integer> {

    private final SparseArray<GameState> valueMap = new SparseArray<>();

    /**
     * Loaded once in the constructor. Each color is shared by one bar kind and its label.
     */
    private int risingColor, fallingColor, flatColor;

    public MacdChart(final Context context, final ChartRenderer2.ChartCallback callback, final int type) {
        super(context, callback, type, 0);
        risingColor = context.getResources().getColor(MarketUiResourceIds.macdUpColor);
        fallingColor = context.getResources().getColor(MarketUiResourceIds.macdDownColor);
        flatColor = context.getResources().getColor(MarketUiResourceIds.macdFlatColor);
    }

    /**
     * 绘制动态坐标数据
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param pos    当前为职
     */
    private void drawValueLabels(final Canvas canvas, final Paint paint, final int pos) {
        GameState info = null;
        Integer item = findItemAt(data, pos);
        if (item != null) {
            info = valueMap.get(item);
        }
        // Label order is value2, value4, value3, matching the rising, falling and flat colors;
        // missing data shows "--".
        String[] texts = new String[]{
                context.getString(MarketUiStrings.macdUpLabel, info != null && info.skills != null ? NumberFormatter.formatFixed(info.skills.value2, settings.getPrecise()) : "--"),
                context.getString(MarketUiStrings.macdDownLabel, info != null && info.skills != null ? NumberFormatter.formatFixed(info.skills.value4, settings.getPrecise()) : "--"),
                context.getString(MarketUiStrings.macdFlatLabel, info != null && info.skills != null ? NumberFormatter.formatFixed(info.skills.value3, settings.getPrecise()) : "--")};
        int[] colors = new int[]{
                risingColor, fallingColor, flatColor,
        };
        super.drawTextRow(canvas, paint, texts, colors);
    }

    /**
     * 绘制MACD柱
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param spacing 指标柱单位显示宽度
     * @param scale   指标柱单位显示高度
     */
    private void drawHistogramBars(final Canvas canvas, final Paint paint, final float spacing, final double scale) {
        GameState info;
        RectF rect = new RectF();

        // The zoom is the inset, so bars span the slot minus width/2 on each side; spacing 20 and
        // zoom 6 give left+3 to left+17. reset starts minValue at 0, so after it Math.max yields 0
        // and the zero row is maxValue·scale.
        float width = getZoom();
        // 0点
        float zero = (float) ((maxValue - Math.max(minValue, 0)) * scale);
        // 指标柱宽
        paint.setStrokeWidth(2);

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Integer item = data.get(i);
            info = item != null ? valueMap.get(item) : null;
            if (info != null && info.skills != null) {
                float left = (i - startIndex) * spacing;
                // At most one bar per slot, checked in order: value2 > 0 draws rising, else value4
                // > 0 draws falling, else value3 < 0 draws flat. A slot matching none draws
                // nothing.
                double value = info.skills.value2;
                // 绘制OSCUP
                if (value > 0) {
                    paint.setColor(risingColor);
                    // The far edge is zero − value·scale, above the zero row for a positive value.
                    rect.set(left + (width / 2), zero, left + spacing - (width / 2), zero - (float) (value * scale));
                    canvas.drawRect(rect, paint);
                    continue;
                }
                // 绘制OSCDOWN
                value = info.skills.value4;
                if (value > 0) {
                    paint.setColor(fallingColor);
                    rect.set(left + (width / 2), zero, left + spacing - (width / 2), zero - (float) (value * scale));
                    canvas.drawRect(rect, paint);
                    continue;
                }
                // 绘制OSCFLAT
                value = info.skills.value3;
                if (value < 0) {
                    paint.setColor(flatColor);
                    // value3 is negative here, so zero − value·scale lies below the zero row and
                    // the bar hangs down.
                    rect.set(left + (width / 2), zero, left + spacing - (width / 2), zero - (float) (value * scale));
                    canvas.drawRect(rect, paint);
                }
            }
        }
    }

    /**
     * 绘制纵轴分割线
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param width  图表默认宽度
     * @param height 图表默认高度
     */
    private void drawGrid(final Canvas canvas, final Paint paint, final int width, final int height) {
        // Only x = 1 and 2 draw, so the pane gets two interior lines at one third and two thirds
        // of the width.
        float w = width / 3f;
        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int x = 0; x < 4; x++) {
            float xc = x * w;
            if (x > 0 && x < 3) {
                canvas.drawLine(xc, 0, xc, height, paint);
            }
        }
    }

    @Override
    public String formatAxisLabel(final float y, final int height) {
        // Row 0 maps to maxValue and row height to minValue; with max 4, min -2 and height 60, y
        // 30 gives 1.
        return NumberFormatter.formatFixed(maxValue - (maxValue - minValue) * y / height, settings.getPrecise());
    }

    /**
     * 绘制刻度
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param height 画布高度
     */
    private void drawScale(final Canvas canvas, final Paint paint, final int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getScaleTextColor(context));

        // Shared scratch rect; getTextBounds overwrites it before its height is used for the top
        // label's baseline.
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, rect);
        int spacing = ResourceCache.getPixelSize18(context);
        // 最大值
        canvas.drawText(NumberFormatter.formatFixed(maxValue, settings.getPrecise()), spacing, spacing + rect.height(), paint);
        // 最小值
        canvas.drawText(NumberFormatter.formatFixed(minValue, settings.getPrecise()), spacing, height - spacing, paint);
    }

    @Override
    public int getItemCount() {
        // Fixed constant reported as the item count, independent of the data.
        return 4018;
    }

    @Override
    public void reset() {
        // Only an empty rank list keeps the old bounds. An empty valueMap still resets both bounds
        // to 0.
        if (data.isEmpty()) {
            return;
        }
        // Starting both at 0 keeps zero inside the range: bars of 3 and 5 give max 5 and min 0.
        maxValue = minValue = 0;

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Integer item = data.get(i);
            GameState info = item != null ? valueMap.get(item) : null;
            if (info == null || info.skills == null) {
                continue;
            }
            maxValue = MathUtils.maxOf(maxValue, info.skills.value2, info.skills.value4, info.skills.value3);
            minValue = MathUtils.minOf(minValue, info.skills.value2, info.skills.value4, info.skills.value3);
        }
    }

    @Override
    public void onDrawContent(final Canvas canvas, final Paint paint, final int width, final int height) {
        drawValueLabels(canvas, paint, width);
        drawScale(canvas, paint, height);
    }

    @Override
    public void onDrawBase(final Canvas canvas, final Paint paint, final int width, final int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawHistogramBars(canvas, paint, spacing, scale);
    }

    @Override
    public boolean hasSameCount(int type, List<GameState> values) {
        // The map is replaced only when the base class accepts the list.
        if (!super.hasSameCount(type, values)) {
            return false;
        }
        // Records missing from the new list are dropped, and a repeated level keeps the last
        // record.
        valueMap.clear();
        for (GameState info : values) {
            valueMap.put(info.level, info);
        }
        reset();
        return true;
    }

    @Override
    public void setSegments(final List<Metrics> values) {
        super.setSegments(values);
        // A null list keeps the previous ranks and bounds.
        if (values == null) {
            return;
        }
        data.clear();
        for (Metrics value : values) {
            // Ranks become the keys into valueMap. No trimming happens here, unlike the arrow
            // chart.
            data.add(value.rank);
        }
        reset();
    }

}
