/*
 * Builds and draws a trend chart from Group2 records in one of three modes chosen by chartType.
 * setSeries turns each record into a DataPoint: delta is the first side's two sums minus the
 * second side's two sums, and total is either a running sum or delta itself. setSeries also tracks
 * two ranges, maxValue/minValue for the lines and maxDelta/minDelta for the bars and the right
 * axis. onDrawBase draws the grid and the series and records each point's x in positions.
 * onDrawContent then draws the legend for the selected point, the x labels and the y labels on
 * both sides. Types 101 and 103 use a time axis whose spacing comes from the data count, while the
 * other type places points by BaseChart's segments2 and pointCount.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import chart7.BaseChart;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;
import model2.Group2;
import res.ColorRes;
import app.res.DimenRes;
import app.res.StringRes;
import app.compat.ResourceUtils;

import java.util.List;

public class TrendChartView extends BaseChart<TrendChartView.DataPoint> {

    // 101: delta bars with a running total line, 100: running totals of both sides, 103: net value line
    private int chartType;
    private int topPadding; // legend offset above the chart
    private int labelPadding; // label spacing for x-axis label
    /**
     * Radius of the dots drawn when the series has exactly one point.
     */
    private int pointRadius;

    private int defaultColor;
    private int alternateColor;
    private int accentColor;
    private int primaryColor;

    /**
     * Range of the per-point delta. It drives getScale3, the bar baseline, the zero grid line and
     * the right-axis labels.
     */
    private double minDelta;
    private double maxDelta;

    /**
     * Reused for every bar so that drawing allocates no rectangles.
     */
    private RectF barRect = new RectF();


    public TrendChartView(Context context, int chartType, ChartRenderer2.ChartCallback renderer) {
        super(context, renderer, 1, 0);

        this.chartType = chartType;

        // init drawing attributes
        Resources r = context.getResources();
        topPadding = r.getDimensionPixelSize(DimenRes.trendLegendTop);
        labelPadding = r.getDimensionPixelSize(DimenRes.trendLabelPadding);
        pointRadius = r.getDimensionPixelSize(DimenRes.trendPointRadius);

        defaultColor = ResourceUtils.getColor(context, ColorRes.trendLineColor);
        alternateColor = ResourceUtils.getColor(context, ColorRes.trendAltLineColor);
        accentColor = ResourceUtils.getColor(context, ColorRes.trendBarLineColor);
        primaryColor = ResourceUtils.getColor(context, ColorRes.trendBarLegendColor);

        // Starting value range before any data arrives. setSeries falls back to the same 0..30000
        // when the range is all zero.
        maxValue = 30000;
    }



    @Override
    public String formatItem(DataPoint item) {
        return item != null ? item.getLabel() : null;
    }

    @Override
    public String formatAxisLabel(float value, int height) {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }


    /**
     * Time-axis spacing divides the width into at least 30 slots: width 300 gives 10 px for 10
     * points and 5 px for 60 points.
     */
    @Override
    public float getSpacing(int width) {
        if (usesTimeAxis()) {
            // at least 30 slots wide
            return width / (float) Math.max(30, data.size());
        }
        // Other types use pointCount * sectionCount slots plus pointCount - 1 gaps. For example,
        // pointCount 2 and sectionCount 10 divide the width by 21.
        return width / (float) (pointCount * sectionCount + (pointCount - 1));
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);

        drawGrid(canvas, paint, width, height);
        drawSeries(canvas, paint, spacing, height);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height){
        drawLegend(canvas, paint, width);
        drawXLabels(canvas, paint, width - 5, height);
        drawYLabels(canvas, paint, height);
    }

    /*
        Draw lines and draw positions
     */
    private void drawSeries(Canvas canvas, Paint paint, float itemSpacing, int height) {
        // Line values map through getScale, with y = (maxValue - value) * scale. Type 101 bars map
        // through getScale3 over the delta range instead, so bars and lines have independent
        // vertical scales.
        float x = 0;
        float spacing = itemSpacing;
        float y;
        float upY = 0;
        float downY = 0;

        float lastX = 0;
        float lastY = 0;
        float lastUpY = 0;
        float lastDownY = 0;

        int itemCount = data.size();
        double scale = getScale(height);
        double scale3 = getScale3(height);

        boolean usesTimeAxis = usesTimeAxis();

        DataPoint[] points = data.toArray(new DataPoint[itemCount]);

        if (usesTimeAxis) {
            // center the first item in its slot
            x = (float) (spacing + ChartColors.getStartOffset(context)) / 2f;
        }

        // Bar baseline. If minDelta is negative, this is the zero line: maxDelta 200, minDelta
        // -100 and height 300 give scale3 1 and y2 = 200. Otherwise it is (maxDelta - minDelta) *
        // scale3, which is the full height.
        float y2 = (float) ((maxDelta - Math.max(minDelta, 0)) * scale3);

        positions.clear();

        for (int i = 0; i < itemCount; i++) {
            DataPoint p = points[i];

            if (chartType == 101) {
                // The bar color follows the sign of delta. The paint then switches to accentColor
                // for the total line drawn after the bar.
                paint.setColor(QuoteStyles.getColorByValue(context, p.delta));
                paint.setStrokeWidth(1);

                // With a negative minDelta, the height is delta * scale3, so negative deltas hang
                // below the zero line. Otherwise it is measured from minDelta, which makes the
                // smallest delta 0 high.
                float barHeight = (float) ((p.delta - Math.max(minDelta, 0)) * scale3);

                // Bars shorter than 3 px are stretched to 3 px and keep their sign, so a zero
                // delta still shows as a 3 px upward bar.
                if (Math.abs(barHeight) < 3) {
                    barHeight = barHeight >= 0 ? 3 : -3;
                }

                barRect.set(x - spacing / 4, y2, x + spacing / 4, y2 - barHeight);
                canvas.drawRect(barRect, paint);
                paint.setColor(accentColor);
            } else if (chartType == 100) {
                paint.setColor(alternateColor);
            } else {
                paint.setColor(defaultColor);
            }

            paint.setStrokeWidth(3);
            // For type 100, upY and downY place the first-side and second-side running totals on
            // the same scale as total. In the other modes they stay 0 and are never drawn.
            y = (float) ((maxValue - p.total) * scale);
            if (chartType == 100) {
                upY = (float) ((maxValue - p.totalFirst) * scale);
                downY = (float) ((maxValue - p.totalSecond) * scale);
            }

            // Only the first point gets an offset. On the time axis i is 0 here, so x is
            // unchanged. Otherwise x moves right by the number of slots that p.time lies after
            // segments2[0][0], clamped at 0, and later points follow one spacing apart.
            if (i == 0) {
                if (usesTimeAxis) {
                    x += i * spacing;
                } else {
                    x += Math.max(p.time - this.segments2[0][0], 0) * spacing;
                }

                // With only one point there is no segment to draw, so dots mark the total (and,
                // for type 100, both side totals) instead.
                if (data.size() == 1) {
                    canvas.drawCircle(x, y, pointRadius, paint);

                    if (chartType == 100) {
                        paint.setColor(QuoteStyles.getUpColor(context));
                        canvas.drawCircle(x, upY, pointRadius, paint);
                        paint.setColor(QuoteStyles.getDownColor(context));
                        canvas.drawCircle(x, downY, pointRadius, paint);
                    }
                }
            } else {
                // Each later point joins the previous one. For type 100 the side-total lines
                // follow in the up and down colors.
                canvas.drawLine(lastX, lastY, x, y, paint);
                if (chartType == 100) {
                    paint.setColor(QuoteStyles.getUpColor(context));
                    canvas.drawLine(lastX, lastUpY, x, upY, paint);
                    paint.setColor(QuoteStyles.getDownColor(context));
                    canvas.drawLine(lastX, lastDownY, x, downY, paint);
                }
            }

            lastX = x;
            lastY = y;

            lastUpY = upY;
            lastDownY = downY;

            // positions was cleared before the loop, so it ends with one x per point, in data
            // order.
            positions.add(x);

            x += spacing;
        }
    }

    /**
     * The selected point comes from findItemAt with width as its target, and falls back to an
     * empty DataPoint. Type 101 shows total and a delta colored by sign, type 100 shows the total
     * and both side totals, and the other types show one entry. That entry is labeled as delta for
     * 103, where total equals delta.
     */
    private void drawLegend(Canvas canvas, Paint paint, int width) {
        int targetIndex = width;
        DataPoint dataPoint = findItemAt(this.data, targetIndex);
        if (dataPoint == null) dataPoint = new DataPoint();

        int[] colors;
        String[] texts;
        String[] values;
        int diff = ResourceCache.getLegendItemGap(context);
        int offset = ResourceCache.getLegendTextGap(context);
        int radius = ResourceCache.getLegendDotRadius(context);

        if (chartType == 101) {
            colors = new int[] { primaryColor, QuoteStyles.getColorByValue(context, dataPoint.delta) };
            texts = new String[] { context.getString(StringRes.trendTotalLabel),
                    context.getString(StringRes.trendDeltaLabel) };
            values = new String[] { NumberFormatter.format(dataPoint.total, settings.getPrecise()),
                    NumberFormatter.format(dataPoint.delta, settings.getPrecise()) };
        } else if (chartType == 100) {
            colors = new int[] { alternateColor, QuoteStyles.getUpColor(context), QuoteStyles.getDownColor(context) };
            texts = new String[] { context.getString(StringRes.altTotalLabel), context.getString(StringRes.altFirstLabel),
                    context.getString(StringRes.altSecondLabel) };
            values = new String[] { NumberFormatter.format(dataPoint.total, settings.getPrecise()),
                    NumberFormatter.format(dataPoint.totalFirst, settings.getPrecise()),
                    NumberFormatter.format(dataPoint.totalSecond, settings.getPrecise()) };
        } else {
            colors = new int[] { defaultColor };
            texts = new String[] { context.getString(chartType == 103 ? StringRes.trendDeltaLabel
                    : StringRes.trendTotalLabel) };
            values = new String[] { NumberFormatter.format(dataPoint.total, settings.getPrecise()) };
        }

        // When the value strings together exceed 22 characters, the smaller legend text size is
        // used so the row fits. For example, three 8-character values total 24.
        int valueTextLength = 0;
        for (String text : values) {
            valueTextLength += text.length();
        }

        int textSize;
        if (valueTextLength > 22) {
            textSize = ResourceCache.getLegendSmallTextSize(context);
        } else {
            textSize = ResourceCache.getLegendTextSize(context);
        }

        paint.setTextSize(textSize);

        Paint.FontMetrics fm = paint.getFontMetrics();

        // draw along negative y so text is upwards
        float ypos = -topPadding - (fm.ascent - fm.top);
        // The dot is centered half a text size above -topPadding, using integer division of
        // textSize.
        float ycircle = -topPadding - textSize / 2;

        int x = 0;
        // Each entry is a dot, then its label after a gap of radius + offset, then its value after
        // offset, then diff before the next entry. With radius 4 and offset 6 the dot centers at 4
        // and the label starts at 14.
        for (int j = 0; j < colors.length; j++) {
            int xcircle = x + radius;

            paint.setColor(colors[j]);
            canvas.drawCircle(xcircle, ycircle, radius, paint);

            String s = texts[j];
            int len = s.length();
            Rect textRect = DrawCache.tempRect;
            paint.getTextBounds(s, 0, len, textRect);

            x = xcircle + (radius + offset);
            paint.setColor(ChartColors.getLegendTextColor(context));
            canvas.drawText(s, x, ypos, paint);
            x += textRect.width() + offset;
            s = values[j];

            paint.setColor(colors[j]);
            paint.getTextBounds(s, 0, s.length(), textRect);
            canvas.drawText(s, x, ypos, paint);

            x += textRect.width() + diff;
        }
    }

    /**
     * Text size and color are set before the empty check, so the paint changes even when there are
     * no labels. onDrawContent passes width - 5.
     */
    private void drawXLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getAxisTextSize(context));
        paint.setColor(ChartColors.getAxisTextColor(context));

        if (labels.isEmpty()) {
            return;
        }

        for (int i = 0; i < labels.size(); i++) {
            String s = labels.get(i);
            int len = s.length();
            Rect textRect = DrawCache.tempRect;
            paint.getTextBounds(s, 0, len, textRect);
            float y = height + textRect.height() + labelPadding;

            // The first label is left-aligned at plotBounds.left, the last is right-aligned at
            // plotBounds.right, and the rest are centered at even steps.
            if (i == 0) {
                canvas.drawText(s, plotBounds.left, y, paint);
            } else if (i == labels.size() - 1) {
                canvas.drawText(s, plotBounds.right - textRect.width(), y, paint);
            } else {
                // This runs only for three or more labels, so the divisor is at least 2. It is
                // integer division before widening: width 295 with 5 labels gives a step of 73.
                float spacing = width / (labels.size() - 1);
                canvas.drawText(s, plotBounds.left + (spacing * i) - textRect.width() / 2, y, paint);
            }
        }
    }

    protected void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Four horizontal lines at 0, h/3, 2h/3 and h match the four y-label rows.
        float spacing = height / 3F;
        float y;

        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            y = i * spacing;
            canvas.drawLine(0, y, width, y, paint);
        }

        // For type 101 with a negative delta, a line at maxDelta * scale3 marks delta zero, where
        // the bars start.
        if (chartType == 101 && minDelta < 0) {
            y = (float) (((maxDelta)) * getScale3(height));
            paint.setColor(ChartColors.getGridColor(context));
            paint.setStrokeWidth(1);
            canvas.drawLine(0, y, width, y, paint);
        }

    }

    /*
       Draws value labels on the left axis and delta labels on the right axis,
       from the maximum at the top to the minimum at the bottom
     */
    private void drawYLabels(Canvas canvas, Paint paint, int height) {
        float spacing = height / 3F;
        float y;

        // On each side the first three labels step down from the maximum by a third of the range,
        // and the fourth is the exact minimum. For example, max 300 and min 0 give 300, 200, 100,
        // 0.
        double range = maxValue - minValue;
        double interval = range / 3f;
        double deltaRange = maxDelta - minDelta;
        double interval2 = deltaRange / 3f;

        paint.setTextSize(ResourceCache.getAxisTextSize(context));
        int diff = ResourceCache.getAxisLabelMargin(context);

        paint.setColor(ChartColors.getAxisTextColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            paint.setTextAlign(Paint.Align.RIGHT);
            String s = NumberFormatter.format(i < 3 ? maxValue - i * interval : minValue, 0);
            y = i * spacing;
            int len = s.length();
            Rect textRect = DrawCache.tempRect;
            paint.getTextBounds(s, 0, len, textRect);
            // Left labels are right-aligned diff pixels left of the plot and centered on their
            // grid line by half the text height.
            canvas.drawText(s, plotBounds.left - diff, y + textRect.height() / 2, paint);

            // Delta labels go on the right, left-aligned diff pixels past plotBounds.right.
            // Because this alignment is set last, the paint is left-aligned after the loop.
            paint.setTextAlign(Paint.Align.LEFT);
            s = NumberFormatter.format(i < 3 ? maxDelta - i * interval2 : minDelta, 0);

            paint.getTextBounds(s, 0, s.length(), textRect);
            canvas.drawText(s, plotBounds.right + diff, y + textRect.height() / 2, paint);
        }
    }

    /**
     * Pixels per delta unit: a range of 300 over 300 px gives 1. A zero range yields 0, so every
     * bar collapses onto the baseline and shows only the 3 px minimum.
     */
    private double getScale3(int height) {
        double range = maxDelta - minDelta;
        return range != 0 ? (height / range) : 0;
    }

    /**
     * On the time axis the labels are only the first and last points' labels, so one point yields
     * two equal labels and no data yields none. Other types delegate to buildLabels.
     */
    private void updateLabels() {
        if (usesTimeAxis()) {
            labels.clear();
            if (!this.data.isEmpty()) {
                labels.add(this.data.get(0).getLabel());
                labels.add(this.data.get(data.size() - 1).getLabel());
            }
        } else {
            super.buildLabels(null);
        }
    }

    /**
     * Only types 101 and 103 place points by data index on a time axis.
     */
    private boolean usesTimeAxis() {
        return chartType == 101 || chartType == 103;
    }

    @Override
    public void setSeries(List<Group2> dataList) {
        // Segments are set up once for the segment-based type. drawSeries reads segments2[0][0]
        // for the first point on that axis.
        if (!usesTimeAxis() && this.segments2 == null) {
            this.pointCount = 1;
            this.initSegments(0, "", 0, 1, 0);
        }

        // A null or empty list keeps the current data and ranges, but the labels and range
        // fallbacks below still run.
        if (dataList != null && !dataList.isEmpty()) {
            maxValue = 0;
            minValue = 0;
            maxDelta = 0;
            minDelta = 0;

            data.clear();
            DataPoint dataPoint;

            double total = 0;
            double totalFirst = 0;
            double totalSecond = 0;
            double checkDelta = 0;

            for (int i = 0; i < dataList.size(); i++) {
                Group2 tab = dataList.get(i);
                if (tab.first == null) {
                    continue;
                }

                dataPoint = new DataPoint();

                // delta = first side total - second side total
                double tempFirst = tab.first.superLargeIn + tab.first.largeIn;
                double tempSecond = tab.first.superLargeOut + tab.first.largeOut;
                double delta = tempFirst - tempSecond;

                dataPoint.delta = delta;
                checkDelta = delta;

                if (chartType == 103) {
                    // delta = total
                    total = delta;
                } else {
                    // Running totals: deltas 5, -2, 4 give totals 5, 3, 7 for types 100 and 101.
                    // For type 103, total is just 5, -2, 4.
                    total += delta;
                    if (chartType == 100) {
                        totalFirst += tempFirst;
                        totalSecond += tempSecond;
                    }
                }

                dataPoint.total = total;
                dataPoint.totalFirst = totalFirst;
                dataPoint.totalSecond = totalSecond;
                // The record's type becomes the point's time. getLabel reads it as seconds or as a
                // short, depending on the axis.
                dataPoint.time = tab.type;

                if (i == 0) {
                    maxValue = total;
                    minValue = total;
                    maxDelta = checkDelta;
                    minDelta = checkDelta;
                } else {
                    minValue = Math.min(minValue, dataPoint.total);
                    maxValue = Math.max(maxValue, dataPoint.total);
                    minDelta = Math.min(minDelta, dataPoint.delta);
                    maxDelta = Math.max(maxDelta, dataPoint.delta);
                }

                // For type 100 the side totals share the line scale, so the value range must cover
                // them too.
                if (chartType == 100) {
                    minValue = AppUtils.minOf(minValue, totalFirst, totalSecond);
                    maxValue = AppUtils.maxOf(maxValue, totalFirst, totalSecond);
                }

                data.add(dataPoint);
            }
        }

        updateLabels();

        // When AppUtils.isEqual reports both bounds as 0, the range becomes 0..30000 so that the
        // value range is not zero.
        if(AppUtils.isEqual(maxValue, 0) && AppUtils.isEqual(minValue, 0)) {
            maxValue = 30000;
            minValue = 0;
        }

        // Equal nonzero bounds are widened to include zero: both 50 become 0..50, and both -20
        // become -20..0.
        if (AppUtils.isEqual(maxValue, minValue)) {
            if (minValue > 0) {
                minValue = 0;
            }

            if (maxValue < 0) {
                maxValue = 0;
            }
        }
    }

    /**
     * time is in seconds on the time axis (a day's point), where it is multiplied by 1000 for milliseconds and shown
     * as its date.
     * Otherwise it is cast to short, which keeps only its low 16 bits.
     */
    final class DataPoint {

        /**
         * setSeries sets time from Group2.type. totalFirst and totalSecond accumulate only for
         * type 100 and stay 0 otherwise.
         */
        int time;
        double total;
        double totalFirst;
        double totalSecond;
        double delta;

        String getLabel() {
            return usesTimeAxis() ? DateFormats.formatDate(time * 1000L) :
                    QuoteFormatter.formatTime((short) time);
        }
    }

}
