/*
 * Runs UserChangePasswordActivity signed out to check its checks in order. Submit enables on input
 * length alone; a confirm that differs from the new password is told by toast with no dialog; a
 * new password under six characters disables submit; matching input reaches the request, whose
 * refusal shows password_error_10 in an alert dialog.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velrodor.user.view.UserEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.resources.Ids;
import app.resources.StringResIds;
import app.ui3.ResourceIds;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserChangePasswordActivityTest {

    @Test
    public void validatesInputThenShowsTheSessionRefusalWhenSignedOut() {
        Context context = RuntimeEnvironment.getApplication();
        // Signing out first means the final request meets no session, whatever earlier tests left.
        UserManager.logout(context, null);
        UserChangePasswordActivity activity = Robolectric.buildActivity(UserChangePasswordActivity.class).setup().get();
        ((UserEditText) activity.findViewById(Ids.user_old_password_input)).setText("oldpass1");
        ((UserEditText) activity.findViewById(Ids.user_new_password_input)).setText("newpass1");
        ((UserEditText) activity.findViewById(Ids.user_confirm_password_input)).setText("newpas");
        // Six characters pass the length rule; the mismatch is only told on the tap.
        assertTrue(activity.findViewById(Ids.user_password_submit).isEnabled());
        activity.findViewById(Ids.user_password_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(StringResIds.user_password_mismatch), ShadowToast.getTextOfLatestToast());
        // No dialog yet, so the mismatch is reported only by the toast.
        assertNull(ShadowDialog.getLatestDialog());

        ((UserEditText) activity.findViewById(Ids.user_new_password_input)).setText("newpa");
        // newpa has five characters, one under the length rule, so submit turns off.
        assertFalse(activity.findViewById(Ids.user_password_submit).isEnabled());

        ((UserEditText) activity.findViewById(Ids.user_new_password_input)).setText("newpas");
        // newpas now equals the confirm, so the tap passes the local checks and the refusal
        // arrives after the idle.
        activity.findViewById(Ids.user_password_submit).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(ResourceIds.alertDialogMessage));
        assertEquals(context.getString(StringResIds.password_error_10),
                ((TextView) dialog.findViewById(ResourceIds.alertDialogMessage)).getText().toString());
    }
}
