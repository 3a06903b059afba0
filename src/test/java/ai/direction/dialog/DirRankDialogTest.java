/*
 * Opens DirRankDialog with the single code BK0001 preselected, clears it and taps done. It expects
 * exactly one callback, and that callback must carry an empty list. The market clients are reset
 * after the test because showing the dialog sets off a market request.
 */
package ai.direction.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.velrodor.sdk.market.internal.MarketClients;
import res.R;

/** Clearing the picks and closing hands the changed (empty) choice to the caller. */
@RunWith(RobolectricTestRunner.class)
public class DirRankDialogTest {

    /** The dialog's request starts the market service, which would outlive this test's application. */
    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void clearingThePicksReturnsTheEmptyChoiceOnDone() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<List<String>> picked = new ArrayList<>();
        DirRankDialog.show(activity.getSupportFragmentManager(), 50, Arrays.asList("BK0001"),
                new DirRankDialog.DirPickCallback() {
                    @Override
                    public void onPicked(List<String> selected) {
                        // The copy keeps the selection as it was when the callback ran, whatever
                        // the dialog does with its list afterwards.
                        picked.add(new ArrayList<>(selected));
                    }
                }, null);
        // Lets the transaction from show() commit, so that findFragmentByTag and getView return
        // the live dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DirRankDialog dialog = (DirRankDialog) activity.getSupportFragmentManager().findFragmentByTag("melveria_dir_dialog");

        dialog.getView().findViewById(R.id.btn_clear).performClick();
        dialog.getView().findViewById(R.id.btn_done).performClick();
        // Runs any tasks the clicks posted before the callback count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.size());
        assertTrue(picked.get(0).isEmpty());
    }
}
