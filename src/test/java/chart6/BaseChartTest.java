/*
 * Tests behaviour shared by the indicator charts, through KdjChart: picking the bar under a touch
 * within the visible window, and fitting a money-flow list to the number of bars. The host
 * callback reads the touchX and crossLine fields, so a test can change them between calls.
 * setSeries is checked for changing the list it is given in place, padding at the front or
 * dropping from the front.
 */
package chart6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.chart4.ChartRenderer2;
import model2.Group2;
import model2.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The window, touch lookup and money-flow alignment every indicator chart rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseChartTest {
    /**
     * These fields are read by the host on every call; isReady reports crossLine, which decides
     * whether a touch position is used.
     */
    private float touchX;
    private boolean crossLine;

    private final ChartRenderer2.ChartCallback host = new ChartRenderer2.ChartCallback() {
        @Override public void refresh() { }
        @Override public boolean isReady() { return crossLine; }
        @Override public boolean isEnabled() { return true; }
        @Override public int getPrecise() { return 2; }
        @Override public void onRangeChanged(double min, double max) { }
        @Override public float getTouchX() { return touchX; }
        @Override public float getTouchY() { return 0; }
    };

    private static List<Metrics> bars(int n) {
        List<Metrics> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Metrics m = new Metrics();
            // The chained assignment gives close, high and low the same value, 10 + i, so each bar
            // is distinct and well formed.
            m.ratioW = m.ratioY = m.ratioZ = 10 + i;
            list.add(m);
        }
        return list;
    }

    private static List<Group2> groups(int n) {
        List<Group2> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Group2 g = new Group2();
            // type runs from 1, so a group's original position can be read back after setSeries
            // moves or repeats it.
            g.type = i + 1;
            list.add(g);
        }
        return list;
    }

    @Test
    public void touchPicksTheBarUnderTheFingerWithinTheWindow() {
        KdjChart chart = new KdjChart(RuntimeEnvironment.getApplication(), host, 2, 0);
        chart.setSegments(bars(100));
        // The window runs from index 40 to 100 at scale 1, which is the 60 bars that fit 600 px.
        chart.onLayoutChange(40, 100, 1f);
        chart.plotBounds.set(0, 0, 600, 200);
        // 600 px at scale 1 hold 60 bars of 10 px; without a cross line the last bar is shown
        assertSame(chart.data.get(99), chart.findItemAt(chart.data, 600));
        crossLine = true;
        touchX = 125;
        // 125 px over 10 px bars is 12.5, so bar 12 of the window, and 40 + 12 gives index 52.
        assertSame(chart.data.get(52), chart.findItemAt(chart.data, 600));
        touchX = 5000;
        // A touch far right of the plot is clamped to the window's last bar, index 99, not taken
        // past the end.
        assertSame(chart.data.get(99), chart.findItemAt(chart.data, 600));
    }

    @Test
    public void moneyFlowIsPaddedAtTheFrontOrCutToTheBarCount() {
        KdjChart chart = new KdjChart(RuntimeEnvironment.getApplication(), host, 2, 0);
        chart.setSegments(bars(5));
        List<Group2> few = groups(3);
        // Three groups for five bars: the list is padded to five by repeating its first group at
        // the front, so the original first, type 1, moves to index 2.
        chart.setSeries(few);
        assertEquals(5, few.size());
        assertSame(few.get(0), few.get(1));
        assertEquals(1, few.get(2).type);

        List<Group2> many = groups(8);
        // Eight groups for five bars: the oldest three are dropped, so the first remaining group
        // is the one with type 4.
        chart.setSeries(many);
        assertEquals(5, many.size());
        assertEquals(4, many.get(0).type);
    }
}
