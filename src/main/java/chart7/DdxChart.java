/*
 * Draws a DDX sub-chart: one vertical bar per point for the DDX value, a line for its companion
 * average series, the touched point's values as text, and max/min labels. setIndicator records
 * baseValue and refills items through fillItems. setSeries derives each item's DDX from its plus
 * and minus amounts scaled by 100 / baseValue, stores it in ddxValues, and calls reset to rescan
 * data for minValue and maxValue. setMarkerList flattens every curve's points into data. Drawing
 * looks each point up in ddxValues by value1 and skips points without an entry.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart.IndicatorMath;
import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.market.data.StockData;
import com.velrodor.sdk.marketui.Strings;
import model2.Curve;
import model2.Group2;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DDX图
 */

public final class DdxChart extends BaseChart<Curve.Point> {
    /**
     * Keyed by Group2.type (the time) and looked up by Curve.Point.value1 (the minute), so the two must share one key space.
     */
    private SparseArray<DdxValue> ddxValues = new SparseArray<>();
    /**
     * Acts as the DDX divisor; while it is 0, setSeries stores nothing, so no values exist until
     * setIndicator supplies a nonzero baseValue.
     */
    private double baseValue = 0;

    public DdxChart(Context context, ChartRenderer2.ChartCallback callback, int style) {
        super(context, callback, style, 0);
    }

    @Override
    public int getItemCount() {
        return 2008;
    }

    /**
     * Replaces data with the concatenated points of all non-empty curves in order, after the base
     * class has trimmed the last curve's flagged tail.
     */
    @Override
    public void setMarkerList(int count, List<Curve> annotations) {
        super.setMarkerList(count, annotations);
        data.clear();
        if (annotations != null) {
            for (Curve markPart : annotations) {
                if (markPart == null) {
                    continue;
                }
                if (markPart.points == null || markPart.points.length <= 0) {
                    continue;
                }
                data.addAll(Arrays.asList(markPart.points));
            }
        }
        trimRecords(30);

    }

    /**
     * Maps a position fraction linearly onto the value range: value 0 gives maxValue and value ==
     * position gives minValue. For example, max 10, min -10 and value 25 of 100 give 10 - 20 * 25
     * / 100 = 5.
     */
    @Override
    public String formatAxisLabel(float value, int position) {
        double axis = maxValue - (maxValue - minValue) * value / position;
        return NumberFormatter.format(axis, callback.getPrecise());
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        drawDdxText(canvas, paint, displayData, width);
        drawPriceLabels(canvas, paint, height);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawDdxText(canvas, paint, data, width);
        drawPriceLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);

