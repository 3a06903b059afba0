package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The market home: nine market tabs in the pager, and goMarket picks the tab shown on the next resume. */
@RunWith(RobolectricTestRunner.class)
public class MarketHqMainFragmentTest {

    @Test
    public void pagerHoldsNineMarketsAndOpensOnTheAskedOne() {
        // The gold market's name is hidden in the code (an empty string), as goMarket names it.
        MarketHqMainFragment.goMarket("");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketHqMainFragment page = new MarketHqMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ViewPager pager = page.getView().findViewById(R.id.up_market_view_pager);
        assertEquals(9, pager.getAdapter().getCount());
        assertTrue(((com.velrodor.common.widget.UPCommonPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof MarketSHJFragment);
    }
}
