/*
 * Mounts NicknameFragment in UserFindPasswordActivity's container and confirms a nickname twice:
 * once with a user signed in through UserManager.login, once after logout. Whether the activity
 * finishes, and whether the nickname lands on UserManager's user, shows which way the confirm
 * went.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.velrodor.user.activity.UserFindPasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.Ids;
import user.UserManager;

/** The nickname page that registration ends on, shown in a user screen's fragment container. */
@RunWith(RobolectricTestRunner.class)
public class NicknameFragmentTest {

    private static UserFindPasswordActivity showNicknamePage() {
        UserFindPasswordActivity activity = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        activity.replaceFragment(Ids.user_find_password_container, new NicknameFragment());
        // Runs the replace at once so the nickname field and confirm button can be found on the
        // returned activity.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private static void confirm(UserFindPasswordActivity activity, String nickname) {
        ((EditText) activity.findViewById(Ids.nicknameInput).findViewById(Ids.userEditInput)).setText(nickname);
        assertTrue(activity.findViewById(Ids.nicknameConfirm).isEnabled());
        activity.findViewById(Ids.nicknameConfirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmedNicknameIsSavedForTheSignedInUser() {
        Context context = RuntimeEnvironment.getApplication();
        // The looper is idled after login so the session is in place before the page is shown.
        UserManager.login(context, "13800007777", "secret", null);
        ShadowLooper.idleMainLooper();
        UserFindPasswordActivity activity = showNicknamePage();
        confirm(activity, "小明");
        // The nickname is read back from UserManager's current user.
        assertEquals("小明", UserManager.getUser(context).nickName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutASessionThePageStays() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        ShadowLooper.idleMainLooper();
        UserFindPasswordActivity activity = showNicknamePage();
        confirm(activity, "小明");
        // With no session the same confirm does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    /** UserManager keeps the signed-in user for the process: later tests start signed out. */
    @After
    public void tearDown() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
    }
}
