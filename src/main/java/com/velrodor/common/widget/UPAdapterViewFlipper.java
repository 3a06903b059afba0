/*
 * Extends the platform AdapterViewFlipper so that a listener learns the displayed child index
 * after each showNext or showPrevious call. Changing the displayed child by any other call does
 * not notify the listener.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

/**
 * 增加了回调的AdapterViewFlipper
 */

public class UPAdapterViewFlipper extends AdapterViewFlipper {
    /**
     * ViewFlipper回调接口
     */
    public interface ViewFlipperCallback {
        /**
         * 视图集合切换到另外一个视图
         * @param position 新视图位置
         */
        void onChanged(int position);
    }

    /**
     * Null means no listener, and setCallback replaces any earlier one.
     */
    private ViewFlipperCallback callback;

    /**
     * 实例化一个新的ViewFlipper对象
     * @param context 上下文对象
     * @param attrs 属性集合
     */
    public UPAdapterViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置ViewFlipper回调
     * @param callback ViewFlipper回调接口
     */
    public void setCallback(ViewFlipperCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showNext() {
        super.showNext();
        if (callback != null) {
            // Runs after the base class has switched, so getDisplayedChild already gives the index
            // now shown.
            callback.onChanged(getDisplayedChild());
        }
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        if (callback != null) {
            callback.onChanged(getDisplayedChild());
        }
    }
}
