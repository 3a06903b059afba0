/*
 * Builds a histogram from the ratioW values of the Metrics list. setSegments runs chained
 * IndicatorMath.smooth calls, turns the change of the smoothed value into a growth figure and
 * stores a Bar per item with rise, fall or drop flags and a magnitude. reset derives the bounds
 * from those magnitudes over the display range, always keeping 0 inside it, and drawBars draws
 * each flagged bar up or down from the zero line. The title row shows the three flags of the item
 * that findItemAt picks.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.Request;
import model2.Metrics;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * 动量柱图表
 */
public class MomentumHistogramChart extends BaseChart<MomentumHistogramChart.Bar> {

    /**
     * The three bar colours, used in the same order by drawLabels.
     */
    private int upColor;
    private int downColor;
    private int flatColor;

    public MomentumHistogramChart(Context context, ChartRenderer2.ChartCallback callback, int resId) {
        super(context, callback, resId, 0L);
        upColor = this.context.getResources().getColor(MarketUiResourceIds.momentum_rise);
        downColor = this.context.getResources().getColor(MarketUiResourceIds.momentum_fall);
        flatColor = this.context.getResources().getColor(MarketUiResourceIds.momentum_drop);
    }

    @Override
    public int getItemCount() {
        return 4019;
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Same linear mapping from pixel y to value as the axis labels, formatted with the extra
        // true argument.
        return NumberFormatter.format(maxValue - (maxValue - minValue) * y / height, Settings.getPrecise(), true);
    }

