/*
 * Draws up to five indicator lines, each switched on or off by the open1 to open5 flags of a
 * config loaded once in the constructor. For each visible index, the item's rank is looked up in
 * sparseItems, and that record's bank supplies value1 to value5. onReset finds the vertical range
 * of the enabled values, drawChart joins successive values with line segments, and getLabels
 * builds one text and one color per enabled line. setOverlays fills the items list that all three
 * read by index.
 */
package chart.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import app.chart.CommonUtils;
import app.chart4.ChartRenderer;
import app.chart4.IndicatorConfigs;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

public class LineIndexDrawer extends ChartRenderer<Metrics> {
    /**
     * Its open flags decide which of the five values take part in drawing, in bounds and in
     * labels, so these three parts agree on the same lines.
     */
    private final IndicatorConfigs.MaConfig settings;

    public LineIndexDrawer(Context context, Callback callback, int chartMode, int maIndex) {
        super(context, callback, chartMode);

        // 这里采用固定的键值
        settings = IndicatorConfigs.loadMaConfig(context, true, maIndex, 3025);
    }

    /**
     * Walks the visible index range once. The last drawn point of each line is kept in the five
     * PointF holders, and a segment is drawn from that point to the current one.
     */
    private void drawLines(Canvas canvas, Paint paint, float itemWidth, double unitHeight) {
        PointF ta = new PointF();
        PointF tb = new PointF();
        PointF tc = new PointF();
        PointF td = new PointF();
        PointF te = new PointF();
        paint.setStrokeWidth(3f);
        int first = callback.getDisplayStartIndex();
        int last = callback.getDisplayEndIndex();
        // Points sit at the middle of each slot: with itemWidth 10 they land at x = 5, 15, 25 and
        // so on, counted from the first visible index.
        float centerX = itemWidth / 2f;
        boolean hasPrev = false;
        for (int i = first; i < last; i++) {
            Metrics item = items.get(i);
            GameState values = (item != null) ? sparseItems.get(item.rank) : null;
            // A missing record still moves x forward but leaves hasPrev and the held points
            // unchanged, so the next segment spans the gap from the last value that was present.
            if (values == null || values.bank == null) {
                centerX += itemWidth;
                continue;
            }
            // Y is measured down from the top value: with max 110, value1 100 and unitHeight 2, a
            // is (110 - 100) * 2 = 20 pixels.
            float a = (float) ((callback.getMaxValue() - values.bank.value1) * unitHeight);
            float b = (float) ((callback.getMaxValue() - values.bank.value2) * unitHeight);
            float c = (float) ((callback.getMaxValue() - values.bank.value3) * unitHeight);
            float d = (float) ((callback.getMaxValue() - values.bank.value4) * unitHeight);
            float e = (float) ((callback.getMaxValue() - values.bank.value5) * unitHeight);

            // The first drawn item has no previous point, so it only sets the start of the next
            // segment.
            if (hasPrev){
                if (settings.open1) {
                    // The color is set again before every line because all five lines share one
                    // Paint.
                    paint.setColor(app.chart4.ChartRenderer2.ChartColors.getFirstLineColor(context));
                    canvas.drawLine(ta.x, ta.y, centerX, a, paint);
                }
                if (settings.open2) {
                    paint.setColor(app.chart4.ChartRenderer2.ChartColors.getSecondLineColor(context));
                    canvas.drawLine(tb.x, tb.y, centerX, b, paint);
                }
                if (settings.open3) {
                    paint.setColor(app.chart4.ChartRenderer2.ChartColors.getThirdLineColor(context));
                    canvas.drawLine(tc.x, tc.y, centerX, c, paint);
                }
                if (settings.open4) {
                    paint.setColor(app.chart4.ChartRenderer2.ChartColors.getFourthLineColor(context));
                    canvas.drawLine(td.x, td.y, centerX, d, paint);
                }
                if (settings.open5) {
                    paint.setColor(app.chart4.ChartRenderer2.ChartColors.getFifthLineColor(context));
                    canvas.drawLine(te.x, te.y, centerX, e, paint);
                }
            }
            // Every point is saved whether or not its line is enabled, so all five holders stay at
            // the same x.
            ta.set(centerX, a);
            tb.set(centerX, b);
            tc.set(centerX, c);
            td.set(centerX, d);
            te.set(centerX, e);
            hasPrev = true;
            centerX += itemWidth;
        }

    }

