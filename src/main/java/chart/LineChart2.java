/*
 * Draws one line series of TripleChartPoint.ztProfit values on a BaseChart, with a title and a
 * signed value above it. setValueAt copies the points out of a TrendData into the shared data list
 * and records their maximum and minimum in maxValue and minValue. onDrawBase maps each point to a
 * y coordinate from maxValue and getScale, then joins each point to the one before it.
 * onDrawContent writes the title and the formatted value of the point found for the given width.
 * setValueAt has to run before drawing so the bounds match the points in data.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.base.utils.NumberFormatter;
import app.res.DimenRes;
import app.res.StringRes;
import app.stock.model.TrendData;
import app.stock.model.TrendData.TripleChartPoint;
import app.ui3.AppConfig2;
import chart7.BaseChart;

public class LineChart2 extends BaseChart<TripleChartPoint> {

    private int titleColor;
    private int valueColor;
    private int lineColor;

    private int titleOffset;

    private int textStartX;
    private int textPadding;

    public LineChart2(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0);

        // The night-mode check runs once, at construction, so the title colour does not follow a
        // later change of mode.
        titleColor = Color.parseColor(AppConfig2.isNightMode(context) ? "#666666" : "#99060708");
        valueColor = Color.parseColor("#FFB517");
        lineColor = Color.parseColor("#FFB517");

        Resources resources = context.getResources();
        titleOffset = resources.getDimensionPixelOffset(DimenRes.chart_title_offset);

        // The text starts at twice the margin dimension, so a margin of 8 px gives x = 16.
        textStartX = resources.getDimensionPixelOffset(DimenRes.chart_text_margin) * 2;
        textPadding = resources.getDimensionPixelOffset(DimenRes.chart_text_padding);

    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawTitleText(canvas, paint, width);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float unit = getSpacing(width);
        drawLineSeries(canvas, paint, unit, height);
    }

    private void drawTitleText(Canvas canvas, Paint paint, int width) {
        // When findItemAt finds no point, a newly built TripleChartPoint takes its place, so the
        // value line is still drawn.
        TripleChartPoint point = findItemAt(data, width);
        if (point == null) {
            point = new TripleChartPoint();
        }
        String title = context.getString(StringRes.chart_title);

        paint.setTextSize(ResourceCache.getPixelSize19(context));
        Paint.FontMetrics metrics = paint.getFontMetrics();

        paint.setColor(titleColor);
        // metrics.top is negative, so subtracting it moves the baseline down until the text top
        // sits at textPadding below -titleOffset. For example, titleOffset 20, top -18 and padding
        // 4 give 2.
        float centerY = -titleOffset - metrics.top + textPadding;
        canvas.drawText(title, textStartX, centerY, paint);

        String value = NumberFormatter.formatSigned(point.ztProfit, true);

        Paint.FontMetrics metrics2 = paint.getFontMetrics();
        paint.getTextBounds(value, 0, value.length(), DrawCache.tempRect);
        // The second baseline lies below the first by the title's descent, half the padding
        // (integer division, so 5 becomes 2) and the ascent. For example, with baseline 2, bottom
        // 5, padding 4 and ascent -18 it is 2 + 5 + 2 + 18 = 27.
        centerY += metrics.bottom + textPadding / 2 - metrics2.ascent;

        paint.setColor(valueColor);
        canvas.drawText(value, textStartX, centerY, paint);
    }

    private void drawLineSeries(Canvas canvas, Paint paint, float spacing, int height) {
        paint.setStrokeWidth(2f);

        PointF lastPoint = new PointF();
        double scale = getScale(height);
        int count = 0;
        float x = 0;
        for (TripleChartPoint value : data) {
            // Inverts the axis so maxValue sits at y 0 and smaller values fall lower. For example,
            // maxValue 10, a value of 4 and scale 5 give y = 30.
            float y = (float) ((maxValue - value.ztProfit) * scale);
            // The first point has nothing before it, so it is only stored as the start of the next
            // segment.
            if (count > 0) {
                paint.setColor(lineColor);
                canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
            }

            lastPoint.set(x, y);

            // x moves on by one spacing for every point, so the points are evenly spaced however
            // their values vary.
            x += spacing;
            count++;
        }
    }

    @Override
    public void setValueAt(int id, Object value) {
        // value must be a TrendData or null, and id is not read. Each call resets to one segment
        // and clears data.
        TrendData trendData = (TrendData) value;
        pointCount = 1;
        initSegments(0, "", 0, 1, 1);
        data.clear();
        if (trendData != null && trendData.ztProfit != null) {
            data.addAll(trendData.ztProfit);

            // These start values are replaced by any real value, and they survive only when the
            // list is empty.
            maxValue = -Integer.MAX_VALUE;
            minValue = Integer.MAX_VALUE;
            for (int i = 0; i < data.size(); i++) {
                TripleChartPoint point = data.get(i);
                maxValue = Math.max(maxValue, point.ztProfit);
                minValue = Math.min(minValue, point.ztProfit);
            }

            // An empty list ends with both bounds at 0. When trendData or its list is null, data
            // is still cleared but the old bounds are kept.
            if (maxValue == -Integer.MAX_VALUE || minValue == Integer.MAX_VALUE) {
                maxValue = minValue = 0;
            }
        }
    }

    @Override
    public String formatAxisLabel(float position, int maxPosition) {
        // Returning null supplies no axis labels.
        return null;
    }

    @Override
    public int getItemCount() {
        // Returns 0 whatever data holds.
        return 0;
    }
}
