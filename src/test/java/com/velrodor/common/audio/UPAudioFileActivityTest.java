package com.velrodor.common.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

        Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), UPAudioFileActivity.class)
                .putExtra("file_name", "talk.mp3");
        assertTrue(Robolectric.buildActivity(UPAudioFileActivity.class, noUrl).setup().get().isFinishing());
    }
}
