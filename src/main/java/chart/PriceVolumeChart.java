/*
 * Draws a price line, an average line and volume bars from one Curve, scaled evenly above and
 * below the curve's base price. setMarkerList turns the first Curve's points into Entry objects in
 * data. It also computes maxValue, minValue, maxVolume and the percent range. onDrawBase then
 * draws the vertical and horizontal grid, the average line, the price line and the volume bars.
 * onDrawContent labels the top and bottom of the range with a price and a percent. The lowest
 * bottomPadding pixels are kept for volume bars, and the lines and labels use only the height
 * above them. drawCenterLine also refills positions with the x of each entry it draws.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import com.velrodor.base.utils.NumberFormatter;
import app.res.DimenRes;
import chart7.BaseChart;
import model2.Curve;
import model2.Curve.Point;

import java.util.List;

public class PriceVolumeChart extends BaseChart<PriceVolumeChart.Entry> {

    /**
     * Shared by drawRatioLine and drawCenterLine, and reset to (0, 0) at the start of each.
     */
    private PointF lastPoint = new PointF();

    /**
     * Height in pixels of the volume band at the bottom of the chart.
     */
    private int bottomPadding;

    /**
     * The largest point volume, used as the divisor that scales every bar to the band height.
     */
    private long maxVolume;

    /**
     * The distance of maxValue and minValue from the base price as a fraction of it. Both are
     * updated only when the base is non-zero.
     */
    private double maxPercent;
    private double minPercent;

    public PriceVolumeChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1, 0);

        bottomPadding = context.getResources().getDimensionPixelSize(DimenRes.chart_volume_height);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawText(canvas, paint, width, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);

        drawGrid(canvas, paint, width, height);
        drawHorizalGrid(canvas, paint, width, height);

        drawRatioLine(canvas, paint, spacing, height);

        drawCenterLine(canvas, paint, spacing, height);

        drawVolume(canvas, paint, spacing, height);
    }

    /**
     * Price goes into high and the average into low. rising is true only for the first point,
     * which tells drawVolume to compare it with the base price.
     */
    private Entry createEntry(Curve.Point point, double base, boolean isFirst) {
        Entry entry = new Entry();
        entry.rising = isFirst;
        entry.volume = point.volume;
        entry.high = point.price;
        entry.low = point.average;
        entry.basePrice = base;

        return entry;
    }

    private void drawRatioLine(Canvas canvas, Paint paint, float spacing, int height) {
        float x = 0;
        int count = 0;

        double scale = getScale(height - bottomPadding);

        lastPoint.set(0, 0);

        paint.setColor(chartColors.getRatioLineColor(context));
        paint.setStrokeWidth(2f);

        for (Entry entry : data) {
            if (entry != null) {
                // A zero average draws no segment and is not counted, but x still advances. For
                // example, averages 5, 0, 6 at spacing 10 give one segment from x 0 to x 20.
                if (entry.low != 0) {
                    float y = (float) ((maxValue - entry.low) * scale);
                    if (count != 0) {
                        canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
                    }
                    lastPoint.set(x, y);
                    count++;
                }
                x += spacing;
            }
        }
    }

    private void drawCenterLine(Canvas canvas, Paint paint, float spacing, int height) {
        float x = 0;

        // The scale covers only the area above the volume band, the same as the average line, so
        // both lines share one axis.
        double scale = getScale(height - bottomPadding);

        lastPoint.set(0, 0);

        paint.setColor(chartColors.getCenterLineColor(context));
        paint.setStrokeWidth(2f);

        // Rebuilt on every draw with the x of each non-null entry, in data order.
        positions.clear();

        for (int i = 0; i < data.size(); i++) {
            Entry entry = data.get(i);
            if (entry != null) {
                float y = (float) ((maxValue - entry.high) * scale);
                if (i > 0) {
                    canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
                }
                lastPoint.set(x, y);

                positions.add(x);

                x += spacing;
            }
        }
    }

    private void drawVolume(Canvas canvas, Paint paint, float spacing, int height) {
        float x = 0;
        // Holds the previous entry's price so that each bar is coloured by its change from that
        // price.
        double prevValue = 0;

        paint.setStrokeWidth(2.0f);
        for (int i = 0; i < data.size(); i++) {
            Entry entry = data.get(i);
            if (entry != null) {
                // The first entry is compared with the base price because it has no entry before
                // it.
                if (entry.rising) {
                    prevValue = entry.basePrice;
                }
                int color = QuoteStyles.getColorByChange(context, entry.high, prevValue);
                paint.setColor(color);

                prevValue = entry.high;

                // The bar height is proportional to volume. For example, bottomPadding 60, volume
                // 300 and maxVolume 900 give 20 px.
                float v = (float) (bottomPadding * entry.volume) / maxVolume;
                // Each bar rises from the bottom edge of the view.
                canvas.drawLine(x, height - v, x, height, paint);

                x += spacing;
            }
        }
    }

    private void drawHorizalGrid(Canvas canvas, Paint paint, int width, int height) {
        // The range is symmetric about the base, so the first line marks the base price and the
        // second marks the top of the volume band. For example, height 300 and bottomPadding 60
        // give y 120 and 240.
        float space = (height - bottomPadding) / 2f;

        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);

        canvas.drawLine(0, space, width, space, paint);
        canvas.drawLine(0, space * 2, width, space * 2, paint);
    }

    private void drawText(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));

        String topString = NumberFormatter.formatPercent(maxPercent, true);
        String bottomString = NumberFormatter.formatPercent(minPercent, true);

        int padding = ResourceCache.getPixelSize18(context);
        // Only the top percent string is measured. Its bounds place both percent labels flush
        // right and set the baseline of the top labels.
        paint.getTextBounds(topString, 0, topString.length(), DrawCache.tempRect);

        // The top labels use the up colour and the bottom labels use the down colour.
        paint.setColor(QuoteStyles.getUpColor(context));
        String priceString = NumberFormatter.formatPrice(maxValue, settings.getPrecise());
        canvas.drawText(priceString, padding, padding + DrawCache.tempRect.height(), paint);

        canvas.drawText(topString, width - padding - DrawCache.tempRect.width(), padding + DrawCache.tempRect.height(), paint);

        // Moves the bottom labels up so they sit above the volume band rather than inside it.
        height = height - bottomPadding;
        paint.setColor(QuoteStyles.getDownColor(context));
        priceString = NumberFormatter.formatPrice(minValue, settings.getPrecise());
        canvas.drawText(priceString, padding, height - padding, paint);

        canvas.drawText(bottomString, width - padding - DrawCache.tempRect.width(), height - padding, paint);
    }

    @Override
    public void setMarkerList(int markerType, List<Curve> curves) {
        super.setMarkerList(markerType, curves);

        // Start values that any real price replaces, and they survive only when there are no
        // points.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        maxVolume = 0;

        data.clear();
        double base = 0;
        if (curves != null && !curves.isEmpty()) {
            Curve curve = curves.get(0);

            // The curve's scale field serves as the base price for the symmetric range, the
            // percents and the first bar's colour.
            base = curve.scale;
            if (curve.points != null) {
                for (int i = 0; i < curve.points.length; i++) {
                    Curve.Point point = curve.points[i];
                    Entry item = createEntry(point, base, i == 0);

                    maxValue = Math.max(maxValue, point.price);
                    minValue = Math.min(minValue, point.price);

                    // A zero average is left out of the range, just as drawRatioLine skips it.
                    if (point.average != 0) {
                        maxValue = Math.max(maxValue, point.average);
                        minValue = Math.min(minValue, point.average);
                    }

                    maxVolume = Math.max(maxVolume, point.volume);

                    data.add(item);
                }

            }
        }

        // With no points, both bounds collapse to the base and are then widened by the precision
        // check below.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            maxValue = minValue = base;
        }

        // 以基准价为中心，上下对称
        double value = Math.max(Math.abs(maxValue - base), Math.abs(base - minValue));
        // For example, base 10, max 10.6 and min 9.8 give a half-range of 0.6, so the bounds
        // become 9.4 to 10.6.
        maxValue = base + value;
        minValue = base - value;

        // When the bounds are equal at the price precision, as when every price equals the base,
        // the range is widened to 0.05 on each side.
        if (AppUtils.isEqualScaled(maxValue, minValue, settings.getPrecise())) {
            maxValue = base + 0.05f;
            minValue = base - 0.05f;
        }

        // Skipped when the base is zero, leaving the previous percents. Base 10 with max 10.6
        // gives a maxPercent of 0.06.
        if (!AppUtils.isZero(base, 0)) {
            maxPercent = (maxValue - base) / base;
            minPercent = (minValue - base) / base;
        }
    }

    @Override
    protected void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Without segments2 no vertical grid lines are drawn.
        if (segments2 == null) {
            return;
        }

        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);

        float unit = getSpacing(width);

        float x = 0;
        // There is one boundary more than there are segments, and only the inner ones are drawn.
        // Segments {0,120} and {120,240} at unit 2 give one line at x 240.
        int size = segments2.length + 1;
        for (int i = 0; i < size; i++) {
            if (i > 0 && i < size - 1) {
                canvas.drawLine(x, 0, x, height, paint);
            }
            if (i < segments2.length) {
                short[] segment = segments2[i];
                x += unit * (segment[1] - segment[0]);
            }
        }
    }

    @Override
    public String formatAxisLabel(float position, int maxPosition) {
        // Interpolates straight from maxValue at position 0 down to minValue at maxPosition. For
        // example, 10.6 and 9.4 at position 1 of 4 give 10.3.
        double value = maxValue - (maxValue - minValue) * position / maxPosition;
        return NumberFormatter.formatPrice(value, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        // Returns 0 whatever data holds.
        return 0;
    }

    /**
     * high holds the point's price, low holds its average, and rising is true only for the first
     * entry.
     */
    static final class Entry {
        boolean rising;
        long volume;
        double high;
        double low;
        double basePrice;
    }
}
