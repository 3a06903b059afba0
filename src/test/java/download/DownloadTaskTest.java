/*
 * Runs DownloadTask against a local loopback HttpServer and checks how tasks for the same URL
 * interact. The first test pauses the response halfway on a latch, so a second task for that URL
 * starts while the first is running, and then checks that the first completes with the whole
 * 64-byte file. The second test checks that a task started with a null listener still frees its
 * URL when it ends, by starting a second task again and again until its listener reports. Listener
 * callbacks are collected by idling the Robolectric main looper while polling.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.message3.ImMessageStatus;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /** A second download of a URL still downloading (a second tap) leaves the running one's file alone: it completes with the file there. */
    @Test
    public void aSecondTaskForARunningUrlKeepsItsFile() throws Exception {
        // A count of one, released by the test after the second task starts; it holds the server
        // between the two 32-byte halves.
        final CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/voice.aac", ex -> {
            // Declares 64 bytes but sends 32 first and flushes them, so the client can write them
            // before the pause.
            ex.sendResponseHeaders(200, 64);
            OutputStream out = ex.getResponseBody();
            out.write(new byte[32]);
            out.flush();
            try {
                // Waits at most 10 seconds, so the handler still finishes if the latch is never
                // released.
                rest.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            out.write(new byte[32]);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voice.aac";
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.aac");
            // The test watches the length of the target name plus "_TEMP" to know that the first
            // half has arrived.
            File temp = new File(file.getParentFile(), "voice.aac_TEMP");
            // A one-element array lets the anonymous listener record the outcome; it stays null
            // until a callback runs.
            final String[] done = new String[1];
            DownloadTask.DownloadListener listener = new DownloadTask.DownloadListener() {
                public void onProgress(String u, int progress) {
                }

                public void onError(String u, Exception e) {
                    done[0] = "error";
                }

                public void onComplete(String u) {
                    done[0] = "complete";
                }
            };
            new DownloadTask(new ImMessageStatus(), url, file, listener).start();
            // Up to 500 polls of 10 ms, until the first 32 bytes are in the temp file, so the
            // second task starts while the first is mid-download.
            for (int i = 0; i < 500 && temp.length() < 32; i++) {
                Thread.sleep(10);
            }
            new DownloadTask(new ImMessageStatus(), url, file, listener).start();
            // Lets the server send the remaining 32 bytes.
            rest.countDown();
            for (int i = 0; i < 500 && done[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("complete", done[0]);
            assertTrue(file.exists());
            // 64 is both halves together, so the second task neither truncated nor replaced the
            // first one's file.
            assertEquals(64, file.length());
        } finally {
            server.stop(0);
        }
    }

    /** A download started without a listener that completes frees its URL, so a later download of that URL runs. */
    @Test
    public void aDoneTaskWithoutListenerLetsTheUrlDownloadAgain() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/again.aac", ex -> {
            ex.sendResponseHeaders(200, 16);
            ex.getResponseBody().write(new byte[16]);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/again.aac";
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "again.aac");
            // With no listener this task's end can't be seen directly; the test sees it only
            // through the second task.
            new DownloadTask(new ImMessageStatus(), url, file, null).start();
            final String[] done = new String[1];
            DownloadTask second = new DownloadTask(new ImMessageStatus(), url, file, new DownloadTask.DownloadListener() {
                public void onProgress(String u, int progress) {
                }

                public void onError(String u, Exception e) {
                    done[0] = "error";
                }

                public void onComplete(String u) {
                    done[0] = "complete";
                }
            });
            // start is called again in every round, up to 300 rounds of 10 ms, until the second
            // task's listener reports; a report means the first task no longer holds the URL.
            for (int i = 0; i < 300 && done[0] == null; i++) {
                second.start();
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The second task must complete rather than fail.
            assertEquals("complete", done[0]);
        } finally {
            server.stop(0);
        }
    }
}
