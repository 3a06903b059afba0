/*
 * Checks that a bound phone can be removed through the unbind screen. The test signs in, sends a
 * code and binds the phone through UserManager directly, then drives the screen: type the phone,
 * send a fresh code, type it in and submit. sentCode reads the code currently stored for a phone,
 * so calling it after each send returns the newest code.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.velrodor.user.view.UserEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.Ids;
import user.ResultCallback;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserUnbindPhoneActivityTest {

    private static String sentCode(Context context, String mobile) {
        return context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString(mobile + ".code", null);
    }

    @Test
    public void boundPhoneIsRemovedWithItsCode() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "user1", "secret", null);
        final String[] codeId = new String[1];
        // The send callback's data is the code id, which bindPhone needs along with the code
        // itself.
        UserManager.sendSmsCode(context, "13800005555", (ResultCallback<String>) response -> codeId[0] = response.getData());
        ShadowLooper.idleMainLooper();
        UserManager.bindPhone(context, "13800005555", sentCode(context, "13800005555"), codeId[0], null);
        ShadowLooper.idleMainLooper();

        Activity activity = Robolectric.buildActivity(UserUnbindPhoneActivity.class).setup().get();
        ((UserEditText) activity.findViewById(Ids.unbind_phone)).setText("13800005555");
        activity.findViewById(Ids.unbind_sms_code).findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(Ids.unbind_sms_code).findViewById(Ids.smsCodeInput)).setText(sentCode(context, "13800005555"));
        activity.findViewById(Ids.unbind_submit).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // The profile's phone is null once unbinding succeeds.
        assertNull(UserManager.getUserInfo(context).phone);
    }
}
