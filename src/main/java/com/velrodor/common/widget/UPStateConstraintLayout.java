/*
 * ConstraintLayout that fades to half opacity while pressed or disabled. The alpha is reset on
 * each drawable state change.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout,支持按压态
 */
public class UPStateConstraintLayout extends ConstraintLayout {
    public UPStateConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
