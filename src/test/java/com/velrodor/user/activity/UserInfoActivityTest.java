/*
 * Builds UserInfoActivity for a freshly signed-in account. The first test sets the nickname before
 * the screen is built and checks it is shown, that the face check ends with the
 * user_auth_app_missing toast, and that the password row starts UserChangePasswordActivity. The
 * second signs out after the screen is built, so the confirmed unbind fails and the screen stays
 * with common_error_default in the latest dialog.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.resources.Ids;
import app.resources.StringResIds;
import app.ui3.ResourceIds;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void showsTheProfileAndTheRefusedFaceCheck() {
        Context context = RuntimeEnvironment.getApplication();
        // Logout before login gives a known session whatever earlier tests left.
        UserManager.logout(context, null);
        UserManager.login(context, "13800005555", "pass123", null);
        UserManager.changeNickname(context, "Tester", null);
        // One idle follows both the login and the nickname change, so their results are in before
        // the screen is built.
        ShadowLooper.idleMainLooper();

        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("Tester", ((TextView) activity.findViewById(Ids.user_info_nickname)).getText().toString());

        // The identity check runs through the sign-in stand-in, which has no WeChat client.
        activity.findViewById(Ids.user_info_face_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(StringResIds.user_auth_app_missing), ShadowToast.getTextOfLatestToast());

        activity.findViewById(Ids.user_info_password_layout).performClick();
        assertEquals(UserChangePasswordActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Signs out so this session does not carry into later tests.
        UserManager.logout(context, null);
    }

    /** An unbind confirmed after the session ended fails: the screen stays and says so, not 解除绑定成功. */
    @Test
    public void aFailedUnbindKeepsTheScreenAndSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.login(context, "13800005555", "pass123", null);
        ShadowLooper.idleMainLooper();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Signing out after the screen is built leaves it showing the account while the session is
        // gone.
        UserManager.logout(context, null);
        ShadowLooper.idleMainLooper();

        activity.findViewById(Ids.user_info_unbind).performClick();
        // At this point the latest dialog is the unbind confirmation; its positive button
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.alertDialogPositive).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // Read again after the idle, so this is the error dialog that followed the failed request,
        // not the confirmation.
        assertEquals(context.getString(StringResIds.common_error_default),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.alertDialogMessage)).getText().toString());
    }
}
