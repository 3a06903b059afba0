/*
 * Renders an indicator panel on an Android canvas from a list of slots whose data lives in
 * sparseItems, looked up by each slot's key. setOverlays rebuilds the slot list, onIndexChanged
 * marks trailing slots hidden, and onReset computes the vertical range from value1 over the
 * displayed window plus the newest threshold set among the last 120 slots. drawSeries fills two
 * gradient bands between the newest value2, value5 and value8 levels, while drawChart strokes the
 * value1 polyline, then the threshold lines and a labelled marker 30 slots from the end. getLabels
 * formats value1 to value4 for one location. Every pixel position comes from the callback's
 * display window and max value, together with the unit scale passed in.
 */
package chart.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;

import app.chart4.ChartRenderer;
import app.chart4.DrawCache;
import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.Metrics;
import model2.GameState;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.List;

/**
 * Draws the bonds.value1 of each visible slot as a polyline, a band of seven threshold levels
 * across the last 120 slots, and a marker at the 30th slot from the end. Slots find their data in
 * sparseItems by key, and hidden slots are skipped everywhere.
 */
public class LineChart extends ChartRenderer<LineChart.Slot> {
    public LineChart(Context context, Callback callback, int colorScheme) {
        super(context, callback, colorScheme);
        Resources res = context.getResources();
        labelTextSize = res.getDimensionPixelSize(Dimen.labelTextSize);
        labelPadding = res.getDimensionPixelSize(Dimen.labelPadding);
        lineWidth = res.getDimensionPixelSize(Dimen.lineWidth);
        thickLineWidth = res.getDimensionPixelSize(Dimen.thickLineWidth);
        lineColor = ResourceUtils.getColor(context, MarketUiResourceIds.lineColor);
        gradientTopColor = ResourceUtils.getColor(context, MarketUiResourceIds.gradientTopColor);
        gradientMidColor = ResourceUtils.getColor(context, MarketUiResourceIds.gradientMidColor);
        gradientBottomColor = ResourceUtils.getColor(context, MarketUiResourceIds.gradientBottomColor);
        // The dash pattern alternates 8 dp drawn and 12 dp skipped, written twice in the array,
        // with phase 0.
        float on = ScreenUtils.dpToPx(8.0F);
        float off = ScreenUtils.dpToPx(12.0F);
        dashEffect = new DashPathEffect(new float[]{on, off, on, off}, 0);
    }
    /**
     * Delegates to the gradient fill only; visibleCount and totalSlots are not used here, nor in
     * drawChart.
     */
    @Override
    public void drawSeries(Canvas canvas, Paint paint, float slotWidth, double unit, int visibleCount, int totalSlots) {
            drawGradientArea(canvas, paint, slotWidth, unit);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float slotWidth, double unit, int visibleCount, int totalSlots) {
        // 1. 先画出折线趋势
        drawLineSeries(canvas, paint, slotWidth, unit);

        // 2. 再画出水平延伸线和中间的垂直基准线
        drawThresholds(canvas, paint, slotWidth, unit);
    }

