/*
 * Launches the screenshot share activity with a path to a file that does not exist and checks that
 * the image view still gets a drawable. It then checks that tapping the graffiti label starts
 * UpScreenshotGraffitiActivity with an imagePath extra.
 */
package com.velrodor.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UPScreenshotShareActivityTest {

    @Test
    public void unreadableShotShowsThePlaceholderAndGraffitiOpensTheEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPScreenshotShareActivity.class)
                .putExtra("path", "/no/such/shot.png");
        UPScreenshotShareActivity activity = Robolectric.buildActivity(UPScreenshotShareActivity.class, intent).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.up_screenshot_share_image)).getDrawable());

        activity.findViewById(R.id.up_screenshot_share_graffiti_tv).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UpScreenshotGraffitiActivity.class.getName(), started.getComponent().getClassName());
        // Only presence is checked; the extra's value is not compared with the path given above.
        assertNotNull(started.getStringExtra("imagePath"));
    }
}