        drawGrid(canvas, paint, width, height);
        drawDdxBars(canvas, paint, spacing, scale);

    }

    /**
     * Both bounds start at 0, so the range always includes zero; for example, all-positive values
     * leave minValue at 0.
     */
    @Override
    public void reset() {
        minValue = 0;
        maxValue = 0;

        for (int i = 0; i < data.size(); i++) {
            Curve.Point mark = data.get(i);
            if (mark == null) {
                continue;
            }

            DdxValue v = ddxValues.get(mark.value1);
            if (v != null) {
                maxValue = MathUtils.maxOf(maxValue, v.ddx, v.average);
                minValue = MathUtils.minOf(minValue, v.ddx, v.average);
            }
        }
    }

    /**
     * Nothing is recomputed for a null list or a zero baseValue, and the old ddxValues stay in
     * place.
     */
    @Override
    public void setSeries(List<Group2> items) {
        super.setSeries(items);
        if (items == null || baseValue == 0) {
            return;
        }

        ArrayList<Double> ddxList = new ArrayList<>();
        ddxValues.clear();

        for(Group2 item : items) {
            if (item.second == null) {
                continue;
            }
            // Example: plus amounts 30 and 20, minus amounts 10 and 5, and baseValue 1000 give (50
            // - 15) * 100 / 1000 = 3.5.
            double ddx = (item.second.plusFirst + item.second.plusSecond - item.second.minusFirst - item.second.minusSecond) * 100.0 / baseValue;
            ddxList.add(ddx);
            // The stored average is IndicatorMath.sum over the whole of ddxList, which holds every
            // DDX computed so far in item order.
            double average = IndicatorMath.sum(ddxList, ddxList.size());
            ddxValues.put(item.type, new DdxValue(ddx, average));
        }

        reset();
    }

    /**
     * Returns true only when baseValue changed, after refilling the inherited items with the last
     * curve's length.
     */
    @Override
    public boolean setIndicator(StockData quoteInfo) {
        super.setIndicator(quoteInfo);
        if (quoteInfo != null && !MathUtils.isEqual(quoteInfo.baseValue, baseValue)) {
            baseValue = quoteInfo.baseValue;
            int lastSegmentCount = getLastSegmentCount();
            fillItems(items, lastSegmentCount);
            return true;
        }
        return false;
    }

    /**
     * Shows the values for the point under the touch; "--" is used when there is no point or no
     * DDX entry for its value1.
     */
    private void drawDdxText(Canvas canvas, Paint paint, List<Curve.Point> data, int width) {
        DdxValue v = null;

        Curve.Point mark = findItemAt(data,width);
        if (mark != null) {
            v = ddxValues.get(mark.value1);
        }

        String ddx = "DDX:" + (v == null ? "--" : NumberFormatter.format(v.ddx, callback.getPrecise()));
        String average = context.getString(Strings.ddx_average_format, v != null ? NumberFormatter.format(v.average, callback.getPrecise()) : "--");

        super.drawTextRow(canvas, paint, new String[]{ddx, average},
                new int[]{chartColors.getTextColor(context), chartColors.getAccentColor(context)});
    }

    /**
     * y is the zero line, at scale * (maxValue - max(minValue, 0)); because reset keeps minValue
     * <= 0, this equals scale * maxValue. Each bar runs from y by ddx * scale, upward for positive
     * values. The average line joins consecutive drawn points, and the first point only sets the
     * start. x uses the index in data, so skipped points leave gaps.
     */
    private void drawDdxBars(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF last = new PointF();
        float y = (float) (scale * (maxValue - Math.max(minValue, 0)));
        boolean head = true;
        paint.setStrokeWidth(3);

        for (int i = 0; i < data.size(); i++) {
            Curve.Point mark = data.get(i);
            if (mark == null) {
                continue;
            }

            DdxValue v = ddxValues.get(mark.value1);
            if (v == null) {
                continue;
            }

            double ddx = v.ddx;
            float average = (float) (v.average * scale);
            float x = i * spacing;

            paint.setColor(QuoteFormatter.getValueColor(context, ddx));
            canvas.drawLine(x, y, x, y - (float) (ddx * scale), paint);

            if (head) {
                head = false;
            } else {
                paint.setColor(chartColors.getAccentColor(context));
                canvas.drawLine(last.x, last.y, x, y - average, paint);
            }
            last.set(x, y - average);
        }
    }

    /**
     * The maxValue text is placed with the height of "0" as the line height, so its top sits
     * padding below the top edge; the minValue text sits padding above the bottom.
     */
    private void drawPriceLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getAxisColor(context));

        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);

        int padding = ResourceCache.getPixelSize18(context);

        canvas.drawText(NumberFormatter.format(maxValue, callback.getPrecise()),
                padding, bounds.height() + padding, paint);
        canvas.drawText(NumberFormatter.format(minValue, callback.getPrecise()),
                padding, height - padding, paint);
    }

    /**
     * Holds the per-minute pair built in setSeries and read by reset and by both draw paths.
     */
    final class DdxValue {
        double ddx;
        double average;

        DdxValue(double ddx, double average) {
            this.ddx = ddx;
            this.average = average;
        }
    }


}
