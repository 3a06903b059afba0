/*
 * Checks each K-line indicator chart's computed values against hand-worked numbers, and for some
 * charts the colours or positions of what gets drawn. Bars are built with high, low and close set
 * directly, and money-flow groups fill the in and out fields by size. setSegments computes the
 * per-bar series. For the flow charts, setSeries and, where share capital matters, setIndicator
 * supply the rest. onLayoutChange fixes the visible window and its value range, and the draw
 * methods run on canvases that record colours or coordinates.
 */
package chart6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart4.ChartRenderer2;
import android.graphics.RectF;

import model2.Blank;
import model2.Group2;
import model2.Metrics;

import app.market.data.StockData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The K-line indicator charts compute their series from bars and draw them. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorChartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * isReady false and touch 0 mean no cross line, so nothing in these tests depends on a
     * selected bar.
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

    /** A bar: ratioY high, ratioZ low, ratioW close. */
    private static Metrics bar(double high, double low, double close) {
        // The open, ratioX, is set equal to the close, so every helper bar is flat from open to
        // close.
        Metrics m = new Metrics();
        m.ratioY = high;
        m.ratioZ = low;
        m.ratioW = close;
        m.ratioX = close;
        return m;
    }

    /**
     * Each bar has high, low and close all equal to the one value, so high-low windows depend only
     * on the closes.
     */
    private static List<Metrics> closes(double... values) {
        List<Metrics> list = new ArrayList<>();
        for (double v : values) {
            list.add(bar(v, v, v));
        }
        return list;
    }

    /** Records the colour of every line and bar drawn. */
    static final class RecordingCanvas extends Canvas {
        final List<Integer> lineColors = new ArrayList<>();
        final List<Integer> rectColors = new ArrayList<>();

        @Override
        public void drawRect(RectF rect, Paint paint) {
            rectColors.add(paint.getColor());
            super.drawRect(rect, paint);
        }

        RecordingCanvas() {
            super(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lineColors.add(paint.getColor());
            super.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    @Test
    public void kdjFollowsRsvSmoothingAndDrawsThreeLines() {
        KdjChart chart = new KdjChart(context, HOST, 2, 0);
        // Bar 0 is the fixed placeholder. Bar 1: window high 12, low 8, close 11, RSV 75;
        // K = 75/3 = 25, D = 25/3, J = 3K - 2D. Bar 2: high 13, low 8, close 10, RSV 40;
        // K = (40 + 2*25)/3 = 30, D = (30 + 2*25/3)/3.
        chart.setSegments(Arrays.asList(bar(10, 8, 9), bar(12, 9, 11), bar(13, 10, 10)));
        assertEquals(3, chart.data.size());
        assertEquals(0, chart.data.get(0).kValue, 1e-9);
        assertEquals(25, chart.data.get(1).kValue, 1e-9);
        assertEquals(25.0 / 3, chart.data.get(1).dValue, 1e-9);
        assertEquals(75 - 50.0 / 3, chart.data.get(1).jValue, 1e-9);
        assertEquals(30, chart.data.get(2).kValue, 1e-9);
        double d2 = (30 + 50.0 / 3) / 3;
        assertEquals(d2, chart.data.get(2).dValue, 1e-9);
        assertEquals(90 - 2 * d2, chart.data.get(2).jValue, 1e-9);

        // The window covers all three bars: the maximum is bar 2's J, about 58.9, which beats bar
        // 1's J of about 58.3, and bar 0's zeros give the minimum.
        chart.onLayoutChange(0, 3, 1f);
        assertEquals(90 - 2 * d2, chart.maxValue, 1e-9);
        assertEquals(0, chart.minValue, 1e-9);
        // laid out as the host view does: a 40 px header band above the plot, canvas at the plot top
        chart.headerBounds.set(0, 0, 600, 40);
        chart.plotBounds.set(0, 40, 600, 300);
        RecordingCanvas canvas = new RecordingCanvas();
        // Translating by the header height puts the canvas origin at the plot top, matching
        // plotBounds.
        canvas.translate(0, 40);
        chart.onDrawBase(canvas, new Paint(), 600, 260);
        chart.onDrawContent(canvas, new Paint(), 600, 260);
        // two inner grid lines, then K, D and J joined between each pair of points
        assertEquals(2 + 3 * 2, canvas.lineColors.size());
        int k = ChartRenderer2.ChartColors.getFirstLineColor(context);
        int d = ChartRenderer2.ChartColors.getSecondLineColor(context);
        int j = ChartRenderer2.ChartColors.getThirdLineColor(context);
        assertEquals(Arrays.asList(k, d, j, k, d, j), canvas.lineColors.subList(2, 8));
        // Distinct colours are needed for the list comparison above to prove the K, D, J order.
        assertTrue(k != d && d != j && k != j);
    }

    @Test
    public void rsiIsSmoothedGainOverSmoothedMove() {
        RsiIndicator chart = new RsiIndicator(context, HOST, 2, 0);
        chart.setSegments(closes(10, 11, 10.5));
        // Bar 0 has no earlier close and still reads 100; bar 1 is a pure rise, so the smoothed
        // gain equals the smoothed move and it reads 100 too.
        assertEquals(100, chart.data.get(0).valueOne, 1e-9);
        // one rise then one fall of half: RSI6 = (5/36)/(8/36), RSI12 = 11/17, RSI24 = 23/35
        assertEquals(100, chart.data.get(1).valueOne, 1e-9);
        assertEquals(62.5, chart.data.get(2).valueOne, 1e-9);
        assertEquals(1100.0 / 17, chart.data.get(2).valueTwo, 1e-9);
        assertEquals(2300.0 / 35, chart.data.get(2).valueThree, 1e-9);
    }

    @Test
    public void biasIsDeviationFromItsMovingAverage() {
        BiasChart chart = new BiasChart(context, HOST, 2, 0);
        chart.setSegments(closes(10, 10, 10, 10, 10, 16));
        // BIAS6 of the sixth close: average 11, (16 - 11) / 11 * 100; the longer ones wait for 12 and 24 bars
        assertEquals(0, chart.data.get(4).bias1, 1e-9);
        // The average of the six closes is 66 / 6 = 11, and (16 - 11) / 11 * 100 = 500 / 11.
        assertEquals(500.0 / 11, chart.data.get(5).bias1, 1e-9);
        // A nonzero value would be expected from any average of these closes that includes 16, so
        // the 0 here comes from the unfilled 12-bar window.
        assertEquals(0, chart.data.get(5).bias2, 1e-9);
    }

    @Test
    public void macdIsFastEmaLessSlowEmaAndTwiceItsGapToDea() {
        MacdIndicatorView chart = new MacdIndicatorView(context, HOST, 2, 0);
        chart.setSegments(closes(10, 12));
        // EMA12 = (2*12 + 11*10)/13, EMA26 = (2*12 + 25*10)/27, DIF = 56/351, DEA = DIF/5
        double dif = 56.0 / 351;
        // On the first bar both averages start at the first close, so their difference, DIF, is 0.
        assertEquals(0, chart.data.get(0).dif, 1e-9);
        assertEquals(dif, chart.data.get(1).dif, 1e-9);
        // DEA's nine-bar EMA starts from bar 0's zero, so one step gives 2/10 of DIF, which is DIF
        // / 5.
        assertEquals(dif / 5, chart.data.get(1).dea, 1e-9);
        assertEquals(2 * (dif - dif / 5), chart.data.get(1).macd, 1e-9);
    }

    @Test
    public void macdLinesStayInThePaneWhenAllVisibleValuesArePositive() {
        MacdIndicatorView chart = new MacdIndicatorView(context, HOST, 2, 0);
        chart.setSegments(closes(10, 12, 15, 19, 24));
        // bar 0 has all three at zero; from bar 1 on a steady rise keeps them above zero
        chart.onLayoutChange(1, 5, 1f);
        assertTrue(chart.minValue > 0);
        final List<float[]> lines = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.add(new float[]{y0, y1});
            }
        };
        // Each endpoint y must lie within the 300 px pane, allowing 1e-3 for rounding; a line
        // drawn at the zero level, which lies below minValue here, would fail this check.
        chart.onDrawBase(canvas, new Paint(), 600, 300);
        for (float[] ys : lines) {
            for (float y : ys) {
                assertTrue(Arrays.toString(ys), y >= -1e-3 && y <= 300 + 1e-3);
            }
        }
    }

    @Test
    public void ddyHistogramIsLargeNetSellingWithRunningSumAndStreak() {
        DdyHistogramChart chart = new DdyHistogramChart(context, HOST, 2);
        chart.setSegments(closes(10, 11, 12));
        List<Group2> flows = new ArrayList<>();
        // Columns follow the assignments below: super-large out, large out, super-large in, large
        // in.
        double[][] sides = {{4, 1, 0, 0}, {2, 2, 1, 0}, {0, 0, 1, 0}};
        for (double[] side : sides) {
            Group2 group = new Group2();
            group.second = new Blank();
            group.second.superLargeOut = side[0];
            group.second.largeOut = side[1];
            group.second.superLargeIn = side[2];
            group.second.largeIn = side[3];
            flows.add(group);
        }
        // Bar values are selling less buying: 4 + 1 = 5, 2 + 2 - 1 = 3, and 0 - 1 = -1.
        chart.setSeries(flows);
        // large selling less large buying: 5, 3, -1; the sum of the last three; the run of positives
        assertEquals(5, chart.data.get(0).value, 0);
        assertEquals(3, chart.data.get(1).value, 0);
        assertEquals(-1, chart.data.get(2).value, 0);
        // The three-bar sum at bar 2 is 5 + 3 - 1 = 7; the streak counts two positive bars in a
        // row at bar 1 and resets on the negative bar 2.
        assertEquals(7, chart.data.get(2).average, 0);
        assertEquals(2, chart.data.get(1).streak);
        assertEquals(0, chart.data.get(2).streak);

        chart.onLayoutChange(0, 3, 1f);
        RecordingCanvas canvas = new RecordingCanvas();
        chart.onDrawBase(canvas, new Paint(), 600, 300);
        int rise = ChartRenderer2.ChartColors.getRiseColor(context);
        // Bars are coloured by the sign of the value: rise for 5 and 3, fall for -1.
        assertEquals(Arrays.asList(rise, rise, ChartRenderer2.ChartColors.getFallColor(context)), canvas.rectColors);
    }

    @Test
    public void ddxIsLargeNetVolumeOverShareCapitalWithSixtyBarSumAndItsAverages() {
        DdxChart chart = new DdxChart(context, HOST, 2);
        StockData stock = new StockData();
        stock.baseValue = 1000;
        chart.setSegments(closes(10, 11, 12));
        // The share capital of 1000 is set before setSeries, since every DDX value is divided by
        // it.
        chart.setIndicator(stock);
        List<Group2> flows = new ArrayList<>();
        // Columns here are super-large in, large in, super-large out, large out, the reverse sides
        // of the DDY test.
        double[][] sides = {{30, 10, 5, 5}, {0, 0, 10, 10}, {5, 5, 0, 0}};
        for (double[] side : sides) {
            Group2 group = new Group2();
            group.second = new Blank();
            group.second.superLargeIn = side[0];
            group.second.largeIn = side[1];
            group.second.superLargeOut = side[2];
            group.second.largeOut = side[3];
            flows.add(group);
        }
        chart.setSeries(flows);
        // DDX = 100 * net large volume / 1000: 3, -2, 1; DDX60 sums them: 3, 1, 2; DDX5 averages the sums
        assertEquals(3, chart.data.get(0).ddx, 1e-9);
        assertEquals(-2, chart.data.get(1).ddx, 1e-9);
        assertEquals(2, chart.data.get(2).ddx60, 1e-9);
        // With only two sums so far, 3 and 1, the five-bar average is (3 + 1) / 2 = 2; at bar 2
        // the ten-bar one is (3 + 1 + 2) / 3 = 2.
        assertEquals(2, chart.data.get(1).ddx5, 1e-9);
        assertEquals(2, chart.data.get(2).ddx10, 1e-9);

        chart.onLayoutChange(0, 3, 1f);
        // The range comes from the DDX values 3 and -2; the sums and their averages all lie
        // between them.
        assertEquals(3, chart.maxValue, 1e-9);
        assertEquals(-2, chart.minValue, 1e-9);
        RecordingCanvas canvas = new RecordingCanvas();
        chart.onDrawBase(canvas, new Paint(), 600, 300);
        int rise = ChartRenderer2.ChartColors.getRiseColor(context);
        // Colours follow the sign of each bar's DDX: 3 rises, -2 falls, 1 rises.
        assertEquals(Arrays.asList(rise, ChartRenderer2.ChartColors.getFallColor(context), rise), canvas.rectColors);
    }

    @Test
    public void capitalFlowLinesSumTenDaysOfNetInflowBySizeOverShareCapital() {
        LineChart chart = new LineChart(context, HOST, 2);
        StockData stock = new StockData();
        stock.baseValue = 1000;
        chart.setSegments(closes(10, 11));
        chart.setIndicator(stock);
        List<Group2> flows = new ArrayList<>();
        for (int day = 1; day <= 2; day++) {
            Group2 group = new Group2();
            group.first = new Blank();
            // Only the super-large inflow grows by day, 30 then 60, so ma1 changes between days
            // while the other sizes repeat.
            group.first.firstIn = 30 * day;
            group.first.firstOut = 10;
            group.first.secondIn = 5;
            group.first.secondOut = 15;
            group.first.thirdIn = 20;
            group.first.fourthOut = 40;
            flows.add(group);
        }
        chart.setSeries(flows);
        // super-large, large, medium and small net inflow in percent of 1000, summed over the days so far
        assertEquals(2, chart.data.get(0).ma1, 1e-9);
        // The super-large net is 20 then 50, which is 2 and 5 percent of 1000, summing to 7.
        assertEquals(7, chart.data.get(1).ma1, 1e-9);
        assertEquals(-2, chart.data.get(1).ma2, 1e-9);
        // The medium size has inflow 20 and no outflow, so 2 percent a day; the small size has
        // only outflow 40, so -4 a day, summing to -8.
        assertEquals(4, chart.data.get(1).ma3, 1e-9);
        assertEquals(-8, chart.data.get(1).ma4, 1e-9);
    }
}
