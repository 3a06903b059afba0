/*
 * Tests the register fragment on its own inside a minimal host. HostActivity implements
 * RegisterListener and joins the four values it receives into "mobile:code:codeId:password", so a
 * single string comparison shows the fragment passed each one, in order. The test sends a code,
 * reads the code and its id stored under MOBILE + ".code" and ".id", fills in the form, and checks
 * that confirm enables only once the agreement box is ticked. Built as TYPE_THIRD_REGISTER, the
 * fragment's go-login button shows the skip text and starts the login activity.
 */
package com.velrodor.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodor.teach.R;
import com.velrodor.user.activity.UserLoginActivity;
import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterFragmentTest {
    private static final String MOBILE = "13800009999";

    /**
     * Public and static so Robolectric can instantiate it as an activity.
     */
    public static class HostActivity extends FragmentActivity implements UserRegisterFragment.RegisterListener {
        String registered;

        @Override
        public void onRegister(String mobile, String smsCode, String smsCodeId, String password) {
            registered = mobile + ":" + smsCode + ":" + smsCodeId + ":" + password;
        }
    }

    @Test
    public void filledFormWithAgreementHandsTheRegistrationToTheHost() {
        Context context = RuntimeEnvironment.getApplication();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserRegisterFragment.newInstance(UserRegisterFragment.TYPE_THIRD_REGISTER)).commitNow();
        UserSmsCodeView smsCodeView = activity.findViewById(R.id.up_user_register_get_code_view);

        ((UserEditText) activity.findViewById(R.id.up_user_register_edit_phone)).setText(MOBILE);
        smsCodeView.findViewById(R.id.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(smsCodeView.isCounting());
        String code = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(MOBILE + ".code", null);
        // The code id comes from the same preferences as the code, under MOBILE + ".id", and must
        // reach the host unchanged.
        String codeId = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(MOBILE + ".id", null);
        ((EditText) smsCodeView.findViewById(R.id.smsCodeInput)).setText(code);
        ((EditText) activity.findViewById(R.id.up_user_register_password_view).findViewById(R.id.passwordInput)).setText("regpass1");
        // Code and password alone leave confirm disabled; the checkbox on the next line is the
        // last required input.
        assertFalse(activity.findViewById(R.id.up_user_register_confirm_btn).isEnabled());
        ((CheckBox) activity.findViewById(R.id.up_user_register_checkbox)).setChecked(true);
        assertTrue(activity.findViewById(R.id.up_user_register_confirm_btn).isEnabled());
        // No looper idle comes before the check: onRegister has already run by the time
        // performClick returns.
        activity.findViewById(R.id.up_user_register_confirm_btn).performClick();
        assertEquals(MOBILE + ":" + code + ":" + codeId + ":regpass1", activity.registered);

        // A third-party registration may skip to the login screen.
        TextView goLogin = activity.findViewById(R.id.up_user_register_go_login_btn);
        // Under TYPE_THIRD_REGISTER, the go-login button carries up_user_third_register_skip.
        assertEquals(context.getString(R.string.up_user_third_register_skip), goLogin.getText().toString());
        goLogin.performClick();
        assertEquals(UserLoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