    @Override
    public void reset() {
        // With no items the previous bounds are kept.
        if (data.isEmpty()) return;

        // Starting both at 0 keeps zero inside the range, which drawBars needs for its zero line.
        minValue = 0;
        maxValue = 0;
        int start = getDisplayStartIndex();
        int stop = getDisplayEndIndex();
        for (int i = start; i < stop; i++) {
            Bar p = data.get(i);
            // The item at index 0 never widens the bounds; drawBars skips it too, so the two stay
            // matched.
            if (i > 0) {
                if (p.riseFlag > 0) {
                    maxValue = Math.max(maxValue, p.magnitude);
                    minValue = Math.min(minValue, p.magnitude);
                }
                if (p.fallFlag > 0) {
                    maxValue = Math.max(maxValue, p.magnitude);
                    minValue = Math.min(minValue, p.magnitude);
                }
                if (p.dropFlag > 0) {
                    // magnitude is never negative, so a drop bar pushes minValue below zero while
                    // rise and fall push maxValue up: magnitude 40 gives max 40 as a rise or min
                    // -40 as a drop.
                    maxValue = Math.max(maxValue, -p.magnitude);
                    minValue = Math.min(minValue, -p.magnitude);
                }
            }
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLabels(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawBars(canvas, paint, spacing, scale);
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        if (segments == null) return;
        data.clear();

        // Running values carried from one item to the next.
        double base = 0, fast = 0, slow = 0, level = 0, slowAverage = 0, previous = 0;
        for (int i = 0; i < segments.size(); i++) {
            Metrics s = segments.get(i);
            if (i == 0) {
                // The first item seeds every running value with its own ratioW.
                level = slowAverage = slow = fast = base = previous = s.ratioW;
            } else {
                // The smoothed value is scaled by 0.5234 before it is stored, and that product is
                // what the next item smooths against.
                base = IndicatorMath.smooth(s.ratioW, 34, base) * 0.5234;
                fast = IndicatorMath.smooth(s.ratioW, 9, fast);
                slow = IndicatorMath.smooth(base, 2, slow);
            }

            double growth = 0;
            // growth is the change per thousand between growthM and the previous level: level 200
            // and growthM 202 give (2 / 200) * 1000 = 10.
            double growthM = IndicatorMath.smooth(fast, 9, level);
            // A zero level would divide by zero, so growth stays 0 instead.
            if (level != 0) {
                growth = (growthM - level) / level * 1000;
            }
            slowAverage = IndicatorMath.smooth(slow, 2, slowAverage);
            double rise = 0, fall = 0, drop = 0;
            double mag = 0;

            // The three conditions exclude each other, so at most one flag is 1; with stampA not
            // above 0 none is set and the item draws no bar.
            if (growth >= 0 && growth > previous && s.stampA > 0) {
                rise = 1;
            }
            if (growth >= 0 && rise == 0 && s.stampA > 0) {
                fall = 1;
            }
            if (growth < 0 && s.stampA > 0) {
                drop = 1;
            }
            // The step between this growth and the previous one, scaled again: growth 10 after 7
            // gives 3000.
            mag = Math.abs(growth - previous) * 1000;

            data.add(new Bar(growth, rise, fall, drop, mag));
            // Updated only after the Bar is built, so the next item compares with this one.
            level = growthM;
            previous = growth;
        }

        reset();
    }

    private void drawLabels(Canvas canvas, Paint paint, int width) {
        // A null item shows "--" for all three titles.
        Bar p = findItemAt(data, width);
        String[] texts = new String[]{
                context.getString(Request.momentum_rise_title,
                        p == null ? "--" : NumberFormatter.format(p.riseFlag, Settings.getPrecise())),
                context.getString(Request.momentum_fall_title,
                        p == null ? "--" : NumberFormatter.format(p.fallFlag, Settings.getPrecise())),
                context.getString(Request.momentum_drop_title,
                        p == null ? "--" : NumberFormatter.format(p.dropFlag, Settings.getPrecise())),};
        int[] colors = new int[]{upColor, downColor, flatColor};
        super.drawTextRow(canvas, paint, texts, colors);
    }

    private void drawBars(Canvas canvas, Paint paint, float spacing, double scale) {
        RectF rect = new RectF();
        // Pixel of value 0, since reset keeps minValue at or below 0: with max 40 and scale 2 the
        // zero line is at 80.
        float zeroY = (float) ((maxValue - Math.max(minValue, 0)) * scale);

        // The value from getZoom is split into half insets on both sides of each slot.
        float barSpace = getZoom();
        paint.setStrokeWidth(2.0f);
        int start = getDisplayStartIndex();
        int stop = getDisplayEndIndex();
        float space = 0;
        for (int i = start; i < stop; i++) {
            Bar p = data.get(i);
            // space still advances for index 0, so the slots stay aligned with their display
            // positions.
            if (i > 0) {

                if (p.riseFlag > 0) {
                    float y = (float) (p.magnitude * scale);
                    paint.setColor(upColor);
                    rect.set(space + barSpace / 2, zeroY, space + spacing - barSpace / 2, zeroY - y);
                    canvas.drawRect(rect, paint);
                }

                if (p.fallFlag > 0) {
                    float y = (float) (p.magnitude * scale);
                    paint.setColor(downColor);
                    rect.set(space + barSpace / 2, zeroY, space + spacing - barSpace / 2, zeroY - y);
                    canvas.drawRect(rect, paint);
                }

                if (p.dropFlag > 0) {
                    // Negating the magnitude makes zeroY - y lie below the zero line, so drop bars
                    // hang downward.
                    float y = (float) (-p.magnitude * scale);
                    paint.setColor(flatColor);
                    rect.set(space + barSpace / 2, zeroY, space + spacing - barSpace / 2, zeroY - y);
                    canvas.drawRect(rect, paint);
                }
            }
            space += spacing;
        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        float space = (float) width / 3;
        paint.setColor(ChartColors.gridColor(context));
        paint.setStrokeWidth(1f);
        for (int i = 0; i < 4; i++) {
            float x = i * space;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.labelColor(context));
        Rect r = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, r);

        int space = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise(), true), space, r.height() + space, paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise(), true), space, height - space, paint);
    }

    /**
     * One item: rate holds growth, each flag is 0 or 1, and magnitude is the scaled growth step.
     */
    final class Bar {
        double rate;
        double riseFlag;
        double fallFlag;
        double dropFlag;
        double magnitude;

        Bar(double rate, double riseFlag, double fallFlag, double dropFlag, double magnitude) {
            this.rate = rate;
            this.riseFlag = riseFlag;
            this.fallFlag = fallFlag;
            this.dropFlag = dropFlag;
            this.magnitude = magnitude;
        }
    }
}
