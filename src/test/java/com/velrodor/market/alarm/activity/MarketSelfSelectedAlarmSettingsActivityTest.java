/*
 * Signed out, MarketSelfSelectedAlarmSettingsActivity hides its list container and shows its empty
 * view. Tapping back finishes it with RESULT_OK and a result intent holding a status extra. Only
 * the presence of that extra is checked, not its value.
 */
package com.velrodor.market.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.res.IdRes;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MarketSelfSelectedAlarmSettingsActivityTest {

    @Test
    public void signedOutShowsTheLoginPromptAndBackReturnsTheSwitchState() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        Activity activity = Robolectric.buildActivity(MarketSelfSelectedAlarmSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketSelfSelectedAlarmSettingsActivity.class)).setup().get();
        assertEquals(View.GONE, activity.findViewById(IdRes.list_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.empty_view).getVisibility());

        // The result is read after back, which finishes the screen and leaves the status extra.
        activity.findViewById(IdRes.title_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(Shadows.shadowOf(activity).getResultIntent().hasExtra("status"));
    }
}
