/*
 * Checks that the mini-program screen closes itself when it is started without the router's
 * intent, and that a screen opened through AppRouter.openMiniProgram stays open until its cancel
 * button is pressed.
 */
package com.velrodor.common.miniProgram;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui3.ResourceIds;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UPMiniProgramActivityTest {

    @Test
    public void closesWithoutUserNameAndCancelClosesOtherwise() {
        // Built with no intent extras, the activity is already finishing by the end of setup.
        assertTrue(Robolectric.buildActivity(UPMiniProgramActivity.class).setup().get().isFinishing());

        AppRouter.openMiniProgram(RuntimeEnvironment.getApplication(), "gh_1", "pages/index");
        // The router starts the screen from the application context; the shadow records that
        // intent instead of launching it, so the test resolves the intent and builds the activity
        // itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPMiniProgramActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Built from the router's intent, the same screen stays open, and the click on its cancel
        // view is what finishes it.
        Activity activity = Robolectric.buildActivity(UPMiniProgramActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(ResourceIds.miniProgramCancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
