/*
 * Checks that a suffix set in code after the view is laid out is shown by UPFoldTextView, and that
 * a tap at the view's right edge reaches the listener as a suffix click rather than a text click.
 * Both callbacks append to one builder, so the final string records which callbacks ran and in
 * what order.
 */
package com.velrodor.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UPFoldTextViewTest {

    @Test
    public void suffixSetInCodeIsShownAndItsTapReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPFoldTextView view = new UPFoldTextView(activity, null);
        // The text is short, so this flag is what the test relies on to show the suffix at all.
        view.setAlwaysShowSuffix(true);
        view.setText("short text");
        final StringBuilder clicks = new StringBuilder();
        view.setOnUpFoldTextClick(new UPFoldTextView.OnFoldTextClickListener() {
            @Override
            public void onSuffixClick() {
                clicks.append("suffix");
            }

            @Override
            public void onTextClick() {
                clicks.append("text");
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(400, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Idling the main looper runs the queued layout, so the view has its 400-pixel width
        // before the suffix changes.
        shadowOf(Looper.getMainLooper()).idle();

        view.setSuffix1Text("more");
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // One pixel in from the right edge and halfway down, a point the test expects to fall on
        // the suffix of this single short line.
        float x = view.getWidth() - 1;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly "suffix" means one suffix callback and no text callback. "textsuffix" or an
        // empty string fails.
        assertEquals("suffix", clicks.toString());
    }
}
