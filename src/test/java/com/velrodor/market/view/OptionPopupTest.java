/*
 * Builds the popup on a started activity, registers a listener that records each picked value,
 * gives the popup three category values with the middle one current, and shows it. After the main
 * looper is idled, the grid in the content view is measured at 1080 px wide and laid out by hand.
 * One cell's title is then read and another cell is clicked.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.fields.LabelHelper;

/** The option popup: one cell a category, the current one marked; a pick is reported and closes it. */
@RunWith(RobolectricTestRunner.class)
public class OptionPopupTest {

    @Test
    public void pickReportsTheCategoryAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionPopup popup = new OptionPopup(activity);
        final List<Integer> picked = new ArrayList<>();
        popup.setOnSelectListener(new OptionAdapter.OnOptionSelectedListener() {
            @Override
            public void onSelect(int value) {
                picked.add(value);
            }
        });
        // Three values give three cells. Current value 3 is the second entry, so the cell at index
        // 1 should be the selected one and show that category's name.
        popup.setOptions(new int[]{2, 3, 4}, 3);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        // Runs any work the popup posted while being shown before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup grid = popup.getContentView().findViewById(com.velrodor.market.R.id.upc_market_option_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertEquals(3, grid.getChildCount());
        TextView second = grid.getChildAt(1).findViewById(com.velrodor.market.R.id.upc_market_option_title);
        assertEquals(LabelHelper.getCategoryName(activity, 3), second.getText().toString());
        assertEquals(true, second.isSelected());

        // The cell at index 2 holds value 4. The listener must hear it exactly once, and the popup
        // must have closed after the pick.
        grid.getChildAt(2).performClick();
        assertEquals(1, picked.size());
        assertEquals(4, (int) picked.get(0));
        assertFalse(popup.isShowing());
    }
}
