/*
 * Checks that UPLoadingView sizes its drawable to the whole view when the style is changed after
 * the view has already been measured and laid out at 48 by 48 pixels. The private drawable field
 * is read by reflection, so renaming that field breaks this test.
 */
package com.velrodor.base.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UPLoadingViewTest {
    @Test
    public void styleSetAfterLayoutFillsTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPLoadingView view = new UPLoadingView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(48, 48));
        // Measuring and laying out by hand fixes the view's size before setStyle runs, which is
        // the order this test depends on.
        view.measure(0, 0);
        view.layout(0, 0, 48, 48);

        view.setStyle(1);

        java.lang.reflect.Field field = UPLoadingView.class.getDeclaredField("drawable");
        field.setAccessible(true);
        assertEquals(new Rect(0, 0, 48, 48), ((Drawable) field.get(view)).getBounds());
    }
}
