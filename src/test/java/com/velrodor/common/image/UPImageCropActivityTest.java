/*
 * Checks that UPImageCropActivity, started without any source image, finishes at once with
 * RESULT_CANCELED and a result intent carrying "bad data" under UPImageCropActivity.extraError.
 */
package com.velrodor.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UPImageCropActivityTest {

    @Test
    public void closesWithBadDataWithoutSourceImage() {
        // No intent is passed, so the activity has no extras to read.
        Activity activity = Robolectric.buildActivity(UPImageCropActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals("bad data", shadow.getResultIntent().getStringExtra(UPImageCropActivity.extraError));
    }
}
