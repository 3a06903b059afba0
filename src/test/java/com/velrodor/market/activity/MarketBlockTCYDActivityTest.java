package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import app.market.ThemeStocksFragment;
import user.UserManager;

/** The block movement screen hosts the theme stocks list; its settings button opens the settings for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MarketBlockTCYDActivityTest {

    /** Opened as the market overview opens it, the list holds the stand-in's theme moves of the last day (白酒 up 4.25%, its leaders 五粮液 and 贵州茅台 at their changes). */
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

            UserManager.login(RuntimeEnvironment.getApplication(), "user1", "pass1", null);
            activity.findViewById(R.id.theme_tips_title_right).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            UserManager.logout(RuntimeEnvironment.getApplication(), null);
            assertEquals(MarketTCYDSettingsActivity.class.getName(), activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        }
    }
}
