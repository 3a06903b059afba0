/*
 * Drives the register activity end to end under Robolectric: type a phone, tap send, read back the
 * code the send step stored in the "up_user_sms" preferences, fill in the code and password, tick
 * the agreement and submit. After each click that starts work, idleMainLooper runs the queued
 * main-thread tasks so the answer arrives before the next step or assertion. The second test
 * detaches and reattaches the register fragment between sending a code and receiving its answer,
 * then checks that a fresh send still starts the countdown.
 */
package com.velrodor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.login.NicknameFragment;
import com.velrodor.user.view.UserSmsCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources.Ids;
import user.UserManager;
import app.login.RegisterFragment;

/** Registration: phone, sent code and password make the account, sign it in and go on to the nickname step. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    @Test
    public void registersSignsInAndAsksForANickname() {
        Context context = RuntimeEnvironment.getApplication();
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // The activity must open on the register page; the nickname check at the end looks in this
        // same container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.up_user_register_fragment_container) instanceof RegisterFragment);
        ((EditText) activity.findViewById(Ids.registerMobile).findViewById(Ids.userEditInput)).setText("13600003333");
        View smsView = activity.findViewById(Ids.registerSmsCode);
        smsView.findViewById(Ids.smsCodeSend).performClick();
        // Without idling, the send answer is still queued and the stored code read on the next
        // line would be null.
        ShadowLooper.idleMainLooper();
        String code = context.getSharedPreferences("up_user_sms", Context.MODE_PRIVATE).getString("13600003333.code", null);
        ((EditText) smsView.findViewById(Ids.smsCodeInput)).setText(code);
        ((EditText) activity.findViewById(Ids.registerPassword).findViewById(Ids.passwordInput)).setText("secret1");
        ((CheckBox) activity.findViewById(Ids.registerAgree)).setChecked(true);
        activity.findViewById(Ids.registerSubmit).performClick();
        // Submit registers, signs in and swaps the page; all three are checked only after the
        // queue drains.
        ShadowLooper.idleMainLooper();

        // The account is recorded under "<phone>.registered", and the signed-in uid is the phone
        // itself, 13600003333.
        assertTrue(context.getSharedPreferences("up_user_accounts", Context.MODE_PRIVATE).getBoolean("13600003333.registered", false));
        assertEquals("13600003333", UserManager.getUser(context).uid);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.up_user_register_fragment_container) instanceof NicknameFragment);
    }

    /** A code's answer that comes while the register page is detached leaves its send button working once it is back. */
    @Test
    public void aCodeAnsweredWhileThePageIsAwayCanBeAskedAgain() {
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        RegisterFragment page = (RegisterFragment) fm.findFragmentById(Ids.up_user_register_fragment_container);
        ((EditText) activity.findViewById(Ids.registerMobile).findViewById(Ids.userEditInput)).setText("13600004444");
        activity.findViewById(Ids.registerSmsCode).findViewById(Ids.smsCodeSend).performClick();
        // commitNow detaches at once, so the idle on the next line delivers the code answer while
        // the page's views are gone.
        fm.beginTransaction().detach(page).commitNow();
        ShadowLooper.idleMainLooper();
        fm.beginTransaction().attach(page).commitNow();
        // The view is looked up again after attach because detaching a fragment destroys its view
        // hierarchy and attaching builds a new one.
        UserSmsCodeView smsView = activity.findViewById(Ids.registerSmsCode);
        smsView.findViewById(Ids.smsCodeSend).performClick();
        ShadowLooper.idleMainLooper();
        // isCounting being true means the second send was accepted, so the earlier answer did not
        // leave the button stuck.
        assertTrue(smsView.isCounting());
    }
}
