package com.velrodor.market.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.common.image.UPImagePickActivity;
import com.velrodor.market.optional.view.MarketOptionalEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.IdRes;
import app.res.StringRes;

/**
 * The OCR picker, opened by the watchlist's scan button (market/scan): the gallery button opens the
 * image picker, and a picker that reports no gallery app gives its toast.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOCRChooseActivityTest {

    @Test
    public void galleryOpensThePickerAndAMissingPickerIsToasted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MarketOptionalEmptyView(host, null).findViewById(IdRes.market_optional_empty_scan).performClick();
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(MarketOCRChooseActivity.class.getName(), host.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
        MarketOCRChooseActivity activity = Robolectric.buildActivity(MarketOCRChooseActivity.class, scan).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(IdRes.ocr_gallery).getHeight() > 0);
        activity.findViewById(IdRes.ocr_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(UPImagePickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("source", -1));
        assertTrue(pick.getBooleanExtra("crop", false));

        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().putExtra("error", 1));
        assertEquals(activity.getString(StringRes.ocr_no_image_picker), ShadowToast.getTextOfLatestToast());
    }
}
