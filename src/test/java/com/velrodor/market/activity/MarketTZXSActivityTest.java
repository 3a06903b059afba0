package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.common.AppRouter;
import app.res.IdRes;
import market.trend.ClueFragment;

/** The clue cards' "more" link (marketinfo/main) opens the full-screen clue page: the clue list fills the screen, a row a clue, and the close button leaves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTZXSActivityTest {

    /** The stand-in's clues, newest first. */
    @Test
    public void moreLinkShowsTheCluesAndClosesOnClose() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            Context app = RuntimeEnvironment.getApplication();
            AppRouter.openMarketInfo(app);
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketTZXSActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketTZXSActivity activity = screens.start(MarketTZXSActivity.class, intent);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(IdRes.market_tz_xs_content);
            assertTrue(shown instanceof ClueFragment);
            assertNotNull(shown.getView());
            screens.assertShows(activity, "白酒龙头连续涨停");
            // Each of the stand-in's three clues is a row on the screen.
            assertEquals(3, StandInScreens.shownRows(activity, activity.findViewById(IdRes.clue_list)));
            activity.findViewById(IdRes.market_tz_xs_close).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
