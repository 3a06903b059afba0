/*
 * Drives MarketIndexSettingActivity with an IndexItem that IndicatorFactory builds for indicator
 * 3001. It checks the title, then checks that at phone size touch scrolling brings a low edit
 * field fully on screen. Without an index extra, the screen closes during setup.
 */
package com.velrodor.market.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fields.IndicatorFactory;
import app.market.index.IndexItem;
import app.res.IdRes;
import app.res.StringRes;

/** The indicator settings page, opened as the chart guide opens it: titled with the pinned basic indicator; no index closes it. */
@RunWith(RobolectricTestRunner.class)
public class MarketIndexSettingActivityTest {

    @Test
    public void titlesThePinnedIndicatorAndClosesWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        // The arguments true, 0 and 3001 are passed through as given; 3001 is the indicator the
        // title describes.
        IndexItem item = IndicatorFactory.createIndicatorState(context, true, 0, 3001);
        Intent intent = new Intent(context, MarketIndexSettingActivity.class).putExtra("index", item).putExtra("landscape", false);
        MarketIndexSettingActivity activity = Robolectric.buildActivity(MarketIndexSettingActivity.class, intent).setup().get();

        // The expected text uses "--" when the item's name is null or empty.
        String name = item.name == null || item.name.isEmpty() ? "--" : item.name;
        // The expected format is basic prefix, a dash, the name, then the pinned marker in
        // parentheses.
        assertEquals(context.getString(StringRes.indexSettingBasicPrefix) + "-" + name + " (" + context.getString(StringRes.indexSettingPinned) + ")",
                ((TextView) activity.findViewById(IdRes.titleText)).getText().toString());

        // A bare intent without the index extra leaves the activity finishing after setup.
        assertTrue(Robolectric.buildActivity(MarketIndexSettingActivity.class, new Intent(context, MarketIndexSettingActivity.class)).setup().get().isFinishing());
    }

    /** On a phone a finger's swipe up brings the sixth MA row (3001) from below the window to its field. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sixthMaRowScrollsOnAPhone() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MarketIndexSettingActivity.class).putExtra("index", IndicatorFactory.createIndicatorState(context, true, 0, 3001));
        MarketIndexSettingActivity activity = Robolectric.buildActivity(MarketIndexSettingActivity.class, intent).setup().get();
        // Touches are sent to the decor view, so they reach the scrolling container the same way a
        // finger's would.
        android.view.View window = activity.getWindow().getDecorView();
        android.view.View field = activity.findViewById(res.R.id.settingItem6).findViewById(res.R.id.index_setting_value_edit);
        for (int i = 0; i < 3; i++) {
            // At xxhdpi (3x), the 360dp by 640dp qualifiers come to 1080 by 1920 px. Each round
            // re-measures to that so the scrolled layout is current.
            window.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            long t = android.os.SystemClock.uptimeMillis();
            // Each swipe goes down at (540, 1800) and moves up in 50 px steps to 1000. Each move
            // is timed t + (1800 - y), so y = 1000 lands at t + 800 ms, and the up comes at t +
            // 1000. Three such swipes run.
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 540, 1800, 0));
            for (int y = 1750; y >= 1000; y -= 50) {
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1800 - y, android.view.MotionEvent.ACTION_MOVE, 540, y, 0));
            }
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 540, 1000, 0));
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        // A true visible rect whose height equals the field's own height means no part is clipped.
        // A bottom at or above 1920 keeps it inside the window.
        assertTrue(field.getGlobalVisibleRect(shown) && shown.height() == field.getHeight() && shown.bottom <= 1920);
    }
}
