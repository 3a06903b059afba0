/*
 * Adds SmsCodeFragment steps to a single container and acts on the fragment's onSmsCodeNext
 * callback. The first step comes from the key_has_bind_phone extra, or from the stored user info
 * when the extra is missing. An account with a phone starts with method 1; after verification, the
 * old phone and code are kept in pendingPhone and pendingCode, and a method 3 step is added. An
 * account without a phone starts with method 2. On the later step, a non-empty pendingPhone
 * selects changeBindPhone with both old and new credentials, and otherwise bindPhone is used.
 */
package com.velrodor.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import app.callback.SessionState;

import app.login.SmsCodeFragment;

import app.mapping.ErrorMessages;

import account.UserInfo;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

/**
 * 这是[[绑定手机号]]的页面。既可以绑定手机号，也可以换绑手机号。
 * 如果当前的账号已经绑定过手机号，则先输入原手机号与验证码进行验证，校验通过后再输入新的手机号与验证码，请求换绑手机号；
 * 如果当前的账号未绑定手机号，输入新的手机号与验证码，直接绑定。
 * <p>
 * 请通过 Intent.putExtra("key_has_bind_phone", Boolean) 来告诉本Activity是否已经绑定过手机号。
 */
public class UserChangeBindPhoneActivity extends UserBaseActivity implements SmsCodeFragment.SmsCodeListener, SessionState {
    /**
     * Old phone and code that passed verification in the first step. While pendingPhone is empty,
     * the next submission binds directly.
     */
    private String pendingPhone;
    private String pendingCode;

    @Override
    public int getLayoutId() {
        return Layouts.user_change_bind_phone_activity;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // onSaveInstanceState writes has_added to every saved bundle, so a recreated activity does
        // not add the first step again.
        boolean hasAdded = savedInstanceState != null && savedInstanceState.getBoolean("has_added", false);
        if (hasAdded) {
            // 已经添加了Fragment，不继续。
            return;
        }
        boolean hasBindPhone;
        Intent intent = getIntent();
        // When the extra is present it decides the step, even if it is false, and the stored user
        // info is ignored.
        if (intent != null && intent.hasExtra("key_has_bind_phone")) {
            hasBindPhone = intent.getBooleanExtra("key_has_bind_phone", false);
        } else {
            UserInfo userInfo = UserManager.getUserInfo(this);
            // A null UserInfo or an empty phone means no phone is bound.
            hasBindPhone = userInfo != null && !TextUtils.isEmpty(userInfo.phone);
        }
        if (hasBindPhone) {
            // 已经绑定了手机号，需要先验证旧手机。
            addFragmentOnce(Ids.user_change_phone_container, SmsCodeFragment.newInstance(1, getString(StringResIds.user_old_phone_title), getString(StringResIds.user_old_phone_hint), getString(StringResIds.user_next_step)));
        } else {
            // 没有绑定手机号，直接绑定。
            addFragmentOnce(Ids.user_change_phone_container, SmsCodeFragment.newInstance(2, getString(StringResIds.user_bind_phone_title), getString(StringResIds.user_phone_hint), getString(StringResIds.user_confirm_bind)));
        }
    }

    // #############################################################################################
    // 验证码（Fragment）
    // #############################################################################################
    @Override
    public void onSmsCodeNext(int method, final String token, final String phone, final String code) {
        // Progress is shown once, before the branch; each of the three callbacks hides it.
        showProgress();
        // Only method 1 runs verification; any other method value goes to the bind or change-bind
        // path.
        if (method == 1) {
            // 当前的验证码行为方法是验证旧手机验证码是否正确。
            UserManager.verifySmsCode(this, token, phone, code, new ResultCallback() {
                @Override
                public void onResult(ApiResponse response) {
                    hideProgress();
                    if (response.isSuccess()) {
                        // Kept so the later step can send the old credentials to changeBindPhone.
                        pendingPhone = phone;
                        pendingCode = code;
                        // The new-phone step is added to the same container, with method 3 so its
                        // submission takes the else branch.
                        addFragmentOnce(Ids.user_change_phone_container, SmsCodeFragment.newInstance(3, getString(StringResIds.user_new_phone_title), getString(StringResIds.user_new_phone_hint), getString(StringResIds.user_confirm_bind)));
                    } else {
                        showMessageDialog(ErrorMessages.getCaptchaError(UserChangeBindPhoneActivity.this, response.getErrorCode()));
                    }
                }
            });
        } else {
            // 验证码行为方法是绑定新手机号。
            if (!TextUtils.isEmpty(pendingPhone)) {
                // Arguments are the old phone, the old code, then the new token, phone and code
                // from the current step.
                UserManager.changeBindPhone(this, pendingPhone, pendingCode, token, phone, code, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        hideProgress();
                        if (response.isSuccess()) {
                            showToast(StringResIds.user_change_phone_success);
                            finish();
                        } else {
                            int errorCode = response.getErrorCode();
                            // Error code -6 offers the call-service dialog; every other code
                            // becomes a message dialog.
                            if (errorCode == -6) {
                                showCallServiceDialog();
                            } else {
                                showMessageDialog(ErrorMessages.getCaptchaError(UserChangeBindPhoneActivity.this, errorCode));
                            }
                        }
                    }
                });
            } else {
                // Direct bind with the fragment's token, phone and code, in that order.
                UserManager.bindPhone(this, token, phone, code, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        hideProgress();
                        if (response.isSuccess()) {
                            showToast(StringResIds.user_bind_phone_success);
                            finish();
                        } else {
                            int errorCode = response.getErrorCode();
                            if (errorCode == -6) {
                                showCallServiceDialog();
                            } else if (errorCode == -200) {
                                ToastUtil.make(UserChangeBindPhoneActivity.this, StringResIds.user_bind_phone_rejected, Toast.LENGTH_SHORT).show();
                            } else {
                                showMessageDialog(ErrorMessages.getCaptchaError(UserChangeBindPhoneActivity.this, errorCode));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTitleBack() {
        finish();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return destroyed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so it goes into the same bundle the framework saves.
        outState.putBoolean("has_added", true);
    }

    private void showCallServiceDialog() {
        // Cancel only closes the dialog; the call button opens the dialer through callService.
        AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setMessage(getString(StringResIds.user_call_service_tip));
        dialog.setNegativeButton(getString(StringResIds.user_cancel), null);
        dialog.setPositiveButton(getString(StringResIds.user_call_service), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });
        dialog.show();
    }

    private void callService() {
        try {
            // ACTION_DIAL only fills in the service number. A failure to start the dialer is
            // caught and shown as a toast.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(StringResIds.user_service_phone)));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.make(this, StringResIds.user_dial_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
