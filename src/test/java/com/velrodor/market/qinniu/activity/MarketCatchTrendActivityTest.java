/*
 * Opens the trend-start screen by route against a locally started TafStandInServer and checks what
 * it loads. Each test points DeviceInfo at the server and resets MarketClients before the page is
 * built. It then polls the main looper until the asynchronously filled list or marquee has
 * content. In finally it tears down the activity, stops the server and resets MarketClients again,
 * so the next test starts from the same reset state.
 */
package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.common.AppRouter;
import app.res.IdRes;
import app.taf.DeviceInfo;
import market.trend.MarketTrendFragment2;

import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.TafStandInServer;

/** The trend route (velrodor://catch/trend?tab=qsqd, as the news list opens it) shows the trend-start page, whose list comes from the pool ranking. */
@RunWith(RobolectricTestRunner.class)
public class MarketCatchTrendActivityTest {

    @Test
    public void trendRouteOpensTheTrendStartPageWithItsRankedRows() throws Exception {
        // The server is started outside the try, so finally can always stop it.
        TafStandInServer server = TafStandInServer.start();
        // This stays null if anything fails before the activity is built, which is why finally
        // checks it.
        ActivityController<MarketCatchTrendActivity> controller = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The address is set and the clients reset before the route opens, so the page's first
            // requests come after both.
            DeviceInfo.setManualAddress(app, server.url());
            MarketClients.reset();
            AppRouter.openTrendPage(app, "qsqd");
            // openTrendPage started its activity on the application, so the intent is taken from
            // the application's shadow.
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Resolving through the package manager checks the manifest maps the route's intent to
            // this activity, not just that an intent was sent.
            assertEquals(MarketCatchTrendActivity.class.getName(),
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

            // setup() drives the activity through create, start, resume and visible.
            controller = Robolectric.buildActivity(MarketCatchTrendActivity.class, intent).setup();
            // Running the posted main-looper tasks lets the tab host attach its selected fragment
            // before it is queried.
            shadowOf(Looper.getMainLooper()).idle();
            UPFragmentTabHost tabs = controller.get().findViewById(IdRes.catch_trend_tab_host);
            assertTrue(tabs.getSelectFragment() instanceof MarketTrendFragment2);

            UPFixedColumnView<?> rows = tabs.getSelectFragment().getView().findViewById(IdRes.um_column_view);
            // Polls for up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each
            // round so replies posted from other threads are delivered. It stops at the first row.
            for (int i = 0; i < 1000 && rows.getItemCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // If the loop timed out with no rows, this fails.
            assertTrue(rows.getItemCount() > 0);
            assertEquals(View.VISIBLE, rows.getVisibility());
        } finally {
            if (controller != null) {
                // Pausing, stopping and destroying releases the activity before the server goes
                // away.
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }

    /**
     * The trend-start page's marquee names a stock of its record picks (index_picks.csv, kind 58: 贵州茅台 picked on
     * 20261210) with its days held and its highest rise since (holdZdf); a tap opens the record page, which lists the
     * picks with the same figures.
     */
    @Test
    public void marqueeOpensTheRecordOfThePicks() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MarketCatchTrendActivity> controller = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            DeviceInfo.setManualAddress(app, server.url());
            MarketClients.reset();
            AppRouter.openTrendPage(app, "qsqd");
            // Route and build are combined here; the manifest check is left to the first test.
            controller = Robolectric.buildActivity(MarketCatchTrendActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            UPFragmentTabHost tabs = controller.get().findViewById(IdRes.catch_trend_tab_host);
            View marquee = tabs.getSelectFragment().getView().findViewById(IdRes.um_marquee_view);
            // The marquee fills its children only once the picks arrive, so its child count is the
            // readiness signal.
            for (int i = 0; i < 1000 && ((android.view.ViewGroup) marquee).getChildCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            android.widget.TextView notice = marquee.findViewById(IdRes.um_marquee_notice_text_view);
            // The first argument prints the actual notice text on failure. The expected fragment
            // is name, days held (3) and highest rise (4.51).
            assertTrue(notice.getText().toString(), notice.getText().toString().contains("贵州茅台 3 4.51"));
            marquee.performClick();
            // The record page is started from the activity, not the application, so the activity's
            // shadow holds the intent.
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            // The default of 0 makes a missing type extra fail rather than pass.
            assertEquals(58, intent.getIntExtra("type", 0));
            MarketTrendRecordActivity record = Robolectric.buildActivity(MarketTrendRecordActivity.class, intent).setup().get();
            UPFixedColumnView<?> rows = record.findViewById(IdRes.rank_fixed_column_view);
            for (int i = 0; i < 1000 && rows.getItemCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly the two record rows are expected.
            assertEquals(2, rows.getItemCount());
            // The row for 600519 carries the same days held (3) and rise (+4.51%) as the marquee.
            // waitFor keeps polling until its cells are bound.
            com.velrodor.market.activity.StandInScreens.waitFor(() -> com.velrodor.market.activity.StandInScreens.row(rows.getListView(), "600519").equals("|贵州茅台|600519|-|3|+4.51%|"));
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
            MarketClients.reset();
        }
    }
}
