/*
 * Checks the phone-binding step after a third-party sign-in. bind builds the activity with an
 * AuthResult for platform "wx" under the "key_open_info" extra, types a phone, sends a code and
 * reads it back from storage, optionally swaps it for a wrong one, and submits. With the right
 * code, the user is signed in as the phone, the bond is recorded under "<platform>.<openId>.bound"
 * and the activity finishes with RESULT_OK. With a wrong code, no one is signed in.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.Ids;
import auth.AuthResult;
import user.UserManager;

/** Binding a phone after a third-party sign-in: the phone's sms code signs in and binds the account. */
@RunWith(RobolectricTestRunner.class)
public class UserThirdBindPhoneActivityTest {

    private static UserThirdBindPhoneActivity bind(boolean rightCode) {
        Context context = RuntimeEnvironment.getApplication();
        // Signing out first means a null user in the wrong-code test can only come from the failed
        // bind.
        UserManager.logout(context, null);
        ShadowLooper.idleMainLooper();
        AuthResult auth = new AuthResult();
        auth.platform = "wx";
        auth.openId = "open-1";
        auth.accessToken = "token";
        // The AuthResult travels as an intent extra, so the screen takes the platform, openId and
        // token from it.
        Intent intent = new Intent(context, UserThirdBindPhoneActivity.class).putExtra("key_open_info", auth);
        UserThirdBindPhoneActivity activity = Robolectric.buildActivity(UserThirdBindPhoneActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(Ids.third_bind_phone).findViewById(Ids.userEditInput)).setText("13900001111");
        View smsView = activity.findViewById(Ids.third_bind_sms_code);
        smsView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        String code = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString("13900001111.code", null);
        if (!rightCode) {
            // Any code other than the sent one will do: "111111" when the sent one is "000000",
            // otherwise "000000".
            code = "000000".equals(code) ? "111111" : "000000";
        }
        ((EditText) smsView.findViewById(Ids.smsCodeInput)).setText(code);
        activity.findViewById(Ids.third_bind_submit).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theCodeSignsInWithThePhoneAndBindsTheAccount() {
        Context context = RuntimeEnvironment.getApplication();
        UserThirdBindPhoneActivity activity = bind(true);
        assertEquals("13900001111", UserManager.getUser(context).uid);
        // The key joins platform and openId, so "wx.open-1.bound" holds the bound phone.
        assertEquals("13900001111", context.getSharedPreferences("up_user_accounts", Context.MODE_PRIVATE).getString("wx.open-1.bound", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeSignsNoOneIn() {
        bind(false);
        assertNull(UserManager.getUser(RuntimeEnvironment.getApplication()));
    }
}
