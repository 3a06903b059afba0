/*
 * Edits one integer setting through a text field, a seek bar and an optional switch, writing the
 * results into the ItemData given to setData. A user edit in the field or the bar is clamped to
 * the data's range and stored in data.value, then mirrored into the other control. The switch
 * stores into data.switchOn. Three flags stop updates made in code from echoing back: open while
 * the field is set in code, tracking during a user drag, and updatingSwitch while the switch is
 * set in code. Listeners hear onValueChanged and onOpenChanged only when a stored value actually
 * changes.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;

public class MarketIndexSettingItemView extends FrameLayout implements TextWatcher, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private TextView titleText;
    private EditText valueEdit;
    private TextView descText;
    private TextView minText;
    private TextView maxText;
    private SeekBar seekBar;
    private CompoundButton switchView;

    /**
     * Changed in place and shared with the caller; getValue, isOpen, hasChanges and isDefaultState
     * all read it, and each returns false or 0 when it is null.
     */
    private ItemData data;
    private StateChangeListener stateListener;
    /**
     * True only while setEditText writes the field, so afterTextChanged skips text the view wrote
     * itself.
     */
    private boolean open = false;
    /**
     * True only between the start and end of a user drag, so progress set in code, as by setData
     * or typing, is ignored by onProgressChanged.
     */
    private boolean tracking = false;
    private boolean updatingSwitch = false;

    public MarketIndexSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketIndexSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_index_setting_item_view, this);
        titleText = findViewById(IdRes.index_setting_title);
        valueEdit = findViewById(IdRes.index_setting_value_edit);
        descText = findViewById(IdRes.index_setting_desc);
        minText = findViewById(IdRes.index_setting_min);
        maxText = findViewById(IdRes.index_setting_max);
        seekBar = findViewById(IdRes.index_setting_seek_bar);
        switchView = findViewById(IdRes.index_setting_switch);

        valueEdit.addTextChangedListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        switchView.setOnCheckedChangeListener(this);
    }

    public void setData(ItemData data) {
        this.data = data;
        String title = data == null ? null : data.title;
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setText(title);
            titleText.setVisibility(VISIBLE);
        }
        int initialValue = data == null ? 0 : data.initialValue;
        // No value callback fires here: the text is written under the open flag and the bar moves
        // outside a drag.
        setEditText(String.valueOf(initialValue));
        String desc = data == null ? null : data.subtitle;
        descText.setText(TextUtils.isEmpty(desc) ? "--" : desc);
        int minValue = data == null ? 0 : data.minValue;
        minText.setText(String.valueOf(minValue));
        int maxValue = data == null ? 0 : data.maxValue;
        maxText.setText(String.valueOf(maxValue));
        // SeekBar.setMin exists only from API 26; on older versions the bar starts at 0 and
        // onProgressChanged clamps progress up to minValue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(minValue);
        }
        seekBar.setMax(maxValue);
        setSeekBar(initialValue);
        boolean hasSwitch = data != null && data.hasSwitch;
        if (hasSwitch) {
            // setOpen compares with data.switchOn, so onOpenChanged fires here only if switchOn no
            // longer equals switchInitial.
            setSwitch(data.switchInitial);
            switchView.setVisibility(VISIBLE);
        } else {
            switchView.setVisibility(GONE);
        }
    }

    public void setStateChangeListener(StateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * setValue notifies the listener if the value differs, while the field and bar are updated
     * without callbacks. The switch goes to switchDefault, or off with no data, and setOpen
     * notifies on a change.
     */
    public void reset() {
        int defaultValue = data == null ? 0 : data.defaultValue;
        setValue(defaultValue);
        setEditText(String.valueOf(defaultValue));
        setSeekBar(defaultValue);
        setSwitch(data != null && data.switchDefault);
    }

    public boolean hasChanges() {
        // Compares with the values given at construction; for example, initial 10, moved to 12 and
        // back to 10, counts as unchanged.
        return data != null && (data.value != data.initialValue || data.switchOn != data.switchInitial);
    }

    public boolean isDefaultState() {
        return data != null && (data.value == data.defaultValue && data.switchOn == data.switchDefault);
    }

    public int getValue() {
        return data == null ? 0 : data.value;
    }

    public boolean isOpen() {
        return data != null && data.switchOn;
    }

    private void setEditText(String value) {
        open = true;
        valueEdit.setText(value);
        // The cursor goes after the last digit so further typing appends.
        valueEdit.setSelection(value.length());
        open = false;
    }

    private void setSwitch(boolean on) {
        setOpen(on);
        updatingSwitch = true;
        switchView.setChecked(on);
        updatingSwitch = false;
    }

    private void setSeekBar(int value) {
        seekBar.setProgress(value);
    }

    private void setValue(int value) {
        // Equal values are filtered out, so the listener is not called again when the field and
        // the bar report the same number.
        if (data != null && data.value != value) {
            data.value = value;
            if (stateListener != null) {
                stateListener.onValueChanged(this);
            }
        }
    }

    private void setOpen(boolean open) {
        if (data != null && data.switchOn != open) {
            data.switchOn = open;
            if (stateListener != null) {
                stateListener.onOpenChanged(this);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (data == null || !tracking) {
            return;
        }
        // For example, with min 5 and max 20, progress 2 (possible below API 26) is stored as 5
        // and written to the field as "5".
        int value = Math.min(Math.max(progress, data.minValue), data.maxValue);
        setValue(value);
        setEditText(String.valueOf(value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (data == null || open) {
            return;
        }
        String text = s.toString();
        // Empty text, or text with any non-digit such as a minus sign, is ignored and leaves
        // data.value as it was.
        if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
            int parsed;
            try {
                parsed = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // Digits too many for an int lie above any maximum.
                parsed = data.maxValue;
            }
            // For example, with max 20, typing 35 stores 20 and moves the bar to 20, while the
            // field still shows 35.
            int value = Math.min(Math.max(parsed, data.minValue), data.maxValue);
            setValue(value);
            setSeekBar(value);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Skips changes made by setSwitch, which has already called setOpen itself.
        if (data == null || updatingSwitch) {
            return;
        }
        setOpen(isChecked);
    }

    public interface StateChangeListener {
        void onValueChanged(MarketIndexSettingItemView itemView);

        void onOpenChanged(MarketIndexSettingItemView itemView);
    }

    /**
     * Keeps the construction values (initial, default, range and switch states) beside the live
     * value and switchOn; the short constructor gives no switch, with every switch state off.
     */
    public static class ItemData {
        public String title;
        public String subtitle;
        public int initialValue;
        public int value;
        public int defaultValue;
        public int minValue;
        public int maxValue;
        public boolean hasSwitch;
        public boolean switchInitial;
        public boolean switchOn;
        public boolean switchDefault;

        public ItemData(String title, String subtitle, int initialValue, int defaultValue, int minValue, int maxValue) {
            this(title, subtitle, initialValue, defaultValue, minValue, maxValue, false, false, false);
        }

        public ItemData(String title, String subtitle, int initialValue, int defaultValue, int minValue, int maxValue, boolean hasSwitch, boolean switchInitial, boolean defaultSwitchState) {
            this.title = title;
            this.subtitle = subtitle;
            this.initialValue = initialValue;
            this.value = initialValue;
            this.defaultValue = defaultValue;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.hasSwitch = hasSwitch;
            this.switchInitial = switchInitial;
            this.switchOn = switchInitial;
            this.switchDefault = defaultSwitchState;
        }
    }
}
