/*
 * Draws a step-style bar chart of GameState values keyed by integer rank, with a two-value legend
 * showing change arrows and max/min value labels. setSegments fills data with the ranks from the
 * Metrics list, and hasSameCount rebuilds entriesByKey from the GameState list keyed by level; a
 * rank with no matching entry is skipped when drawing. Both call reset, which recomputes maxValue
 * and minValue over the visible window. Those bounds drive every y position, computed as (maxValue
 * - value) * scale, in the base layer (grid, zero baseline, bars) and the content layer (legend,
 * labels).
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import model2.GameState;
import model2.Metrics;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

public final class BarChart extends BaseChart<Integer> {
    /**
     * Decoded from resources for the first bar that needs a marker, then reused for every later
     * marker.
     */
    private Bitmap markerBitmap;
    /**
     * Maps a GameState level to its entry; data holds the keys, so looking up a data element finds
     * the entry to draw. It is rebuilt only in hasSameCount.
     */
    private final SparseArray<GameState> entriesByKey = new SparseArray<>();
    private int accentColor;

    public BarChart(Context context, ChartRenderer2.ChartCallback callback, int spec) {
        super(context, callback, spec, 0);
        this.accentColor = ResourceUtils.getColor(context, MarketUiResourceIds.barAccentColor);
    }

    /**
     * Takes the entry at the touch position, or the last visible one, through indexOfItem and
     * compares it with the entry just before it, separately for value1 and value2: a greater value
     * gets the up arrow, a smaller one the down arrow, and otherwise there is no arrow. At index 0
     * the previous key is the same element, so the entry is compared with itself.
     */
    private void drawLegend(Canvas canvas, Paint paint, int availHeight) {
        int index = indexOfItem(data, availHeight);
        Integer currentKey = index < 0 ? null : data.get(index);
        Integer previousKey = index < 0 ? null : data.get(Math.max(0, index - 1));
        GameState current = currentKey != null ? entriesByKey.get(currentKey) : null;
        GameState previous = previousKey != null ? entriesByKey.get(previousKey) : null;

        Bitmap priceMarker = null;
        Bitmap volumeMarker = null;

        // Arrows need both entries with titles; if either is missing, both markers stay null and
        // no icons are drawn.
        if (current != null && current.titles != null && previous != null && previous.titles != null) {

            int priceChange = MathUtils.compare(current.titles.value1, previous.titles.value1, settings.getPrecise());
            if (priceChange > 0) {
                priceMarker = chartColors.getUpArrow(this.context);
            } else if (priceChange < 0) {
                priceMarker = chartColors.getDownArrow(this.context);
            }

            int volumeChange = MathUtils.compare(current.titles.value2, previous.titles.value2, settings.getPrecise());
            if (volumeChange > 0) {
                volumeMarker = chartColors.getUpArrow(this.context);
            } else if (volumeChange < 0) {
                volumeMarker = chartColors.getDownArrow(this.context);
            }
        }

        // Each label falls back to "--" when there is no current entry or it has no titles; value1
        // is formatted as a plain number and value2 with the settings precision.
        String[] labels = new String[] { context.getString(MarketUiStrings.barValueLabel,
                new Object[] { current == null || current.titles == null ? "--" :
                        NumberFormatter.formatNumber(current.titles.value1) }),
                context.getString(MarketUiStrings.markValueLabel,
                new Object[] { current == null || current.titles == null ? "--" :
                        (NumberFormatter.format(current.titles.value2, settings.getPrecise())) }) };
        int[] colors = new int[] { chartColors.getTitleColor(this.context), accentColor };
        super.drawTextRowWithIcons(canvas, paint, labels, colors, new Bitmap[] { priceMarker, volumeMarker });
    }

    /**
     * Draws each visible bar as a vertical span from the previous entry's y to its own y, so a bar
     * shows the change from the value before it rather than a height from zero. Bars with a
     * positive value2 also collect a marker, and all markers go to ChartRenderer.drawLabels after
     * the loop, so they are painted over the bars.
     */
    private void drawBars(Canvas canvas, Paint paint, float barWidth, double scale, int width,
                          int availHeight) {
        ArrayList<ChartRenderer.MarkerInfo> markers = new ArrayList<>();
        RectF rect = new RectF();
        float zoom = getZoom();
        float halfWidth = barWidth / 2.0f;
        paint.setStrokeWidth(2.0f);
        int i = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        float prevY = Float.NaN;
        for (int index = i; index < endIndex; index++) {
            Integer key = data.get(index);
            GameState entry = key != null ? entriesByKey.get(key) : null;
            if (entry == null || entry.titles == null) {
                continue;
            }
            // x is relative to the window start, so the first visible bar sits at 0 whatever its
            // index in data.
            float left = (index - i) * barWidth;
            // Example: maxValue 10 and value1 4 give top = 6 * scale, so a larger value lands
            // higher on the canvas.
            float top = (float) ((maxValue - entry.titles.value1) * scale);
            // The first visible bar starts from the entry just before the window, so scrolling
            // does not flatten it; if that entry is missing, the bar starts at its own top and is
            // drawn as a line.
            if (index == i && index > 0) {
                GameState prev = data.get(index - 1) != null ? entriesByKey.get(data.get(index - 1)) : null;
                if (prev == null || prev.titles == null) {
                    prevY = top;
                } else {
                    prevY = (float) ((maxValue - prev.titles.value1) * scale);
                }
            } else if (index == i || Float.isNaN(prevY)) {
                prevY = top;
            }

            // kinds 2 and 3 are drawn as hollow bars
            boolean strokeBar = false;
            int color;
            // value3 picks the colour: 1 gives the accent colour, 2 and 4 the rise colour, and 3
            // or any other value the fall colour.
            if (entry.titles.value3 == 1) {
                color = accentColor;
            } else if (entry.titles.value3 == 2) {
                color = chartColors.getRiseColor(context);
                strokeBar = true;
            } else if (entry.titles.value3 == 3) {
                color = chartColors.getFallColor(context);
                strokeBar = true;
            } else if (entry.titles.value3 == 4) {
                color = chartColors.getRiseColor(context);
            } else {
                color = chartColors.getFallColor(context);
            }
            paint.setColor(color);

            // Equal y values would give a zero-height rectangle, so an unchanged value is drawn as
            // a horizontal line instead.
            if (top != prevY) {
                if (strokeBar) {
                    paint.setStyle(Paint.Style.STROKE);
                }
                // Insetting each side by half the zoomed bar gap leaves a gap between neighbouring
                // bars.
                float inset = zoom / 2.0f;
                rect.set(left + inset, prevY, left + barWidth - inset, top);
                canvas.drawRect(rect, paint);
                // The style goes back to FILL so the next bar, and the labels drawn after the
                // loop, are not left in stroke style.
                if (strokeBar) {
                    paint.setStyle(Paint.Style.FILL);
                }
            } else {
                float inset = zoom / 2.0f;
                canvas.drawLine(left + inset, top, left + barWidth - inset, top, paint);
            }

            if (entry.titles.value2 > 0.0) {
                ChartRenderer.MarkerInfo marker = new ChartRenderer.MarkerInfo(left + halfWidth,
                        chartColors.getRiseColor(context));
                // The marker covers the same vertical extent as the bar, whichever of its two ends
                // is higher.
                marker.bottomY = Math.min(top, prevY);
                marker.topY = Math.max(top, prevY);
                if (markerBitmap == null) {
                    markerBitmap = BitmapFactory.decodeResource(context.getResources(),
                            Color2.markerIcon);
                }
                marker.icon = markerBitmap;
                markers.add(marker);
            }

            // Only drawn entries update prevY, so after a skipped key the next bar starts from the
            // last drawn value.
            prevY = top;
        }

        ChartRenderer.drawLabels(canvas, paint, width, availHeight, markers);
    }

    /**
     * index runs from 0 to 3 but only 1 and 2 draw, which gives two vertical lines at one third
     * and two thirds of the width and none at the outer edges.
     */
    private void drawGrid(Canvas canvas, Paint paint, int width, int availHeight) {
        float stepX = width / 3.0f;
        paint.setColor(chartColors.getGridColor(this.context));
        paint.setStrokeWidth(1.0f);
        for (int index = 0; index < 4; index++) {
            float posX = index * stepX;
            if (index > 0 && index < 3) {
                canvas.drawLine(posX, 0.0f, posX, availHeight, paint);
            }
        }
    }

    /**
     * Because y = (maxValue - value) * scale, maxValue * scale is the y of value zero, and reset
     * keeps zero between minValue and maxValue whenever it recomputes them.
     */
    private void drawBaseline(Canvas canvas, Paint paint, float barWidth, double scale) {
        int i = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        if (i >= endIndex) {
            return;
        }
        float y = (float) (maxValue * scale);
        paint.setStrokeWidth(3.0f);
        paint.setColor(accentColor);
        // The line runs from 0 to half a bar past the last visible bar; for example, barWidth 10
        // and 30 visible bars end it at 305.
        canvas.drawLine(0.0f, y, barWidth / 2.0f + barWidth * (endIndex - i), y, paint);
    }

    /**
     * The max label's baseline sits one digit height plus padding below the top, so the text
     * clears the top edge by the padding; the min label's baseline sits padding above availHeight.
     */
    private void drawValueLabels(Canvas canvas, Paint paint, int availHeight) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getAxisTextColor(context));
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);
        int padding = ResourceCache.getPixelSize18(context);
        String maxText = NumberFormatter.formatNumber(maxValue);
        canvas.drawText(maxText, padding, bounds.height() + padding, paint);
        String minText = NumberFormatter.formatNumber(minValue);
        canvas.drawText(minText, padding, availHeight - padding, paint);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Maps y linearly from maxValue at 0 to minValue at height: with max 8, min 0, y 25 and
        // height 100 the value is 6.
        double value = this.maxValue - (this.maxValue - this.minValue) * y / height;
        return NumberFormatter.formatNumber(value);
    }

    @Override
    public int getItemCount() {
        return 4028;
    }

    @Override
    public void reset() {
        // With no data or no entries it returns at once and keeps the previous bounds. Otherwise
        // both bounds start at 0, so the range always includes zero, and value1 of each visible
        // entry with titles widens it; keys without an entry are skipped.
        if (this.data.isEmpty() || entriesByKey.size() == 0) {
            return;
        }
        this.maxValue = 0.0D;
        this.minValue = 0.0D;
        for (int i = getDisplayStartIndex(); i < getDisplayEndIndex(); i++) {
            Integer key = (Integer)this.data.get(i);
            GameState entry = key != null ? this.entriesByKey.get(key) : null;
            if (entry != null && entry.titles != null) {
                this.maxValue = Math.max(this.maxValue, entry.titles.value1);
                this.minValue = Math.min(this.minValue, entry.titles.value1);
            }
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, width);
        drawValueLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // Spacing and scale are computed once and shared so the grid, baseline and bars line up.
        // Drawing in this order paints the bars over the baseline and the baseline over the grid.
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawBaseline(canvas, paint, spacing, scale);
        drawBars(canvas, paint, spacing, scale, width, height);
    }

    @Override
    public boolean hasSameCount(int size, List<GameState> gameStates) {
        if (!super.hasSameCount(size, gameStates)) {
            return false;
        }
        this.entriesByKey.clear();
        for (GameState state : gameStates) {
            this.entriesByKey.put(state.level, state);
        }
        this.reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> metricsList) {
        // The base call stores metricsList as segments before the null check, so a null list still
        // clears segments but leaves data untouched.
        super.setSegments(metricsList);
        if (metricsList == null) {
            return;
        }
        this.data.clear();
        for (Metrics metrics : metricsList) {
            this.data.add(metrics.rank);
        }
        // Trimming happens after data is refilled and before reset, so the bounds come from the
        // trimmed list.
        trimRecords(5);
        reset();
    }
}
