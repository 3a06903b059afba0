/*
 * Draws a dual-axis daily trend chart: a rate percentage series against the left axis and a close
 * series against the right axis over a six-row grid. setValueAt converts a list of
 * GameState.MixedStats into DailyRecords, tracks separate min and max ranges for rate and close,
 * and refreshes the start and end date labels. onDrawBase draws the grid and both series.
 * onDrawContent draws the titles, the date labels and the seven-step labels on both axes.
 * drawXTooltip adds a box with amount, rate and close for the record under the touch.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.QuoteFormatter;
import chart7.BaseChart;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.QuoteStyles;
import com.velrodor.base.utils.NumberFormatter;
import model2.GameState;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.compat.ResourceUtils;

import java.util.List;

public class TrendChart extends BaseChart<TrendChart.DailyRecord> {
    private int lineColor;
    private int secondaryLineColor;
    private double maxSecondary;
    private double minSecondary;
    private int titleOffset;
    private int tickPadding;

    /**
     * One day of data. date is expected as eight digits, year, month and day, which formatDate
     * turns into dotted text. amount is computed in setValueAt as volume times close.
     */
    public class DailyRecord {
        int date;
        long volume;
        float rate;
        double amount;
        double close;

        /**
         * Any value that is not exactly eight characters, including negatives and short numbers,
         * is shown as "--". Otherwise the digits are split 4, 2, 2 with dots between them.
         */
        private String formatDate() {
            String s = String.valueOf(date);
            if(s.length() != 8) {
                return "--";
            }
            return s.substring(0,4) + "."
                    + s.substring(4,6) + "."
                    + s.substring(6,8);
        }
    }

    public TrendChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0);
        lineColor = ResourceUtils.getColor(context, ResourceIds.m2_TREND_BLACK_LINE);
        secondaryLineColor = ResourceUtils.getColor(context, ResourceIds.m2_TREND_YELLOW_LINE);
        titleOffset = context.getResources().getDimensionPixelSize(DimenRes.trend_title_offset);
        tickPadding = context.getResources().getDimensionPixelSize(DimenRes.trend_date_padding);
    }

    /**
     * Draws 7 horizontal lines at multiples of h/6, from y=0 down to y=h, so the plot has six
     * equal rows.
     */
    private void drawGrid2(Canvas canvas, Paint paint, int w, int h) {
        final float cellHeight = h / 6.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        for (int n = 0; n < 7; ++n) {
            final float y_pos = n * cellHeight;
            canvas.drawLine(0.0F, y_pos, w, y_pos, paint);
        }
    }

    /**
     * Draws the rate series with the base scale over maxValue..minValue, then the close series
     * with yScale over maxSecondary..minSecondary. For each, y = (max - value) * scale, so the
     * maximum sits at y=0. Only the first pass records x positions. The close pass uses the same x
     * steps.
     */
    private void drawSeries(Canvas canvas, Paint paint, float spacing, int h) {
        paint.setStrokeWidth(3);
        positions.clear();
        double yScale0 = getScale(h);
        double yScale1 = yScale(h);
        PointF pf = new PointF();
        float x = 0;
        final int size = data.size();

        //画百分比序列
        paint.setColor(lineColor);
        for(int i = 0; i < size; ++i) {
            final DailyRecord item = data.get(i);
            float y = (float)((maxValue - item.rate) * yScale0);
            // On the first point the previous point is set to itself, so the first drawLine has
            // zero length and no segment reaches in from the origin.
            if(i == 0) {
                pf.set(x, y);
            }
            canvas.drawLine(pf.x, pf.y, x, y, paint);
            pf.set(x, y);
            positions.add(x);
            x += spacing;
        }

        // Skips the close series when both bounds are 0, which is the state before any data is
        // loaded.
        if(maxSecondary == minSecondary && maxSecondary == 0) {
            return;
        }

        //画收盘价序列
        x = 0;
        pf = new PointF();
        paint.setColor(secondaryLineColor);
        for(int i = 0; i < size; ++i) {
            final DailyRecord item = data.get(i);
            float y = (float)((maxSecondary - item.close) * yScale1);
            if(i == 0) {
                pf.set(x, y);
            }
            canvas.drawLine(pf.x, pf.y, x, y, paint);
            pf.set(x, y);
            x += spacing;
        }


    }

    /**
     * Returns 0 for a flat close range, which puts every close point at y=0 instead of dividing by
     * zero.
     */
    private double yScale(int h) {
        final double range = maxSecondary - minSecondary;
        return (range == 0) ? 0 : h / range;
    }

    /**
     * Labels the seven grid lines. Rate percentages go to the left of the plot, right-aligned.
     * Close values go to the right of the plot, left-aligned. Each step is one sixth of its range.
     * The last line uses the exact minimum instead of max - 6*step. For example, rate 5..-1 gives
     * 5.00%, 4.00%, and so on down to -1.00%.
     */
    private void drawYAxis(Canvas canvas, Paint paint, int h) {
        float yStep = h / 6.0f;
        double step0 = (maxValue - minValue) / 6.0f;
        double step1 = (maxSecondary - minSecondary) /6.0;
        final int margin = ResourceCache.getPixelSize18(context);
        paint.setColor(ChartColors.getAxisTextColor(context));
        paint.setStrokeWidth(1.0f);
        for(int n = 0; n < 7; ++n) {
            final String label0 = String.format("%.2f", (n < 6) ? (maxValue - n * step0) : minValue) + "%";
            final String label1 = QuoteFormatter.formatValue((n < 6) ? (maxSecondary - n * step1) : minSecondary, 2);
            // If either label is longer than 6 characters, the smaller text size is used for both
            // labels on that row.
            final float textSize = label0.length() > 6 || label1.length() > 6 ?
                        ResourceCache.getPixelSize21(context):
                        ResourceCache.getPixelSize29(context);
            paint.setTextSize(textSize);
            float y = n * yStep;
            //百分比体现在图的左侧
            {
                paint.setTextAlign(Paint.Align.RIGHT);
                Rect bounds = DrawCache.tempRect;
                paint.getTextBounds(label0, 0, label0.length(), bounds);
                canvas.drawText(label0, plotBounds.left - margin, bounds.height() / 2 + y, paint);
            }
            //收盘价体现在图的右侧
            {
                paint.setTextAlign(Paint.Align.LEFT);
                Rect bounds = DrawCache.tempRect;
                paint.getTextBounds(label1, 0, label1.length(), bounds);
                canvas.drawText(label1, plotBounds.right + margin, y + bounds.height() / 2, paint);
            }
        }
    }

    @Override
    public void setValueAt(int i, Object obj) {
        List<GameState.MixedStats> list = (List<GameState.MixedStats>)obj;
        if(list == null || list.isEmpty()) {
            //Do nothing
        } else {
            this.maxValue = -Double.MAX_VALUE;
            this.minValue = Double.MAX_VALUE;
            this.maxSecondary = -Double.MAX_VALUE;
            this.minSecondary = Double.MAX_VALUE;
            this.data.clear();
            for(GameState.MixedStats src : list) {
                if(src == null) {
                    continue;
                }
                DailyRecord item = new DailyRecord();
                item.date = src.value1;
                item.volume = src.stamp1;
                item.rate = src.value2;
                item.close = src.value4;
                item.amount = src.stamp1 * src.value4;
                this.maxValue = Math.max(this.maxValue, item.rate);
                this.minValue = Math.min(this.minValue, item.rate);
                this.maxSecondary = Math.max(this.maxSecondary, item.close);
                this.minSecondary = Math.min(this.minSecondary, item.close);
                data.add(item);
            }
        }
        updateDates();
    }

    /**
     * labels holds either no entries or two. The first is drawn flush with the plot's left edge,
     * the second right-aligned to its right edge. The baseline sits one text height plus
     * tickPadding below h.
     */
    private void drawDates(Canvas canvas, Paint paint, int w, int h) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        if(labels.isEmpty()) {
            return;
        }
        for(int i = 0; i < labels.size(); ++i) {
            String text = labels.get(i);
            int length = text.length();
            Rect tempRect = DrawCache.tempRect;
            paint.getTextBounds(text, 0, length, tempRect);
            float y = (float) tempRect.height() + h + tickPadding;
            if(i == 0) { //start-date
                canvas.drawText(text, plotBounds.left, y, paint);
            } else if(i == labels.size() - 1) { //end-date
                canvas.drawText(text, plotBounds.right - tempRect.width(), y, paint);
            }
        }
    }


    /**
     * Keeps only the first and last record's dates, so drawDates has exactly two labels whenever
     * data is non-empty.
     */
    private void updateDates() {
        labels.clear();
        if(data.isEmpty()) {
            //Do nothing
        } else {
            labels.add(this.data.get(0).formatDate());
            labels.add(this.data.get(this.data.size() - 1).formatDate());
        }
    }

    /**
     * The baseline is measured with the smaller text size: -titleOffset minus the gap between top
     * and ascent. Since ascent - top is never negative, the titles sit at least titleOffset above
     * y=0. They are then drawn at the larger size.
     */
    private void drawLegend(Canvas canvas, Paint paint) {
        paint.setTextSize(ResourceCache.getPixelSize19(context));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        final float baseLine = -titleOffset - (fontMetrics.ascent - fontMetrics.top);
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        final String start = context.getString(StringRes.trend_rate_label);
        final String end   = context.getString(StringRes.trend_close_label);
        //rate title in left
        canvas.drawText(start, 0, baseLine, paint);
        //close title in right
        canvas.drawText(end, plotBounds.right, baseLine, paint);

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public float getSpacing(int w) {
        return (float) w / Math.max(30, data.size());
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int w, int h) {
        drawGrid2(canvas, paint, w, h);
        drawSeries(canvas, paint, w / (Math.max(30, data.size()) - 1.0F), h);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int w, int h) {
        drawLegend(canvas, paint);
        drawDates(canvas, paint, w, h);
        drawYAxis(canvas, paint, h);
    }

    @Override
    public String formatItem(DailyRecord item) {
        if(item != null) {
            return item.formatDate();
        }
        return null;
    }

    @Override
    public String formatAxisLabel(float pos, int h) {
        return null;
    }

    @Override
    public void drawXTooltip(Canvas canvas, Paint paint, float x) {
        super.drawXTooltip(canvas, paint, x);
        if(data.isEmpty()) {
            return;
        }
        int prevIndex = indexOfItem(data, this.plotBounds.width()) - 1;
        DailyRecord prev = null;
        if(prevIndex < data.size()) {
            prev = data.get(Math.max(prevIndex, 0));
        }
        final DailyRecord record = findItemAt(data, this.plotBounds.width());
        if(record == null) {
            return;
        }
        // Rows alternate between a label and its value: amount, rate with a % sign, and close.
        final String[] strings = new String[] {
                context.getString(StringRes.trend_amount_label),
                NumberFormatter.formatAmount(record.amount, 2),
                context.getString(StringRes.trend_rate_label),
                NumberFormatter.formatDecimal(record.rate, 2) + "%",
                context.getString(StringRes.trend_close_label),
                QuoteFormatter.formatValue(record.close, 2)
        };

        final int defColor = ChartColors.getTextColor(context);
        // Label rows use the plain text colour. Amount and rate are coloured by their own value.
        // Close is coloured by its change from the previous close.
        final int[] colors = {
                defColor, QuoteStyles.getColorByValue(context, record.amount),
                defColor, QuoteStyles.getColorByValue(context, record.rate),
                defColor, QuoteStyles.getColorByChange(context, record.close, prev == null ? 0 : prev.close)
        };

        String maxStr = "";
        int maxw = 0;
        // The box width is the widest of the six strings plus 24. The loop keeps the first string
        // of the greatest width.
        for (int i = 0; i < 6; ++i) {
            Rect tempRect = DrawCache.tempRect;
            paint.getTextBounds(strings[i], 0, strings[i].length(), tempRect);
            if (tempRect.width() > maxw) {
                maxw = tempRect.width();
                maxStr = strings[i];
            }
        }
        int length = maxStr.length();
        Rect tempRect = DrawCache.tempRect;
        paint.getTextBounds(maxStr, 0, length, tempRect);
        int padding = 12;
        float y2 = 0.0f;
        float w = tempRect.width() + 24;
        double lineGap = padding;
        x -= this.plotBounds.left;
        // The box starts 24px right of the touch point. If its right edge would pass the plot
        // width, it is moved to end 24px left of the point instead. For example, plot width 600,
        // local x 500 and w 120 give 644 > 600, so x becomes 356 and right becomes 476.
        float x2 = w + x + padding * 2;
        // place the box on the left of the touch point when it would leave the plot
        if (x2 > this.plotBounds.width()) {
            x -= w + padding * 2;
        } else {
            x += padding * 2;
        }
        float right = x + w;
        // The box has a fixed height of 290px, centred on the plot's vertical middle.
        final float top = (this.plotBounds.height() / 2) - 145.0f;
        final float bottom = (this.plotBounds.height() / 2) + 145.0f;

        paint.setColor(ResourceUtils.getColor(context, ResourceIds.tooltip_bg_color));
        canvas.drawRect(x, top, right, bottom, paint);
        paint.setColor(ChartColors.getPopupBorderColor(context));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, top, right, bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        float y = top;

        // Each baseline is top plus the running sum of text heights (y2) plus the running gaps.
        // Gaps are 18px before each label row and 12px before each value row, so each label sits
        // further from the row above than each value does from its label.
        for (int i = 0; i < 6; ++i) {
            String text = strings[i];
            int textLength = text.length();
            Rect textBounds = DrawCache.tempRect;
            paint.getTextBounds(text, 0, textLength, textBounds);
            y2+=textBounds.height();
            y += (i % 2 == 0) ? lineGap * 1.5d : lineGap;
            paint.setColor(colors[i]);
            canvas.drawText(strings[i], x + padding, y2+y, paint);
        }
    }
}
