/*
 * Robolectric tests for the pool screen. The first resets the market clients, builds the activity
 * directly, taps the history button and checks the fired intent: it names the history activity,
 * carries tab index 0 and carries a date extra. It then checks that close finishes the screen. The
 * second starts the screen through StandInScreens and checks three things: the selected tab's
 * fragment is a MarketListFragment, the tab bar shows each pool title with its count, and the
 * first pool's list shows two stock codes.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.MarketListFragment;
import app.res.IdRes;
import app.res.StringRes;
import com.velrodor.common.widget.UPFragmentTabHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The pool screen opens on its first pool's list, filled from the stand-in server's ranked stocks; it
 * hands its tab and date to the history screen and closes on its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTJUnitPoolActivityTest {

    @Test
    public void historyButtonOpensHistoryWithTabAndDate() throws Exception {
        // Clears shared market client state before this activity is built.
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketTJUnitPoolActivity.class);
        MarketTJUnitPoolActivity activity = Robolectric.buildActivity(MarketTJUnitPoolActivity.class, intent).setup().get();
        activity.findViewById(IdRes.stock_pool_history_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketTJUnitPoolHistoryActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing index extra fail; 0 is the tab selected at launch.
        assertEquals(0, next.getIntExtra("index", -1));
        // Only the presence of the date extra is checked, not its value.
        assertTrue(next.hasExtra("date"));
        activity.findViewById(IdRes.stock_pool_close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Each tab counts its pool's stocks of pools.csv; the first lists its members. */
    @Test
    public void firstPoolListsTheRankedStocks() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            // Started through screens so the lists load from the server data it serves.
            MarketTJUnitPoolActivity activity = screens.start(MarketTJUnitPoolActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MarketTJUnitPoolActivity.class));
            Fragment shown = ((UPFragmentTabHost) activity.findViewById(IdRes.drawer)).getSelectFragment();
            assertTrue(shown instanceof MarketListFragment);
            // The page_title_1131 tab with 2 must sit right before the page_title_1126 tab with 1,
            // in that order.
            screens.assertShows(activity, activity.getString(StringRes.page_title_1131) + "|2|" + activity.getString(StringRes.page_title_1126) + "|1|");
            // Each code is matched as its own cell, bounded by pipes.
            screens.assertShows(activity, "|600519|");
            screens.assertShows(activity, "|000858|");
        }
    }
}
