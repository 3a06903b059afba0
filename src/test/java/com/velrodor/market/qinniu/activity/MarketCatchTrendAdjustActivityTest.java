package com.velrodor.market.qinniu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class MarketCatchTrendAdjustActivityTest {

    /** With no batches answered the list stays empty; back closes the screen. */
    @Test
    public void unansweredPageLeavesTheListEmptyAndBackCloses() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MarketCatchTrendAdjustActivity.class).putExtra("adjust_type", 58);
        MarketCatchTrendAdjustActivity activity = Robolectric.buildActivity(MarketCatchTrendAdjustActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        UPPullToRefreshRecyclerView list = activity.findViewById(IdRes.catchTrendAdjustList);
        assertEquals(0, list.getRefreshableView().getAdapter().getItemCount());

        activity.findViewById(IdRes.catchTrendAdjustBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
