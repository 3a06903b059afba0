/*
 * Signs in a fixed account, then drives UserBindPhoneActivity through entering a phone, requesting
 * a code and submitting it. The sent code is read back from the up_user_sms shared preferences
 * under the phone followed by .code, so the test can type that code or one sure to differ. The
 * right code must store the phone on the user and close the screen; a wrong one must leave phone
 * null.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.Ids;
import user.UserManager;

/** Binding a phone to the signed-in account with the code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class UserBindPhoneActivityTest {

    /**
     * Each idle after login, send and submit delivers the posted results before the next step
     * reads them.
     */
    private static UserBindPhoneActivity bind(boolean rightCode) {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "wangwu", "secret1", null);
        ShadowLooper.idleMainLooper();
        UserBindPhoneActivity activity = Robolectric.buildActivity(UserBindPhoneActivity.class).setup().get();
        ((EditText) activity.findViewById(Ids.user_bind_phone_input).findViewById(Ids.userEditInput)).setText("13700002222");
        View smsView = activity.findViewById(Ids.user_bind_phone_sms_code);
        smsView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        // Null if the send stored nothing; a right-code run would then type no code, and a
        // wrong-code run picks 000000.
        String code = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString("13700002222.code", null);
        if (!rightCode) {
            // Picks a code sure to differ: 000000, unless that is the sent code, in which case
            // 111111.
            code = "000000".equals(code) ? "111111" : "000000";
        }
        ((EditText) smsView.findViewById(Ids.smsCodeInput)).setText(code);
        activity.findViewById(Ids.user_bind_phone_submit).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theSentCodeBindsThePhone() {
        UserBindPhoneActivity activity = bind(true);
        assertEquals("13700002222", UserManager.getUser(RuntimeEnvironment.getApplication()).phone);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeBindsNothing() {
        bind(false);
        assertNull(UserManager.getUser(RuntimeEnvironment.getApplication()).phone);
    }
}
