package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chart4.ChartRenderer2;
import app.common.AppRouter;
import app.market.ThemeStocksFragment;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import user.UserManager;

/** The block movement screen hosts the theme stocks list; its settings button opens the settings for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MarketBlockTCYDActivityTest {

    /**
     * Opened as the market overview opens it: the list holds the stand-in's theme moves of the last day (白酒 up 4.25%, its
     * leaders 五粮液 and 贵州茅台 at their changes; 大消费 at its own quote's 4.25%, its members' mean, as stockHq quotes a
     * theme), its header plots the Shanghai index's minutes (3401.36 to 3409.80, about the close before, 3398.42).
     */
    @Test
    public void hostsTheListAndOpensSettingsWhenSignedIn() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            AppRouter.openBlockTcyd(RuntimeEnvironment.getApplication());
            Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketBlockTCYDActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(route, 0).activityInfo.name);
            MarketBlockTCYDActivity activity = screens.start(MarketBlockTCYDActivity.class, route);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.block_tcyd_container) instanceof ThemeStocksFragment);
            screens.assertShows(activity, "白酒快速拉升：白酒龙头放量 提价预期升温");
            screens.assertShows(activity, "白酒  +4.25%|******|+10.00%|******|-1.49%|");
            // 大消费's row once its own quote (optStockHqEx) has come, which the row prefers to its move's figure
            waitForThemeQuote(activity);
            screens.assertShows(activity, "|大消费  +4.25%|");
            ChartRenderer2 prices = ((UPMarketUIStockTrendView) activity.findViewById(R.id.tcyd_trend_view)).getMainRender();
            StandInScreens.waitFor(() -> prices.data.size() == 3);
            assertEquals(3409.80, prices.maxValue, 0.005);
            assertEquals(3387.04, prices.minValue, 0.005);

            UserManager.login(RuntimeEnvironment.getApplication(), "user1", "pass1", null);
            activity.findViewById(R.id.theme_tips_title_right).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            UserManager.logout(RuntimeEnvironment.getApplication(), null);
            assertEquals(MarketTCYDSettingsActivity.class.getName(), activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        }
    }

    /**
     * The theme tree's first fetch fails, so the rows, bound with their quotes, name no theme ("--"); once a later fetch (as
     * the market overview asks again) brings the tree, they show their themes' names.
     */
    @Test
    public void rowsShowTheirNamesOnceTheThemeTreeComes() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            standin.TafStandInServer.Function themes = screens.failing("getTSDataNewTheme");
            AppRouter.openBlockTcyd(RuntimeEnvironment.getApplication());
            MarketBlockTCYDActivity activity = screens.start(MarketBlockTCYDActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            waitForThemeQuote(activity);
            screens.assertShows(activity, "|白酒快速拉升：白酒龙头放量 提价预期升温|--  +4.25%|");

            screens.server().register("getTSDataNewTheme", themes);
            app.theme.ThemeTreeCache.refresh(activity, false);
            screens.assertShows(activity, "|白酒快速拉升：白酒龙头放量 提价预期升温|大消费 | 白酒  +4.25%|");
        }
    }

    /** Waits until 大消费's own quote (optStockHqEx) has come to the list. */
    private static void waitForThemeQuote(MarketBlockTCYDActivity activity) throws Exception {
        java.lang.reflect.Field adapter = ThemeStocksFragment.class.getDeclaredField("adapter");
        java.lang.reflect.Field quotes = app.market.ui2.StockListAdapter.class.getDeclaredField("quotes");
        adapter.setAccessible(true);
        quotes.setAccessible(true);
        android.util.SparseArray<?> quoted = (android.util.SparseArray<?>) quotes.get(adapter.get(activity.getSupportFragmentManager().findFragmentById(R.id.block_tcyd_container)));
        StandInScreens.waitFor(() -> quoted.get(com.velrodor.sdk.market.internal.UPMarketDataCache.quoteKey(1, "9999910002")) != null);
    }
}
