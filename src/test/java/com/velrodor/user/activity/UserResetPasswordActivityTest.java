/*
 * Covers the reset-password screen: opening it from the profile row, sending a code to a fixed
 * phone, resetting with that code, and the wrong-code and away-while-answering cases. The login
 * helper runs a real sign-in through UserManager and returns its retCode, so tests can show which
 * password works before and after a reset. openFromProfile builds the profile activity, clicks its
 * row and starts the reset activity from the intent the profile fired, so the tests follow the
 * same launch path as a user. Tests sign out around their work so each starts from a known
 * session.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import account.UserInfo2;
import app.mapping.ErrorMessages;
import app.resources.Ids;
import app.ui3.ResourceIds;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserResetPasswordActivityTest {
    /**
     * A fixed phone, so the code stored under MOBILE + ".code" can be read back after the send.
     */
    private static final String MOBILE = "13800004444";

    private static int login(String password) {
        // MIN_VALUE marks that no callback ran; if the login answer never arrives, the caller sees
        // this instead of a real code such as 0.
        final int[] ret = {Integer.MIN_VALUE};
        UserManager.login(RuntimeEnvironment.getApplication(), MOBILE, password, new ResultCallback<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                ret[0] = response.getRetCode();
            }
        });
        // The callback fills ret only after the main looper runs the queued answer, so the idle
        // must come before the return.
        ShadowLooper.idleMainLooper();
        return ret[0];
    }

    /** The profile screen's reset-password row opens the screen; the code is sent to MOBILE. */
    private static UserResetPasswordActivity openFromProfile() {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(Ids.user_info_reset_password_layout).performClick();
        // The intent the profile started is passed in, so the reset screen gets whatever extras
        // the profile put on it.
        UserResetPasswordActivity activity = Robolectric.buildActivity(UserResetPasswordActivity.class,
                Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        UserSmsCodeView smsCodeView = activity.findViewById(Ids.up_user_reset_password_sms_code);
        ((UserEditText) activity.findViewById(Ids.up_user_reset_password_phone)).setText(MOBILE);
        smsCodeView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        // Confirms the send succeeded before any test relies on the stored code.
        assertTrue(smsCodeView.isCounting());
        return activity;
    }

    @Test
    public void sentCodeResetsThePasswordAndOffersLogin() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        // 0 is the success retCode; the later checks use it to tell the new password from the old
        // one.
        assertEquals(0, login("oldpass1"));
        UserResetPasswordActivity activity = openFromProfile();
        UserSmsCodeView smsCodeView = activity.findViewById(Ids.up_user_reset_password_sms_code);
        String sent = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(MOBILE + ".code", null);

        ((UserEditText) activity.findViewById(Ids.up_user_reset_password_password)).setText("newpass1");
        // With a password but no code, submit stays disabled; typing the code on the next line
        // enables it.
        assertFalse(activity.findViewById(Ids.up_user_reset_password_submit_btn).isEnabled());
        ((EditText) smsCodeView.findViewById(Ids.smsCodeInput)).setText(sent);
        assertTrue(activity.findViewById(Ids.up_user_reset_password_submit_btn).isEnabled());
        activity.findViewById(Ids.up_user_reset_password_submit_btn).performClick();
        ShadowLooper.idleMainLooper();

        // The success view's login button starts the login activity and finishes this screen, and
        // both are checked below.
        activity.findViewById(Ids.up_user_reset_password_success_login_btn).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // After the reset, the old password is rejected with ERROR_PASSWORD and the new one
        // returns 0.
        assertEquals(UserManager.ERROR_PASSWORD, login("oldpass1"));
        assertEquals(0, login("newpass1"));
        UserManager.logout(context, null);
    }

    /** A code answer that comes while the screen is away (reading the SMS) leaves the send button working. */
    @Test
    public void aCodeAnsweredWhileAwayCanBeSentAgain() {
        ActivityController<UserResetPasswordActivity> controller = Robolectric.buildActivity(UserResetPasswordActivity.class).setup();
        UserSmsCodeView smsCodeView = controller.get().findViewById(Ids.up_user_reset_password_sms_code);
        ((UserEditText) controller.get().findViewById(Ids.up_user_reset_password_phone)).setText(MOBILE);
        smsCodeView.findViewById(Ids.smsCodeSend).performClick();
        // Pausing and stopping before the idle lets the send answer land while the activity is in
        // the background.
        controller.pause().stop();
        ShadowLooper.idleMainLooper();
        // The view found before the stop is still used, since stopping and restarting an activity
        // keeps its view hierarchy.
        controller.start().resume();
        smsCodeView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(smsCodeView.isCounting());
    }

    @Test
    public void aWrongCodeShowsThePasswordErrorText() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "13800004446", "secret", null);
        ShadowLooper.idleMainLooper();
        UserResetPasswordActivity activity = openFromProfile();
        String sent = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(MOBILE + ".code", null);
        ((UserEditText) activity.findViewById(Ids.up_user_reset_password_password)).setText("newpass2");
        ((EditText) activity.findViewById(Ids.up_user_reset_password_sms_code).findViewById(Ids.smsCodeInput))
                .setText("000000".equals(sent) ? "111111" : "000000");
        activity.findViewById(Ids.up_user_reset_password_submit_btn).performClick();
        ShadowLooper.idleMainLooper();

        // The error appears as a dialog, so its message view is read from the latest dialog
        // Robolectric recorded.
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceIds.alertDialogMessage);
        // The text must be the one ErrorMessages maps for ERROR_SMS_CODE, and the screen stays
        // open for another try.
        assertEquals(ErrorMessages.getPasswordError(context, UserManager.ERROR_SMS_CODE), message.getText().toString());
        assertFalse(activity.isFinishing());
        UserManager.logout(context, null);
    }
}
