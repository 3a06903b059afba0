/*
 * Password reset screen with phone, new password and SMS code fields. Every edit re-checks all
 * three: the send-code button is enabled by a valid phone, and submit is enabled only when all
 * three are valid. Tapping the code view requests an SMS and stores the returned token, and submit
 * sends phone, code, token and new password. One requesting flag covers both requests. A success
 * shows a status view with a login button, error -212 offers a dial to customer service, and any
 * other error shows a mapped message.
 */
package com.velrodor.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Toast;

import app.callback.SessionState;
import app.mapping.ErrorMessages;
import app.mapping.InputValidator;
import account.UserInfo;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

public class UserResetPasswordActivity extends UserBaseActivity implements TextWatcher,
        View.OnClickListener, SessionState {

    private UserEditText phoneEdit;
    private UserEditText passwordEdit;
    private UserSmsCodeView smsCodeView;
    private Button submitButton;

    /**
     * Cleared when a new code is requested and set from a successful send. It stays null if no
     * code was requested or the send failed.
     */
    private String smsToken;

    /**
     * Shared by the send-code and reset requests: while either is in flight, both taps are
     * ignored. Each callback clears it.
     */
    private boolean requesting;

    @Override
    public int getLayoutId() {
        return Layouts.up_user_activity_reset_password;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        setTitleText(getString(StringResIds.up_user_reset_password_title));

        phoneEdit = findViewById(Ids.up_user_reset_password_phone);
        phoneEdit.setHint(StringResIds.up_user_phone_hint);
        phoneEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        // A phone number is at most 11 digits.
        phoneEdit.setMaxLength(11);
        phoneEdit.setTextWatcher(this);

        passwordEdit = findViewById(Ids.up_user_reset_password_password);
        passwordEdit.setHint(StringResIds.up_user_password_hint);
        passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The 18 here matches the upper bound in isValidPassword.
        passwordEdit.setNoChinese(18);
        passwordEdit.setTextWatcher(this);

        smsCodeView = findViewById(Ids.up_user_reset_password_sms_code);
        smsCodeView.setMaxLength(6);
        smsCodeView.setHint(StringResIds.up_user_sms_code_hint);
        // Taps on the code view reach onClick under its own id, which starts the send-code branch.
        smsCodeView.setOnClickListener(this);
        smsCodeView.setTextWatcher(this);

        submitButton = findViewById(Ids.up_user_reset_password_submit_btn);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown and puts back the send-button text before the view is torn
        // down.
        if (smsCodeView.isCounting()) {
            smsCodeView.stopCountdown();
            smsCodeView.setButtonText(StringResIds.up_user_get_sms_code);
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This watcher is attached to all three fields, so any keystroke re-checks every field.
        boolean phoneOK = InputValidator.isValidPhone(phoneEdit.getText());
        boolean passwordOK = isValidPassword(passwordEdit.getText());
        // Sending a code depends only on the phone, not on the password or the code.
        smsCodeView.setSendButtonEnable(phoneOK);
        boolean codeOK = smsCodeView.isValidCode();
        submitButton.setEnabled(codeOK && passwordOK && phoneOK);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Ids.up_user_reset_password_submit_btn) {
            String phone = phoneEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String smsCode = smsCodeView.getText().toString();
            UserInfo userInfo = UserManager.getUserInfo(this);
            // The local user's token is passed along when user info exists; a logged-out user
            // can still reset.
            resetPassword(phone, smsCode, smsToken, password, userInfo != null ? userInfo.token : null);
        } else if (view.getId() == Ids.up_user_reset_password_sms_code) {
            String phone = phoneEdit.getText().toString();

            if (requesting) {
                return;
            }
            requesting = true;
            // Cleared so that a token from an earlier send is never submitted with a newly
            // requested code.
            smsToken = null;

            UserManager.sendSmsCode(this, phone, new ResultCallback<String>() {
                @Override
                public void onResult(ApiResponse<String> result) {
                    // Reset before the resumed check so that a reply arriving while the screen is
                    // paused still unblocks later taps, even though its UI updates are skipped.
                    requesting = false;
                    if (!resumed) {
                        return;
                    }
                    if (result.isSuccess()) {
                        // The token from this reply is what a later submit sends along with the
                        // code.
                        smsToken = result.getData();
                        showToast(StringResIds.up_user_sms_code_sent);
                        smsCodeView.startCountdown();
                        smsCodeView.requestCodeFocus();
                    } else {
                        showErrorMessage(ErrorMessages.getCaptchaError(UserResetPasswordActivity.this, result.getErrorCode()));
                    }
                }
            });
        }
    }

    /**
     * Accepts lengths 6 to 18 inclusive: "abc12" (5) fails, "abc123" (6) passes, and 19 characters
     * fail. An empty or null value fails at once.
     */
    private boolean isValidPassword(CharSequence password) {
        return !TextUtils.isEmpty(password) &&
                password.length() >= 6 &&
                password.length() <= 18;
    }

    public void resetPassword(String phone, String smsCode, String smsToken,
                              String password, String token) {

        // Returns quietly while a send-code or reset request is still pending.
        if (requesting) {
            return;
        }

        requesting = true;
        showProgress();

        UserManager.resetPassword(this, password, phone, smsCode, smsToken,
                new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse result) {
                        hideProgress();
                        requesting = false;
                        if (result.isSuccess()) {
                            showResetSuccessDialog();
                        } else {
                            int errorCode = result.getErrorCode();
                            // -212 gets its own dialog with a dial option instead of the generic
                            // mapped message.
                            if (errorCode == -212) {
                                showAccountNotFoundDialog();
                            } else {
                                showErrorMessage(ErrorMessages.getPasswordError(UserResetPasswordActivity.this, errorCode));
                            }
                        }
                    }
                }
        );
    }

    private void showAccountNotFoundDialog() {
        AlertDialogWrapper builder = new AlertDialogWrapper(this);
        builder.setMessage(getString(StringResIds.up_user_account_not_found));
        builder.setNegativeButton(getString(StringResIds.up_user_cancel), null);
        // Cancel only dismisses the dialog; the positive button dials the service number.
        builder.setPositiveButton(getString(StringResIds.up_user_call_service), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerService();
            }
        });
        builder.show();
    }

    private void showResetSuccessDialog() {
        // The status view's login button opens UserLoginActivity and closes this screen.
        View contentView = showStatusView(Layouts.up_user_reset_password_success);
        contentView.findViewById(Ids.up_user_reset_password_success_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserResetPasswordActivity.this,
                        UserLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void callCustomerService() {
        // If no app handles the dial intent, startActivity throws, and a failure toast is shown
        // instead.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String phone = getString(StringResIds.up_user_service_phone);
            Uri uri = Uri.parse("tel:" + phone);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.makeTextRes(this, StringResIds.up_user_dial_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isLoggedIn() {
        return resumed;
    }
}
