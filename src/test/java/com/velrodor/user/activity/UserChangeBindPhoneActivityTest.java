/*
 * Signs in one account and runs UserChangeBindPhoneActivity twice on separate instances. With no
 * phone on the account, one code step binds the number and closes the screen. With that number
 * bound, the old number's code step must pass before the new number's step replaces it.
 * passSmsStep fills the mobile, requests a code, reads it from the up_user_sms preferences under
 * the mobile followed by .code, and taps next.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import app.resources.Ids;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserChangeBindPhoneActivityTest {

    /** Fills the shown code step for the mobile with the code the service sent, and taps next. */
    private static void passSmsStep(Activity activity, String mobile) {
        ((UserEditText) activity.findViewById(Ids.smsMobileInput)).setText(mobile);
        UserSmsCodeView smsCodeView = activity.findViewById(Ids.smsCodeView);
        smsCodeView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        // Read after the idle so the send's posted work has run; a missing code gives null, the
        // typed text is empty and the step does not pass.
        String sent = RuntimeEnvironment.getApplication().getSharedPreferences("up_user_sms", Context.MODE_PRIVATE)
                .getString(mobile + ".code", null);
        ((EditText) smsCodeView.findViewById(Ids.smsCodeInput)).setText(sent);
        // The idle after next lets the screen move to its following step or finish before the
        // caller checks it.
        activity.findViewById(Ids.smsNextButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void boundPhoneIsVerifiedThenReplaced() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "user1", "secret", null);
        ShadowLooper.idleMainLooper();

        // No phone yet: the screen binds one directly.
        Activity activity = Robolectric.buildActivity(UserChangeBindPhoneActivity.class).setup().get();
        // This first run writes the phone the second run needs, since its first step must verify
        // this same number.
        passSmsStep(activity, "13800003333");
        assertTrue(activity.isFinishing());
        assertEquals("13800003333", UserManager.getUserInfo(context).phone);

        // With a phone: the old phone's code first, then the new phone's.
        activity = Robolectric.buildActivity(UserChangeBindPhoneActivity.class).setup().get();
        passSmsStep(activity, "13800003333");
        // Second step of the bound case: only after the old number passed does the new number's
        // code replace it.
        passSmsStep(activity, "13900004444");
        assertTrue(activity.isFinishing());
        // Read again after the second run, so the stored phone must now be the new number.
        assertEquals("13900004444", UserManager.getUserInfo(context).phone);
    }
}
