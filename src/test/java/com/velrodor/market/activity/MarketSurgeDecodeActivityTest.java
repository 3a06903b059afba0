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

/** The surge decode screen, opened by the app's surge-decode link. */
@RunWith(RobolectricTestRunner.class)
public class MarketSurgeDecodeActivityTest {

    @Test
    public void linkOpensTheScreen() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openSurgeDecode(from, "BK0815");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketSurgeDecodeActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketSurgeDecodeActivity activity = Robolectric.buildActivity(MarketSurgeDecodeActivity.class, intent).setup().get();
        activity.findViewById(IdRes.surgeDecodeBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
