/*
 * LinearLayout that shows pressed and disabled states by opacity. On each drawable state change,
 * alpha becomes 0.5 if pressed or disabled, else 1.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout,支持按压态
 */
public class UPStateLinearLayout extends LinearLayout {
    public UPStateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UPStateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
