/*
 * Drives the OCR picker under Robolectric, reaching it through the scan button of a
 * MarketOptionalEmptyView. The first test checks the picker intent that the gallery button sends,
 * then feeds back a cancelled result and expects a toast. The second test points DeviceInfo at a
 * local TafStandInServer. It writes a small PNG into the cache dir, returns its path as the
 * picker's output, and polls the main looper until the result page is started with the stocks
 * found. The server is stopped in finally whatever the outcome.
 */
package com.velrodor.market.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.velrodor.common.image.UPImagePickActivity;
import com.velrodor.market.optional.view.MarketOptionalEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.res.IdRes;
import app.res.StringRes;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/**
 * The OCR picker, opened by the watchlist's scan button (market/scan): the gallery button opens the
 * image picker, and a picker that reports no gallery app gives its toast; a picked picture is sent to
 * recognition (the stand-in's analy names the stocks the picture's name holds) and the stocks found
 * open the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOCRChooseActivityTest {

    @Test
    public void galleryOpensThePickerAndAMissingPickerIsToasted() {
        // A bare Activity hosts the empty view, so the scan click's intent is recorded on the
        // host's shadow and can be read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MarketOptionalEmptyView(host, null).findViewById(IdRes.market_optional_empty_scan).performClick();
        Intent scan = shadowOf(host).getNextStartedActivity();
        // Resolving through the package manager checks that the scan intent, in whatever form it
        // is built, is declared to land on MarketOCRChooseActivity.
        assertEquals(MarketOCRChooseActivity.class.getName(), host.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
        MarketOCRChooseActivity activity = Robolectric.buildActivity(MarketOCRChooseActivity.class, scan).setup().get();
        // Idling lets the pending layout run, so a height above zero shows that the gallery button
        // is actually laid out and not only present.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(IdRes.ocr_gallery).getHeight() > 0);
        activity.findViewById(IdRes.ocr_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(UPImagePickActivity.class.getName(), pick.getComponent().getClassName());
        // The defaults -1 and false make a missing source or crop extra fail these checks.
        assertEquals(0, pick.getIntExtra("source", -1));
        assertTrue(pick.getBooleanExtra("crop", false));

        // A cancelled result carrying error 1 is what this test expects the screen to treat as no
        // gallery app, answered with the ocr_no_image_picker toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().putExtra("error", 1));
        assertEquals(activity.getString(StringRes.ocr_no_image_picker), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedPictureOpensTheStocksItShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(app, server.url());
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            new MarketOptionalEmptyView(host, null).findViewById(IdRes.market_optional_empty_scan).performClick();
            MarketOCRChooseActivity activity = Robolectric.buildActivity(MarketOCRChooseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            activity.findViewById(IdRes.ocr_gallery).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            // The code 600519 in the file name is what the recognition answer is expected to
            // report back.
            File picture = new File(app.getCacheDir(), "watchlist-600519.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // The pixels are left blank, since only a decodable PNG file is needed; quality
                // 100 has no effect on lossless PNG.
                Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", picture.getPath()));

            Intent result = null;
            // Polls for up to 1000 × 10 ms = 10 s, idling the main looper each round so the
            // recognition callback can reach the screen and start the result page.
            for (int i = 0; i < 1000 && result == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                result = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(MarketOCRResultActivity.class.getName(), result.getComponent().getClassName());
            // The stocks arrive as a parcelable list under "data", the same key
            // MarketOCRResultActivityTest uses to feed that screen.
            ArrayList<OcrResult.StockItem> stocks = result.getParcelableArrayListExtra("data");
            assertEquals(1, stocks.size());
            assertEquals("600519", stocks.get(0).stockCode);
            assertEquals("贵州茅台", stocks.get(0).stockName);
        } finally {
            server.stop();
        }
    }
}
