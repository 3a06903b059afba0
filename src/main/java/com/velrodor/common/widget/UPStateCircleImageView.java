/*
 * Circular image view that shows press and disabled feedback through opacity. Each drawable state
 * change sets alpha to 0.5 when the view is pressed or disabled, and to 1 otherwise.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrodor.base.ui.widget.UPCircleImageView;

/**
 * 圆形ImageView,支持按压态
 */
public class UPStateCircleImageView extends UPCircleImageView {

    public UPStateCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPStateCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
