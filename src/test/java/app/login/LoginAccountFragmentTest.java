/*
 * Drives the account sign-in fragment inside UserFindPasswordActivity's container: the login
 * helper signs out, mounts the fragment, types both fields and taps login. Each test then reads
 * UserManager's user and the screen's state, only after the main looper has been idled so posted
 * work has run.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import app.configdb.ConfigStore;
import app.resources.Ids;
import user.UserManager;

/** The account tab: account and password sign in once the agreement is ticked. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountFragmentTest {

    private static UserFindPasswordActivity login(String account, String password) {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        ShadowLooper.idleMainLooper();
        UserFindPasswordActivity activity = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        // executePendingTransactions runs the replace at once, so the fragment's fields exist when
        // the next lines look them up.
        activity.replaceFragment(Ids.user_find_password_container, LoginAccountFragment.newInstance(true));
        activity.getSupportFragmentManager().executePendingTransactions();
        ((EditText) activity.findViewById(Ids.accountInput).findViewById(Ids.loginEditInput)).setText(account);
        ((EditText) activity.findViewById(Ids.passwordView).findViewById(Ids.passwordInput)).setText(password);
        activity.findViewById(Ids.loginButton).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void accountAndPasswordSignIn() {
        Context context = RuntimeEnvironment.getApplication();
        UserFindPasswordActivity activity = login("zhangsan", "secret1");
        assertEquals("zhangsan", UserManager.getUser(context).userName);
        // A successful account login also records "account" as the login type in ConfigStore.
        assertEquals("account", ConfigStore.getConfig(context, "loginType", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordForAKnownAccountIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds a stored password for lisi; commit writes it before returning, so the fragment
        // sees "right1" when "wrong1" is typed.
        context.getSharedPreferences("up_user_accounts", Context.MODE_PRIVATE).edit().putString("lisi.password", "right1").commit();
        login("lisi", "wrong1");
        // No current user means the mismatched password was refused.
        assertNull(UserManager.getUser(context));
    }

    /** UserManager keeps the signed-in user for the process: later tests start signed out. */
    @After
    public void tearDown() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
    }
}
