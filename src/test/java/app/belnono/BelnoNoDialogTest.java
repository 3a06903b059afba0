package app.belnono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class BelnoNoDialogTest {

    @Test
    public void opensLoadingTheEnvironmentsAndReportsOnlyAChangedSelection() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BelnoNoDialog dialog = new BelnoNoDialog();
        dialog.setMarketType(1);
        dialog.setSelectedIds(new int[]{7, 3});
        final int[][] reported = {null};
        dialog.setSelectionListener(ids -> reported[0] = ids);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();
        View root = dialog.getView();
        // The list is asked for on resume; until it answers the spinner shows and no empty or error state.
        assertEquals(View.VISIBLE, root.findViewById(IdRes.loadingView).getVisibility());
        assertEquals(View.GONE, root.findViewById(IdRes.emptyView).getVisibility());

        // The same ids in another order are no change; a cleared selection is reported, empty.
        dialog.onDismiss();
        assertNull(reported[0]);
        dialog.clearSelection();
        dialog.onDismiss();
        assertArrayEquals(new int[0], reported[0]);
    }
}
