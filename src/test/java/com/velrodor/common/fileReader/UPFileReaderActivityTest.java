/*
 * Checks that UPFileReaderActivity shows the file name, finishes without a URL, and gives each
 * downloaded file its own local path before handing it to the reader engine. The LoadedEngine
 * shadow replaces TbsFileInterfaceImpl, so the engine reports as loaded and the path it is asked
 * to open is recorded. TafStandInServer serves the file bytes over HTTP. The activity downloads
 * them and passes the local path to openFileReader, which the test then reads back.
 */
package com.velrodor.common.fileReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.ui3.ResourceIds;
import standin.TafStandInServer;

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

    /** A loaded reader engine (the stand-in's refuses), noting the file it is asked to open. */
    @Implements(TbsFileInterfaceImpl.class)
    public static class LoadedEngine {
        /**
         * This field is static so the test can read it after the activity calls in, and it is
         * reset before each file.
         */
        static String opened;

        @Implementation
        protected static boolean isEngineLoaded() {
            return true;
        }

        @Implementation
        protected int openFileReader(Context context, Bundle args, ITbsReaderCallback callback, FrameLayout container) {
            // Only the "filePath" entry of the arguments bundle is recorded, and 0 is returned to
            // the activity.
            opened = args.getString("filePath");
            return 0;
        }
    }

    @Test
    @Config(shadows = LoadedEngine.class)
    public void twoFilesOfOneTypeEachOpenTheirOwnBytes() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            // Both files share the "pdf" type, and each file's body is its own name. If the second
            // file reused the first one's path, the bytes read back would be "a.pdf" instead of
            // "b.pdf".
            for (String path : new String[] {"a.pdf", "b.pdf"}) {
                LoadedEngine.opened = null;
                server.files.put(path, path.getBytes("UTF-8"));
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPFileReaderActivity.class)
                        .putExtra("file_name", path)
                        .putExtra("file_url", server.url() + "files/" + path);
                Robolectric.buildActivity(UPFileReaderActivity.class, intent).setup();
                // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each
                // time so that work posted there after the download can run.
                for (int i = 0; i < 500 && LoadedEngine.opened == null; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(path, new String(Files.readAllBytes(Paths.get(LoadedEngine.opened)), "UTF-8"));
            }
        } finally {
            // The server is stopped in finally, so it is shut down even when an assertion fails.
            server.stop();
        }
    }
}
