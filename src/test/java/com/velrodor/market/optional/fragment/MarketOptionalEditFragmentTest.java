/*
 * Drives the edit fragment against GroupManager's watchlist: the test signs out, empties the
 * watchlist and adds two stocks. It then checks that the list shows both rows, that delete stays
 * disabled until select-all is clicked, and that confirming the dialog's positive button empties
 * both the adapter and GroupManager. ShadowLooper.idleMainLooper runs queued main-thread work
 * after each stage, so the adapter and the store agree before each assertion.
 */
package com.velrodor.market.optional.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui3.ResourceIds;
import app.user.GroupManager;
import user.UserManager;

/** The watchlist edit page lists the watchlist; select-all then delete (confirmed) removes the stocks from it. */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalEditFragmentTest {

    @Test
    public void selectAllAndDeleteEmptiesTheWatchlist() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity;
        // Signing out, refreshing and deleting every current optional give the two adds below an
        // empty start, so the expected count of 2 is exact.
        UserManager.logout(context, null);
        GroupManager.refresh(context);
        GroupManager.deleteStocks(context, GroupManager.getOptionals(context), null);
        GroupManager.addOptional(context, 1, "600000", "A", null);
        GroupManager.addOptional(context, 0, "000001", "B", null);
        // Runs work the adds posted to the main thread before the fragment is created and reads
        // the watchlist.
        ShadowLooper.idleMainLooper();

        MarketOptionalEditFragment fragment = new MarketOptionalEditFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        View root = fragment.getView();
        RecyclerView list = root.findViewById(R.id.up_market_recycler_view);
        View delete = root.findViewById(R.id.up_market_delete_text);
        assertEquals(2, list.getAdapter().getItemCount());
        // Nothing is selected yet, so the delete action starts disabled.
        assertFalse(delete.isEnabled());

        root.findViewById(R.id.up_market_select_all_text).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking delete only opens the confirmation; the stocks are removed after the positive
        // button is clicked, and the idle that follows lets the removal reach the list.
        dialog.findViewById(ResourceIds.alertDialogPositive).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, GroupManager.getOptionals(context).size());
    }
}
