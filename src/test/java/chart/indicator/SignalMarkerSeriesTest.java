/*
 * Checks that SignalMarkerSeries places a buy icon below the low of the bar whose date matches the
 * signal. One visible bar with high 12 and low 8 sits on a 0 to 20 range given by the host
 * callback. The signal sets only the buy flag of its buffs, and a canvas that records the top of
 * each drawn bitmap shows where the icon lands. The single expected top is 263.
 */
package chart.indicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer;
import model2.GameState;
import model2.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Buy and sell icons on the K-line from each bar's pattern signal. */
@RunWith(RobolectricTestRunner.class)
public class SignalMarkerSeriesTest {
    @Test
    public void buySignalHangsABuyIconBelowTheBarsLow() {
        Context context = RuntimeEnvironment.getApplication();
        // Start index 0 and end index 1 make exactly one bar visible; the maximum of 20 is the
        // reference the expected y is measured from.
        ChartRenderer.Callback host = new ChartRenderer.Callback() {
            @Override public boolean isEnabled() { return true; }
            @Override public int getDisplayStartIndex() { return 0; }
            @Override public int getDisplayEndIndex() { return 1; }
            @Override public double getMaxValue() { return 20; }
            @Override public double getMinValue() { return 0; }
            @Override public float getZoom() { return 1; }
            @Override public int getPrecise() { return 2; }
            @Override public void onReset() { }
        };
        // mode 2, the day K-line, keys the signals by date
        SignalMarkerSeries series = new SignalMarkerSeries(context, host, 2);
        Metrics bar = new Metrics();
        // rank here and level on the signal carry one date value, which is how the signal finds
        // its bar.
        bar.rank = 20240102;
        bar.ratioY = 12;
        // ratioZ is the low the icon hangs under; ratioY, the high, has no part in the asserted
        // value.
        bar.ratioZ = 8;
        series.setOverlays(Collections.singletonList(bar));
        GameState buy = new GameState();
        buy.level = 20240102;
        // The buffs object must be created before its flag is set; only buy is true, so one buy
        // icon is expected.
        buy.buffs = new GameState.FlaggedCount();
        buy.buffs.buy = true;
        series.setData(Collections.singletonList(buy));

        // The canvas records each bitmap's top and skips super, so nothing is painted.
        final List<Float> tops = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                tops.add(top);
            }
        };
        // The assertion accepts exactly one drawn bitmap at 263, so an extra sell icon would fail
        // it.
        series.drawChart(canvas, new Paint(), 100f, 20.0, 300, 800);
        // the low 8 maps to (20 - 8) * 20 = 240; the icon starts 23 px below it
        assertEquals(Collections.singletonList(263f), tops);
    }
}
