package com.velrodor.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.ui3.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class UPLongImageShareActivityTest {

    @Test
    public void showsTheGivenUpdateTimeAndCloseFinishes() {
        assertTrue(Robolectric.buildActivity(UPLongImageShareActivity.class).setup().get().isFinishing());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPLongImageShareActivity.class)
                .putExtra("path", image.getAbsolutePath())
                .putExtra("time", "2026-12-15 09:30")
                .putExtra("type", 1);
        Activity activity = Robolectric.buildActivity(UPLongImageShareActivity.class, intent).setup().get();
        assertEquals("2026-12-15 09:30\u66f4\u65b0", ((TextView) activity.findViewById(ResourceIds.long_image_share_time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.long_image_share_arrow).getVisibility());

        activity.findViewById(ResourceIds.long_image_share_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
