/*
 * Builds UPMarketUIConceptView inside a Robolectric activity, binds thirteen items into a
 * 200-pixel-wide strip and lays it out by hand. It then checks the bound rows and the left and
 * right arrows at the start and end of the scroll, and that null data empties the list.
 */
package com.velrodor.sdk.marketui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.velrodor.sdk.marketui.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The concept strip binds its items and shows the scroll arrows by the scroll position. */
@RunWith(RobolectricTestRunner.class)
public class UPMarketUIConceptViewTest {

    /**
     * colorType decides the row's look: a row made with 1 gets a right-hand drawable, and rows
     * made with 0 get none.
     */
    private static UPMarketUIConceptView.ConceptItem item(String text, int colorType) {
        UPMarketUIConceptView.ConceptItem item = new UPMarketUIConceptView.ConceptItem();
        item.text = text;
        item.colorType = colorType;
        return item;
    }

    @Test
    public void itemsBindAndArrowsFollowTheScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPMarketUIConceptView view = new UPMarketUIConceptView(activity, null);
        // At 200 pixels, twelve "concept N" labels overflow the strip, so there is room to scroll
        // and the right arrow has a reason to show.
        activity.setContentView(view, new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<UPMarketUIConceptView.ConceptItem> items = new ArrayList<>();
        // An empty text is shown as "--".
        items.add(item("", 1));
        for (int i = 0; i < 12; i++) {
            items.add(item("concept " + i, 0));
        }
        view.setData(items);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 200, view.getMeasuredHeight());
        // Runs anything the view posted during binding or layout before the rows and arrows are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup list = view.findViewById(Id.concept_list_view);
        assertEquals(13, list.getChildCount());
        TextView first = (TextView) list.getChildAt(0);
        assertEquals("--", first.getText().toString());
        // Index 2 of the compound drawables is the right one.
        assertNotNull(first.getCompoundDrawables()[2]);
        assertNull(((TextView) list.getChildAt(1)).getCompoundDrawables()[2]);

        View left = view.findViewById(Id.concept_left_arrow);
        View right = view.findViewById(Id.concept_right_arrow);
        // At scroll offset 0 there is nothing to the left, so only the right arrow shows.
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        HorizontalScrollView scroll = view.findViewById(Id.concept_scroll_view);
        // scrollTo clamps to the furthest reachable offset, so this lands at the end. The arrows
        // are checked at once, without idling the looper.
        scroll.scrollTo(list.getWidth(), 0);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        // Null data clears the strip's rows.
        view.setData(null);
        assertEquals(0, list.getChildCount());
    }
}
