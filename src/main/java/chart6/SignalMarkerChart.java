/*
 * Draws signal bars whose data list holds integer ids (the rank of each Metrics from setSegments).
 * The ids are resolved through a map that hasSameCount fills from GameState entries keyed by
 * level. reset needs both the ids and the map and sets the range from the arena value2 of each
 * visible resolved entry. Bars are colored only when arena value1 is 1, and other entries draw a
 * flat line. The text row shows value2, value3 and value4 of the item picked by indexOfItem, with
 * arrows that compare each value with the item before it.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.StringIds;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * Signal bars; the data list holds ids that are looked up in the signal map.
 */
public final class SignalMarkerChart extends BaseChart<Integer> {
    /**
     * Keyed by GameState.level; SparseArray.put replaces an existing key, so when levels repeat
     * the last state wins.
     */
    private final SparseArray<GameState> signalsById = new SparseArray<>();

    public SignalMarkerChart(Context context, ChartRenderer2.ChartCallback callback, int chartId) {
        super(context, callback, chartId, 0L);
    }

    @Override
    public int getItemCount() {
        // Returns a fixed constant independent of the loaded data.
        return 4027;
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        double v = (maxValue - ((maxValue - minValue) * y) / height);
        return NumberFormatter.formatNumber(v);
    }

    @Override
    public void reset() {
        // The range is only recomputed when both ids and the signal map are present; otherwise the
        // previous bounds remain.
        if (data.isEmpty() || signalsById.size() == 0) {
            return;
        }

        // Unlike the other charts, the bounds start at the extremes rather than zero, so the first
        // resolved value sets both and zero need not lie in the range.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        for (int i = getDisplayStartIndex(), end = getDisplayEndIndex(); i < end; i++) {
            Integer id = data.get(i);
            GameState speedState = id == null ? null : signalsById.get(id);
            if (speedState != null && speedState.arena != null) {
                maxValue = Math.max(maxValue, speedState.arena.value2);
                minValue = Math.min(minValue, speedState.arena.value2);
            }
        }

