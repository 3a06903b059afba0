/*
 * Draws an intraday price chart from the first curve: a price line, an average line, a bold middle
 * line at the baseline, and a label band below the plot. setMarkerList fills the samples and
 * builds a value range that is symmetric around the curve baseline, so the middle of the plot is
 * always the baseline. onDrawBase draws grids, the border and both lines. It also records each
 * sample's x position in positions. onDrawContent then adds an info box for the sample from
 * findItemAt, high, middle and low value labels with their percentage change, and segment labels
 * spread apart when they would overlap.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.res.ResourceIds;
import app.res.StringRes;
import chart7.BaseChart;
import model2.Curve;
import app.compat.ResourceUtils;
import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LineChart extends BaseChart<LineChart.Sample> {

    /**
     * startsSegment breaks both drawn lines at this sample; rank holds the point's minute for
     * formatItem; primary is the price and secondary the average.
     */
    static final class Sample {
        boolean startsSegment;
        short rank;
        double primary;
        double secondary;
        double baseline;
    }
    /**
     * Provides the date shown in the info box.
     */
    public interface DateSource {
        int getDate();
    }

    /**
     * A segment label; x, y and width are recomputed by drawLabels on each draw.
     */
    private static final class Label {
        String text;
        float x;
        float y;
        float width;

        Label(String text) {
            this.text = text;
        }
    }
    private DateSource dateSource;
    /**
     * Filled from the inherited labels only while it is still empty, so it keeps the first label
     * set it receives.
     */
    private List<Label> labels2 = new ArrayList<>();
    /**
     * Relative distance of maxValue and minValue from the baseline, e.g. 0.05 for a top 5% above
     * it; zero when the baseline is zero.
     */
    private double upperRatio;
    private double lowerRatio;
    /**
     * Previous vertex shared by drawPolyline and drawCurve; each resets it before use.
     */
    private PointF lastPoint = new PointF();

    public LineChart(Context context, ChartRenderer2.ChartCallback callback, DateSource dateSource) {
        super(context, callback, 1, 0L);
        this.dateSource = dateSource;
    }

    private Sample createSample(Curve.Point point, double baseline, boolean startsSegment) {
        Sample sample = new Sample();
        sample.startsSegment = startsSegment;
        sample.rank = point.minute;
        sample.primary = point.price;
        sample.secondary = point.average;
        sample.baseline = baseline;
        return sample;
    }

    /**
     * Draws the average series in the line colour, the same colour as the info box's second row.
     */
    private void drawPolyline(Canvas canvas, Paint paint, float spacing, int canvasHeight) {
        final double k = getScale(canvasHeight);
        float x = 0;
        boolean draw = false;
        lastPoint.set(0,0);
        paint.setColor(chartColors.getLineColor(context));
        paint.setStrokeWidth(2);
        for (int i = 0, n = data.size(); i < n; i++) {
            Sample sample = data.get(i);
            // A segment start stops the connecting stroke, so the next drawn point begins a new
            // run.
            if (sample.startsSegment) draw = false;
            // Points whose average is zero are skipped but x still advances, so the next nonzero
            // point links straight across the gap to the last drawn one.
            if (sample.secondary != 0) {
                // Vertical position grows as the value falls below maxValue, scaled by
                // getScale(canvasHeight), so maxValue lands at y = 0.
                float y = (float) ((maxValue - sample.secondary) * k);
                if (draw) canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
                lastPoint.set(x, y);
                draw = true;
            }
            x += spacing;
        }
    }

    private void drawAxes(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        paint.setColor(ResourceUtils.getColor(context, ResourceIds.axes));
        paint.setStrokeWidth(1);
        // The border spans the plot plus a band of plotBounds.height() below it, where drawLabels
        // writes the segment labels.
        float w2 = canvasHeight + plotBounds.height();
        canvas.drawLine(0, 0, 0, w2, paint);
        canvas.drawLine(canvasWidth, 0, canvasWidth, w2, paint);
        canvas.drawLine(0, 0, canvasWidth, 0, paint);
        canvas.drawLine(0, w2, canvasWidth, w2, paint);
        // This divider sits at canvasHeight, separating the plot from the label band.
        float mid = w2 - plotBounds.height();
        canvas.drawLine(0, mid, canvasWidth, mid, paint);
    }

    /**
     * Draws the price series on top of the average line.
     */
    private void drawCurve(Canvas canvas, Paint paint, float spacing, int canvasHeight) {
        final double k = getScale(canvasHeight);
        float x = 0, y = 0;
        float minY = Float.MAX_VALUE;
        // positions is refilled with each sample's x on every draw, one entry per sample in data
        // order.
        positions.clear();
        lastPoint.set(0,0);
        paint.setColor(chartColors.getSecondaryLineColor(context));
        paint.setStrokeWidth(2.5f);
        for (int i = 0, n = data.size(); i < n; i++) {
            Sample sample = data.get(i);
            y = (float) ((maxValue - sample.primary) * k);
            minY = Math.min(minY, y);
            // setMarkerList marks the first sample as a segment start, so no stroke is drawn from
            // the reset (0,0) point.
            if (!sample.startsSegment) canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
            lastPoint.set(x, y);
            positions.add(x);
            x += spacing;
        }
    }

    private void drawLabels(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        if (segments2 == null) return;
        if (labels2.isEmpty()) return;
        // Labels are drawn only when there is exactly one per segment boundary.
        if (labels2.size() != 1 + segments2.length) return;

        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getLabelColor(context));
        float x = plotBounds.left;
        // Centres the text vertically in the label band: subtracting half of descent + ascent
        // moves the baseline so the glyphs sit around the band's midline.
        float centerY = canvasHeight + plotBounds.height() / 2f - (paint.descent() + paint.ascent()) / 2f;
        float spacing = getSpacing(canvasWidth);
        final int labelCount = 1 + segments2.length;

        for (int i = 0; i < labelCount; i++) {
            Label label = labels2.get(i);
            float width = paint.measureText(label.text);
            // The first label is left-aligned on its boundary, the last right-aligned, and the
            // ones between are centred.
            if (i == 0) label.x = x;
            else if (i == labelCount - 1) label.x = x - width;
            else {
                label.x = x - width / 2;
            }
            label.y = centerY;
            label.width = width;
            if (i < segments2.length) x += (segments2[i][1] - segments2[i][0]) * spacing;
        }

        // Move labels apart if they may intersect with each other.
        // Shift by the overlapping pixels plus a margin.
        for (int i = 0; i < labels2.size() - 1; i++) {
            Label cur = labels2.get(i);
            Label next = labels2.get(i + 1);
            // Overlap in pixels, e.g. cur.x 100 with width 60 and next.x 140 gives need 20, so the
            // label moves 30 with the margin.
            float need = cur.x + cur.width - next.x;
            if (need > 0) {
                // Labels overlap
                float margin = 10;
                if (i == 0) { // Move the 2nd label to the right
                    next.x += need + margin;
                }
                else { // Move the current label to the left
                    cur.x -= need + margin;
                }
            }
        }

        for (Label label: labels2) {
            canvas.drawText(label.text, label.x, label.y, paint);
        }
    }

    /**
     * Builds three coloured rows: the date, the average value, and the price with its change and
     * change rate against the baseline.
     */
    private void drawInfoBox(Canvas canvas, Paint paint, int canvasWidth) {
        Sample sample = findItemAt(data, canvasWidth);
        int precise = settings.getPrecise();
        double diff = sample == null? 0: (sample.primary - sample.baseline);
        String date = "--";
        int n = dateSource.getDate();
        // A non-positive date keeps "--"; otherwise the number is parsed in compactDate form and
        // shown in dotDate form.
        if (n > 0) {
            try {
                final String str = String.valueOf(n);
                Date v = DateFormats.compactDate.parse(str);
                if (v != null) date = DateFormats.dotDate.format(v);
            } catch (Exception e) {
                // Keep the placeholder
            }
        }
        String stPrice = "--", stTime = "--", stPerc = "--", stRate = "--";
        if (sample != null) {
            stTime = NumberFormatter.formatValue(sample.secondary, precise);
            stPrice = NumberFormatter.formatValue(sample.primary, precise);
            stPerc = NumberFormatter.formatSigned(diff, precise, true);
            // The rate stays "--" for a zero baseline, which avoids dividing by it.
            if (!AppUtils.isZero(sample.baseline)) {
                stRate = QuoteFormatter.formatChangeRate(diff / sample.baseline, diff);
            }
        }
        String[] label = new String[]{
                date,
                context.getString(StringRes.secondaryValueLabel, stTime),
                context.getString(StringRes.priceChangeLabel, stPrice, stPerc, stRate),
        };
        // The third row is coloured by the sign of the change from the baseline.
        int[] color = new int[]{
                ResourceUtils.getColor(context, ResourceIds.textScheme),
                chartColors.getLineColor(context),
                QuoteStyles.getColorByValue(context, diff),
        };
        super.drawTextRow(canvas, paint, label, color);
    }

    /**
     * Draws one horizontal line, 2 pixels wide, at half the height; with the symmetric range from
     * setMarkerList this line marks the baseline.
     */
    private void drawGrid5(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        final float step = canvasHeight / 2f;
        paint.setColor(chartColors.getGridColor(context));
        for (int i = 0; i < 3; i++) {
            float value = i * step;
            // Only i == 1 passes this test, so the top and bottom of the plot get no line here.
            if (i > 0 && i < 2) {
                if (i == 1) paint.setStrokeWidth(2);
                else paint.setStrokeWidth(1);
                canvas.drawLine(0, value, canvasWidth, value, paint);
            }
        }
    }

    /**
     * Draws the high value and its rate at the top in the up colour, the low value at the bottom
     * in the down colour, and the midpoint in the middle; values sit on the left and rates are
     * right-aligned.
     */
    private void drawValueLabels(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        // A shared scratch rect; the plot's own bounds are this.plotBounds below.
        Rect bounds = DrawCache.tempRect;
        final Context context = this.context;
        int precise = settings.getPrecise();
        paint.setTextSize(ResourceCache.getPixelSize29(context));

        String high = NumberFormatter.formatValue(maxValue, precise);
        String low = NumberFormatter.formatValue(minValue, precise);
        String mid = NumberFormatter.formatValue((maxValue + minValue) / 2, precise);
        String highRate = NumberFormatter.formatPercent(upperRatio, true);
        String lowRate = NumberFormatter.formatPercent(lowerRatio, true);
        String midRate = NumberFormatter.formatPercent((upperRatio + lowerRatio) / 2, true);

        int left = this.plotBounds.left;
        int right = left + canvasWidth;
        int pad = ResourceCache.getPixelSize18(context);

        paint.setColor(QuoteStyles.getUpColor(context));
        paint.getTextBounds(high, 0, high.length(), bounds);
        canvas.drawText(high, left + pad, bounds.height() + pad, paint);
        paint.getTextBounds(highRate, 0, highRate.length(), bounds);
        canvas.drawText(highRate, right - bounds.width() - pad, bounds.height() + pad, paint);

        paint.setColor(QuoteStyles.getDownColor(context));
        paint.getTextBounds(low, 0, low.length(), bounds);
        canvas.drawText(low, left + pad, canvasHeight - pad, paint);
        paint.getTextBounds(lowRate, 0, lowRate.length(), bounds);
        canvas.drawText(lowRate, right - bounds.width() - pad, canvasHeight - pad, paint);

        // Uses the bounds last measured for lowRate to place the middle row's baseline, before mid
        // itself is measured.
        int half = (canvasHeight + bounds.height()) / 2;
        paint.setColor(chartColors.getLabelColor(context));
        paint.getTextBounds(mid, 0, mid.length(), bounds);
        canvas.drawText(mid, left + pad, half, paint);
        paint.getTextBounds(midRate, 0, midRate.length(), bounds);
        canvas.drawText(midRate, right - bounds.width() - pad, half, paint);
    }

    @Override
    public void setMarkerList(int baseOffset, List<Curve> curves) {
        super.setMarkerList(baseOffset, curves);

        // buildLabels refreshes the inherited labels list that labels2 copies from.
        buildLabels(null);
        // Copy from `labels`
        if (!labels.isEmpty() && labels2.isEmpty()) {
            for (String s: labels) {
                labels2.add(new Label(s));
            }
        }
        minValue = Double.MAX_VALUE;
        maxValue = -Double.MAX_VALUE;
        data.clear();
        double baseline = 0;
        if (curves != null && !curves.isEmpty()) {
            Curve curve = curves.get(0);
            baseline = curve.scale;
            if (curve.points != null) {
                boolean startsSegment = true;
                for (int i = 0; i < curve.points.length; i++) {
                    Curve.Point point = curve.points[i];
                    Sample sample = createSample(point, baseline, startsSegment);
                    startsSegment = false;
                    maxValue = Math.max(maxValue, point.price);
                    minValue = Math.min(minValue, point.price);
                    // A zero average is left out of the range, matching drawPolyline, which does
                    // not draw it.
                    if (point.average != 0) {
                        maxValue = Math.max(maxValue, point.average);
                        minValue = Math.min(minValue, point.average);
                    }
                    data.add(sample);
                }
            }
        }
        // No points leaves the sentinels unchanged, so the range collapses to the baseline.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            maxValue = minValue = baseline;
        }
        // The range is widened to be symmetric, e.g. baseline 10 with prices 9.5 to 10.2 gives sub
        // 0.5, so the range is 9.5 to 10.5 and the ratios are ±0.05.
        double sub = Math.max(Math.abs(maxValue - baseline), Math.abs(baseline - minValue));
        maxValue = baseline + sub;
        minValue = baseline - sub;

        // A range that is flat at the display precision, including the empty case, is opened to
        // the baseline plus or minus 0.05f.
        if (AppUtils.isEqualScaled(maxValue, minValue, settings.getPrecise())) {
            double delta = 0.05f;
            maxValue = baseline + delta;
            minValue = baseline - delta;
        }

        // With a zero baseline the ratios are reset to zero.
        if (!AppUtils.isZero(baseline)) {
            upperRatio = (maxValue - baseline) / baseline;
            lowerRatio = (minValue - baseline) / baseline;
        } else {
            upperRatio = 0;
            lowerRatio = 0;
        }
    }

    @Override
    public void drawGrid(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        if (segments2 == null) return;
        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        float spacing = getSpacing(canvasWidth);
        float x = 0;
        for (int i = 0, n = 1 + segments2.length; i < n; i++) {
            if (i > 0 && i < n - 1) {
                canvas.drawLine(x, 0, x, canvasHeight, paint);
            }
            if (i < segments2.length) x += (segments2[i][1] - segments2[i][0]) * spacing;
        }
    }

    @Override
    public String formatAxisLabel(float y, int canvasHeight) {
        // Linear mapping from y = 0 at maxValue to y = canvasHeight at minValue, e.g. a 9.5 to
        // 10.5 range at half height gives 10.0.
        return NumberFormatter.formatValue(maxValue - (maxValue - minValue) * y / canvasHeight, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        drawInfoBox(canvas, paint, canvasWidth);
        drawValueLabels(canvas, paint, canvasWidth, canvasHeight);
        drawLabels(canvas, paint, canvasWidth, canvasHeight);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        float spacing = getSpacing(canvasWidth);
        // Grids and border are drawn first, then the average line and finally the price curve, so
        // the price curve stays on top.
        drawGrid(canvas, paint, canvasWidth, canvasHeight);
        drawGrid5(canvas, paint, canvasWidth, canvasHeight);
        drawAxes(canvas, paint, canvasWidth, canvasHeight);
        drawPolyline(canvas, paint, spacing, canvasHeight);
        drawCurve(canvas, paint, spacing, canvasHeight);
    }

    @Override
    public String formatItem(Sample sample) {
        // A null sample gives null; otherwise the label is the sample's minute formatted as a
        // time.
        if (sample == null) return null;
        return QuoteFormatter.formatTime(sample.rank);
    }
}
