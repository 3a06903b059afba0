/*
 * Checks that SafePopupWindow.showAtLocation shows nothing over a view outside any window, and
 * shows over the activity's attached content root.
 */
package ui.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafePopupWindowTest {

    @Test
    public void showsOnlyOverAViewThatIsInAWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SafePopupWindow popup = new SafePopupWindow(new TextView(activity), 100, 100);

        // This view is never added to a layout, so it has no window, and the popup must stay
        // hidden.
        popup.showAtLocation(new View(activity), Gravity.CENTER, 0, 0);
        assertFalse(popup.isShowing());

        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        assertTrue(popup.isShowing());
        popup.dismiss();
    }
}
