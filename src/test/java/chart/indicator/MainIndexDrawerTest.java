/*
 * Saves a MainIndexDrawer's index data into a map and restores it into a second drawer built the
 * same way. Saving again from the restored drawer shows whether the Plate survived the round trip.
 */
package chart.indicator;

import static org.junit.Assert.assertSame;

import android.content.Context;

import app.chart4.ChartRenderer;
import model2.Plate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The K-line main chart's index: its index data survives the host's save and restore. */
@RunWith(RobolectricTestRunner.class)
public class MainIndexDrawerTest {
    /**
     * The display window is empty; nothing in this test draws.
     */
    private static final class Host implements ChartRenderer.Callback {
        @Override public boolean isEnabled() { return true; }
        @Override public int getDisplayStartIndex() { return 0; }
        @Override public int getDisplayEndIndex() { return 0; }
        @Override public double getMaxValue() { return 20; }
        @Override public double getMinValue() { return 0; }
        @Override public float getZoom() { return 1; }
        @Override public int getPrecise() { return 2; }
        @Override public void onReset() { }
    }

    @Test
    public void savedIndexDataComesBackInANewDrawer() {
        Context context = RuntimeEnvironment.getApplication();
        MainIndexDrawer saved = new MainIndexDrawer(context, new Host(), 2, 7);
        Plate plate = new Plate();
        saved.setDetail(7, plate);
        HashMap<String, Object> state = new HashMap<>();
        saved.saveState(state);

        MainIndexDrawer restored = new MainIndexDrawer(context, new Host(), 2, 7);
        restored.restoreState(state);
        HashMap<String, Object> again = new HashMap<>();
        restored.saveState(again);
        // assertSame checks identity: the restored drawer saves the very Plate set on the first
        // drawer, under a key ending in the 7 given to setDetail and to both constructors.
        assertSame(plate, again.get("kline_main_index_config_7"));
    }
}
