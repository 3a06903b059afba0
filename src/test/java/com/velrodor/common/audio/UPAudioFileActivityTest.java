/*
 * Checks that UPAudioFileActivity takes the file name and URL either from a data URI's query or
 * from intent extras, and that it finishes when there is no URL. The playback test registers media
 * info for the URL with ShadowMediaPlayer, so preparing the player can succeed with no real
 * server. It then waits until the player view appears before reading the duration text.
 */
package com.velrodor.common.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ui3.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class UPAudioFileActivityTest {

    @Test
    public void showsTheFileNameOrClosesWithoutUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPAudioFileActivity.class)
                .setData(Uri.parse("up://audio?file_name=talk.mp3&file_url=" + Uri.encode("http://127.0.0.1:9/talk.mp3")));
        Activity activity = Robolectric.buildActivity(UPAudioFileActivity.class, intent).setup().get();
        assertEquals("talk.mp3", ((TextView) activity.findViewById(ResourceIds.titleText)).getText().toString());
        assertEquals("talk.mp3", ((TextView) activity.findViewById(ResourceIds.fileNameText)).getText().toString());

        // This intent has a name but no "file_url", so setup is expected to finish the activity.
        Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), UPAudioFileActivity.class)
                .putExtra("file_name", "talk.mp3");
        assertTrue(Robolectric.buildActivity(UPAudioFileActivity.class, noUrl).setup().get().isFinishing());
    }

    @Test
    public void opensPlayingTheFile() {
        String url = "http://127.0.0.1:9/talk.mp3";
        // The duration of 125000 ms is 125 seconds, which is 2 minutes 5 seconds and is shown as
        // "02:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPAudioFileActivity.class)
                .putExtra("file_name", "talk.mp3").putExtra("file_url", url);
        Activity activity = Robolectric.buildActivity(UPAudioFileActivity.class, intent).setup().get();
        // The player view only becomes visible once preparation has completed, so the test polls
        // for it.
        StandInScreens.waitFor(() -> activity.findViewById(ResourceIds.playerView).getVisibility() == View.VISIBLE);
        assertEquals("02:05", ((TextView) activity.findViewById(ResourceIds.durationText)).getText().toString());
        // Only checks that a click listener is attached, not what the listener does.
        assertTrue(activity.findViewById(ResourceIds.playPauseButton).hasOnClickListeners());
    }
}
