package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvisorSpaceActivityTest {

    @Test
    public void closesWithoutAnAdvisorId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvisorSpaceActivity.class)
                .setData(Uri.parse("velrodor://advisor/space?tab=1"));
        Activity activity = Robolectric.buildActivity(AdvisorSpaceActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("老师ID不能为空", ShadowToast.getTextOfLatestToast());
    }
}
