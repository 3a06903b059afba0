/*
 * Checks that a freshly set-up UPBaseFragmentActivity paints the status bar white and sets the
 * light-status-bar flag, so the system icons are drawn dark against it.
 */
package com.velrodor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UPBaseFragmentActivityTest {

    @Test
    public void startsWithAWhiteStatusBarAndDarkIcons() {
        UPBaseFragmentActivity activity = Robolectric.buildActivity(UPBaseFragmentActivity.class).setup().get();
        Window window = activity.getWindow();

        assertEquals(Color.WHITE, window.getStatusBarColor());
        // The flag is tested as a single bit, so other system UI flags may be set as well.
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
