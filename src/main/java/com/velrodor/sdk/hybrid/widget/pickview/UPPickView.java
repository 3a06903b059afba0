package com.velrodor.sdk.hybrid.widget.pickview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** A wheel of text items for the hybrid list picker; the selected item is told by its index. */
public class UPPickView extends NumberPicker {

    public UPPickView(Context context) {
        super(context);
    }

    public UPPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the wheel pick-only: its text cannot be edited and it does not wrap around. */
    public void h() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setItems(List<String> items) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[0]));
        setValue(0);
    }

    public int getSelectedItem() {
        return getValue();
    }
}
