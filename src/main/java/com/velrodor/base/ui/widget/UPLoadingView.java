/*
 * Spinner view that draws one drawable and shows progress by rotating the whole view. The drawable
 * sets the measured size and is stretched to the view's bounds at layout. startLoading repeats a
 * full turn from the current rotation every 800 ms, and setProgress sets the rotation directly
 * from a fraction, which a running animation keeps overwriting. setStyle swaps the drawable.
 */
package com.velrodor.base.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import resources.Drawables;

import androidx.core.content.ContextCompat;

/**
 * 加载progress
 */
public class UPLoadingView extends View {
    private Drawable drawable;
    private ObjectAnimator animator;
    /**
     * Fractional part of the last value given to setProgress: in [0, 1) for non-negative input,
     * negative for negative input.
     */
    private float progress;

    public UPLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle();
    }

    private void applyDefaultStyle() {
        // Sets the drawable in the constructor, before layout and onDraw use it.
        setStyle(0);
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        // Cancelling first means repeated calls keep only one animator running.
        stopLoading();
        float rotation = getRotation();
        // Starts from the current rotation so the spinner doesn't jump, e.g. from 90 to 450
        // degrees.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "rotation", rotation, rotation + 360f);
        this.animator = anim;
        anim.setDuration(800);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.start();
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            // After cancel the view keeps whatever rotation it had reached.
            animator = null;
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Bounds use the view's own coordinates, so a width of r - l and a height of b - t fill
        // the view.
        drawable.setBounds(0, 0, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        if (drawable != null) {
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
        }
        // A missing drawable measures 0 by 0, and the parent's measure specs are not consulted.
        setMeasuredDimension(w, h);
    }

    /**
     * 设置progress
     *
     * @param progress 进度
     */
    public void setProgress(float progress) {
        // Keeps the fractional part: 2.25 gives 0.25, which is 90 degrees; -0.25 stays -0.25 and
        // gives -90 degrees.
        this.progress = progress - (int) progress;
        float rotation = 360f * this.progress;
        setRotation(rotation);
    }

    /**
     * 设置样式. 0表示默认样式, 其他值表示另一种样式
     *
     * @param style 样式
     */
    public void setStyle(int style) {
        // Any non-zero style picks the alternate drawable. The new drawable fills the current
        // size at once, and the measured size follows it at the next measure pass.
        if (style == 0) {
            drawable = ContextCompat.getDrawable(getContext(), Drawables.loading_default);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), Drawables.loading_alternate);
        }
        drawable.setBounds(0, 0, getWidth(), getHeight());
        invalidate();
    }
}
