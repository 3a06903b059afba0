/*
 * Draws a line of open rates from TrendData's openBoard list, with a text header. The first row
 * holds a title and a count with its unit, and the open rate as a percent goes below. setValueAt
 * copies the list and takes the value range from openRate, which drawTrendLine uses to place
 * points from top to bottom. drawSummaryText shows the point that findItemAt picks, or a blank
 * one. Text colors are fixed at construction by night mode.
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
import app.res.DimenRes;
import app.res.StringRes;
import app.stock.model.TrendData;
import app.ui3.AppConfig2;
import com.velrodor.base.utils.NumberFormatter;
import chart7.BaseChart;

public class StatsChart extends BaseChart<TrendData.OpenBoardPoint> {

    private int labelOffset;
    private int horizontalPadding;
    private int rowGap;
    private int titleColor;
    private int valueColor;
    private int subColor;
    private int lineColor = 0xff318cf8;


    public StatsChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1,0);

        Resources res = context.getResources();
        // Night mode uses one gray for all three texts; day mode keeps one dark color and varies
        // only its alpha.
        titleColor = AppConfig2.isNightMode(context) ? 0xff666666 : 0x99060708;
        valueColor = AppConfig2.isNightMode(context) ? 0xff666666 : 0x66060708;
        subColor = AppConfig2.isNightMode(context) ? 0xff666666 : 0xff060708;
        labelOffset = res.getDimensionPixelSize(DimenRes.statsLabelOffset);
        horizontalPadding = res.getDimensionPixelSize(DimenRes.statsHorizontalPadding);
        rowGap = res.getDimensionPixelSize(DimenRes.statsRowGap);
    }


    @Override
    public String formatAxisLabel(float position, int height) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawSummaryText(canvas, paint, width);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        drawTrendLine(canvas, paint, getSpacing(width), height);
    }

    private void drawTrendLine(Canvas canvas, Paint paint, float spacing, int height) {
        paint.setStrokeWidth(2);
        PointF lastPoint = new PointF();
        double scale = getScale(height);
        float x = 0f;
        for (int i=0; i < data.size(); i++) {
            TrendData.OpenBoardPoint point = data.get(i);
            // Higher rates sit nearer the top, because y grows downward from maxValue.
            float y = (float) ((maxValue - point.openRate) * scale);
            // The first point only sets lastPoint; each later point draws a segment from the one
            // before it.
            if (i > 0) {
                paint.setColor(lineColor);
                canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
            }
            lastPoint.set(x, y);
            x += spacing;
        }
    }


    private void drawSummaryText(Canvas canvas, Paint paint, int width) {
        TrendData.OpenBoardPoint point = findItemAt(data, width);
        if (point == null) {
            point = new TrendData.OpenBoardPoint();
        }
        int titleSize = ResourceCache.getPixelSize19(context);
        int valueSize = ResourceCache.getPixelSize20(context);

        String title = context.getString(StringRes.statsTitle);
        paint.setTextSize(titleSize);
        Paint.FontMetrics fm1 = paint.getFontMetrics();
        paint.setColor(titleColor);
        // FontMetrics.top is negative, so subtracting it lowers the baseline enough for the
        // tallest glyphs; labelOffset and rowGap then shift the first row.
        float y = -labelOffset-fm1.top+rowGap;
        canvas.drawText(title, plotBounds.left+horizontalPadding, y, paint);

        String text = point.openZtNum+context.getString(StringRes.statsUnit);
        paint.setTextSize(valueSize);
        int size = text.length();
        Rect rect =DrawCache.tempRect;
        paint.getTextBounds(text, 0, size, rect);
        paint.setColor(valueColor);
        // Right-aligned by hand: the measured width is subtracted from the right inset.
        canvas.drawText(text, plotBounds.right-horizontalPadding-rect.width(), y, paint);

        text = NumberFormatter.formatPercent(point.openRate, true);
        Paint.FontMetrics fm2 = paint.getFontMetrics();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The second row sits below the title font's bottom plus half a row gap, then drops by the
        // value font's ascent to reach its baseline.
        y += fm1.bottom+rowGap/2f-fm2.ascent;
        paint.setColor(subColor);
        canvas.drawText(text, plotBounds.left+horizontalPadding, y, paint);
    }


    @Override
    public void setValueAt(int index, Object value) {
        TrendData data = (TrendData) value;
        // Sets a single point count and one segment before the data is replaced.
        pointCount = 1;
        initSegments(0, "", 0, 1, 1);
        this.data.clear();
        // When value or its list is null, data ends up empty and the previous range stays.
        if (data != null && data.openBoard != null) {
            this.data.addAll(data.openBoard);
            // The bounds start at integer extremes; an empty list leaves them there and falls back
            // to a 0..0 range.
            maxValue = -Integer.MAX_VALUE;
            minValue = Integer.MAX_VALUE;
            int size = this.data.size();
            for (int i=0; i < size; i++) {
                TrendData.OpenBoardPoint point = this.data.get(i);
                maxValue = Math.max(maxValue, point.openRate);
                minValue = Math.min(minValue, point.openRate);
            }
            if (maxValue == -Integer.MAX_VALUE || minValue ==Integer.MAX_VALUE) {
                minValue = 0;
                maxValue = 0;
            }
        }


    }
}
