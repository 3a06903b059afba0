package com.velrodor.common.widget.fixedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 可定点水平滚动ScrollView控件: the horizontal counterpart of {@link UPFixedScrollView}. It reports
 * the start and end of a drag to subclasses, its scroll offset to one listener, and hands a tap
 * that was no drag to its item view, and a press held past the long-press timeout as a long press,
 * so a scrolling row still clicks and long-clicks like a plain row.
 */
public class UPFixedHScrollView extends HorizontalScrollView {

    protected boolean isDragging = false;

    private final int touchSlop;
    private float initialX;
    private OnScrollChangeListener scrollChangeListener;
    private View itemView;
    private boolean longPressed;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = itemView.performLongClick();
        }
    };

    public UPFixedHScrollView(Context context) {
        this(context, null);
    }

    public UPFixedHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFixedHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void onDragStart() {
    }

    protected void onDragEnd() {
    }

    /** The view that takes the clicks of taps on this view. */
    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    /** Shows or hides the mask drawn over this view's row. */
    public void setMaskView(View maskView, boolean isVisible) {
        if (maskView != null) {
            maskView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    /** The largest horizontal scroll offset: the child's width beyond the padded width, never below 0. */
    public int getScrollRange() {
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth()
            - (getWidth() - getPaddingLeft() - getPaddingRight())) : 0;
    }

    /** Stops a running fling where it is. */
    public void stopScroll() {
        smoothScrollBy(0, 0);
    }

    /** Scrolls so the content's child at index starts at the left edge; other indexes do nothing. */
    public void scrollToIndex(int index) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content instanceof ViewGroup && index >= 0 && index < ((ViewGroup) content).getChildCount()) {
            smoothScrollTo(((ViewGroup) content).getChildAt(index).getLeft(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasDragging = isDragging;
        trackDrag(ev);
        int action = ev.getActionMasked();
        if (itemView != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                itemView.setPressed(true);
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || isDragging) {
                itemView.setPressed(false);
                removeCallbacks(longPress);
                if (action == MotionEvent.ACTION_UP && !wasDragging && !longPressed) {
                    itemView.performClick();
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    private void trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(ev.getX() - initialX) > touchSlop) {
                    isDragging = true;
                    onDragStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    onDragEnd();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrolled(this, l, t);
        }
    }

    /**
     * ScrollView滚动状态监听器
     */
    public interface OnScrollChangeListener {

        void onScrolled(UPFixedHScrollView scrollView, int l, int t);
    }
}
