/*
 * Tests for the doodle editor. open writes a white 200 by 200 PNG into the cache directory and
 * launches the editor with its path as imagePath. draw sends one horizontal swipe at height y,
 * from 20% to 80% of the view's width. One test expects confirm to return a saved image whose
 * centre is no longer white. The other expects revoke to take the stroke back, so that confirm
 * finishes with RESULT_CANCELED.
 */
package com.velrodor.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velrodor.common.widget.graffiti.UPictureEditView;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpScreenshotGraffitiActivityTest {

    private ActivityController<UpScreenshotGraffitiActivity> open() throws Exception {
        // A plain white shot means any stroke that crosses the centre changes the pixel the first
        // test reads.
        Bitmap shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here and the saved pixels
            // stay exactly white.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpScreenshotGraffitiActivity.class);
        intent.putExtra("imagePath", file.getAbsolutePath());
        // setup takes the activity through create, start, resume and visible, so the edit view has
        // been laid out when the tests measure it.
        return Robolectric.buildActivity(UpScreenshotGraffitiActivity.class, intent).setup();
    }

    private static void draw(View view, float y) {
        long t = SystemClock.uptimeMillis();
        // For a view 500 wide, x0 is 100, x1 is 400 and the middle move lands at 250.
        float x0 = view.getWidth() * 0.2f;
        float x1 = view.getWidth() * 0.8f;
        // All four events share the down time t; event times step by 20 ms, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void doodleIsSavedAndReturnedAsImagePath() throws Exception {
        UpScreenshotGraffitiActivity activity = open().get();
        UPictureEditView edit = activity.findViewById(R.id.up_screenshot_graffiti_image);
        // A zero width would put x0 and x1 both at 0, so the swipe would draw nothing.
        assertTrue(edit.getWidth() > 0);
        // The swipe crosses the view's middle row, and the pixel check at 100,100 expects that row
        // to land on the image's centre.
        draw(edit, edit.getHeight() / 2f);
        activity.findViewById(R.id.screen_shot_confirm).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("imagePath");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved width of 200 shows the result is written at the shot's own size, not at the
        // view's size.
        assertEquals(200, saved.getWidth());
        assertNotEquals(Color.WHITE, saved.getPixel(100, 100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void revokeTakesStrokeBackSoConfirmJustCloses() throws Exception {
        UpScreenshotGraffitiActivity activity = open().get();
        UPictureEditView edit = activity.findViewById(R.id.up_screenshot_graffiti_image);
        draw(edit, edit.getHeight() / 2f);
        activity.findViewById(R.id.screen_shot_revoke).performClick();
        // The view is empty after one revoke because draw added exactly one stroke.
        assertTrue(edit.isEmpty());
        activity.findViewById(R.id.screen_shot_confirm).performClick();
        // RESULT_CANCELED is also an activity's default result code, so this holds whether the
        // editor sets it explicitly or sets no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
