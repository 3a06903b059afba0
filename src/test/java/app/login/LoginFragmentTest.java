package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.velrodor.user.activity.UserFindPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.Ids;
import app.resources.R;
import user.UserManager;

/** The sms-code login tab: a code is requested for the phone, typed in, and signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private static UserFindPasswordActivity showLoginPage(boolean agreed) {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        ShadowLooper.idleMainLooper();
        UserFindPasswordActivity activity = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        activity.replaceFragment(Ids.user_find_password_container, LoginFragment.newInstance(agreed));
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private static void signIn(UserFindPasswordActivity activity) {
        Context context = RuntimeEnvironment.getApplication();
        ((EditText) activity.findViewById(R.id.user_login_phone).findViewById(Ids.loginEditInput)).setText("13800001234");
        View smsView = activity.findViewById(R.id.user_login_request_validity_code);
        smsView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        String code = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString("13800001234.code", null);
        ((EditText) smsView.findViewById(Ids.smsCodeInput)).setText(code);
        activity.findViewById(R.id.user_login_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSentCodeSignsInAndClosesTheScreen() {
        UserFindPasswordActivity activity = showLoginPage(true);
        signIn(activity);
        assertEquals("13800001234", UserManager.getUser(RuntimeEnvironment.getApplication()).uid);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAgreementNoOneIsSignedIn() {
        UserFindPasswordActivity activity = showLoginPage(false);
        signIn(activity);
        assertNull(UserManager.getUser(RuntimeEnvironment.getApplication()));
        assertFalse(activity.isFinishing());
    }
}
