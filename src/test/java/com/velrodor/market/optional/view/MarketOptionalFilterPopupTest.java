package com.velrodor.market.optional.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class MarketOptionalFilterPopupTest {

    @Test
    public void opensWithConfirmDisabledAndCourseOpensTheCoursePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketOptionalFilterPopup popup = new MarketOptionalFilterPopup(activity);
        popup.show(activity.getWindow().getDecorView());
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertFalse(content.findViewById(IdRes.optional_filter_confirm).isEnabled());

        content.findViewById(IdRes.optional_filter_course).performClick();
        assertEquals("https://learn.example/course/index?id=43",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(popup.isShowing());
    }
}
