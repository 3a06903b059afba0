package com.velrodor.market.l2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MarketL2MainActivityTest {

    /** Without the L2 right the page offers the purchase, and an item opens its help page, not the data. */
    @Test
    public void unpaidUserSeesTheOfferAndHelpPages() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        MarketL2MainActivity activity = Robolectric.buildActivity(MarketL2MainActivity.class,
                new Intent(context, MarketL2MainActivity.class)).setup().get();

        ExpandableListView list = activity.findViewById(R.id.up_market_l2_main_list_view);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(View.GONE, activity.findViewById(R.id.up_market_right_btn).getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(6L, list.getExpandableListAdapter().getChildId(1, 0));

        activity.onChildClick(list, null, 0, 0, 0L);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.toUri(0).contains("nav=hysz"));
    }
}
