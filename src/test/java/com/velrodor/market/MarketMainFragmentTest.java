/*
 * Checks MarketMainFragment's two tabs inside a bare FragmentActivity. The first test adds the
 * page and expects the watchlist fragment in the content container, with a four-page pager whose
 * first page is the watchlist fragment. It then checks the market radio button and expects the
 * market fragment under its tag, with the watchlist fragment detached. The second test recreates
 * the activity and repeats the switch on the restored page and its restored watchlist child.
 */
package com.velrodor.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.fragment.MarketHqMainFragment;
import com.velrodor.market.optional.MarketOptionalMainFragment;
import com.velrodor.market.optional.fragment.MarketOptionalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The market main page opens on the watchlist tab (its pager starting on the watchlist) and switches to the market tab, also when made anew from saved state. */
@RunWith(RobolectricTestRunner.class)
public class MarketMainFragmentTest {

    @Test
    public void opensOnTheWatchlistAndSwitchesToTheMarket() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketMainFragment page = new MarketMainFragment();
        // commitNow adds the page synchronously. The idle after it lets the page's own child
        // fragment work finish.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        Fragment shown = page.getChildFragmentManager().findFragmentById(R.id.up_market_content_main);
        assertTrue(shown instanceof MarketOptionalMainFragment);
        ViewPager pager = shown.getView().findViewById(R.id.up_market_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(((com.velrodor.common.widget.UPCommonPagerAdapter) pager.getAdapter()).getItem(0) instanceof MarketOptionalFragment);

        ((RadioGroup) page.getView().findViewById(R.id.up_market_main_radio_group)).check(R.id.up_market_main_segment_market);
        // Checking the radio button triggers the tab switch. Idling lets any queued child
        // transaction finish before the fragments are inspected.
        ShadowLooper.idleMainLooper();

        // Child fragments are tagged "fragment:" plus the radio button id, so the market fragment
        // is looked up by that tag.
        assertTrue(page.getChildFragmentManager().findFragmentByTag("fragment:" + R.id.up_market_main_segment_market) instanceof MarketHqMainFragment);
        // The watchlist fragment is detached rather than removed, so the same instance is still
        // found here.
        assertTrue(shown.isDetached());
    }

    @Test
    public void madeAnewSwitchesItsRestoredTabs() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MarketMainFragment(), "market").commitNow();
        ShadowLooper.idleMainLooper();

        // recreate() saves state and builds a new activity, so the page and its children become
        // restored instances. The old references are stale, so the page is looked up again by its
        // "market" tag.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        MarketMainFragment page = (MarketMainFragment) controller.get().getSupportFragmentManager().findFragmentByTag("market");
        // Fetched before the switch, so the check is that this restored child is the one that gets
        // detached.
        Fragment optional = page.getChildFragmentManager().findFragmentByTag("fragment:" + R.id.up_market_main_segment_optional);
        ((RadioGroup) page.getView().findViewById(R.id.up_market_main_radio_group)).check(R.id.up_market_main_segment_market);
        ShadowLooper.idleMainLooper();

        assertTrue(optional.isDetached());
        assertFalse(page.getChildFragmentManager().findFragmentByTag("fragment:" + R.id.up_market_main_segment_market).isDetached());
    }
}
