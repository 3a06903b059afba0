package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.ui3.UrlConstants;

@RunWith(RobolectricTestRunner.class)
public class UserOrderActivityTest {

    @Test
    public void opensThePayOrderPageAndCloses() {
        Activity activity = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlConstants.payOrderUrl, started.getDataString());
        assertTrue(activity.isFinishing());
    }
}
