package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import account.UserInfo2;
import app.resources.Ids;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserResetPasswordActivityTest {
    private static final String MOBILE = "13800004444";

    private static int login(String password) {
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
    public void sentCodeResetsThePasswordAndOffersLogin() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        assertEquals(0, login("oldpass1"));
        UserResetPasswordActivity activity = Robolectric.buildActivity(UserResetPasswordActivity.class).setup().get();
        UserSmsCodeView smsCodeView = activity.findViewById(Ids.up_user_reset_password_sms_code);
        ((UserEditText) activity.findViewById(Ids.up_user_reset_password_phone)).setText(MOBILE);
        smsCodeView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(smsCodeView.isCounting());
        String sent = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(MOBILE + ".code", null);

        ((UserEditText) activity.findViewById(Ids.up_user_reset_password_password)).setText("newpass1");
        assertFalse(activity.findViewById(Ids.up_user_reset_password_submit_btn).isEnabled());
        ((EditText) smsCodeView.findViewById(Ids.smsCodeInput)).setText(sent);
        assertTrue(activity.findViewById(Ids.up_user_reset_password_submit_btn).isEnabled());
        activity.findViewById(Ids.up_user_reset_password_submit_btn).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(Ids.up_user_reset_password_success_login_btn).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(UserManager.ERROR_PASSWORD, login("oldpass1"));
        assertEquals(0, login("newpass1"));
        UserManager.logout(context, null);
    }
}
