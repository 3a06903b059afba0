package ai.direction.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The environment picker opens with the caller's ids and hands back the changed choice when it closes. */
@RunWith(RobolectricTestRunner.class)
public class RecordEnvDialogTest {

    private final List<int[]> picked = new ArrayList<>();

    private RecordEnvDialog open(FragmentActivity activity, int... ids) {
        RecordEnvDialog.showEnvDialog(activity.getSupportFragmentManager(), 1, ids, new RecordEnvDialog.EnvSelectListener() {
            @Override
            public void onSelected(int[] selected) {
                picked.add(selected);
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("melveria_record_env_dialog");
        return (RecordEnvDialog) shown;
    }

    @Test
    public void resetThenConfirmHandsBackTheEmptyChoiceAndAnUntouchedDialogNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        RecordEnvDialog dialog = open(activity, 3, 1);
        dialog.getView().findViewById(IdRes.resetButton).performClick();
        dialog.getView().findViewById(IdRes.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertArrayEquals(new int[0], picked.get(0));

        dialog = open(activity, 3, 1);
        dialog.getView().findViewById(IdRes.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
    }
}
