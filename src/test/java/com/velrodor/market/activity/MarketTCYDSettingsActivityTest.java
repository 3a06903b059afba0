/*
 * Robolectric test that reaches the push settings screen the way a user does. It signs in, follows
 * the block-changes route, resolves that intent to MarketBlockTCYDActivity and starts it, then
 * taps its title-bar right button and starts whatever activity that click fired. It waits for the
 * settings list to load three rows, checks that each row has a non-empty title, and checks that
 * back finishes with RESULT_OK and a true status extra. Sign-out runs in finally.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import app.res.IdRes;

/** The block changes' push settings, opened by the block changes' settings button for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MarketTCYDSettingsActivityTest {

    /** A row with its label for each of the stand-in's three push kinds (alarm_types.csv); back with nothing changed returns the master switch's state. */
    @Test
    public void showsARowForEachKindAndBackReturnsTheStatus() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            UserManager.login(RuntimeEnvironment.getApplication(), "user1", "pass1", null);
            AppRouter.openBlockTcyd(RuntimeEnvironment.getApplication());
            // openBlockTcyd is given the application, so the started intent is read from the
            // application's shadow and not from an activity's.
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketBlockTCYDActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
            MarketBlockTCYDActivity block = screens.start(MarketBlockTCYDActivity.class, link);
            block.findViewById(IdRes.theme_tips_title_right).performClick();
            // The intent the click fired is read from the block activity's shadow and started in
            // turn.
            MarketTCYDSettingsActivity activity = screens.start(MarketTCYDSettingsActivity.class, shadowOf(block).getNextStartedActivity());

            RecyclerView list = activity.findViewById(IdRes.tcydList);
            // The list fills asynchronously, so the test waits on the adapter count before it
            // reads any rows.
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() == 3);
            // The rows the screen shows must match the adapter's three items.
            assertEquals(3, StandInScreens.shownRows(activity, list));
            for (int i = 0; i < 3; i++) {
                // getChildAt(i) indexes laid-out child views, which works here because all three
                // rows are shown.
                assertTrue(((TextView) list.getChildAt(i).findViewById(IdRes.tcydItemTitle)).getText().length() > 0);
            }

            activity.findViewById(IdRes.tcydBack).performClick();
            assertTrue(activity.isFinishing());
            // Back with nothing changed still sets RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // getBooleanExtra falls back to false, so a true reading means status was put as true.
            assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("status", false));
        } finally {
            // Runs in finally, so a failed assertion does not leave the user signed in for later
            // tests.
            UserManager.logout(RuntimeEnvironment.getApplication(), null);
        }
    }
}