    /**
     * Joins each drawable point to the previous drawable one, so a skipped slot (null, hidden,
     * missing from sparseItems or without bonds) is bridged by one straight segment instead of
     * leaving a gap.
     */
    private void drawLineSeries(Canvas canvas, Paint paint, float slotWidth, double unit) {
        // With an empty map no slot can resolve, so the loop is skipped entirely.
        if (sparseItems.size() == 0) {
            return;
        }

        float centerX = slotWidth / 2.0F;

        // 设置折线画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);

        int firstIndex = callback.getDisplayStartIndex();
        int lastIndex = callback.getDisplayEndIndex();
        // lastPoint is a field that survives between draws; this flag keeps the first drawable
        // point of this pass from joining the point left over from the previous pass.
        boolean firstPoint = true;

        for (int i = firstIndex; i < lastIndex; ++i) {
            Slot slot = items.get(i);
            GameState value = null;
            if (slot != null) {
                GameState entry = slot.hidden ? null : sparseItems.get(slot.key);
                if (entry != null) {
                    value = entry;
                }
            }

            if (value == null || value.bonds == null) {
                continue;
            }

            // Centers the point in its slot relative to the window: with slotWidth 10 and
            // firstIndex 50, slot 53 lands at 5 + 3 * 10 = 35.
            float x = centerX + (i - firstIndex) * slotWidth;
            // Larger values sit higher on screen: with max 100, value1 80 and unit 2, y is (100 -
            // 80) * 2 = 40, and a value equal to the max gives y 0.
            float y = (float) ((callback.getMaxValue() - value.bonds.value1) * unit);

            if (firstPoint) {
                firstPoint = false;
            } else {
                canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
            }
            lastPoint.set(x, y);
        }
    }

