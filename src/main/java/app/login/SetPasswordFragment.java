/*
 * Final step of a password reset. newInstance stores the mobile, SMS code and code token in the
 * arguments, and the user types a new password of 6 to 18 characters. Confirm sends all four
 * values to UserManager.resetPassword. Success shows a toast and finishes the activity; failure
 * shows the mapped password error.
 */
package app.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.velrodor.user.view.UserPasswordView;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;
import app.mapping.ErrorMessages;

/**
 * 设置新密码
 */
public class SetPasswordFragment extends BaseUserFragment implements View.OnClickListener, TextWatcher {
    private UserPasswordView passwordView;
    private Button confirmButton;

    /**
     * The values live in the arguments Bundle, so they survive recreation of the fragment by the
     * system; these keys must match those read in onClick.
     */
    public static  SetPasswordFragment newInstance(String mobile, String code,  String token) {
        SetPasswordFragment fragment = new SetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("sms_code", code);
        bundle.putString("sms_code_id", token);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return Layouts.setPassword;
    }

    @Override
    public void initViews(View rootView) {
        // Works because bindViews has already found the title view before initViews runs.
        setTitle(StringResIds.resetPasswordTitle);

        passwordView = rootView.findViewById(Ids.newPasswordInput);
        passwordView.setTextWatcher(this);
        passwordView.setHint(StringResIds.newPasswordHint);
        passwordView.enablePasswordToggle();

        confirmButton = rootView.findViewById(Ids.newPasswordConfirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean enabled = false;
        if(!TextUtils.isEmpty(editable)) {
           // For example, 5 characters keep the button disabled, and 6 through 18 enable it.
           if(editable.length() >= 6 && editable.length() <= 18) {
               enabled = true;
           }
        }

        confirmButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == Ids.newPasswordConfirm) {
            Bundle bundle = getArguments();
            // Without arguments no request is made and the click does nothing.
            if(bundle == null) {
                return;
            }

            String mobile = bundle.getString("mobile");
            String sms_Code = bundle.getString("sms_code");
            String sms_Token = bundle.getString("sms_code_id");
            String password = passwordView.getText();

            // The loading dialog is dismissed in the callback only while the fragment is still
            // attached.
            showLoading();

            UserManager.resetPassword(getContext(), password, mobile, sms_Code, sms_Token, new ResultCallback() {

                @Override
                public void onResult(ApiResponse result) {

                    if(!isAdded()) {
                        return;
                    }

                    dismissLoading();
                    if(result.isSuccess()) {
                        showToast(StringResIds.passwordResetSuccess);
                        finishActivity();

                    } else {
                        showMessage(ErrorMessages.getPasswordError(getContext(), result.getErrorCode()));
                    }

                }
            });
        }
    }
}
