/*
 * Image toggle that flips a checked flag on every tap and shows one of two drawables for the
 * current state, falling back to built-in images when none is configured. All changes go through
 * setChecked, which redraws and notifies the listener only when the value actually changes.
 */
package com.velrodor.sdk.advisor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import advisor.im.DrawableIds;
import advisor.im.StyleableIds;

public class AdvisorImageSwitchView extends AppCompatImageView implements View.OnClickListener {

    private boolean checked = false;

    private int uncheckedResId;
    private int checkedResId;

    private OnCheckedChangeListener checkedChangeListener;

    public AdvisorImageSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorImageSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.styleableImageSwitchView, defStyleAttr, 0);
        // Attributes arrive in array order, so a checked attribute may be applied before a custom
        // image id is read. The updateImage call that follows then shows the right image for the
        // final state; no listener exists yet, so nothing is notified.
        applyAttributes(a);
        a.recycle();

        updateImage();

        setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so there is no redundant redraw or
        // callback.
        if (this.checked != checked) {
            this.checked = checked;
            updateImage();
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    private void applyAttributes(TypedArray a) {
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            if (index == StyleableIds.attrUncheckedSrc) {
                this.uncheckedResId = a.getResourceId(index, 0);
            } else if (index == StyleableIds.attrCheckedSrc) {
                this.checkedResId = a.getResourceId(index, 0);
            } else if (index == StyleableIds.attrChecked) {
                setChecked(a.getBoolean(index, false));
            }
        }
    }

    private void updateImage() {
        if (checked) {
            // A resource id of 0 means no image was configured, so the built-in switch drawable is
            // used instead.
            if (checkedResId != 0) {
                setImageResource(checkedResId);
            } else {
                setImageResource(DrawableIds.switchChecked);
            }
        } else {
            if (uncheckedResId != 0) {
                setImageResource(uncheckedResId);
            } else {
                setImageResource(DrawableIds.switchUnchecked);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AdvisorImageSwitchView v, boolean checked);
    }
}
