/*
 * Checks ImageRequestBuilder's load-and-deliver path: a red PNG written to a temporary folder is
 * loaded by file or by path, handed to an ImageView and reported through ImageLoadCallback or
 * ImageTargetListener. Each assertion comes right after into() or intoWithListener(), so every
 * test expects the decode and its callback to have finished by the time that call returns.
 */
package app.imageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageRequestBuilderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final StringBuilder calls = new StringBuilder();
    /**
     * Each outcome appends a fixed token to calls, so comparing the whole string checks both which
     * callback fired and how often, e.g. "error;error;" for two failures.
     */
    private final ImageLoadCallback callback = new ImageLoadCallback() {
        @Override
        public void onError() {
            calls.append("error;");
        }

        @Override
        public void onSuccess() {
            calls.append("success;");
        }
    };

    /**
     * Writes a solid red PNG at quality 100; PNG is lossless, so decoding gives back the same
     * size, e.g. 12 by 8.
     */
    private File png(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = folder.newFile("image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void loadFileDecodesIntoImageViewAndReportsSuccess() throws Exception {
        ImageView view = new ImageView(context);
        ImageRequestBuilder.loadFile(context, png(12, 8)).setCallback(callback).into(view);

        assertEquals("success;", calls.toString());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());
        assertEquals(8, shown.getHeight());
    }

    @Test
    public void overrideSizeAndTargetListenerGetTheScaledBitmap() throws Exception {
        final Bitmap[] ready = new Bitmap[1];
        ImageView view = new ImageView(context);
        // loadUrl is given a plain file path here; override(6, 4) halves the 12 by 8 source, and
        // onBitmapReady receiving 6 by 4 shows the size is applied before delivery.
        ImageRequestBuilder.loadUrl(context, png(12, 8).getPath()).override(6, 4)
                .intoWithListener(view, new ImageTargetListener() {
                    @Override
                    public void onLoadStarted(Drawable drawable) {
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        ready[0] = bitmap;
                    }
                });

        assertEquals(6, ready[0].getWidth());
        assertEquals(4, ready[0].getHeight());
    }

    @Test
    public void missingFileAndEmptyUrlReportError() {
        ImageView view = new ImageView(context);
        // none.png is never created in the folder, so this load fails; the empty URL is the second
        // failing load.
        ImageRequestBuilder.loadFile(context, new File(folder.getRoot(), "none.png")).setCallback(callback).into(view);
        ImageRequestBuilder.loadUrl(context, "").setCallback(callback).into(view);

        assertEquals("error;error;", calls.toString());
        assertNull(view.getDrawable());
        assertTrue(calls.indexOf("success") < 0);
    }
}
