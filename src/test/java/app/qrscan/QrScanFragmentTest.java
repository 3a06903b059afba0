/*
 * Robolectric test of QrScanFragment shown as a dialog under the tag "UPQRCodeDecode". A scan tap
 * with no image leaves the scan button visible. A close tap removes the fragment from the manager.
 */
package app.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ui3.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class QrScanFragmentTest {

    @Test
    public void scanWithoutImageDoesNothingAndCloseDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        QrScanFragment.newInstance("").show(manager, "UPQRCodeDecode");
        // show() only commits a transaction; idling the main looper runs it so the fragment's view
        // exists before the lookup.
        ShadowLooper.idleMainLooper();

        View root = manager.findFragmentByTag("UPQRCodeDecode").getView();
        root.findViewById(ResourceIds.scanButton).performClick();
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.scanButton).getVisibility());

        root.findViewById(ResourceIds.closeButton).performClick();
        // Dismissal is another pending transaction, so the looper is idled again before checking
        // that the tag is gone.
        ShadowLooper.idleMainLooper();
        assertNull(manager.findFragmentByTag("UPQRCodeDecode"));
    }
}
