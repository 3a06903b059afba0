/*
 * Computes and draws the BIAS indicator: for each of three periods from the bias config, the
 * percentage deviation of every point's ratioW from its moving average. setSegments builds one
 * BiasEntry per Metrics, and reset takes the max and min, over the visible window, of the biases
 * that have enough history. onDrawBase then draws the grid and three polylines scaled to those
 * bounds, while onDrawContent draws the legend and the max/min labels.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.IndicatorConfigs;
import app.chart4.ResourceCache;
import model2.Metrics;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.base.utils.NumberFormatter;

public class BiasChart extends BaseChart<BiasChart.BiasEntry> {

    /**
     * Field initializers run after the super constructor returns, so context is already set when
     * these colours are read.
     */
    private int bias1Color = this.context.getResources().getColor(MarketUiResourceIds.biasColor1);
    private int bias2Color = this.context.getResources().getColor(MarketUiResourceIds.biasColor2);
    private int bias3Color = this.context.getResources().getColor(MarketUiResourceIds.biasColor3);
    /**
     * Holds the three periods bias1, bias2 and bias3; it is loaded once in the constructor.
     */
    private final IndicatorConfigs.BiasConfig biasConfig;

    public BiasChart(Context context, ChartRenderer2.ChartCallback callback, int chartMode, int spec) {
        super(context, callback, chartMode, 0);
        biasConfig = IndicatorConfigs.loadBiasConfig(context, isScrollable(), spec, getItemCount());
    }

    private void drawLegend(Canvas canvas, Paint paint, int availHeight) {
        // The title shows the three periods. Each value shows "--" while the entry has fewer
        // points than its period, which is exactly when setSegments left that bias uncomputed.
        BiasEntry current = findItemAt(data, availHeight);
        super.drawTextRow(canvas, paint, new String[] {
                "BIAS(" + biasConfig.bias1 + "," + biasConfig.bias2 + "," + biasConfig.bias3 + ")",
                "BIAS1:" + (current == null || current.count < biasConfig.bias1 ? "--" : NumberFormatter.format(current.bias1,
                        settings.getPrecise())),
                "BIAS2:" + (current == null || current.count < biasConfig.bias2 ? "--" : NumberFormatter.format(current.bias2,
                        settings.getPrecise())),
                "BIAS3:" + (current == null || current.count < biasConfig.bias3 ? "--" : NumberFormatter.format(current.bias3,
                        settings.getPrecise())) }, new int[] { chartColors.getTitleColor(context), bias1Color,
                bias2Color, bias3Color });
    }

    /**
     * Points sit at slot centres, starting half a spacing in. A segment joins the previous point
     * to the current one only when count is strictly greater than the period, which means the
     * previous entry (count - 1) also had that bias, so no line starts from an uncomputed zero.
     */
    private void drawBiasLines(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF firstPoint = new PointF();
        PointF secondPoint = new PointF();
        PointF thirdPoint = new PointF();
        paint.setStrokeWidth(3.0f);
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        float x = spacing / 2.0f;
        for (int i = startIndex; i < endIndex; i++) {
            BiasEntry entry = data.get(i);
            float y1 = (float) ((maxValue - entry.bias1) * scale);
            float y2 = (float) ((maxValue - entry.bias2) * scale);
            float y3 = (float) ((maxValue - entry.bias3) * scale);
            if (i > startIndex) {
                if (entry.count > biasConfig.bias1) {
                    paint.setColor(bias1Color);
                    canvas.drawLine(firstPoint.x, firstPoint.y, x, y1, paint);
                }
                if (entry.count > biasConfig.bias2) {
                    paint.setColor(bias2Color);
                    canvas.drawLine(secondPoint.x, secondPoint.y, x, y2, paint);
                }
                if (entry.count > biasConfig.bias3) {
                    paint.setColor(bias3Color);
                    canvas.drawLine(thirdPoint.x, thirdPoint.y, x, y3, paint);
                }
            }

            // Points are stored even for entries whose bias is not computed yet; the strict check
            // above keeps them from being used as line starts.
            firstPoint.set(x, y1);
            secondPoint.set(x, y2);
            thirdPoint.set(x, y3);
            x += spacing;
        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int availHeight) {
        float stepX = width / 3.0f;
        paint.setColor(chartColors.getGridColor(this.context));
        paint.setStrokeWidth(1.0f);
        for (int i = 0; i < 4; i++) {
            float posX = i * stepX;
            // Only i of 1 and 2 draw, giving lines at one third and two thirds of the width.
            if (i > 0 && i < 3) {
                canvas.drawLine(posX, 0.0f, posX, availHeight, paint);
            }
        }

    }

    private void drawValueLabels(Canvas canvas, Paint paint, int availHeight) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getAxisTextColor(context));
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);
        int padding = ResourceCache.getPixelSize18(context);
        // The max label sits near the top and the min label padding above the bottom, matching the
        // y mapping in which maxValue lies at 0.
        String maxText = NumberFormatter.format(maxValue, settings.getPrecise());
        canvas.drawText(maxText, padding, bounds.height() + padding, paint);
        String minText = NumberFormatter.format(minValue, settings.getPrecise());
        canvas.drawText(minText, padding, availHeight - padding, paint);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // This interpolates linearly from max down to min. With max 10, min -10, y 1 and
        // height 4, the label is 5.
        double value = this.maxValue - (this.maxValue - this.minValue) * y / height;
        return NumberFormatter.format(value, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4005;
    }

    @Override
    public void reset() {
        // Empty data returns at once and keeps the previous bounds. Otherwise the bounds start at
        // the extreme doubles so the first included value replaces them, and only biases whose
        // period has been reached are counted.
        if (this.data.isEmpty()) {
            return;
        }
        maxValue = -1.7976931348623157E308D;
        minValue = 1.7976931348623157E308D;
        for (int i = getDisplayStartIndex(); i < getDisplayEndIndex(); i++) {
            BiasEntry entry = (BiasEntry)this.data.get(i);
            if (entry.count >= this.biasConfig.bias1) {
                this.maxValue = Math.max(this.maxValue, entry.bias1);
                this.minValue = Math.min(this.minValue, entry.bias1);
            }
            if (entry.count >= this.biasConfig.bias2) {
                this.maxValue = Math.max(this.maxValue, entry.bias2);
                this.minValue = Math.min(this.minValue, entry.bias2);
            }
            if (entry.count >= this.biasConfig.bias3) {
                this.maxValue = Math.max(this.maxValue, entry.bias3);
                this.minValue = Math.min(this.minValue, entry.bias3);
            }
        }
        // If nothing qualified, each untouched extreme is replaced by 0 so that scaling never
        // works from those values.
        if (this.maxValue == -1.7976931348623157E308D) {
            this.maxValue = 0.0D;
        }
        if (this.minValue == 1.7976931348623157E308D) {
            this.minValue = 0.0D;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, width);
        drawValueLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawBiasLines(canvas, paint, spacing, scale);
    }

    @Override
    public void setSegments(List<Metrics> metricsList) {
        super.setSegments(metricsList);
        // A null or empty list leaves data and the bounds as they were, even though the base call
        // has already stored it as segments.
        if (metricsList != null && !metricsList.isEmpty()) {
            this.data.clear();
            // valueList grows by one each step, so the averages at step n only see the first n
            // values.
            ArrayList<Double> valueList = new ArrayList<>();
            for (int i = 0; i < metricsList.size(); i++) {
                Metrics metrics = (Metrics)metricsList.get(i);
                valueList.add(metrics.ratioW);
                BiasEntry entry = new BiasEntry();
                // count is the 1-based position, that is, how many values are available so far.
                entry.count = valueList.size();
                // each BIAS is the percentage deviation of the value from its moving average
                if (entry.count >= this.biasConfig.bias1) {
                    double avg = IndicatorMath.average(valueList, this.biasConfig.bias1);
                    // Example: a ratioW of 11 against an average of 10 gives (11 - 10) / 10 * 100
                    // = 10.
                    entry.bias1 = ((metrics.ratioW - avg) / avg * 100.0D);
                }
                if (entry.count >= this.biasConfig.bias2) {
                    double avg = IndicatorMath.average(valueList, this.biasConfig.bias2);
                    entry.bias2 = ((metrics.ratioW - avg) / avg * 100.0D);
                }
                if (entry.count >= this.biasConfig.bias3) {
                    double avg = IndicatorMath.average(valueList, this.biasConfig.bias3);
                    entry.bias3 = ((metrics.ratioW - avg) / avg * 100.0D);
                }
                this.data.add(entry);
            }
            reset();
        }
    }

    /**
     * One point of the indicator. A bias stays 0 until its period is reached, and comparing count
     * with the period tells that apart from a real 0.
     */
    final class BiasEntry {
        int count;
        double bias1;
        double bias2;
        double bias3;
    }

}
