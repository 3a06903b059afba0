/*
 * Draws a banded area chart. For each visible entry, three boundary values split the height into
 * four filled zones, and a line traces a fourth value across them. drawAreas turns the visible
 * range into three point lists, fills above the first curve, between each pair of curves and below
 * the last, and labels each zone at the right edge. It then returns the points to the pool.
 * drawLines joins the current values, records each point's screen position by item id and marks
 * low points. toItem scales source fractions by 100 into chart entries.
 */
package chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import app.res.ResourceIds;
import app.stock.model.StockDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SentimentChart extends BaseChartRenderer
{
    /**
     * Reused for every fill and reset before each new outline.
     */
    private Path path;
    private int labelColor;
    /**
     * Screen points for the high, mid and low boundary values. They are cleared at the start of
     * each drawAreas call and released at its end.
     */
    private List<PointF> peakCurve;
    private List<PointF> activeCurve;
    private List<PointF> normalCurve;

    public SentimentChart(Context context, ChartDataSource dataSource, int styleIndex)
    {
        super(context, dataSource, styleIndex);
        this.path = new Path();
        this.peakCurve = new ArrayList();
        this.activeCurve = new ArrayList();
        this.normalCurve = new ArrayList();
        this.labelColor = context.getResources().getColor(ResourceIds.chartLabelColor);
    }

    @Override
    public void drawAreas(Canvas c, Paint paint, float columnWidth, double verticalScale, int chartWidth, int chartHeight)
    {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.minLabelHeight);
        this.peakCurve.clear();
        this.activeCurve.clear();
        this.normalCurve.clear();
        int startIndex = this.dataSource.getDisplayStartIndex();
        int endIndex = this.dataSource.getDisplayEndIndex();
        int maxValue = this.dataSource.getMaxValue();

        int i;
        float halfBar;
        float maxY;
        float peakY;
        float activeY;
        // Each entry sits in the middle of its column, and y grows downward from the max value.
        // With columnWidth 10, the third visible entry has x 25. With maxValue 100, valueHigh 80
        // and verticalScale 2, its top y is 40.
        for(i = startIndex; i < endIndex; ++i) {
            BaseChartRenderer.ChartEntry chartItem = (BaseChartRenderer.ChartEntry)this.items.get(i);
            halfBar = columnWidth * (float)(i - startIndex) + columnWidth / 2.0F;
            maxY = (float)(((float)maxValue - chartItem.valueHigh) * verticalScale);
            peakY = (float)(((float)maxValue - chartItem.valueMid) * verticalScale);
            activeY = (float)(((float)maxValue - chartItem.valueLow) * verticalScale);
            // Extra points at x 0 and x chartWidth copy the first and last y, so the fills reach
            // both edges instead of stopping half a column in. A range of n entries gives n + 2
            // points per curve.
            if (i == startIndex) {
                this.peakCurve.add(obtainPoint(0.0F, maxY));
                this.activeCurve.add(obtainPoint(0.0F, peakY));
                this.normalCurve.add(obtainPoint(0.0F, activeY));
            }

            this.peakCurve.add(obtainPoint(halfBar, maxY));
            this.activeCurve.add(obtainPoint(halfBar, peakY));
            this.normalCurve.add(obtainPoint(halfBar, activeY));
            if (i == endIndex - 1) {
                this.peakCurve.add(obtainPoint((float)chartWidth, maxY));
                this.activeCurve.add(obtainPoint((float)chartWidth, peakY));
                this.normalCurve.add(obtainPoint((float)chartWidth, activeY));
            }
        }

        // An empty display range leaves all three lists empty, and then nothing is drawn.
        if (!this.peakCurve.isEmpty()) {
            this.path.reset();

            for(i = 0; i < this.peakCurve.size(); ++i) {
                PointF point = (PointF)this.peakCurve.get(i);
                if (i == 0) {
                    this.path.moveTo(point.x, point.y);
                } else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            // Closes the first curve up to the top edge, so this fill covers everything above the
            // high boundary.
            this.path.lineTo((float)chartWidth, 0.0F);
            this.path.lineTo(0.0F, 0.0F);
            this.path.close();
            paint.setColor(this.colorFirstFill);
            c.drawPath(this.path, paint);
            this.path.reset();

            PointF point;
            for(i = 0; i < this.peakCurve.size(); ++i) {
                point = (PointF)this.peakCurve.get(i);
                if (i == 0) {
                    this.path.moveTo(point.x, point.y);
                } else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            // Walking the next curve backwards joins the two curves into one closed ring, so the
            // fill lies between them. A forward walk would make the outline cross over itself.
            for(i = this.activeCurve.size() - 1; i >= 0; --i) {
                point = (PointF)this.activeCurve.get(i);
                this.path.lineTo(point.x, point.y);
            }

            this.path.close();
            paint.setColor(this.colorSecondFill);
            c.drawPath(this.path, paint);
            this.path.reset();

            for(i = 0; i < this.activeCurve.size(); ++i) {
                point = (PointF)this.activeCurve.get(i);
                if (i == 0) {
                    this.path.moveTo(point.x, point.y);
                } else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            for(i = this.normalCurve.size() - 1; i >= 0; --i) {
                point = (PointF)this.normalCurve.get(i);
                this.path.lineTo(point.x, point.y);
            }

            this.path.close();
            paint.setColor(this.colorThirdFill);
            c.drawPath(this.path, paint);
            this.path.reset();

            for(i = 0; i < this.normalCurve.size(); ++i) {
                point = (PointF)this.normalCurve.get(i);
                if (i == 0) {
                    this.path.moveTo(point.x, point.y);
                } else {
                    this.path.lineTo(point.x, point.y);
                }
            }

            // Closes down to the bottom edge, so the last fill covers everything under the low
            // boundary.
            this.path.lineTo((float)chartWidth, (float)chartHeight);
            this.path.lineTo(0.0F, (float)chartHeight);
            this.path.close();
            paint.setColor(this.colorBottomFill);
            c.drawPath(this.path, paint);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Ascent is negative in Android font metrics, so this is a negative half text height.
            // It is passed to each label call.
            float textHalfHeight = (fontMetrics.descent + fontMetrics.ascent) / 2.0F;
            // Labels use the last point of each curve, at the right edge, so the four band edges
            // come from the newest visible entry.
            PointF peakPoint = (PointF)this.peakCurve.get(this.peakCurve.size() - 1);
            PointF activePoint = (PointF)this.activeCurve.get(this.activeCurve.size() - 1);
            PointF normalPoint = (PointF)this.normalCurve.get(this.normalCurve.size() - 1);
            paint.setColor(this.labelColor);
            // halfBar and maxY are reused here as the outer label bounds: 0 at the top and the
            // chart height at the bottom.
            halfBar = 0.0F;
            maxY = (float)chartHeight;
            drawSegmentLabel(c, paint, "\u9ad8\u6f6e", halfBar, peakPoint.y, textHalfHeight, chartWidth);
            drawSegmentLabel(c, paint, "\u6d3b\u8dc3", peakPoint.y, activePoint.y, textHalfHeight, chartWidth);
            drawSegmentLabel(c, paint, "\u4e00\u822c", activePoint.y, normalPoint.y, textHalfHeight, chartWidth);
            drawSegmentLabel(c, paint, "\u51b0\u70b9", normalPoint.y, maxY, textHalfHeight, chartWidth);
            // Every point came from obtainPoint above and is handed back through releasePoint. The
            // lists keep holding them until the next call clears them.
            Iterator iterator = this.peakCurve.iterator();

            while(iterator.hasNext()) {
                PointF peakEntry = (PointF)iterator.next();
                releasePoint(peakEntry);
            }

            iterator = this.activeCurve.iterator();

            while(iterator.hasNext()) {
                PointF activeEntry = (PointF)iterator.next();
                releasePoint(activeEntry);
            }

            iterator = this.normalCurve.iterator();

            while(iterator.hasNext()) {
                PointF normalEntry = (PointF)iterator.next();
                releasePoint(normalEntry);
            }

        }
    }

    @Override
    public void drawLines(Canvas canvas, Paint paint, float xScale, double yScale, int width, int height)
    {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.colorStroke);
        paint.setStrokeWidth(5.0F);
        // Resetting x to 0 makes the first entry skip the segment draw, because its x is half a
        // column, which is above zero when xScale is positive.
        this.tempPoint.set(0.0F, 0.0F);
        int startIndex = this.dataSource.getDisplayStartIndex();
        int endIndex = this.dataSource.getDisplayEndIndex();
        int maxLimit = this.dataSource.getMaxValue();
        List<BaseChartRenderer.MarkerPoint> pointsToHighlight = new ArrayList();

        for(int i = startIndex; i < endIndex; ++i) {
            ChartEntry chartItem = (ChartEntry)this.items.get(i);
            float x = xScale * (float)(i - startIndex) + xScale / 2.0F;
            float y = (float)(((float)maxLimit - chartItem.valueNow) * yScale);
            // Stored positions add the bounds' left and top, while drawing uses the local x and y.
            this.xPositions.put(chartItem.itemId, this.bounds.left + x);
            this.yPositions.put(chartItem.itemId, this.bounds.top + y);
            if (this.tempPoint.x > 0.0F) {
                canvas.drawLine(this.tempPoint.x, this.tempPoint.y, x, y, paint);
            }

            this.tempPoint.set(x, y);
            // points that fall below the lowest band get a marker
            if (chartItem.valueNow < chartItem.valueLow) {
                pointsToHighlight.add(new BaseChartRenderer.MarkerPoint(x, y));
            }
        }

        if (!pointsToHighlight.isEmpty()) {
            this.drawMarkers(canvas, paint, pointsToHighlight, xScale);
        }

    }

    @Override
    public BaseChartRenderer.ChartEntry toItem(StockDetail.ChartPoint point)
    {
        // Source fields map as width to high, y to mid, x to low and height to now, each times
        // 100. For example, a width of 0.75 gives valueHigh 75.
        ChartEntry chartItem = new ChartEntry();
        chartItem.itemId = point.kind;
        chartItem.valueHigh = point.width * 100.0F;
        chartItem.valueMid = point.y * 100.0F;
        chartItem.valueLow = point.x * 100.0F;
        chartItem.valueNow = point.height * 100.0F;
        return chartItem;
    }
}
