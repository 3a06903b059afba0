/*
 * Checks that UPGifImageView, given a source through its XML attribute, loads an animatable
 * drawable when visible and attached. A view set GONE before attaching keeps a null drawable.
 */
package com.velrodor.common.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velrodor.teach.R;

@RunWith(RobolectricTestRunner.class)
public class UPGifImageViewTest {
    @Test
    public void shownViewLoadsItsGifSourceAndHiddenViewDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.up_UPGifImageViewSrc, "@drawable/c2_up_marker").build();
        UPGifImageView shown = new UPGifImageView(activity, attrs);
        UPGifImageView hidden = new UPGifImageView(activity, attrs);
        hidden.setVisibility(View.GONE);
        FrameLayout root = new FrameLayout(activity);
        root.addView(hidden);
        activity.setContentView(root);
        // This view is added after setContentView, so it joins a window that is already live. The
        // hidden one was added before.
        root.addView(shown);

        // No looper idling is done, so the drawable must already be loaded once the view is
        // attached.
        assertTrue(shown.getDrawable() instanceof android.graphics.drawable.Animatable);
        assertNull(hidden.getDrawable());
    }
}
