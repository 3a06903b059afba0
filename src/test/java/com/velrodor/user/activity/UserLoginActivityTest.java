package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.configdb.ConfigStore;
import app.resources.Ids;
import app.resources.StringResIds;
import app.ui3.ResourceIds;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Test
    public void wechatLoginAsksForAgreementThenShowsTheRefusal() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        String lastLoginType = ConfigStore.getConfig(context, "loginType", "");
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(Ids.login_wechat).performClick();
        assertEquals(context.getString(StringResIds.login_agree_policy_tip), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) activity.findViewById(Ids.user_agreement_checkbox)).setChecked(true);
        activity.findViewById(Ids.login_wechat).performClick();
        ShadowLooper.idleMainLooper();

        // No WeChat client here and the sign-in stand-in refuses: the alert names the missing client.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(ResourceIds.alertDialogMessage);
        assertEquals(context.getString(StringResIds.clientMissingTypeOne), message.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(UserManager.getUser(context));
        assertEquals(lastLoginType, ConfigStore.getConfig(context, "loginType", ""));
    }
}
