/*
 * Feeds 21 bars into BollIndicator and checks its per-bar values, its value bounds, the lines it
 * draws and its labels. Host is a Callback that shows all bars over a 0..30 range. The recording
 * Canvas keeps only the paint colour of each drawLine call, so the test sees which lines are drawn
 * and in what order.
 */
package chart.indicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import model2.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BOLL on the K-line: a 20-bar mean with bands two sample deviations away. */
@RunWith(RobolectricTestRunner.class)
public class BollIndicatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The main chart's window over all bars, with a fixed value range. */
    private static final class Host implements ChartRenderer.Callback {
        final int count;

        Host(int count) {
            this.count = count;
        }

        @Override public boolean isEnabled() { return true; }
        @Override public int getDisplayStartIndex() { return 0; }
        @Override public int getDisplayEndIndex() { return count; }
        @Override public double getMaxValue() { return 30; }
        @Override public double getMinValue() { return 0; }
        @Override public float getZoom() { return 1; }
        @Override public int getPrecise() { return 2; }
        @Override public void onReset() { }
    }

    @Test
    public void bandsAreMeanPlusMinusTwoSampleDeviationsAndDrawThreeLines() {
        List<Metrics> bars = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            Metrics m = new Metrics();
            // ratioW carries the values 1..21 that the averages are taken over.
            m.ratioW = i;
            m.rank = 20240100 + i;
            bars.add(m);
        }
        BollIndicator boll = new BollIndicator(context, new Host(21), 2, 0);
        boll.setOverlays(bars);

        // the 19th bar has no full window yet; 1..20 has mean 10.5 and sample variance 35
        assertEquals(0, boll.items.get(18).midValue, 0);
        // The sum of squared deviations of 1..20 from 10.5 is 665; divided by 19 that is the
        // sample variance 35, so the bands sit 2·√35 ≈ 11.83 to either side.
        assertEquals(10.5, boll.items.get(19).midValue, 1e-9);
        assertEquals(10.5 + 2 * Math.sqrt(35), boll.items.get(19).upperValue, 1e-9);
        assertEquals(10.5 - 2 * Math.sqrt(35), boll.items.get(19).lowerValue, 1e-9);
        // The window slides by one: bars 2..21 average 11.5.
        assertEquals(11.5, boll.items.get(20).midValue, 1e-9);

        ChartRenderer.Bounds bounds = boll.onReset();
        // The highest band is the last item's upper, 11.5+11.83, and the lowest is index 19's
        // lower, 10.5−11.83, since index 20's lower band is one higher.
        assertEquals(11.5 + 2 * Math.sqrt(35), bounds.maxValue, 1e-9);
        assertEquals(10.5 - 2 * Math.sqrt(35), bounds.minValue, 1e-9);

        final List<Integer> colors = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(210, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                colors.add(paint.getColor());
            }
        };
        boll.drawChart(canvas, new Paint(), 10f, 10.0, 210, 300);
        // only the last bar joins two full-window points: the mid, upper and lower lines
        assertEquals(Arrays.asList(ChartRenderer2.ChartColors.midColor(context),
                ChartRenderer2.ChartColors.upperColor(context),
                ChartRenderer2.ChartColors.lowerColor(context)), colors);

        ChartRenderer.LabelSet labels = boll.getLabels(19, 2);
        // Two decimals, from the precision argument 2.
        assertEquals("BOLL:10.50", labels.labels[1]);
        // The first five characters, the length of "BOLL:", are cut off, leaving the placeholder
        // shown for an item without a full window.
        assertEquals("--", boll.getLabels(18, 2).labels[1].substring(5));
    }
}
