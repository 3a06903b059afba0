/*
 * Launches ApplyVideoActivityNew with a user id, an org id and a local asset URL, then calls
 * connectServer twice to trigger its argument checks. Each check is reported as a toast. Finally
 * the test presses the apply-video button, which leaves the screen.
 */
package com.jalvirex.account.support.v3.video.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvirex.account.support_v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The witness queue screen waits for a seat; a seat's room needs a server address and a room name, and the cancel button leaves. */
@RunWith(RobolectricTestRunner.class)
public class ApplyVideoActivityNewTest {

    @Test
    public void waitsInTheQueueChecksTheRoomAndCancels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyVideoActivityNew.class)
                .putExtra("user_id", "1001").putExtra("org_id", "8").putExtra("url", "file:///android_asset/witness");
        ApplyVideoActivityNew activity = Robolectric.buildActivity(ApplyVideoActivityNew.class, intent).setup().get();
        // Right after setup the screen stays open, waiting in the queue.
        assertFalse(activity.isFinishing());

        // An empty server address is refused first, before the room is looked at.
        activity.connectServer("", 8906);
        assertEquals("视频服务器IP不能为空", ShadowToast.getTextOfLatestToast());
        // With an address given, the toast reports the missing room name.
        activity.connectServer("localhost", 8906);
        assertEquals("视频房间号不能为空", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_apply_video).performClick();
        assertTrue(activity.isFinishing());
        // The test stops the timer itself at the end, after the screen is already finishing.
        activity.timerCancel();
    }
}
