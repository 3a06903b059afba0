/*
 * Robolectric tests of the grail page and its charts. One adds MarketGrailFragment to a bare
 * activity and checks that the main-money part swaps its trend fragment when its tabs are clicked.
 * One opens the home pager's second page in MainActivity against a TafStandInServer and waits
 * until each of four trend charts has data. It then reads values at the first and last points by
 * moving each chart's touch point through reflection. One draws MarketZDFBView on a recording
 * canvas to find where a bar's label lands.
 */
package com.velrodor.market.grail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;
import com.velrodor.market.stock.fragment.MarketStockMoneyTrendFragment;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.market.view.render.BaseRender;
import com.velrodor.sdk.market.data.TrendData;
import com.velrodor.teach.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The grail page, the home page's second tab: the market's trends and margin balances as the
 * stand-in computes them; its main-money part, whose today and history tabs switch the money trend shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketGrailFragmentTest {

    @Test
    public void mainMoneyTabsSwitchTheTrend() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketGrailFragment page = new MarketGrailFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setActiveState(true);
        ShadowLooper.idleMainLooper();

        // The main-money part is a child fragment of the page, held in
        // up_market_grail_zlzj_content.
        Fragment zlzj = page.getChildFragmentManager().findFragmentById(R.id.up_market_grail_zlzj_content);
        assertTrue(zlzj instanceof MarketZLZJFragment);
        View root = zlzj.getView();
        View today = root.findViewById(R.id.up_market_money_trend_tab_today);
        View history = root.findViewById(R.id.up_market_money_trend_tab_history);
        Fragment todayTrend = zlzj.getChildFragmentManager().findFragmentById(R.id.up_market_stock_money_trend_container);
        assertTrue(todayTrend instanceof MarketStockMoneyTrendFragment);
        assertTrue(today.isSelected());

        history.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(history.isSelected());
        assertFalse(today.isSelected());
        // The today fragment is detached rather than removed, and a different
        // MarketStockMoneyTrendFragment now fills the same container.
        assertTrue(todayTrend.isDetached());
        Fragment historyTrend = zlzj.getChildFragmentManager().findFragmentById(R.id.up_market_stock_money_trend_container);
        assertNotSame(todayTrend, historyTrend);
        assertTrue(historyTrend instanceof MarketStockMoneyTrendFragment);
    }

    /** Rising stocks 3 of 4 at 9:30 and 5 of 14 at 15:00 (封板强度, 赚钱效应), the first day's financing balance, the indexes' main inflow at 9:30, through 15:00. */
    @Test
    public void homeTabShowsTheMarketsTrendsAndMarginBalances() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> controller = null;
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            ViewPager home = controller.get().findViewById(com.velrodor.teach.R.id.up_base_ui_nested_scroll_id_content);
            // Index 1 of the home pager is the grail page's tab.
            home.setCurrentItem(1);
            MarketStockTrendView[] charts = {controller.get().findViewById(R.id.up_market_grail_rzrq_trend_view),
                    controller.get().findViewById(R.id.up_market_grail_fbqd_trend_view),
                    controller.get().findViewById(R.id.up_market_grail_zqxy_trend_view),
                    controller.get().findViewById(R.id.up_market_stock_money_trend_view)};
            for (MarketStockTrendView chart : charts) {
                // A negative cross offset is read as no data yet; each chart gets up to 1000
                // passes, about 10 s.
                for (int i = 0; i < 1000 && chart.getMainRender().getCrossOffset(100) < 0; i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // At the first point the charts show the financing balance, 3 rising stocks, 3 of 4 as
            // 75.00%, and the main inflow.
            assertEquals("1.86万亿", first(charts[0]));
            assertEquals("3", first(charts[1]));
            assertEquals("75.00%", first(charts[2]));
            assertEquals("-10.31亿", first(charts[3]));
            // The main money's day points stand at their minutes: the last, at 15:00, at the right edge.
            java.lang.reflect.Field touch = MarketStockTrendView.class.getDeclaredField("touchPoint");
            touch.setAccessible(true);
            ((android.graphics.PointF) touch.get(charts[3])).x = 10000;
            assertEquals(100f, charts[3].getMainRender().getCrossOffset(100), 0.01f);
            // So do the rise/fall counts' points, a point a minute: the last, 5 of 14 at 15:00, too.
            for (int i = 1; i <= 2; i++) {
                ((android.graphics.PointF) touch.get(charts[i])).x = 10000;
                assertEquals(100f, charts[i].getMainRender().getCrossOffset(100), 0.01f);
            }
            // first follows the touch point, so it now reads the 15:00 values: 5 of 14 rising, and
            // 5 / 14 = 35.71%.
            assertEquals("5", first(charts[1]));
            assertEquals("35.71%", first(charts[2]));
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    /** The up/down distribution's twelve bars stand inside its width: the limit-up count, the last, too. */
    @Test
    public void zdfbDrawsItsTwelveBarsInItsWidth() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketZDFBView view = new MarketZDFBView(activity);
        TrendData data = new TrendData();
        data.items = new java.util.ArrayList<>();
        data.items.add(new TrendData.Item());
        data.items.get(0).riseLevel6 = 7;
        view.setData(data);
        // layout without measure sets the 1080 by 480 bounds the draw uses.
        view.layout(0, 0, 1080, 480);
        float[] x = {-1};
        // Only the drawText(String, float, float, Paint) overload is recorded, so x stays -1 if
        // "7" is never drawn through it and the check fails.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 480, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float left, float y, android.graphics.Paint paint) {
                if ("7".equals(text)) {
                    x[0] = left;
                }
            }
        });
        // 900 to 1080 is the last sixth of the width, where the twelfth bar, holding riseLevel6,
        // is expected.
        assertTrue(x[0] > 900 && x[0] < 1080);
    }

    /** The value a trend chart shows at its first point. */
    private static String first(MarketStockTrendView chart) throws Exception {
        // Reads the first extra item the main render gives for a width of 100, then its private
        // value field by reflection; the item follows the chart's touch point.
        Object item = ((BaseRender) chart.getMainRender()).getExtraItems(100).get(0);
        java.lang.reflect.Field value = item.getClass().getDeclaredField("value");
        value.setAccessible(true);
        return (String) value.get(item);
    }
}
