/*
 * Drives DownloadManager.download against a local HTTP server on a free loopback port that serves
 * one file with status 200 and one path with status 404. The shared callback writes each start,
 * success and failure into calls, so each test checks both the order of callbacks and the files
 * left on disk. The download helper polls getTask until the URL's task is gone, idling the
 * Robolectric main looper between sleeps so that callbacks posted there run before the asserts.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Served as the body of /a.pdf; the success test compares the saved file byte for byte against
     * it.
     */
    private static final byte[] BODY = "file bytes to save".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * Each test gets a fresh instance, so this starts empty; a full run reads, for example,
     * "start;success doc;".
     */
    private final StringBuilder calls = new StringBuilder();
    private final DownloadManager.DownloadCallback callback = new DownloadManager.DownloadCallback() {
        @Override
        public void onStart() {
            calls.append("start;");
        }

        // Progress is left out of calls so the expected strings don't depend on how many progress
        // updates arrive.
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(File file, String name) {
            calls.append("success ").append(name).append(';');
        }

        @Override
        public void onFailed(Exception e) {
            calls.append("failed;");
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port; download reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.pdf", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.createContext("/missing.pdf", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A zero delay stops the server at once, so the next test's server starts fresh.
        server.stop(0);
    }

    private void download(String path, File target) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        DownloadManager.download(url, target, "doc", callback);
        // At most 500 rounds of 20 ms, about 10 seconds; the loop ends early once getTask returns
        // null for the URL.
        for (int i = 0; i < 500 && DownloadManager.getTask(url) != null; i++) {
            Thread.sleep(20);
            // Idling the main looper runs callbacks the manager posted there; without it, calls
            // could still be empty at the asserts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the task is still registered after the wait.
        assertNull(DownloadManager.getTask(url));
    }

    @Test
    public void downloadRenamesTempFileOntoTarget() throws Exception {
        File target = new File(folder.getRoot(), "a.pdf");
        download("/a.pdf", target);

        assertEquals("start;success doc;", calls.toString());
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        // The name with "_temp" appended must be gone once the download succeeds.
        assertFalse(new File(target.getPath() + "_temp").exists());
    }

    @Test
    public void failedDownloadReportsFailureAndLeavesNoTarget() throws Exception {
        File target = new File(folder.getRoot(), "missing.pdf");
        download("/missing.pdf", target);

        assertEquals("start;failed;", calls.toString());
        // After the 404, no target file is created.
        assertFalse(target.exists());
    }
}
