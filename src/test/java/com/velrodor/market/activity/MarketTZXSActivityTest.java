package com.velrodor.market.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import market.trend.ClueFragment;

/** The full-screen clue page: the clue list fills the screen and the close button leaves it. */
@RunWith(RobolectricTestRunner.class)
public class MarketTZXSActivityTest {

    /** The stand-in's clues, newest first. */
    @Test
    public void showsTheCluesAndClosesOnClose() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MarketTZXSActivity activity = screens.start(MarketTZXSActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarketTZXSActivity.class));
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(IdRes.market_tz_xs_content);
            assertTrue(shown instanceof ClueFragment);
            assertNotNull(shown.getView());
            screens.assertShows(activity, "白酒龙头连续涨停");
            activity.findViewById(IdRes.market_tz_xs_close).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
