/*
 * Drives the PDF viewer end to end against a local HTTP server: a .pdf link passes through the web
 * screen to the PDF screen, which downloads the file, parses it, and shows either the title and
 * page counter or an error hint. setUp serves a real three-page PDF and a plain-text body under a
 * .pdf path, and openLink waits for the loading view to leave before the tests read the screen.
 * The last test covers a screen opened without a URL and one whose download cannot connect.
 */
package com.velrodor.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrodor.common.webview.UPWebViewActivity;
import com.velrodor.market.activity.StandInScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.ui3.ResourceIds;
import app.ui3.ResourceIds2;
import app.ui3.SchemeUrlHandler;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UPPDFViewerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /** A PDF of three pages, each with its page object, and the title of its information. */
    private static final String NOTES = "%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
            + "2 0 obj\n<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >>\nendobj\n"
            + "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>\nendobj\n"
            + "4 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>\nendobj\n"
            + "5 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>\nendobj\n"
            + "6 0 obj\n<< /Title (Course notes) >>\nendobj\ntrailer\n<< /Root 1 0 R /Info 6 0 R >>\n%%EOF\n";

    @Before
    public void setUp() throws Exception {
        // Binding to port 0 lets the system pick a free port; openLink reads it back through
        // getAddress, so no fixed port can clash between tests.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/notes.pdf", NOTES);
        serve("/plain.pdf", "notes in plain text");
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting for open exchanges, which frees the port
        // before the next test's setUp.
        server.stop(0);
    }

    private void serve(String path, String body) {
        // ISO-8859-1 maps each character to one byte, so the declared length matches the bytes
        // written for these ASCII bodies.
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        server.createContext(path, exchange -> {
            // The length is sent before the body, so the client knows where the response ends.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** The PDF screen a link to the file opens: the web screen hands a .pdf address on to the PDF route. */
    private Activity openLink(String path) {
        // The http link goes to the scheme handler, and the assertions below expect it to open the
        // web screen first.
        SchemeUrlHandler.openUrl(app, "http://127.0.0.1:" + server.getAddress().getPort() + path);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(UPWebViewActivity.class.getName(), app.getPackageManager().resolveActivity(web, 0).activityInfo.name);
        Activity webScreen = Robolectric.buildActivity(UPWebViewActivity.class, web).setup().get();
        // The PDF intent is started by the built web screen, so that screen's shadow holds it, not
        // the application's.
        Intent pdf = shadowOf(webScreen).getNextStartedActivity();
        assertEquals(UPPDFViewerActivity.class.getName(), app.getPackageManager().resolveActivity(pdf, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(UPPDFViewerActivity.class, pdf).setup().get();
        // Download and parsing finish off the main thread; the wait returns once the loading view
        // is no longer visible, whether loading succeeded or failed.
        StandInScreens.waitFor(() -> activity.findViewById(ResourceIds.pdfLoading).getVisibility() != View.VISIBLE);
        return activity;
    }

    @Test
    public void linkedPdfShowsItsTitleAndFirstOfItsPages() {
        Activity activity = openLink("/notes.pdf");
        // The title is read from the document's information dictionary, not from the file name.
        assertEquals("Course notes", ((TextView) activity.findViewById(ResourceIds.pdfTitle)).getText().toString());
        // The counter shows page 1 against the page tree's count of 3.
        assertEquals("1/3", ((TextView) activity.findViewById(ResourceIds.pdfPageNumber)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.pdfHint).getVisibility());
    }

    @Test
    public void linkedFileThatIsNoPdfFailsToLoad() {
        // The path ends in .pdf but the body is plain text, so the screen ends with the
        // load-failed hint rather than the download-failed one.
        Activity activity = openLink("/plain.pdf");
        TextView hint = activity.findViewById(ResourceIds.pdfHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(ResourceIds2.pdfLoadFailed), hint.getText().toString());
    }

    @Test
    public void showsDownloadFailureOfTheUrlOrClosesWithoutOne() throws Exception {
        // With no intent, the viewer is already finishing by the end of setup.
        assertTrue(Robolectric.buildActivity(UPPDFViewerActivity.class).setup().get().isFinishing());

        AppRouter.openPdfFile(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/doc.pdf", "doc.pdf", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UPPDFViewerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(UPPDFViewerActivity.class, intent).setup().get();
        // Nothing listens on port 9, so the download fails and the hint stays with the failure text.
        TextView hint = activity.findViewById(ResourceIds.pdfHint);
        // Waits up to 200 rounds of 50 ms, about ten seconds, and runs the main looper each round
        // so the posted failure can hide the loading view.
        for (int i = 0; i < 200 && activity.findViewById(ResourceIds.pdfLoading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(ResourceIds2.pdfDownloadFailed), hint.getText().toString());
        // The back button finishes the screen.
        activity.findViewById(ResourceIds.pdfBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
