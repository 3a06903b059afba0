/*
 * Derives a DDZ band from pairs of order records and draws it as a shaded ribbon between two
 * lines. setSeries turns each group whose first and second records are both present into a
 * SpreadPoint. Its low is the ratio of the first record's total to the second's, and its high adds
 * the bid-minus-ask share on top. reset sizes the range over the visible window. onDrawBase draws
 * grid lines and the ribbon, coloring each segment by the sign of the point's ratio, and
 * onDrawContent adds the value row and the max and min axis labels.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Group2;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * DDZ 指标图.
 */
public final class SpreadBarChart extends BaseChart<SpreadBarChart.SpreadPoint> {

    /**
     * 构造函数.
     *
     * @param context  上下文
     * @param callback 回调对象
     * @param type     图表类型
     */
    public SpreadBarChart(Context context, ChartRenderer2.ChartCallback callback, int type) {
        super(context, callback, type, 0);
    }

    @Override
    public int getItemCount() {
        return 4011;
    }

    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        for (int i = getDisplayStartIndex(), size = getDisplayEndIndex(); i < size; i++) {
            SpreadPoint point = data.get(i);
            if (point != null) {
                // Both band edges enter the range, since either high or low may be the larger one.
                maxValue = MathUtils.max(maxValue, point.high, point.low);
                minValue = MathUtils.min(minValue, point.high, point.low);
            }
        }
        // With no non-null visible point the range collapses to 0..0.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            maxValue = minValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int w, int h) {
        drawInfoLabels(canvas, paint, w);
        drawAxisLabels(canvas, paint, h);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int w, int h) {
        float spacing = getSpacing(w);
        double scale = getScale(h);

        drawGridLines(canvas, paint, w, h);
        drawSpreadBars(canvas, paint, spacing, scale);
    }

    @Override
    public String formatAxisLabel(float y, int h) {
        // Same linear pixel-to-value mapping as the other charts, but formatted with formatAmount.
        return NumberFormatter.formatAmount(maxValue - ((maxValue - minValue) * y) / h, Settings.getPrecise(), true);
    }

    @Override
    public void setSeries(List<Group2> groups) {
        super.setSeries(groups);
        if (groups == null) {
            return;
        }
        data.clear();
        for (Group2 group : groups) {
            // Groups missing either record are skipped entirely, so data may be shorter than
            // groups.
            if (group.first != null && group.second != null) {
                double bbuyTotal = group.first.buy1 + group.first.buy2 + group.first.buy3 + group.first.buy4;
                double ssellTotal = group.first.sell1 + group.first.sell2 + group.first.sell3 + group.first.sell4;

                double bbuyTotalOther = group.second.buy1 + group.second.buy2 + group.second.buy3 + group.second.buy4;
                double ssellTotalOther = group.second.sell1 + group.second.sell2 + group.second.sell3 + group.second.sell4;
                double totalOther = bbuyTotalOther + ssellTotalOther;
                double totalAll = bbuyTotal + ssellTotal;
                // Example: first buys 10, 10, 5, 5 and sells of 5 each total 50, and second totals
                // of 40 buy and 60 sell give 100, so ddz = 0.5.
                double ddz = (totalOther != 0) ? (totalAll / totalOther) : 0;

                // A zero total in the second record divides by 1 instead; continuing the example,
                // bidAv = 20 / 40 = 0.5 and askAv = 10 / 60 ≈ 0.167.
                double bidAv = (group.first.buy1 + group.first.buy2) / ((bbuyTotalOther != 0) ? bbuyTotalOther : 1);
                double askAv = (group.first.sell1 + group.first.sell2) / ((ssellTotalOther != 0) ? ssellTotalOther : 1);
                // In the example ddj = (0.5 - 0.167) / 0.5 ≈ 0.667; it is 0 whenever ddz is 0.
                double ddj = (ddz != 0) ? ((bidAv - askAv) / ddz) : 0;

                // In the example high ≈ 0.333 + 0.5 = 0.833 and low is ddz itself, 0.5; the
                // constructor takes ratio, high and low in that order.
                double high = (bidAv - askAv) + ddz;
                data.add(new SpreadPoint(ddj, high, ddz));
            }
        }
        trimRecords(5);
        reset();
    }

    private void drawInfoLabels(Canvas canvas, Paint paint, int w) {
        SpreadPoint point = findItemAt(data, w);
        // The label prefixed DDZ shows the ratio field, which holds ddj; the high and low labels
        // follow.
        String[] labels = {"DDZ:" + (point != null ? NumberFormatter.format(point.ratio, Settings.getPrecise()) : "--"), context.getString(MarketUiStrings.spreadHighLabel, point != null ? NumberFormatter.formatAmount(point.high, Settings.getPrecise(), true) : "--"), context.getString(MarketUiStrings.spreadLowLabel, point != null ? NumberFormatter.formatAmount(point.low, Settings.getPrecise(), true) : "--")};
        int[] colors = new int[]{ChartColors.getIndicatorColor1(context), ChartColors.getIndicatorColor2(context), ChartColors.getIndicatorColor3(context)};
        super.drawTextRow(canvas, paint, labels, colors);
    }

    private void drawSpreadBars(Canvas canvas, Paint paint, float spacing, double scale) {
        Path path = new Path();
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        float halfSpacing = spacing / 2;
        paint.setStrokeWidth(2);
        for (int i = getDisplayStartIndex(), size = getDisplayEndIndex(); i < size; i++) {
            SpreadPoint point = data.get(i);
            if (point != null) {
                // x is the slot centre derived from the index, so a null entry leaves a gap that
                // the next segment spans from the stored points.
                float x = (i - getDisplayStartIndex()) * spacing + halfSpacing;
                float high = (float) ((maxValue - point.high) * scale);
                float low = (float) ((maxValue - point.low) * scale);
                // Each segment joins the previous point to this one, so the first visible entry
                // only records p1 and p2.
                if (i > getDisplayStartIndex()) {
                    path.reset();
                    // The quadrilateral starts one pixel left of the previous column, overlapping
                    // the prior segment by one pixel.
                    path.moveTo(p1.x - 1, p1.y);
                    path.lineTo(x, high);
                    path.lineTo(x, low);
                    path.lineTo(p2.x - 1, p2.y);
                    path.close();

                    // Color follows the current point's ratio: positive uses the rise color, and
                    // zero or negative the fall color.
                    paint.setColor((point.ratio > 0) ? ChartColors.getRiseColor(context) : ChartColors.getFallColor(context));
                    canvas.drawPath(path, paint);

                    paint.setColor(ChartColors.getIndicatorColor2(context));
                    // The high and low edges are stroked over the band in separate colors.
                    canvas.drawLine(p1.x, p1.y, x, high, paint);

                    paint.setColor(ChartColors.getIndicatorColor3(context));
                    canvas.drawLine(p2.x, p2.y, x, low, paint);
                }

                p1.set(x, high);
                p2.set(x, low);
            }
        }
    }

    /**
     * Only the two inner third lines are drawn.
     */
    private void drawGridLines(Canvas canvas, Paint paint, int w, int h) {
        float spacing = w / 3.0f;
        paint.setColor(ChartColors.getGridLineColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; ++i) {
            float x = spacing * i;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, h, paint);
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int h) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect rect = DrawCache.tempRect;
        // The digit height positions the max label below the top margin.
        paint.getTextBounds("0", 0, 1, rect);
        int margin = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.formatAmount(maxValue, Settings.getPrecise(), true), margin, rect.height() + margin, paint);
        canvas.drawText(NumberFormatter.formatAmount(minValue, Settings.getPrecise(), true), margin, h - margin, paint);
    }

    /**
     * Band point: ratio holds the ddj value, high the upper edge and low the ddz value.
     */
    final class SpreadPoint {
        double high;
        double low;
        double ratio;

        SpreadPoint(double ratio, double high, double low) {
            this.ratio = ratio;
            this.high = high;
            this.low = low;
        }
    }
}
