/*
 * Robolectric tests that launch the video play activity from a vendor-scheme link whose video_url
 * query parameter carries the address to play, then check which player view it picks. The helper
 * open builds that intent, runs the activity through setup and drains the main looper, so work the
 * activity posts during start runs before any assertion. An http address expects the on-demand
 * view and its bottom panel, an rtmp address expects the live view, and an intent with no data
 * expects the activity to finish at once. A pause icon on the play button is read as "playing",
 * and a play icon as "paused".
 */
package com.velrodor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.DrawableRes;
import player.ViewRes;

@RunWith(RobolectricTestRunner.class)
public class UPVideoPlayActivityTest {

    private UPVideoPlayActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPVideoPlayActivity.class);
        // Uri.encode escapes ':' and '/' in the nested address, so the whole address stays one
        // query value instead of being split into the outer URI's parts.
        intent.setData(Uri.parse("vendor://video/play?video_url=" + Uri.encode(url)));
        UPVideoPlayActivity activity = Robolectric.buildActivity(UPVideoPlayActivity.class, intent).setup().get();
        // Without this idle, tasks the activity posted while starting would not have run, and the
        // button icon could still show its initial state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** An on-demand address shows the on-demand view with its controls, playing; a tap pauses. */
    @Test
    public void vodUrlShowsVodControlsPlaying() {
        UPVideoPlayActivity activity = open("https://127.0.0.1/video/lesson.mp4");
        assertEquals(View.VISIBLE, activity.findViewById(ViewRes.vodView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewRes.liveView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewRes.vodBottomPanel).getVisibility());
        ImageView play = activity.findViewById(ViewRes.vodPlayButton);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the check
        // compares resource ids, not bitmaps.
        assertEquals(DrawableRes.pauseIcon, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A tap pauses, and the button offers play again.
        play.performClick();
        // A single click flips the icon from pause to play, so the click is expected to toggle the
        // playing state.
        assertEquals(DrawableRes.playIcon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** An RTMP address goes to the live view, which reports playing. */
    @Test
    public void rtmpUrlShowsLiveView() {
        UPVideoPlayActivity activity = open("rtmp://127.0.0.1/live/room1");
        assertEquals(View.VISIBLE, activity.findViewById(ViewRes.liveView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewRes.vodView).getVisibility());
        ImageView play = activity.findViewById(ViewRes.livePlayButton);
        assertEquals(DrawableRes.pauseIcon, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** Without an address the screen closes before showing anything. */
    @Test
    public void noUrlFinishes() {
        // Built directly rather than through open, so the intent has no data and the looper is not
        // drained; finishing must already be set when setup returns.
        UPVideoPlayActivity activity = Robolectric.buildActivity(UPVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UPVideoPlayActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
