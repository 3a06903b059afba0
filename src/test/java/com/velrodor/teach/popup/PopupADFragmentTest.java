/*
 * One test: the ad data is set on the fragment before safeShow adds it, and idling the main looper
 * runs the transaction so its view exists. The tap is then checked on the image view.
 */
package com.velrodor.teach.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.ad.UPADBitmapData;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The popup ad: shows the ad's image; a tap on it opens the ad's page and closes the popup. */
@RunWith(RobolectricTestRunner.class)
public class PopupADFragmentTest {

    @Test
    public void tapOnTheAdOpensItsPageAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UPADBitmapData ad = new UPADBitmapData();
        ad.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ad.url = "https://portal.example/tg/list/course";
        PopupADFragment popup = new PopupADFragment();
        // Set before showing, since the view is filled from it when the fragment comes up.
        popup.bitmapData = ad;
        popup.safeShow(activity.getSupportFragmentManager(), "ad");
        shadowOf(Looper.getMainLooper()).idle();

        ImageView image = popup.getView().findViewById(R.id.iv_ad);
        // assertSame requires the very bitmap given, not a copy.
        assertSame(ad.bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertTrue(image.hasOnClickListeners());

        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only that some activity was started for the ad is checked, not its target.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // The fragment is no longer added once the dismissal has run on the main looper.
        assertFalse(popup.isAdded());
    }
}
