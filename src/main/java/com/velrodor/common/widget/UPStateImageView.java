/*
 * An image view that dims itself while pressed. Its pressed alpha is the default alpha multiplied
 * by a ratio, which comes from the pressAlphaRatio attribute and falls back to 0.5. Each
 * drawable-state change recomputes the alpha through updateAlpha, and setDefaultAlpha applies the
 * new value right away.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.velrodor.common.R;

/**
 * 根据状态调整alpha值的ImageView
 */
public class UPStateImageView extends AppCompatImageView {

    private static final float DEFAULT_ALPHA_PRESS_RATIO = 0.5f;

    private float mDefaultAlpha = 1.0f;
    private float mPressAlphaRatio = DEFAULT_ALPHA_PRESS_RATIO;

    public UPStateImageView(Context context) {
        this(context, null);
    }

    public UPStateImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPStateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs may be null here; values then come from defStyleAttr or from the code default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UPStateImageView, defStyleAttr, 0);
        if (a != null) {
            mPressAlphaRatio = a.getFloat(R.styleable.UPStateImageView_pressAlphaRatio, DEFAULT_ALPHA_PRESS_RATIO);
            a.recycle();
        }
    }

    /**
     * 设置默认的Alpha值
     *
     * @param alpha 默认的Alpha值
     */
    public void setDefaultAlpha(float alpha) {
        mDefaultAlpha = alpha;
        // The new default takes effect at once as the unpressed value. For example, 0.8 gives 0.8
        // at rest and 0.4 when pressed with the 0.5 ratio.
        updateAlpha(false);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = false;
        // The view counts as pressed only if state_pressed appears in the current drawable state.
        int[] stateSet = getDrawableState();
        if (stateSet != null) {
            for (int state : stateSet) {
                if (state == android.R.attr.state_pressed) {
                    pressed = true;
                    break;
                }
            }
        }
        updateAlpha(pressed);
    }

    private void updateAlpha(boolean pressed) {
        float alpha = mDefaultAlpha;
        if (pressed) {
            alpha *= mPressAlphaRatio;
        }
        setAlpha(alpha);
    }
}
