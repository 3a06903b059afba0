/*
 * Wraps a UserAnimEditText and a clear button from an inflated layout, forwarding each text
 * callback to at most one external TextWatcher and showing the clear button only while the input
 * has focus and holds text. Text callbacks set hasText and focus callbacks read it, so both paths
 * apply the same visibility rule. The length, space and ideograph filter setters each replace the
 * input's whole filter array, so only the last one called takes effect. An optional checkbox from
 * the same layout switches the input between masked and plain display.
 */
package com.velrodor.user.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import app.resources.Ids;
import app.resources.Layouts;

/**
 * 用户模块: 输入框
 *
 */
public class UserEditText extends RelativeLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private UserAnimEditText editText;
    private View clearButton;

    private boolean hasText;

    private TextWatcher textWatcher;

    /**
     * Rejects the whole insertion by returning "" when any inserted character is ideographic or
     * the inserted text is exactly one space; returning null keeps it as typed. Pasting "ab中"
     * inserts nothing, while "abc" goes through.
     */
    InputFilter noChineseFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (source.equals(" ") || Character.isIdeographic(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
    public UserEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.userEditText, this);
        editText = findViewById(Ids.userEditInput);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);

        clearButton = findViewById(Ids.userEditClear);
        clearButton.setOnClickListener(this);
        // setFocusableInTouchMode(true) leaves the container able to take focus in touch mode, so
        // focus can rest on it instead of the inner input.
        setFocusable(false);
        setFocusableInTouchMode(true);

    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Replaces rather than adds: only one external watcher is kept.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        setTextWatcher(textWatcher);
    }

    /** 显示明文/密文切换（同UserPasswordView） */
    public void showPasswordToggle() {
        CheckBox checkBox = findViewById(Ids.passwordCheck);
        checkBox.setVisibility(VISIBLE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The cursor range is saved because swapping the transformation method resets the
                // selection; it is restored only when there is text to select.
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setSelection(selectionStart, selectionEnd);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        hasText = !TextUtils.isEmpty(s);
        // Stays hidden while the input lacks focus, matching the rule in onFocusChange.
        clearButton.setVisibility(hasText && editText.hasFocus()? VISIBLE: GONE);
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }
    }

    public void requestEditFocus() {
        editText.requestFocus();
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    public void setNoSpaceFilter() {
        // Replaces any length or ideograph filter set earlier.
        editText.setFilters(new InputFilter[]{new UserPasswordView.NoSpaceFilter()});
    }

    public CharSequence getText() {
        CharSequence text = editText.getText();
        // Returns "" in place of an empty or null Editable, so callers always get a non-null
        // value.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.userEditClear) {
            // Clearing fires afterTextChanged, which sets hasText to false and hides this button.
            editText.setText(null);
        }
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

    public void setHint(int stringRes) {
        editText.setHint(stringRes);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setMaxLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setNoChinese(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), noChineseFilter});
    }

    public void setPadding(int padding) {
        // Each call adds padding to the input's existing right padding; the clear button's margin
        // plus its own right padding adds up to padding.
        editText.setPadding(padding, 0, padding + editText.getPaddingRight(), 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) clearButton.getLayoutParams();
        lp.rightMargin = padding - clearButton.getPaddingRight();
        clearButton.setLayoutParams(lp);
    }

    public void setSelection(int index) {
        // Clamps into 0..length: with 5 characters, -2 becomes 0 and 9 becomes 5.
        int length = getText().length();
        if (index < 0) {
            index = 0;
        }
        if (index > length) {
            index = length;
        }
        editText.setSelection(index);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Puts the cursor after the new text, or at 0 for null.
        setSelection(text != null ? text.length() : 0);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }
}
