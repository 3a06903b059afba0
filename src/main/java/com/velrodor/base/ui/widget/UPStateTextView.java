/*
 * Text view that drops to half opacity while pressed or disabled, following the same rule as
 * UPStateImageView.
 */
package com.velrodor.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UPStateTextView extends AppCompatTextView {
    public UPStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UPStateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This is rechecked on each drawable state change, after super has updated the state.
        setAlpha((isPressed() || !isEnabled()) ? 0.5f : 1.0f);
    }
}
