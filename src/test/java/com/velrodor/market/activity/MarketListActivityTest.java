package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.widget.UPFragmentGridTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppRouter;
import app.market.StockListFragment8;
import app.res.IdRes;

/** The ranking lists, opened by the app's market-list link on the market and list the link names. */
@RunWith(RobolectricTestRunner.class)
public class MarketListActivityTest {

    @Test
    public void linkOpensTheNamedList() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openMarketList(from, "kc", "upspeed");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketListActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketListActivity activity = Robolectric.buildActivity(MarketListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UPFragmentGridTabHost tabHost = activity.findViewById(IdRes.tab_host);
        // The STAR market gets seven lists; "upspeed" is the second.
        assertEquals(1, tabHost.getSelectTabIndex());
        assertEquals(2, ((StockListFragment8) tabHost.getSelectFragment()).getListType());

        activity.findViewById(IdRes.tv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
