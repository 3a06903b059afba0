package com.velrodor.market.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;

/** The money-flow ranking opens on the tab its link names; the first two tabs have no filter. */
@RunWith(RobolectricTestRunner.class)
public class MarketMoneyFlowActivityTest {

    @Test
    public void linkOpensTheNamedTab() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketMoneyFlowActivity.class)
                .setData(Uri.parse("velrodor://market/moneyflow?type=concept"));
        MarketMoneyFlowActivity activity = Robolectric.buildActivity(MarketMoneyFlowActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(IdRes.market_money_vp);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, activity.findViewById(IdRes.title_right).getVisibility());

        activity.findViewById(IdRes.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
