package chart6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer2;
import chart.indicator.KlineMarkerOverlay;
import model2.TradeItem;
import model2.Metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The day K-line main chart: candles with their moving averages and the selected bar's detail. */
@RunWith(RobolectricTestRunner.class)
public class KlineMainRenderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static final ChartRenderer2.ChartCallback HOST = new ChartRenderer2.ChartCallback() {
        @Override public void refresh() { }
        @Override public boolean isReady() { return false; }
        @Override public boolean isEnabled() { return true; }
        @Override public int getPrecise() { return 2; }
        @Override public void onRangeChanged(double min, double max) { }
        @Override public float getTouchX() { return 0; }
        @Override public float getTouchY() { return 0; }
    };

    @Test
    public void lastBarShowsItsFiveDayAverageAndPreviousClose() {
        List<Metrics> bars = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Metrics m = new Metrics();
            m.rank = 20240101 + i;
            m.ratioX = 10 + i;       // open
            m.ratioW = 10 + i;       // close
            m.ratioY = 10.5 + i;     // high
            m.ratioZ = 9.5 + i;      // low
            bars.add(m);
        }
        KlineMainRender chart = new KlineMainRender(context, HOST, 2, 2, 0L);
        // laid out as the trend view lays out its main chart: a header band above the plot
        chart.headerBounds.set(0, 0, 600, 40);
        chart.plotBounds.set(0, 40, 600, 300);
        chart.setSegments(bars);

        // with no touch the last bar is selected; its previous close is the bar before it
        ChartRenderer2.QuoteItem detail = chart.createDetail(600);
        assertEquals(20240106, detail.date);
        assertEquals(14.0, detail.prevClose, 1e-9);
        assertEquals(15.0, detail.close, 1e-9);
        assertEquals(15.5, detail.high, 1e-9);

        final List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        chart.onDrawContent(canvas, new Paint(), 600, 300);
        // MA5 over the closes 11..15 is 13; the 10-day average has too few closes yet
        assertTrue(texts.toString(), texts.contains("5:13.00"));
        assertTrue(texts.toString(), texts.contains("10:--"));
    }

    @Test
    public void markerSegmentsRestoredFromParamsAreSavedAgain() {
        // flag bit 28 adds the marker overlay
        KlineMainRender chart = new KlineMainRender(context, HOST, 2, 2, 0x10000000L);
        List<KlineMarkerOverlay.MarkerSegment> segments = new ArrayList<>();
        segments.add(new KlineMarkerOverlay.MarkerSegment(new TradeItem()));
        HashMap<String, Object> saved = new HashMap<>();
        saved.put("kline_tckx_overlay", segments);
        chart.fillParams(saved);

        HashMap<String, Object> out = new HashMap<>();
        chart.fillExtras(out);
        assertEquals(segments, out.get("kline_tckx_overlay"));
    }
}
