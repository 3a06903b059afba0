/*
 * Draws four filled bands bounded by valueHigh, valueMid and valueLow curves, a polyline of
 * current values, and a value axis, for the visible range of data-source entries. Values map as y
 * = (value - minValue) * valueScale, so a larger value gets a larger y. drawAreas builds three
 * point lists padded out to x = 0 and x = width and fills the band between the upper curve and the
 * bottom edge, the two middle bands, and the band between the lower curve and the top edge. It
 * then labels each band and returns the pooled points. drawLines connects valueNow points, stores
 * item positions and marks items above valueLow; drawValueAxis prints eleven values, maxValue at
 * the bottom.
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
 * 潮汐区间图表渲染器
 * <p>
 * 由上界、中线、下界三条曲线把图表分成四段并分别填充：
 * <ul>
 *     <li>高潮区：上界以上</li>
 *     <li>活跃区：上界与中线之间</li>
 *     <li>一般区：中线与下界之间</li>
 *     <li>冰点区：下界以下</li>
 * </ul>
 * 每个区带分区标注文字。Y坐标按 (值 - minValue) 映射，数值越大Y坐标越大。
 * </p>
 */
public class TrendAreaChart extends BaseChartRenderer {
    /** 复用的Path */
    private Path path = new Path();
    /** 复用的上界点列表 */
    private List<android.graphics.PointF> upperPoints = new ArrayList<>();
    /** 复用的中间点列表 */
    private List<android.graphics.PointF> middlePoints = new ArrayList<>();
    /** 复用的下界点列表 */
    private List<android.graphics.PointF> lowerPoints = new ArrayList<>();
    /** 标注文字颜色（复用缓存） */
    private int labelColor;

    /**
     * The zone label color is fetched once from resources and cached for every drawAreas call.
     */
    public TrendAreaChart(Context context, ChartDataSource dataSource, int chartType) {
        super(context, dataSource, chartType);
        this.labelColor = context.getResources().getColor(ResourceIds.zoneLabelColor);
    }

