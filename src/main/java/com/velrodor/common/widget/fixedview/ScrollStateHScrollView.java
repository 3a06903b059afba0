package com.velrodor.common.widget.fixedview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * 实现滚动状态改变的控件
 * 
 */
public class ScrollStateHScrollView extends UPFixedHScrollView {

    /**
     * The state changes DRAGGING → SETTLING → IDLE. IDLE is declared once the scroll position
     * stays the same across two checks 80ms apart.
     */
    private OnHScrollStateChangeListener scrollStateListener;

    private Handler handler = new Handler();
    private int scrollState = OnHScrollStateChangeListener.SCROLL_STATE_IDLE;

    private boolean attached = false;
    /**
     * MIN_VALUE is a sentinel that never equals a real position, so the first check always
     * re-polls and IDLE comes at least about 160ms after the drag ends.
     */
    private int lastScrollX = Integer.MIN_VALUE;

    public ScrollStateHScrollView(Context context) {
        this(context, null);
    }

    public ScrollStateHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollStateHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void setScrollState(int scrollState) {
        // The listener hears only real changes. Repeated calls with the same state are ignored.
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState;

            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(this, scrollState);
            }
        }
    }

    @Override
    protected void onDragStart() {
        setScrollState(OnHScrollStateChangeListener.SCROLL_STATE_DRAGGING);
    }

    @Override
    protected void onDragEnd() {
        setScrollState(OnHScrollStateChangeListener.SCROLL_STATE_SETTLING);
        // Removing before posting keeps only one polling chain alive.
        handler.removeCallbacks(scrollCheck);
        handler.postDelayed(scrollCheck, 80);
    }

    private Runnable scrollCheck = new Runnable() {

        @Override
        public void run() {
            // Polling stops while a new drag is in progress or once the view is detached. The next
            // onDragEnd starts it again.
            if (attached && !isDragging) {
                int x = getScrollX();
                if (lastScrollX == x) {
                    lastScrollX = Integer.MIN_VALUE;
                    setScrollState(OnHScrollStateChangeListener.SCROLL_STATE_IDLE);
                } else {
                    lastScrollX = x;
                    handler.postDelayed(scrollCheck, 80);
                }
            }
        }

    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach, pending checks are dropped and the state is forced to IDLE so listeners are
        // not left in DRAGGING or SETTLING.
        attached = false;
        handler.removeCallbacks(scrollCheck);
        setScrollState(OnHScrollStateChangeListener.SCROLL_STATE_IDLE);
        super.onDetachedFromWindow();
    }

    /**
     * 设置水平滚动状态变化事件监听器
     *
     * @param listener 监听器
     */
    public void setScrollStateChangeListener(OnHScrollStateChangeListener listener) {
        this.scrollStateListener = listener;
    }

    public interface OnHScrollStateChangeListener {

        int SCROLL_STATE_IDLE = 0; // The view is not scrolling.

        int SCROLL_STATE_DRAGGING = 1; // The user is currently dragging this view.

        int SCROLL_STATE_SETTLING = 2; // The view is in the process of scrolling to a new
        // position.

        /**
         * Callback method to be invoked when the view's horizontal scroll state changes.
         *
         * @param view The view whose scroll state has changed.
         * @param scrollState The updated scroll state. One of {@link #SCROLL_STATE_IDLE},
         *            {@link #SCROLL_STATE_DRAGGING} or {@link #SCROLL_STATE_SETTLING}.
         */
        void onScrollStateChanged(ScrollStateHScrollView view, int scrollState);

    }

}
