/*
 * Adds GroupListFragment to a fresh activity and counts its adapter's items, once signed out and
 * once after signing in and adding two groups. The expected count is worked out from GroupManager
 * itself, so the test does not depend on how many other groups exist besides the two it adds.
 */
package app.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.res.IdRes;
import app.user.GroupManager;
import user.UserManager;

/** The group page lists the signed-in user's own groups; signed out it lists none. */
@RunWith(RobolectricTestRunner.class)
public class GroupListFragmentTest {

    /**
     * Each call adds a new fragment instance, so the count reflects the user state at that moment.
     * commitNow plus the idle make the view and adapter ready before they are read.
     */
    private static int shownGroups(FragmentActivity activity) {
        GroupListFragment fragment = new GroupListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment.getView().findViewById(IdRes.recycler_view);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void listsTheSignedInUsersGroups() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity;
        UserManager.logout(context, null);
        assertEquals(0, shownGroups(activity));

        UserManager.login(context, "13800000000", "secret", null);
        GroupManager.addGroup(context, "白酒", null);
        GroupManager.addGroup(context, "科技", null);
        ShadowLooper.idleMainLooper();
        int own = 0;
        for (app.optional.model.OptionalGroup g : GroupManager.getGroups(context)) {
            // Groups with id 0 are not counted as the user's own, and the fragment must leave them
            // out too for the counts to match.
            if (g.id != 0) {
                own++;
            }
        }
        assertEquals(own, shownGroups(activity));
        // Guards against both counts being zero, which would let the previous check pass with no
        // group shown.
        assertTrue(own >= 2);
    }

    /** GroupManager and UserManager keep their state for the process: later tests find no groups and nobody signed in. */
    @After
    public void tearDown() {
        Context context = RuntimeEnvironment.getApplication();
        for (app.optional.model.OptionalGroup g : GroupManager.getGroups(context)) {
            GroupManager.deleteGroup(context, g, true, null);
        }
        UserManager.logout(context, null);
    }
}
