package com.velrodor.market.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The market eye screen opens with its refresh view and closes from its title bar. */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBackActivityTest {

    @Test
    public void opensAndClosesFromTheTitleBar() {
        MarketEyeBackActivity activity = Robolectric.buildActivity(MarketEyeBackActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.eye_refresh_view).isShown());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.title_bar_right).performClick();

        assertTrue(activity.isFinishing());
    }
}
