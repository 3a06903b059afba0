/*
 * Shows an ad popup the way the market home does and checks the effect of tapping its image.
 * Tapping the image starts an activity for the ad and removes the popup fragment. The ad result is
 * filled in by hand before showPopup, and the main looper is idled after each step so that work
 * posted by the popup has run before the fragment manager is read.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.ad.AdResult;
import app.res.R;
import com.velrodor.common.ad.UPADMaterial;

/** The market home's ad popup, shown the way the home page shows it. */
@RunWith(RobolectricTestRunner.class)
public class AdPopupFragmentTest {

    @Test
    public void tappingTheAdOpensItsLinkAndClosesThePopup() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        AdResult ad = new AdResult();
        ad.material = new UPADMaterial();
        ad.material.url = "https://ad.example/market";
        // createTempFile makes a real, empty file on disk, so the popup has an existing image file
        // to refer to.
        ad.imageFile = File.createTempFile("adimage", ".png");
        AdPopupFragment popup = new AdPopupFragment();
        popup.setMaterial(ad);

        popup.showPopup(fm);
        shadowOf(Looper.getMainLooper()).idle();
        // The popup registers under this tag, and its absence after the tap is what proves it
        // closed.
        assertNotNull(fm.findFragmentByTag("BidPopupFragment"));

        // The image is looked up in the dialog's view because the popup is shown as a dialog.
        popup.getDialog().findViewById(R.id.up_market_bid_popup_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertNull(fm.findFragmentByTag("BidPopupFragment"));
    }
}
