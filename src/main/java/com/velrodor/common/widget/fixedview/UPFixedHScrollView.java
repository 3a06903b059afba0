package com.velrodor.common.widget.fixedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 可定点水平滚动的行：一行的可滚动部分，报告滚动位置和拖动的开始、结束，能停在某一列
 */
public class UPFixedHScrollView extends HorizontalScrollView {

    protected boolean isDragging = false;

    private OnScrollChangeListener scrollChangeListener;
    private View itemView;

    public UPFixedHScrollView(Context context) {
        this(context, null);
    }

    public UPFixedHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFixedHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
    }

    /** The row whose columns scrollToIndex counts; without one, the scrolled content is used. */
    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    /** The largest scrollX: content width less the visible width, 0 when the content fits. */
    public int getScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, getChildAt(0).getWidth() - visible);
    }

    /** Ends a running fling or smooth scroll where it is. */
    public void stopScroll() {
        smoothScrollBy(0, 0);
    }

    /** Scrolls so that the column at index starts at the left edge; other indexes are ignored. */
    public void scrollToIndex(int index) {
        View content = itemView != null ? itemView : (getChildCount() > 0 ? getChildAt(0) : null);
        if (content instanceof ViewGroup && index >= 0 && index < ((ViewGroup) content).getChildCount()) {
            smoothScrollTo(((ViewGroup) content).getChildAt(index).getLeft(), 0);
        }
    }

    /**
     * Brings the given view of this row to the left edge (the column a list is sorted by), smoothly
     * when asked; a view that is not inside this row is ignored.
     */
    public void setMaskView(View anchor, boolean smooth) {
        int left = 0;
        View v = anchor;
        while (v != null && v != this) {
            left += v.getLeft();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == this) {
            left -= getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
            if (smooth) {
                smoothScrollTo(left, 0);
            } else {
                scrollTo(left, 0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (intercept) {
            setDragging(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            setDragging(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setDragging(false);
        }
        return handled;
    }

    private void setDragging(boolean dragging) {
        if (isDragging != dragging) {
            isDragging = dragging;
            if (dragging) {
                onDragStart();
            } else {
                onDragEnd();
            }
        }
    }

    protected void onDragStart() {
    }

    protected void onDragEnd() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrolled(this, l, t);
        }
    }

    public interface OnScrollChangeListener {

        void onScrolled(UPFixedHScrollView view, int l, int t);
    }
}
