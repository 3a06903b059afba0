/*
 * Collects phone number, SMS code and password for a registration and hands them to the hosting
 * activity, which performs the sign-up. Each edit and the consent checkbox re-run
 * checkButtonStatus, which enables the code button once the phone is valid and the register button
 * once all inputs are valid and the box is ticked. A successful code request stores the returned
 * code id for the later onRegister call. The fragment type from the arguments only changes the
 * label and action of the go-login link.
 */
package com.velrodor.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrodor.common.AppEnvironment;
import com.velrodor.common.PageLauncher;
import user.ResultCallback;
import user.UserManager;
import user.ApiResponse;
import com.velrodor.user.R;
import com.velrodor.user.activity.UserLoginActivity;
import app.mapping.ErrorMessages;
import app.mapping.InputValidator;
import com.velrodor.user.view.UserEditText;
import com.velrodor.user.view.UserPasswordView;
import com.velrodor.user.view.UserSmsCodeView;

/**
 * 注册Fragment
 */
public class UserRegisterFragment extends UserBaseFragment implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Stored under ARG_TYPE by newInstance; getType falls back to TYPE_REGISTER_NORMAL.
     */
    public static final int TYPE_REGISTER_NORMAL = 0;
    public static final int TYPE_THIRD_REGISTER = 1;

    private static final String ARG_TYPE = "type";

    private UserEditText mPhoneEdit;
    private UserSmsCodeView mSmsCodeView;
    private UserPasswordView mPasswordView;
    private CheckBox mPermissionCheckbox;
    private Button mRegisterBtn;

    /**
     * True while a code request is in flight, so further taps on the code view start no second
     * request.
     */
    private boolean mIsSMSCodeRequesting;
    /**
     * Code id from the last successful request; null until then and sent as is with the register
     * call.
     */
    private String mSMSCodeId;

    public static UserRegisterFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        UserRegisterFragment fragment = new UserRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_user_register_fragment;
    }

    @Override
    public void initView(View rootView) {
        // 设置手机号码输入框
        mPhoneEdit = (UserEditText) rootView.findViewById(R.id.up_user_register_edit_phone);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneEdit.setHint(R.string.up_user_register_phone_edit_hint);
        mPhoneEdit.addTextWatcher(this);

        // 设置验证码
        mSmsCodeView = (UserSmsCodeView) rootView.findViewById(R.id.up_user_register_get_code_view);
        mSmsCodeView.setMaxLength(6);
        mSmsCodeView.setTextWatcher(this);
        mSmsCodeView.setOnClickListener(this);

        // 设置密码框(手机注册)
        mPasswordView = (UserPasswordView) rootView.findViewById(R.id.up_user_register_password_view);
        mPasswordView.setHint(R.string.up_user_register_password_edit_hint);
        mPasswordView.setTextWatcher(this);

        // 设置勾选框
        mPermissionCheckbox = (CheckBox) rootView.findViewById(R.id.up_user_register_checkbox);
        mPermissionCheckbox.setOnCheckedChangeListener(this);

        // 设置注册按钮
        mRegisterBtn = (Button) rootView.findViewById(R.id.up_user_register_confirm_btn);
        mRegisterBtn.setOnClickListener(this);

        // 设置跳转登录按钮
        TextView goLoginView = (TextView) rootView.findViewById(R.id.up_user_register_go_login_btn);
        // Label matches the branch in onClick: third-party type opens login, normal type closes
        // this activity.
        goLoginView.setText(getType() == TYPE_THIRD_REGISTER ? R.string.up_user_third_register_skip : R.string.up_user_register_go_login);
        goLoginView.setOnClickListener(this);

        // 设置查看用户授权
        rootView.findViewById(R.id.up_user_register_use_permission).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Context context = getContext();
        if (viewId == R.id.up_user_register_go_login_btn) {
            if (getType() == TYPE_THIRD_REGISTER) {
                Intent intent = new Intent(context, UserLoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing login activity in the task to the
                // front and finishes the activities above it instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                finishActivity();
            }
        } else if (viewId == R.id.up_user_register_get_code_view) {
            // 避免重复获取验证码
            if (!mIsSMSCodeRequesting) {
                mIsSMSCodeRequesting = true;
                // The phone text is not validated here; checkButtonStatus enables the send button
                // only for a valid phone.
                UserManager.requestSmsCode(context, mPhoneEdit.getText().toString(), true, new ResultCallback<String>() {
                    @Override
                    public void onResult(ApiResponse<String> result) {
                        // Cleared before the isAdded check so the guard resets even if the
                        // fragment was detached meanwhile.
                        mIsSMSCodeRequesting = false;
                        if (isAdded()) {
                            if (result.isSuccess()) {
                                // 获取验证码返回的验证码Id
                                mSMSCodeId = result.getData();
                                showToast(R.string.up_user_sms_code_success_toast);
                                // 成功则开始倒计时
                                mSmsCodeView.startCountdown();
                            } else {
                                // Unknown error codes fall back to the default SMS-code message.
                                showToast(ErrorMessages.getMessageOrDefault(getContext(), result.getErrorCode(),
                                        getString(R.string.up_user_err_msg_sms_code_default)));
                            }
                        }
                    }
                });
            }
        } else if (viewId == R.id.up_user_register_confirm_btn) {
            String mobile = mPhoneEdit.getText().toString();
            String smsCode = mSmsCodeView.getText().toString();
            String password = mPasswordView.getText();
            // Uses the stored code id, which is null if no code request succeeded in this
            // fragment.
            onVerify(mobile, smsCode, mSMSCodeId, password);
        } else if (viewId == R.id.up_user_register_use_permission) {
            String url = "https://h5.app.example/mzsms.html";
            // Test and preview environments get their own terms page; any other environment keeps
            // the default address.
            if (AppEnvironment.isTestEnv(getContext())) {
                url = "https://cdn.app.example/acm/mzsms/index.html";
            } else if (AppEnvironment.isPreviewEnv(getContext())) {
                url = "https://cdn.app.example/acm/gdksm/index.html";
            }
            PageLauncher.navigate(getContext(), url);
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
        checkButtonStatus();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkButtonStatus();
    }

    /**
     * Runs on every text change in the three fields and on every checkbox toggle. The password
     * must be 6 to 18 characters: 5 characters disables registering, 18 keeps it enabled. The send
     * button depends on the phone alone, the register button on all four conditions.
     */
    private void checkButtonStatus() {
        boolean isPhoneValid = InputValidator.isPhoneValid(mPhoneEdit.getText());
        mSmsCodeView.setSendButtonEnable(isPhoneValid);
        boolean isCodeValid = mSmsCodeView.isValidCode();
        String password = mPasswordView.getText();
        boolean isPasswordValid = !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 18;
        mRegisterBtn.setEnabled(isCodeValid && isPhoneValid && isPasswordValid && mPermissionCheckbox.isChecked());
    }

    private int getType() {
        Bundle args = getArguments();
        // Missing arguments or a missing key both give TYPE_REGISTER_NORMAL, since getInt returns
        // 0 by default.
        return args != null ? args.getInt(ARG_TYPE) : TYPE_REGISTER_NORMAL;
    }

    private void onVerify(String mobile, String smsCode, String smsCodeId, String password) {
        FragmentActivity activity = getActivity();
        // If the activity does not implement RegisterListener the click does nothing.
        if (activity instanceof RegisterListener) {
            ((RegisterListener) activity).onRegister(mobile, smsCode, smsCodeId, password);
        }
    }

    public interface RegisterListener {

        /**
         * 确认注册事件回调
         *
         * @param mobile     手机号码
         * @param smsCode    验证码
         * @param smsCodeId  获取验证码返回的验证码ID
         * @param password   密码
         */
        void onRegister(String mobile, String smsCode, String smsCodeId, String password);

    }

}
