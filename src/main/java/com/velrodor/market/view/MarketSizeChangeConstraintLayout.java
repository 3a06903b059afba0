/*
 * A ConstraintLayout that hands the new width and height from every size change to one optional
 * listener. A later setSizeChangeListener call replaces the earlier listener, and null stops the
 * callbacks.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 尺寸变化监测约束布局
 *
 */
public class MarketSizeChangeConstraintLayout extends ConstraintLayout {
    /**
     * At most one listener; null means size changes are ignored.
     */
    private SizeChangeListener sizeChangeListener;

    public MarketSizeChangeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes on only the new width and height in pixels; the old size is dropped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange(w, h);
        }
    }

    public void setSizeChangeListener(final SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    /**
     * 尺寸监听
     *
     */
    public interface SizeChangeListener {
        void onSizeChange(int w, int h);
    }
}