    /**
     * Uses the levels of the newest slot that has bonds, searched backwards over the whole slot
     * list rather than the display window, so the levels do not move while scrolling.
     */
    private void drawThresholds(Canvas canvas, Paint paint, float slotWidth, double unit) {
        float centerX = slotWidth / 2.0F;

        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(labelTextSize);

        int firstIndex = callback.getDisplayStartIndex();
        int lastIndex = callback.getDisplayEndIndex();
        GameState value = null;

        for (int i = this.items.size() - 1; i >= 0; --i) {
            Slot slot = this.items.get(i);
            if (slot != null) {
                GameState entry = slot.hidden ? null : sparseItems.get(slot.key);
                if (entry != null && entry.bonds != null) {
                    value = entry;
                    break;
                }
            }
        }

        // If no slot carries bonds there are no levels, and neither the band nor the marker is
        // drawn.
        if (value == null || value.bonds == null) {
            return;
        }

        // 1. 计算出七大经典域值的 Y 坐标
        float yRisk = (float) ((callback.getMaxValue() - value.bonds.value2) * unit); // 风险区域 坐标比例换算为 Y轴像素
        float yWarning = (float) ((callback.getMaxValue() - value.bonds.value3) * unit); // 警戒区域 坐标比例换算为 Y轴像素
        float yWatch = (float) ((callback.getMaxValue() - value.bonds.value4) * unit); // 观察区域 坐标比例换算为 Y轴像素
        float yMiddle = (float) ((callback.getMaxValue() - value.bonds.value5) * unit); // 中间区域 坐标比例换算为 Y轴像素
        float yFocus = (float) ((callback.getMaxValue() - value.bonds.value6) * unit); // 关注区域 坐标比例换算为 Y轴像素
        float yLow = (float) ((callback.getMaxValue() - value.bonds.value7) * unit); // 低吸区域 坐标比例换算为 Y轴像素
        float yBottom = (float) ((callback.getMaxValue() - value.bonds.value8) * unit); // 底部边线 坐标比例换算为 Y轴像素

        // The band spans the last 120 slots; with fewer items the start goes negative, e.g. 100
        // items gives -20, and the left end lands 20 slot widths before index 0's center.
        int holdingStart = this.items.size() - 120;
        int holdingEnd = this.items.size();

        // 2. 将七个域值画成横线，并给上颜色
        if (holdingStart < lastIndex && holdingEnd > firstIndex) {
            float holdingLeft = centerX + (holdingStart - firstIndex) * slotWidth;
            // Because holdingEnd is items.size(), the right end sits one slot width past the last
            // slot's center, half a slot beyond its right edge.
            float holdingRight = centerX + (holdingEnd - firstIndex) * slotWidth;

            // A. 首尾参考边界：实线
            paint.setColor(lineColor);
            paint.setStrokeWidth(lineWidth);
            canvas.drawLine(holdingLeft, yRisk, holdingRight, yRisk, paint); // 风险区域 上边线，横线，实线
            canvas.drawLine(holdingLeft, yBottom, holdingRight, yBottom, paint); // 下边线，横线，实线

            // 除了这两条之外，剩下 5 条阈值：虚线
            paint.setPathEffect(dashEffect);
            // B. 警戒区域 横线，虚线，颜色为 #00B2FF
            paint.setColor(0xFF00B2FF);
            canvas.drawLine(holdingLeft, yWarning, holdingRight, yWarning, paint);

            // C. 观察区域 横线，虚线，颜色为 #30D8CE
            paint.setColor(0xFF30D8CE);
            canvas.drawLine(holdingLeft, yWatch, holdingRight, yWatch, paint);

            // D. 中间区域 横线，虚线，颜色为 #9D9D9D
            paint.setColor(0xFF9D9D9D);
            canvas.drawLine(holdingLeft, yMiddle, holdingRight, yMiddle, paint);

            // E. 关注区域 横线，虚线，颜色为 #FFBA07
            paint.setColor(0xFFFFBA07);
            canvas.drawLine(holdingLeft, yFocus, holdingRight, yFocus, paint);

            // F. 低吸区域 横线，虚线，颜色为 #FF8500
            paint.setColor(0xFFFF8500);
            canvas.drawLine(holdingLeft, yLow, holdingRight, yLow, paint);

            paint.setPathEffect(null);
        }

        // 3. 在倒数第 30 根 K 线的位置画竖线、短横线和区域文字
        int targetIndex = this.items.size() - 30;
        if (targetIndex >= firstIndex && targetIndex < lastIndex) {
            // 画纵向粗线
            paint.setColor(lineColor);
            paint.setStrokeWidth(thickLineWidth);

            // Same slot-center formula as the polyline, so the marker lines up with the data
            // points.
            float x = centerX + (targetIndex - firstIndex) * slotWidth;
            // 从顶线到底线的竖线
            canvas.drawLine(x, yRisk, x, yBottom, paint);

            // 其余五条阈值处的短横线
            paint.setStrokeWidth(lineWidth);

            // Tick lengths are counted in slot widths, so they scale with zoom: at slotWidth 6 the
            // warning tick runs from x - 48 to x + 120.
            float targetListX1 = x - 8 * slotWidth;  // 向左偏移 8 根 K 线宽
            float targetListX2 = x + 20 * slotWidth; // 向右偏移 20 根 K 线宽

            // 1. 警戒区域
            canvas.drawLine(targetListX1, yWarning, targetListX2, yWarning, paint);

            // 2. 观察区域
            canvas.drawLine(x - 8 * slotWidth, yWatch, x + 10 * slotWidth, yWatch, paint);

            // 3. 中间区域，最短的一条
            canvas.drawLine(x - 1 * slotWidth, yMiddle, x + 5 * slotWidth, yMiddle, paint);

            // 4. 关注区域
            canvas.drawLine(x - 8 * slotWidth, yFocus, x + 10 * slotWidth, yFocus, paint);

            // 5. 低吸区域
            canvas.drawLine(x - 8 * slotWidth, yLow, x + 20 * slotWidth, yLow, paint);

            // B. 5 个区域文字标签，统一用第一个标签的尺寸定位
            paint.setStyle(Paint.Style.FILL);
            // DrawCache.tempRect is a shared scratch rectangle, overwritten here by getTextBounds.
            Rect bounds = DrawCache.tempRect;

            paint.getTextBounds("风险区", 0, 3, bounds);
            // Each label ends labelPadding left of the marker, with its baseline labelPadding plus
            // the text height below its level, so the text hangs just under the line; the middle
            // and bottom levels get no label.
            canvas.drawText("风险区", x - labelPadding - bounds.width(), yRisk + labelPadding + bounds.height(), paint);
            canvas.drawText("警戒区", x - labelPadding - bounds.width(), yWarning + labelPadding + bounds.height(), paint);
            canvas.drawText("观察区", x - labelPadding - bounds.width(), yWatch + labelPadding + bounds.height(), paint);
            canvas.drawText("关注区", x - labelPadding - bounds.width(), yFocus + labelPadding + bounds.height(), paint);
            canvas.drawText("低吸区", x - labelPadding - bounds.width(), yLow + labelPadding + bounds.height(), paint);
        }
    }

