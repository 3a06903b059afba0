/*
 * Checks that CustomDialog, once shown over an activity, has a ProgressBar as the first child of
 * its root layout and is not cancelled by touches outside.
 */
package com.velrodor.common.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void showsTheLoadingSpinnerAndIgnoresOutsideTouches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity);
        dialog.show();

        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The dialog's content frame holds one root layout, and the spinner is that layout's first
        // child.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}
