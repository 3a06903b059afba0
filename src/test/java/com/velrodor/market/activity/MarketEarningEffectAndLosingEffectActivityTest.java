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
import user.UserManager;

/** The earning/losing effect screen, opened by the app's earn-effect link; signed out, its chart is locked. */
@RunWith(RobolectricTestRunner.class)
public class MarketEarningEffectAndLosingEffectActivityTest {

    /** The trade day's surges of the stand-in, one of them limit-up (五粮液), and its big-noodle stocks. */
    @Test
    public void linkOpensTheScreenLockedWhenSignedOut() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserManager.logout(from, null);
        AppRouter.openEarnEffect(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketEarningEffectAndLosingEffectActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            MarketEarningEffectAndLosingEffectActivity activity = screens.start(MarketEarningEffectAndLosingEffectActivity.class, intent);
            screens.assertShows(activity, "只大涨，其中1只涨停|");
            screens.assertShows(activity, "板 (1)|五粮液|白酒、大消费");
            // Its list is the day's big-noodle stocks (group 14): 比亚迪 closed 7% of the close before below its high.
            screens.assertShows(activity, "|共1只大面股|比亚迪|002594|-3.96%|");
            assertEquals(android.view.View.GONE, activity.findViewById(IdRes.detailButton).getVisibility());
            activity.findViewById(IdRes.backButton).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
