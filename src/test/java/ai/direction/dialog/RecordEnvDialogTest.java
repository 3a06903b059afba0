/*
 * Opens RecordEnvDialog with ids 3 and 1 selected, taps reset and then confirm, and expects one
 * callback carrying a zero-length int array.
 */
package ai.direction.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.res.IdRes;
import com.velrodor.sdk.market.internal.MarketClients;

/** The record environment picker: reset then confirm hands back the empty choice. */
@RunWith(RobolectricTestRunner.class)
public class RecordEnvDialogTest {

    /** The dialog's request starts the market service, which would outlive this test's application. */
    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void resetThenConfirmReturnsTheEmptyChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        final List<int[]> picked = new ArrayList<>();
        RecordEnvDialog.showEnvDialog(manager, 50, new int[]{3, 1}, new RecordEnvDialog.EnvSelectListener() {
            @Override
            public void onSelected(int[] ids) {
                // The arrays are kept exactly as passed to the callback; the test reads only their
                // count and length.
                picked.add(ids);
            }
        }, null);
        // Commits the showEnvDialog transaction so the tagged fragment and its view exist before
        // the clicks.
        shadowOf(Looper.getMainLooper()).idle();
        RecordEnvDialog dialog = (RecordEnvDialog) manager.findFragmentByTag("melveria_record_env_dialog");
        dialog.getView().findViewById(IdRes.resetButton).performClick();
        dialog.getView().findViewById(IdRes.confirmButton).performClick();
        // Drains the tasks posted by the clicks before the recorded callbacks are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertEquals(0, picked.get(0).length);
    }
}
