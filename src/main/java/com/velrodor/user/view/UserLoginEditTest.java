/*
 * Login input that combines a UserAnimEditText, a clear button and a plain/masked checkbox,
 * inflated into a vertical LinearLayout. The view listens to its own input for text and focus and
 * to its own checkbox, updates the clear button and masking, then forwards to one external
 * TextWatcher and one external check listener. Text changes show the clear button whenever text
 * exists, regardless of focus, and losing focus hides it again.
 */
package com.velrodor.user.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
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
 * 用户模块: 登录输入框
 *
 */
public class UserLoginEditTest extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private UserAnimEditText editText;
    private ImageView clearButton;
    private CheckBox checkBox;

    private boolean hasText;

    private TextWatcher textWatcher;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public UserLoginEditTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(Layouts.userLoginEditText, this);
        editText = findViewById(Ids.loginEditInput);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        setFocusable(false);
        // setFocusableInTouchMode(true) leaves the container able to take focus in touch mode,
        // away from the inner input.
        setFocusableInTouchMode(true);

        clearButton = findViewById(Ids.loginEditClear);
        clearButton.setOnClickListener(this);

        checkBox = findViewById(Ids.loginEditCheck);
        checkBox.setOnCheckedChangeListener(this);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void afterTextChanged(Editable s) {
        hasText = !TextUtils.isEmpty(s);
        // Shown whenever text is present, focused or not; onFocusChange hides it when focus
        // leaves.
        clearButton.setVisibility(hasText ? VISIBLE: GONE);
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    public String getText() {
        Editable et = editText.getText();
        // Returns a String copy, or "" when the input is empty.
        return TextUtils.isEmpty(et) ? "" : et.toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Selection is saved before the transformation swap resets it, and restored only for
        // non-empty text.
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
        if (checkedListener != null) {
            // The external listener runs after masking has changed, so it sees the new display
            // mode.
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Setting null clears the input and, through afterTextChanged, hides this button.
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

    public void setChecked(boolean isChecked) {
        // Goes through the checkbox's change listener, so masking updates and checkedListener is
        // notified only when the state actually changes.
        checkBox.setChecked(isChecked);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    public void setHint(int stringRes) {
        editText.setHint(stringRes);
    }

    public void setHint(String hint) {
         editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setMaxLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setPadding(int padding) {
        // Each call adds padding to the existing right padding; the checkbox margin plus its own
        // right padding adds up to padding.
        editText.setPadding(padding, 0, padding + editText.getPaddingRight(), 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) checkBox.getLayoutParams();
        lp.rightMargin = padding - checkBox.getPaddingRight();
        checkBox.setLayoutParams(lp);
    }

    public void setSelection(int index) {
        // Clamps the index into 0..text length: with "abc", 7 becomes 3 and -1 becomes 0.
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
        // Cursor goes to the end of the new text, or to 0 for null.
        setSelection(text != null ? text.length() : 0);
    }
}
