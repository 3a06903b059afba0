/*
 * Lets the user edit their nickname, starting from the key_nickname intent extra. Save is enabled
 * only while the text is 2 to 10 characters and differs from the original. On tap,
 * InputValidator.isIllegalNickname is checked locally before changeNickname is called. The screen
 * closes on success, and otherwise an account error message is shown in a dialog.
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

import com.velrodor.user.view.UserEditText;

import app.mapping.ErrorMessages;
import app.mapping.InputValidator;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;

/**
 * 这是修改昵称的页面。
 */
public class UserChangeNicknameActivity extends UserBaseActivity implements TextWatcher, View.OnClickListener {

    private Button saveButton;
    private UserEditText nicknameInput;

    /**
     * The value passed in; it is compared against each edit to keep an unchanged nickname from
     * being saved.
     */
    private String originalNickname;

    @Override
    public int getLayoutId() {
        return Layouts.user_change_nickname_activity;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        setTitleRes(StringResIds.user_change_nickname_title);

        Intent intent = getIntent();
        // Null when the extra is absent. Any 2 to 10 character text then counts as changed,
        // because equals(null) is false.
        originalNickname = intent.getStringExtra("key_nickname");

        nicknameInput = (UserEditText) findViewById(Ids.user_nickname_input);
        nicknameInput.setHint(StringResIds.user_nickname_hint);
        nicknameInput.setText(originalNickname);
        nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nicknameInput.setTextWatcher(this);
        // Focus goes straight to the nickname field when the screen opens.
        nicknameInput.requestEditFocus();

        saveButton = (Button) findViewById(Ids.user_nickname_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onTitleBack() {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null or empty text gives length 0, so the save button stays disabled.
        int length = TextUtils.isEmpty(s) ? 0 : s.length();
        // Inclusive bounds: "ab" (2) passes, and an 11-character name fails.
        boolean goodLength = length >= 2 && length <= 10;
        // For example, with an original of "Tom", typing "Tomm" and then deleting back to "Tom"
        // disables save again.
        boolean saveButtonEnable = goodLength && !s.toString().equals(originalNickname);
        saveButton.setEnabled(saveButtonEnable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.user_nickname_save) {
            String nickname = nicknameInput.getText().toString();
            // Rejected names are stopped before any progress dialog or request.
            if (InputValidator.isIllegalNickname(nickname)) {
                showTip(StringResIds.user_nickname_illegal);
                return;
            }
            showProgress();
            UserManager.changeNickname(this, nickname, new ResultCallback() {
                @Override
                public void onResult(ApiResponse response) {
                    hideProgress();
                    if (response.isSuccess()) {
                        showToast(StringResIds.user_change_nickname_success);
                        finish();
                    } else {
                        // Failures are mapped with getAccountError, unlike the captcha mapping
                        // used by the phone screens.
                        showMessageDialog(ErrorMessages.getAccountError(UserChangeNicknameActivity.this, response.getErrorCode()));
                    }
                }
            });
        }
    }

}
