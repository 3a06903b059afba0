/*
 * Draws a trend pane. For each visible Metrics item it draws four lines from the cooldowns values
 * 3, 4, 6 and 7 of a GameState, and a bar spanning values 1 to 2, colored by the sign of value 8.
 * hasSameCount stores the GameState list in pointsById keyed by level, and every range and drawing
 * step finds an item's state through its rank, skipping items without a state or cooldowns. reset
 * fits maxValue and minValue to the six plotted values with 8 percent padding, and y is then
 * (maxValue - value) * scale. The previous-point fields carry line ends from one loop iteration to
 * the next in drawTrendLines.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * 趋势指标图表
 */
public class TrendIndicator extends BaseChart<Metrics> {

    /**
     * 趋势数据
     */
    private final SparseArray<GameState> pointsById = new SparseArray<>();
    /**
     * 范围区域
     */
    private RectF rangeRect = new RectF();
    /**
     * 第一个点
     */
    private PointF prevClosePoint = new PointF();
    /**
     * 第二个点
     */
    private PointF prevOpenPoint = new PointF();
    /**
     * 第三个点
     */
    private PointF prevHighPoint = new PointF();
    /**
     * 第四个点
     */
    private PointF prevLowPoint = new PointF();
    /**
     * 收盘颜色
     */
    private int colorClose;
    /**
     * 开盘颜色
     */
    private int colorOpen;
    /**
     * 高颜色
     */
    private int colorHigh;
    /**
     * 低颜色
     */
    private int colorLow;
    /**
     * 第三条线颜色
     */
    private int colorLine3;
    /**
     * 第四条线颜色
     */
    private int colorLine4;
    /**
     * 网格颜色
     */
    private int colorGrid;
    /**
     * 坐标轴颜色
     */
    private int colorAxis;
    /**
     * 向上颜色
     */
    private int colorUp;
    /**
     * 向下颜色
     */
    private int colorDown;

    /**
     * 构造方法
     *
     * @param context  上下文对象
     * @param callback 回调接口
     * @param viewId   视图的ID
     */
    public TrendIndicator(Context context, ChartRenderer2.ChartCallback callback, int viewId) {
        super(context, callback, viewId, 0);
        // All colors are resolved once here; drawTrendText and drawTrendLines read them on every
        // draw.
        this.colorClose = ResourceUtils.getColor(context, MarketUiResourceIds.trendCloseColor);
        this.colorOpen = ResourceUtils.getColor(context, MarketUiResourceIds.trendOpenColor);
        this.colorHigh = ResourceUtils.getColor(context, MarketUiResourceIds.highSellColor);
        this.colorLow = ResourceUtils.getColor(context, MarketUiResourceIds.lowBuyColor);
        this.colorLine3 = ResourceUtils.getColor(context, MarketUiResourceIds.lineThreeColor);
        this.colorLine4 = ResourceUtils.getColor(context, MarketUiResourceIds.lineFourColor);
        this.colorGrid = ResourceUtils.getColor(context, MarketUiResourceIds.gridColor);
        this.colorAxis = ResourceUtils.getColor(context, MarketUiResourceIds.axisColor);
        this.colorUp = ResourceUtils.getColor(context, MarketUiResourceIds.upColor);
        this.colorDown = ResourceUtils.getColor(context, MarketUiResourceIds.downColor);
    }

    /**
     * 绘制矩形指标图表
     *
     * @param canvas 画板
     * @param paint  画笔
     * @param bar    条形对象
     * @param eight1 趋势数据对象
     */
    private void drawBar(Canvas canvas, Paint paint, RectF bar, GameState eight1) {
        // The fill color follows value8: above zero uses colorUp, while zero or below uses
        // colorDown.
        paint.setStyle(Paint.Style.FILL);
        if (eight1.cooldowns.value8 > 0) {
            paint.setColor(colorUp);
        } else {
            paint.setColor(colorDown);
        }
        // A bar under 2 pixels tall is drawn as a horizontal line at its center so it stays
        // visible. That line uses the stroke width the caller left on the paint, which is 3 in
        // drawTrendLines; the FILL style stays set afterwards.
        if (bar.bottom - bar.top < 2) {
            float top = bar.centerY();
            canvas.drawLine(bar.left, top, bar.right, top, paint);
        } else {
            canvas.drawRect(bar, paint);
        }
    }

