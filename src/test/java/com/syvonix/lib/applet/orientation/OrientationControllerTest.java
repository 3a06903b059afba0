/*
 * Applies the portrait, landscape and unlocked orientation controllers to a created
 * FinAppHomeActivity, both with and without the full-screen window flag. After each one it reads
 * the orientation the activity then requests.
 */
package com.syvonix.lib.applet.orientation;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.syvonix.lib.applet.landscape.LandscapeOrientationController;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.portrait.PortraitOrientationController;
import com.syvonix.lib.applet.unlocked.UnlockedOrientationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationControllerTest {

    private FinAppHomeActivity activity(boolean fullScreen) {
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class).create().get();
        if (fullScreen) {
            // The flag goes on after create, so the controllers built afterwards see a full-screen
            // window.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return activity;
    }

    @Test
    public void outsideFullScreenEachControllerSetsItsOwnOrientation() {
        FinAppHomeActivity a = activity(false);
        new PortraitOrientationController(a).applyOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        new LandscapeOrientationController(a).applyOrientation();
        // Outside full screen, the landscape controller asks for SCREEN_ORIENTATION_USER, not a
        // fixed landscape value.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, a.getRequestedOrientation());
        new UnlockedOrientationController(a).applyOrientation();
        // The unlocked controller leaves the choice to the system with
        // SCREEN_ORIENTATION_UNSPECIFIED.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
    }

    @Test
    public void inFullScreenTheBaseResultStands() {
        FinAppHomeActivity a = activity(true);
        new PortraitOrientationController(a).applyOrientation();
        // In full screen neither the portrait nor the landscape controller changes the request,
        // which stays unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        new LandscapeOrientationController(a).applyOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
    }
}
