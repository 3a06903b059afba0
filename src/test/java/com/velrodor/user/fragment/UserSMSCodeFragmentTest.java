/*
 * Checks the generic sms-code fragment. Built with type 2 and its title, hint and button texts, it
 * enables send only for a full phone number, shows the success toast and starts the countdown
 * after sending, and on confirm hands the type, phone and typed code to its host. HostActivity
 * implements VerifyListener and joins the three values as "type:phone:code", so one comparison
 * checks them all.
 */
package com.velrodor.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.widget.EditText;

import com.velrodor.teach.R;
import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSMSCodeFragmentTest {
    private static final String MOBILE = "13800008888";

    /**
     * Public and static so Robolectric can instantiate it as an activity hosting the fragment.
     */
    public static class HostActivity extends FragmentActivity implements UserSMSCodeFragment.VerifyListener {
        String verified;

        @Override
        public void onVerify(int smsType, String phoneCode, String smsCode) {
            verified = smsType + ":" + phoneCode + ":" + smsCode;
        }
    }

    @Test
    public void sendsTheCodeAndHandsTheTypedCodeToTheHost() {
        Context context = RuntimeEnvironment.getApplication();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserSMSCodeFragment.newInstance(2, "title", "hint", "next")).commitNow();
        UserSmsCodeView smsCodeView = activity.findViewById(R.id.up_user_sms_code_get_code_view);

        ((UserEditText) activity.findViewById(R.id.up_user_sms_code_edit_phone)).setText("1380000");
        // "1380000" has seven digits and leaves send disabled; MOBILE, with eleven, is typed next.
        assertFalse(smsCodeView.findViewById(R.id.smsCodeSend).isEnabled());
        ((UserEditText) activity.findViewById(R.id.up_user_sms_code_edit_phone)).setText(MOBILE);
        smsCodeView.findViewById(R.id.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        // The toast and the countdown both come from the send answer, so they are checked after
        // the idle.
        assertEquals(context.getString(R.string.up_user_sms_code_success_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(smsCodeView.isCounting());

        String code = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(MOBILE + ".code", null);
        ((EditText) smsCodeView.findViewById(R.id.smsCodeInput)).setText(code);
        // Confirm enables once the typed code is present, which is why no other field is filled.
        assertTrue(activity.findViewById(R.id.up_user_sms_code_confirm_btn).isEnabled());
        activity.findViewById(R.id.up_user_sms_code_confirm_btn).performClick();
        // The 2 given to newInstance comes back as smsType, showing that the fragment forwards its
        // own type.
        assertEquals("2:" + MOBILE + ":" + code, activity.verified);
    }
}
