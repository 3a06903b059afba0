/*
 * Hosts the field editor of list 1 in a bare activity, removes one field by tapping its visible
 * icon, then removes the fragment to close the editor. A local receiver counts
 * ACTION_LIST_TITLE_UPDATE broadcasts, and the registry's visible fields are read before and
 * after, so the test can check the change callback, the saved fields and the single announcement.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.fields.FieldRegistry;

/** The field editor of a stock list, hosted the way the title-edit screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class StockListSettingFragmentTest {

    @Test
    public void removingAFieldIsSavedAndAnnouncedWhenTheEditorCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity;
        final List<Boolean> changes = new ArrayList<>();
        final List<Integer> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each broadcast adds its list_type extra, or -1 when the extra is absent, so the
                // test can count broadcasts and see which list each one named.
                updates.add(intent.getIntExtra("list_type", -1));
            }
        }, new IntentFilter("ACTION_LIST_TITLE_UPDATE"));

        StockListSettingFragment fragment = StockListSettingFragment.createInstance(1, true, changes::add);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper lets work posted by the commit run before the rows and fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] before = FieldRegistry.getVisibleFields(context, 1);

        RecyclerView list = fragment.getView().findViewById(R.id.content_rv);
        View removable = null;
        // The first row whose icon is visible is taken; rows with a hidden icon are skipped.
        for (int i = 0; i < list.getChildCount() && removable == null; i++) {
            View icon = list.getChildAt(i).findViewById(R.id.icon_iv);
            if (icon.getVisibility() == View.VISIBLE) {
                removable = list.getChildAt(i);
            }
        }
        assertNotNull(removable);
        String removedName = ((TextView) removable.findViewById(R.id.name_tv)).getText().toString();
        removable.findViewById(R.id.icon_iv).performClick();
        assertTrue(changes.get(changes.size() - 1));

        // Removing the fragment closes the editor, and the saved fields and broadcast are checked
        // only after this.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        int[] after = FieldRegistry.getVisibleFields(context, 1);
        // Exactly one field is gone (for example, 8 visible before gives 7 after), and no
        // remaining field has the removed label.
        assertEquals(before.length - 1, after.length);
        for (int id : after) {
            assertFalse(removedName.equals(FieldRegistry.getFieldLabel(context, 1, id)));
        }
        assertEquals(1, updates.size());
        assertEquals(1, (int) updates.get(0));
    }
}
