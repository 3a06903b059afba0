/*
 * Computes and draws a MACD indicator from each curve's value2 series: a histogram of MACD values
 * plus DIF and DEA lines, with a legend for the sample at a given position and max/min axis
 * labels. setMarkerList rebuilds the inherited data list of keyed samples and fills the entries
 * map with computed points under the same keys. It also sets maxValue and minValue. drawLegend and
 * drawBars then join samples to points by key. The smoothing periods come from params, loaded once
 * in the constructor, and also appear in the legend title.
 */
package chart7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart.IndicatorMath;
import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.IndicatorConfigs;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.Curve;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MacdChart extends BaseChart<MacdChart.KeyedSample> {

    private final IndicatorConfigs.MacdConfig params;
    /**
     * Computed point per sample key, rebuilt on every setMarkerList call; samples that share a key
     * share one entry, the last one computed.
     */
    private Map<Long, MacdPoint> entries = new HashMap<>();
    private int maColor = context.getResources().getColor(MarketUiResourceIds.macdColor);
    private int difColor = context.getResources().getColor(MarketUiResourceIds.difColor);
    private int deaColor = context.getResources().getColor(MarketUiResourceIds.deaColor);

    public MacdChart(Context context, ChartRenderer2.ChartCallback callback, int width, int height) {
        super(context, callback, width, 0L);
        // The config depends on scrollability, the panel height and the item count, so it is fixed
        // for this chart's lifetime.
        this.params = IndicatorConfigs.loadMacdConfig(context, isScrollable(), height, getItemCount());
    }

    private void drawLegend(Canvas canvas, Paint paint, List<KeyedSample> data, int pos) {
        KeyedSample d = findItemAt(data, pos);
        // A sample with no computed entry shows "--" for all three values, the same as when no
        // sample is found.
        MacdPoint entry = d == null ? null : entries.get(d.key);
        String text = "M:" + (entry == null ? "--" : NumberFormatter.format(entry.macd, Settings.getPrecise()));
        String difText = "DIF:" + (entry == null ? "--" : NumberFormatter.format(entry.dif, Settings.getPrecise()));
        String deaText = "DEA:" + (entry == null ? "--" : NumberFormatter.format(entry.dea, Settings.getPrecise()));

        String s = "MACD(" + params.diff1 + "," + params.diff2 + "," + params.dea + ")";
        super.drawTextRow(canvas, paint, new String[]{s, text, difText, deaText},
                new int[]{ChartColors.getLegendTitleColor(context), maColor, difColor, deaColor});
    }

    private void drawBars(Canvas canvas, Paint paint, float space, double scale) {
        PointF difStart = new PointF(), deaStart = new PointF();
        // Baseline for the bars. When minValue is at or below zero this is the zero level; e.g.
        // max 3, min -1 and scale 10 give 30, and a MACD of 2 draws from 30 up to 10. When all
        // values are positive it is (maxValue - minValue)*scale.
        float y0 = (float) ((maxValue - Math.max(minValue, 0)) * scale);
        for (int i = 0; i < data.size(); i++) {
            KeyedSample d = data.get(i);
            if (d == null) {
                continue;
            }
            MacdPoint entry = entries.get(d.key);
            if (entry == null) {
                continue;
            }

            float m = (float) (entry.macd * scale);
            float dif = (float) (entry.dif * scale);
            float dea = (float) (entry.dea * scale);
            // x comes from the list index, so skipped samples still keep their slot.
            float x = i * space;

            paint.setStrokeWidth(2);
            paint.setColor(QuoteFormatter.getValueColor(context, entry.macd));
            canvas.drawLine(x, y0, x, y0 - m, paint);

            paint.setStrokeWidth(3);
            // A curve's first point starts a new line instead of joining the previous curve's last
            // point; its position is still stored below as the next start.
            if (!entry.first) {
                paint.setColor(difColor);
                canvas.drawLine(difStart.x, difStart.y, x, y0 - dif, paint);
                paint.setColor(deaColor);
                canvas.drawLine(deaStart.x, deaStart.y, x, y0 - dea, paint);
            }
            difStart.set(x, y0 - dif);
            deaStart.set(x, y0 - dea);
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bounds);
        int p = ResourceCache.getPixelSize18(context);
        String valueText = NumberFormatter.format(maxValue, Settings.getPrecise());
        canvas.drawText(valueText, p, p + bounds.height(), paint);
        valueText = NumberFormatter.format(minValue, Settings.getPrecise());
        canvas.drawText(valueText, p, height - p, paint);
    }

    @Override
    public void setMarkerList(int date, List<Curve> list) {
        super.setMarkerList(date, list);
        // State is cleared before the null check, so a null list leaves an empty chart.
        data.clear();
        entries.clear();
        maxValue = -1 * Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        if (list != null) {
            // The running averages are declared outside the curve loop but are reseeded at each
            // curve's first point, so one curve's values never carry into the next.
            double fast = 0, slow = 0, dea = 0;
            for (Curve curve : list) {
                if (curve.points == null) {
                    continue;
                }
                for (int i = 0; i < curve.points.length; i++) {
                    Curve.Point sample = curve.points[i];
                    // The key built from curve.count and value1 links this sample to its entry in
                    // entries.
                    long key = SessionUtils.packKeyInt(curve.count, sample.value1);
                    data.add(new KeyedSample(key, sample));

                    // The first point of each curve seeds the moving averages
                    if (i == 0) {
                        // Seeding both averages with the same value makes dif zero at this point,
                        // and dea restarts from zero.
                        fast = sample.value2;
                        slow = fast;
                        dea = 0;
                    } else {
                        fast = IndicatorMath.smooth(sample.value2, params.diff1, fast);
                        slow = IndicatorMath.smooth(sample.value2, params.diff2, slow);
                    }
                    // dif is the gap between the diff1- and diff2-period averages, dea smooths dif
                    // over params.dea, and the histogram value is twice their difference; e.g. dif
                    // 0.5 and dea 0.2 give 0.6.
                    double dif = fast - slow;
                    dea = IndicatorMath.smooth(dif, params.dea, dea);
                    double macd = (dif - dea) * 2;
                    entries.put(key, new MacdPoint(i == 0, macd, dif, dea));

                    // The bounds cover all three series, so the bars and both lines fit the range.
                    maxValue = MathUtils.max(maxValue, macd, dif, dea);
                    minValue = MathUtils.min(minValue, macd, dif, dea);
                }
            }
        }
        // With no samples, both bounds become zero and are not widened because the else branch is
        // skipped. When samples exist but every value is zero, the range is widened to ±0.00005.
        if (maxValue == -1 * Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            maxValue = minValue = 0;
        } else if (MathUtils.isZero(maxValue) && MathUtils.isZero(minValue)) {
            maxValue = 0.00005;
            minValue = -0.00005;
        }
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        double range = maxValue - minValue;
        // Uses the same top-to-bottom linear mapping as the axis labels, formatted with the
        // configured precision; e.g. max 1, min -1, height 100 and y 25 give 0.5.
        return NumberFormatter.format(maxValue - range * y / height, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 2003;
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
        drawBars(canvas, paint, space, scale);
    }

    /**
     * first marks a curve's opening point, so drawBars starts a new line segment there.
     */
    final class MacdPoint {
        boolean first;
        double macd, dif, dea;

        MacdPoint(boolean first, double macd, double dif, double dea) {
            this.first = first;
            this.macd = macd;
            this.dif = dif;
            this.dea = dea;
        }
    }

    /**
     * Pairs a raw sample with the key used to find its MacdPoint.
     */
    final class KeyedSample {
        long key;
        Curve.Point sample;

        KeyedSample(long key, Curve.Point sample) {
            this.key = key;
            this.sample = sample;
        }
    }
}
