/*
 * Walks UserOneKeyLoginActivity signed out. A tap on the qq entry without the agreement only
 * toasts and keeps the screen; tapping the policy text checks the agreement box; the one-key
 * sign-in then fails with up_user_onekey_login_failed and hands over to UserLoginActivity with
 * type phone and policy true, closing itself with nobody signed in.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.resources.Ids;
import app.resources.StringResIds;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserOneKeyLoginActivityTest {

    @Test
    public void refusedOneKeyLoginFallsBackToPhoneLoginWithTheAgreement() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        UserOneKeyLoginActivity activity = Robolectric.buildActivity(UserOneKeyLoginActivity.class).setup().get();

        activity.findViewById(Ids.up_user_onekey_login_qq).performClick();
        // Matched as a literal, not a string resource.
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(Ids.up_user_onekey_login_policy).performClick();
        // The policy extra checked below is expected true after this tap.
        assertTrue(((CheckBox) activity.findViewById(Ids.up_user_onekey_login_agree_checkbox)).isChecked());

        // No operator one-key service here: the sign-in fails and the phone login screen takes over.
        activity.findViewById(Ids.up_user_onekey_login_onekey).performClick();
        // The idle delivers the failed sign-in before the toast and the next screen are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(StringResIds.up_user_onekey_login_failed), ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("phone", next.getStringExtra("type"));
        // getBooleanExtra defaults to false, so a missing extra also fails this check.
        assertTrue(next.getBooleanExtra("policy", false));
        assertTrue(activity.isFinishing());
        assertFalse(UserManager.isLoggedIn(context));
    }
}