    /**
     * 绘制趋势文字
     *
     * @param canvas 画板
     * @param paint  画笔
     * @param width  指标宽度
     */
    private void drawTrendText(Canvas canvas, Paint paint, int width) {
        // Finds the item through findItemAt using the pane width, then its GameState by rank; any
        // missing link shows "--" for all four values.
        Metrics data = findItemAt(this.data, width);
        GameState eight = null;
        if (data != null) {
            eight = pointsById.get(data.rank);
        }

        int precise = Settings.getPrecise();
        String textTrendClose = "--";
        if (eight != null && eight.cooldowns != null) {
            textTrendClose = NumberFormatter.format(eight.cooldowns.value1, precise);
        }
        String textTrendOpen = "--";
        if (eight != null && eight.cooldowns != null) {
            textTrendOpen = NumberFormatter.format(eight.cooldowns.value2, precise);
        }
        String textHigh = "--";
        if (eight != null && eight.cooldowns != null) {
            textHigh = NumberFormatter.format(eight.cooldowns.value3, precise);
        }
        String textLow = "--";
        if (eight != null && eight.cooldowns != null) {
            textLow = NumberFormatter.format(eight.cooldowns.value4, precise);
        }
        super.drawTextRow(canvas, paint, new String[]{"趋势收盘:" + textTrendClose, "趋势开盘:" + textTrendOpen, "高抛:" + textHigh, "低吸:" + textLow}, new int[]{this.colorClose, this.colorOpen, this.colorHigh, this.colorLow});
    }

