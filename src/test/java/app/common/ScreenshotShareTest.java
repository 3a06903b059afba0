/*
 * Drives the screenshot share paths under Robolectric with native graphics, so the bitmaps have
 * real pixels. The first test shares a WebView page and replays the started Intent into
 * UPImageShareActivity. It checks that the shown image has a bitmap and that the file named by the
 * "path" extra is gone after destroy. The second test has no storage permission, and checks that
 * the dialog's positive button requests WRITE_EXTERNAL_STORAGE. The third test saves a share
 * picture into a registered MediaStore output stream and checks that its top-right pixel is light.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.common.share.UPImageShareActivity;
import com.velrodor.market.activity.MarketFakeShareActivity;
import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.market.data.StockData;
import app.ui3.ResourceIds;

/** A web page's share opens the image share screen, which decodes its tile, footer and QR bitmaps and shows the stacked image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotShareTest {

    @Test
    public void webPageShareShowsTheStackedImageAndDropsItsCacheCopy() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(page);
        WebView webView = new WebView(page);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setContentView(content);
        // Idling the main looper runs the work posted by setContentView before the page is shared.
        shadowOf(Looper.getMainLooper()).idle();

        ScreenshotShare.shareWebViewImage(page, webView, null);
        // shareWebViewImage starts the share screen through the page, so the test reads it back as
        // the page's next started activity instead of launching it itself.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(UPImageShareActivity.class.getName(), intent.getComponent().getClassName());
        // Replaying the same intent gives the new screen every extra the share put on it, "path"
        // included.
        ActivityController<UPImageShareActivity> controller = Robolectric.buildActivity(UPImageShareActivity.class, intent).setup();
        ImageView image = controller.get().findViewById(ResourceIds.image_share_image);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // The last assertion depends on taking the lifecycle all the way to destroy: by then the
        // file at "path" must have been deleted.
        controller.pause().stop().destroy();
        assertTrue(!new File(intent.getStringExtra("path")).exists());
    }

    @Test
    public void withoutStorageTheShareAsksForItByItsDialogsButton() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // No permission is granted in this test, so sharing the long image has to go through the
        // permission dialog first.
        ScreenshotShare.shareViewAsLongImage(page, new FrameLayout(page));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = dialog.findViewById(ResourceIds.alertDialogPositive);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.alertDialogNegative).getVisibility());
        ok.performClick();
        // Reading index 1 means the request holds at least two permissions, with
        // WRITE_EXTERNAL_STORAGE second.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[1]);
    }

    /** The theme persona's share page saves its picture (保存图片) on a light ground, as the page shows it, not black. */
    @Test
    public void theSharePagesSavedPictureIsLight() {
        // Both storage permissions are granted up front, so the save can go straight to the media
        // store without the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StockData stock = new StockData(1, "600036");
        stock.name = "招商银行";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketFakeShareActivity.class).putExtra("type", 4).putExtra("data", stock);
        Activity page = Robolectric.buildActivity(MarketFakeShareActivity.class, intent).setup().get();
        ShadowContentResolver resolver = shadowOf(page.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The save is expected to insert into the external images collection as row 1. Registering
        // a stream for that URI keeps the written bytes in memory for decoding.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        StandInScreens.tap(page, page.findViewById(app.market.R.id.id_capture_button));
        String success = page.getString(app.market.R.string.msg_save_success);
        // The save finishes off the test thread, so the test waits for the success toast before it
        // reads the bytes.
        StandInScreens.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // The pixel checked is at x = width − 1, y = 0. A red value above 200 tells a light ground
        // from black, where red would be 0.
        assertTrue(Color.red(picture.getPixel(picture.getWidth() - 1, 0)) > 200);
    }
}
