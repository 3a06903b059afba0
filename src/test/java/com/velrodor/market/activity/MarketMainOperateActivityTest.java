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

/** The main-operate list, opened by the app's operate-list link; its news strip opens the operate record board. */
@RunWith(RobolectricTestRunner.class)
public class MarketMainOperateActivityTest {

    /** The flipper shows the stand-in's main operate picks (index_picks.csv), the newest first. */
    @Test
    public void linkOpensTheListAndItsRecordBoard() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openOperateList(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketMainOperateActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            MarketMainOperateActivity activity = screens.start(MarketMainOperateActivity.class, intent);
            screens.assertShows(activity, "|宁德时代|2026/12/15|");
            activity.findViewById(IdRes.main_operate_flipper_layout).performClick();
            Intent record = shadowOf(activity).getNextStartedActivity();
            assertEquals("record", record.getData().getPath().substring(1));
            assertEquals("zlcpzjb", record.getData().getQueryParameter("type"));

            activity.findViewById(IdRes.main_operate_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
