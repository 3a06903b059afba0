/*
 * Opens a screen for binding a phone number to the current account, but only for a logged-in user
 * who has no phone yet. Otherwise it sends the user to login or shows a toast, and closes. The
 * phone field and the SMS code view share one TextWatcher, which enables the send and submit
 * buttons. A successful send stores the returned token in smsToken, and bindPhone later sends that
 * token with the phone and code. Both network callbacks return early once destroyed is set. The
 * loading and alert dialogs are created on first use and released in onDestroy.
 */
package com.velrodor.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import app.callback.SessionState;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.CustomDialog;
import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

import app.mapping.ErrorMessages;
import app.mapping.InputValidator;

import account.UserInfo;

import app.ui3.SchemeUrlHandler;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;

import app.common.AppRouter;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

/**
 * 绑定手机号页面
 */
public class UserBindPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher, SessionState {

    private UserEditText phoneInput;
    private UserSmsCodeView smsCodeView;
    private Button submitButton;

    /**
     * True from the moment a send request starts until a live callback arrives, so repeated taps
     * on the code view start only one request.
     */
    private boolean sendingCode = false;
    /**
     * Token from the last successful code send. It is reset to null at the start of each send, so
     * a bind attempted after a failed send passes null.
     */
    private String smsToken;

    /**
     * Created on first use by showError and reused for later errors; dismissAlert drops it.
     */
    private AlertDialogWrapper alertDialog;
    private CustomDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who is not logged in is routed to login. The return skips setContentView, so the
        // view fields stay null for this finishing instance.
        if (UserManager.getCurrentUser(this) == null) {
            AppRouter.openLogin(this);
            finish();
            return;
        }
        UserInfo userInfo = UserManager.getUserInfo(this);
        // A null UserInfo counts as "no phone bound", so the form still opens.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.phone)) {
            ToastUtil.make(this, StringResIds.user_phone_already_bound, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(Layouts.user_bind_phone_activity);
        findViewById(Ids.user_bind_phone_back).setOnClickListener(this);

        phoneInput = (UserEditText) findViewById(Ids.user_bind_phone_input);
        phoneInput.setHint(StringResIds.user_phone_hint);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Changes to the phone field re-run afterTextChanged, which decides both button states.
        phoneInput.addTextWatcher(this);

        smsCodeView = (UserSmsCodeView) findViewById(Ids.user_bind_phone_sms_code);
        // The code view accepts at most 6 characters.
        smsCodeView.setMaxLength(6);
        // Taps on the code view reach onClick under the id user_bind_phone_sms_code, which is the
        // branch that sends a code.
        smsCodeView.setOnClickListener(this);
        smsCodeView.setTextWatcher(this);

        submitButton = (Button) findViewById(Ids.user_bind_phone_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.user_bind_phone_back) {
            onBackPressed();
        } else if (id == Ids.user_bind_phone_sms_code) {
            String phone = phoneInput.getText().toString();
            // The phone is not checked here; the send button is enabled only while
            // afterTextChanged finds a valid phone.
            if (!sendingCode) {
                sendSmsCode(phone);
            }
        } else if (id == Ids.user_bind_phone_submit) {
            String phone = phoneInput.getText().toString();
            String code = smsCodeView.getText().toString();
            // Passes whatever smsToken holds at tap time, which may be null if no send has
            // succeeded yet.
            bindPhone(phone, code);
        }
    }

    private void sendSmsCode(String phone) {
        sendingCode = true;
        smsToken = null;
        UserManager.sendSmsCode(this, phone, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResponse<String> response) {
                // Returning before any UI work keeps toasts and dialogs from being raised on a
                // destroyed activity.
                if (destroyed) {
                    return;
                }
                // Cleared for both success and failure, so the user can ask for a new code after
                // an error.
                sendingCode = false;
                if (response.isSuccess()) {
                    smsToken = response.getData();
                    ToastUtil.make(UserBindPhoneActivity.this, StringResIds.user_sms_code_sent, Toast.LENGTH_SHORT).show();
                    // The countdown starts only after the server accepts the send.
                    smsCodeView.startCountdown();
                } else {
                    showError(ErrorMessages.getCaptchaError(UserBindPhoneActivity.this, response.getErrorCode()));
                }
            }
        });
    }

    private void bindPhone(String phone, String code) {
        // The loading dialog is shown before the request and dismissed in the callback, unless the
        // activity was destroyed first; onDestroy covers that case.
        showLoading();
        UserManager.bindPhone(this, phone, code, smsToken, new ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (destroyed) {
                    return;
                }
                dismissLoading();
                if (response.isSuccess()) {
                    ToastUtil.make(UserBindPhoneActivity.this, StringResIds.user_bind_phone_success, Toast.LENGTH_SHORT).show();
                    // After a successful bind, a page is opened through SchemeUrlHandler before
                    // this activity finishes.
                    SchemeUrlHandler.openUrl(UserBindPhoneActivity.this, "https://cdn.example/front/2022/6/project-app-page/prod/index.html#/");
                    finish();
                } else {
                    int errorCode = response.getErrorCode();
                    // Error code -6 shows the call-service dialog, -200 shows a short toast, and
                    // every other code is turned into a message by ErrorMessages.getCaptchaError.
                    if (errorCode == -6) {
                        showCallServiceDialog();
                    } else if (errorCode == -200) {
                        ToastUtil.make(UserBindPhoneActivity.this, StringResIds.user_bind_phone_rejected, Toast.LENGTH_SHORT).show();
                    } else {
                        showError(ErrorMessages.getCaptchaError(UserBindPhoneActivity.this, errorCode));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed before super.onDestroy, so neither is left attached to the
        // finishing activity.
        dismissAlert();
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires for edits in either field and recomputes both states from the current contents. For
     * example, a valid phone with an incomplete code enables sending but keeps submit disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean validPhone = InputValidator.isValidPhone(phoneInput.getText());
        smsCodeView.setSendButtonEnable(validPhone);
        boolean validCode = smsCodeView.isValidCode();
        submitButton.setEnabled(validCode && validPhone);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return destroyed;
    }

    private void showError(String text) {
        // Built once with an OK button that has no extra action.
        if (alertDialog == null) {
            alertDialog = new AlertDialogWrapper(this);
            alertDialog.setPositiveButton(getString(android.R.string.ok), null);
        }
        // A dialog that is already showing is dismissed first, so only the newest message stays on
        // screen.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setMessage(text);
        alertDialog.show();
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Nulling the field makes the next showError build a new dialog.
            alertDialog = null;
        }
    }

    /**
     * Cancel only closes the dialog; the positive button hands off to callService.
     */
    private void showCallServiceDialog() {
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
            // ACTION_DIAL opens the dialer with the service number filled in and does not place
            // the call. Any exception from starting it, such as no app handling the intent,
            // becomes a toast.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(StringResIds.user_service_phone)));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.make(this, StringResIds.user_dial_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示进度对话框。
     */
    public void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new CustomDialog(this);
        }
        // Calling this again while the dialog is visible does not show it a second time.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏进度对话框。
     */
    public void dismissLoading() {
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Nulling the field means the next showLoading creates a new dialog; with no dialog,
            // the method does nothing.
            loadingDialog = null;
        }
    }
}
