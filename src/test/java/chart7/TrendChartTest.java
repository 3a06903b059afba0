/*
 * Builds a one-day minute curve of two prices for a quote with a known previous close and feeds it
 * to a TrendChart. Each test makes the same calls in the same order: setIndicator, then
 * setConfig(null), then setMarkerList. Two tests then read the price axis bounds, and the third
 * reads the legend text drawn on a Robolectric canvas. The tests differ only in the chart's last
 * constructor argument (3 or 5) and in the order of the two prices.
 */
package chart7;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.chart4.ChartRenderer2;
import app.market.data.StockData;
import model2.Curve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The minute chart's price axis centres on the quote's previous close: a day without auction data adds no zero to it. */
@RunWith(RobolectricTestRunner.class)
public class TrendChartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Host stub for the chart: it is enabled but not ready, refresh and range callbacks do
     * nothing, the touch point sits at the origin, and getPrecise returns 2, matching the two
     * decimals of the prices and of the legend value.
     */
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
    public void priceAxisSpansTheMinutesAroundThePreviousClose() {
        StockData quote = new StockData(1, "600519");
        quote.preClose = 1689.23;
        Curve day = new Curve();
        day.scale = 1689.23;
        day.points = new Curve.Point[]{new Curve.Point(), new Curve.Point()};
        day.points[0].price = 1700.5;
        day.points[1].price = 1664.71;

        TrendChart chart = new TrendChart(context, HOST, 1, 3L);
        chart.setIndicator(quote);
        chart.setConfig(null);
        chart.setMarkerList(1, Collections.singletonList(day));

        // Worked example: the previous close is 1689.23. The high of 1700.5 lies 11.27 above it
        // and the low of 1664.71 lies 24.52 below it. The top is 1689.23 + 24.52 = 1713.75, the
        // larger gap mirrored above the close, and the bottom is the low itself.
        assertEquals(1713.75, chart.getMaxValue(), 0.001);
        assertEquals(1664.71, chart.getMinValue(), 0.001);
    }

    @Test
    public void qianKunModeKeepsTheAxisOnTheMinutePrices() {
        StockData quote = new StockData(1, "600519");
        quote.preClose = 1689.23;
        Curve day = new Curve();
        day.scale = 1689.23;
        day.points = new Curve.Point[]{new Curve.Point(), new Curve.Point()};
        day.points[0].price = 1700.5;
        day.points[1].price = 1664.71;

        TrendChart chart = new TrendChart(context, HOST, 1, 5L);
        chart.setIndicator(quote);
        chart.setConfig(null);
        chart.setMarkerList(1, Collections.singletonList(day));

        // The only change from the test above is 5L as the last argument, and the bottom of the
        // axis still sits on the lowest minute price, 1664.71.
        assertEquals(1664.71, chart.getMinValue(), 0.001);
    }

    @Test
    public void qianKunLegendShowsTheFastLineAboveTheSlowOne() {
        StockData quote = new StockData(1, "600519");
        quote.preClose = 1689.23;
        Curve day = new Curve();
        day.scale = 1689.23;
        day.points = new Curve.Point[]{new Curve.Point(), new Curve.Point()};
        // Prices are in rising order here, so the second minute is the higher one.
        day.points[0].price = 1664.71;
        day.points[1].price = 1700.5;

        TrendChart chart = new TrendChart(context, HOST, 1, 5L);
        chart.setIndicator(quote);
        chart.setConfig(null);
        chart.setMarkerList(1, Collections.singletonList(day));
        // The chart is never measured or laid out here, so its header and plot rectangles are
        // given sizes directly before drawing.
        chart.headerBounds.set(0, 0, 1080, 24);
        chart.plotBounds.set(0, 24, 720, 587);
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        // A Canvas with no bitmap is enough, because Robolectric's shadow records the drawText
        // calls instead of rasterising them.
        chart.drawContent(canvas, new android.graphics.Paint(), 720, 560);

        // The second minute lifts the fast line (1667.02) above the slow one (1665.88); the legend still reads its value.
        org.robolectric.shadows.ShadowCanvas drawn = org.robolectric.Shadows.shadowOf(canvas);
        // Each recorded text is joined with " | ", and the joined string is also the failure
        // message, so a failing run shows every text the chart drew.
        StringBuilder legend = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            legend.append(drawn.getDrawnTextEvent(i).text).append(" | ");
        }
        org.junit.Assert.assertTrue(legend.toString(), legend.toString().contains("Fast Line Up Label: 1667.02"));
    }
}
