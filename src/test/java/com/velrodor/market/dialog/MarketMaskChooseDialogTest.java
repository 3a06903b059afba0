/*
 * Drives MarketMaskChooseDialog through its listener and views. On its index tab it lists six
 * entries, and a click on one reports that StockItem to onItemSelected and closes the dialog.
 * Switching to the subject tab with nothing loaded shows the empty view over an empty list, and
 * the list reference found before the switch is read again after it. The second test feeds a
 * subject list after switching and expects the empty view gone.
 */
package com.velrodor.market.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.market.R;
import com.velrodor.sdk.market.StockItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The overlay chooser: the index tab lists the preset indexes, a pick is reported and closes; no subjects shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class MarketMaskChooseDialogTest {

    @Test
    public void indexTabPickReportsIndexAndEmptySubjectTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<StockItem> picked = new ArrayList<>();
        MarketMaskChooseDialog dialog = new MarketMaskChooseDialog(activity, new MarketMaskChooseDialog.MaskChooseListener() {
            @Override
            public void onItemSelected(StockItem item) {
                picked.add(item);
            }

            @Override
            public void onSearchClicked() {
            }
        });
        dialog.show();
        // Idling lets the list lay out, so findViewByPosition can return the row.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.up_market_choose_mask_dialog_recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        // Each row is itself a TextView, and position 1 is the second preset index.
        TextView second = (TextView) list.getLayoutManager().findViewByPosition(1);
        assertEquals("深证成指", second.getText().toString());
        second.performClick();
        assertEquals(1, picked.size());
        // The item passed to the listener is the one behind the clicked row, carrying its preset
        // code and setCode.
        assertEquals("399001", picked.get(0).code);
        assertEquals(0, picked.get(0).setCode);
        assertFalse(dialog.isShowing());

        // Showing again after the pick reopens the same dialog on its index list.
        dialog.show();
        dialog.findViewById(R.id.up_market_stock_choose_mask_subject).performClick();
        assertTrue(dialog.isSubjectUnloaded());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.up_market_choose_mask_dialog_empty_view).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Subjects that arrive while the empty subject tab is showing are listed in place of the empty view. */
    @Test
    public void subjectsArrivingOnTheShownSubjectTabHideTheEmptyView() {
        // A null listener is passed, since this test picks nothing and needs no callback.
        MarketMaskChooseDialog dialog = new MarketMaskChooseDialog(Robolectric.buildActivity(Activity.class).setup().get(), null);
        dialog.show();
        dialog.findViewById(R.id.up_market_stock_choose_mask_subject).performClick();
        List<StockItem> subjects = new ArrayList<>();
        subjects.add(new StockItem(1, "880001"));
        // A single subject is enough for the tab to count as loaded.
        dialog.setSubjectList(subjects);
        assertEquals(View.GONE, dialog.findViewById(R.id.up_market_choose_mask_dialog_empty_view).getVisibility());
    }
}
