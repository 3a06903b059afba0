/*
 * Drives UserFindPasswordActivity's code step, then its new-password step, for MOBILE.
 * enterSmsCode requests a code, reads it from the up_user_sms preferences and types it or a
 * changed copy; login signs in with a password and returns the callback's retCode. The right code
 * must open the set-password view, save the new password and close the screen, after which
 * oldpass1 is refused and newpass1 signs in; a wrong code must leave that view absent.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import account.UserInfo2;
import app.resources.Ids;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserFindPasswordActivityTest {
    /**
     * Used both as the phone for the reset and as the login name, which ties the reset to that
     * account.
     */
    private static final String MOBILE = "13800001111";

    /** Enters the mobile, asks for a code, and types the code the service sent (or, if wrong, another one). */
    private static UserFindPasswordActivity enterSmsCode(boolean wrong) {
        Context context = RuntimeEnvironment.getApplication();
        UserFindPasswordActivity activity = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        ((UserEditText) activity.findViewById(Ids.smsMobileInput)).setText(MOBILE);
        UserSmsCodeView smsCodeView = activity.findViewById(Ids.smsCodeView);
        smsCodeView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        // The send view must be counting down after the tap.
        assertTrue(smsCodeView.isCounting());
        String sent = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(MOBILE + ".code", null);
        assertNotNull(sent);
        // Changes only the last digit, adding one modulo ten, so 123459 becomes 123450: same
        // length, surely different. This needs at least six characters and a digit at index 5.
        String typed = wrong ? sent.substring(0, 5) + (char) ('0' + (sent.charAt(5) - '0' + 1) % 10) : sent;
        ((EditText) smsCodeView.findViewById(Ids.smsCodeInput)).setText(typed);
        // Next must be enabled even for the wrong code, so the refusal comes from verification,
        // not from input checks.
        assertTrue(activity.findViewById(Ids.smsNextButton).isEnabled());
        activity.findViewById(Ids.smsNextButton).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int login(String password) {
        // Integer.MIN_VALUE marks that no callback ran; the one-element array lets the anonymous
        // callback set the value returned.
        final int[] ret = {Integer.MIN_VALUE};
        UserManager.login(RuntimeEnvironment.getApplication(), MOBILE, password, new ResultCallback<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                ret[0] = response.getRetCode();
            }
        });
        // The callback must have run by the end of this idle, or MIN_VALUE is returned and the
        // caller's assertion fails.
        ShadowLooper.idleMainLooper();
        return ret[0];
    }

    @Test
    public void verifiedCodeLeadsToNewPasswordThatSignsIn() {
        UserFindPasswordActivity activity = enterSmsCode(false);
        assertNotNull(activity.findViewById(Ids.user_set_password_root));

        ((EditText) activity.findViewById(Ids.passwordInput)).setText("newpass1");
        activity.findViewById(Ids.newPasswordConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // After the reset oldpass1 gets UserManager.ERROR_PASSWORD and newpass1 gets retCode 0.
        assertEquals(UserManager.ERROR_PASSWORD, login("oldpass1"));
        assertEquals(0, login("newpass1"));
    }

    @Test
    public void wrongCodeStaysOnTheCodeStep() {
        UserFindPasswordActivity activity = enterSmsCode(true);
        // Null because the set-password layout was never added to the hierarchy.
        assertNull(activity.findViewById(Ids.user_set_password_root));
        assertFalse(activity.isFinishing());
    }
}
