/*
 * Robolectric test of FrequencyPopupWindow. positionAt sets the margins of the arrow image and the
 * message from a point and an anchor view, and these are read straight from the layout params
 * without showing anything. The popup is then shown at the top of the decor view, and a tap on its
 * content must dismiss it.
 */
package app.popup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequencyPopupWindowTest {

    @Test
    public void arrowAndMessageSitBelowAnchorAndTapCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView anchor = new ImageView(activity);
        // Measuring with EXACTLY gives the detached anchor a measured size of 40 by 30 without any
        // layout pass, which positionAt can read.
        anchor.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        FrequencyPopupWindow popup = new FrequencyPopupWindow(activity);
        popup.positionAt(100, 200, anchor);

        View content = popup.getContentView();
        ViewGroup.MarginLayoutParams image = (ViewGroup.MarginLayoutParams)
                content.findViewById(R.id.message_frequency_image).getLayoutParams();
        ViewGroup.MarginLayoutParams message = (ViewGroup.MarginLayoutParams)
                content.findViewById(R.id.message_frequency_message).getLayoutParams();
        // The expected 230 matches y 200 plus the anchor's measured height of 30, so the arrow
        // sits just below the anchor.
        assertEquals(230, image.topMargin);
        assertEquals(110, image.leftMargin);
        // The message sits 5 dp further down than the arrow; dpToPx uses the test device's
        // density, so the expected value follows it.
        assertEquals(230 + ScreenUtils.dpToPx(5f), message.topMargin);

        // The popup must be showing before the click, or the later isShowing check could not tell
        // a dismissal from never having shown.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        assertTrue(popup.isShowing());
        content.performClick();
        assertFalse(popup.isShowing());
    }
}
