package com.velrodor.common.miniProgram;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui3.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class UPMiniProgramActivityTest {

    @Test
    public void closesWithoutUserNameAndCancelClosesOtherwise() {
        assertTrue(Robolectric.buildActivity(UPMiniProgramActivity.class).setup().get().isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPMiniProgramActivity.class)
                .setData(Uri.parse("up://miniprogram?userName=gh_1&path=pages/index&type=1"));
        Activity activity = Robolectric.buildActivity(UPMiniProgramActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        activity.findViewById(ResourceIds.miniProgramCancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
