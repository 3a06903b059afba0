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

    /** A tab for all surges, then one a drive theme with its count (the stand-in's last day: 平安银行 in 银行, 五粮液 in 白酒). */
    @Test
    public void linkOpensTheScreen() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openSurgeDecode(from, "BK0815");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketSurgeDecodeActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            MarketSurgeDecodeActivity activity = screens.start(MarketSurgeDecodeActivity.class, intent);
            screens.assertShows(activity, "|全部|银行(1)|白酒(1)|");
            activity.findViewById(IdRes.surgeDecodeBack).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
