package com.velrodor.common.fileReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui3.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class UPFileReaderActivityTest {

    @Test
    public void showsTheFileNameOrClosesWithoutUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPFileReaderActivity.class)
                .putExtra("file_name", "report.docx")
                .putExtra("file_url", "http://127.0.0.1/report.docx");
        Activity activity = Robolectric.buildActivity(UPFileReaderActivity.class, intent).setup().get();
        assertEquals("report.docx", ((TextView) activity.findViewById(ResourceIds.fileNameText)).getText().toString());

        Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), UPFileReaderActivity.class)
                .putExtra("file_name", "report.docx");
        assertTrue(Robolectric.buildActivity(UPFileReaderActivity.class, noUrl).setup().get().isFinishing());
    }
}
