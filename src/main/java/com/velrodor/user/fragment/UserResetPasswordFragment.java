/*
 * Sets a new password for the phone number and SMS code passed in through newInstance, by calling
 * UserManager.resetPassword. The confirm button is enabled only for passwords of 6 to 18
 * characters, and a progress indicator covers the request. Success shows a toast and closes the
 * activity; failure shows a mapped error message with a default.
 */
package com.velrodor.user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import user.ResultCallback;
import user.UserManager;
import user.ApiResponse;
import com.velrodor.user.R;
import app.mapping.ErrorMessages;
import com.velrodor.user.view.UserPasswordView;

/**
 * 重置密码Fragment
 */
public class UserResetPasswordFragment extends UserBaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * Argument keys read back in onClick; both values are sent unchanged along with the new
     * password.
     */
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_SMS_CODE = "sms_code";


    private UserPasswordView mPasswordView;
    private Button mConfirmBtn;

    public static UserResetPasswordFragment newInstance(String mobile, String smsCode) {
        UserResetPasswordFragment fragment = new UserResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MOBILE, mobile);
        args.putString(KEY_SMS_CODE, smsCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_user_reset_password_fragment;
    }

    @Override
    public void initView(View rootView) {
        setActionBarTitle(R.string.up_user_reset_password_title);
        mPasswordView = (UserPasswordView) rootView.findViewById(R.id.up_user_reset_password_edit_password);
        mPasswordView.setTextWatcher(this);
        mPasswordView.setHint(R.string.up_user_change_password_hint_text);
        mConfirmBtn = (Button) rootView.findViewById(R.id.up_user_reset_password_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_user_reset_password_confirm_btn) {
            Bundle args = getArguments();
            // Without arguments the click does nothing and no progress is shown.
            if (args != null) {
                String mobile = args.getString(KEY_MOBILE);
                String smsCode = args.getString(KEY_SMS_CODE);
                String password = mPasswordView.getText();
                showProgress();
                UserManager.resetPassword(getContext(), password, mobile, smsCode, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse result) {
                        // hideProgress runs only while attached; a detached fragment skips all UI
                        // work.
                        if (isAdded()) {
                            hideProgress();
                            if (result.isSuccess()) {
                                showToast(R.string.up_user_reset_password_toast_success);
                                finishActivity();
                            } else {
                                showToast(ErrorMessages.getMessageOrDefault(getContext(), result.getErrorCode(),
                                        getString(R.string.up_user_err_msg_reset_pwd_default)));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Same 6 to 18 length rule as registration; null or empty text disables the button.
        boolean isPasswordValid = !TextUtils.isEmpty(s) && s.length() >= 6 && s.length() <= 18;
        mConfirmBtn.setEnabled(isPasswordValid);
    }

}
