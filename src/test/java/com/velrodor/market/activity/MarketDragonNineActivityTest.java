/*
 * Starts MarketDragonNineActivity from an intent that carries a link as its data. It then checks
 * the selected tab index and that the back view finishes the activity.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.velrodor.common.widget.UPFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;

/** The nine dragon lists, opened by a link on the tab the link names. */
@RunWith(RobolectricTestRunner.class)
public class MarketDragonNineActivityTest {

    @Test
    public void linkOpensTheListsOnItsTab() throws Exception {
        // MarketClients is reset first so that client state kept from an earlier test in the
        // process does not carry into this one.
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDragonNineActivity.class)
                .setData(Uri.parse("velrodor://dragon/nine?tab=dtszp"));
        MarketDragonNineActivity activity = Robolectric.buildActivity(MarketDragonNineActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, so the selected index is read
        // after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        UPFragmentTabHost tabHost = activity.findViewById(R.id.market_xzjz_tabhost);
        // Index 3 is the fourth tab, the one the link's tab value selects.
        assertEquals(3, tabHost.getSelectTabIndex());

        activity.findViewById(R.id.market_xzjz_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
