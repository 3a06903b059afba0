/*
 * Checks ScrollPopup against a three-item model: the list shows each item's text, marks the
 * position given to setModel as selected, reports picks through setSelectedIndex, and dismisses on
 * a click. setModel itself reports the starting position with must set to false, and a position
 * past the last item falls back to 0.
 */
package com.velrodor.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ui3.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class ScrollPopupTest {

    /**
     * Records each setSelectedIndex call as 'index:must', so the test can read the order and flags
     * of the calls.
     */
    private static class Model extends ScrollPopup.ScrollPopupModel {
        final String[] items = {"日K", "周K", "月K"};
        final List<String> picks = new ArrayList<>();

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public String getText(int position) {
            return items[position];
        }

        @Override
        public int getSelectedIndex() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        public void setSelectedIndex(int selectedIndex, boolean must) {
            picks.add(selectedIndex + ":" + must);
        }

        @Override
        public int getMaxHeight() {
            return 0;
        }
    }

    @Test
    public void showsItemsMarksSelectionAndReportsPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollPopup popup = new ScrollPopup(activity);
        Model model = new Model();
        // Setting position 1 already reports 1:false to the model.
        popup.setModel(model, 1);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        assertTrue(popup.isShowing());

        ViewGroup list = popup.getContentView().findViewById(ResourceIds.list_view);
        assertEquals(3, list.getChildCount());
        assertEquals("周K", ((TextView) list.getChildAt(1)).getText().toString());
        // Only the row at the given position is marked selected.
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());

        list.getChildAt(2).performClick();
        assertFalse(popup.isShowing());
        // The click adds 2:true after setModel's 1:false and closes the popup.
        assertEquals("[1:false, 2:true]", model.picks.toString());
    }

    @Test
    public void positionBeyondCountSelectsFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollPopup popup = new ScrollPopup(activity);
        Model model = new Model();
        popup.setModel(model, 3);
        // Position 3 is past the last index, 2, so it falls back to 0 and reports 0:false.
        assertEquals("[0:false]", model.picks.toString());
    }
}
