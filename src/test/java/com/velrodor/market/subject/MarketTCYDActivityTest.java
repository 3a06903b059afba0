/*
 * Builds MarketTCYDActivity through setup() and checks that its container holds a
 * StockHistoryFragment. It then clicks the back view and checks that the activity is finishing.
 */
package com.velrodor.market.subject;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import market.ui.StockHistoryFragment;
import res.R;

/** The TCYD screen hosts the stock history list in its container and closes on back. */
@RunWith(RobolectricTestRunner.class)
public class MarketTCYDActivityTest {

    @Test
    public void hostsTheHistoryListAndClosesOnBack() {
        MarketTCYDActivity activity = Robolectric.buildActivity(MarketTCYDActivity.class).setup().get();

        // findFragmentById finds the fragment only because setup() has already committed the
        // fragment transaction.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tcydContainer) instanceof StockHistoryFragment);
        activity.findViewById(R.id.tcydBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
