/*
 * Lets the user change their password using three password fields that share one TextWatcher. The
 * watcher enables submit when the old password is non-empty and both new entries are 6 to 18
 * characters. On tap, the new and confirm values must match before changePassword is called. On
 * success the content becomes a status view whose button opens login and finishes; on failure a
 * password error dialog is shown.
 */
package com.velrodor.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import app.callback.SessionState;

import com.velrodor.user.view.UserEditText;

import app.mapping.ErrorMessages;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;

/**
 * 修改密码的页面。
 */
public class UserChangePasswordActivity extends UserBaseActivity implements View.OnClickListener, TextWatcher, SessionState {

    private UserEditText oldPasswordInput;
    private UserEditText newPasswordInput;
    private UserEditText confirmPasswordInput;
    private Button submitButton;

    @Override
    public int getLayoutId() {
        return Layouts.user_change_password_activity;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        String title = getString(StringResIds.user_change_password_title);
        setTitleText(title);

        submitButton = (Button) findViewById(Ids.user_password_submit);
        submitButton.setOnClickListener(this);

        oldPasswordInput = (UserEditText) findViewById(Ids.user_old_password_input);
        oldPasswordInput.setHint(StringResIds.user_old_password_hint);
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // All three fields register this activity, so any edit recomputes the submit state.
        oldPasswordInput.addTextWatcher(this);

        newPasswordInput = (UserEditText) findViewById(Ids.user_new_password_input);
        newPasswordInput.setHint(StringResIds.user_new_password_hint);
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordInput.addTextWatcher(this);
        // Only the new and confirm fields get a visibility toggle; the old password field does
        // not.
        newPasswordInput.showPasswordToggle();

        confirmPasswordInput = (UserEditText) findViewById(Ids.user_confirm_password_input);
        confirmPasswordInput.setHint(StringResIds.user_confirm_password_hint);
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.addTextWatcher(this);
        confirmPasswordInput.showPasswordToggle();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.user_password_submit) {
            String newPassword = newPasswordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();
            // The match check happens only on tap; the watcher does not compare the two, so submit
            // can be enabled while they differ.
            if (!newPassword.equals(confirmPassword)) {
                showTip(StringResIds.user_password_mismatch);
                return;
            }
            String oldPassword = oldPasswordInput.getText().toString();
            showProgress();
            // Sends the old and new passwords; the confirm value is used only for the local check.
            UserManager.changePassword(this, oldPassword, newPassword, new ResultCallback() {
                @Override
                public void onResult(ApiResponse response) {
                    hideProgress();
                    if (response.isSuccess()) {
                        // Success does not close this screen by itself; the status view's button
                        // does.
                        goToLogin();
                    } else {
                        showMessageDialog(ErrorMessages.getPasswordError(UserChangePasswordActivity.this, response.getErrorCode()));
                    }
                }
            });
        }
    }

    private void goToLogin() {
        // showStatusView returns the inflated layout, and the relogin button is looked up inside
        // it.
        View clickView = showStatusView(Layouts.user_change_password_success);
        clickView.findViewById(Ids.user_relogin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started before finish, so going back does not return to this screen.
                Intent intent = new Intent(UserChangePasswordActivity.this, UserLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private boolean isValidPassword(CharSequence input) {
        // Inclusive 6 to 18 characters: "abcde" (5) fails, 18 characters pass, and 19 fail.
        return !TextUtils.isEmpty(input) && input.length() >= 6 && input.length() <= 18;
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads all three fields on every edit, whichever one changed.
        boolean oldPasswordEmpty = TextUtils.isEmpty(oldPasswordInput.getText());
        boolean validNewPassword = isValidPassword(newPasswordInput.getText());
        boolean validConfirmPassword = isValidPassword(confirmPasswordInput.getText());
        boolean enable = !oldPasswordEmpty && validNewPassword && validConfirmPassword;
        submitButton.setEnabled(enable);
    }
}
