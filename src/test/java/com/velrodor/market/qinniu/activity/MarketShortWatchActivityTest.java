package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppRouter;
import app.res.IdRes;
import app.res.StringRes;
import app.taf.DeviceInfo;
import market.trend.AdvancedTabFragment;
import market.trend.MarketTabFragment;
import standin.TafStandInServer;
import user.UserManager;

import com.velrodor.common.widget.UPFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The short-watch route (velrodor://catch/watch) opens the trend tab page, its limit-up monitor showing the last limit-up, on the stored (advanced) tab; signed out it asks for login. */
@RunWith(RobolectricTestRunner.class)
public class MarketShortWatchActivityTest {

    @Test
    public void watchRouteOpensTheTrendTabsOnTheStoredTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.login(app, "13800007777", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();

        AppRouter.openWatchList(app, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketShortWatchActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(app, server.url());
            com.velrodor.sdk.market.internal.MarketClients.reset();
            MarketShortWatchActivity activity = Robolectric.buildActivity(MarketShortWatchActivity.class, intent).setup().get();
            // The auction notice flips through the stand-in's last chance picks that did not fall: 平安银行 and 五粮液.
            android.widget.AdapterViewFlipper notices = null;
            for (int i = 0; i < 1000 && (notices == null || notices.getAdapter() == null || notices.getAdapter().getCount() < 2); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                notices = activity.findViewById(IdRes.market_bid_notice_flipper);
            }
            assertEquals(2, notices.getAdapter().getCount());
            // The limit-up monitor shows the stand-in's highest-board limit-up (五粮液, two boards), when it last sealed (trans.csv) and its rank.
            TextView title = activity.findViewById(IdRes.market_zt_monitor_title);
            for (int i = 0; i < 1000 && !title.isShown(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Its name is the quote merge's, which a market's first interval reply (clearing the quote cache) may beat.
            assertTrue(title.getText().toString().matches("(五粮液)? \\(2" + app.getString(StringRes.market_zt_monitor_unit) + "\\)"));
            assertEquals("10:42:05", ((TextView) activity.findViewById(IdRes.market_zt_monitor_time)).getText().toString());
            assertEquals(app.getString(StringRes.market_zt_monitor_count_prefix) + "1", ((TextView) activity.findViewById(IdRes.market_zt_monitor_count)).getText().toString());
            Fragment page = activity.getSupportFragmentManager().findFragmentById(IdRes.shortWatchContainer);
            assertTrue(page instanceof MarketTabFragment);
            UPFragmentTabHost tabs = page.getView().findViewById(IdRes.up_market_tab_host);
            // No right is restricted here, so both tabs exist and the stored choice (advanced by default) is shown.
            assertEquals(1, tabs.getSelectTabIndex());
            assertTrue(tabs.getSelectFragment() instanceof AdvancedTabFragment);

            activity.findViewById(IdRes.shortWatchBack).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
            com.velrodor.sdk.market.internal.MarketClients.reset();
            UserManager.logout(app, null);
        }
    }

    /** At phone size each of the watch page's two tabs (基础盯盘 / 高级盯盘) shows its word on its painted block, not beside it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tabWordsStandOnTheirPaintedBlocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.login(app, "13800007777", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(app, server.url());
            com.velrodor.sdk.market.internal.MarketClients.reset();
            MarketShortWatchActivity activity = Robolectric.buildActivity(MarketShortWatchActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = activity.getSupportFragmentManager().findFragmentById(IdRes.shortWatchContainer);
            java.util.ArrayList<android.view.View> words = new java.util.ArrayList<>();
            page.getView().findViewById(IdRes.up_market_tab_host).findViewsWithText(words, "盯盘", android.view.View.FIND_VIEWS_WITH_TEXT);
            assertEquals(2, words.size());
            for (android.view.View word : words) {
                android.view.View block = ((android.view.View) word.getParent()).findViewById(IdRes.up_fragment_tab_layout);
                assertTrue(word.getHeight() > 0 && word.getTop() >= block.getTop() && word.getBottom() <= block.getBottom());
            }
        } finally {
            server.stop();
            com.velrodor.sdk.market.internal.MarketClients.reset();
            UserManager.logout(app, null);
        }
    }

    @Test
    public void signedOutTheWatchPageOpensLoginAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.logout(app, null);
        MarketShortWatchActivity activity = Robolectric.buildActivity(MarketShortWatchActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(login.getDataString().startsWith("velrodor://user/login"));
    }
}
