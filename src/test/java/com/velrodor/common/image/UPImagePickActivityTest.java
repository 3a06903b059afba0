package com.velrodor.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.imagepick.ImagePickIntentBuilder;

@RunWith(RobolectricTestRunner.class)
public class UPImagePickActivityTest {

    @Test
    public void galleryPickOpensThePickerAndACancelReturnsErrorZero() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickIntentBuilder.openGallery().setSize(100, 100).start(host, 7);
        // The captured intent carries the builder's settings (size 100 by 100, request code 7)
        // into the activity under test.
        Intent pickIntent = Shadows.shadowOf(host).getNextStartedActivity();

        Activity pick = Robolectric.buildActivity(UPImagePickActivity.class, pickIntent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(pick);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // Feeds a cancel with no data back, as if the picker had been dismissed.
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(0, ImagePickIntentBuilder.getErrorCode(shadow.getResultIntent()));
    }

    @Test
    public void recreatingWhileThePickerIsOpenDoesNotOpenASecondOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickIntentBuilder.openGallery().setSize(100, 100).start(host, 7);
        Intent pickIntent = Shadows.shadowOf(host).getNextStartedActivity();

        ActivityController<UPImagePickActivity> controller = Robolectric.buildActivity(UPImagePickActivity.class, pickIntent).setup();
        // Each call removes one recorded start, so the empty loop drains them all. Any start found
        // after recreate can then only come from the new instance.
        while (Shadows.shadowOf(controller.get()).getNextStartedActivityForResult() != null) {
            // the host's start and the first picker
        }
        controller.recreate();
        // A null here means the recreated instance did not launch the picker a second time.
        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivityForResult());
    }
}