    /**
     * Returns the span the chart must cover: value1 over displayed slots with data, widened by all
     * seven levels of the newest slot with bonds among the last 120, so every line drawn later
     * fits.
     */
    @Override
    public Bounds onReset() {
        // Starts from opposite extremes so the first value replaces them; if nothing contributes,
        // the bounds stay at -Double.MAX_VALUE and Double.MAX_VALUE.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;

        int firstIndex = callback.getDisplayStartIndex();
        int lastIndex = callback.getDisplayEndIndex();
        for (int i = firstIndex; i < lastIndex; ++i) {
            Slot slot = items.get(i);
            GameState value = null;
            if (slot != null) {
                value = slot.hidden ? null : sparseItems.get(slot.key);
            }

            if (value != null && value.bonds != null) {
                maxValue = MathUtils.max(maxValue, value.bonds.value1);
                minValue = MathUtils.min(minValue, value.bonds.value1);
            }
        }

        int start = items.size() - 1;
        GameState value = null;

        for (int i = start; i >= 0; --i) {
            // Stops once the index drops below the last 120 slots; the draw methods search the
            // whole list instead, so with no bonds among the last 120 they can still find an older
            // set.
            if (i < items.size() - 120) {
                break;
            }

            Slot item = items.get(i);
            GameState entry = null;

            if (item != null) {
                entry = item.hidden ? null : (sparseItems.get(item.key));
                if (entry != null && entry.bonds != null) {
                    value = entry;
                    break;
                }
            }
        }

        if (value != null && value.bonds != null) {
            maxValue = MathUtils.max(maxValue, value.bonds.value2, value.bonds.value3, value.bonds.value4, value.bonds.value5, value.bonds.value6, value.bonds.value7, value.bonds.value8);
            minValue = MathUtils.min(minValue, value.bonds.value2, value.bonds.value3, value.bonds.value4, value.bonds.value5, value.bonds.value6, value.bonds.value7, value.bonds.value8);
        }

        return new Bounds(maxValue, minValue);
    }

    /**
     * An out-of-range location falls back to the newest slot; a hidden slot, a missing entry or
     * missing bonds shows "--" for all four values, and the four colors pair with the four strings
     * by position.
     */
    @Override
    public LabelSet getLabels(int location, int priceDigits) {
        final int[] colors = new int[]{-31488, -10315777, -16731393, -13575986};
        Slot item = location >= 0 && location < items.size() ? items.get(location) : null;
        if (item == null && !items.isEmpty()) {
            item = items.get(items.size() - 1);
        }

        GameState entry = null;
        if (item != null && !item.hidden) {
            entry = sparseItems.get(item.key);
        }

        return new LabelSet(
                new String[]{
                        "乾坤线:" + (entry != null && entry.bonds != null ? NumberFormatter.format(entry.bonds.value1, priceDigits) : "--"),
                        "顶:" + (entry != null && entry.bonds != null ? NumberFormatter.format(entry.bonds.value2, priceDigits) : "--"),
                        "险:" + (entry != null && entry.bonds != null ? NumberFormatter.format(entry.bonds.value3, priceDigits) : "--"),
                        "预:" + (entry != null && entry.bonds != null ? NumberFormatter.format(entry.bonds.value4, priceDigits) : "--")
                },
                colors
        );
    }

