/*
 * Computes three smoothed RSI-style lines from the ratioW series and draws them as polylines over
 * a two-line vertical grid, with a legend row and max/min labels. The constructor loads the three
 * periods into rsiParams. setSegments turns each Metrics item into an RsiValue and then calls
 * reset, which sets maxValue and minValue from the visible items. onDrawBase draws the grid and
 * lines with y = (maxValue - value) * scale. onDrawContent draws the legend for the item
 * findItemAt picks, plus the range labels.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.IndicatorConfigs;
import app.chart4.ResourceCache;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * RSI指标图表
 */
public class RsiIndicator extends BaseChart<RsiIndicator.RsiValue> {
    /**
     * RSI参数
     */
    private final IndicatorConfigs.RsiConfig rsiParams;

    /**
     * 构造方法
     *
     * @param context  上下文对象
     * @param callback 回调接口
     * @param viewId   视图的ID
     */
    public RsiIndicator(Context context, ChartRenderer2.ChartCallback callback, int viewId, int typeId) {
        super(context, callback, viewId, 0);
        // The periods loaded here stay fixed for this instance; both the legend title and the
        // smoothing in setSegments use them.
        this.rsiParams = IndicatorConfigs.loadRsiConfig(context, isScrollable(), typeId, getItemCount());
    }

    /**
     * 绘制RSI相关的文字
     *
     * @param canvas 画板
     * @param paint  画笔对象
     * @param x      X轴
     */
    private void drawRsiText(Canvas canvas, Paint paint, int x) {
        // When findItemAt returns null, every value shows as "--", but the title with the three
        // periods still draws.
        RsiValue data = findItemAt(this.data, x);
        super.drawTextRow(canvas, paint, new String[]{"RSI(" + rsiParams.rsi1 + "," + rsiParams.rsi2 + "," + rsiParams.rsi3 + ")", "RSI1:" + (data == null ? "--" : NumberFormatter.format(data.valueOne, Settings.getPrecise())), "RSI2:" + (data == null ? "--" : NumberFormatter.format(data.valueTwo, Settings.getPrecise())), "RSI3:" + (data == null ? "--" : NumberFormatter.format(data.valueThree, Settings.getPrecise()))}, new int[]{ChartColors.getRsiTitleColor(context), ChartColors.getLineColor1(context), ChartColors.getLineColor2(context), ChartColors.getLineColor3(context)});
    }

    /**
     * 绘制RSI线条
     *
     * @param canvas  画板
     * @param paint   画笔
     * @param spacing 间隔
     * @param scale   缩放比例
     */
    private void drawRsiLines(Canvas canvas, Paint paint, float spacing, double scale) {
        // Each previous point keeps the last drawn position of one line; from the second visible
        // item on, a segment is drawn from it to the current point.
        PointF prevPointOne = new PointF();
        PointF prevPointTwo = new PointF();
        PointF prevPointThree = new PointF();
        // The stroke width stays set on the shared paint after this method returns.
        paint.setStrokeWidth(3);

        final int startIndex = getDisplayStartIndex();
        final int endIndex = getDisplayEndIndex();
        final float halfSpacing = spacing / 2;
        // x starts in the middle of the first slot and moves one spacing per item, e.g. spacing 20
        // gives 10, 30, 50.
        float x = halfSpacing;
        for (int i = startIndex; i < endIndex; i++) {
            // 绘制RSI线条
            RsiValue data = this.data.get(i);
            // Each value is placed by its distance below maxValue times scale, so maxValue lands
            // at y = 0.
            float valueOneY = (float) ((maxValue - data.valueOne) * scale);
            float valueTwoY = (float) ((maxValue - data.valueTwo) * scale);
            float valueThreeY = (float) ((maxValue - data.valueThree) * scale);
            if (i > startIndex) {
                paint.setColor(ChartColors.getLineColor1(context));
                canvas.drawLine(prevPointOne.x, prevPointOne.y, x, valueOneY, paint);
                paint.setColor(ChartColors.getLineColor2(context));
                canvas.drawLine(prevPointTwo.x, prevPointTwo.y, x, valueTwoY, paint);
                paint.setColor(ChartColors.getLineColor3(context));
                canvas.drawLine(prevPointThree.x, prevPointThree.y, x, valueThreeY, paint);
            }
            prevPointOne.set(x, valueOneY);
            prevPointTwo.set(x, valueTwoY);
            prevPointThree.set(x, valueThreeY);
            x += spacing;
        }
    }

