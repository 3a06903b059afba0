/*
 * Collects a phone number and an SMS code, enables its controls as the input becomes valid,
 * requests a code through UserManager and hands the final pair to the host activity. newInstance
 * packs the SMS type, title, hint and button text into the arguments, and initView reads them back
 * once the views are bound. The fragment is its own text watcher for both inputs and its own click
 * listener, so onClick and afterTextChanged drive all of its behaviour.
 */
package com.velrodor.user.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import user.UserManager;
import user.ResultCallback;
import user.ApiResponse;
import com.velrodor.user.UserResource;
import app.mapping.ErrorMessages;
import app.mapping.InputValidator;
import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserSmsCodeView;

/**
 * 短信验证码页
 *
 */
public class UserSMSCodeFragment extends UserBaseFragment implements TextWatcher, View.OnClickListener {
    private static final String KEY_ARGUMENT_SMS_CODE_TYPE = "sms_code_type";
    private static final String KEY_ARGUMENT_TITLE = "title";
    private static final String KEY_ARGUMENT_HINT_TEXT = "hint_text";
    private static final String KEY_ARGUMENT_BUTTON_TEXT = "button_text";
    /**
     * Set while a code request is in flight, so repeated taps on the code view start no second
     * request until the callback clears it.
     */
    private boolean mIsRequesting;

    public interface VerifyListener {
        void onVerify(int smsType, String phoneCode, String smsCode);
    }

    /**
     *
     * @param title              标题
     * @param hintText           手机号码Hint 如 “请输入手机号码”
     * @param buttonText         确认按钮文本 如 “下一步”
     */
    public static UserSMSCodeFragment newInstance(int smsCodeType, String title, String hintText, String buttonText) {
        UserSMSCodeFragment fragment = new UserSMSCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ARGUMENT_SMS_CODE_TYPE, smsCodeType);
        bundle.putString(KEY_ARGUMENT_TITLE, title);
        bundle.putString(KEY_ARGUMENT_HINT_TEXT, hintText);
        bundle.putString(KEY_ARGUMENT_BUTTON_TEXT, buttonText);
        fragment.setArguments(bundle);
        return fragment;
    }

    private UserEditText mPhoneEdit;
    private UserSmsCodeView mSmsCodeView;
    private Button mConfirmBtn;

    @Override
    public int getFragmentLayoutId() {
        return UserResource.layout.up_user_verify_sms_code_fragment;
    }

    @Override
    public void initView(View view) {
        mPhoneEdit = (UserEditText) view.findViewById(UserResource.id.up_user_sms_code_edit_phone);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneEdit.addTextWatcher(this);
        mSmsCodeView = (UserSmsCodeView) view.findViewById(UserResource.id.up_user_sms_code_get_code_view);
        mSmsCodeView.setMaxLength(6);
        mSmsCodeView.setOnClickListener(this);
        mSmsCodeView.setTextWatcher(this);
        mConfirmBtn = (Button) view.findViewById(UserResource.id.up_user_sms_code_confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            setActionBarTitle(bundle.getString(KEY_ARGUMENT_TITLE));
            mConfirmBtn.setText(bundle.getString(KEY_ARGUMENT_BUTTON_TEXT));
            mPhoneEdit.setHint(bundle.getString(KEY_ARGUMENT_HINT_TEXT));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == UserResource.id.up_user_sms_code_confirm_btn) {
            // Both texts are passed as typed; the button was enabled only after afterTextChanged
            // found the phone and the code valid.
            onVerify(mPhoneEdit.getText().toString(), mSmsCodeView.getText().toString());
        } else if (v.getId() == UserResource.id.up_user_sms_code_get_code_view) {
            String phoneCode = mPhoneEdit.getText().toString();
            if (!mIsRequesting) {
                mIsRequesting = true;
                UserManager.requestSmsCode(getContext(), phoneCode, getSmsType(), new ResultCallback<String>() {
                    @Override
                    public void onResult(ApiResponse<String> result) {
                        // Cleared before the isAdded check, so the flag is reset even when the
                        // reply arrives after the fragment has been detached.
                        mIsRequesting = false;
                        // The reply can arrive after the fragment is detached. In that case
                        // nothing else is touched, because getContext and showToast need an
                        // attached fragment.
                        if (isAdded()) {
                            if (result.isSuccessful()) {
                                showToast(UserResource.string.up_user_sms_code_success_toast);
                                // The countdown starts only after a successful reply; a failed
                                // request just shows a message.
                                mSmsCodeView.startCountdown();
                            } else {
                                // The reply's error code is looked up in ErrorMessages, with the
                                // generic SMS code error text given as the default.
                                showToast(ErrorMessages.getMessageOrDefault(getContext(), result.getErrorCode(), getString(UserResource.string.up_user_err_msg_sms_code_default)));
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
        // Runs after either input changes. Sending depends only on phone validity, while
        // confirming needs a valid phone and a valid code, so a valid phone with a code the view
        // rejects enables sending but not confirming.
        boolean canSend = InputValidator.isValidPhone(mPhoneEdit.getText());
        mSmsCodeView.setSendButtonEnable(canSend);
        boolean verifyEnable = mSmsCodeView.isValidCode();
        mConfirmBtn.setEnabled(verifyEnable && canSend);
    }

    private int getSmsType() {
        Bundle bundle = getArguments();
        // Without arguments the type is 0, the same value getInt returns for a missing key.
        return bundle != null ? bundle.getInt(KEY_ARGUMENT_SMS_CODE_TYPE) : 0;
    }

    private void onVerify(String phoneCode, String smsCode) {
        FragmentActivity activity = getActivity();
        // Only a host activity that implements VerifyListener receives the result; under any other
        // host a confirm tap does nothing.
        if (activity instanceof VerifyListener) {
            ((VerifyListener) activity).onVerify(getSmsType(), phoneCode, smsCode);
        }
    }
}
