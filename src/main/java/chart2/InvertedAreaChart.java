/*
 * Renders a four-band area chart and a current-value polyline for the visible range of data-source
 * entries. The value axis is flipped: y = (maxValue - value) * valueScale, so larger values sit
 * nearer the top edge. drawAreas turns each visible item's valueHigh, valueMid and valueLow into
 * three point lists padded out to x = 0 and x = width. It then fills the four bands those curves
 * bound in a fixed order, labels each band at its right end, and hands the pooled points back.
 * drawLines walks the same index range to join valueNow points, record each item's position and
 * mark items whose valueNow is below valueLow.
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
 * 反向区间面积图表
 * <p>
 * 与 {@link TrendAreaChart} 相比：Y轴值映射反转，按 (maxValue - 值) 计算Y坐标，
 * 即数值越大越靠上。仍由 {@link ChartEntry#valueHigh}、{@link ChartEntry#valueMid}、
 * {@link ChartEntry#valueLow} 三条曲线分出高潮、活跃、一般、冰点四个区域。
 * </p>
 */
public class InvertedAreaChart extends BaseChartRenderer {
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
     * The zone label color is resolved from resources once here and reused by every drawAreas
     * call.
     */
    public InvertedAreaChart(Context context, ChartDataSource dataSource, int chartType) {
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
        // One paint fills all four bands and, after a color change, draws the labels, so both
        // style and text size are set before any drawing.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(minLabelHeight);

        // 复用列表，避免每次创建新对象
        this.upperPoints.clear();
        this.middlePoints.clear();
        this.lowerPoints.clear();

        // The visible window is [startIndex, endIndex) with endIndex exclusive; an empty or
        // inverted window adds no points, and the method returns at the isEmpty check below.
        int startIndex = this.dataSource.getDisplayStartIndex();
        int endIndex = this.dataSource.getDisplayEndIndex();
        int maxValue = this.dataSource.getMaxValue();
        for(int i = startIndex; i < endIndex; ++i) {
            ChartEntry item = this.items.get(i);
            // Each item is centered in its own column: with columnWidth 40, the third visible item
            // (i - startIndex = 2) gets midX = 2 * 40 + 20 = 100.
            float midX = ((float) (i - startIndex)) * columnWidth + columnWidth / 2.0f;
            // With maxValue 100 and valueScale 2, valueHigh 80 maps to y = (100 - 80) * 2 = 40; a
            // value equal to maxValue maps to y = 0, the top edge.
            float highPixel = (float) (((float) (maxValue - item.valueHigh)) * valueScale);
            float midPixel = (float) (((float) (maxValue - item.valueMid)) * valueScale);
            float lowPixel = (float) (((float) (maxValue - item.valueLow)) * valueScale);
            // The first item's y is repeated at x = 0 so each curve reaches the left edge instead
            // of starting half a column in.
            if(i == startIndex) {
                this.upperPoints.add(this.obtainPoint(0f, highPixel));
                this.middlePoints.add(this.obtainPoint(0f, midPixel));
                this.lowerPoints.add(this.obtainPoint(0f, lowPixel));
            }

            this.upperPoints.add(this.obtainPoint(midX, highPixel));
            this.middlePoints.add(this.obtainPoint(midX, midPixel));
            this.lowerPoints.add(this.obtainPoint(midX, lowPixel));
            // The last item's y is repeated at x = width, so n visible items give every list n + 2
            // points, and the three lists always have equal length.
            if(i == endIndex - 1) {
                this.upperPoints.add(this.obtainPoint(width, highPixel));
                this.middlePoints.add(this.obtainPoint(width, midPixel));
                this.lowerPoints.add(this.obtainPoint(width, lowPixel));
            }
        }

        // This is true only when the window held no items; the three lists grow together, so
        // checking one covers all of them.
        if(this.upperPoints.isEmpty()) {
            return;
        }

        int index;
        PointF point;
        // 绘制各区填充面积
        {
            // 高潮区
            this.path.reset();
            for(index = 0; index < this.upperPoints.size(); ++index) {
                point = this.upperPoints.get(index);
                if(index == 0) {
                    this.path.moveTo(point.x, point.y);
                }
                else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            // The first band closes against the top edge y = 0, which is where values near
            // maxValue land.
            this.path.lineTo(width, 0f);
            this.path.lineTo(0f, 0f);
            this.path.close();
            // Bands are painted one after another, so wherever the curves cross, a later fill
            // covers an earlier one.
            paint.setColor(this.colorFirstFill);
            canvas.drawPath(this.path, paint);
        }

        {
            // 活跃区
            this.path.reset();
            // Tracing the upper curve left to right and then the middle curve right to left forms
            // one closed polygon between the two curves; the next band repeats this with the
            // middle and lower curves.
            for(index = 0; index < this.upperPoints.size(); ++index) {
                point = this.upperPoints.get(index);
                if(index == 0) {
                    this.path.moveTo(point.x, point.y);
                }
                else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            for(index = this.middlePoints.size() - 1; index >= 0; --index) {
                point = this.middlePoints.get(index);
                this.path.lineTo(point.x, point.y);
            }

            this.path.close();
            paint.setColor(this.colorSecondFill);
            canvas.drawPath(this.path, paint);
        }

        {
            // 一般区
            this.path.reset();
            for(index = 0; index < this.middlePoints.size(); ++index) {
                point = this.middlePoints.get(index);
                if(index == 0) {
                    this.path.moveTo(point.x, point.y);
                }
                else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            for(index = this.lowerPoints.size() - 1; index >= 0; --index) {
                point = this.lowerPoints.get(index);
                this.path.lineTo(point.x, point.y);
            }

            this.path.close();
            paint.setColor(this.colorThirdFill);
            canvas.drawPath(this.path, paint);
        }

        {
            // 冰点区（下界与底部之间）
            this.path.reset();
            for(index = 0; index < this.lowerPoints.size(); ++index) {
                point = this.lowerPoints.get(index);
                if(index == 0) {
                    this.path.moveTo(point.x, point.y);
                }
                else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            // The last band closes against the bottom edge y = height, beneath the lower curve.
            this.path.lineTo(width, height);
            this.path.lineTo(0f, height);
            this.path.close();
            paint.setColor(this.colorBottomFill);
            canvas.drawPath(this.path, paint);
        }

        {
            // 绘制区间标注文字（在每段中间位置）
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Because ascent is negative, half of descent + ascent is the offset from the baseline
            // to the middle of the glyphs, which is used to center the text vertically.
            float textOffset = (metrics.descent + metrics.ascent) / 2f;

            // Label bounds use each list's last point, the last visible item at x = width. The
            // first band spans y = 0 to the upper curve, and the last spans the lower curve to
            // height.
            float highTopY = this.upperPoints.get(this.upperPoints.size() - 1).y;
            float activeTopY = this.middlePoints.get(this.middlePoints.size() - 1).y;
            float freezeTopY = this.lowerPoints.get(this.lowerPoints.size() - 1).y;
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
        for(PointF obtainPoint : this.upperPoints) {
            // Every point obtained above goes back through releasePoint once drawing is done; the
            // lists themselves are only cleared at the start of the next drawAreas call.
            this.releasePoint(obtainPoint);
        }
        for(PointF obtainPoint1 : this.middlePoints) {
            this.releasePoint(obtainPoint1);
        }
        for(PointF pointF : this.lowerPoints) {
            this.releasePoint(pointF);
        }
    }

    /** 绘制当前值折线，并标记当前值低于下界的点 */
    @Override
    public void drawLines(Canvas canvas, Paint paint, float columnWidth, double valueScale, int width, int height) {
        // drawLine uses the stroke width, so the 5-pixel line width applies even though the style
        // is FILL.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.colorStroke);
        paint.setStrokeWidth(5f);

        // tempPoint holds the previous point. Resetting it to x = 0 makes the x > 0 test skip a
        // segment for the first item.
        this.tempPoint.set(0f, 0f);
        List<MarkerPoint> markerList = new ArrayList<>();
        int startIndex = this.dataSource.getDisplayStartIndex();
        int endIndex = this.dataSource.getDisplayEndIndex();
        int maxValue = this.dataSource.getMaxValue();
        for(int i = startIndex; i < endIndex; ++i) {
            ChartEntry item = this.items.get(i);
            float midX = ((float) (i - startIndex)) * columnWidth + columnWidth / 2.0f;
            // This is the same flipped mapping as the bands: valueNow equal to maxValue gives y =
            // 0.
            float midY = (float) ((maxValue - item.valueNow) * valueScale);
            // Positions are stored shifted by bounds.left and bounds.top, under each item's
            // itemId, rather than in the local coordinates used for drawing.
            this.xPositions.put(item.itemId, bounds.left + midX);
            this.yPositions.put(item.itemId, bounds.top + midY);

            // With columnWidth 40, the first item is stored at (20, y0) with no line. The second
            // draws from (20, y0) to (60, y1).
            if(this.tempPoint.x > 0f) {
                canvas.drawLine(this.tempPoint.x, this.tempPoint.y, midX, midY, paint);
            }

            this.tempPoint.set(midX, midY);
            // Only items whose valueNow is strictly below valueLow are collected; all markers are
            // then drawn in one drawMarkers call after the line.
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
