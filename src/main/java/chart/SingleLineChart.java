/*
 * Plots one price curve from a point list in which value1 sets the horizontal position and value2
 * the price. setLabels must run before drawing: it fills data and stores baseValue, maxValue and
 * minValue, which the curve, the axis-label conversion and the price labels all read. onDrawBase
 * paints a vertical center line, a horizontal line at half height, a border that also encloses a
 * time strip below the plot, and finally the curve with its end dot. onDrawContent then writes
 * price labels inside the plot and the fixed time labels in the strip.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.StockData;
import app.res.ColorRes;
import app.res.DimenRes;
import chart7.BaseChart;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import model2.Curve;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条价格折线图
 *
 * 以第一个点的价格为基准，上下对称取值范围；
 * 标注最高、最低、中间价及其相对基准的涨跌幅，
 * 底部显示 09:15、09:20、09:25 三个时间标签，折线末端绘制圆点。
 */
public class SingleLineChart extends BaseChart<Curve.Point> { // 分时

    // 时间标签（硬编码）
    private final List<String> timeLabels = new ArrayList<>();
    /**
     * 线条颜色
     */
    private int lineColor;


    private double baseValue; // 基准价格

    /**构造函数**/
    public SingleLineChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0L);
        // These labels never depend on data; drawTimeLabels puts the first at the left edge, the
        // last at the right edge and the one between them at the center.
        timeLabels.add("09:15");
        timeLabels.add("09:20");
        timeLabels.add("09:25");
        lineColor = ResourceUtils.getColor(context, ColorRes.priceLine);
    }

    private Curve.Point lastPoint;

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void setLabels(List<Curve.Point> modelList) {
        // data and lastPoint are reset first, so a null or empty list leaves no points from an
        // earlier call.
        this.data.clear();
        this.lastPoint = null;
        // 初始化极值
        double max = -1.7976931348623157E308D;  // Double.MAX_VALUE 的负值
        double min = Double.MAX_VALUE;
        boolean hasData = false;
        double baseValue = 0;
        if (modelList != null) {
            int size = modelList.size();
            for ( int i = 0; i < size; i++) {
                Curve.Point point = modelList.get(i);
                // #【一次循环同时计算 max、min】
                max = Math.max(max, point.value2);  // 计算最大值
                min = Math.min(min, point.value2);  // 计算最小值
                hasData = true;
                data.add(point);
                // Only the first point's price becomes the base; lastPoint keeps the final point
                // of the list.
                if (i == 0) { // 第一项数据，基准价
                    baseValue = point.value2;
                }
                if (i == size - 1) {
                   lastPoint = point;
                }
            }
        }
        // 处理无数据情况
        if (!hasData) {
            // With no data the base is 0 and the deviation below is 0, so the flat-range branch
            // yields bounds of -0.05 and 0.05.
            max = 0;
            min = 0;
            baseValue = 0;
        }
        // ===== 计算极值范围 =====
        // 以基准价为中心，取向上、向下偏离的较大值，使基准价始终位于纵轴中间。
        double maxChangeMultiple = Math.max(
                Math.abs(max - baseValue),  // 向上偏离
                Math.abs(baseValue - min)   // 向下偏离
        ) * 1.08f; // 取两者的较大值，乘以 1.08 留出边距
        // Taking the larger deviation keeps the range symmetric around the base. With base 10, max
        // 10.5 and min 9.8 the deviations are 0.5 and 0.2, so the bounds become 10 ± 0.54, that is
        // 9.46 to 10.54.
        maxValue = baseValue + maxChangeMultiple;
        minValue = baseValue - maxChangeMultiple;
        // A single point or a flat series gives zero deviation and therefore equal bounds; a fixed
        // band of 0.05 either side is used instead, so base 10 gives 9.95 to 10.05.
        if (AppUtils.isEqualScaled(maxValue, minValue, 2)) {
            // 上下界按两位小数相等时，改为基准价上下各 0.05
            maxValue = baseValue + 0.05f;
            minValue = baseValue - 0.05f;
        }
        this.baseValue = baseValue;
    }


    @Override
    public String formatAxisLabel(float price, int height) { // 由纵坐标位置换算价格
        // The price parameter is a vertical pixel position: 0 maps linearly to maxValue and height
        // to minValue. With bounds 9.46 to 10.54, height 200 and position 50, the result is 10.54
        // - 1.08 * 0.25 = 10.27, formatted to two decimals.
        double maxValue = super.maxValue;
        double range = maxValue - this.minValue;
        return NumberFormatter.formatDecimal(maxValue - range * price / height, 2);
    }

    // #【绘制逻辑】绘制边框和时间轴分隔线
    private void drawAxes(Canvas canvas, Paint paint, int width, int height) {
        Context context = this.context;
        Resources resources = context.getResources();
        paint.setColor(ResourceUtils.getColor(context, ColorRes.chartBorder));
        paint.setStrokeWidth(1f);
        int timeHeight = resources.getDimensionPixelSize(DimenRes.timeAxisHeight);
        int axisStart = 0;
        // The bottom edge lies the time-axis height below the plot, so the frame encloses both the
        // plot and the time strip; the extra line at axisY1 - timeHeight, which equals height,
        // separates them.
        int axisY1 = height + axisStart + timeHeight;
        float y1 = axisY1;
        float x1 = axisStart;
        float x2 = axisStart + width;
        canvas.drawLine(x1, 0, x1, y1, paint);  // 左
        canvas.drawLine(x2, 0, x2, y1, paint);  // 右
        canvas.drawLine(x1, 0, x2, 0, paint);  // 上
        // 绘制底部边框（时间轴下方）
        canvas.drawLine(x1, y1, x2, y1, paint);  // 下
        // 绘制时间轴顶部横线
        canvas.drawLine(x1, axisY1 - timeHeight, x2, axisY1 - timeHeight, paint);
    }

    // #【绘制逻辑】绘制折线 + 末端圆点
    private void drawDataLine(Canvas canvas, Paint paint, float scrollOffset, int height) {
        double scale = getScale(height);
        Context context = this.context;
        Resources resources = context.getResources();
        int dotRadius = resources.getDimensionPixelSize(DimenRes.endDotRadius);
        int dotRadiusMax = resources.getDimensionPixelSize(DimenRes.endDotOuterRadius);
        // 上一个点的坐标
        PointF previous = new PointF();
        // 终点外圈的半透明颜色
        int gradientColor = AppUtils.withAlpha(lineColor, 0b1100110);
        paint.setColor(lineColor);
        paint.setStrokeWidth(2f);
        int size = data.size(); // 如果没有数据，size = 0
        int i = 0;
        for (; i < size; i++) { // 绘制折线
            Curve.Point point = data.get(i);
            // value1 is scaled so that 600 spans the full scrollOffset; onDrawBase passes the
            // chart width here, so with width 400 a value1 of 300 lands at x = 200.
            float ax = point.value1 * scrollOffset / 600.0f;
            // maxValue maps to y = 0 and lower prices lie further down.
            float by = (float) ((maxValue - point.value2) * scale);
            if (i > 0) {
                // 绘制两个点之间的连线
                float x1 = previous.x;
                float y1 = previous.y;
                canvas.drawLine(x1, y1, (ax), by, paint);
            }
            previous.set((ax), by);
        }

        // #【绘制终点圆点】至少有两个点时绘制
        if (i > 1) {
            // After the loop i equals size, so the dot appears only with at least two points; the
            // outer translucent circle is drawn first so the solid inner one covers its center.
            float centerX = previous.x;
            float centerY = previous.y;
            // 绘制外部半透明圆点
            paint.setColor(gradientColor);
            canvas.drawCircle(centerX, centerY, dotRadiusMax, paint);
            // 绘制内部实心圆点
            paint.setColor(lineColor);
            canvas.drawCircle(centerX, centerY, dotRadius, paint);
        }
    }

    /**
     * 重写：绘制内容层
     * 绘制 <b>价格标签</b> 和 <b>时间标签</b>
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param width   图表宽度
     * @param height  图表高度
     */
    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // #【绘制价格标签】
        drawValueLabels(canvas, paint, width, height);
        // #【绘制时间标签】x轴标签
        drawTimeLabels(canvas, paint, width, height);
    }

    /**
     * 重写：绘制背景层
     * 绘制内容：
     * - 竖直中线
     * - 基准线
     * - 坐标轴边框
     * - 折线
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param width   图表宽度
     * @param height  图表高度
     */

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // 1. 绘制竖直中线
        drawGrid(canvas, paint, width, height);
        // 2. 绘制基准线
        drawMidLine(canvas, paint, width, height);
        // #【绘制底部坐标轴】（坐标轴边框）
        drawAxes(canvas, paint, width, height);
        // #【绘制折线】
        drawDataLine(canvas, paint, width, height);
    }

    /**
     * <b>绘制竖直中线</b>
     */
    @Override
    protected void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        paint.setColor(ChartColors.getGridColor(context)); // 网格线颜色
        paint.setStrokeWidth(1);       // 设置线条宽度为 1 个像素

        // This override replaces the base grid with a single vertical line at the horizontal
        // center.
        float midX = width / 2f;
        canvas.drawLine(midX, 0, midX, height, paint);  // 竖直线
    }

    /**
     * <b>绘制时间标签</b>
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param width   图表宽度
     * @param height  图表高度
     */
    private void drawTimeLabels(Canvas canvas, Paint paint, int width, int height) {
        Context context = this.context;
        Resources resources = context.getResources();

        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getTextColor(context));
        int textHeight = resources.getDimensionPixelSize(DimenRes.timeAxisHeight);
        Rect plotBounds = this.plotBounds;
        int startX = plotBounds.left;
        int endX = plotBounds.right;
        // The baseline centers text inside the strip below the plot: half the strip height minus
        // the mean of descent and ascent. With a 40 px strip, ascent -20 and descent 5, it is
        // height + 20 + 7.5.
        float y = height + textHeight / 2f - (paint.descent() + paint.ascent()) / 2;
        int len = timeLabels.size();
        for (int i = 0; i < len; i++) {
            String label = timeLabels.get(i);
            float labelWidth = paint.measureText(label);
            float x;
            // The first label starts at plotBounds.left, the last ends at plotBounds.right, and
            // any middle one is centered between them; with three labels only one is centered.
            if (i == 0) {
                x = startX;
            } else if (i == len - 1) {
                x = endX - labelWidth;
            } else {
                x = (startX + endX) / 2f - labelWidth / 2f;
            }
            canvas.drawText(label, x, y, paint);
        }
    }

    /**
     * <b>绘制最高、最低、中间价及涨跌幅标签</b>
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param width   图表宽度
     * @param height  图表高度
     */
    private void drawValueLabels(Canvas canvas, Paint paint, int width, int height) {
        Rect textBounds = DrawCache.tempRect;
        Context context = this.context;
        paint.setTextSize(ResourceCache.getPixelSize29(context));

        // The labels show the range bounds rather than the data extremes, since maxValue and
        // minValue include the 8% padding or the fixed band set in setLabels.
        double baseValue = this.baseValue;

        // #【获取最高、最低、中间价】
        double maxValue = this.maxValue;
        double minValue = this.minValue;
        // Because setLabels makes the bounds symmetric around the base, this middle price equals
        // the base up to rounding, and its change is about zero.
        double fillAverage = (maxValue + minValue) / 2; // 中间价
        double maxPercent = 0.0;
        double minPercent = 0.0;
        double av = 0.0f;
        // 避免除以零
        if (!AppUtils.isZero(baseValue)) {
            // When AppUtils.isZero reports the base as zero, the ratios stay 0.0 rather than
            // dividing. Otherwise, with base 10, the bounds 10.54 and 9.46 give ratios of 0.054
            // and -0.054.
            maxPercent = (maxValue - baseValue) / baseValue;
            minPercent = (minValue - baseValue) / baseValue;
            av = (fillAverage - baseValue) / baseValue;
        }
        String maxValueStr = NumberFormatter.formatDecimal(maxValue, 2);  // 最高价
        String minValueStr = NumberFormatter.formatDecimal(minValue, 2);  // 最低价
        String avStr = NumberFormatter.formatDecimal(fillAverage, 2); // 中间价字符串
        // #【涨跌幅字符串】
        String maxPercentStr = NumberFormatter.formatPercent(maxPercent, true);
        String minPercentStr = NumberFormatter.formatPercent(minPercent, true);
        String avPercentStr = NumberFormatter.formatPercent(av, true);
        // #【计算绘制位置】
        Rect plotBounds = this.plotBounds;
        int plotLeft = plotBounds.left;
        int plotRight = plotBounds.right;
        int MARGIN = ResourceCache.getPixelSize18(context);
        // #【绘制最高值】
        paint.setColor(QuoteStyles.getUpColor(context));
        // 左
        paint.getTextBounds(maxValueStr, 0, maxValueStr.length(), textBounds);
        // Upper labels use the up color and sit one text height plus a margin below the top;
        // percent strings are right-aligned by subtracting their measured width from plotRight.
        canvas.drawText(maxValueStr, plotLeft + MARGIN, textBounds.height() + MARGIN, paint);
        // 右（右对齐）
        paint.getTextBounds(maxPercentStr, 0, maxPercentStr.length(), textBounds);
        canvas.drawText(maxPercentStr, plotRight - textBounds.width() - MARGIN, textBounds.height() + MARGIN, paint);

        // #【绘制最低值】
        paint.setColor(QuoteStyles.getDownColor(context));
        // 左
        paint.getTextBounds(minValueStr, 0, minValueStr.length(), textBounds);
        // Lower labels use the down color and their baselines sit a margin above the plot bottom.
        canvas.drawText(minValueStr, plotLeft + MARGIN, height - MARGIN, paint);
        // 右
        paint.getTextBounds(minPercentStr, 0, minPercentStr.length(), textBounds);
        canvas.drawText(minPercentStr, plotRight - textBounds.width() - MARGIN, height - MARGIN, paint);
        // The middle baseline uses the height measured for the lower percent string, the last
        // bounds taken before this line.
        int middleBaseline = (height + textBounds.height()) / 2;

            // #【绘制中间价】
            paint.setColor(ChartColors.getTextColor(context));
            // 左
            paint.getTextBounds(avStr, 0, avStr.length(), textBounds);
            canvas.drawText(avStr, plotLeft + MARGIN, middleBaseline, paint);

            // 右
            paint.getTextBounds(avPercentStr, 0, avPercentStr.length(), textBounds);
            canvas.drawText(avPercentStr, plotRight - textBounds.width() - MARGIN, middleBaseline, paint);
    }

    /**
     * 绘制基准线
     * 在图表垂直中点从左边界到右边界绘制一条横线，对应基准价位置
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param width   图表宽度
     * @param height  图表高度
     */
    private void drawMidLine(Canvas canvas, Paint paint, int width, int height) {
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(2);
        // The line sits at half height, the same row where drawValueLabels writes the middle
        // price, which setLabels makes equal to the base.
        float y = height / 2f;
        canvas.drawLine(0, y, width, y, paint);
    }



    @Override
    public boolean isSticky() {
        return true;
    }


    @Override
    public boolean setIndicator(StockData stockData) {
        // The indicator is passed to the base class and the call always reports true.
        super.setIndicator(stockData);
        return true;
    }
}
