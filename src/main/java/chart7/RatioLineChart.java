/*
 * Draws four lines of cumulative percentages per group, taken from the A, B, C and D up-minus-down
 * amounts of each Group2's second Blank, each divided by a base value. setIndicator stores that
 * base value from the snapshot; setSeries builds the running totals only while the base is
 * non-zero, and then calls reset to fit the range. setMarkerList flattens curve points into data,
 * and each point's value1 selects its totals. onDrawBase draws the grid and the four lines, and
 * the content methods draw a four-entry legend and max and min labels at the configured precision.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.market.data.StockData;
import com.velrodor.sdk.marketui.MarketStrings;
import model2.Blank;
import model2.Curve;
import model2.Group2;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 四条比率折线图
 */
public class RatioLineChart extends BaseChart<Curve.Point> {

    /**
     * The base value that setSeries divides by. It is 0 until setIndicator receives a snapshot,
     * and while it is 0 setSeries builds nothing.
     */
    private double scale = 0.0;
    /**
     * Four running totals per group type, read back through each point's value1.
     */
    private SparseArray<RatioValues> itemsById = new SparseArray<>();

    public RatioLineChart(Context context, ChartRenderer2.ChartCallback callback, int type) {
        super(context, callback, type, 0L);
    }

    @Override
    public void setMarkerList(int index, List<Curve> curves) {
        super.setMarkerList(index, curves);

        // A null list still clears data. Null curves and null or empty point arrays are skipped
        // before trimRecords runs on the combined list.
        data.clear();
        if (curves != null) {
            for (Curve curve : curves) {
                if (curve == null) {
                    continue;
                }
                Curve.Point[] points = curve.points;
                if (points != null && points.length > 0) {
                    data.addAll(Arrays.asList(points));
                }
            }
        }
        trimRecords(30);
    }

