/*
 * Provides a form row with a header, a check box and a decimal text field. A unit label follows
 * the typed text, and a tips popup drops below the field. Checking the box shows the keyboard, and
 * focusing the field checks the box. Leaving the field without a parseable number clears it and
 * unchecks the box. setType must come before setData, which records the checked state and text
 * that isValueValid compares against. Input passes DecimalInputFilter and an 8-character limit,
 * and each edit reports the parsed value to the DecimalInputCallback.
 */
package app.ui.item;

import android.content.Context;
import android.graphics.Rect;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import model.AlarmInfo;

import com.velrodor.base.utils.NumberFormatter;

public class DecimalInputRow extends LinearLayout implements View.OnFocusChangeListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    private CompoundButton checkBox;
    private View container;
    private EditText editText;
    private TextView headerView;
    private DecimalInputCallback callback;
    /**
     * Key passed to AlarmInfo.getValue; it selects which stored value this row edits.
     */
    private int type;
    private AlarmInfo data;
    /**
     * Formatted text of the stored value, or null when there is none; isTextChanged compares the
     * field against it.
     */
    private String dataText;
    /**
     * Checked state derived from the data in setData; the live box state is compared against it to
     * detect a toggle.
     */
    private boolean initialChecked;
    /**
     * Upper bound enforced by DecimalInputFilter; the default puts no practical limit on input.
     */
    private double maxValue = Double.MAX_VALUE;
    /**
     * Reused for every text measurement in afterTextChanged, so no Rect is allocated per
     * keystroke.
     */
    private Rect textBounds = new Rect();
    private TextView tipsView;
    private PopupWindow tipsPopup;
    private TextView unitView;

    public DecimalInputRow(Context context) {
        this(context, null);
    }

    /**
     * Used by the input filter, so empty or unparseable text such as "." counts as 0 and never
     * exceeds maxValue.
     */
    private double parseValue(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return Double.parseDouble(text.toString());
            } catch (Exception e) {

            }
        }
        return 0;
    }

    /**
     * Detaches the listener around the change, so a change made in code neither toggles the
     * keyboard nor notifies the callback.
     */
    private void setChecked(boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field hides the unit and its tips; otherwise the unit is moved to sit just
        // after the typed text.
        boolean empty = TextUtils.isEmpty(s);
        unitView.setVisibility(empty ? GONE : VISIBLE);
        if (empty) {
            setTipsText("");
        } else if (!TextUtils.isEmpty(unitView.getText())) {
            // The unit's left margin is the text's measured right edge plus a fixed gap. For
            // example, a bounds right of 120 px and a gap of 8 px give a margin of 128 px.
            editText.getPaint().getTextBounds(s.toString(), 0, s.length(), textBounds);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) unitView.getLayoutParams();
            int left1 = getResources().getDimensionPixelSize(DimenRes.unitLeftMargin);
            layoutParams.leftMargin = textBounds.right + left1;
            unitView.setLayoutParams(layoutParams);
        }
        if (callback != null) {
            // Sends null when the text is empty or does not parse.
            callback.onValueChanged(this, getValue());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * After a toggle, the row is valid when it is now unchecked or holds a number. Without a
     * toggle, it must be checked, hold a number and differ from the original text. For example,
     * initial "1.50" left unchanged is invalid, while "2" is valid.
     */
    public boolean isValueValid() {
        if (isCheckChanged()) {
            return !isChecked() || hasValue();
        }
        return isChecked() && isTextChanged() && hasValue();
    }

    public boolean isCheckChanged() {
        return initialChecked != checkBox.isChecked();
    }

    public boolean isInitiallyChecked() {
        return initialChecked;
    }

    public boolean isTextChanged() {
        return !TextUtils.equals(dataText, editText.getText());
    }

    public boolean hasValue() {
        return getValue() != null;
    }

    /**
     * Height left below the input container inside this row.
     */
    public int getCanScrollOffset() {
        return getHeight() - container.getBottom();
    }

    public double getInitialValue() {
        // Returns 0 when there is no data or no value stored for this type.
        return data == null || data.getValue(type) == null ? 0 : data.getValue(type);
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null for empty or unparseable text, so callers can tell "no value" from 0.
     */
    public Double getValue() {
        if (!TextUtils.isEmpty(editText.getText())) {
            try {
                return Double.parseDouble(editText.getText().toString());
            } catch (Exception e) {

            }
        }
        return null;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public boolean hasFocus() {
        // Reports the text field's focus rather than the row's own.
        return editText.hasFocus();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = getContext();
        if (isChecked) {
            // Checking the box focuses the field through the keyboard helper; unchecking drops
            // focus, which runs onFocusChange.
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
        // Gaining focus checks the box silently and puts the cursor after the existing text.
        if (hasFocus) {
            setChecked(true);
            editText.setSelection(editText.getText().length());
        } else {
            // Losing focus with nothing parseable resets the row to empty and unchecked, again
            // without firing the check listener.
            if (!hasValue()) {
                editText.setText("");
                setChecked(false);
            }
            setTipsText("");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses the popup so it is not left showing after the row leaves the window.
        tipsPopup.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces every row to the same fixed height, whatever the parent allows.
        int height = getResources().getDimensionPixelSize(DimenRes.inputRowHeight);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setCallback(DecimalInputCallback callback) {
        this.callback = callback;
    }

    public void setData(AlarmInfo data) {
        this.data = data;
        if (data == null) {
            initialChecked = false;
            dataText = null;
        } else {
            // Reads the value for the current type, so setType has to be called first.
            Double value = data.getValue(type);
            initialChecked = value != null;
            dataText = value == null ? null : NumberFormatter.format(value, 2);
        }
        setChecked(initialChecked);
        // Only fills an empty field, so text the user has typed survives a later setData.
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setText(dataText);
        }
    }

    public void setHeaderText(int resId) {
        headerView.setText(resId);
    }

    public void setHintText(int resId) {
        editText.setHint(resId);
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
        unitView.setTextColor(color);
    }

    public void setTipsText(String text) {
        // With an empty field the popup is always dismissed. A non-empty tip is shown only while
        // the field has focus and the row is attached to a window, which the drop-down anchor
        // needs.
        if (!TextUtils.isEmpty(editText.getText())) {
            tipsView.setText(text);
            if (TextUtils.isEmpty(text)) {
                tipsPopup.dismiss();
            } else if (editText.hasFocus() && getWindowToken() != null) {
                tipsPopup.showAsDropDown(editText);
            }
        } else {
            tipsPopup.dismiss();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitText(String text) {
        unitView.setText(text);
    }

    public interface DecimalInputCallback {
        void onCheckChanged(DecimalInputRow row, boolean checked);

        void onValueChanged(DecimalInputRow row, Double value);
    }

    // Rejects input that exceeds maxValue or has more than two decimal places.
    private class DecimalInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A null result tells the framework to accept the source unchanged; any other value
            // replaces it.
            CharSequence result = null;
            // A lone "." typed into an empty field becomes "0.". The loop then parses "." as 0 and
            // leaves that result in place.
            if (TextUtils.equals(".", source) && TextUtils.isEmpty(dest)) {
                result = "0.";
            }
            StringBuilder destString = new StringBuilder(dest).delete(dstart, dend);
            // Each source character is inserted into a copy of dest without the replaced range. At the first one that makes
            // the value exceed maxValue, only the characters before it are kept. With maxValue 100
            // and dest "10", typing "5" yields "105", so it is rejected as "".
            for (int i = start; i < end; i++) {
                destString.insert(dstart++, source.charAt(i));
                if (parseValue(destString) > maxValue) {
                    result = source.subSequence(start, i);
                    break;
                }
            }
            // When no limit was hit, more than two digits after the point reject the whole
            // insertion. For example, "1.23" followed by "4" gives "1.234", which has 3 digits
            // after the point and so becomes "".
            if (result == null) {
                int index = destString.indexOf(".");
                if (index >= 0 && destString.length() - (index + 1) > 2) {
                    result = "";
                }
            }
            return result;
        }

    }

    public DecimalInputRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecimalInputRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Inflates the row's children into this layout; the lookups that follow depend on those
        // ids.
        LayoutInflater.from(context).inflate(LayoutRes.decimalInputRow, this);
        headerView = findViewById(IdRes.decimalInputHeader);
        container = findViewById(IdRes.decimalInputContainer);
        editText = findViewById(IdRes.decimalInputEdit);
        unitView = findViewById(IdRes.decimalInputUnit);
        checkBox = findViewById(IdRes.decimalInputCheck);
        // The tips view is inflated without a parent, because it is hosted by the PopupWindow
        // rather than by this row.
        tipsView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.inputTipsView, null);
        tipsPopup = new PopupWindow(tipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        // The decimal filter runs first and the 8-character length limit after it.
        editText.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(8)});
        checkBox.setOnCheckedChangeListener(this);
    }
}
