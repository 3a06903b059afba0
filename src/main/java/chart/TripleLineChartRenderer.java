/*
 * Plots three series over time for a `BaseChart`: the `openZtNum` and `ztNum` counts on a shared
 * left scale, and `sealRate` as a fraction of the plot height. `setValueAt` loads the points and
 * computes the count range, which `onDrawBase` and `onDrawContent` then use. `onDrawBase` draws
 * the grid and lines, refilling `positions` with each point's x. `onDrawContent` adds a legend for
 * the selected point above the plot, x-axis labels below it, count labels on the left and fraction
 * labels on the right.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import chart7.BaseChart;
import app.chart.SessionUtils;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stock.model.TrendData;

/**
 * 三维度
 */
public class TripleLineChartRenderer extends BaseChart<TrendData.OpenBoardPoint> {
    /**
     * Distance above the plot's top edge at which the legend is drawn.
     */
    private int legendOffset;
    /**
     * Appended to count values in the legend and on the left axis.
     */
    private String unitSuffix;

    private int firstColor;
    private int secondColor;
    private int thirdColor;

    public TripleLineChartRenderer(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0L);

        legendOffset = context.getResources().getDimensionPixelSize(DimenRes.legendOffsetRes);
        unitSuffix = context.getString(StringRes.unitSuffixRes);

        firstColor = ResourceUtils.getColor(context, ResourceIds.firstLineColorRes);
        secondColor = ResourceUtils.getColor(context, ResourceIds.secondLineColorRes);
        thirdColor = ResourceUtils.getColor(context, ResourceIds.thirdLineColorRes);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public String formatItem(TrendData.OpenBoardPoint item) {
        // Formats the point's `time` with `SessionUtils.formatMinutes`; a null item gives null.
        return item != null ? SessionUtils.formatMinutes(item.time) : null;
    }

    @Override
    public String formatAxisLabel(float value, int dataItemCount) {
        return null;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int selectedIndex, int height) {
        drawLegend(canvas, paint, selectedIndex);
        drawXLabels(canvas, paint, selectedIndex, height);
        drawYLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int selectedIndex, int height) {
        // The result of `getSpacing` is used as the horizontal step between consecutive points in
        // `drawLines`.
        float itemWidth = getSpacing(selectedIndex);
        drawGrid3(canvas, paint, selectedIndex, height);
        drawLines(canvas, paint, itemWidth, height);
    }

    @Override
    public void setValueAt(int index, Object obj) {
        TrendData trendData = (TrendData) obj;
        if (trendData == null || trendData.openBoard == null) {
            return;
        }

        pointCount = 1;
        initSegments(0 , "", 0, 1, 1);
        data.clear();
        data.addAll(trendData.openBoard);
        // The range covers only the two count series, since `sealRate` is scaled separately.
        // Example: counts 12/30 and 5/20 give min 5 and max 30.
        minValue = Double.MAX_VALUE;
        maxValue = 0;

        for (int i = 0; i < data.size(); i++) {
            maxValue = Math.max(maxValue, data.get(i).openZtNum);
            maxValue = Math.max(maxValue, data.get(i).ztNum);

            minValue = Math.min(minValue, data.get(i).openZtNum);
            minValue = Math.min(minValue, data.get(i).ztNum);
        }
        buildLabels(null);

        // An empty list leaves `minValue` at the sentinel until this reset to 0; `maxValue` stays
        // 0.
        if (minValue == Double.MAX_VALUE) {
            minValue = 0;
        }
    }

    /**
     * Draws a row of dot, label and value for each of the three series, chained left to right
     * above the plot. When no point is selected, a default-constructed point supplies the values.
     */
    private void drawLegend(Canvas canvas, Paint paint, int selectedIndex) {
        TrendData.OpenBoardPoint selectedPoint = findItemAt(data, selectedIndex);
        if (selectedPoint == null) {
            selectedPoint = new TrendData.OpenBoardPoint();
        }

        int itemMargin = ResourceCache.getLegendItemMargin(context);
        int margin = ResourceCache.getLegendTextMargin(context);
        int padding = ResourceCache.getLegendDotRadius(context);

        // Order must match values and the color use in drawLines: sealRate gets firstColor,
        // openZtNum secondColor, ztNum thirdColor.
        int[] colors = new int[] {
                firstColor, secondColor, thirdColor
        };

        String[] labels = new String[] {
                context.getString(StringRes.firstLabelRes),
                context.getString(StringRes.secondLabelRes),
                context.getString(StringRes.thirdLabelRes)
        };

        // `sealRate` is formatted as a signed number, while the counts have `unitSuffix` appended.
        String[] values = new String[] {
                NumberFormatter.formatSigned(selectedPoint.sealRate, true),
                selectedPoint.openZtNum + unitSuffix,
                selectedPoint.ztNum + unitSuffix
        };

        int textSize = ResourceCache.getLegendTextSize(context);
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // Negative y places the legend above the plot origin; the baseline is raised by the gap
        // between the font's top and ascent.
        float textY = -legendOffset - (fontMetrics.ascent - fontMetrics.top);
        float indicatorY = -legendOffset - textSize / 2;
        int x = 0;
        int indicatorRadius = padding;
        for (int i = 0; i < 3; i++) {
            int indicatorX = x + indicatorRadius;
            paint.setColor(colors[i]);
            canvas.drawCircle(indicatorX, indicatorY, indicatorRadius, paint);
            String label = labels[i];
            int textX = indicatorX + indicatorRadius + margin;
            paint.getTextBounds(label, 0, label.length(), DrawCache.tempRect);

            paint.setColor(ChartColors.legendTextColor(context));
            canvas.drawText(label, textX, textY, paint);


            String value = values[i];
            // Each value starts after its label's measured width plus `margin`, and the next item
            // starts after the value's width plus `itemMargin`.
            textX = textX + DrawCache.tempRect.width() + margin;
            paint.setColor(colors[i]);
            paint.getTextBounds(value, 0, value.length(), DrawCache.tempRect);
            canvas.drawText(value, textX, textY, paint);
            x = textX + DrawCache.tempRect.width() + itemMargin;
        }
    }

