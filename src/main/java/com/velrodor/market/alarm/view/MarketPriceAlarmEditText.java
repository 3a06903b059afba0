/*
 * Builds one price-alarm threshold row from a switch, a header, a numeric input, a unit label that
 * follows the typed text, and a popup tip below the input. Input passes through
 * DecimalInputFilter, which enforces maxValue and the decimal digit limit, and then through an
 * 8-character length limit. The switch and focus drive each other: focusing the input checks the
 * switch, and unchecking the switch hides the keyboard and clears focus. Losing focus with no
 * number that parses clears the text and unchecks the switch. Every text edit and every switch
 * toggle is passed on to the ValueChangeListener.
 */
package com.velrodor.market.alarm.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.MarketResources;

/**
 * 价格预警输入框
 *
 */
public class MarketPriceAlarmEditText extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private EditText valueInput;

    private ValueChangeListener listener;

    private TextView tipsView;
    private PopupWindow popupWindow;

    private TextView headerView;
    private TextView unitView;
    private CompoundButton switchView;

    private Rect textBounds;
    private View contentView;

    /**
     * Upper bound the filter checks as each character is inserted; by default nothing practical
     * exceeds it.
     */
    private double maxValue = Double.MAX_VALUE;

    /**
     * Used both to format values in setValue and as the filter's limit on digits after the point.
     */
    private int decimalDigits = 2;

    /**
     * Gap in pixels between the end of the typed text and the unit label.
     */
    private int spacing;

    public MarketPriceAlarmEditText(Context context) {
        super(context);
        init(context);
    }

    public MarketPriceAlarmEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarketPriceAlarmEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(MarketResources.layout.up_market_price_alarm_edit, this);
        unitView = (TextView) findViewById(MarketResources.id.market_price_alarm_edit_unit);
        contentView = findViewById(MarketResources.id.market_price_alarm_edit_content);
        valueInput = (EditText) findViewById(MarketResources.id.market_price_alarm_edit);
        valueInput.setOnFocusChangeListener(this);
        valueInput.addTextChangedListener(this);
        // Filters run in array order, so the decimal and max checks come before the 8-character
        // cap.
        valueInput.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(8)});

        switchView = (CompoundButton) findViewById(MarketResources.id.market_price_alarm_switch);
        switchView.setOnCheckedChangeListener(this);

        headerView = (TextView) findViewById(MarketResources.id.market_price_alarm_header_text);

        tipsView = (TextView) LayoutInflater.from(context).inflate(MarketResources.layout.up_market_price_alarm_popup_view, null);
        popupWindow = new PopupWindow(tipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textBounds = new Rect();
        spacing = context.getResources().getDimensionPixelSize(MarketResources.dimen.up_market_price_alarm_edit_text_spacing);
    }

    public void setHeaderText(int resId) {
        headerView.setText(resId);
    }

    public void setTextColor(int textColor) {
        valueInput.setTextColor(textColor);
        unitView.setTextColor(textColor);
    }

    public void setUnitText(String unit) {
        unitView.setText(unit);
    }

    public void setMaxValue(double value) {
        maxValue = value;
    }

    /**
     * Fills the field only while it is empty, so text the user has typed is never replaced. It
     * also checks the switch without firing onCheckedChanged.
     */
    public void setValue(Double value) {
        if (TextUtils.isEmpty(valueInput.getText()) && value != null) {
            setChecked(true);
            String text = NumberFormatter.format(value, decimalDigits);
            valueInput.setText(text);
        }
    }

    /**
     * Returns null for empty or unparsable text. "0.", which the filter produces from a lone ".",
     * parses to 0.0.
     */
    public Double getValue() {
        Double value = null;
        if (!TextUtils.isEmpty(valueInput.getText())) {
            try {
                value = Double.parseDouble(valueInput.getText().toString());
            } catch (Exception e) {
                // do nothing
            }
        }
        return value;
    }

    /**
     * Space between the bottom of the input content and the bottom of this view.
     */
    public int getCanScrollOffset() {
        return getHeight() - contentView.getBottom();
    }

    /**
     * The listener is removed during the programmatic change, so no focus request happens and no
     * callback reaches the outer listener.
     */
    private void setChecked(boolean checked) {
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(this);
    }

    /**
     * The tip appears only when the field has text, has focus and the view is attached.
     * showAsDropDown needs a window token, so the attachment check matters. Empty text, or an
     * empty field, dismisses the popup.
     */
    public void setTipsText(String text) {
        if (!TextUtils.isEmpty(valueInput.getText())) {
            tipsView.setText(text);
            if (TextUtils.isEmpty(text)) {
                popupWindow.dismiss();
            } else if (valueInput.hasFocus() && getWindowToken() != null) {
                popupWindow.showAsDropDown(valueInput);
            }
        } else {
            popupWindow.dismiss();
        }
    }

    public void setHintText(String text) {
        valueInput.setHint(text);
    }

    public boolean isValid() {
        return switchView.isChecked() && getValue() != null;
    }

    /**
     * Focus is reported from the inner input, so callers treat focus in the field as focus of the
     * whole row.
     */
    @Override
    public boolean hasFocus() {
        return valueInput.hasFocus();
    }

    /**
     * Dismisses the popup before detaching so it is not left on screen without its anchor.
     */
    @Override
    protected void onDetachedFromWindow() {
        popupWindow.dismiss();
        super.onDetachedFromWindow();
    }

    /**
     * Empty or unparsable text counts as 0. A partial entry therefore always passes the filter's
     * max check.
     */
    private double parseText(CharSequence text) {
        double value = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                value = Double.parseDouble(text.toString());
            } catch (Exception e) {
                // do nothing
            }
        }
        return value;
    }

    public void setCallback(ValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = TextUtils.isEmpty(s);
        unitView.setVisibility(empty ? GONE : VISIBLE);

        if (empty) {
            setTipsText("");
        } else if (!TextUtils.isEmpty(unitView.getText())) {
            // Places the unit just after the typed text by setting its left margin to the measured
            // text width plus spacing. For example, text 50px wide with spacing 8 gives a margin
            // of 58. This assumes the unit's parent is a RelativeLayout.
            valueInput.getPaint().getTextBounds(s.toString(), 0, s.length(), textBounds);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) unitView.getLayoutParams();
            lp.leftMargin = textBounds.right + spacing;
            unitView.setLayoutParams(lp);
        }

        // Also fires for programmatic text changes, such as those from setValue and from the
        // clear-on-blur path.
        if (listener != null) {
            listener.onValueChanged(this, getValue());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Checks the switch silently and moves the caret to the end of the text.
            setChecked(true);
            valueInput.setSelection(valueInput.getText().length());
        } else {
            // Leaving the field with nothing that parses resets it to empty and unchecked. The tip
            // is hidden in every case.
            if (getValue() == null) {
                valueInput.setText("");
                setChecked(false);
            }
            setTipsText("");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on requests focus, which leads back into onFocusChange's silent
        // check. Turning it off while focused hides the keyboard and clears focus, which runs the
        // blur path above.
        if (isChecked) {
            valueInput.requestFocus();
        } else if (valueInput.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(valueInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            valueInput.clearFocus();
        }
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }

    public interface ValueChangeListener extends CompoundButton.OnCheckedChangeListener {
        void onValueChanged(View view, Double value);
    }

    /**
     * Returning null keeps the edit unchanged. Returning a CharSequence replaces the inserted
     * source, and "" rejects it.
     */
    private class DecimalInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            // A "." typed into an empty field becomes "0.".
            if (TextUtils.equals(".", source) && TextUtils.isEmpty(dest)) {
                result = "0.";
            }
            // Rebuilds the would-be text by replacing dest[dstart, dend) with the source one
            // character at a time. The first character that pushes the value over maxValue cuts
            // the insert back to the characters before it. For example, with maxValue 100, typing
            // "5" after "10" gives 105, so result is "" and the "5" is rejected.
            StringBuilder texts = new StringBuilder(dest);
            texts.delete(dstart, dend);
            for (int i = start; i < end; i++, dstart++) {
                texts.insert(dstart, source.charAt(i));
                if (parseText(texts) > maxValue) {
                    result = source.subSequence(start, i);
                    break;
                }
            }
            // This runs only if the max check passed. Any insertion that leaves more fractional
            // digits than decimalDigits is rejected. For example, "1.23" plus "4" gives 3 digits
            // after the point, which is more than 2, so the result is "".
            if (result == null) {
                int pos = texts.indexOf(".");
                if (pos >= 0) {
                    if (texts.length() - pos - 1 > decimalDigits) {
                        result = "";
                    }
                }
            }
            return result;
        }
    }
}
