/*
 * Checks LineIndexDrawer against two day bars: the bounds over their five averages, the five
 * coloured segments between the days, and the second day's labels. Each test lists bars by rank
 * and passes GameState values whose level matches a bar's rank, then calls onReset before
 * drawChart. Host shows bars 0..2 over a 0..20 range, and LineCanvas records only the colour of
 * each drawLine call.
 */
package chart.indicator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2.ChartColors;
import model2.GameState;
import model2.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The K-line MA overlay: five moving averages from each bar's GameState, as the MA settings open them. */
@RunWith(RobolectricTestRunner.class)
public class LineIndexDrawerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static final class Host implements ChartRenderer.Callback {
        @Override public boolean isEnabled() { return true; }
        @Override public int getDisplayStartIndex() { return 0; }
        @Override public int getDisplayEndIndex() { return 2; }
        @Override public double getMaxValue() { return 20; }
        @Override public double getMinValue() { return 0; }
        @Override public float getZoom() { return 1; }
        @Override public int getPrecise() { return 2; }
        @Override public void onReset() { }
    }

    private static final class LineCanvas extends Canvas {
        /**
         * Colours are kept in call order, so one list assertion checks both which lines are drawn
         * and their order.
         */
        final List<Integer> colors = new ArrayList<>();

        LineCanvas() {
            super(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            colors.add(paint.getColor());
        }
    }

    /** A day bar keyed by its date, with the MA5..MA89 values the converter puts in bank. */
    private static GameState averages(int date, double... ma) {
        GameState state = new GameState();
        state.level = date;
        state.bank = new GameState.FiveValuesE();
        state.bank.value1 = ma[0];
        state.bank.value2 = ma[1];
        state.bank.value3 = ma[2];
        state.bank.value4 = ma[3];
        state.bank.value5 = ma[4];
        return state;
    }

    @Test
    public void drawsTheFiveOpenAveragesOfEachDayAndLabelsThemByPeriod() {
        LineIndexDrawer drawer = new LineIndexDrawer(context, new Host(), 2, 0);
        List<Metrics> bars = new ArrayList<>();
        for (int date : new int[]{20240102, 20240103}) {
            Metrics bar = new Metrics();
            bar.rank = date;
            bars.add(bar);
        }
        drawer.setOverlays(bars);
        drawer.setData(Arrays.asList(averages(20240102, 10, 11, 12, 13, 14), averages(20240103, 9, 15, 12, 13, 2)));

        ChartRenderer.Bounds bounds = drawer.onReset();
        // Maximum and minimum over all ten values: 15 is the second day's second average, and 2 is
        // its fifth.
        assertEquals(15, bounds.maxValue, 0);
        assertEquals(2, bounds.minValue, 0);

        LineCanvas canvas = new LineCanvas();
        drawer.drawChart(canvas, new Paint(), 100, 5, 0, 200);
        // Two days give one segment per average, so there are five drawLine calls in the order of
        // the five line colours.
        assertEquals(Arrays.asList(ChartColors.getFirstLineColor(context), ChartColors.getSecondLineColor(context),
                ChartColors.getThirdLineColor(context), ChartColors.getFourthLineColor(context),
                ChartColors.getFifthLineColor(context)), canvas.colors);

        ChartRenderer.LabelSet labels = drawer.getLabels(1, 2);
        // Each label is a number prefix, a colon and the second day's value to two decimals, in
        // the order value1..value5.
        assertArrayEquals(new String[]{"5:9.00", "7:15.00", "8:12.00", "11:13.00", "89:2.00"}, labels.labels);
    }

    @Test
    public void aFirstDayWithoutAveragesStartsNoLineFromTheCorner() {
        LineIndexDrawer drawer = new LineIndexDrawer(context, new Host(), 2, 0);
        List<Metrics> bars = new ArrayList<>();
        for (int date : new int[]{20240102, 20240103}) {
            Metrics bar = new Metrics();
            bar.rank = date;
            bars.add(bar);
        }
        drawer.setOverlays(bars);
        // Only the later date gets a GameState, so the first bar has no values to start a segment
        // from.
        drawer.setData(Arrays.asList(averages(20240103, 9, 15, 12, 13, 2)));
        drawer.onReset();

        LineCanvas canvas = new LineCanvas();
        drawer.drawChart(canvas, new Paint(), 100, 5, 0, 200);
        // Zero calls: with only one day holding values, no segment has two ends, so nothing is
        // drawn.
        assertEquals(0, canvas.colors.size());
    }
}
