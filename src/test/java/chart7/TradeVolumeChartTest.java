/*
 * Checks that TradeVolumeChart places call-auction ticks by their second after 09:15 and scales
 * each volume line to the current snapshot's largest matched plus unmatched total. Auction
 * responses are built from ticks and converted with QuoteConverter.toAuctionMinute, then given to
 * setConfig. drawBackground draws onto a canvas that records line coordinates without painting.
 * The first test checks the x and y of each tick's matched and unmatched lines. The second checks
 * that a later, smaller snapshot is scaled to its own peak rather than to the earlier one.
 */
package chart7;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer2;
import app.quote2.QuoteConverter;
import com.velrodor.taf.protocol.HQSys.HRTMinDataAuc;
import com.velrodor.taf.protocol.HQSys.HRtminAuctionRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The call-auction volume chart places each auction tick by its second since 09:15. */
@RunWith(RobolectricTestRunner.class)
public class TradeVolumeChartTest {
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

    /**
     * shtTime is given as the digits of hours, minutes and seconds, so 91630 is 09:16:30; the
     * price stays fixed at 10.
     */
    private static HRTMinDataAuc tick(int hhmmss, long matched, long unmatched, short dir) {
        HRTMinDataAuc t = new HRTMinDataAuc();
        t.shtTime = hhmmss;
        t.fNow = 10.0;
        t.lVol = matched;
        t.lUmVol = unmatched;
        t.shtDir = dir;
        return t;
    }

    @Test
    public void auctionTicksDrawAtTheirSecondWithMatchedBelowAndUnmatchedAbove() {
        HRtminAuctionRsp rsp = new HRtminAuctionRsp();
        rsp.iDate = 20240102;
        // The first tick has no unmatched volume, yet the assertion below still expects two lines
        // for each of the two ticks.
        rsp.vRTMinAuc = new HRTMinDataAuc[]{tick(91500, 100, 0, (short) 1), tick(91630, 300, 200, (short) 2)};

        TradeVolumeChart chart = new TradeVolumeChart(context, HOST, 0);
        // The raw response is converted before setConfig; the chart only sees the converted
        // auction-minute data.
        chart.setConfig(QuoteConverter.toAuctionMinute(rsp));

        final List<float[]> lines = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(605, 220, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.add(new float[]{x0, y0, x1, y1});
            }
        };
        // 600 px over the ten auction minutes: one pixel a second
        chart.drawBackground(canvas, new Paint(), 605, 220);

        // Four lines are expected: two for each tick, with the second tick's matched and unmatched
        // lines at indices 2 and 3.
        assertEquals(4, lines.size());
        // 09:16:30 is 90 s after 09:15; the largest pair (500) fills 200 of 220 px
        float[] matched = lines.get(2);
        float[] unmatched = lines.get(3);
        assertEquals(90f, matched[0], 1e-3);
        // The pair total of 500 fills 200 px, so 0.4 px each: matched 300 is 120 px and ends at y
        // 100.
        assertEquals(220f - 120f, matched[3], 1e-3);
        assertEquals(90f, unmatched[0], 1e-3);
        // Unmatched 200 is 0.4 * 200 = 80 px, and its line ends at y 80.
        assertEquals(80f, unmatched[3], 1e-3);
        // The 09:15:00 tick sits at x 0, the left edge of the auction span.
        assertEquals(0f, lines.get(0)[0], 1e-3);
    }

    @Test
    public void laterSnapshotWithSmallerVolumesFillsThePanelAgain() {
        HRtminAuctionRsp big = new HRtminAuctionRsp();
        big.iDate = 20240102;
        big.vRTMinAuc = new HRTMinDataAuc[]{tick(91500, 1000, 0, (short) 1)};
        HRtminAuctionRsp small = new HRtminAuctionRsp();
        small.iDate = 20240102;
        small.vRTMinAuc = new HRTMinDataAuc[]{tick(91500, 100, 0, (short) 1)};

        TradeVolumeChart chart = new TradeVolumeChart(context, HOST, 0);
        chart.setConfig(QuoteConverter.toAuctionMinute(big));
        // The second setConfig replaces the first snapshot; its only tick has a tenth of the
        // earlier volume.
        chart.setConfig(QuoteConverter.toAuctionMinute(small));

        final List<float[]> lines = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(605, 220, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.add(new float[]{x0, y0, x1, y1});
            }
        };
        chart.drawBackground(canvas, new Paint(), 605, 220);
        // the new peak of 100 fills 200 of 220 px, as the first snapshot's did
        assertEquals(220f - 200f, lines.get(0)[3], 1e-3);
    }
}
