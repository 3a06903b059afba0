/*
 * Uploads a generated PNG through ChatMessageSender.uploadImage to a local server. setUp starts
 * the server and saves its URL as the debug address through TafConfigStore, which is how the
 * upload finds it, and tearDown stops it. The test waits for the ErrorCallback, which reports
 * success as code 0 with the served address in its reason argument. It then checks the address
 * prefix, the size tag, and that the server stored exactly the file's bytes.
 */
package fendaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.device.ServiceHub;
import app.taf.TafConfigStore;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageSenderTest {
    private TafStandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TafStandInServer.start();
        // Must run before uploadImage so the upload goes to this server.
        new TafConfigStore(context).saveDebugAddress(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A chat image goes to the file service and comes back as its served address with the image's size. */
    @Test
    public void uploadedImageComesBackAsSizedAddress() throws Exception {
        File image = new File(context.getCacheDir(), "chat.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // 80 wide and 60 high; these numbers come back in the address as "h_60,w_80".
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final AtomicReference<String> url = new AtomicReference<>();
        final AtomicReference<Integer> code = new AtomicReference<>();
        // Success also arrives through this callback, with c set to 0 and the address in reason,
        // so both values are recorded.
        ChatMessageSender.uploadImage(context, image, new ServiceHub.ErrorCallback() {
            public void onError(int c, String reason) {
                code.set(c);
                url.set(reason);
            }
        });
        // Up to 1000 rounds of 10 ms; idling the main looper lets a callback posted there run.
        for (int i = 0; i < 1000 && code.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Integer.valueOf(0), code.get());
        assertTrue(url.get(), url.get().startsWith(server.url() + "files/upweb1/chat/image/"));
        assertTrue(url.get(), url.get().contains("h_60,w_80"));
        // Exactly one stored file, so the image was uploaded once.
        assertEquals(1, server.files.size());
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.files.values().iterator().next());
    }
}
