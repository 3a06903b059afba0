/*
 * Drives the base activity through its lifecycle with a Robolectric controller. After setup it
 * checks that the activity is resumed, not yet destroyed and tinted with the theme's status bar
 * colour. It checks the state again after pause, and once more after stop and destroy.
 */
package com.velrodor.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.callback2.ResourceIds;

/** The message screens' base: it opens with the status bar colour and tracks resumed and destroyed. */
@RunWith(RobolectricTestRunner.class)
public class BaseMessageActivityTest {

    @Test
    public void opensThemedAndTracksItsState() {
        ActivityController<BaseMessageActivity> controller = Robolectric.buildActivity(BaseMessageActivity.class).setup();
        BaseMessageActivity activity = controller.get();
        assertTrue(activity.isActivityResumed());
        assertFalse(activity.destroyed);
        // The expected colour is resolved from the same resource id with ContextCompat, so the
        // check tracks that resource rather than a fixed value.
        assertEquals(ContextCompat.getColor(activity, ResourceIds.resIdThird), activity.getWindow().getStatusBarColor());
        // An action is registered while the activity is resumed, so pause, stop and destroy all
        // run with that registration in place.
        activity.registerActions("com.velrodor.test.ACTION");
        controller.pause();
        assertFalse(activity.isActivityResumed());
        controller.stop().destroy();
        assertTrue(activity.destroyed);
    }
}
