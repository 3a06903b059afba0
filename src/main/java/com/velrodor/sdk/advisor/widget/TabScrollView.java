package com.velrodor.sdk.advisor.widget;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the advisor tab bar: reports each scroll to its listener, tells how far
 * it can scroll, and brings a tab to its centre.
 */
public class TabScrollView extends HorizontalScrollView {

    public interface ScrollListener {
        void onScrolled(TabScrollView scrollView, int currX, int currY);
    }

    private ScrollListener scrollListener;

    public TabScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /** How far the content can scroll: its width beyond the visible width, 0 when it fits. */
    public int getScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, getChildAt(0).getWidth() - visible);
    }

    /** Scrolls so the child's centre sits at the centre of the view, within the scroll range. */
    public void centerChild(View child, boolean animate) {
        if (child == null) {
            return;
        }
        int target = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        target = Math.max(0, Math.min(target, getScrollRange()));
        if (animate) {
            smoothScrollTo(target, 0);
        } else {
            scrollTo(target, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t);
        }
    }
}
