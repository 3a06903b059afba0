/*
 * Registration screen that hosts RegisterFragment and runs a callback chain when the fragment
 * reports onRegister. The chain is: register through RegisterCallback, set the password through
 * SmsCodeCallback, then verifyAndRegister logs in and swaps in NicknameFragment. The progress
 * shown in onRegister is hidden on either failure path or once the login reply arrives.
 */
package com.velrodor.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.login.NicknameFragment;
import app.login.RegisterFragment;
import account.UserInfo;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

public class UserRegisterActivity extends UserBaseActivity implements RegisterFragment.RegisterListener, View.OnClickListener {

    @Override
    public int getLayoutId() {
        return Layouts.up_user_activity_register;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        setTitleRes(StringResIds.up_user_register_title);
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        RegisterFragment fragment = RegisterFragment.newInstance(0);
        addFragment(Ids.up_user_register_fragment_container, fragment, false);

        TextView loginButton = findViewById(Ids.up_user_register_login_button);
        loginButton.setText(StringResIds.u_user_register_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The login button only closes this screen.
        if (id == Ids.up_user_register_login_button) {
            finish();
        }
    }

    @Override
    public void onRegister(String phone, String smsCode, String nickname, String password) {
        showProgress();
        // The password is not sent with register. RegisterCallback keeps it, together with the
        // phone, for the set-password step that follows.
        UserManager.register(this, phone, smsCode, nickname,
                new RegisterCallback(this, phone, password));
    }

    /**
     * Called by SmsCodeCallback after the password is set. The login reply is not checked: the
     * progress is hidden and NicknameFragment replaces the register form on success and failure
     * alike.
     */
    final void verifyAndRegister(String phone, String password) {
        UserManager.login(this, phone, password, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(ApiResponse<UserInfo> result) {
                hideProgress();
                NicknameFragment fragment = new NicknameFragment();
                replaceFragment(Ids.up_user_register_fragment_container, fragment);
            }
        });
    }
}