    /**
     * Scans the same visible indices that drawLines walks, so every drawn point falls inside the
     * returned range.
     */
    @Override
    public Bounds onReset() {
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();
        // Starting from the opposite extremes lets the first enabled value set both bounds. If no
        // record in range is present, or no line is enabled, the result stays -Double.MAX_VALUE
        // and Double.MAX_VALUE.
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        for (int i = startIndex; i < endIndex; i++) {
            Metrics item = items.get(i);
            GameState values = (item != null) ? sparseItems.get(item.rank) : null;
            if (values == null  || values.bank == null) {
                continue;
            }
            if (settings.open1) {
                maxValue = Math.max(maxValue, values.bank.value1);
                minValue = MathUtils.min(minValue, values.bank.value1);
            }
            if (settings.open2) {
                maxValue = Math.max(maxValue, values.bank.value2);
                minValue = MathUtils.min(minValue, values.bank.value2);
            }
            if (settings.open3) {
                maxValue = Math.max(maxValue, values.bank.value3);
                minValue = MathUtils.min(minValue, values.bank.value3);
            }
            if (settings.open4) {
                maxValue = Math.max(maxValue, values.bank.value4);
                minValue = MathUtils.min(minValue, values.bank.value4);
            }
            if (settings.open5) {
                maxValue = Math.max(maxValue, values.bank.value5);
                minValue = MathUtils.min(minValue, values.bank.value5);
            }
        }
        return new Bounds(maxValue, minValue);
    }

    /**
     * startX and endX are not used; positions come from the callback's display range.
     */
    @Override
    public void drawChart(Canvas canvas, Paint paint, float itemWidth, double unitHeight, int startX, int endX) {
        drawLines(canvas, paint, itemWidth, unitHeight);
    }

    /**
     * Each enabled line gets its period and its value, in the same order as drawLines. A negative
     * position or missing data shows "--" but keeps both the label and its color.
     */
    @Override
    public LabelSet getLabels(int position, int priceDigit) {
        // 信息窗口，每个指标一个字段
        Metrics item = (position < 0) ? null : items.get(position);
        GameState values = (item != null) ? sparseItems.get(item.rank) : null;
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        if (settings.open1) {
            labels.add(settings.ma1Period + ":" + ((values != null && values.bank != null) ? NumberFormatter.format(values.bank.value1, priceDigit) : "--"));
            colors.add(app.chart4.ChartRenderer2.ChartColors.getFirstLineColor(context));
        }
        if (settings.open2) {
            labels.add(settings.ma2Period + ":" + ((values != null && values.bank != null) ? NumberFormatter.format(values.bank.value2, priceDigit) : "--"));
            colors.add(app.chart4.ChartRenderer2.ChartColors.getSecondLineColor(context));
        }
        if (settings.open3) {
            labels.add(settings.ma3Period + ":" + ((values != null && values.bank != null) ? NumberFormatter.format(values.bank.value3, priceDigit) : "--"));
            colors.add(app.chart4.ChartRenderer2.ChartColors.getThirdLineColor(context));
        }
        if (settings.open4) {
            labels.add(settings.ma4Period + ":" + ((values != null && values.bank != null) ? NumberFormatter.format(values.bank.value4, priceDigit) : "--"));
            colors.add(app.chart4.ChartRenderer2.ChartColors.getFourthLineColor(context));
        }
        if (settings.open5) {
            labels.add(settings.ma5Period + ":" + ((values != null && values.bank != null) ? NumberFormatter.format(values.bank.value5, priceDigit) : "--"));
            colors.add(app.chart4.ChartRenderer2.ChartColors.getFifthLineColor(context));
        }
        // labels and colors grow together, so index i in each array describes the same line.
        return new LabelSet(labels.toArray(new String[0]), CommonUtils.toIntArray(colors));
    }

    /**
     * Passes the list to the superclass, then copies it into items. With null data the method
     * returns early and items keeps its previous contents.
     */
    @Override
    public void setOverlays(List<Metrics> data) {
        super.setOverlays(data);

        // 保存数据
        if (data == null) {
            return;
        }
        items.clear();
        items.addAll(data);

    }

}
