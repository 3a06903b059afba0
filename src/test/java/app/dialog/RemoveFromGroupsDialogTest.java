/*
 * Shows RemoveFromGroupsDialog with three OptionalGroup rows and follows one tap through to the
 * confirm callback. The listener is set before show. The looper is drained so the list binds its
 * rows, then the second row is tapped and confirm pressed. The callback copies its list into
 * confirmed for the asserts.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.optional.model.OptionalGroup;
import app.ui3.ResourceIds;

/** Removing a stock from groups: the rows list the groups, a tapped row is ticked, confirm hands over the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class RemoveFromGroupsDialogTest {

    /**
     * Builds a group by setting its id and name fields directly, without going through
     * GroupManager.
     */
    private static OptionalGroup group(int id, String name) {
        OptionalGroup g = new OptionalGroup();
        g.id = id;
        g.name = name;
        return g;
    }

    @Test
    public void tickedRowIsHandedOverOnConfirm() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OptionalGroup tech = group(2, "科技");
        // The third group has an empty name, to check that its row falls back to "--".
        List<OptionalGroup> groups = Arrays.asList(group(1, "白酒"), tech, group(3, ""));
        final List<OptionalGroup> confirmed = new ArrayList<>();
        RemoveFromGroupsDialog dialog = new RemoveFromGroupsDialog();
        dialog.setListener(new RemoveFromGroupsDialog.ConfirmCallback() {
            @Override
            public void onConfirm(List<OptionalGroup> picked) {
                confirmed.addAll(picked);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), groups);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.getView().findViewById(ResourceIds.removeGroupsList);
        assertEquals(3, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // also shows the third row was bound.
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(2);
        assertNotNull(third);
        assertEquals("--", ((TextView) third.itemView.findViewById(ResourceIds.groupItemName)).getText().toString());
        // Position 1 holds tech, whose reference is kept to check that the same object comes back.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.getView().findViewById(ResourceIds.removeGroupsConfirm).performClick();

        assertEquals(1, confirmed.size());
        // assertSame: the callback must pass on the group instances given to show, not copies of
        // them.
        assertSame(tech, confirmed.get(0));
    }
}