    /**
     * 绘制高潮-活跃-一般-冰点四区面积图。
     * 四个区分别用不同颜色填充，带分区标注文字。
     */
    @Override
    public void drawAreas(Canvas canvas, Paint paint, float columnWidth, double valueScale, int width,
                             int height) {
        // The paint is set to fill with the label text size up front, because it fills the bands
        // and later draws the labels.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(minLabelHeight);

        // 复用列表，避免每次创建新对象
        upperPoints.clear();
        middlePoints.clear();
        lowerPoints.clear();

        // Items from startIndex through endIndex - 1 are drawn; if endIndex is not greater than
        // startIndex, no points are added.
        int startIndex = dataSource.getDisplayStartIndex();
        int endIndex = dataSource.getDisplayEndIndex();
        int minValue = dataSource.getMinValue();
        for(int i = startIndex; i < endIndex; ++i) {
            ChartEntry item = this.items.get(i);
            // Despite its name, this is the x of the item's column center: with columnWidth 40 and
            // i - startIndex = 1, it is 40 + 20 = 60.
            float upper = ((float) (i - startIndex)) * columnWidth + columnWidth / 2.0f;
            // With minValue 10 and valueScale 3, valueHigh 70 maps to y = (70 - 10) * 3 = 180,
            // while a value equal to minValue maps to y = 0.
            float upperValue = (float) (((float) (item.valueHigh - minValue)) * valueScale);
            float middleValue = (float) (((float) (item.valueMid - minValue)) * valueScale);
            float lowerValue = (float) (((float) (item.valueLow - minValue)) * valueScale);
            // Copies of the first point at x = 0 and the last point at x = width stretch every
            // curve across the full width. n items give n + 2 points in each of the three lists.
            if(i == startIndex) {
                this.upperPoints.add(this.obtainPoint(0f, upperValue));
                this.middlePoints.add(this.obtainPoint(0f, middleValue));
                this.lowerPoints.add(this.obtainPoint(0f, lowerValue));
            }

            this.upperPoints.add(this.obtainPoint(upper, upperValue));
            this.middlePoints.add(this.obtainPoint(upper, middleValue));
            this.lowerPoints.add(this.obtainPoint(upper, lowerValue));
            if(i == endIndex - 1) {
                this.upperPoints.add(this.obtainPoint(width, upperValue));
                this.middlePoints.add(this.obtainPoint(width, middleValue));
                this.lowerPoints.add(this.obtainPoint(width, lowerValue));
            }
        }

        // The lists are filled together and are empty only for an empty window, so this one check
        // guards all later get(size - 1) calls.
        if(this.upperPoints.isEmpty()) {
            return;
        }

        int index;
        PointF point;
        // 绘制各区填充面积
        {
            // 绘制高潮区（上界与 y=height 之间）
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

            // Closes the first zone along the bottom edge y = height, going from the right end back
            // to the left.
            this.path.lineTo(width, height);
            this.path.lineTo(0f, height);
            this.path.close();
            // Bands are filled in order, so where the curves cross, later fills overwrite earlier
            // ones.
            paint.setColor(this.colorFirstFill);
            canvas.drawPath(this.path, paint);
        }

        {
            // 绘制活跃区（上中之间）
            this.path.reset();
            // Walking the upper curve forward and the middle curve in reverse closes a polygon
            // between them; the next band does the same with the middle and lower curves.
            for(index = 0; index < this.upperPoints.size(); ++index) {
                point = this.upperPoints.get(index);
                if(index == 0) {
                    this.path.moveTo(point.x, point.y);
                }
                else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            // The reverse walk starts at x = width and ends at x = 0, meeting the upper curve's
            // first point when the path is closed.
            for(index = this.middlePoints.size() - 1; index >= 0; --index) {
                point = this.middlePoints.get(index);
                this.path.lineTo(point.x, point.y);
            }

            this.path.close();
            paint.setColor(this.colorSecondFill);
            canvas.drawPath(this.path, paint);
        }

        {
            // 绘制一般区（中下之间）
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
            // 绘制冰点区（下界与 y=0 之间）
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

            // Closes the last zone along the top edge y = 0.
            this.path.lineTo(width, 0f);
            this.path.lineTo(0f, 0f);
            this.path.close();
            paint.setColor(this.colorBottomFill);
            canvas.drawPath(this.path, paint);
        }


        {
            // 绘制分区标注文字（在每段中间位置）
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Half of descent + ascent is the baseline-to-center distance; it is negative because
            // ascent is negative.
            float textOffset = (metrics.descent + metrics.ascent) / 2f;

            // 取各区最右端的y坐标作为文字的垂直边界
            float highTopY = this.upperPoints.get(this.upperPoints.size() - 1).y;
            float activeTopY = this.middlePoints.get(this.middlePoints.size() - 1).y;
            float normalTopY = this.lowerPoints.get(this.lowerPoints.size() - 1).y;
            float iceBottomY = height;

            paint.setColor(this.labelColor);

            // 高潮区文字
            this.drawSegmentLabel(canvas, paint, "\u9ad8\u6f6e", highTopY, iceBottomY, textOffset, width);

            // 活跃区文字
            this.drawSegmentLabel(canvas, paint, "\u6d3b\u8dc3", activeTopY, highTopY, textOffset, width);

            // 一般区文字
            this.drawSegmentLabel(canvas, paint, "\u4e00\u822c", normalTopY, activeTopY, textOffset, width);

            // 冰点区文字
            this.drawSegmentLabel(canvas, paint, "\u51b0\u70b9", 0f, normalTopY, textOffset, width);
        }

        // 回收所有点
        for(PointF obtainPoint : this.upperPoints) {
            // All points obtained while building the lists are handed back through releasePoint
            // after the last read of them.
            this.releasePoint(obtainPoint);
        }
        for(PointF obtainPoint1 : this.middlePoints) {
            this.releasePoint(obtainPoint1);
        }
        for(PointF pointF : this.lowerPoints) {
            this.releasePoint(pointF);
        }
    }

    /** 绘制当前值折线，并标记当前值高于下界的点 */
    @Override
    public void drawLines(Canvas canvas, Paint paint, float columnWidth, double valueScale, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.colorStroke);
        // The 5-pixel width applies to the drawLine segments below.
        paint.setStrokeWidth(5f);

        // tempPoint remembers the previous center. With x reset to 0, the first item draws no
        // segment.
        this.tempPoint.set(0f, 0f);
        List<MarkerPoint> markerList = new ArrayList<>();
        int startIndex = this.dataSource.getDisplayStartIndex();
        int endIndex = this.dataSource.getDisplayEndIndex();
        int minValue = this.dataSource.getMinValue();
        for(int i = startIndex; i < endIndex; ++i) {
            ChartEntry item = this.items.get(i);
            float midX = (float) (((float) (i - startIndex)) * columnWidth + columnWidth / 2.0f);
            // This uses the same mapping as the bands: valueNow 40 with minValue 10 and valueScale
            // 3 gives y = 90.
            float midY = (float) ((item.valueNow - minValue) * valueScale);
            // The stored positions are offset by bounds.left and bounds.top, keyed by itemId.
            this.xPositions.put(item.itemId, bounds.left + midX);
            this.yPositions.put(item.itemId, bounds.top + midY);

            // With columnWidth 40, items one and two give the segment (20, y0)→(60, y1), and so on
            // for each later item.
            if(this.tempPoint.x > 0f) {
                canvas.drawLine(this.tempPoint.x, this.tempPoint.y, midX, midY, paint);
            }

            this.tempPoint.set(midX, midY);
            // Items whose valueNow is strictly greater than valueLow are collected, and their
            // markers are drawn together once the line is done.
            if(item.valueNow > item.valueLow) {
                markerList.add(new MarkerPoint(midX, midY));
            }
        }

        // 绘制收集到的标记点
        if(!markerList.isEmpty()) {
            this.drawMarkers(canvas, paint, markerList, columnWidth);
        }
    }

    /**
     * 绘制Y轴数值标签。
     * 把高度分成10段，自底向上绘制11个刻度值，底部为最大值、顶部为最小值。
     */
    @Override
    public void drawValueAxis(Canvas canvas, Paint paint, int width, int height) {
        // Equal maxValue and minValue give a zero range, so no labels are drawn.
        int max = this.dataSource.getMaxValue();
        int min = this.dataSource.getMinValue();
        if(max == min) {
            return;
        }

        float axisLength = (float) height;
        // Ten equal gaps give eleven tick positions. With height 500, gap is 50, and the labels
        // sit at y = 500, 450, …, 0.
        double gap = (double) (axisLength * 1f / 10f);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.axisTextSize);
        paint.setColor(this.axisTextColor);

        // Drawing starts at the bottom edge and moves up one gap per step. This matches the band
        // mapping, where larger values get larger y.
        float current = axisLength;
        for(int i = 0; i <= 10; ++i) {
            // The loop steps from maxValue at i = 0 down to minValue at i = 10. With max 100 and
            // min 0, i = 3 gives round(100 - 30) = 70.
            int value = Math.round(max - (max - min) * i * 1f / 10f);
            String text = String.valueOf(value);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // The label is centered horizontally in width. Its baseline is set half the text
            // height below the tick, so the text sits roughly centered on it.
            canvas.drawText(text, (width - textBounds.width()) / 2f, textBounds.height() / 2f + current, paint);
            current = (float) ((double) current - gap);
        }
    }
}
