/*
 * Draws two lines from a list of TrendData.DualChartPoint values, one for ztNum and one for dtNum,
 * and above the chart a title row and a row with the selected point's two counts. setValueAt
 * replaces the list and sets maxValue and minValue to the range of both fields together, so the
 * two lines share one vertical scale. onDrawBase draws the lines using BaseChart's getSpacing and
 * getScale, and onDrawContent draws the text rows. With no data the line loop draws nothing, and
 * the count row shows the fields of a newly built DualChartPoint.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import chart7.BaseChart;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.ui3.AppConfig2;
import app.res.DimenRes;
import app.res.StringRes;
import app.stock.model.TrendData;

public class DualLineChartView extends BaseChart<TrendData.DualChartPoint> {

    private int gridColor = Color.parseColor("#cccccc");
    private int increaseColor = Color.parseColor("#27B666"); // green
    private int decreaseColor = Color.parseColor("#F71828"); // red

    private int topOffset;
    private int textSpacing;
    private int rowSpacing;

    private int textColor;

    public DualLineChartView(Context context, ChartRenderer2.ChartCallback renderer) {
        super(context, renderer, 1, 0);
        // The night-mode check runs only here, so textColor keeps the value chosen when the view
        // was built.
        this.textColor = Color.parseColor(AppConfig2.isNightMode(context) ? "#666666" : "#99060708");

        Resources r = context.getResources();
        topOffset = r.getDimensionPixelOffset(DimenRes.dualLegendTop);
        // The dimension is doubled. The result is the left margin of both text rows and the unit
        // for placing the separator and the dtNum value.
        textSpacing = r.getDimensionPixelOffset(DimenRes.dualTextSpacing) * 2;
        rowSpacing = r.getDimensionPixelOffset(DimenRes.dualRowSpacing);
    }

    @Override
    public String formatAxisLabel(float value, int height) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }


    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = this.getSpacing(width);
        drawSeries(canvas, paint, spacing, width, height);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height){
        drawCountLabel(canvas, paint, width);
    }

    /**
     * Point i sits at x = i * itemSpacing, and each pass draws the segments from the previous
     * point to the current one. A single point therefore draws no line at all.
     */
    private void drawSeries(Canvas canvas, Paint paint, float itemSpacing, int width, int height) {
        float x = 0;
        float spacing = itemSpacing;

        int itemCount = data.size();
        double scale = getScale(height);

        paint.setStrokeWidth(2);

        PointF start = new PointF();
        PointF end = new PointF();
        float y0, y1;

        TrendData.DualChartPoint dp;

        for (int i = 0; i < itemCount; i++) {
            dp = data.get(i);

            // Larger values map to smaller y, so maxValue lands on y = 0. For example, with
            // maxValue 50, ztNum 20 and scale 2, y0 is 60.
            y0 = (float) ((maxValue - dp.ztNum) * scale);
            y1 = (float) ((maxValue - dp.dtNum) * scale);

            if (i > 0) {
                paint.setColor(decreaseColor);
                canvas.drawLine(start.x, start.y, x, y0, paint);

                paint.setColor(increaseColor);
                canvas.drawLine(end.x, end.y, x, y1, paint);
            }

            // start and end keep the current point so that the next pass can draw its segments
            // from here.
            start.set(x, y0);
            end.set(x, y1);

            x += spacing;
        }
    }

    /**
     * findItemAt is given width as its target. When it finds nothing, an empty DualChartPoint is
     * used so the labels still draw.
     */
    private void drawCountLabel(Canvas canvas, Paint paint, int width) {
        int targetIndex = width;
        TrendData.DualChartPoint dataPoint = findItemAt(this.data, targetIndex);
        if (dataPoint == null) dataPoint = new TrendData.DualChartPoint();

        String textCount = context.getString(StringRes.dualCountLabel);

        int textSize = ResourceCache.getLegendTextSize(context);
        paint.setTextSize(textSize);

        Paint.FontMetrics fm = paint.getFontMetrics();

        // draw along negative y so text is upwards
        float y = -topOffset - (fm.top);
        paint.setColor(textColor);
        // -topOffset - fm.top puts the top of the title text at -topOffset, because fm.top is
        // negative. The baseline then moves down by rowSpacing.
        y += rowSpacing;
        canvas.drawText(textCount, textSpacing, y, paint);

        String text = "" + dataPoint.ztNum;

        int textWidth;
        Paint.FontMetrics fm2 = paint.getFontMetrics();
        int len = text.length();
        // DrawCache.tempRect is shared. Here it keeps the bounds of the ztNum text, which the
        // separator and the dtNum position below read, so no other getTextBounds call may run
        // between them.
        Rect textRect = DrawCache.tempRect;
        paint.getTextBounds(text, 0, len, textRect);

        // The next baseline moves down by the title's bottom, half of rowSpacing (integer
        // division) and the new ascent. For example, bottom 3, rowSpacing 10 and ascent -12 move
        // it by 3 + 5 + 12 = 20.
        y += (fm.bottom + rowSpacing / 2 - fm2.ascent);

        paint.setColor(decreaseColor);
        canvas.drawText(text, textSpacing, y, paint);

        paint.setColor(gridColor);
        // The separator sits 1.5 textSpacing past the right edge of the ztNum bounds and the dtNum
        // value sits 2 textSpacing past it. With textSpacing 8 these are 12 and 16.
        textWidth = textSpacing + textSpacing / 2;
        // The vertical line runs from the descent up to the ascent of the value row's baseline.
        canvas.drawLine(textRect.right + textWidth, y + fm2.descent, textRect.right + textWidth, y + fm2.ascent, paint);

        text = "" + dataPoint.dtNum;
        paint.setColor(increaseColor);
        canvas.drawText(text, textRect.right + textSpacing * 2, y, paint);
    }

    /**
     * index is ignored. value is cast to TrendData, and data is cleared on every call, so a null
     * value or one without ztDt leaves an empty chart with the previous maxValue and minValue.
     */
    @Override
    public void setValueAt(int index, Object value) {
        TrendData chartData = (TrendData) value;

        this.pointCount = 1;
        this.initSegments(0, "", 0, 1, 1);

        data.clear();

        if (chartData != null && chartData.ztDt != null) {
            data.addAll(chartData.ztDt);
            TrendData.DualChartPoint dp;
            // The range starts from opposite extremes so that the first point sets both bounds.
            maxValue = -Integer.MAX_VALUE;
            minValue = Integer.MAX_VALUE;
            for (int i = 0; i < data.size(); i++) {
                dp = data.get(i);
                maxValue = Math.max(maxValue, Math.max(dp.ztNum, dp.dtNum));
                minValue = Math.min(minValue, Math.min(dp.ztNum, dp.dtNum));
            }

            // The sentinels survive when ztDt is empty. They are replaced by 0..0 so that no
            // extreme value reaches the scale.
            if (maxValue == -Integer.MAX_VALUE || minValue == Integer.MAX_VALUE) {
                minValue = 0;
                maxValue = 0;
            }
        }
    }
}
