package com.velrodor.player.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import player.DrawableRes;
import player.ViewRes;

@RunWith(RobolectricTestRunner.class)
public class UPVodViewTest {

    /** The on-demand view, as the play screen's layout inflates it, shows its controls and a pause button once the player reports playing; a tap pauses. */
    @Test
    public void playShowsControlsAndPauseToggles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPVodView view = new UPVodView(activity, null);
        activity.setContentView(view);

        view.play("https://127.0.0.1/video/lesson.mp4", 0);
        shadowOf(Looper.getMainLooper()).idle();

        View panel = view.findViewById(ViewRes.vodBottomPanel);
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ImageView playButton = view.findViewById(ViewRes.vodPlayButton);
        assertEquals(DrawableRes.pauseIcon, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        playButton.performClick();
        assertEquals(DrawableRes.playIcon, shadowOf(playButton.getDrawable()).getCreatedFromResId());
    }
}