    /**
     * Hides the trailing visibleSlots slots, e.g. 10 on 50 items hides indices 40 to 49; Math.max
     * keeps the start at 0 when visibleSlots exceeds the size. Nothing here unhides a slot; only
     * setOverlays creates slots with hidden false.
     */
    @Override
    public void onIndexChanged(int visibleSlots) {
        for (int i = Math.max(0, items.size() - visibleSlots); i < items.size(); ++i) {
            items.get(i).hidden = true;
        }
    }

    /**
     * Rebuilds the slot list from scratch; null entries are skipped, so slot positions follow only
     * the non-null overlays, and a null or empty list leaves no slots.
     */
    @Override
    public void setOverlays(List<Metrics> overlays) {
        items.clear();
        if (overlays == null || overlays.isEmpty()) {
            return;
        }
        for (Metrics entry : overlays) {
            if (entry == null) {
                continue;
            }
            Slot slot = new Slot();
            // rank is the key used to look up this slot's GameState in sparseItems.
            slot.key = entry.rank;
            slot.hidden = false;
            items.add(slot);
        }
    }

    /**
     * Fills the area between the newest value2 and value8 levels over the last 120 slots with two
     * vertical gradients meeting at value5, using the same band edges and window test as the
     * threshold lines.
     */
    private void drawGradientArea(Canvas canvas, Paint paint, float slotWidth, double unit) {
        float centerX = slotWidth / 2.0F;
        int firstIndex = callback.getDisplayStartIndex();
        int lastIndex = callback.getDisplayEndIndex();

        // Find the last item that carries threshold values
        GameState.EightValues latestBonds = null;

        for (int i = items.size() - 1; i >= 0; --i) {
            Slot slot = items.get(i);
            GameState entry = null;

            if (slot != null) {
                entry = slot.hidden ? null : (sparseItems.get(slot.key));
                if (entry != null && entry.bonds != null) {
                    latestBonds = entry.bonds;
                    break;
                }
            }
        }

        if (latestBonds == null) {
            return;
        }

        // Top, middle and bottom Y-coordinates
        float yTop = (float) ((callback.getMaxValue() - latestBonds.value2) * unit);
        float yMiddle = (float) ((callback.getMaxValue() - latestBonds.value5) * unit);
        float yBottom = (float) ((callback.getMaxValue() - latestBonds.value8) * unit);

        // The gradient area covers the last 120 slots
        int startGapIndex = items.size() - 120;
        int endGapIndex = items.size();         // 结束位置为 items.size()

        // Ensure the gap is within visible range
        if (startGapIndex >= lastIndex || endGapIndex <= firstIndex) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);

        float gapStartX = centerX + (startGapIndex - firstIndex) * slotWidth;
        float gapEndX = centerX + (endGapIndex - firstIndex) * slotWidth;

        // Top to Middle Gradient
        paint.setShader(new LinearGradient(0, yTop, 0, yMiddle, gradientTopColor, gradientMidColor, Shader.TileMode.CLAMP));
        canvas.drawRect(gapStartX, yTop, gapEndX, yMiddle, paint);

        // Middle to Bottom Gradient
        paint.setShader(new LinearGradient(0, yMiddle, 0, yBottom, gradientMidColor, gradientBottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(gapStartX, yMiddle, gapEndX, yBottom, paint);

        // The paint is shared with the other draw calls, so leaving the shader set would tint
        // every later stroke and label.
        paint.setShader(null);
    }

    /**
     * Pixel sizes read once from dimension resources in the constructor.
     */
    private int labelTextSize, labelPadding, lineWidth, thickLineWidth;
    private int lineColor, gradientTopColor, gradientMidColor, gradientBottomColor;
    private DashPathEffect dashEffect;

    /**
     * A single point instance reused for every segment; it holds the previous polyline point
     * between loop iterations.
     */
    private PointF lastPoint = new PointF();

    /**
     * key selects the GameState in sparseItems; hidden excludes the slot from drawing, range
     * computation and labels.
     */
    public static final class Slot { int key; boolean hidden = false; }
}
