/*
 * Starts AppUpgradeLoadService with its download action against a local HTTP server and checks the
 * service's static download state afterwards. A 200 response saves the body under the URL's file
 * name and posts a finished notification; a 404 leaves the service in the error state with no
 * finished file. The download helper starts the service, polls until it no longer reports
 * downloading, then runs the main looper so that posted results land.
 */
package com.velrodor.common.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import download.FileDownloader;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeLoadServiceTest {
    /**
     * These bytes are only saved and compared with the file the service writes, never installed.
     */
    private static final byte[] APK = "not really an apk, but bytes to save".getBytes();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app-2.0.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String path) throws Exception {
        Intent intent = new Intent("com.velrodor.upgrade.android.ACTION_START_DOWNLOAD");
        intent.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        // Creates the service and delivers the intent as start command 1, with no flags.
        Robolectric.buildService(AppUpgradeLoadService.class, intent).create().startCommand(0, 1);
        // Waits at most 500 rounds of 20 ms, about ten seconds.
        for (int i = 0; i < 500 && AppUpgradeLoadService.isDownloading(); i++) {
            Thread.sleep(20);
        }
        // Runs the work the service posted to the main thread before the assertions read its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startDownloadSavesApkAndShowsFinishedNotification() throws Exception {
        download("/app-2.0.apk");

        assertTrue(AppUpgradeLoadService.isDownloadFinished());
        // The saved file takes its name from the last segment of the URL path.
        assertEquals("app-2.0.apk", AppUpgradeLoadService.getDownloadFile().getName());
        assertArrayEquals(APK, Files.readAllBytes(AppUpgradeLoadService.getDownloadFile().toPath()));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app-2.0.apk";
        // The notification is looked up by its tag and by the URL's hashCode as its id; its
        // content text must be the download-finished message.
        assertEquals("下载完成，点击安装", shadowOf(shadowOf(nm).getNotification("UP_APP_UPGRADE", url.hashCode()))
                .getContentText().toString());
    }

    @Test
    public void serverErrorEndsInErrorState() throws Exception {
        download("/missing.apk");

        assertFalse(AppUpgradeLoadService.isDownloadFinished());
        // A 404 ends the download in FileDownloader.STATE_ERROR instead of finishing it.
        assertEquals(FileDownloader.STATE_ERROR, AppUpgradeLoadService.getState());
    }
}
