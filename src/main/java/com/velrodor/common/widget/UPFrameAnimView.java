/*
 * Plays an AnimationDrawable background only while the view is attached and shown, and stops it on
 * detach or when the view is hidden. setBackground captures the drawable to animate.
 * drawableStateChanged dims the view while it is pressed or disabled.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class UPFrameAnimView extends View {
    private AnimationDrawable animation;

    private boolean attached = false;

    public UPFrameAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both attachment and isShown are checked, because visibility can change before the view joins
     * a window.
     */
    private void startIfVisible() {
        if (attached && isShown()) {
            if (animation != null) {
                animation.start();
            }
        }
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        boolean disabled = !isEnabled();
        // A pressed or disabled view draws at half opacity; otherwise it is fully opaque.
        setAlpha(pressed || disabled ? 0.5f : 1.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startIfVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (isShown()) {
            startIfVisible();
        } else {
            stopAnimation();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (background instanceof AnimationDrawable) {
            this.animation = (AnimationDrawable) background;
        } else {
            // Any other background clears the reference, so later visibility changes no longer
            // start or stop the previous animation.
            this.animation = null;
        }
    }

}
