/*
 * Tests the subject change screen reached through Navigator.gotoSubjectChange. Both tests take the
 * intent the route started from Robolectric's record of started activities. The first test builds
 * the screen directly and waits for its failed load to raise a toast, then checks the hosted
 * fragment, the weekday label and the network error text. The second test starts the screen
 * through StandInScreens, whose requests are answered, and checks the rendered rows against the
 * adapter's count.
 */
package com.velrodor.market.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketResources;
import com.velrodor.market.activity.StandInScreens;

/**
 * The subject page's "more changes" route opens the subject change screen, which shows today's day
 * and, with the subject service unreachable, tells the user about the network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketSubjectChangeActivityTest {

    @Test
    public void routeOpensChangeListAndFailedLoadShowsNetworkError() {
        Application app = RuntimeEnvironment.getApplication();
        // The route only asks the application to start an activity; Robolectric records the intent
        // instead of launching it, so getNextStartedActivity hands it back.
        Navigator.gotoSubjectChange(app, "change");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving the intent through the package manager checks that the manifest maps it to
        // this activity, not merely that some intent was sent.
        assertEquals(MarketSubjectChangeActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // setup() drives create, start and resume, so the fragment is attached and its first
        // request goes out before the wait.
        MarketSubjectChangeActivity activity = Robolectric.buildActivity(MarketSubjectChangeActivity.class, intent).setup().get();
        // The failed request answers from a network thread.
        StandInScreens.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(MarketResources.id.up_market_subject_content_view) instanceof MarketSubjectChangeFragment);
        String[] weeks = app.getResources().getStringArray(MarketResources.array.up_market_subject_change_week_list);
        TextView week = activity.findViewById(MarketResources.id.up_market_subject_change_week);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // seven-entry array; a Wednesday gives 4 and picks weeks[3]. The array must therefore
        // begin with Sunday.
        assertEquals(weeks[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], week.getText().toString());
        // This is only meaningful after the wait above, because ShadowToast reports the most
        // recent toast shown in this test.
        assertEquals(app.getString(MarketResources.string.up_common_network_error_toast), ShadowToast.getTextOfLatestToast());
    }

    /** With the stand-in server, the day's block changes (大消费 first, +4.25%, its leaders' changes as percents) are a row each under the index chart. */
    @Test
    public void routeShowsARowForEachChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.gotoSubjectChange(app, "change");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Try-with-resources closes the StandInScreens even when an assertion fails.
        try (StandInScreens screens = new StandInScreens()) {
            MarketSubjectChangeActivity activity = screens.start(MarketSubjectChangeActivity.class, intent);
            screens.assertShows(activity, "大消费|+4.25%|");
            // These are the leaders of 大消费, with each change formatted as a signed percent with
            // two decimals.
            screens.assertShows(activity, "|五粮液|+10.00%|贵州茅台|-1.49%|");
            RecyclerView rows = ((UPPullToRefreshRecyclerView) activity.findViewById(MarketResources.id.up_market_subject_change_refresh_view)).getRefreshableView();
            // The adapter must hold nine rows, and shownRows must match it, so every held row is
            // also laid out on screen.
            assertEquals(9, rows.getAdapter().getItemCount());
            assertEquals(9, StandInScreens.shownRows(activity, rows));
        }
    }
}
