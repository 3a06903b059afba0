/*
 * Checks that the openurl link with fun=L2 resolves to MarketL2MainActivity and, for a logged-out
 * user, pins the page's list shape and sends the first item's click to a web help page. No server
 * is started; every check runs on the built activity and on the intents it resolves or starts.
 */
package com.velrodor.market.l2.activity;

import static org.junit.Assert.assertEquals;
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

import app.ui3.SchemeUrlHandler;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MarketL2MainActivityTest {

    /** The server's L2 link (openurl fun=L2) opens the page; without the L2 right it offers the purchase, and an item opens its help page, not the data. */
    @Test
    public void unpaidUserSeesTheOfferAndHelpPages() {
        Context context = RuntimeEnvironment.getApplication();
        // Logging out first leaves no signed-in user, so the page is built without the Level-2
        // right.
        UserManager.logout(context, null);
        Intent link = SchemeUrlHandler.buildIntent(context, "openurl://?fun=L2");
        // Resolution goes through the package manager, so the link's intent filter is checked, not
        // only the class.
        assertEquals(MarketL2MainActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MarketL2MainActivity activity = Robolectric.buildActivity(MarketL2MainActivity.class, link).setup().get();

        ExpandableListView list = activity.findViewById(R.id.up_market_l2_main_list_view);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(View.GONE, activity.findViewById(R.id.up_market_right_btn).getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Child 0 of group 1 must carry id 6.
        assertEquals(6L, list.getExpandableListAdapter().getChildId(1, 0));

        // Calls the click handler directly for group 0, child 0, with a null view and id 0.
        activity.onChildClick(list, null, 0, 0, 0L);
        // Takes the intent the click started; Robolectric records it instead of launching it.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getDataString().contains("nav=hysz"));
        // The help page must resolve to the web view activity by class name.
        assertEquals("com.velrodor.common.webview.UPWebViewActivity", context.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}
