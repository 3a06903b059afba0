package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.MainActivity;
import com.velrodor.market.view.MarketDRDMDataView;
import com.velrodor.market.view.MarketRefreshStepView;
import com.velrodor.sdk.market.internal.MarketClients;

import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.chart2.TimelineView;
import app.quote.QuoteClients;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import standin.TafStandInServer;

/**
 * The A-share home's factor cards, reached by the market tab's link: the gather card's rows show the
 * stand-in's day analysis (factor 20), its DRDM page the minute counts (factor 17), and the SCZQT card's
 * summary its mood (factor 26) and its JTT tab the risers' share freezing points (factor 32).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeCardsTest {

    private Application app;
    private TafStandInServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MarketClients.reset();
        QuoteClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(app, server.url());
        SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period&type=hs");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        main.get().finish();
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // The trade date manager the application makes at start keeps that application (and its server address) for the process.
        java.lang.reflect.Field tradeDates = Class.forName("app.tradedate.TradeDateManager").getDeclaredField("instance");
        tradeDates.setAccessible(true);
        tradeDates.set(null, null);
        for (String name : new String[]{"instance", "extendedInstance"}) {
            java.lang.reflect.Field subscriptions = com.velrodor.sdk.market.internal.SubscriptionManager.class.getDeclaredField(name);
            subscriptions.setAccessible(true);
            subscriptions.set(null, null);
        }
        MarketClients.reset();
        QuoteClients.reset();
    }

    /** Risers' share 5/14 today and 8/14 the day before; one limit-up each day; no big meat today and one big noodle (比亚迪), one big meat the day before; the day before's limit-up rose 10% today. */
    @Test
    public void gatherCardShowsTheDayAnalysis() throws Exception {
        ViewGroup rows = main.get().findViewById(IdRes.tougu_layout).findViewById(IdRes.market_hs_gather_list);
        TextView ratio = rows.getChildAt(3).findViewById(IdRes.gather_item_value);
        waitFor(ratio, "35.71");
        assertEquals("昨: 57.14", text(rows.getChildAt(3), IdRes.gather_item_extra));
        assertEquals("0/1 昨: 1/0", text(rows.getChildAt(4), IdRes.gather_item_value) + " " + text(rows.getChildAt(4), IdRes.gather_item_extra));
        assertEquals("1/0 昨: 1/0", text(rows.getChildAt(6), IdRes.gather_item_value) + " " + text(rows.getChildAt(6), IdRes.gather_item_extra));
        assertEquals("10.00%", text(rows.getChildAt(7), IdRes.gather_item_value));
    }

    /** The gather card's big meat row opens the DRDM page, whose minute chart holds the counts of factor 17 at minutes.csv's minutes. */
    @Test
    public void drdmPageShowsTheMinuteCounts() throws Exception {
        View gather = main.get().findViewById(IdRes.tougu_layout);
        ((ViewGroup) gather.findViewById(IdRes.market_hs_gather_list)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MarketDRDMDataView chart = gather.findViewById(IdRes.market_drdm_data_view);
        for (int i = 0; i < 1000 && chart.getDataSize() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(chart.getDataSize() > 0);
    }

    /** Rows 8 and 6 open their minute charts (factors 4 and 7 by minute): the tabs carry words and, held at its left end, each chart shows the point of 09:30. */
    @Test
    public void lastPageAndStepChartsShowTheirFirstMinute() throws Exception {
        View gather = main.get().findViewById(IdRes.tougu_layout);
        for (int row : new int[]{7, 5}) {
            ((ViewGroup) gather.findViewById(IdRes.market_hs_gather_list)).getChildAt(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("日线", text(gather, row == 7 ? IdRes.dayTab : IdRes.market_lbs_tab_day));
            View chart = gather.findViewById(row == 7 ? IdRes.dataView : IdRes.market_lbs_data_view);
            TextView time = gather.findViewById(row == 7 ? IdRes.cursorTimeText : IdRes.market_lbs_time);
            for (int i = 0; i < 1000 && !"09:30".equals(time.getText().toString()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
                chart.performLongClick();
            }
            assertEquals("09:30", time.getText().toString());
        }
    }

    /** Row 4 opens its minute chart (market trend 1): held at its right end, it shows the risers' share at 15:00, the row's 35.71. */
    @Test
    public void highLowChartEndsAtTheRowsRatio() throws Exception {
        View gather = main.get().findViewById(IdRes.tougu_layout);
        ((ViewGroup) gather.findViewById(IdRes.market_hs_gather_list)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View chart = gather.findViewById(IdRes.szbl_data_view);
        TextView value = gather.findViewById(IdRes.szbl_value_text);
        for (int i = 0; i < 1000 && !"今日 35.71".equals(value.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chart.getWidth(), 1, 0));
            chart.performLongClick();
        }
        assertEquals("今日 35.71", value.getText().toString());
    }

    /** The first row holds the risers and fallers of the stand-in's distribution (type 5): 5 rose, 9 fell. */
    @Test
    public void riseFallRowShowsTheDistribution() throws Exception {
        ViewGroup rows = main.get().findViewById(IdRes.tougu_layout).findViewById(IdRes.market_hs_gather_list);
        waitFor(rows.getChildAt(0).findViewById(IdRes.gather_item_value), "5 : 9");
    }

    /** The share of risers, 35.71%, is in market_copy.csv's band from 30: its level is the summary. */
    @Test
    public void sczqtCardSummaryShowsTheMoodLevel() throws Exception {
        TextView summary = main.get().findViewById(IdRes.ipo_layout).findViewById(IdRes.market_sczqt_summary_text);
        waitFor(summary, "偏冷");
    }

    /** The card opens on its JTT tab, the risers' share chart: a point from history.csv's first day, its highest 10/14 (71.43, the chart's percents) under a tenth of headroom. */
    @Test
    public void sczqtCardJttTabShowsTheRatioPoints() throws Exception {
        MarketRefreshStepView refresh = main.get().findViewById(IdRes.ipo_layout).findViewById(IdRes.market_jtt_refresh_view);
        TimelineView timeline = refresh.getRefreshableView();
        for (int i = 0; i < 1000 && timeline.getStartDate() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, timeline.getType());
        assertEquals(20261207, timeline.getStartDate());
        assertEquals(79, timeline.getMaxValue());
    }

    /** Type 1's chart runs its values down (its axis too), so its 高潮 zone, past the upper curve, is labelled below its 冰点 zone. */
    @Test
    public void sczqtCardTypeOneLabelsItsClimaxZoneBelowItsIceZone() throws Exception {
        View card = main.get().findViewById(IdRes.ipo_layout);
        ViewGroup types = card.findViewById(IdRes.market_jtt_type_list);
        TimelineView timeline = ((MarketRefreshStepView) card.findViewById(IdRes.market_jtt_refresh_view)).getRefreshableView();
        for (int i = 0; i < 1000 && types.getChildCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        types.getChildAt(1).performClick();
        assertEquals(1, timeline.getType());
        final Map<String, Float> labels = new HashMap<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.put(text, y);
            }
        };
        for (int i = 0; i < 1000 && !(labels.containsKey("高潮") && labels.containsKey("冰点")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            labels.clear();
            timeline.draw(canvas);
        }
        assertTrue(labels.toString(), labels.get("高潮") > labels.get("冰点"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 1000 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
