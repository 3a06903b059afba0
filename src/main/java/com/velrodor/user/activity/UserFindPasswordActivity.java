/*
 * Handles password recovery. The first step is a method 4 SmsCodeFragment; when its next action
 * fires, the code is checked with verifySmsCode. On success, a SetPasswordFragment carrying the
 * same token, phone and code is added to the same container. The requesting flag drops further
 * submissions while a verification is in progress.
 */
package com.velrodor.user.activity;

import android.os.Bundle;

import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import filelog.FileLogger;

import app.login.SetPasswordFragment;
import app.login.SmsCodeFragment;

import app.mapping.ErrorMessages;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;

/**
 * 这是找回密码的页面，输入手机号与验证码后，跳转到设置密码的页面。
 */
public class UserFindPasswordActivity extends UserBaseActivity implements SmsCodeFragment.SmsCodeListener {

    private static final String TAG = "UserFindPasswordActivity";

    /**
     * True from the start of a verification request until its callback runs.
     */
    private boolean requesting;

    @Override
    public int getLayoutId() {
        return Layouts.user_find_password_activity;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        addFragmentOnce(Ids.user_find_password_container, SmsCodeFragment.newInstance(4, getString(StringResIds.user_find_password_title), getString(StringResIds.user_find_password_hint), getString(StringResIds.user_next_step)));
    }

    @Override
    public void onTitleBack() {
        finish();
    }

    // #############################################################################################
    // 短信验证码（Fragment）
    // #############################################################################################
    @Override
    public void onSmsCodeNext(int method, final String token, final String phone, final String code) {
        // A second submission during a pending request is ignored rather than queued.
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress();
        UserManager.verifySmsCode(this, token, phone, code, new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                hideProgress();
                // Cleared for both success and failure, so the user can retry after an error.
                requesting = false;
                if (response.isSuccess()) {
                    // If a set-password view is already present, for example after submitting
                    // again, a second fragment is not stacked; the event is only logged.
                    if (hasView(Ids.user_set_password_root)) {
                        // has already add this fragment
                        FileLogger.debug(UserFindPasswordActivity.this, TAG, "has already add this fragment");
                    } else {
                        // The verified token, phone and code are passed on for the set-password
                        // step.
                        addFragmentOnce(Ids.user_find_password_container, SetPasswordFragment.newInstance(token, phone, code));
                    }
                } else {
                    showMessageDialog(ErrorMessages.getCaptchaError(UserFindPasswordActivity.this, response.getErrorCode()));
                }
            }
        });
    }

}
