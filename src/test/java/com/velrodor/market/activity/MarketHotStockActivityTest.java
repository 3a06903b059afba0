package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppRouter;
import app.res.IdRes;

/** The hot-stock ranking, opened by the app's hot-stock link. */
@RunWith(RobolectricTestRunner.class)
public class MarketHotStockActivityTest {

    @Test
    public void linkOpensTheRanking() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openHotStock(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketHotStockActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketHotStockActivity activity = Robolectric.buildActivity(MarketHotStockActivity.class, intent).setup().get();
        activity.findViewById(IdRes.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
