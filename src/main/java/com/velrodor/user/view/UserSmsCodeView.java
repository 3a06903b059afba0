/*
 * SMS code field with a send button that runs a one-second countdown through a Handler bound to
 * this view. startCountdown disables the button and posts the first tick; handleMessage updates
 * the label and reposts itself with one second less until it reaches zero or the view leaves its
 * parent, then re-enables the button according to sendEnabled. sendEnabled and counting together
 * decide whether the button is clickable. Button clicks go to one listener stored by the
 * overridden setOnClickListener.
 */
package com.velrodor.user.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.StringResIds;

import java.util.regex.Pattern;

/**
 * 用户模块: 短信输入框
 *
 */
public class UserSmsCodeView extends RelativeLayout implements TextWatcher, View.OnClickListener, Handler.Callback {

    private UserAnimEditText editText;
    private TextView sendButton;

    /**
     * Whether the caller wants sending allowed; it takes effect only when no countdown is running.
     */
    private boolean sendEnabled;
    private Handler timerHandler;

    private Pattern codePattern;
    private TextWatcher textWatcher;

    private View.OnClickListener clickListener;

    /**
     * True from startCountdown until the countdown ends or stopCountdown runs; ticks that arrive
     * while it is false are dropped.
     */
    private boolean counting = false;

    public UserSmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matches six or more digits and nothing else: "12345" fails, while "123456" and "1234567"
        // pass.
        codePattern = Pattern.compile("^\\d{6,}$");
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.userSmsCodeView, this);
        editText = findViewById(Ids.smsCodeInput);
        editText.setHint(StringResIds.smsCodeHint);
        editText.addTextChangedListener(this);
        sendButton = findViewById(Ids.smsCodeSend);
        sendButton.setOnClickListener(this);
        setFocusable(false);
        setFocusableInTouchMode(true);
        // Handler(Callback) binds to the looper of the constructing thread and routes messages to
        // handleMessage below.
        timerHandler = new Handler(this);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }
    }

    public boolean isValidCode() {
        return codePattern.matcher(getText()).matches();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    public boolean isCounting() {
        return counting;
    }
    public void requestCodeFocus() {
        editText.requestFocus();
    }

    public void startCountdown() {
        if (counting) {
            // Repeat calls are ignored, so a second chain of ticks never starts.
            return;
        }
        counting = true;
        sendButton.setEnabled(false);
        // The first tick carries 60 in arg1 and is delivered without delay.
        Message msg = timerHandler.obtainMessage(MSG_TIMER_TICK, 60, 0);
        msg.sendToTarget();
    }

    public void stopCountdown() {
        counting = false;
        sendButton.setEnabled(sendEnabled);
        // Pending ticks are removed; the button text is left as it was last shown.
        timerHandler.removeMessages(MSG_TIMER_TICK);
    }

    public CharSequence getText() {
        CharSequence et =  editText.getText();
        return TextUtils.isEmpty(et) ? "" : et;
    }
    private static final int MSG_TIMER_TICK = 0;

    @Override
    public boolean handleMessage(Message msg) {
        if (counting) {
            int seconds = msg.arg1;
            // Ends on the tick carrying 0, about 60 seconds after start since 60 through 1 are
            // each shown for a second, or earlier once the view has no parent.
            if (seconds <= 0 || getParent() == null) {
                counting = false;
                sendButton.setEnabled(sendEnabled);
                sendButton.setText(StringResIds.smsCodeRetry);
            } else {
                sendButton.setText(getContext().getString(StringResIds.smsCodeCountdown, seconds));
                Message newMsg = timerHandler.obtainMessage(MSG_TIMER_TICK, seconds - 1, 0);
                timerHandler.sendMessageDelayed(newMsg, 1000);
            }
        }
        // Returning true marks every message as handled, including ones ignored while not
        // counting.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Passes this view, not the button, as the clicked view.
            clickListener.onClick(this);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textWatcher != null) {
            textWatcher.onTextChanged(s, start, before, count);
        }
    }

    public void setButtonText(int stringRes) {
        sendButton.setText(stringRes);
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

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is stored instead of registered with super, so only send-button clicks
        // reach it.
        this.clickListener = listener;
    }

    public void setPadding(int padding) {
        editText.setPadding(padding, 0, padding + editText.getPaddingRight(), 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sendButton.getLayoutParams();
        lp.rightMargin = padding - sendButton.getPaddingRight();
        sendButton.setLayoutParams(lp);
    }

    public void setSendButtonEnable(boolean enabled) {
        sendEnabled = enabled;
        // Stays disabled while counting; handleMessage and stopCountdown apply sendEnabled
        // afterwards.
        sendButton.setEnabled(enabled && !counting);
    }
}
