package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.common.AppRouter;
import app.market.AiNiuSanListFragment;
import app.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AI niu san route opens the radar screen on its first list tab. */
@RunWith(RobolectricTestRunner.class)
public class MarketAINiuSanActivityTest {

    @Test
    public void routeOpensTheRadarOnTheFirstListTab() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openAiniusanPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketAINiuSanActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketAINiuSanActivity activity = Robolectric.buildActivity(MarketAINiuSanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.up_market_layout_niusan_tab_fragment_container)
                instanceof AiNiuSanListFragment);

        activity.findViewById(IdRes.up_market_view_niusan_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