    /**
     * Draws each series as line segments joining consecutive points, with x advancing by
     * `suffixWidth` per point. The first point only records where the next segment starts.
     */
    private void drawLines(Canvas canvas, Paint paint, float suffixWidth, int height) {
        double scale = getScale(height);
        paint.setStrokeWidth(3);

        int size = data.size();
        float x = 0;

        PointF last1 = new PointF();
        PointF last2 = new PointF();
        PointF last3 = new PointF();
        positions.clear();

        for (int i = 0; i < size; i++) {
            TrendData.OpenBoardPoint item = data.get(i);

            // Count series are flipped so that `maxValue` maps to y=0, using the scale from
            // `getScale(height)`.
            float y1 = (float) ((maxValue - item.openZtNum) * scale);
            float y2 = (float) ((maxValue - item.ztNum) * scale);
            // `sealRate` is treated as a fraction of the height: 1 maps to the top and 0 to the
            // bottom; e.g. 0.25 with height 300 gives y=225.
            float y3 = (float) (height * (1.0 - item.sealRate));
            if (i > 0) {
                paint.setColor(secondColor);
                canvas.drawLine(last1.x, last1.y, x, y1, paint);

                paint.setColor(thirdColor);
                canvas.drawLine(last2.x, last2.y, x, y2, paint);

                paint.setColor(firstColor);
                canvas.drawLine(last3.x, last3.y, x, y3, paint);
            }
            last1.set(x, y1);
            last2.set(x, y2);
            last3.set(x, y3);

            // Stores each point's x in `positions`, cleared above, with one entry per data point
            // in order.
            positions.add(x);
            x += suffixWidth;
        }
    }

    /**
     * Writes labels below the baseline, offset by the padding plus the text height. The paint's
     * size and colour are set even when there are no labels.
     */
    private void drawXLabels(Canvas canvas, Paint paint, int selectedIndex, int axisBaseline) {
        paint.setTextSize(ResourceCache.getAxisTextSize(context));
        paint.setColor(ChartColors.axisTextColor(context));
        if (labels.isEmpty()) {
            return;
        }
        int textPadding = ResourceCache.getAxisTextPadding(context);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            paint.getTextBounds(label, 0, label.length(), DrawCache.tempRect);
            float y = axisBaseline + textPadding + DrawCache.tempRect.height();

            // The first label starts at `plotBounds.left`, the last ends at `plotBounds.right`,
            // and the labels between them are centred on their computed x.
            if (i == 0) {
                // left
                canvas.drawText(label, plotBounds.left, y, paint);
            } else if (i == labels.size() - 1) {
                // right
                float x = plotBounds.right - DrawCache.tempRect.width();
                canvas.drawText(label, x, y, paint);
            } else {
                // center
                float layoutSize = selectedIndex / (labels.size() - 1);
                float x = plotBounds.left + layoutSize * i - DrawCache.tempRect.width() / 2;
                canvas.drawText(label, x, y, paint);
            }
        }
    }

    /**
     * Draws four horizontal lines at 0, 1/3, 2/3 and the full `height`, giving three equal bands.
     */
    private void drawGrid3(Canvas canvas, Paint paint, int selectedIndex, int height) {
        float step = height / 3f;
        paint.setColor(ChartColors.gridLineColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float y1 = i * step;
            float x1 = 0;
            float y2 = i * step;
            float x2 = selectedIndex;

            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    /**
     * Labels each of the four grid lines twice: counts on the left, right-aligned `padding` left
     * of the plot, and fractions on the right, starting `padding` right of it. Text is centred
     * vertically on each line by half its bound height.
     */
    private void drawYLabels(Canvas canvas, Paint paint, int height) {
        float step = height / 3f;
        int lines = 3;
        double lineInterval = (maxValue - minValue) / lines;
        paint.setTextSize(ResourceCache.getAxisTextSize(context));
        int padding = ResourceCache.getAxisTextPadding(context);
        paint.setColor(ChartColors.axisTextColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            paint.setTextAlign(Paint.Align.RIGHT);
            // The top three rows step down from `maxValue` by a third of the range, and the bottom
            // row uses `minValue` directly. For example, max 90 and min 0 give 90, 60, 30 and 0.
            String valueLabel = NumberFormatter.formatDecimal((i < lines) ? (maxValue - (i * lineInterval)) : minValue, 0) + unitSuffix;

            float y = i * step;

            paint.getTextBounds(valueLabel, 0, valueLabel.length(), DrawCache.tempRect);
            canvas.drawText(valueLabel, plotBounds.left - padding, y + DrawCache.tempRect.height() / 2, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            // Gives 1, 2/3, 1/3 and 0 from top to bottom; `Math.max` keeps the last value from
            // falling below 0 through float rounding.
            valueLabel = NumberFormatter.formatGrouped(Math.max(1.0 - i * (double) (1f / 3f), 0.0),
                    0, false);
            paint.getTextBounds(valueLabel, 0, valueLabel.length(), DrawCache.tempRect);
            canvas.drawText(valueLabel, plotBounds.right + padding, y + DrawCache.tempRect.height() / 2, paint);
        }
    }
}
