/*
 * Draws two line series from one list of points on a shared vertical scale. setValueAt copies the
 * points and computes a single maxValue and minValue over both series, which every drawing method
 * then reads. The base layer draws a four-line horizontal grid and then both polylines, recording
 * each point's x in positions. The content layer draws a legend above the plot, four value labels
 * to its left and time labels below it. All steps share one Paint and the DrawCache.tempRect
 * scratch rectangle, so each step sets its own text size, color and alignment before it measures
 * or draws.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.StringRes;
import chart7.BaseChart;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import model2.DualLinePoint;

import java.util.List;

/**
 * 双折线图：两条折线，上方绘制图例，左侧绘制 Y 轴标签，下方绘制 X 轴标签。
 */
public class DualLineChart extends BaseChart<DualLinePoint> {

    // ==================== 绘制相关 ====================

    // 两条折线的颜色
    private int firstColor;   // 第一条线颜色
    private int secondColor;  // 第二条线颜色

    // 图例偏移
    private int legendOffset;

    /**
     * The legend offset is a pixel dimension read once here; drawLegend uses it to place the
     * legend that far above the plot's top edge, at negative y.
     */
    public DualLineChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0L);
        pointCount = 1;
        initSegments(62, "", 0, 1, 1);
        // 两条折线颜色
        firstColor = ResourceUtils.getColor(context, ColorRes.dualLineFirst);
        secondColor = ResourceUtils.getColor(context, ColorRes.dualLineSecond);
        // 图例偏移
        legendOffset = context.getResources().getDimensionPixelSize(DimenRes.chartLegendOffset);
    }

    /**
     * 绘制图例（图表上方）：每条线一个圆点、名称和数值
     */
    private void drawLegend(Canvas canvas, Paint paint, int width) {
        // 查询图例要显示的数据
        int selectedIndex = width;
        // The width argument is passed as the lookup index for findItemAt; when no item comes
        // back, both legend values fall back to "--".
        DualLinePoint selectedData = findItemAt(data, selectedIndex);
        
        int legendGap = ResourceCache.getPixelSize28(context);      // 图例项之间的间距
        int legendIconGap = ResourceCache.getPixelSize27(context);      // 图标和文字之间的间距
        int legendIconSize = ResourceCache.getPixelSize26(context);      // 图例圆点半径
        
        // 图例颜色：[第一条线颜色, 第二条线颜色]
        int[] legendColors = new int[]{firstColor, secondColor};
        
        // 图例标签（指标名称）
        String[] legendLabels = new String[]{
                context.getString(StringRes.dualLineFirstLabel),
                context.getString(StringRes.dualLineSecondLabel)
        };
        
        // 图例数值（无数据时显示 --）
        String[] legendValues = new String[]{
                selectedData != null ? NumberFormatter.formatValue(selectedData.firstValue) : "--",
                selectedData != null ? NumberFormatter.formatValue(selectedData.secondValue) : "--"
        };
        
        // 图例字体大小
        int fontSize = ResourceCache.getPixelSize19(context);
        paint.setTextSize(fontSize);
        
        // 计算垂直方向参数
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent minus top is the extra space above the ascent line; subtracting it and the offset
        // from zero puts the text baseline above the plot area. The dot center uses half the font
        // size in integer arithmetic, so a 25 px font gives 12.
        float textHeight = fm.ascent - fm.top;
        float legendTop = -legendOffset - textHeight;
        float centerY = -legendOffset - fontSize / 2;
        
        // 绘制图例项
        int startX = 0;
        // Each item advances x by the dot diameter, a gap, the label width, a gap, the value width
        // and the item gap. With a 4 px radius, 6 px gap, 40 px label, 30 px value and 20 px item
        // gap, the second item starts at 8+6+40+6+30+20 = 110.
        for (int i = 0; i < legendColors.length; i++) {
            int x = startX;
            
            // 1. 绘制圆点（实心）
            paint.setColor(legendColors[i]);
            canvas.drawCircle(x + legendIconSize, centerY, legendIconSize, paint);
            x += legendIconSize * 2; // 圆点直径
            
            // 2. 绘制指标名称
            x += legendIconGap;
            String label = legendLabels[i];
            // tempRect is a shared scratch rectangle, so its width must be read right after each
            // getTextBounds call, before the next measurement overwrites it.
            Rect textBounds = DrawCache.tempRect;
            paint.getTextBounds(label, 0, label.length(), textBounds);
            
            paint.setColor(ChartColors.getTextColor(context));
            canvas.drawText(label, x, legendTop, paint);
            x += textBounds.width() + legendIconGap;
            
            // 3. 绘制数值
            String value = legendValues[i];
            paint.setColor(legendColors[i]); // 使用与圆点相同的颜色
            paint.getTextBounds(value, 0, value.length(), textBounds);
            canvas.drawText(value, x, legendTop, paint);
            x += textBounds.width() + legendGap;
            
            startX = x;
        }
    }

    /**
     * 绘制两条折线
     */
    private void drawLines(Canvas canvas, Paint paint, float scrollOffset, int height) {
        double scale = getScale(height);

        paint.setStrokeWidth(3f);

        // 第一条线的上一个点
        PointF sellStartPoint = new PointF();
        // 第二条线的上一个点
        PointF buyStartPoint = new PointF();

        // 当前绘制位置
        float currentDrawX = 0f;

        // positions is rebuilt on every draw so it holds exactly one x per data item, in data
        // order.
        positions.clear();

        for (int i = 0, count = data.size(); i < count; i++) {
            DualLinePoint model = data.get(i);

            // maxValue maps to y = 0 and lower values lie further down; with maxValue 10, a value
            // of 4 and scale 20, y is (10 - 4) * 20 = 120.
            float sellY = (float) ((maxValue - model.firstValue) * scale);
            float buyY = (float) ((maxValue - model.secondValue) * scale);

            // The first point has no predecessor, so segments start at the second point; a single
            // point draws no line.
            if (i > 0) {
                // 绘制第一条线段
                paint.setColor(firstColor);
                canvas.drawLine(sellStartPoint.x, sellStartPoint.y, currentDrawX, sellY, paint);

                // 绘制第二条线段
                paint.setColor(secondColor);
                canvas.drawLine(buyStartPoint.x, buyStartPoint.y, currentDrawX, buyY, paint);
            }

            sellStartPoint.set(currentDrawX, sellY);
            buyStartPoint.set(currentDrawX, buyY);

            // 记录各点的 x 位置
            positions.add(currentDrawX);

            // Points are spaced evenly from x = 0, so item i sits at i * scrollOffset.
            currentDrawX += scrollOffset;
        }
    }

    /**
     * 绘制 X 轴时间标签
     */
    private void drawXLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getLabelColor(context));

        if (labels.isEmpty()) {
            return;
        }

        int margin = ResourceCache.getPixelSize18(context);

        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            Rect textBounds = DrawCache.tempRect;
            paint.getTextBounds(label, 0, label.length(), textBounds);

            // Baselines sit below the plot: the plot height, plus this label's text height, plus a
            // margin.
            float y = height + textBounds.height() + margin;

            if (i == 0) {
                // 第一个标签：左对齐
                canvas.drawText(label, plotBounds.left, y, paint);
            } else if (i == labels.size() - 1) {
                // 最后一个标签：右对齐
                canvas.drawText(label, plotBounds.right - textBounds.width(), y, paint);
            } else {
                // 中间标签：居中
                float step = width / (labels.size() - 1);
                // The step is an integer division of width by the number of gaps, reached only
                // with at least three labels. With width 300 and four labels it is 100, so label 2
                // is centered on plotBounds.left + 200.
                float x = plotBounds.left + step * i - textBounds.width() / 2;
                canvas.drawText(label, x, y, paint);
            }
        }
    }


    /**
     * 绘制网格（4条横线）
     */
    private void drawGrid4(Canvas canvas, Paint paint, int width, int height) {
        // Lines at 0, 1/3, 2/3 and the full height split the plot into three bands, one line for
        // each of the four Y labels.
        float gap = height / 3f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i=0;i<4;i++) {
            float y = gap * i;
            canvas.drawLine(0, y, width, y, paint);
        }
    }
    /**
     * 绘制 y 轴
     */
    private void drawYLabels(Canvas canvas, Paint paint, int height) {
        // Labels run from maxValue down to minValue in three equal steps; with max 12 and min 0
        // they read 12, 8, 4 and 0.
        float yGap = height / 3f;
        // 计算每个 Y 轴标签对应的数值
        double yGap2 = (this.maxValue - this.minValue) / 3.0;

        paint.setTextSize(ResourceCache.getPixelSize29(context));
        int margin = ResourceCache.getPixelSize18(context);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(ChartColors.getLabelColor(context));
        paint.setStrokeWidth(1);

        for (int i = 0; i < 4; i++) {
            double value = this.maxValue - (i * yGap2);
            String label = NumberFormatter.formatAxisValue(value);
            Rect textBounds = DrawCache.tempRect;
            paint.getTextBounds(label, 0, label.length(), textBounds);
            // Adding half the text height lowers each baseline so the text sits vertically
            // centered on its grid line.
            float y = i * yGap + textBounds.height() / 2;
            float x = plotBounds.left - margin;
            canvas.drawText(label, x, y, paint);
        }
        // Left alignment is restored because the shared paint is reused by the other steps, which
        // position text by its left edge.
        paint.setTextAlign(Paint.Align.LEFT);
    }
    // ==================== 实现抽象方法 ====================

    @Override
    public void setValueAt(int index, Object value) {
        // The value is cast to a list of points and the index is not used; null or empty input
        // leaves data empty.
        List<DualLinePoint> indicators = (List<DualLinePoint>) value;
        data.clear();
        
        // 重置 maxValue 和 minValue
        this.maxValue = -Double.MAX_VALUE;  // 初始化为最小的 double
        // Starting from the opposite extremes lets the first point set both bounds; each point
        // updates them with both of its series, so one scale fits both lines.
        this.minValue = Double.MAX_VALUE;    // 初始化为最大的 double
        
        boolean hasData = false;
        if (indicators != null && !indicators.isEmpty()) {
            for (int i = 0; i < indicators.size(); i++) {
                DualLinePoint model = indicators.get(i);
                
                // 直接计算两条线的 maxValue 和 minValue
                this.maxValue = Math.max(this.maxValue, model.firstValue);
                this.maxValue = Math.max(this.maxValue, model.secondValue);
                this.minValue = Math.min(this.minValue, model.firstValue);
                this.minValue = Math.min(this.minValue, model.secondValue);
                
                data.add(model);
                hasData = true;
            }
        }
        
        // With no points both bounds become 0, so drawYLabels prints the same value on all four
        // rows.
        if (!hasData) {
            this.maxValue = 0.0;
            this.minValue = 0.0;
        }
        this.buildLabels(null);

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public String formatItem(DualLinePoint item) {
        // The item's time is narrowed to short before SessionUtils.formatMinutes formats it; a
        // null item gives null.
        return item != null ? SessionUtils.formatMinutes((short) item.time) : null;
    }

    @Override
    public String formatAxisLabel(float axisValue, int plotHeight) {
        return null;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // 绘制图例
        drawLegend(canvas, paint, width);
        // 绘制 y 轴
        drawYLabels(canvas, paint, height);
        // 绘制 X 轴时间标签
        drawXLabels(canvas, paint, width, height);
    }

    /**
     * The grid is drawn before the lines so the lines are painted over it; getSpacing supplies the
     * horizontal step between points.
     */
    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // 计算间距
        float scrollOffset = getSpacing(width);
        // 绘制网格
        drawGrid4(canvas, paint, width, height);
        // 绘制两条线
        drawLines(canvas, paint, scrollOffset, height);

    }


}
