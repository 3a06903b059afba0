package com.velrodor.market.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.RegionIndicatorFragment;
import app.res.IdRes;

/** The region screen: the index trend above and the region list of its first tab below; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class MarketRegionActivityTest {

    @Test
    public void opensWithItsRegionListAndCloses() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        MarketRegionActivity activity = Robolectric.buildActivity(MarketRegionActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.up_chart_market_region_content) instanceof RegionIndicatorFragment);
        activity.findViewById(IdRes.up_chart_market_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
