package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodor.base.ui.widget.UPRoundImageView;

/**
 * A round image view that drops to half opacity while pressed or disabled and is fully opaque
 * otherwise.
 */
public class UPStateRoundImageView extends UPRoundImageView {

    public UPStateRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPStateRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on each drawable state change, so the alpha follows the pressed and enabled state.
        boolean pressedOrDisabled = isPressed() || !isEnabled();
        setAlpha(pressedOrDisabled ? 0.5f : 1.0f);
    }

}
