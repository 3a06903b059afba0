/*
 * Builds and draws a column chart of per-period order differences scaled by the previous close,
 * with a running mean line. setIndicator stores the stock's previous close as baseValue. setSeries
 * then turns each group's first record into a DeltaPoint holding the scaled difference and the
 * cumulative average, and calls reset to size the vertical range over the visible window.
 * onDrawBase draws grid lines and the columns, each spanning from the average to average plus
 * difference, and onDrawContent overlays the value row and axis labels. setSeries does nothing
 * while baseValue is 0, so setIndicator has to run first.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.market.data.StockData;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Blank;
import model2.Group2;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 差额柱图.
 */
public class DeltaColumnChart extends BaseChart<DeltaColumnChart.DeltaPoint> {
    /**
     * Previous close of the current stock. It divides every value built in setSeries, and while it
     * is 0 setSeries leaves data untouched.
     */
    private double baseValue = 0;

    /**
     * 构造函数.
     *
     * @param context  上下文
     * @param callback 回调对象
     * @param type     图表类型
     */
    public DeltaColumnChart(Context context, ChartRenderer2.ChartCallback callback, int type) {
        super(context, callback, type, 0);
    }

    @Override
    public int getItemCount() {
        return 4012;
    }

    @Override
    public void reset() {
        // Empty data keeps the previous maxValue and minValue rather than resetting them.
        if (data.isEmpty()) {
            return;
        }
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        for (int i = getDisplayStartIndex(), size = getDisplayEndIndex(); i < size; i++) {
            DeltaPoint point = data.get(i);
            if (point != null) {
                // Both ends of each column enter the range, so it covers the bar top (average plus
                // percent) and the average that forms the bar's base.
                maxValue = MathUtils.max(maxValue, point.percent + point.average, point.average);
                minValue = MathUtils.min(minValue, point.percent + point.average, point.average);
            }
        }
        // If every visible entry is null the sentinels remain, and the range collapses to 0..0.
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
        drawDeltaBars(canvas, paint, spacing, scale);
    }

    @Override
    public String formatAxisLabel(float y, int h) {
        // Maps a pixel row linearly back to a value, where y = 0 gives maxValue and y = h gives
        // minValue; with max 10, min -10 and h 200, y 50 yields 10 - 20 * 50 / 200 = 5.
        return NumberFormatter.format(maxValue - ((maxValue - minValue) * y) / h, Settings.getPrecise());
    }

    @Override
    public boolean setIndicator(StockData stockData) {
        super.setIndicator(stockData);
        // Only a changed previous close rebuilds the items and returns true; MathUtils.isEqual is
        // used for the double comparison.
        if (stockData != null && !MathUtils.isEqual(stockData.prevClose, baseValue)) {
            baseValue = stockData.prevClose;
            fillItems(items, getDataCount());
            return true;
        }
        return false;
    }

    @Override
    public void setSeries(List<Group2> groups) {
        super.setSeries(groups);
        if (groups == null || baseValue == 0) {
            return;
        }
        data.clear();
        ArrayList<Double> values = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            Blank blank = groups.get(i).first;
            if (blank != null) {
                // Difference of the two buy and two sell fields as a percentage of baseValue: buys
                // 300 + 200, sells 100 + 100 and a base of 10 give (500 - 200) * 100 / 10 = 3000.
                double value = ((blank.buy1 + blank.buy2 - blank.sell1 - blank.sell2) * 100) / baseValue;
                values.add(value);
                // Cumulative mean of every value so far, recomputed at each step; values 3000 then
                // 1000 give averages 3000 then 2000.
                double average = IndicatorMath.sum(values, values.size()) / values.size();
                data.add(new DeltaPoint(value, average));
            }
        }
        trimRecords(5);
        reset();
    }

    private void drawInfoLabels(Canvas canvas, Paint paint, int w) {
        // findItemAt picks the entry for the given width position; with no entry both labels show
        // placeholders.
        DeltaPoint point = findItemAt(data, w);
        String[] labels = new String[]{context.getString(MarketUiStrings.deltaValueLabel, point != null ? NumberFormatter.format(point.percent, Settings.getPrecise()) : "--"), context.getString(MarketUiStrings.deltaAverageLabel, point != null ? NumberFormatter.format(point.average, Settings.getPrecise()) : "--")};
        int[] colors = {ChartColors.getIndicatorColor1(context), ChartColors.getIndicatorColor2(context)};
        super.drawTextRow(canvas, paint, labels, colors);
    }

    private void drawDeltaBars(Canvas canvas, Paint paint, float spacing, double scale) {
        RectF rect = new RectF();
        PointF point = new PointF();
        // The zoom value serves as the horizontal gap between columns, split equally to inset both
        // sides of each column.
        float gap = getZoom();
        float halfSpacing = spacing / 2;
        for (int i = getDisplayStartIndex(), size = getDisplayEndIndex(); i < size; i++) {
            DeltaPoint dp = data.get(i);
            if (dp != null) {
                // x is the left edge of the slot, derived from the index, so a null entry leaves
                // its slot empty.
                float x = (i - getDisplayStartIndex()) * spacing;
                // Canvas y grows downward, so the bar top is maxValue minus (average + percent),
                // scaled, and the base is maxValue minus the average.
                float high = (float) ((maxValue - dp.average - dp.percent) * scale);
                float low = (float) ((maxValue - dp.average) * scale);
                paint.setStrokeWidth(2);
                if (dp.percent > 0) {
                    paint.setColor(ChartColors.getRiseColor(context));
                    paint.setStyle(Paint.Style.STROKE);
                    // Rising columns are drawn as outlines, and the style is set back to FILL
                    // afterwards so that following shapes are filled.
                    rect.set(x + gap / 2, high, x + spacing - (gap / 2), low);
                    canvas.drawRect(rect, paint);
                    paint.setStyle(Paint.Style.FILL);
                } else if (dp.percent < 0) {
                    paint.setColor(ChartColors.getFallColor(context));
                    rect.set(x + gap / 2, high, x + spacing - (gap / 2), low);
                    canvas.drawRect(rect, paint);
                } else {
                    paint.setColor(ChartColors.getFlatColor(context));
                    // A zero difference makes high equal low, so the column is drawn as a
                    // horizontal line.
                    canvas.drawLine(x + gap / 2.0f, high, x + spacing - gap / 2.0f, low, paint);
                }
                paint.setStrokeWidth(3);
                // The average line joins the previous non-null entry's base centre to this one;
                // the first visible entry only seeds point.
                if (i > getDisplayStartIndex()) {
                    paint.setColor(ChartColors.getIndicatorColor2(context));
                    canvas.drawLine(point.x, point.y, x + halfSpacing, low, paint);
                }
                point.set(x + halfSpacing, low);
            }
        }
    }

    private void drawGridLines(Canvas canvas, Paint paint, int w, int h) {
        // Two vertical lines are drawn, at one third and two thirds of the width; i = 0 and i = 3
        // are the chart edges and are skipped.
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
        // The height of the digit 0 places the maxValue label's baseline just below the top
        // margin.
        paint.getTextBounds("0", 0, 1, rect);
        int margin = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), margin, rect.height() + margin, paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), margin, h - margin, paint);
    }

    final class DeltaPoint {
        double average;
        double percent;

        DeltaPoint(double percent, double average) {
            this.percent = percent;
            this.average = average;
        }
    }
}
