package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import app.ui3.SchemeUrlHandler;

@RunWith(RobolectricTestRunner.class)
public class AdvisorSpaceActivityTest {

    @Test
    public void closesWithoutAnAdvisorId() {
        Intent intent = SchemeUrlHandler.buildIntent(RuntimeEnvironment.getApplication(), "openurl://?fun=NR&id=");
        assertEquals(AdvisorSpaceActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(AdvisorSpaceActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("老师ID不能为空", ShadowToast.getTextOfLatestToast());
    }
}
