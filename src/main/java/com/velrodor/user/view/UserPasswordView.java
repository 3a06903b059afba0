/*
 * Password input that combines a UserAnimEditText, a clear button and a masking checkbox shown
 * only after enablePasswordToggle. Text callbacks record whether text exists, show or hide the
 * clear button and forward to one external TextWatcher, while focus callbacks hide the button when
 * focus leaves. NoSpaceFilter, also used by UserEditText, strips spaces from typed or pasted text.
 */
package com.velrodor.user.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources.Ids;
import app.resources.Layouts;

/**
 * 用户模块: 密码输入框
 *
 */
public class UserPasswordView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private UserAnimEditText editText;
    private ImageView clearButton;
    private CheckBox checkBox;

    /**
     * Updated in afterTextChanged; read by onFocusChange and isTextEntered.
     */
    private boolean hasText;

    private TextWatcher textWatcher;

    public UserPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(Layouts.userPasswordView, this);
        editText = findViewById(Ids.passwordInput);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);

        clearButton = findViewById(Ids.passwordClear);
        clearButton.setOnClickListener(this);

        checkBox = findViewById(Ids.passwordCheck);
        checkBox.setOnCheckedChangeListener(this);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void afterTextChanged(Editable s) {
        hasText = !TextUtils.isEmpty(s);
        clearButton.setVisibility(hasText ? VISIBLE: GONE);
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }
    }

    public boolean isTextEntered() {
        // Reflects the latest afterTextChanged, and is false before any edit.
        return hasText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    public void setNoSpaceFilter() {
        // Replaces any filters already on the input, including any length limit.
        editText.setFilters(new InputFilter[]{new NoSpaceFilter()});
    }

    public String getText() {
        Editable et = editText.getText();
        return TextUtils.isEmpty(et) ? "" : et.toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved because swapping the transformation method resets the cursor; restored only when
        // there is text.
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.setSelection(selectionStart, selectionEnd);
        }
    }

    @Override
    public void onClick(View v) {
        editText.setText(null);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        clearButton.setVisibility(hasFocus && hasText ? VISIBLE : GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textWatcher != null) {
            textWatcher.onTextChanged(s, start, before, count);
        }
    }

    /** 显示明文/密文切换 */
    public void enablePasswordToggle() {
        // Only changes visibility; the check listener is already wired in initView.
        checkBox.setVisibility(VISIBLE);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setPadding(int padding) {
        // Adds padding to the input's current right padding; the checkbox margin plus its own
        // right padding adds up to padding.
        editText.setPadding(padding, 0, padding + editText.getPaddingRight(), 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) checkBox.getLayoutParams();
        lp.rightMargin = padding - checkBox.getPaddingRight();
        checkBox.setLayoutParams(lp);
    }

    public void setHint(int stringRes) {
        editText.setHint(stringRes);
    }

    public static class NoSpaceFilter  implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted range start..end is examined; it is copied with every ' ' removed,
            // so pasting "a b c" inserts "abc".
            String s = source.subSequence(start, end).toString();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c =  s.charAt(i);
                if (c != ' ') {
                    sb.append(c);
                }
            }

            // Returns a plain String even when no space was found, so this filter never answers
            // null.
            return sb.toString();
        }
    }

}