    @Override
    public String formatAxisLabel(float pos, int height) {
        // Same linear top-to-bottom mapping as the range labels, formatted with the settings'
        // precision.
        return NumberFormatter.format(maxValue - (maxValue - minValue) * pos / height,
                settings.getPrecise());
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, displayData, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public int getItemCount() {
        return 2012;
    }

    @Override
    public void reset() {
        // The sentinel bounds let the first matched point set both bounds. The range is not
        // anchored at zero.
        this.maxValue = -Double.MAX_VALUE;
        this.minValue = +Double.MAX_VALUE;

        for (int i = 0; i < data.size(); i++) {
            Curve.Point point = data.get(i);
            if (point != null) {
                // Only points with an entry count, so a point whose value1 was never stored does
                // not widen the range.
                RatioValues values = itemsById.get(point.value1);
                if (values != null) {
                    maxValue = MathUtils.max(maxValue, values.open, values.high, values.low, values.close);
                    minValue = MathUtils.min(minValue, values.open, values.high, values.low, values.close);
                }
            }
        }

        // If no point matched, both sentinels remain and collapse to 0, so the range is empty
        // rather than infinite.
        if (maxValue == -Double.MAX_VALUE || minValue == +Double.MAX_VALUE) {
            minValue = maxValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, data, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        // This local scale comes from getScale and is a pixel factor; it hides the base-value
        // field of the same name.
        double scale = getScale(height);

        drawGrid(canvas, paint, width, height);
        drawLines(canvas, paint, spacing, scale);
    }

    @Override
    public void setSeries(List<Group2> seriesList) {
        super.setSeries(seriesList);

        if (seriesList == null) {
            return;
        }

        double factor = this.scale;
        // With no base value yet, the old entries and range are kept unchanged.
        if (factor != 0) {
            itemsById.clear();

            List<Double> upAs = new ArrayList<>();
            List<Double> upBs = new ArrayList<>();
            List<Double> upCs = new ArrayList<>();
            List<Double> upDs = new ArrayList<>();
            for (int i = 0; i < seriesList.size(); i++) {
                Group2 group2 = seriesList.get(i);
                Blank b2 = group2.second;
                // Groups without a second Blank add to none of the four lists and get no entry.
                if (b2 == null) {
                    continue;
                }
                // Each amount becomes a percentage of the base: with base 200 and upA - downA =
                // 10, this adds 5.0.
                upAs.add(100.0 * (b2.upA - b2.downA) / factor);
                upBs.add(100.0 * (b2.upB - b2.downB) / factor);
                upCs.add(100.0 * (b2.upC - b2.downC) / factor);
                upDs.add(100.0 * (b2.upD - b2.downD) / factor);

                // These are running sums, not averages. If the next group adds 3.0, its first
                // total is 8.0. The names open, high, low and close hold the A, B, C and D totals.
                double valueOpen = IndicatorMath.sum(upAs, upAs.size());
                double valueHigh = IndicatorMath.sum(upBs, upBs.size());
                double valueLow = IndicatorMath.sum(upCs, upCs.size());
                double valueClose = IndicatorMath.sum(upDs, upDs.size());
                // A repeated type overwrites the earlier entry, though the earlier amounts stay in
                // later sums.
                itemsById.put(group2.type, new RatioValues(valueOpen, valueHigh, valueLow, valueClose));
            }

            // The range is recomputed only over points currently in data, so a later setMarkerList
            // does not refit it by itself.
            reset();
        }
    }

    @Override
    public boolean setIndicator(StockData snapshot) {
        super.setIndicator(snapshot);

        // The scale is stored before fillItems runs, so anything it recomputes sees the new base.
        // The method returns true only when the base actually changed, and false for a null
        // snapshot or an equal value.
        if (snapshot != null && !MathUtils.isEqual(snapshot.baseValue, scale)) {
            scale = snapshot.baseValue;
            fillItems(items, getLastSegmentCount());
            return true;
        }
        return false;
    }

    private void drawLegend(Canvas canvas, Paint paint, List<Curve.Point> displayData, int width) {
        Curve.Point point = findItemAt(displayData, width);
        // When no point is found, or its value1 has no entry, all four labels show "--".
        RatioValues values = point == null ? null : itemsById.get(point.value1);

        String[] labels = new String[]{
                context.getString(MarketStrings.ratioOpenLabel,
                        values == null ? "--" : NumberFormatter.format(values.open,
                                settings.getPrecise())),
                context.getString(MarketStrings.ratioHighLabel,
                        values == null ? "--" : NumberFormatter.format(values.high,
                                settings.getPrecise())),
                context.getString(MarketStrings.ratioLowLabel,
                        values == null ? "--" : NumberFormatter.format(values.low,
                                settings.getPrecise())),
                context.getString(MarketStrings.ratioCloseLabel,
                        values == null ? "--" : NumberFormatter.format(values.close,
                                settings.getPrecise()))};
        // The colours follow the same order as the labels, matching the line colours in drawLines.
        int[] colors = new int[]{chartColors.getOpenColor(context), chartColors.getHighColor(context),
                chartColors.getLowColor(context), chartColors.getCloseColor(context)};
        drawTextRow(canvas, paint, labels, colors);
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getTextColor(context));

        Rect rect = DrawCache.tempRect;
        // The glyph height of "0" places the max label's baseline just below the top margin.
        // DrawCache.tempRect is shared and overwritten.
        paint.getTextBounds("0", 0, 1, rect);
        int margin = ResourceCache.getPixelSize18(context);
        String text = NumberFormatter.format(maxValue, settings.getPrecise());
        canvas.drawText(text, margin, margin + rect.height(), paint);

        text = NumberFormatter.format(minValue, settings.getPrecise());
        canvas.drawText(text, margin, height - margin, paint);
    }

    private void drawLines(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF openVals = new PointF();
        PointF highVals = new PointF();
        PointF lowVals = new PointF();
        PointF closeVals = new PointF();

        boolean first = true;
        paint.setStrokeWidth(3.0f);
        for (int i = 0; i < data.size(); i++) {
            Curve.Point point = data.get(i);
            if (point == null) {
                continue;
            }

            RatioValues values = itemsById.get(point.value1);
            if (values == null) {
                continue;
            }

            // y grows downward from maxValue at the top. With maxValue 3 and scale 20, a total of
            // 1 lands at y = 40.
            float vOpen = (float) ((maxValue - values.open) * scale);
            float vHigh = (float) ((maxValue - values.high) * scale);
            float vLow = (float) ((maxValue - values.low) * scale);
            float vClose = (float) ((maxValue - values.close) * scale);

            float x = i * spacing;
            // The first drawn point only seeds the four previous positions. Later points join to
            // them, so lines bridge points that were skipped.
            if (first) {
                first = false;
            } else {
                paint.setColor(chartColors.getOpenColor(context));
                canvas.drawLine(openVals.x, openVals.y, x, vOpen, paint);
                paint.setColor(chartColors.getHighColor(context));
                canvas.drawLine(highVals.x, highVals.y, x, vHigh, paint);
                paint.setColor(chartColors.getLowColor(context));
                canvas.drawLine(lowVals.x, lowVals.y, x, vLow, paint);
                paint.setColor(chartColors.getCloseColor(context));
                canvas.drawLine(closeVals.x, closeVals.y, x, vClose, paint);
            }
            openVals.set(x, vOpen);
            highVals.set(x, vHigh);
            lowVals.set(x, vLow);
            closeVals.set(x, vClose);
        }
    }

    /**
     * Four cumulative percentage totals for one group. The A, B, C and D sums are stored in order
     * under the names open, high, low and close.
     */
    final class RatioValues {
        double open;
        double high;
        double low;
        double close;

        RatioValues(double open, double high, double low, double close) {
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
        }
    }
}
