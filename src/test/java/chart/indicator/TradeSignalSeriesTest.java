/*
 * Checks that TradeSignalSeries draws an icon and a coloured leader line for each bar that has a
 * trade signal, and nothing for bars without one. Three bars with consecutive date values are
 * shown through a host window of 0 to 3. A buy signal is matched to the first bar's date and a
 * sell signal to the third, and the middle bar gets none. The recording canvas counts bitmaps and
 * collects each path's paint colour. The expected result is two icons and two leaders, the buy
 * colour first and then the sell colour.
 */
package chart.indicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.content.ContextCompat;

import app.chart4.ChartRenderer;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Buy and sell markers on the K-line from the server's trade signals, matched to bars by date. */
@RunWith(RobolectricTestRunner.class)
public class TradeSignalSeriesTest {
    @Test
    public void marksBuyAndSellBarsWithTheirIconsAndLeaderColours() {
        Context context = RuntimeEnvironment.getApplication();
        // End index 3 keeps all three bars in the window, so both signalled bars can be drawn.
        ChartRenderer.Callback host = new ChartRenderer.Callback() {
            @Override public boolean isEnabled() { return true; }
            @Override public int getDisplayStartIndex() { return 0; }
            @Override public int getDisplayEndIndex() { return 3; }
            @Override public double getMaxValue() { return 20; }
            @Override public double getMinValue() { return 0; }
            @Override public float getZoom() { return 1; }
            @Override public int getPrecise() { return 2; }
            @Override public void onReset() { }
        };
        // mode 2, the day K-line, keys the signals by date
        TradeSignalSeries series = new TradeSignalSeries(context, host, 2);
        List<Metrics> bars = new ArrayList<>();
        // Each bar's rank is one more than the last; the second bar's date has no signal, which is
        // why only two markers are expected.
        for (int i = 0; i < 3; i++) {
            Metrics m = new Metrics();
            m.rank = 20240102 + i;
            m.ratioY = 12;
            m.ratioZ = 8;
            bars.add(m);
        }
        // The bars must be set as overlays before setData so the signals have dates to match
        // against.
        series.setOverlays(bars);
        GameState buy = new GameState();
        buy.level = 20240102;
        buy.inventory = new GameState.PairFlags();
        // flag1 marks this signal as a buy; the sell signal below uses flag2 instead.
        buy.inventory.flag1 = true;
        GameState sell = new GameState();
        sell.level = 20240104;
        sell.inventory = new GameState.PairFlags();
        sell.inventory.flag2 = true;
        // The signals list skips the middle date; signals are matched by date, not by position, so
        // the list need not line up with the bars.
        series.setData(Arrays.asList(buy, sell));

        final List<Integer> leaders = new ArrayList<>();
        // A one-element array lets the anonymous canvas increment a count that a local int, which
        // must be effectively final, could not.
        final int[] icons = {0};
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                // Each leader is drawn as a path, and its colour is read from the paint at the
                // moment of drawing.
                leaders.add(paint.getColor());
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                icons[0]++;
            }
        };
        series.drawChart(canvas, new Paint(), 100f, 20.0, 300, 400);
        // Two icons means one per signalled bar and none for the middle bar.
        assertEquals(2, icons[0]);
        // The list order requires the buy leader to be drawn before the sell leader, and each
        // colour comes from the market UI resources.
        assertEquals(Arrays.asList(ContextCompat.getColor(context, MarketUiResourceIds.tradeBuyColor),
                ContextCompat.getColor(context, MarketUiResourceIds.tradeSellColor)), leaders);
    }
}
