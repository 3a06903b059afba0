/*
 * Draws a three-part indicator from each visible entry's economy data: two lines joining value1
 * and value2 across slots, a dot at value3, and a bar between value4 and value5 coloured by which
 * is larger. setOverlays builds one BarEntry per Metrics, holding its rank as the sparseItems key
 * and its 1-based position as sequence. That sequence gates which parts appear, with thresholds of
 * 30 and 40, so entries before the 30th show only the dot. onReset computes bounds over the same
 * gated values, and drawChart maps them to pixels through callback.getMaxValue() and ratio.
 * getLabels formats the five values for a selection, and onIndexChanged hides trailing entries,
 * which the other methods then treat as having no data.
 */
package chart.indicator;

import app.chart4.ChartRenderer2;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class RiseFallBarSeries extends ChartRenderer<RiseFallBarSeries.BarEntry> {
    private int lineColor;
    private int pointColor;
    private int riseColor;
    private int fallColor;

    public RiseFallBarSeries(Context context, ChartRenderer.Callback callback, int chartId) {
        super(context, callback, chartId);
        lineColor = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_bar_line_color);
        pointColor = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_bar_point_color);
        riseColor = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_bar_rise_color);
        fallColor = ResourceUtils.getColor(context, MarketUiResourceIds.indicator_bar_fall_color);
    }

    @Override
    public ChartRenderer.Bounds onReset() {
        int start = callback.getDisplayStartIndex();
        int end = callback.getDisplayEndIndex();
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            BarEntry item = items.get(i);
            GameState data = item.hidden ? null : sparseItems.get(item.key);
            if (data == null || data.economy == null) {
                continue;
            }
            // value1 and value2 enter the range from the 40th entry and value4 and value5 from the
            // 30th, while value3 always counts; an entry at sequence 35 contributes value3, value4
            // and value5.
            if (item.sequence >= 40) {
                maxValue = MathUtils.max(maxValue, data.economy.value1, data.economy.value2);
                minValue = MathUtils.min(minValue, data.economy.value1, data.economy.value2);
            }

            if (item.sequence >= 30) {
                maxValue = MathUtils.max(maxValue, data.economy.value4, data.economy.value5);
                minValue = MathUtils.min(minValue, data.economy.value4, data.economy.value5);
            }

            maxValue = Math.max(maxValue, data.economy.value3);
            minValue = Math.min(minValue, data.economy.value3);
        }
        return new ChartRenderer.Bounds(maxValue, minValue);
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float width, double ratio, int left, int top) {
        if (sparseItems.size() == 0) {
            return;
        }
        // These are locals, so every drawChart call starts the upper and lower lines afresh.
        boolean isFirstItem = true;
        PointF lastUpPoint = new PointF();
        PointF lastDownPoint = new PointF();
        float lineGap = callback.getZoom();
        float itemWidth = width / 2;
        int start = callback.getDisplayStartIndex();
        int end = callback.getDisplayEndIndex();
        for (int i = start;i < end;i ++) {
            BarEntry item = items.get(i);
            GameState data = item.hidden ? null : sparseItems.get(item.key);
            if (data == null || data.economy == null) {
                continue;
            }
            float index = i - start;
            float x = index * width;
            float centerX = x + itemWidth;
            // With max 200, value1 150 and ratio 0.5, topY0 is 25.
            float topY0 = (float)((callback.getMaxValue() - data.economy.value1) * ratio);
            float topY1 = (float)((callback.getMaxValue() - data.economy.value2) * ratio);
            float middleY = (float)((callback.getMaxValue() - data.economy.value3) * ratio);
            float bottomY0 = (float)((callback.getMaxValue() - data.economy.value4) * ratio);
            float bottomY1 = (float)((callback.getMaxValue() - data.economy.value5) * ratio);

            paint.setStrokeWidth(3);
            // The first drawable slot only seeds lastUpPoint and lastDownPoint; skipped entries
            // leave those points untouched, so later segments join across gaps.
            if (isFirstItem) {
                isFirstItem = false;
            } else {
                // Segments appear only above sequence 40, so the 41st entry is the first that can
                // end one, starting from the previous slot's value1 and value2 points.
                if (item.sequence > 40) {
                    paint.setColor(lineColor);
                    canvas.drawLine(lastUpPoint.x, lastUpPoint.y, centerX, topY0, paint);
                    canvas.drawLine(lastDownPoint.x, lastDownPoint.y, centerX, topY1, paint);
                }
            }

            paint.setStrokeWidth(2);
            paint.setColor(pointColor);
            // A radius 5 dot at value3 is drawn for every drawn entry, whatever its sequence.
            canvas.drawCircle(centerX, middleY, 5, paint);
            if (item.sequence >= 30) {
                // The rise colour is used when value4 exceeds value5, and the fall colour
                // otherwise, including when they are equal; the bar is inset by half the zoom on
                // each side.
                paint.setColor(data.economy.value4 > data.economy.value5 ? riseColor : fallColor);
                canvas.drawRect(x + lineGap / 2, bottomY0, x + width - lineGap / 2, bottomY1, paint);
            }

            lastUpPoint.set(centerX, topY0);
            lastDownPoint.set(centerX, topY1);
        }
    }

    @Override
    public ChartRenderer.LabelSet getLabels(int selection, int sequence) {
        // A negative selection, a hidden entry or missing economy data falls back to -- for each
        // value.
        BarEntry item = selection < 0 ? null : items.get(selection);
        GameState data = item == null || item.hidden ? null : sparseItems.get(item.key);
        // Seven strings pair with seven colours by position; the bar caption and the / separator
        // get 0, while value4 and value5 take the rise and fall colours.
        return new ChartRenderer.LabelSet(
                new String[] {
                        context.getString(MarketUiStrings.indicator_upper_line_label, data == null || data.economy == null ? "--" : NumberFormatter.format(data.economy.value1, sequence)),
                        context.getString(MarketUiStrings.indicator_lower_line_label, data == null || data.economy == null ? "--" : NumberFormatter.format(data.economy.value2, sequence)),
                        context.getString(MarketUiStrings.indicator_mid_point_label, data == null || data.economy == null ? "--" : NumberFormatter.format(data.economy.value3, sequence)),

                        context.getString(MarketUiStrings.indicator_bar_label),
                        data == null || data.economy == null ? "--" : NumberFormatter.format(data.economy.value4, sequence),
                        "/",
                        data == null || data.economy == null ? "--" : NumberFormatter.format(data.economy.value5, sequence),
                },
                new int[] {
                        ChartRenderer2.ChartColors.getLabelColor(context),
                        ChartRenderer2.ChartColors.getLabelColor(context),
                        ChartRenderer2.ChartColors.getLabelColor(context),

                        0,
                        riseColor,
                        0,
                        fallColor
                }
        );
    }

    // Marks the last entries as hidden so they are no longer drawn.
    @Override
    public void onIndexChanged(int index) {
        // With 5 entries and index 2, indices 3 and 4 are hidden; they stay hidden until
        // setOverlays rebuilds the list with fresh entries.
        for (int i = Math.max(0, items.size() - index);i < items.size();i ++) {
            items.get(i).hidden = true;
        }
    }

    @Override
    public void setOverlays(List<Metrics> items) {
        super.setOverlays(items);
        // A null list keeps the previous entries, after the superclass has been given it.
        if (items == null) {
            return;
        }
        this.items.clear();
        List<Double> rawValues = new ArrayList<>();
        for (int i = 0;i < items.size();i ++) {
            Metrics item = items.get(i);
            rawValues.add(item.ratioW);

            // sequence is the 1-based position of the entry in the data
            BarEntry entry = new BarEntry();
            entry.sequence = rawValues.size();
            entry.key = item.rank;
            this.items.add(entry);
        }
    }

    /**
     * One entry per Metrics: key selects the GameState in sparseItems, sequence drives the 30 and
     * 40 thresholds, and hidden is set by onIndexChanged.
     */
    static final class BarEntry {
        int sequence;
        int key;
        boolean hidden;
    }
}
