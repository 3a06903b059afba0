package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class MarketTCYDSettingsActivityTest {

    @Test
    public void switchAllThenBackReturnsTheNewStatus() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        MarketTCYDSettingsActivity activity = Robolectric.buildActivity(MarketTCYDSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketTCYDSettingsActivity.class)).setup().get();
        activity.findViewById(IdRes.tcydSwitchAll).performClick();
        activity.findViewById(IdRes.tcydBack).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("status", false));
    }
}
