/*
 * Robolectric test that starts the supervise history screen with a type extra of 1 and inspects
 * its tab host. It checks that each tab title appears exactly once, that the tab selected at start
 * is index 1 holding an added NewsListFragment, and that the back view finishes the activity.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.market.NewsListFragment;
import app.res.IdRes;
import app.res.StringRes;
import com.velrodor.common.widget.UPFragmentTabHost;

/** The history of the supervision notices and news, opened the way the supervise cards open it. */
@RunWith(RobolectricTestRunner.class)
public class MarketSuperviseHistoryActivityTest {

    @Test
    public void showsBothTabsAndOpensOnTheAskedOne() {
        Context context = RuntimeEnvironment.getApplication();
        // A type of 1 is expected to select the second tab, index 1, the news list.
        Intent intent = new Intent(context, MarketSuperviseHistoryActivity.class).putExtra("type", 1);
        MarketSuperviseHistoryActivity activity = Robolectric.buildActivity(MarketSuperviseHistoryActivity.class, intent).setup().get();

        UPFragmentTabHost tabHost = activity.findViewById(IdRes.supervise_history_tab_host);
        for (int title : new int[]{StringRes.notice_list_title, StringRes.news_list_title}) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT collects the views whose text contains the localized title; a
            // count of one shows the label is not repeated.
            tabHost.findViewsWithText(found, activity.getString(title), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
        }
        assertEquals(1, tabHost.getSelectTabIndex());
        assertTrue(tabHost.getSelectFragment() instanceof NewsListFragment);
        // isAdded shows the fragment manager has attached the selected fragment, not just created
        // it.
        assertTrue(tabHost.getSelectFragment().isAdded());

        // A click on the back view is expected to finish the activity.
        activity.findViewById(IdRes.supervise_history_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
