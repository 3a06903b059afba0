/*
 * Holds the value lines a subclass sets by calling clearLines and then addLine for each line,
 * keeps one lowest and highest value across all of them, and maps slots and values to x and y in
 * the graph. drawCache draws the dividers and line paths, drawContent the highest and lowest axis
 * labels, and the cross methods snap the touch to the nearest slot that a line reaches and read
 * each line's value there. clearLines has to come first each time, since it resets the range that
 * addLine widens.
 */
package com.velrodor.market.view.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.view.MarketStockTrendExtraView;

import java.util.ArrayList;
import java.util.List;

/**
 * A render that draws one or more value lines over a fixed number of slots, all on one value axis
 * from the lowest to the highest value: three dividers, the lines, the axis values at the left,
 * and at the cross the slot's values as extra items. Subclasses turn their data into lines with
 * {@link #setLines}.
 */
public abstract class BaseRender extends TrendRender {

    private final List<double[]> lines = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private int slotCount;
    private double maxValue;
    private double minValue;
    private final Path path = new Path();

    protected BaseRender(Context context, Host host) {
        super(context, host);
    }

    /** Starts a new set of lines over slotCount slots; values beyond a line's length are not drawn. */
    protected void clearLines(int slotCount) {
        lines.clear();
        names.clear();
        colors.clear();
        this.slotCount = slotCount;
        // Starting inverted lets the first value set both bounds; if no value is added, the range
        // stays negative and yAt centers everything.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
    }

    protected void addLine(String name, int color, double[] values) {
        lines.add(values);
        names.add(name);
        colors.add(color);
        for (double v : values) {
            maxValue = Math.max(maxValue, v);
            minValue = Math.min(minValue, v);
        }
    }

    protected boolean hasLines() {
        // A line with no values counts as absent, so a set of only empty lines draws just the
        // dividers.
        for (double[] line : lines) {
            if (line.length > 0) {
                return true;
            }
        }
        return false;
    }

    /** How a value of the axis or of the extra items reads; two decimals unless overridden. */
    protected String formatValue(double value) {
        return NumberFormatter.format(value, 2);
    }

    protected float xAt(int slot, int width) {
        // Slots spread evenly with the first at 0 and the last at the width: 241 slots over 480 px
        // put slot 120 at x 240. With one slot or none every x is 0.
        return slotCount <= 1 ? 0 : (float) slot * width / (slotCount - 1);
    }

    protected float yAt(double value, int height) {
        double range = maxValue - minValue;
        // A flat set (all values equal) or no values leaves no range to divide by, so the line
        // sits at mid-height.
        if (range <= 0) {
            return height / 2f;
        }
        // Higher values lie nearer the top: the highest maps to 0 and the lowest to height.
        return (float) ((maxValue - value) / range * height);
    }

    private int slotAt(int width) {
        if (slotCount <= 1 || width <= 0) {
            return 0;
        }
        // The touch x is in view coordinates, so the graph's left edge is taken off first.
        float x = host.getTouchX() - graphRect.left;
        // Rounds to the nearest slot: at 480 px wide with 241 slots, a touch 100 px in gives
        // round(100 × 240 / 480) = 50; the clamp below keeps it within the longest line's last
        // index.
        int slot = Math.round(x * (slotCount - 1) / width);
        int last = 0;
        for (double[] line : lines) {
            last = Math.max(last, line.length - 1);
        }
        return Math.max(0, Math.min(slot, last));
    }

    @Override
    public void drawCache(Canvas canvas, Paint paint, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(TrendStyle.getDividerColor(context));
        // Dividers at the top, middle and bottom (height × 0/2, 1/2, 2/2).
        for (int i = 0; i <= 2; i++) {
            float y = height * i / 2f;
            canvas.drawLine(0, y, width, y, paint);
        }
        if (!hasLines()) {
            // The shared paint leaves in fill style on this early return as at the end, so later
            // drawing finds the same state.
            paint.setStyle(Paint.Style.FILL);
            return;
        }
        paint.setStrokeWidth(2f);
        for (int i = 0; i < lines.size(); i++) {
            double[] line = lines.get(i);
            path.reset();
            // Bounded by slotCount too, so a line longer than the slots is not drawn past the
            // right edge.
            for (int slot = 0; slot < line.length && slot < slotCount; slot++) {
                float x = xAt(slot, width);
                float y = yAt(line[slot], height);
                if (slot == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(colors.get(i));
            // The alpha is set after the color because setColor replaces the alpha as well.
            paint.setAlpha(alphaValue);
            canvas.drawPath(path, paint);
        }
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, int width, int height) {
        if (!hasLines()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(TrendStyle.getAxisTextSize(context));
        paint.setColor(TrendStyle.getTextColor(context));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The top label's baseline drops by the ascent so its text stays inside the top edge; the
        // bottom label's rises by the descent.
        canvas.drawText(formatValue(maxValue), 2, -metrics.ascent, paint);
        canvas.drawText(formatValue(minValue), 2, height - metrics.descent, paint);
    }

    @Override
    public float getCrossOffset(int width) {
        // With no lines there is no slot to snap to, so -1 is returned in place of an x.
        return hasLines() ? xAt(slotAt(width), width) : -1;
    }

    @Override
    public void drawCrossY(Canvas canvas, Paint paint, float y) {
        // The cross y is in view coordinates; taking off the graph's top puts it in the graph's
        // space.
        canvas.drawLine(0, y - graphRect.top, graphRect.width(), y - graphRect.top, paint);
    }

    @Override
    public void drawCrossX(Canvas canvas, Paint paint, float x) {
        canvas.drawLine(x - graphRect.left, 0, x - graphRect.left, graphRect.height(), paint);
    }

    @Override
    public List<MarketStockTrendExtraView.TrendItem> getExtraItems(int width) {
        List<MarketStockTrendExtraView.TrendItem> items = new ArrayList<>();
        int slot = slotAt(width);
        for (int i = 0; i < lines.size(); i++) {
            double[] line = lines.get(i);
            // A line that ends before the cross slot shows "--" for it.
            String value = slot < line.length ? formatValue(line[slot]) : "--";
            items.add(new MarketStockTrendExtraView.TrendItem(names.get(i), value, colors.get(i)));
        }
        return items;
    }
}
