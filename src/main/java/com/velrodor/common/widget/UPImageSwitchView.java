/*
 * An image view that works as a two-state toggle: it shows one drawable when checked and another
 * when unchecked, and falls back to default drawables when no resource is given. The constructor
 * reads the styled attributes, draws the image for the starting state and, unless the clickable
 * attribute is false, registers itself as click listener so each tap flips the state. Both taps
 * and the checked attribute go through setChecked, which redraws and notifies the listener only
 * when the value actually changes.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui3.AppStyleables;
import app.ui3.DrawableRes;

public class UPImageSwitchView extends AppCompatImageView implements View.OnClickListener {
    public interface CheckedChangeListener {
        void onCheckedChanged(UPImageSwitchView view, boolean isChecked);
    }

    /**
     * A value of 0 means no resource was given, and updateImage then uses the matching default
     * drawable.
     */
    private int checkedImageRes;
    private int uncheckedImageRes;

    /**
     * Only decides whether the constructor registers the click listener; nothing reads it after
     * construction.
     */
    private boolean clickable = true;
    private boolean checked = false;

    private CheckedChangeListener checkedChangeListener;

    public UPImageSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPImageSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.STYLE_IMAGE_SWITCH, defStyleAttr, 0);
        readAttributes(ta);
        ta.recycle();
        // Runs after all attributes are read, so the image reflects the configured resources and
        // state even when the checked attribute was absent.
        updateImage();
        if (clickable) {
            setOnClickListener(this);
        }
    }

    private void readAttributes(TypedArray ta) {
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = ta.getIndex(i);
            if (index == AppStyleables.STYLE_IMAGE_SWITCH_UNCHECKED_SRC) {
                uncheckedImageRes = ta.getResourceId(index, 0);
            } else if (index == AppStyleables.STYLE_IMAGE_SWITCH_CHECKED_SRC) {
                checkedImageRes = ta.getResourceId(index, 0);
            } else if (index == AppStyleables.STYLE_IMAGE_SWITCH_CHECKED) {
                // Goes through setChecked, so state and image update here; no listener can be
                // registered yet during construction.
                setChecked(ta.getBoolean(index, false));
            } else if (index == AppStyleables.STYLE_IMAGE_SWITCH_CLICKABLE) {
                clickable = ta.getBoolean(index, true);
            }
        }
    }

    private void updateImage() {
        if (isChecked()) {
            if (checkedImageRes != 0) {
                setImageResource(checkedImageRes);
            } else {
                setImageResource(DrawableRes.DRAWABLE_CHECKED_DEFAULT);
            }
        } else {
            if (uncheckedImageRes != 0) {
                setImageResource(uncheckedImageRes);
            } else {
                setImageResource(DrawableRes.DRAWABLE_UNCHECKED_DEFAULT);
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        setChecked(!isChecked());
    }

    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, with no redraw and no listener call, so the
        // listener sees only real transitions.
        if (this.checked != checked) {
            this.checked = checked;

            updateImage();
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
