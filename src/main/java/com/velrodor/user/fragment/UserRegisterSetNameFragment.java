/*
 * Lets a newly registered user choose a nickname and saves it through UserManager, closing the
 * activity on success. The text watcher enables the confirm button only for lengths 2 to 12. On
 * click the name is also checked by InputValidator and rejected with a toast before any request is
 * sent.
 */
package com.velrodor.user.fragment;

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
import app.mapping.InputValidator;
import com.velrodor.user.view.UserEditText;

/**
 * 注册后设置用户名Fragment
 */
public class UserRegisterSetNameFragment extends UserBaseFragment implements TextWatcher, View.OnClickListener {

    private UserEditText mUserNameEdit;
    private Button mConfirmBtn;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_user_register_set_name_fragment;
    }

    @Override
    public void initView(View rootView) {
        // 用户名输入
        mUserNameEdit = (UserEditText) rootView.findViewById(R.id.up_user_register_set_name_edit);
        mUserNameEdit.addTextWatcher(this);
        mUserNameEdit.setHint(R.string.up_user_register_set_name_edit_hint);
        mUserNameEdit.requestEditFocus();

        // 确认按钮
        mConfirmBtn = (Button) rootView.findViewById(R.id.up_user_register_set_name_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.up_user_register_set_name_confirm_btn) {
            String name = mUserNameEdit.getText().toString();
            // afterTextChanged checks length only; the content check happens here at click time.
            if (InputValidator.isIllegalNickname(name)) {
                showToast(R.string.up_user_change_nickname_toast_invalid);
            } else {
                UserManager.setNickname(getContext(), name, new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse result) {
                        // Results arriving after the fragment is detached are ignored, so the
                        // activity is not finished then.
                        if (isAdded()) {
                            if (result.isSuccess()) {
                                finishActivity();
                            } else {
                                // Uses the mapped message without a fallback string, unlike the
                                // other forms.
                                showToast(ErrorMessages.getMessage(getContext(), result.getErrorCode()));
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
        // Null or empty text counts as length 0; for example 1 character disables the button, 2
        // and 12 enable it, 13 disables it.
        int length = !TextUtils.isEmpty(s) ? s.length() : 0;
        boolean isValid = length >= 2 && length <= 12;
        mConfirmBtn.setEnabled(isValid);
    }

}
