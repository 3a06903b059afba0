package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.velrodor.MainActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.market.view.MarketRefreshMoodView;
import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import app.res.IdRes;
import app.stock.model.StockDetail;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import chart.ui.ChartView;
import chart3.ChartRenderer;
import standin.TafStandInServer;

/**
 * The mood chart's landscape screen, opened as the program opens it: the home icon's market link shows the market
 * tab's A-share page, whose market-status card's XXT page holds the land button.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoodLandActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @SuppressWarnings("unchecked")
    public void opensFromTheMarketStatusCardAndItsBackButtonCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            MarketClients.reset();
            DeviceInfo.setManualAddress(app, server.url());
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period");
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            View card = main.get().findViewById(IdRes.ipo_layout);
            card.findViewById(IdRes.market_sczqt_tab_xxt).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(main.get()).getNextStartedActivity() != null) {
                // what the screen started on its own (the upgrade offer) is not this test's
            }
            // Scrolled to on the screen, the XXT page shows its filter row and, below it, 横屏 takes a finger's tap.
            View button = card.findViewById(IdRes.landButton);
            View screen = main.get().getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
            assertTrue(card.findViewById(IdRes.filterScrollView).getHeight() > 0);
            StandInScreens.tap(main.get(), button);
            Intent land = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(MarketMoodLandActivity.class.getName(), land.getComponent().getClassName());

            MarketMoodLandActivity activity = Robolectric.buildActivity(MarketMoodLandActivity.class, land).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
            assertTrue(activity.findViewById(IdRes.moodSelectView).isShown());
            // The chart holds the stand-in's seven trade days from 2026-12-07, the last with the day's highest board count
            // (五粮液's second limit-up), and its shown series: 2026-12-14's one big-meat stock, 2026-12-08's risers' share
            // (10 of 14, 71%).
            ChartView chart = ((MarketRefreshMoodView) activity.findViewById(IdRes.moodRefreshView)).getRefreshableView();
            // The page hides its loading view when the three answers are in.
            StandInScreens.waitFor(() -> activity.findViewById(IdRes.moodLoadingView).getVisibility() == View.GONE);
            assertEquals(20261207, chart.getStartDate());
            List<StockDetail.Segment> days = (List<StockDetail.Segment>) field(chart, "entries");
            assertEquals(7, days.size());
            assertEquals(2, days.get(6).endIndex);
            SparseArray<ChartRenderer> series = (SparseArray<ChartRenderer>) field(chart, "renderers");
            assertEquals(1, series.get(2).getValueAt(20261214));
            assertEquals(71, series.get(16).getValueAt(20261208));
            activity.findViewById(IdRes.moodLandBack).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            if (main != null) {
                main.get().finish();
                main.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
