/*
 * Draws a four-band chart with a flipped value axis, where y = (maxValue - value) * valueScale
 * puts maxValue at the top edge, plus a polyline of current values. drawAreas builds three point
 * lists from each visible item's valueHigh, valueMid and valueLow, padded to x = 0 and x = width.
 * It fills the band above the upper curve, the two bands between curves and the band below the
 * lower curve, labels each, then returns the pooled points. drawLines uses the same visible range
 * and y mapping to connect valueNow points, store item positions and mark items below valueLow.
 */
package chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import app.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 反向趋势图表
 * <p>
 * 与 {@link TrendAreaChart} 相比：Y轴值映射反转，按 (maxValue - 值) 计算Y坐标，
 * 即数值越大越靠上。由 {@link ChartEntry#valueHigh}、{@link ChartEntry#valueMid}、
 * {@link ChartEntry#valueLow} 三条曲线分出高潮、活跃、一般、冰点四个区域。
 * </p>
 */
public class InvertedTrendChart extends BaseChartRenderer {
    /** 复用的Path，避免每次创建 */
    private Path path = new Path();
    /** 上界点列表（valueHigh→Y坐标反转映射，复用避免GC） */
    private List<PointF> upperPoints = new ArrayList<>();
    /** 中线点列表（valueMid→Y坐标反转映射，复用避免GC） */
    private List<PointF> middlePoints = new ArrayList<>();
    /** 下界点列表（valueLow→Y坐标反转映射，复用避免GC） */
    private List<PointF> lowerPoints = new ArrayList<>();
    /** 标注文字颜色（复用缓存） */
    private int labelColor;

    /**
     * The label color is looked up once at construction and kept for all later drawAreas calls.
     */
    public InvertedTrendChart(Context context, ChartDataSource dataSource, int chartType) {
        super(context, dataSource, chartType);
        this.labelColor = context.getResources().getColor(ResourceIds.zoneLabelColor);
    }

    /**
     * 绘制高潮-活跃-一般-冰点四区面积图（反向）。
     * Y坐标映射：value=maxValue映射到屏幕顶部(0)，数值越小越靠下。
     */
    @Override
    public void drawAreas(Canvas canvas, Paint paint, float columnWidth, double valueScale, int width,
                             int height) {
        // Fill style and label text size are set first because the same paint serves both the band
        // fills and the labels.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(minLabelHeight);

        // 复用列表，避免每次创建新对象
        upperPoints.clear();
        middlePoints.clear();
        lowerPoints.clear();

        // Only indices from startIndex up to, but not including, endIndex are drawn.
        int startIndex = dataSource.getDisplayStartIndex();
        int endIndex = dataSource.getDisplayEndIndex();
        int maxValue = dataSource.getMaxValue();
        for(int i = startIndex; i < endIndex; ++i) {
            ChartEntry item = this.items.get(i);
            // midX is the column center relative to the window: with columnWidth 30, i -
            // startIndex = 0 gives 15 and 1 gives 45.
            float midX = ((float) (i - startIndex)) * columnWidth + columnWidth / 2.0f;
            // For maxValue 50, valueScale 4 and valueMid 30, midPixel = (50 - 30) * 4 = 80. The
            // larger the value, the smaller the y.
            float highPixel = (float) (((float) (maxValue - item.valueHigh)) * valueScale);
            float midPixel = (float) (((float) (maxValue - item.valueMid)) * valueScale);
            float lowPixel = (float) (((float) (maxValue - item.valueLow)) * valueScale);
            // Extra points at x = 0 here and at x = width below carry the first and last items'
            // values out to the edges. Three items therefore give five points per list.
            if(i == startIndex) {
                upperPoints.add(this.obtainPoint(0f, highPixel));
                middlePoints.add(this.obtainPoint(0f, midPixel));
                lowerPoints.add(this.obtainPoint(0f, lowPixel));
            }

            upperPoints.add(this.obtainPoint(midX, highPixel));
            middlePoints.add(this.obtainPoint(midX, midPixel));
            lowerPoints.add(this.obtainPoint(midX, lowPixel));
            if(i == endIndex - 1) {
                upperPoints.add(this.obtainPoint(width, highPixel));
                middlePoints.add(this.obtainPoint(width, midPixel));
                lowerPoints.add(this.obtainPoint(width, lowPixel));
            }
        }

        // An empty window leaves all three lists empty. Returning here also keeps the label code
        // from reading a last point that does not exist.
        if(upperPoints.isEmpty()) {
            return;
        }

        int index;
        PointF point;
        // 绘制各区填充面积
        {
            // 高潮区
            path.reset();
            for(index = 0; index < upperPoints.size(); ++index) {
                point = upperPoints.get(index);
                if(index == 0) {
                    path.moveTo(point.x, point.y);
                }
                else {
                    path.lineTo(point.x, point.y);
                }
            }

            // After the upper curve, the path runs to the top-right corner and then to the
            // top-left corner, enclosing everything above the curve.
            path.lineTo(width, 0f);
            path.lineTo(0f, 0f);
            path.close();
            // Fills are drawn in sequence, so any overlap from crossing curves shows the later
            // band's color.
            paint.setColor(this.colorFirstFill);
            canvas.drawPath(path, paint);
        }

        {
            // 活跃区
            path.reset();
            // The upper curve goes forward and the middle curve backward, so the polygon's outline
            // does not cross itself between the two ends.
            for(index = 0; index < upperPoints.size(); ++index) {
                point = upperPoints.get(index);
                if(index == 0) {
                    path.moveTo(point.x, point.y);
                }
                else {
                    path.lineTo(point.x, point.y);
                }
            }

            for(index = middlePoints.size() - 1; index >= 0; --index) {
                point = middlePoints.get(index);
                path.lineTo(point.x, point.y);
            }

            path.close();
            paint.setColor(this.colorSecondFill);
            canvas.drawPath(path, paint);
        }

        {
            // 一般区
            path.reset();
            for(index = 0; index < middlePoints.size(); ++index) {
                point = middlePoints.get(index);
                if(index == 0) {
                    path.moveTo(point.x, point.y);
                }
                else {
                    path.lineTo(point.x, point.y);
                }
            }

            for(index = lowerPoints.size() - 1; index >= 0; --index) {
                point = lowerPoints.get(index);
                path.lineTo(point.x, point.y);
            }

            path.close();
            paint.setColor(this.colorThirdFill);
            canvas.drawPath(path, paint);
        }

        {
            // 冰点区（下界与底部之间）
            path.reset();
            for(index = 0; index < lowerPoints.size(); ++index) {
                point = lowerPoints.get(index);
                if(index == 0) {
                    path.moveTo(point.x, point.y);
                }
                else {
                    path.lineTo(point.x, point.y);
                }
            }

            // The lowest band is closed through the bottom corners (width, height) and (0,
            // height).
            path.lineTo(width, height);
            path.lineTo(0f, height);
            path.close();
            paint.setColor(this.colorBottomFill);
            canvas.drawPath(path, paint);
        }

        {
            // 绘制区间标注文字（在每段中间位置）
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // This is the distance from the baseline to the vertical center of the text; it is
            // negative because ascent is negative.
            float textOffset = (metrics.descent + metrics.ascent) / 2f;

            // Each band's label bounds come from the curves' y at the right edge, which is the
            // last visible item's value, not an average over the window.
            float highTopY = upperPoints.get(upperPoints.size() - 1).y;
            float activeTopY = middlePoints.get(middlePoints.size() - 1).y;
            float freezeTopY = lowerPoints.get(lowerPoints.size() - 1).y;
            float freezeBottomY = height;

            paint.setColor(this.labelColor);

            // 高潮区文字
            this.drawSegmentLabel(canvas, paint, "\u9ad8\u6f6e", 0f, highTopY, textOffset, width);

            // 活跃区文字
            this.drawSegmentLabel(canvas, paint, "\u6d3b\u8dc3", highTopY, activeTopY, textOffset, width);

            // 一般区文字
            this.drawSegmentLabel(canvas, paint, "\u4e00\u822c", activeTopY, freezeTopY, textOffset, width);

            // 冰点区文字
            this.drawSegmentLabel(canvas, paint, "\u51b0\u70b9", freezeTopY, freezeBottomY, textOffset, width);
        }

        // 回收所有PointF
        for(PointF obtainPoint : upperPoints) {
            // The pooled points are returned after the labels, because the label bounds above
            // still read from them.
            this.releasePoint(obtainPoint);
        }
        for(PointF obtainPoint1 : middlePoints) {
            this.releasePoint(obtainPoint1);
        }
        for(PointF pointF : lowerPoints) {
            this.releasePoint(pointF);
        }
    }

    /** 绘制当前值折线，并标记当前值低于下界的点 */
    @Override
    public void drawLines(Canvas canvas, Paint paint, float columnWidth, double valueScale, int width, int height) {
        // The stroke color and a 5-pixel width are what the connecting lines use.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.colorStroke);
        paint.setStrokeWidth(5f);

        // Starting from x = 0 means no segment is drawn before the first item's center, which
        // always has a positive x when columnWidth is positive.
        this.tempPoint.set(0f, 0f);
        List<MarkerPoint> markerList = new ArrayList<>();
        int startIndex = this.dataSource.getDisplayStartIndex();
        int endIndex = this.dataSource.getDisplayEndIndex();
        int maxValue = this.dataSource.getMaxValue();
        for(int i = startIndex; i < endIndex; ++i) {
            ChartEntry item = this.items.get(i);
            float midX = ((float) (i - startIndex)) * columnWidth + columnWidth / 2.0f;
            float midY = (float) ((maxValue - item.valueNow) * valueScale);
            // These maps receive positions offset by bounds' left and top edges, keyed by itemId.
            this.xPositions.put(item.itemId, bounds.left + midX);
            this.yPositions.put(item.itemId, bounds.top + midY);

            // Each later item draws a segment back to the previous center, so n items give n - 1
            // segments.
            if(this.tempPoint.x > 0f) {
                canvas.drawLine(this.tempPoint.x, this.tempPoint.y, midX, midY, paint);
            }

            this.tempPoint.set(midX, midY);
            // The marker test uses valueNow strictly less than valueLow. An equal value is not
            // marked.
            if(item.valueNow < item.valueLow) {
                markerList.add(new MarkerPoint(midX, midY));
            }
        }

        // 绘制收集到的标记点
        if(!markerList.isEmpty()) {
            this.drawMarkers(canvas, paint, markerList, columnWidth);
        }
    }
}
