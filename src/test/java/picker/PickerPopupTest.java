/*
 * Checks how PickerPopup reports a choice. The confirm button passes the pick view's current index
 * to the pick listener, while the cancel button calls only the cancel listener. Single-element
 * arrays hold the results because the lambdas can capture only effectively final locals.
 */
package picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velrodor.sdk.hybrid.widget.pickview.UPPickView;

import velrodor.hybrid.ViewIds;

/**
 * Robolectric supplies the activity and window that each popup is shown over.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerPopupTest {

    @Test
    public void confirmTellsPickedIndexAndCancelTellsCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = {-1};
        final int[] cancels = {0};
        PickerPopup popup = new PickerPopup(activity);
        popup.setItems(Arrays.asList("a", "b", "c"));
        popup.setPickListener(index -> picked[0] = index);
        popup.setCancelListener(() -> cancels[0]++);
        ((UPPickView) popup.getContentView().findViewById(ViewIds.pickView)).setValue(2);
        popup.show(activity.getWindow().getDecorView());
        popup.getContentView().findViewById(ViewIds.confirmButton).performClick();
        assertEquals(2, picked[0]);
        // Confirming did not also count as a cancel.
        assertEquals(0, cancels[0]);

        // The second popup has no pick listener, so only the cancel count can change when its
        // cancel button is clicked.
        PickerPopup other = new PickerPopup(activity);
        other.setItems(Arrays.asList("a", "b"));
        other.setCancelListener(() -> cancels[0]++);
        other.show(activity.getWindow().getDecorView());
        other.getContentView().findViewById(ViewIds.cancelButton).performClick();
        assertEquals(1, cancels[0]);
    }
}
