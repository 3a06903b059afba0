/*
 * Checks that AppRouter.openHotStock starts an intent that resolves to MarketHotStockActivity. It
 * then checks that the ranking shows a row with a stock code followed by its theme's drive text,
 * and that the back view finishes the activity.
 */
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

    /** The stand-in's stocks by the last day's amount, the first with its theme's drive. */
    @Test
    public void linkOpensTheRanking() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openHotStock(from);
        // The router starts the activity from the given one, so the intent is taken from that
        // activity's shadow.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketHotStockActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // The activity runs inside the try block so StandInScreens is closed whether or not the
        // assertions pass.
        try (StandInScreens screens = new StandInScreens()) {
            MarketHotStockActivity activity = screens.start(MarketHotStockActivity.class, intent);
            screens.assertShows(activity, "|000858|白酒龙头放量 提价预期升温|");
            activity.findViewById(IdRes.tv_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
