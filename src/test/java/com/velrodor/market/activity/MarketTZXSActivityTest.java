package com.velrodor.market.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import market.trend.ClueFragment;

/** The full-screen clue page: the clue list fills the screen and the close button leaves it. */
@RunWith(RobolectricTestRunner.class)
public class MarketTZXSActivityTest {

    @Test
    public void showsTheCluesAndClosesOnClose() {
        MarketTZXSActivity activity = Robolectric.buildActivity(MarketTZXSActivity.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(IdRes.market_tz_xs_content);
        assertTrue(shown instanceof ClueFragment);
        assertNotNull(shown.getView());

        activity.findViewById(IdRes.market_tz_xs_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
