/*
 * Launches VideoPlayerActivity with and without a mediaUrl extra. With one, the title extra fills
 * the title view; without one, the activity finishes during setup. A second test pauses and
 * resumes the player and expects the VideoView to be playing again.
 */
package com.jalvirex.account.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvirex.mobile.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player shows its title for a video address and closes at once without one. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void showsTheTitleAndClosesWithoutAnAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("title", "风险揭示").putExtra("mediaUrl", "file:///sdcard/a.mp4");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals("风险揭示", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // There are no intent extras at all, so there is no address and the player finishes
        // straight away.
        VideoPlayerActivity empty = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void playsAgainOnReturnWithoutProgressBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("mediaUrl", "file:///sdcard/a.mp4").putExtra("isHiddenProgress", 1);
        // pause() then resume() stands for leaving the screen and coming back.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().pause().resume().get();

        // After the resume the VideoView reports isPlaying, so playback restarts on return even
        // with isHiddenProgress set to 1.
        assertTrue(((VideoView) player.findViewById(R.id.videoView)).isPlaying());
    }
}
