/*
 * Image view that fades to half opacity while pressed or disabled and shows at full opacity
 * otherwise, so it needs no selector drawable.
 */
package com.velrodor.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class UPStateImageView extends AppCompatImageView {

    public UPStateImageView(Context context) {
        this(context, null);
    }

    public UPStateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPStateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on every drawable state change, so the alpha follows press and enable changes.
        setAlpha((isPressed() || !isEnabled()) ? 0.5f : 1.0f);
    }
}
