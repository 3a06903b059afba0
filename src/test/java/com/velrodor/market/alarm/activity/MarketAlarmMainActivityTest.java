package com.velrodor.market.alarm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MarketAlarmMainActivityTest {

    @Test
    public void signedOutOpensLoginAndBackCloses() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        Activity activity = Robolectric.buildActivity(MarketAlarmMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketAlarmMainActivity.class)).setup().get();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(started.toUri(0), started.toUri(0).contains("login"));

        activity.findViewById(app.res.IdRes.alarm_main_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