    /**
     * 绘制网格
     *
     * @param canvas 画板
     * @param paint  画笔
     * @param width  绘图宽度
     * @param height 绘图高度
     */
    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Splits the width into thirds and draws only the two inner lines; the edges at i = 0 and
        // i = 3 are skipped, so width 300 gives lines at 100 and 200.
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
     * 绘制坐标标签
     *
     * @param canvas 画板
     * @param paint  画笔
     * @param height 绘图高度
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        // The shared DrawCache.tempRect receives the digit bounds; its height lifts the max
        // label's baseline so the text sits inside the top padding.
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);

        int padding = ResourceCache.getPixelSize18(context);

        String maxText = NumberFormatter.format(this.maxValue, Settings.getPrecise());
        canvas.drawText(maxText, padding, padding + bounds.height(), paint);

        String minText = NumberFormatter.format(this.minValue, Settings.getPrecise());
        canvas.drawText(minText, padding, height - padding, paint);
    }

    @Override
    public String formatAxisLabel(float y, int contentHeight) {
        // Linear interpolation from the top (maxValue at y = 0) to the bottom (minValue at y =
        // contentHeight); halfway down gives the midpoint of the range.
        double value = maxValue - (maxValue - minValue) * y / contentHeight;
        return NumberFormatter.format(value, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4004;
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
            RsiValue data = this.data.get(i);
            // The range spans all three lines of every visible item, so no segment leaves it.
            this.maxValue = MathUtils.max(this.maxValue, data.valueOne, data.valueTwo, data.valueThree);
            this.minValue = MathUtils.min(this.minValue, data.valueOne, data.valueTwo, data.valueThree);
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // 绘制RSI相关的文字
        drawRsiText(canvas, paint, width);

        // 绘制坐标标签
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // spacing and scale are computed once for the line drawing; the grid is drawn first so the
        // lines paint over it.
        final float spacing = getSpacing(width);
        final double scale = getScale(height);

        // 绘制网格
        drawGrid(canvas, paint, width, height);

        // 绘制RSI线条
        drawRsiLines(canvas, paint, spacing, scale);
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        // With null segments the method returns before clearing data, so the previous values stay.
        if (segments == null) {
            return;
        }
        data.clear();
        // prevClosePrice starts at 0, but the first item never reads it, so the first change is
        // item 1's ratioW minus item 0's.
        double prevClosePrice = 0;
        double incSum1 = 0;
        double decSum1 = 0;
        double incSum2 = 0;
        double decSum2 = 0;
        double incSum3 = 0;
        double decSum3 = 0;
        for (int i = 0; i < segments.size(); i++) {
            Metrics cur = segments.get(i);
            if (i == 0) {
                // The first item has no previous value, so all three lines start at 100.
                data.add(new RsiValue(100, 100, 100));
            } else {
                // c is the change in ratioW from the previous item. Each period keeps its own pair
                // of sums, each updated by blend with weight 1: one fed the rise part max(c, 0),
                // the other the absolute change.
                double c = cur.ratioW - prevClosePrice;
                // 平滑函数
                incSum1 = IndicatorMath.blend(Math.max(c, 0), rsiParams.rsi1, 1, incSum1);
                decSum1 = IndicatorMath.blend(Math.abs(c), rsiParams.rsi1, 1, decSum1);
                incSum2 = IndicatorMath.blend(Math.max(c, 0), rsiParams.rsi2, 1, incSum2);
                decSum2 = IndicatorMath.blend(Math.abs(c), rsiParams.rsi2, 1, decSum2);
                incSum3 = IndicatorMath.blend(Math.max(c, 0), rsiParams.rsi3, 1, incSum3);
                decSum3 = IndicatorMath.blend(Math.abs(c), rsiParams.rsi3, 1, decSum3);
                // Each value is the rise sum divided by the absolute-change sum, times 100; a zero
                // divisor, as in a flat run from the start, gives 100. When every change is a
                // rise, both sums get identical inputs, so the value is 100.
                double valueOne = (decSum1 == 0 ? 1 : incSum1 / decSum1) * 100;
                double valueTwo = (decSum2 == 0 ? 1 : incSum2 / decSum2) * 100;
                double valueThree = (decSum3 == 0 ? 1 : incSum3 / decSum3) * 100;
                data.add(new RsiValue(valueOne, valueTwo, valueThree));
            }
            // The previous value is updated on every item, including the first.
            prevClosePrice = cur.ratioW;
        }
        // reset fits the range to the newly built values.
        reset();
    }

    /**
     * RSI Value
     */
    final class RsiValue {
        /**
         * 第一个值
         */
        double valueOne;
        /**
         * 第二个值
         */
        double valueTwo;
        /**
         * 第三个值
         */
        double valueThree;

        /**
         * Holds one item's three line values, in the order of the rsi1, rsi2 and rsi3 periods.
         */
        RsiValue(double valueOne, double valueTwo, double valueThree) {
            this.valueOne = valueOne;
            this.valueTwo = valueTwo;
            this.valueThree = valueThree;
        }
    }
}