        // If no visible id resolved to a state with an arena, both sentinels are still untouched
        // and the range collapses to 0..0.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            minValue = 0;
            maxValue = 0;
        }
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        final float spacing = getSpacing(width);
        final double scale = getScale(height);

        drawVerticalGrid(canvas, paint, width, height);
        drawSignalBars(canvas, paint, spacing, scale);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawSignalLabels(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public boolean hasSameCount(int periodType, List<GameState> series) {
        // The map is only rebuilt when the superclass accepts the list; on false the old map stays
        // and nothing is recomputed.
        if (!super.hasSameCount(periodType, series)) {
            return false;
        }

        signalsById.clear();
        for (GameState state : series) {
            signalsById.put(state.level, state);
        }

        // Recomputes the range because the values behind the existing ids may have changed.
        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        if (segments == null) {
            return;
        }

        // A null list returns above, leaving the old ids; otherwise the list is rebuilt with one
        // rank per Metrics.
        data.clear();
        for (Metrics rank : segments) {
            data.add(rank.rank);
        }

        trimRecords(5);
        // reset runs after trimRecords so the range matches the final id list.
        reset();
    }

    private void drawSignalLabels(Canvas canvas, Paint paint, int width) {
        int index = indexOfItem(data, width);
        Integer id = index < 0 ? null : data.get(index);
        // The previous index is clamped to 0, so the first item is compared with itself; a
        // negative index yields null for both ids.
        Integer id2 = index < 0 ? null : data.get(Math.max(0, index - 1));

        GameState speed = id == null ? null : signalsById.get(id);
        GameState speed2 = id2 == null ? null : signalsById.get(id2);

        Bitmap icon1 = null;
        Bitmap icon2 = null;
        Bitmap icon3 = null;

        // Arrows compare each value with the previous item.
        if (speed != null && speed.arena != null
                && speed2 != null && speed2.arena != null) {
            // MathUtils.compare uses the configured precision; a positive result picks the rise
            // arrow, a negative one the fall arrow, and any other result leaves the icon null.
            int status = MathUtils.compare(speed.arena.value2, speed2.arena.value2, settings.getPrecise());
            if (status > 0) icon1 = chartColors.getRiseArrow(context);
            if (status < 0) icon1 = chartColors.getFallArrow(context);

            status = MathUtils.compare(speed.arena.value3, speed2.arena.value3, settings.getPrecise());
            if (status > 0) icon2 = chartColors.getRiseArrow(context);
            if (status < 0) icon2 = chartColors.getFallArrow(context);

            status = MathUtils.compare(speed.arena.value4, speed2.arena.value4, settings.getPrecise());
            if (status > 0) icon3 = chartColors.getRiseArrow(context);
            if (status < 0) icon3 = chartColors.getFallArrow(context);
        }

        // value2 uses plain number formatting, while value3 and value4 use the configured decimal
        // count; a missing state or arena shows "--".
        String[] texts = {
                context.getString(StringIds.signal_value, speed == null || speed.arena == null ? "--" : NumberFormatter.formatNumber(speed.arena.value2)),
                context.getString(StringIds.signal_rate, speed == null || speed.arena == null ? "--" : NumberFormatter.formatDecimal(speed.arena.value3, settings.getPrecise())),
                context.getString(StringIds.signal_strength, speed == null || speed.arena == null ? "--" : NumberFormatter.formatDecimal(speed.arena.value4, settings.getPrecise())),
        };
        // Colors and icons pair with texts by position, so the three arrays must stay the same
        // length and order.
        int[] colors = {
                chartColors.getSignalColor(context),
                chartColors.getRiseColor(context),
                chartColors.getFallColor(context)
        };
        Bitmap[] icons = {icon1, icon2, icon3};
        drawTextRowWithIcons(canvas, paint, texts, colors, icons);
    }

    private void drawSignalBars(Canvas canvas, Paint paint, float spacing, double scale) {
        RectF rect = new RectF();

        // minValue may be positive here, so the baseline is max(minValue, 0); min 20, max 80 gives
        // y0 = 60 * scale.
        float y0 = (float) ((maxValue - Math.max(minValue, 0.0)) * scale);

        float itemWidth = getZoom();

        paint.setStrokeWidth(2.0f);
        for (int i = getDisplayStartIndex(), end = getDisplayEndIndex(); i < end; i++) {
            // x is taken from the offset into the visible slice before any skip, so unresolved ids
            // leave an empty slot.
            float x = spacing * (i - getDisplayStartIndex());

            Integer id = data.get(i);
            GameState speed = id == null ? null : signalsById.get(id);
            if (speed == null || speed.arena == null) {
                continue;
            }

            double value = speed.arena.value2;
            // Height is measured from max(minValue, 0), not from zero; with min 20 a value of 50
            // gives cp = 30 * scale, and with min -10 it gives 50 * scale.
            float cp = (float) ((value - Math.max(minValue, 0.0)) * scale);
            // A colored bar needs value1 equal to 1 and a non-zero value; everything else is drawn
            // as a flat line on the baseline.
            if (speed.arena.value1 == 1 && value != 0.0) {
                paint.setColor(value > 0 ? chartColors.getRiseColor(context) : chartColors.getFallColor(context));
                rect.set(x + itemWidth / 2, y0, x + spacing - itemWidth / 2, y0 - cp);
                canvas.drawRect(rect, paint);
            } else {
                paint.setColor(chartColors.getFlatColor(context));
                canvas.drawLine(x + itemWidth / 2, y0, x + spacing - itemWidth / 2, y0, paint);
            }
        }
    }

    private void drawVerticalGrid(Canvas canvas, Paint paint, int width, int height) {
        final int gridCount = 3;
        // Three sections; only the inner dividers at width/3 and 2*width/3 are drawn.
        final float w = 1.0f * width / gridCount;

        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);
        for (int i = 0; i <= gridCount; i++) {
            float x = i * w;
            if (i > 0 && i < gridCount) {
                canvas.drawLine(x, 0.0f, x, height, paint);
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getAxisTextColor(context));

        Rect bounds = DrawCache.tempRect;
        // Measures "0" into the shared DrawCache.tempRect so the max label can be placed its digit
        // height below the padding.
        paint.getTextBounds("0", 0, 1, bounds);

        // Draw the max value.
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.formatNumber(maxValue), padding, padding + bounds.height(), paint);

        // Draw the min value.
        canvas.drawText(NumberFormatter.formatNumber(minValue), padding, height - padding, paint);
    }
}
