/*
 * Drives GuideFlashActivity with the guide animation already marked as ended. The screen must open
 * on the status panel with the lottie view gone, swap the two when "again" is tapped, and finish
 * on back.
 */
package com.velrodor.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui3.AppConfig2;

@RunWith(RobolectricTestRunner.class)
public class GuideFlashActivityTest {

    @Test
    public void endedGuideOpensOnThePanelAndAgainReplaysTheAnimation() {
        // Stored before the activity is built, so its startup sees the ended state.
        AppConfig2.setGuideAnimatorEnd(RuntimeEnvironment.getApplication(), true);
        GuideFlashActivity activity = Robolectric.buildActivity(GuideFlashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View panel = activity.findViewById(R.id.launch_lottie_status_layout);
        View lottie = activity.findViewById(R.id.launch_introduce_page_lottie);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, lottie.getVisibility());

        // performClick runs the click listener synchronously, so the visibilities are checked
        // without idling the looper.
        activity.findViewById(R.id.launch_lottie_again).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, lottie.getVisibility());

        activity.findViewById(R.id.guide_flash_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
