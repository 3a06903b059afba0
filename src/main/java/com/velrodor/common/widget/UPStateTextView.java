/*
 * A text view whose alpha follows its pressed state: 0.5 while pressed and 1.0 otherwise. Every
 * drawable-state change resets the alpha, so an alpha set from outside lasts only until the next
 * change.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 根据状态调整alpha值的TextView
 */
public class UPStateTextView extends AppCompatTextView {
    public UPStateTextView(Context context) {
        super(context);
    }

    public UPStateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UPStateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = false;
        int[] stateSet = getDrawableState();
        if (stateSet != null) {
            for (int state : stateSet) {
                if (state == android.R.attr.state_pressed) {
                    pressed = true;
                    break;
                }
            }
        }
        // The values are fixed, unlike UPStateImageView, which has a configurable default and
        // ratio.
        float alpha = pressed ? 0.5f : 1.0f;
        setAlpha(alpha);
    }
}
