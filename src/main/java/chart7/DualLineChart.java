/*
 * Draws two series, an upper and a lower value per sample, as two connected lines over a histogram
 * of their difference, with a legend for the sample at a given position and max/min axis labels.
 * setMarkerList flattens every curve's points into the inherited data list and sets maxValue and
 * minValue. drawBars, drawAxisLabels and formatAxisLabel all read those bounds, so setMarkerList
 * must run before drawing for the scale and labels to agree. onDrawBase draws the grid and the
 * lines. onDrawContent draws the legend and labels from data, and drawPanelContent draws them from
 * displayData.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Curve;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

public class DualLineChart extends BaseChart<DualLineChart.BarPoint> {

    /**
     * Used both for the lines in drawBars and for the legend text, so each label matches the color
     * of its line.
     */
    private int upperColor = context.getResources().getColor(MarketUiResourceIds.upperLineColor);
    private int lowerColor = context.getResources().getColor(MarketUiResourceIds.lowerLineColor);

    public DualLineChart(Context context, ChartRenderer2.ChartCallback callback, int width) {
        super(context, callback, width, 0L);
    }

    /**
     * Looks up the sample at pos through findItemAt; when none is found, both values show as "--".
     */
    private void drawLegend(Canvas canvas, Paint paint, List<BarPoint> data, int pos) {
        BarPoint entry = findItemAt(data, pos);
        String topText = context.getString(MarketUiStrings.upperLineLabel, entry == null ? "--" : NumberFormatter.formatNumber(entry.top));
        String bottomText = context.getString(MarketUiStrings.lowerLineLabel, entry == null ? "--" : NumberFormatter.formatNumber(entry.bottom));
        super.drawTextRow(canvas, paint, new String[]{topText, bottomText}, new int[]{upperColor, lowerColor});
    }

    private void drawBars(Canvas canvas, Paint paint, List<BarPoint> data, float space, double scale) {
        PointF topStart = new PointF(), bottomStart = new PointF();
        // Pixel offset of the zero level from the top. After setMarkerList has run with a list,
        // minValue is at most zero, so this is maxValue*scale; e.g. maxValue 10 and scale 5 give
        // 50, and a top of 4 plots at 50 - 20 = 30.
        float y0 = (float) ((maxValue - Math.max(minValue, 0)) * scale);
        // Difference bars are anchored at half the zero-level height and drawn at half the value
        // scale; a negative span extends downward from that anchor.
        float y1 = y0 / 2, x = 0;
        paint.setStrokeWidth(2);
        for (int i = 0; i < data.size(); i++) {
            BarPoint d = data.get(i);
            // Null entries are skipped without advancing x, so the next sample takes their slot.
            if (d == null) {
                continue;
            }

            float up = (float) (d.top * scale);
            float down = (float) (d.bottom * scale);
            double span = d.span;

            paint.setStrokeWidth(2);
            paint.setColor(QuoteFormatter.getValueColor(context, span));
            canvas.drawLine(x, y1, x, y1 - (float)(span * scale / 2), paint);

            paint.setStrokeWidth(3);
            // Seeding the start points with the first sample's own position makes its segments
            // zero-length, so both lines begin at the first point.
            if (i == 0) {
                topStart.x = x;
                topStart.y = y0 - up;
                bottomStart.x = x;
                bottomStart.y = y0 - down;
            }
            paint.setColor(upperColor);
            canvas.drawLine(topStart.x, topStart.y, x, y0 - up, paint);
            paint.setColor(lowerColor);
            canvas.drawLine(bottomStart.x, bottomStart.y, x, y0 - down, paint);
            // Each point becomes the start of the next segment.
            topStart.set(x, y0 - up);
            bottomStart.set(x, y0 - down);

            x += space;
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect bounds = DrawCache.tempRect;
        // The height of "0" is used as the text height, so the max label's baseline sits one line
        // below the top padding, and the min label's baseline sits at the bottom padding.
        paint.getTextBounds("0", 0, 1, bounds);
        int p = ResourceCache.getPixelSize18(context);
        String valueText = NumberFormatter.formatNumber(maxValue);
        canvas.drawText(valueText, p, p + bounds.height(), paint);
        valueText = NumberFormatter.formatNumber(minValue);
        canvas.drawText(valueText, p, height - p, paint);
    }

    @Override
    public void setMarkerList(int date, List<Curve> list) {
        super.setMarkerList(date, list);
        // A null list keeps the previous data and range unchanged.
        if (list == null) {
            return;
        }

        // Sentinels let the first sample set both bounds.
        maxValue = -1 * Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        data.clear();
        for (Curve curve : list) {
            if (curve.points == null) {
                continue;
            }
            for (Curve.Point sample : curve.points) {
                double top = sample.value2, bottom = sample.value3;
                data.add(new BarPoint(top, bottom, top - bottom));
                maxValue = MathUtils.max(maxValue, top, bottom);
                // Including 0.0 keeps zero inside the range, so the bottom label never goes above
                // zero.
                minValue = MathUtils.min(minValue, top, bottom, 0.0);
            }
        }

        // With no samples the sentinels remain; resetting them to zero keeps labels and scale
        // finite.
        if (maxValue == -1 * Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            maxValue = minValue = 0;
        }

        // A flat range, including the empty case just reset, is widened by 0.00005 each way so the
        // value span is never zero.
        if (MathUtils.isEqual(maxValue, minValue)) {
            maxValue += 0.00005;
            minValue -= 0.00005;
        }
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Maps a y pixel, with 0 at the top, linearly from maxValue down to minValue; e.g. max 10,
        // min -2, height 120 and y 30 give 10 - 12*30/120 = 7.
        double range = maxValue - minValue;
        return NumberFormatter.formatNumber(maxValue - range * y / height);
    }

    @Override
    public int getItemCount() {
        return 2007;
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int pos, int height) {
        drawLegend(canvas, paint, displayData, pos);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int pos, int height) {
        drawLegend(canvas, paint, data, pos);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int offset, int height) {
        float space = getSpacing(offset);
        double scale = getScale(height);

        drawGrid(canvas, paint, offset, height);
        drawBars(canvas, paint, data, space, scale);
    }

    /**
     * One flattened sample: the two plotted values and their difference, computed once in
     * setMarkerList for the histogram.
     */
    static final class BarPoint {
        double top, bottom, span;

        public BarPoint(double top, double bottom, double span) {
            this.top = top;
            this.bottom = bottom;
            this.span = span;
        }
    }
}