    /**
     * 绘制趋势图表的走势指标
     *
     * @param canvas  画板
     * @param paint   画笔
     * @param spacing 间距
     * @param scale   缩放比例
     */
    private void drawTrendLines(Canvas canvas, Paint paint, float spacing, double scale) {
        // zoom sets the total gap trimmed from each bar's two sides. first marks the first item
        // that has a state; it gets dots instead of segments because no previous point exists yet.
        final float zoom = getZoom();
        final float halfSpacing = spacing / 2;
        boolean first = true;
        paint.setStrokeWidth(3);

        final int startIndex = getDisplayStartIndex();
        final int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Metrics data = this.data.get(i);
            if (data == null) {
                continue;
            }
            GameState eight = pointsById.get(data.rank);
            if (eight == null || eight.cooldowns == null) {
                continue;
            }

            // x is the left edge of the item's slot and centerX its middle: spacing 20 and the
            // third visible item give x = 40 and centerX = 50.
            float x = (i - startIndex) * spacing;
            float centerX = x + halfSpacing;
            float highStartY = (float) ((maxValue - eight.cooldowns.value3) * scale);
            float lowStartY = (float) ((maxValue - eight.cooldowns.value4) * scale);
            float line3StartY = (float) ((maxValue - eight.cooldowns.value6) * scale);
            float line4StartY = (float) ((maxValue - eight.cooldowns.value7) * scale);
            float highStopY;
            float lowStopY;
            // prevClosePoint, prevOpenPoint, prevHighPoint and prevLowPoint hold the last ends of
            // the value3, value4, value6 and value7 lines. Skipped items leave them unchanged, so
            // each line bridges straight over a gap.
            if (!first) {
                paint.setColor(colorHigh);
                canvas.drawLine(prevClosePoint.x, prevClosePoint.y, centerX, highStartY, paint);
                paint.setColor(colorLow);
                canvas.drawLine(prevOpenPoint.x, prevOpenPoint.y, centerX, lowStartY, paint);
                paint.setColor(colorLine3);
                canvas.drawLine(prevHighPoint.x, prevHighPoint.y, centerX, line3StartY, paint);
                paint.setColor(colorLine4);
                canvas.drawLine(prevLowPoint.x, prevLowPoint.y, centerX, line4StartY, paint);
            } else {
                // The first drawn item has no previous point, so each line starts with a dot of
                // radius 1.5.
                paint.setColor(colorHigh);
                canvas.drawCircle(centerX, highStartY, 1.5f, paint);
                paint.setColor(colorLow);
                canvas.drawCircle(centerX, lowStartY, 1.5f, paint);
                paint.setColor(colorLine3);
                canvas.drawCircle(centerX, line3StartY, 1.5f, paint);
                paint.setColor(colorLine4);
                canvas.drawCircle(centerX, line4StartY, 1.5f, paint);
                first = false;
            }
            prevClosePoint.set(centerX, highStartY);
            prevOpenPoint.set(centerX, lowStartY);
            prevHighPoint.set(centerX, line3StartY);
            prevLowPoint.set(centerX, line4StartY);

            // 绘制矩形指标图表
            highStopY = (float) ((maxValue - eight.cooldowns.value1) * scale);
            lowStopY = (float) ((maxValue - eight.cooldowns.value2) * scale);
            // The rectangle is ordered so its top is the smaller y of the value1 and value2
            // positions, and it is inset by zoom / 2 per side: spacing 20 and zoom 4 at x = 40
            // give left 42 and right 58.
            if (highStopY < lowStopY) {
                rangeRect.set(x + zoom / 2, highStopY, x + spacing - zoom / 2, lowStopY);
            } else {
                rangeRect.set(x + zoom / 2, lowStopY, x + spacing - zoom / 2, highStopY);
            }
            // Each bar is drawn right after that item's segments, so it paints over them.
            drawBar(canvas, paint, rangeRect, eight);
        }
    }

    /**
     * 绘制网格指标图表
     *
     * @param canvas 画板
     * @param paint  画笔
     * @param width  指标宽度
     * @param height 指标高度
     */
    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Divides the width into three columns and draws only the two inner dividers, skipping the
        // left and right edges.
        final float spacing = width / 3.0f;

        int color = ChartColors.getGridColor(context);
        paint.setColor(color);
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = spacing * i;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    /**
     * 绘制坐标轴指标图表
     *
     * @param canvas 画板
     * @param paint  画笔
     * @param width  指标宽度
     * @param height 指标高度
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        // The digit height from the shared rect keeps the max label's baseline far enough below
        // the top for the text to stay inside the pane.
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);

        int padding = ResourceCache.getPixelSize18(context);

        int precise = Settings.getPrecise();
        String maxText = NumberFormatter.format(this.maxValue, precise);
        canvas.drawText(maxText, padding, padding + bounds.height(), paint);

        String minText = NumberFormatter.format(this.minValue, precise);
        canvas.drawText(minText, padding, height - padding, paint);
    }

    @Override
    public String formatAxisLabel(float y, int contentHeight) {
        // Maps a y offset back to a value by linear interpolation between maxValue at the top and
        // minValue at contentHeight.
        double value = maxValue - (maxValue - minValue) * y / contentHeight;
        return NumberFormatter.format(value, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4020;
    }

    @Override
    public void reset() {
        // With no data the previous range is kept.
        if (this.data.isEmpty()) {
            return;
        }

        // 找出指标的最大最小值
        this.maxValue = -Double.MAX_VALUE;
        this.minValue = Double.MAX_VALUE;
        final int startIndex = getDisplayStartIndex();
        final int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Metrics data = this.data.get(i);
            if (data == null) {
                continue;
            }
            GameState eight = pointsById.get(data.rank);
            if (eight == null || eight.cooldowns == null) {
                continue;
            }

            // The range covers both bar ends and all four lines, so every shape drawn from
            // cooldowns fits; value8 only picks the bar color.
            this.maxValue = MathUtils.max(this.maxValue, eight.cooldowns.value1, eight.cooldowns.value2, eight.cooldowns.value3, eight.cooldowns.value4, eight.cooldowns.value6, eight.cooldowns.value7);

            this.minValue = MathUtils.min(this.minValue, eight.cooldowns.value1, eight.cooldowns.value2, eight.cooldowns.value3, eight.cooldowns.value4, eight.cooldowns.value6, eight.cooldowns.value7);
        }

        // If no visible item had a state, the sentinels are still in place and are reset to 0.
        if (MathUtils.isEqual(maxValue, -Double.MAX_VALUE)) {
            maxValue = 0;
        }
        if (MathUtils.isEqual(minValue, Double.MAX_VALUE)) {
            minValue = 0;
        }

        // Both ends are padded by 8 percent of the span, at least 0.01, rounded through float. For
        // example, 100..110 gives a diff of about 0.8, so the range becomes about 99.2..110.8, and
        // an empty 0..0 becomes -0.01..0.01.
        double diff = (float) Math.max((maxValue - minValue) * 0.08, 0.01);
        this.maxValue += diff;
        this.minValue -= diff;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // 绘制趋势文字
        drawTrendText(canvas, paint, width);

        // 绘制坐标轴指标图表
        drawAxisLabels(canvas, paint, width, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // spacing and scale are computed once for the trend drawing; the grid goes first so lines
        // and bars paint over it.
        final float spacing = getSpacing(width);
        final double scale = getScale(height);

        // 绘制网格指标图表
        drawGrid(canvas, paint, width, height);

        // 绘制趋势图表的走势指标
        drawTrendLines(canvas, paint, spacing, scale);
    }

    @Override
    public boolean hasSameCount(int priceBase, List<GameState> eightData) {
        // When the base check fails, pointsById and the range are left unchanged.
        if (!super.hasSameCount(priceBase, eightData)) {
            return false;
        }

        // The map is rebuilt from the new list; a later state with the same level replaces an
        // earlier one.
        pointsById.clear();
        if (eightData != null) {
            for (GameState eight : eightData) {
                pointsById.put(eight.level, eight);
            }
        }

        // The range is recomputed because it depends on the states just stored.
        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        // data is replaced with the new items, trimRecords runs on them, and reset then fits the
        // range to the result.
        super.setSegments(segments);
        data.clear();
        if (segments != null) {
            data.addAll(segments);
        }
        trimRecords(5);
        reset();
    }
}
