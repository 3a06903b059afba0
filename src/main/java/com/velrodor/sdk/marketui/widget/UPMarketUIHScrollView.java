package com.velrodor.sdk.marketui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells a listener each scroll position and gives how far its
 * content can scroll.
 */
public class UPMarketUIHScrollView extends HorizontalScrollView {

    private ScrollChangeListener mScrollChangeListener;

    public UPMarketUIHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollChangeListener l) {
        mScrollChangeListener = l;
    }

    /** How far the content can scroll: its width less the visible width, 0 when it fits. */
    public int getScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, getChildAt(0).getWidth() - visible);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(this, l, t);
        }
    }

    public interface ScrollChangeListener {
        void onScrollChanged(UPMarketUIHScrollView scrollView, int x, int y);
    }
}
