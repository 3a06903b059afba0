/*
 * Exercises the create path of OptionalModifyGroupDialog against GroupManager, whose groups
 * outlive a single test. open shows a dialog whose callback records each reported group id in
 * created. submit types a name, taps confirm and drains the looper, so the callback and any toast
 * have run before the asserts. The one test feeds three names in order: only spaces, a name with
 * spaces, then that name again in a fresh dialog.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.optional.model.OptionalGroup;
import app.ui3.ResourceIds;
import app.user.GroupManager;

/** Creating a group: blank names are refused, inner spaces dropped, a repeated name refused by the group store. */
@RunWith(RobolectricTestRunner.class)
public class OptionalModifyGroupDialogTest {

    /**
     * One id per successful create. JUnit makes a new instance for each test, so the list starts
     * empty each time.
     */
    private final List<Integer> created = new ArrayList<>();

    /** GroupManager keeps the groups for the process: each test starts and leaves with the default group only. */
    @Before
    @After
    public void deleteGroups() {
        for (OptionalGroup g : GroupManager.getGroups(RuntimeEnvironment.getApplication())) {
            // Deletes every group that getGroups returns. The true flag and the null callback are
            // passed on unchanged.
            GroupManager.deleteGroup(RuntimeEnvironment.getApplication(), g, true, null);
        }
    }

    private OptionalModifyGroupDialog open(FragmentActivity activity) {
        OptionalModifyGroupDialog dialog = new OptionalModifyGroupDialog();
        dialog.show(activity.getSupportFragmentManager(), null, new OptionalModifyGroupDialog.ModifyCallback() {
            @Override
            public void onModified(int groupId) {
                created.add(groupId);
            }
        });
        // Idling runs the show transaction, so getView is non-null by the time submit looks up the
        // input.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void submit(OptionalModifyGroupDialog dialog, String name) {
        ((EditText) dialog.getView().findViewById(ResourceIds.modifyGroupInput)).setText(name);
        dialog.getView().findViewById(ResourceIds.modifyGroupConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blankRefusedNewNameCreatedRepeatRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OptionalModifyGroupDialog dialog = open(activity);

        submit(dialog, "   ");
        // Three spaces count as blank: the empty-name toast shows and onModified is never called.
        assertEquals("分组名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(created.isEmpty());

        // The name has spaces outside and between the characters. The stored name must have all of
        // them removed, under the id the callback reported.
        submit(dialog, " 科 技 ");
        assertEquals(1, created.size());
        boolean found = false;
        for (OptionalGroup g : GroupManager.getGroups(activity)) {
            // With |=, found stays true once any group matches both the id and the name.
            found |= g.getId() == created.get(0) && "科技".equals(g.getName());
        }
        assertTrue(found);

        OptionalModifyGroupDialog again = open(activity);
        // A fresh dialog is used for the repeat. The store refuses it with the "参数错误" toast, so
        // created still holds one id.
        submit(again, "科技");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, created.size());
    }
}
