/*
 * Auto-size text view that drops to half opacity while pressed or disabled. Its alpha is
 * recomputed on every drawable state change.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 支持按压态的自适应尺寸TextView
 */
public class UPStateAutoTextView extends UPAutoSizeTextView {
    public UPStateAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
