/*
 * Starts a BaseActivity and checks that the window's status bar colour equals the colour resource
 * ColorIds.statusBarColor.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void startedScreenTintsStatusBar() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Uses the untheme'd getColor, so the window's colour is compared with the resource's
        // plain value.
        assertEquals(activity.getResources().getColor(ColorIds.statusBarColor),
                activity.getWindow().getStatusBarColor());
    }
}
