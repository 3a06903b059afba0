/*
 * Exercises UserLoginActivity's sign-in through the login_wechat button and through returned
 * authorization. The first and third tests tap the button with the agreement checked, once without
 * and once with the client package installed in the shadow package manager, and check which
 * message the refusal alert shows. The second feeds results straight into onActivityResult: an
 * openId bound to no account fails with loginFailed, while one bound through bindThirdParty signs
 * in that account, records wx as loginType and starts UserThirdBindPhoneActivity.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import auth.AuthResult;
import app.resources.Ids;
import app.resources.StringResIds;
import app.ui3.ResourceIds;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    /** The sign-in service is a process-wide singleton: each test starts it on its own application. */
    private static void resetAuthService() throws Exception {
        // The field is private, so reflection opens it before setting it to null.
        java.lang.reflect.Field instance = app.auth.AuthService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void wechatLoginAsksForAgreementThenShowsTheRefusal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        resetAuthService();
        UserManager.logout(context, null);
        // Kept to show that the refused sign-in leaves the stored login type as it was.
        String lastLoginType = ConfigStore.getConfig(context, "loginType", "");
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(Ids.login_wechat).performClick();
        assertEquals(context.getString(StringResIds.login_agree_policy_tip), ShadowToast.getTextOfLatestToast());
        // Without the agreement the tap only shows a toast; no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) activity.findViewById(Ids.user_agreement_checkbox)).setChecked(true);
        activity.findViewById(Ids.login_wechat).performClick();
        ShadowLooper.idleMainLooper();

        // No WeChat client here and the sign-in stand-in refuses: the alert names the missing client.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(ResourceIds.alertDialogMessage);
        // clientMissingTypeOne is expected because no client package is installed in this test.
        assertEquals(context.getString(StringResIds.clientMissingTypeOne), message.getText().toString());
        assertFalse(activity.isFinishing());
        // Null user: the refusal signed nobody in.
        assertNull(UserManager.getUser(context));
        assertEquals(lastLoginType, ConfigStore.getConfig(context, "loginType", ""));
    }

    /**
     * Builds the extra the screen reads under key_open_info; only platform and openId vary, and
     * the token is derived from the openId, so open-bound gives token-open-bound.
     */
    private static Intent authResult(String platform, String openId) {
        AuthResult result = new AuthResult();
        result.platform = platform;
        result.openId = openId;
        result.accessToken = "token-" + openId;
        result.nickName = "Nick";
        return new Intent().putExtra("key_open_info", result);
    }

    @Test
    public void returnedAuthorizationSignsInOnlyABoundAccount() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        // Not bound to any account on this device: the sign-in stand-in refuses.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, authResult("wx", "open-unbound"));
        ShadowLooper.idleMainLooper();
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceIds.alertDialogMessage);
        assertEquals(context.getString(StringResIds.loginFailed), message.getText().toString());
        assertFalse(activity.isFinishing());

        UserManager.login(context, "13800001234", "pass123", null);
        // Signs in only to bind the wx openId to 13800001234, then signs out so the next result
        // must sign in from scratch.
        UserManager.bindThirdParty(context, "wx", "13800001234", "t", "open-bound", null, null);
        ShadowLooper.idleMainLooper();
        UserManager.logout(context, null);
        activity.onActivityResult(1, Activity.RESULT_CANCELED, authResult("wx", "open-bound"));
        ShadowLooper.idleMainLooper();
        // The account that owns the binding is the one signed in.
        assertEquals("13800001234", UserManager.getUser(context).uid);
        assertEquals("wx", ConfigStore.getConfig(context, "loginType", ""));
        // the account has no phone yet: the phone binding screen follows
        assertEquals(UserThirdBindPhoneActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Closing follows the start of the phone binding screen.
        assertTrue(activity.isFinishing());
        UserManager.logout(context, null);
    }

    @Test
    public void refusedSignInWithTheClientInstalledShowsTheGeneralFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        resetAuthService();
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With the client package present the refusal message becomes authFailed instead of
        // clientMissingTypeOne.
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).installPackage(wechat);

        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(Ids.user_agreement_checkbox)).setChecked(true);
        activity.findViewById(Ids.login_wechat).performClick();
        ShadowLooper.idleMainLooper();

        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceIds.alertDialogMessage);
        assertEquals(context.getString(StringResIds.authFailed), message.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
