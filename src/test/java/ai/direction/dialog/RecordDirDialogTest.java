/*
 * Runs RecordDirDialog twice on the same FragmentManager with one listener that copies every
 * reported path list. The first pass taps close without touching a or b; the second taps reset and
 * then confirm. The main looper is idled after each showDirDialog so the add commits and the tag
 * lookup finds the new instance. MarketClients.reset runs after the test whatever its outcome.
 */
package ai.direction.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import java.util.Arrays;
import java.util.List;

import app.res.IdRes;
import com.velrodor.sdk.market.internal.MarketClients;

/** The record direction picker reports only a changed choice: closing untouched says nothing, reset then confirm hands back the empty choice. */
@RunWith(RobolectricTestRunner.class)
public class RecordDirDialogTest {

    /** The dialog's request starts the market service, which would outlive this test's application. */
    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void reportsOnlyAChangedChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        final List<List<String>> picked = new ArrayList<>();
        RecordDirDialog.DirSelectListener listener = new RecordDirDialog.DirSelectListener() {
            @Override
            public void onSelected(List<String> paths) {
                // The paths are copied, so the assertions see each choice as it was reported.
                picked.add(new ArrayList<>(paths));
            }
        };

        RecordDirDialog.showDirDialog(manager, 50, Arrays.asList("a", "b"), listener, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecordDirDialog) manager.findFragmentByTag("melveria_record_dir_dialog")).getView().findViewById(IdRes.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No report after close shows that an unchanged choice is dropped rather than handed back
        // as a and b.
        assertEquals(0, picked.size());

        RecordDirDialog.showDirDialog(manager, 50, Arrays.asList("a", "b"), listener, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup is repeated because the first dialog was dismissed and a new one was added
        // under the same tag.
        RecordDirDialog dialog = (RecordDirDialog) manager.findFragmentByTag("melveria_record_dir_dialog");
        dialog.getView().findViewById(IdRes.resetButton).performClick();
        dialog.getView().findViewById(IdRes.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset followed by confirm changes the choice, so exactly one report arrives, and it is
        // empty.
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).isEmpty());
    }
}
