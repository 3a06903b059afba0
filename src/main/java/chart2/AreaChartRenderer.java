/*
 * Fills the chart in four stacked bands separated by each entry's valueHigh, valueMid and valueLow
 * lines and labels the bands at the right edge. It then draws the valueNow line on top, with
 * markers where that line falls below valueLow. BaseChartRenderer.drawChart calls both draw
 * methods after moving the canvas to the chart's top-left corner. There, the `left` argument acts
 * as the chart width and `top` as its height. The boundary points are pooled PointF objects,
 * borrowed at the start of drawAreas and returned at its end.
 */
package chart2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import app.res.ResourceIds;

/**
 * 面积图渲染器
 * 实现四个区域的叠加绘制
 */
public class AreaChartRenderer extends BaseChartRenderer {
    private Path path = new Path();

    // 存储每条线的点集合
    private List<PointF> topPoints = new ArrayList<>();

    /**
     * Each of the three lists holds, from left to right, an extra point at x = 0, one point per
     * visible entry and an extra point at x = left, so every band spans the full width.
     */
    private List<PointF> midPoints = new ArrayList<>();

    private List<PointF> lowPoints = new ArrayList<>();

    // 标签颜色
    private int labelColor;

    public AreaChartRenderer(Context context, ChartDataSource dataSource, int colorScheme) {
        super(context, dataSource, colorScheme);
        Resources res = context.getResources();
        labelColor = res.getColor(ResourceIds.resId2131100219);
    }

    @Override
    public void drawAreas(Canvas canvas, Paint paint, float widthPerCell, double scaleY, int left, int top) {
        // 设置画笔样式
        paint.setStyle(Paint.Style.FILL);
        // minLabelHeight serves both as the label text size and, in drawSegmentLabel, as the
        // smallest band height that gets a label.
        paint.setTextSize(minLabelHeight);

        // 清空之前的点集合
        topPoints.clear();
        midPoints.clear();
        lowPoints.clear();

        // 根据显示范围绘制区域
        int displayStart = dataSource.getDisplayStartIndex();
        int displayEnd = dataSource.getDisplayEndIndex();
        int maxValue = dataSource.getMaxValue();

        // 准备三条线的点数据
        for (int i = displayStart; i < displayEnd; i++) {
            ChartEntry item = items.get(i);
            // Each entry is centred in its cell; with widthPerCell 20, the third visible entry
            // sits at x = 2*20 + 10 = 50.
            float x = (i - displayStart) * widthPerCell + widthPerCell / 2;

            // y grows downwards from maxValue: with max 100, min 0 and height 200, scaleY is 2, so
            // valueHigh 80 gives y1 = (100 - 80) * 2 = 40. A zero scale, when max equals min, puts
            // every line at y = 0.
            float y1 = (float) ((maxValue - item.valueHigh) * scaleY);
            float y2 = (float) ((maxValue - item.valueMid) * scaleY);
            float y3 = (float) ((maxValue - item.valueLow) * scaleY);

            // 添加起始点
            if (i == displayStart) {
                // Repeating the first y at x = 0 makes the bands start flush with the left edge
                // instead of at the first cell centre.
                topPoints.add(obtainPoint(0, y1));
                midPoints.add(obtainPoint(0, y2));
                lowPoints.add(obtainPoint(0, y3));
            }

            // 添加数据点
            topPoints.add(obtainPoint(x, y1));
            midPoints.add(obtainPoint(x, y2));
            lowPoints.add(obtainPoint(x, y3));

            // 添加结束点
            if (i == displayEnd - 1) {
                topPoints.add(obtainPoint(left, y1));
                midPoints.add(obtainPoint(left, y2));
                lowPoints.add(obtainPoint(left, y3));
            }
        }

        // An empty display range leaves nothing to draw and no pooled points to release.
        if (topPoints.isEmpty()) {
            return;
        }

        // 绘制4个区域
        // 1. 高潮区域：顶部到第一条线
        path.reset();
        for (int i = 0; i < topPoints.size(); i++) {
            PointF point = topPoints.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }

        // Top band: follows the valueHigh line, then closes along the top edge from the right
        // corner back to (0, 0).
        path.lineTo(left, 0);
        path.lineTo(0, 0);
        path.close();
        paint.setColor(colorFirstFill);
        canvas.drawPath(path, paint);

        // 2. 活跃区域：第一条线到第二条线
        path.reset();
        for (int i = 0; i < topPoints.size(); i++) {
            PointF point = topPoints.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }

        // Walking the lower line backwards makes the outline go out along one line and back along
        // the other, forming one closed polygon between them.
        for (int i = midPoints.size() - 1; i >= 0; i--) {
            PointF point = midPoints.get(i);
            path.lineTo(point.x, point.y);
        }

        path.close();
        paint.setColor(colorSecondFill);
        canvas.drawPath(path, paint);

        // 3. 一般区域：第二条线到第三条线
        path.reset();
        for (int i = 0; i < midPoints.size(); i++) {
            PointF point = midPoints.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }

        for (int i = lowPoints.size() - 1; i >= 0; i--) {
            PointF point = lowPoints.get(i);
            path.lineTo(point.x, point.y);
        }

        path.close();
        paint.setColor(colorThirdFill);
        canvas.drawPath(path, paint);

        // 4. 冰点区域：第三条线到底部
        path.reset();
        for (int i = 0; i < lowPoints.size(); i++) {
            PointF point = lowPoints.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }

        // Bottom band closes along y = top, the chart height, which is where minValue maps.
        path.lineTo(left, top);
        path.lineTo(0, top);
        path.close();
        paint.setColor(colorBottomFill);
        canvas.drawPath(path, paint);

        // 绘制区域标签
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the baseline-to-centre offset; drawSegmentLabel subtracts
        // it to centre each label in its band.
        float textCenterOffset = (fm.descent + fm.ascent) / 2;

        // 获取最后一个点的y坐标，用于划分区域
        PointF lastTopPoint = topPoints.get(topPoints.size() - 1);
        // Labels are drawn right-aligned, so each band is measured where the lines end at the
        // right edge.
        PointF lastMidPoint = midPoints.get(midPoints.size() - 1);
        PointF lastLowPoint = lowPoints.get(lowPoints.size() - 1);

        paint.setColor(labelColor);
        // 高潮区域标签
        drawSegmentLabel(canvas, paint, "高潮", 0, lastTopPoint.y, textCenterOffset, left);
        // 活跃区域标签
        drawSegmentLabel(canvas, paint, "活跃", lastTopPoint.y, lastMidPoint.y, textCenterOffset, left);
        // 一般区域标签
        drawSegmentLabel(canvas, paint, "一般", lastMidPoint.y, lastLowPoint.y, textCenterOffset, left);
        // 冰点区域标签
        drawSegmentLabel(canvas, paint, "冰点", lastLowPoint.y, top, textCenterOffset, left);

        // 清理点对象
        for (PointF point : topPoints) {
            // Released only after the paths and labels above are done with them; the lists keep
            // the stale references until the next call clears them.
            releasePoint(point);
        }

        for (PointF point : midPoints) {
            releasePoint(point);
        }

        for (PointF point : lowPoints) {
            releasePoint(point);
        }
    }

