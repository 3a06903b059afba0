/*
 * Derives one oscillator value and a crossing flag per segment, then plots them on a fixed 0 to
 * 100 scale with horizontal reference lines. setSegments keeps running state across the segments:
 * the rolling high/low lists, the smoothed value k, the previous close-like value, and two blended
 * sums. The first segment only yields a placeholder sample. The base pass draws the grid, the
 * reference lines and then the series with its flag icons. The content pass adds the legend and
 * labels for the 80 and 40 lines.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import app.chart.IndicatorMath;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Metrics;
import com.velrodor.base.utils.NumberFormatter;
import app.compat.ResourceUtils;

public class ThresholdChart extends BaseChart<ThresholdChart.ThresholdSample> {
    /**
     * Reference levels drawn by drawThresholds; each value is matched to its own color there, and
     * 40 is also drawn dashed.
     */
    private static final int[] LEVELS = new int[]{100, 80, 50, 40, 20, 0};
    private int color100;
    private int color80;
    private int color50;
    private int color20;
    private int color0;
    private int color40;
    private int colorLine;
    private PathDashPathEffect dashEffect;
    private Drawable arrowIcon;

    /**
     * The value range is fixed here at 0 to 100, and no override in this class recomputes it.
     */
    public ThresholdChart(Context context, ChartRenderer2.ChartCallback callback, int code) {
        super(context, callback, code, 0);
        color100 = ResourceUtils.getColor(context, MarketUiResourceIds.chart_threshold_100_color);
        color80 = ResourceUtils.getColor(context, MarketUiResourceIds.chart_threshold_80_color);
        color50 = ResourceUtils.getColor(context, MarketUiResourceIds.chart_threshold_50_color);
        color20 = ResourceUtils.getColor(context, MarketUiResourceIds.chart_threshold_20_color);
        color0 = ResourceUtils.getColor(context, MarketUiResourceIds.chart_threshold_0_color);
        color40 = ResourceUtils.getColor(context, MarketUiResourceIds.chart_threshold_40_color);
        colorLine = ResourceUtils.getColor(context, MarketUiResourceIds.chart_threshold_line_color);
        Path path = new Path();
        // A dot of radius 1 stamped every 5 pixels forms the dotted pattern used for the 40 line.
        path.addCircle(0, 0, 1, Path.Direction.CW);
        dashEffect = new PathDashPathEffect(path, 5, 0, PathDashPathEffect.Style.ROTATE);
        arrowIcon = ResourceUtils.getDrawable(context, Color2.chart_threshold_flag_icon);
        minValue = 0;
        maxValue = 100;
    }

    /**
     * Same linear mapping as the other charts; with the fixed range, height 200 and offset 50 give
     * 100 - 100 * 50 / 200 = 75.
     */
    @Override
    public String formatAxisLabel(float value, int viewHeight) {
        return NumberFormatter.format(maxValue - (maxValue - minValue) * value / viewHeight, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4014;
    }

    /**
     * scale is computed here as well because the 80 and 40 labels are placed at their line rows.
     */
    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        double scale = getScale(height);
        drawLegend(canvas, paint, width);
        drawThresholdLabels(canvas, paint, scale);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float itemWidth = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawThresholds(canvas, paint, itemWidth, scale);
        drawSeries(canvas, paint, itemWidth, scale);
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        if (segments == null) {
            return;
        }
        data.clear();
        List<Double> x = new ArrayList<>();
        List<Double> y = new ArrayList<>();
        // Running state carried from one segment to the next, so segments must arrive in order.
        double k = 0;
        double prevRx = 0;
        double topSum = 0;
        double bottomSum = 0;
        double lastValue = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (i == 0) {
                // the first entry is only a placeholder and is never drawn as a line point
                data.add(new ThresholdSample(-1, false));
            } else {
                Metrics segment = segments.get(i);
                x.add(segment.ratioY);
                y.add(segment.ratioZ);
                // high is the first element returned for the ratioY history and the low bound is
                // the second element for the ratioZ history, both with window 34.
                double high = IndicatorMath.minMax(x, 34)[0];
                double range = high - IndicatorMath.minMax(y, 34)[1];
                // Position of ratioW below the high as a negative percentage, e.g. high 20, low
                // 10, ratioW 15 gives (20 - 15) * -100 / 10 = -50; a zero range gives 0.
                double rsv = range == 0 ? 0 : (high - segment.ratioW) * (-100) / range;
                // The first real segment keeps its raw value and seeds prevRx from ratioX; every
                // later value is smoothed against the previous k.
                if (i == 1) {
                    prevRx = segment.ratioX;
                } else {
                    rsv = IndicatorMath.smooth(rsv, 4, k);
                }
                k = rsv;
                // Change from the previous segment's ratioW (ratioX for the first real segment).
                // The gains-only part and the absolute change each feed their own blended sum.
                double value = segment.ratioW - prevRx;
                double max = Math.max(value, 0);
                topSum = IndicatorMath.blend(max, 6, 1, topSum);
                bottomSum = IndicatorMath.blend(Math.abs(value), 6, 1, bottomSum);
                // Share of the blended gains in the blended total movement, in percent; it is
                // taken as 100 when there was no movement.
                double ratio = (bottomSum == 0 ? 1 : (topSum / bottomSum)) * 100;
                // flagged when the ratio crosses down through 82
                boolean buy = lastValue > 82 && ratio < 82;
                prevRx = segment.ratioW;
                // The stored value is k shifted by 100, so -50 becomes 50. The ratio is used only
                // for the flag and is not stored.
                data.add(new ThresholdSample(k + 100, buy));
                lastValue = ratio;
            }
        }
        trimRecords(5);
    }

    /**
     * The placeholder's -1, or any negative value, shows "--" instead of a number.
     */
    private void drawLegend(Canvas canvas, Paint paint, int x) {
        ThresholdSample sample = findItemAt(data, x);
        String[] texts = new String[1];
        texts[0] = context.getString(MarketUiStrings.chart_threshold_value,
                sample != null && !(sample.value < 0) ? NumberFormatter.format(sample.value, Settings.getPrecise()) : "--");
        super.drawTextRow(canvas, paint, texts, new int[]{colorLine});
    }

    private void drawSeries(Canvas canvas, Paint paint, float spacing, double scale) {
        PointF latestPoint = new PointF();
        final float halfItemWidth = spacing / 2;
        paint.setColor(colorLine);
        paint.setStrokeWidth(3f);
        // Records whether any visible sample is flagged, so the second loop for icons runs only
        // when needed.
        boolean buy = false;

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            ThresholdSample sample = data.get(i);
            if (sample == null) {
                continue;
            }
            int index = i - startIndex;
            float x = index * spacing + halfItemWidth;
            // Index 0 is the placeholder and gets no point. Lines start only from index 2 and
            // never at the first visible sample, so no segment reaches back to index 0.
            if (i > 0) {
                float y = (float) ((maxValue - sample.value) * scale);
                if (i > startIndex) {
                    if (i > 1) {
                        canvas.drawLine(latestPoint.x, latestPoint.y, x, y, paint);
                    }
                }
                latestPoint.set(x, y);
            }
            if (sample.flagged) {
                buy = true;
            }
        }

        // Icons are drawn in a second pass so they sit above every line segment. Each icon is
        // centered on its point and clamped so its top is not above 0.
        if (buy) {
            for (int i = startIndex; i < endIndex; i++) {
                ThresholdSample sample = data.get(i);
                if (sample == null) {
                    continue;
                }
                int index = i - startIndex;
                float x = index * spacing + halfItemWidth;

                if (sample.flagged) {
                    int y = Math.max(((int) ((maxValue - sample.value) * scale)) - arrowIcon.getIntrinsicHeight() / 2, 0);
                    arrowIcon.setBounds((int) x - arrowIcon.getIntrinsicWidth() / 2, y, (int) x + arrowIcon.getIntrinsicWidth() / 2, y + arrowIcon.getIntrinsicHeight());
                    arrowIcon.draw(canvas);
                }
            }
        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        float cellWidth = width / 3f;
        paint.setColor(ChartColors.getGridLineColor(context));
        paint.setStrokeWidth(1f);
        for (int i = 0; i < 4; i++) {
            float x = i * cellWidth;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    /**
     * The lines end half a slot past the last visible item, e.g. spacing 10 and 30 items give
     * right = 305. An empty window draws nothing.
     */
    private void drawThresholds(Canvas canvas, Paint paint, float spacing, double scale) {
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        if (startIndex >= endIndex) {
            return;
        }
        float right = spacing / 2 + (endIndex - startIndex) * spacing;
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        for (int level : LEVELS) {
            // With the fixed max of 100, level 80 lands at 20 * scale pixels from the top.
            float y = (float) ((maxValue - level) * scale);
            if (level == 100) {
                paint.setColor(color100);
            } else if (level == 80) {
                paint.setColor(color80);
            } else if (level == 50) {
                paint.setColor(color50);
            } else if (level == 40) {
                paint.setPathEffect(dashEffect);
                paint.setColor(color40);
            } else if (level == 20) {
                paint.setColor(color20);
            } else {
                paint.setColor(color0);
            }
            canvas.drawLine(0, y, right, y, paint);
            // The dash effect is cleared after every line so only the 40 line is dotted. The style
            // is set back to FILL afterwards for the later text and series drawing.
            paint.setPathEffect(null);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only 80 and 40 are labelled; each baseline is one "0" glyph height plus 2 pixels below its
     * line, so the text hangs just under it.
     */
    private void drawThresholdLabels(Canvas canvas, Paint paint, double scale) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, rect);
        int padding = ResourceCache.getPixelSize18(context);
        float y = rect.height() + 2 + (float) ((maxValue - 80) * scale);
        canvas.drawText(NumberFormatter.format(80.0, Settings.getPrecise()), padding, y, paint);
        y = rect.height() + 2 + (float) ((maxValue - 40) * scale);
        canvas.drawText(NumberFormatter.format(40.0, Settings.getPrecise()), padding, y, paint);
    }

    /**
     * Non-static inner class; value is the shifted oscillator reading, with -1 marking the
     * placeholder, and flagged marks a downward crossing of 82.
     */
    final class ThresholdSample {
        double value;
        boolean flagged;

        ThresholdSample(double value, boolean flagged) {
            this.value = value;
            this.flagged = flagged;
        }
    }
}
