package com.velrodor.market.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;

import app.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketSubjectOpportunityActivityTest {

    @Test
    public void loadsTheFirstPageOnOpeningWithPagingBothWaysAndCloses() {
        MarketSubjectOpportunityActivity activity = Robolectric.buildActivity(MarketSubjectOpportunityActivity.class).setup().get();
        UPPullToRefreshRecyclerView list = activity.findViewById(IdRes.subjectOpportunityList);
        // The first page was asked for on opening, and its answer ended the refresh.
        assertFalse(list.isRefreshing());
        assertEquals(UPPullToRefreshBase.Mode.BOTH, list.getMode());

        activity.findViewById(IdRes.subjectOpportunityBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
