/*
 * Provides a form row with a header, footer, check box and integer text field, following the same
 * check-and-focus rules as the decimal row but without an input filter. Out-of-range or
 * unparseable text is instead reported as -1. setType must precede setData, which stores the
 * initial checked state and text. isValueValid compares the row against them, and every edit sends
 * getValue to the NumberInputCallback.
 */
package app.ui.item;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import model.AlarmInfo;

public class NumberInputRow extends LinearLayout implements View.OnFocusChangeListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    private CompoundButton checkBox;
    private View container;
    private EditText editText;
    private TextView footerView;
    private TextView headerView;
    private NumberInputCallback callback;
    private int type;
    private AlarmInfo data;
    /**
     * Values above this make getValue return -1; the default is 999.
     */
    private double maxValue = 999;
    /**
     * Checked state derived from the data; compared with the box to detect a toggle.
     */
    private boolean dataChecked;
    private String dataText;

    public NumberInputRow(Context context) {
        this(context, null);
    }

    /**
     * Silences the check listener, so a change made in code does not move the keyboard or reach
     * the callback.
     */
    private void setChecked(boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * After a toggle, the row is valid when it is now unchecked or has a value. Otherwise it must
     * be checked, hold a value and differ from the original text.
     */
    public boolean isValueValid() {
        if (isCheckChanged()) {
            return !isChecked() || hasValue();
        }
        return isChecked() && isTextChanged() && hasValue();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (callback != null) {
            // Reports -1 when the field is empty or invalid.
            callback.onValueChanged(this, getValue());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public boolean isCheckChanged() {
        return dataChecked != checkBox.isChecked();
    }

    public boolean isInitiallyChecked() {
        return dataChecked;
    }

    public boolean isTextChanged() {
        // Compares against the integer text built in setData, so re-typing the same digits counts
        // as unchanged.
        return !TextUtils.equals(dataText, editText.getText());
    }

    public boolean hasValue() {
        return getValue() != -1;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public double getInitialValue() {
        // Returns 0 when no data is set; otherwise it returns the stored value for the current
        // type.
        return data == null ? 0 : data.getValue(type);
    }

    public int getType() {
        return type;
    }

    /**
     * Returns -1 for empty or unparseable text, such as "1a" or values beyond int range, and for
     * values above the maximum. hasValue
     * treats -1 as no value, so a typed "-1" counts as empty too.
     */
    public int getValue() {
        if (!TextUtils.isEmpty(editText.getText())) {
            try {
                int value = Integer.parseInt(editText.getText().toString());
                // The int is compared with the double limit. For example, with the limit 999,
                // "1000" gives -1 and "999" gives 999.
                return value > maxValue ? -1 : value;
            } catch (Exception e) {
            }
        }
        return -1;
    }

    @Override
    public boolean hasFocus() {
        return editText.hasFocus();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = getContext();
        if (isChecked) {
            AppUtils.showKeyboard(context, editText);
        } else {
            AppUtils.clearFocusAndHideKeyboard(context, editText);
        }
        if (callback != null) {
            callback.onCheckChanged(this, isChecked);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus checks the box silently and places the cursor at the end; losing focus without a
        // value empties the field and unchecks it.
        if (hasFocus) {
            setChecked(true);
            editText.setSelection(editText.getText().length());
        } else if (!hasValue()) {
            editText.setText("");
            setChecked(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pins the row to a fixed height from resources.
        int height = getResources().getDimensionPixelSize(DimenRes.inputRowHeight);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setCallback(NumberInputCallback callback) {
        this.callback = callback;
    }

    public void setData(AlarmInfo data) {
        this.data = data;
        if (data == null) {
            dataChecked = false;
            dataText = null;
        } else {
            Double value = data.getValue(type);
            dataChecked = value != null;
            // The stored double is truncated for display, so 12.7 is shown as "12".
            dataText = value == null ? null : String.valueOf(value.intValue());
        }
        setChecked(dataChecked);
        // Leaves text the user already typed in place.
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setText(dataText);
        }
    }

    public void setFooterText(String text) {
        footerView.setText(text);
    }

    public void setHeaderText(int resId) {
        headerView.setText(resId);
    }

    public void setHintText(int resId) {
        editText.setHint(resId);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface NumberInputCallback {
        void onCheckChanged(NumberInputRow row, boolean checked);

        void onValueChanged(NumberInputRow row, int value);
    }

    public NumberInputRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberInputRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The child lookups below rely on this layout's ids.
        LayoutInflater.from(context).inflate(LayoutRes.numberInputRow, this);
        container = findViewById(IdRes.numberInputContainer);
        headerView = findViewById(IdRes.numberInputHeader);
        footerView = findViewById(IdRes.numberInputFooter);
        editText = findViewById(IdRes.numberInputEdit);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        checkBox = findViewById(IdRes.numberInputCheck);
        checkBox.setOnCheckedChangeListener(this);
    }
}
