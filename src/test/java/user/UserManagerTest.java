/*
 * Checks that UserManager's login state is persisted and survives a simulated restart.
 * restartStore resets the sLoaded flag and the sUser field by reflection, so the next getter has
 * to load the user from storage. The tests cover a login and logout pair, a nickname change after
 * an avatar upload and a third-party binding, a login with an empty password, and a third-party
 * login before and after binding. Callbacks run on the main looper, so each test idles it before
 * reading the values they captured.
 */
package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import account.UserInfo2;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /** Forgets the in-memory user, as a new process would. */
    private static void restartStore() throws Exception {
        Field loaded = UserManager.class.getDeclaredField("sLoaded");
        loaded.setAccessible(true);
        // Marking the store as not loaded, as well as clearing the user, is what forces the
        // getters to read storage again.
        loaded.setBoolean(null, false);
        Field user = UserManager.class.getDeclaredField("sUser");
        user.setAccessible(true);
        user.set(null, null);
    }

    @Test
    public void loginIsKeptAcrossRestartAndLogoutClearsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The MIN_VALUE start means a 0 can only come from the callback, which proves it ran and
        // succeeded.
        final int[] ret = {Integer.MIN_VALUE};
        UserManager.login(context, "13800000000", "secret", new ResultCallback<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                ret[0] = response.getRetCode();
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(0, ret[0]);
        // The token is taken before the restart and must equal the first token of the user loaded
        // from storage.
        String token = UserManager.getUser(context).token;

        restartStore();
        UserInfo2 user = UserManager.getUserInfo(context);
        assertNotNull(user);
        assertEquals("13800000000", user.uid);
        assertEquals(token, user.getTokens()[0]);
        assertEquals("13800000000", UserManager.getUserDetail(context).uid);

        UserManager.logout(context, null);
        restartStore();
        assertNull(UserManager.getCurrentUser(context));
        assertNull(UserManager.getUserDetail(context));
    }

    @Test
    public void nicknameChangeKeepsAvatarAndThirdPartyId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These calls pass null callbacks and are not idled between; the test only checks what is
        // loaded from storage after the restart.
        UserManager.login(context, "13800000002", "pw", null);
        UserManager.bindThirdParty(context, "wx", "13800000002", "tk", "open-2", null, null);
        UserManager.login(context, "open-2", "tk", "wx", null, null);
        UserManager.uploadAvatar(context, "/sdcard/a.png", null);
        UserManager.changeNickname(context, "Nick", null);

        restartStore();
        assertEquals("file:///sdcard/a.png", UserManager.getUserDetail(context).headPicUrl);
        assertEquals("open-2", UserManager.getUserDetail(context).openId);
        UserManager.logout(context, null);
    }

    @Test
    public void emptyPasswordFailsAndKeepsLoggedOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Logging out first means a user from an earlier test cannot make the final null check
        // pass or fail.
        UserManager.logout(context, null);
        // The flag starts true, so false can only come from the callback reporting the failed
        // login.
        final boolean[] success = {true};
        UserManager.login(context, "13800000000", "", new ResultCallback<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                success[0] = response.isSuccess();
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(false, success[0]);
        restartStore();
        assertNull(UserManager.getUser(context));
    }

    @Test
    public void thirdPartyLoginSignsInOnlyTheUserWhoBoundTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final int[] code = {1};
        ResultCallback<UserInfo2> cb = new ResultCallback<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                code[0] = response.getCode();
            }
        };
        UserManager.logout(context, null);
        UserManager.login(context, "open-1", "tk", "wx", null, cb);
        ShadowLooper.idleMainLooper();
        // Before any account bound open-1, a third-party login with it fails with ERROR_SESSION
        // and signs nobody in.
        assertEquals(UserManager.ERROR_SESSION, code[0]);
        assertNull(UserManager.getUser(context));

        UserManager.login(context, "13800000001", "pw", null);
        UserManager.bindThirdParty(context, "wx", "13800000001", "tk", "open-1", null, null);
        // Logging out before the second third-party login means the uid checked below must come
        // from the binding, not from the earlier session.
        UserManager.logout(context, null);
        UserManager.login(context, "open-1", "tk", "wx", null, cb);
        ShadowLooper.idleMainLooper();
        assertEquals(0, code[0]);
        assertEquals("13800000001", UserManager.getUser(context).uid);
        UserManager.logout(context, null);
    }
}
