/*
 * Builds a SortableAdapter over three OptionalGroup items with positions b, d and f, then moves
 * the first item one step down. After the move the order is second, first, third. The assertions
 * require UPUniquePositionJNI.a to be negative for (second, first) and for (first, third), while
 * the two groups that were not moved keep their positions.
 */
package app.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.optional.model.OptionalGroup;

/** Group sorting: a drag step moves the group and gives it a position that sorts between its new neighbours. */
@RunWith(RobolectricTestRunner.class)
public class SortableAdapterTest {

    /**
     * Sets only the id, a name derived from it and the position; for example, group(2, "d") gives
     * a group named g2.
     */
    private static OptionalGroup group(int id, String position) {
        OptionalGroup group = new OptionalGroup();
        group.id = id;
        group.name = "g" + id;
        group.position = position;
        return group;
    }

    @Test
    public void movedGroupGetsAPositionBetweenItsNewNeighbours() {
        Context context = RuntimeEnvironment.getApplication();
        OptionalGroup first = group(1, "b");
        OptionalGroup second = group(2, "d");
        OptionalGroup third = group(3, "f");
        SortableAdapter adapter = new SortableAdapter(context, null, null);
        adapter.setItems(Arrays.asList(first, second, third), null);

        // onItemMove must report true for this one-step move before the positions are checked.
        assertTrue(adapter.onItemMove(0, 1));

        assertTrue(UPUniquePositionJNI.a(second.position, first.position) < 0);
        assertTrue(UPUniquePositionJNI.a(first.position, third.position) < 0);
        // Only the moved group gets a new position; d and f stay as they were.
        assertEquals("d", second.position);
        assertEquals("f", third.position);
    }
}
