/*
 * Runs AucKingDirDialog twice on one FragmentManager with a listener that records every onPicked
 * list. In the first round the dialog is opened and closed untouched; in the second it is opened,
 * cleared and confirmed. Idling the main looper after each show and each close lets the pending
 * fragment transactions run. Only then does the tag lookup find the dialog, and only then can its
 * removal be checked.
 */
package ai.direction.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class AucKingDirDialogTest {

    @Test
    public void closingUnchangedReportsNothingAndClearThenDoneReportsAnEmptyPick() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        final List<List<String>> picks = new ArrayList<>();
        AucKingDirDialog.DirPickListener listener = new AucKingDirDialog.DirPickListener() {
            @Override
            public void onPicked(List<String> selected) {
                // Each report is copied, so later changes to the dialog's own list cannot alter
                // what was recorded.
                picks.add(new ArrayList<>(selected));
            }
        };

        AucKingDirDialog.show(manager, 20261215, Arrays.asList("a", "b"), listener, null);
        ShadowLooper.idleMainLooper();
        View root = ((AucKingDirDialog) manager.findFragmentByTag("melveria_adv_dir_dialog")).getView();
        root.findViewById(IdRes.btn_close).performClick();
        ShadowLooper.idleMainLooper();
        // Closing with the preselected a and b unchanged removes the fragment and must not call
        // the listener.
        assertNull(manager.findFragmentByTag("melveria_adv_dir_dialog"));
        assertEquals(0, picks.size());

        AucKingDirDialog.show(manager, 20261215, Arrays.asList("a", "b"), listener, null);
        ShadowLooper.idleMainLooper();
        // A fresh lookup is needed because the first instance was removed and a new one was added
        // under the same tag.
        root = ((AucKingDirDialog) manager.findFragmentByTag("melveria_adv_dir_dialog")).getView();
        root.findViewById(IdRes.btn_clear).performClick();
        root.findViewById(IdRes.btn_done).performClick();
        ShadowLooper.idleMainLooper();
        // Clear followed by done yields exactly one report, and it is an empty list rather than
        // the starting a and b.
        assertEquals(1, picks.size());
        assertEquals(0, picks.get(0).size());
    }
}
