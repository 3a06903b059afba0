/*
 * Checks the set-new-password fragment on its own. A code is sent for MOBILE and read back from
 * "<MOBILE>.code", then the fragment is built with the phone and that code, so no code screen is
 * needed before it. Confirm enables only for a long enough password, and a successful reset shows
 * the success toast, finishes the host and lets the new password sign in. login returns the
 * sign-in retCode, or Integer.MIN_VALUE if no answer ran.
 */
package com.velrodor.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.widget.EditText;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.UserInfo2;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserResetPasswordFragmentTest {
    private static final String MOBILE = "13800006666";

    private static int login(String password) {
        // MIN_VALUE stays only if the callback never ran, so it cannot be confused with the
        // success code 0.
        final int[] ret = {Integer.MIN_VALUE};
        UserManager.login(RuntimeEnvironment.getApplication(), MOBILE, password, new ResultCallback<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                ret[0] = response.getRetCode();
            }
        });
        ShadowLooper.idleMainLooper();
        return ret[0];
    }

    @Test
    public void newPasswordWithTheSentCodeIsSetAndClosesThePage() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        // The code is read right after this call with no looper idle, so the test expects the send
        // to have stored it already.
        UserManager.sendSmsCode(context, MOBILE, null);
        String code = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(MOBILE + ".code", null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserResetPasswordFragment.newInstance(MOBILE, code)).commitNow();

        EditText input = activity.findViewById(R.id.up_user_reset_password_edit_password).findViewById(R.id.passwordInput);
        // "newp5", with five characters, leaves confirm disabled; "newpass6", with eight, enables
        // it.
        input.setText("newp5");
        assertFalse(activity.findViewById(R.id.up_user_reset_password_confirm_btn).isEnabled());
        input.setText("newpass6");
        assertTrue(activity.findViewById(R.id.up_user_reset_password_confirm_btn).isEnabled());
        activity.findViewById(R.id.up_user_reset_password_confirm_btn).performClick();
        // The toast, the finish and the stored password all follow the reset answer, so they are
        // checked after the idle.
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.up_user_reset_password_toast_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A 0 retCode shows that the stored password is now "newpass6".
        assertEquals(0, login("newpass6"));
        UserManager.logout(context, null);
    }
}