    @Override
    public void drawLines(Canvas canvas, Paint paint, float widthPerCell, double scaleY, int left, int top) {
        paint.setStyle(Paint.Style.FILL);   // 设置画笔样式
        paint.setColor(colorStroke);
        paint.setStrokeWidth(5f);

        // (0, 0) means there is no previous point; every real x is at least widthPerCell / 2, so
        // the first visible entry starts the line without a segment from the origin.
        tempPoint.set(0, 0);

        // 根据显示范围绘制连接线
        int displayStart = dataSource.getDisplayStartIndex();
        int displayEnd = dataSource.getDisplayEndIndex();
        int maxValue = dataSource.getMaxValue();

        List<MarkerPoint> markPoints = new ArrayList<>();
        for (int i = displayStart; i < displayEnd; i++) {
            ChartEntry item = items.get(i);
            float x = (i - displayStart) * widthPerCell + widthPerCell / 2;
            float y = (float) ((maxValue - item.valueNow) * scaleY);

            // 记录位置
            xPositions.put(item.itemId, x + bounds.left);
            // Positions are stored in view coordinates by adding back the bounds offset that
            // drawChart translated away, keyed by itemId; a repeated itemId keeps only its last
            // position.
            yPositions.put(item.itemId, y + bounds.top);

            // 绘制连接线
            if (tempPoint.x > 0) {
                canvas.drawLine(tempPoint.x, tempPoint.y, x, y, paint);
            }

            tempPoint.set(x, y);

            // 标记低于第三条线的点
            if (item.valueNow < item.valueLow) {
                // These are points inside the bottom band; markers are drawn after the whole line
                // so they sit on top of it.
                markPoints.add(new MarkerPoint(x, y));
            }
        }

        // 绘制标记
        if (!markPoints.isEmpty()) {
            drawMarkers(canvas, paint, markPoints, widthPerCell);
        }
    }
}
