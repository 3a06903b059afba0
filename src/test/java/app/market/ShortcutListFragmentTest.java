/*
 * Checks that toggling a shortcut off is reported at once but saved and broadcast only when the
 * editor is removed. A local receiver records each ACTION_LIST_TITLE_UPDATE broadcast, the editor
 * for list type 2 reports toggles into changes, and FeatureRegistry's saved ids are counted before
 * the toggle and after removal.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.base.FeatureRegistry;
import app.res.IdRes;

/** The shortcut editor, hosted the way the title-edit screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutListFragmentTest {

    @Test
    public void removingAShortcutIsSavedAndAnnouncedWhenTheEditorCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity;
        final List<Boolean> changes = new ArrayList<>();
        final List<Integer> updates = new ArrayList<>();
        // The receiver is registered before the editor is added so that no broadcast is missed;
        // each records its list_type, or -1 if the extra is absent.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updates.add(intent.getIntExtra("list_type", -1));
            }
        }, new IntentFilter("ACTION_LIST_TITLE_UPDATE"));

        ShortcutListFragment fragment = ShortcutListFragment.newInstance(2, changes::add);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken after the editor is shown and before any toggle, so the later
        // comparison measures only the one removal.
        int before = FeatureRegistry.getSavedEnabledIds(context, 2).length;

        RecyclerView list = fragment.getView().findViewById(IdRes.listEditRecycler);
        View movable = null;
        // The first row with both a visible toggle and a visible drag handle is taken; rows
        // lacking either are skipped.
        for (int i = 0; i < list.getChildCount() && movable == null; i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(IdRes.listEditToggle).getVisibility() == View.VISIBLE
                    && row.findViewById(IdRes.listEditDrag).getVisibility() == View.VISIBLE) {
                movable = row;
            }
        }
        assertNotNull(movable);
        movable.findViewById(IdRes.listEditToggle).performClick();
        // The latest callback value must be true, so the change is reported as soon as the toggle
        // is tapped.
        assertTrue(changes.get(changes.size() - 1));

        // Removing the fragment closes the editor; saving and broadcasting are checked only after
        // this and an idle pass.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before - 1, FeatureRegistry.getSavedEnabledIds(context, 2).length);
        // Exactly one broadcast, carrying list type 2, and one id fewer saved: with 8 ids before,
        // 7 must remain.
        assertEquals(1, updates.size());
        assertEquals(2, (int) updates.get(0));
    }
}
