/*
 * Draws a two-scale chart: one bar per data point from its low value on a left-hand range, and a
 * polyline through each close value on a separate right-hand range. setValueAt rebuilds the point
 * list, the extremes of both ranges and the first/last date labels, and the drawing passes read
 * them. onDrawBase draws a six-row grid, then the bars and line, and records each bar's x in
 * positions. onDrawContent adds titles, the two date labels and top/bottom value labels for both
 * scales. drawXTooltip overlays a box with the touched point's low and close.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import chart7.BaseChart;
import app.common.QuoteStyles;
import model2.GameState;
import com.velrodor.base.utils.NumberFormatter;
import app.chart.QuoteFormatter;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TrendChart2 extends BaseChart<TrendChart2.DataPoint> {

    /**
     * Range of close values for the right-hand scale; the inherited maxValue and minValue hold the
     * range of low values for the bars, and setValueAt refills both pairs.
     */
    private double maxValue2;
    private double minValue2;
    private int barColor;
    private int lineColor;
    /**
     * Gap in pixels between the titles and the top of the plot, read in drawTitles.
     */
    private int labelMargin;
    /**
     * Gap in pixels between the plot bottom and the date labels, read in drawDateLabels.
     */
    private int labelSpacing;

    /**
     * Resolves colours and pixel sizes once from resources, so the draw passes reuse them.
     */
    public TrendChart2(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0L);
        barColor = ResourceUtils.getColor(context, ResourceIds.trendBar);
        lineColor = ResourceUtils.getColor(context, ResourceIds.trendLine);
        labelMargin = context.getResources().getDimensionPixelSize(DimenRes.titleOffset);
        labelSpacing = context.getResources().getDimensionPixelSize(DimenRes.dateLabelOffset);
    }

    /**
     * Draws the bars, then the close line over them, each from the same starting x, so every line
     * vertex sits over its bar's centre. positions is cleared first so entries from an earlier
     * draw don't remain.
     */
    private void drawBars(Canvas canvas, Paint paint, float barSpacing, int height) {
        positions.clear();

        double scale = getScale(height);
        RectF rect = new RectF();
        // First slot centre is half the spacing plus half the item offset: spacing 20 and offset 4
        // give 12, then 32, 52 and so on.
        float x = (barSpacing + ChartColors.getItemOffset(context)) / 2f;
        // Bars start at the baseline (zero, or the minimum when all values are positive)
        float y = (float) Math.max(0.0, (maxValue - Math.max(0.0, minValue)) * scale);
        paint.setColor(barColor);

        int count = data.size();

        for (int index = 0; index < count; index++) {
            DataPoint data = this.data.get(index);
            double maxValue = this.maxValue;
            double loData = data.low;
            // Each bar takes a colour from its own low value, replacing the colour set just before
            // the loop.
            paint.setColor(QuoteFormatter.getValueColor(context, loData));
            paint.setStrokeWidth(1.0f);
            // The bar runs from the baseline to the row of its low value; with minValue -50 the
            // baseline is the zero row, so a low of 30 rises above it and -20 hangs below.
            double bottom = (maxValue - loData) * scale;
            // Half a slot wide, centred on x: spacing 20 gives a bar from x-5 to x+5.
            rect.set(x - barSpacing / 4f, y, x + barSpacing / 4f, (float) bottom);
            canvas.drawRect(rect, paint);
            positions.add(x);
            x += barSpacing;
        }

        double maxValue2 = this.maxValue2;
        double minValue2 = this.minValue2;
        // Only a range flat at zero skips the line; a flat nonzero range still draws, with
        // getScale2 returning 0 so every vertex lands on y 0.
        if (maxValue2 == minValue2) {
            if (maxValue2 == 0.0d) {
                return;
            }
        }

        double lineScale = getScale2(height);
        PointF pointF = new PointF();
        paint.setColor(lineColor);
        paint.setStrokeWidth(3.0f);

        float x2 = (barSpacing + ChartColors.getItemOffset(context)) / 2f;
        final int size = data.size();

        // The first vertex seeds pointF, so the first drawLine has zero length; each later call
        // joins the previous vertex to the current one.
        for (int index = 0; index < size; index++) {
            DataPoint point = data.get(index);
            // Example: maxValue2 12, minValue2 9 and height 300 give 100 px per unit, so a close
            // of 10 sits at y 200.
            float y2 = (float) ((this.maxValue2 - point.close) * lineScale);
            if (index == 0) {
                pointF.set(x2, y2);
            }
            canvas.drawLine(pointF.x, pointF.y, x2, y2, paint);
            pointF.set(x2, y2);
            x2 += barSpacing;
        }
    }

    @Override
    public String formatAxisLabel(float value, int index) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public float getSpacing(int width) {
        return ((float) width) / ((float) Math.max(30, data.size()));
    }

    @Override
    public String formatItem(DataPoint data) {
        return data != null ? data.formatDate() : null;
    }


    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawTitles(canvas, paint);
        drawDateLabels(canvas, paint, width, height);
        drawYLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        drawGridLines(canvas, paint, width, height);
        drawBars(canvas, paint, spacing, height);
    }

    @Override
    public void setValueAt(int index, Object value) {
        List<GameState.SizedStats> list = (List) value;
        if (list != null && !list.isEmpty()) {
            // Starting from the lowest and highest finite doubles lets the first point set both
            // extremes.
            this.maxValue = -1.7976931348623157E308;
            this.minValue = Double.MAX_VALUE;
            this.maxValue2 = -1.7976931348623157E308;
            this.minValue2 = Double.MAX_VALUE;
            this.data.clear();
            for (GameState.SizedStats stats : list) {
                // Null records are skipped; if every record is null, data ends empty and the
                // sentinel extremes stay.
                if (stats != null) {
                    DataPoint point = new DataPoint();
                    // value1 is the date as read by formatDate, value2 the low, value3 the high
                    // and value4 the close.
                    point.date = stats.value1;
                    double low = stats.value2;
                    point.low = low;
                    point.high = stats.value3;
                    double close = stats.value4;
                    point.close = close;
                    // Low values set the left bar range and close values the right line range.
                    this.maxValue = Math.max(this.maxValue, low);
                    this.minValue = Math.min(this.minValue, point.low);
                    this.maxValue2 = Math.max(this.maxValue2, close);
                    this.minValue2 = Math.min(this.minValue2, close);
                    this.data.add(point);
                }
            }
        }
        updateLabels();
    }

    @Override
    public void drawXTooltip(Canvas canvas, Paint paint, float touchX) {
        super.drawXTooltip(canvas, paint, touchX);
        if (data.isEmpty()) {
            return;
        }

        // indexOfItem and findItemAt are given the plot width; previous is the item before the
        // touched one, clamped to the first item, or null when the index is past the end.
        int previousIndex = indexOfItem(data, plotBounds.width()) - 1;
        ArrayList<DataPoint> points = this.data;
        DataPoint previous = previousIndex < points.size() ? this.data.get(Math.max(0, previousIndex)) : null;
        DataPoint current = findItemAt(this.data, plotBounds.width());
        if (current == null) {
            return;
        }
        String[] texts = {this.context.getString(StringRes.leftTitle), NumberFormatter.format(current.low, 2), this.context.getString(StringRes.rightTitle), QuoteFormatter.formatValue(current.close, 2)};
        int textColor = ChartColors.getTooltipTextColor(this.context);
        // Title texts use the tooltip colour; the low is coloured by its own value and the close
        // by its change from the previous close, or from 0 when there is none.
        int[] colors = {textColor, QuoteStyles.getColorByValue(this.context, current.low), textColor, QuoteStyles.getColorByChange(this.context, current.close, previous == null ? 0.0d : previous.close)};
        String widest = "";
        int maxWidth = 0;
        // Finds the widest of the four texts to size the box.
        for (int i = 0; i < 4; i++) {
            String text = texts[i];
            paint.getTextBounds(text, 0, text.length(), DrawCache.tempRect);
            if (DrawCache.tempRect.width() > maxWidth) {
                maxWidth = DrawCache.tempRect.width();
                widest = texts[i];
            }
        }
        paint.getTextBounds(widest, 0, widest.length(), DrawCache.tempRect);
        // 12 px of padding on each side of the widest text, matching the x of left + 12 used when
        // drawing.
        float boxWidth = ((float) DrawCache.tempRect.width()) + 24.0f;
        // Example: plot width 500, offset 450 and box 100 wide give 450 + 100 + 24 = 574, over
        // 500, so the box starts at 326, 24 px left of the touch.
        float offset = touchX - ((float) plotBounds.left);
        // Place the box left of the touch point when it would overflow on the right
        float left = offset + boxWidth + 24.0f > ((float) plotBounds.width()) ? offset - boxWidth - 24.0f : offset + 24.0f;
        float right = left + boxWidth;
        // The box is 200 px tall, centred vertically on the plot.
        float top = ((float) (plotBounds.height() / 2)) - 100.0f;
        float bottom = ((float) (plotBounds.height() / 2)) + 100.0f;
        paint.setColor(ResourceUtils.getColor(this.context, ResourceIds.tooltipBackground));
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(ChartColors.getTooltipBorderColor(this.context));
        // The second pass strokes the border over the filled background; style returns to FILL so
        // the text and later shapes are filled.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        float textOffset = 0.0f;
        float boxTop = top;
        for (int i = 0; i < 4; i++) {
            String text = texts[i];
            paint.getTextBounds(text, 0, text.length(), DrawCache.tempRect);
            // Titles get 18 px above them and values 12 px, so each title/value pair groups
            // together; with 20 px tall text the baselines fall at top+38, +70, +108 and +140.
            textOffset += ((float) DrawCache.tempRect.height()) + (i % 2 == 0 ? ((float) 12) * 1.5f : (float) 12);
            paint.setColor(colors[i]);
            canvas.drawText(texts[i], left + 12.0f, boxTop + textOffset, paint);
        }
    }

    /**
     * Title size is set only to measure where the baseline goes; the titles themselves are drawn
     * at label size.
     */
    private void drawTitles(Canvas canvas, Paint paint) {
        paint.setTextSize((float) ResourceCache.getTitleTextSize(context));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // A negative y places the baseline above the plot by labelMargin plus the gap between the
        // font's top and ascent.
        float y = (-((float) labelMargin)) - (fontMetrics.ascent - fontMetrics.top);
        paint.setTextSize((float) ResourceCache.getLabelTextSize(context));
        paint.setColor(ChartColors.getLabelColor(context));
        String leftTitle = context.getString(StringRes.leftTitle);
        String rightTitle = context.getString(StringRes.rightTitle);
        canvas.drawText(leftTitle, 0.0f, y, paint);
        // The right title starts at the plot's right edge, over the right-hand scale.
        canvas.drawText(rightTitle, (float) plotBounds.right, y, paint);
    }

    private void drawDateLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize((float) ResourceCache.getLabelTextSize(context));
        paint.setColor(ChartColors.getLabelColor(context));
        // Size and colour are set before the empty check, so the paint changes even when nothing
        // is drawn.
        if (labels.isEmpty()) {
            return;
        }
        // Only the first and last labels are drawn; any label between them is skipped.
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            paint.getTextBounds(label, 0, label.length(), DrawCache.tempRect);
            // Baseline sits below the plot by the label's height plus labelSpacing.
            int y = height + DrawCache.tempRect.height() + labelSpacing;
            if (i == 0) {
                canvas.drawText(label, (float) plotBounds.left, (float) y, paint);
            } else if (i == labels.size() - 1) {
                // The last label is right-aligned to the plot edge by subtracting its measured
                // width.
                canvas.drawText(label, ((float) plotBounds.right) - ((float) DrawCache.tempRect.width()), (float) y, paint);
            }
        }
    }

    private void drawGridLines(Canvas canvas, Paint paint, int width, int height) {
        // Seven lines split the height into six rows, both edges included: height 300 gives a line
        // every 50 px.
        float rowHeight = ((float) height) / 6.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        for (int i = 0; i < 7; i++) {
            float y = ((float) i) * rowHeight;
            canvas.drawLine(0.0f, y, (float) width, y, paint);
        }
    }

    private void drawYLabels(Canvas canvas, Paint paint, int height) {
        float rowHeight = ((float) height) / 6.0f;
        // Steps split each range into six rows; only row 0 uses them, giving the maximum, while
        // row 6 takes the minimum directly.
        double leftStep = (maxValue - minValue) / 6.0d;
        double rightStep = (maxValue2 - minValue2) / 6.0d;
        int padding = ResourceCache.getLabelPadding(context);
        paint.setColor(ChartColors.getLabelColor(context));
        paint.setStrokeWidth(1.0f);
        // Only the top and bottom rows are labelled
        for (int i = 0; i < 7; i++) {
            if (i == 0 || i == 6) {
                double row = (double) i;
                // Left values are shown with no decimals, right values with two.
                String leftLabel = NumberFormatter.format(i < 6 ? maxValue - (leftStep * row) : minValue, 0);
                double rightTop = maxValue2;
                double rightBottom = minValue2;
                double rightValue = i < 6 ? rightTop - (row * rightStep) : rightBottom;
                String rightLabel = QuoteFormatter.formatValue(rightValue, 2);
                // If either label is over six characters both switch to the small size, so the
                // pair stays the same size.
                if (leftLabel.length() > 6 || rightLabel.length() > 6) {
                    paint.setTextSize((float) ResourceCache.getSmallLabelTextSize(context));
                } else {
                    paint.setTextSize((float) ResourceCache.getLabelTextSize(context));
                }
                float y = ((float) i) * rowHeight;
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.getTextBounds(leftLabel, 0, leftLabel.length(), DrawCache.tempRect);
                // Right-aligned to end padding px left of the plot, and shifted down half its
                // height to centre on the grid line.
                canvas.drawText(leftLabel, ((float) plotBounds.left) - ((float) padding), y + ((float) (DrawCache.tempRect.height() / 2)), paint);
                // Align goes back to LEFT, which also leaves the paint left-aligned for later
                // drawing.
                paint.setTextAlign(Paint.Align.LEFT);
                paint.getTextBounds(rightLabel, 0, rightLabel.length(), DrawCache.tempRect);
                canvas.drawText(rightLabel, ((float) plotBounds.right) + ((float) padding), y + ((float) (DrawCache.tempRect.height() / 2)), paint);
            }
        }
    }

    /**
     * Pixels per unit of close range; a flat range returns 0 instead of dividing by zero.
     */
    private double getScale2(int height) {
        double range = maxValue2 - minValue2;
        if (range != 0.0d) {
            return ((double) height) / range;
        }
        return 0.0d;
    }

    /**
     * Labels hold only the first and last dates; a single point gives the same date twice.
     */
    private void updateLabels() {
        labels.clear();
        if (!data.isEmpty()) {
            List<String> list = labels;
            ArrayList<DataPoint> points = this.data;
            list.add(points.get(0).formatDate());
            List<String> list2 = labels;
            ArrayList<DataPoint> points2 = this.data;
            list2.add(points2.get(points2.size() - 1).formatDate());
        }
    }

    public class DataPoint {
        int date;
        double low;
        double high;
        double close;

        // Formats a yyyyMMdd integer as yyyy.MM.dd
        private String formatDate() {
            String text = String.valueOf(this.date);
            // Any date whose decimal text is not exactly eight characters, such as 0, shows as
            // "--".
            if (text.length() == 8) {
                return text.substring(0, 4) + "." + text.substring(4, 6) + "." + text.substring(6, 8);
            }
            return "--";
        }
    }
}
