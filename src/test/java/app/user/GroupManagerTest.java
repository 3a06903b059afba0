/*
 * Exercises GroupManager's watch list, custom groups and ordering through its static calls on the
 * Robolectric application context. Group creation reports its id through a ResultCallback, so each
 * test idles the main looper before using that id, and listener notifications are awaited the same
 * way. The last test calls UPUniquePositionJNI directly and checks only how its results compare.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.group.ResultCallback;
import app.optional.model.AccountInfo;
import app.optional.model.OptionalGroup;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {

    /**
     * Reduces accounts to their codes in list order, so order assertions compare plain strings.
     */
    private static List<String> codes(List<AccountInfo> infos) {
        List<String> codes = new ArrayList<>();
        for (AccountInfo info : infos) {
            codes.add(info.getCode());
        }
        return codes;
    }

    @Test
    public void watchListKeepsGroupsOrderAndListenersAcrossReload() {
        Context context = RuntimeEnvironment.getApplication();
        GroupManager.refresh(context);
        final List<List<AccountInfo>> changes = new ArrayList<>();
        AccountListener listener = new AccountListener() {
            @Override
            public void onAccountChanged(List<AccountInfo> infos) {
                changes.add(infos);
            }
        };
        GroupManager.addListener(context, listener);

        GroupManager.addOptional(context, 1, "600000", "A", null);
        GroupManager.addOptional(context, 0, "000001", "B", null);
        // A one-slot array lets the anonymous callback hand out the id; -1 remains if the callback
        // never runs or reports a nonzero code.
        final int[] group = {-1};
        GroupManager.addGroup(context, "mine", new ResultCallback() {
            @Override
            public void onResult(int code, int id) {
                group[0] = code == 0 ? id : -1;
            }
        });
        // Without this idle the callback has not run yet, and addStockToGroup would receive -1.
        ShadowLooper.idleMainLooper();
        GroupManager.addStockToGroup(context, 1, "600000", group[0], null);
        // newest first; move the first one to the end
        List<AccountInfo> all = GroupManager.getAccounts(context);
        assertEquals(Arrays.asList("000001", "600000"), codes(all));
        AccountInfo moved = all.get(0);
        moved.setPosition(UPUniquePositionJNI.b(all.get(1).getPosition(), ""));
        // Only the moved account is saved; the idle after it lets the listener receive the change.
        GroupManager.saveStocks(context, Arrays.asList(moved));
        ShadowLooper.idleMainLooper();
        assertFalse(changes.isEmpty());

        // The assertions after reloadGroups expect the saved order, with 600000 now ahead of
        // 000001, and the group membership added earlier.
        GroupManager.reloadGroups(context);
        assertEquals(Arrays.asList("600000", "000001"), codes(GroupManager.getAccounts(context)));
        assertEquals(Arrays.asList("600000"), codes(GroupManager.getGroupStocks(context, group[0])));
        assertTrue(GroupManager.isInGroup(context, 1, "600000", group[0]));

        // removing from the watch list takes the stock out of every group
        GroupManager.removeOptional(context, 1, "600000", null);
        assertFalse(GroupManager.isOptional(context, 1, "600000"));
        assertTrue(GroupManager.getGroupStocks(context, group[0]).isEmpty());
        assertEquals(OptionalGroup.DEFAULT_GROUP_ID, GroupManager.getGroups(context).get(0).getId());
        // Detaching the listener and deleting every remaining account leaves the watch list empty
        // for whatever uses GroupManager next.
        GroupManager.removeListener(context, listener);
        GroupManager.deleteStocks(context, GroupManager.getAccounts(context), null);
    }

    @Test
    public void deletingAGroupWithItsStocksTakesThemOutOfEveryGroup() {
        Context context = RuntimeEnvironment.getApplication();
        GroupManager.refresh(context);
        GroupManager.addOptional(context, 1, "600000", "A", null);
        final int[] groups = {-1, -1};
        for (int i = 0; i < 2; i++) {
            // n copies the loop index so the anonymous callback can capture an effectively final
            // value.
            final int n = i;
            GroupManager.addGroup(context, "group" + i, new ResultCallback() {
                @Override
                public void onResult(int code, int id) {
                    groups[n] = code == 0 ? id : -1;
                }
            });
            ShadowLooper.idleMainLooper();
            GroupManager.addStockToGroup(context, 1, "600000", groups[i], null);
        }
        OptionalGroup deleted = null;
        // Picks the OptionalGroup object whose id is the first group's; deleted stays null if none
        // matches.
        for (OptionalGroup group : GroupManager.getGroups(context)) {
            if (group.getId() == groups[0]) {
                deleted = group;
            }
        }

        // The true argument has the group's stocks deleted with it, so the stock leaves the watch
        // list and the second group too, as the two assertions check.
        GroupManager.deleteGroup(context, deleted, true, null);
        ShadowLooper.idleMainLooper();
        assertFalse(GroupManager.isOptional(context, 1, "600000"));
        assertTrue(GroupManager.getGroupStocks(context, groups[1]).isEmpty());
    }

    @Test
    public void positionsStayBetweenTheirNeighbours() {
        String first = UPUniquePositionJNI.c(null, "");
        String before = UPUniquePositionJNI.c(first, "");
        String after = UPUniquePositionJNI.b(first, "");
        String mid = UPUniquePositionJNI.d(first, after, "");
        assertTrue(UPUniquePositionJNI.a(before, first) < 0);
        assertTrue(UPUniquePositionJNI.a(first, mid) < 0 && UPUniquePositionJNI.a(mid, after) < 0);
        // repeated insertion at the front never runs out of room
        String p = first;
        // Each result is fed back as the first argument of the next call, so a hundred links are
        // checked, each against the value before it.
        for (int i = 0; i < 100; i++) {
            String q = UPUniquePositionJNI.c(p, "");
            assertTrue(UPUniquePositionJNI.a(q, p) < 0);
            p = q;
        }
    }
}
