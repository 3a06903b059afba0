/*
 * A vertically scrolling container for exactly one child, which is measured with unbounded height
 * and then moved by changing this view's scroll offset. Touch events go through
 * dispatchTouchEvent, then onInterceptTouchEvent, then onTouchEvent; the last two share the
 * pointer id, start positions, direction lock and isDragging flag, so a gesture started in one is
 * carried on by the other. Drags scroll through scrollBy, which ends in the clamping scrollTo, and
 * on release an OverScroller fling is advanced frame by frame in computeScroll. The empty
 * onDragStart and onDragEnd hooks let subclasses follow when a drag begins and when each gesture
 * ends.
 */
package com.velrodor.common.widget.fixedview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

/**
 * 可定点垂直滚动ScrollView控件
 * 
 */
public class UPFixedScrollView extends ViewGroup {

    /**
     * Scratch rectangle kept as a field; nothing in this class reads or writes it.
     */
    private final Rect tempRect = new Rect();
    private OverScroller scroller;

    /**
     * Time of the last smoothScrollBy call, used to decide whether the next call animates or
     * jumps.
     */
    private long lastScrollTime;
    private boolean smoothScrollingEnabled = true;
    private OnScrollChangeListener scrollChangeListener;

    /**
     * Pixel distance a finger must travel before the move counts as a vertical drag or locks a
     * direction; read once from ViewConfiguration.
     */
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * Last value a descendant passed to requestDisallowInterceptTouchEvent. It is reset on every
     * ACTION_DOWN, and while true it stops onInterceptTouchEvent from starting a drag.
     */
    private boolean disallowIntercept = false;

    /**
     * Id of the pointer whose motion drives the scroll; -1 means no gesture is in progress.
     */
    private int activePointerId = -1;
    /**
     * Position of the ACTION_DOWN, kept for the slop and direction tests; lastMotionY instead
     * moves with each event and gives the per-event scroll delta.
     */
    private float initialY;
    private float initialX;
    private float lastMotionY;
    /**
     * Protected so subclasses can tell whether a finger is still dragging, for example before
     * deciding that scrolling has settled.
     */
    protected boolean isDragging = false;
    /**
     * Axis the current gesture was locked to. It is chosen once per gesture, on the first move
     * that passes touch slop, and cleared on down, up and cancel.
     */
    private Direction scrollDirection = Direction.NONE;

    private VelocityTracker velocityTracker;

    public UPFixedScrollView(Context context) {
        this(context, null);
    }

    public UPFixedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFixedScrollView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // OverScroller drives both fling and spring-back animations; computeScroll reads its
        // current Y each frame.
        scroller = new OverScroller(context);

        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Clears the skip-draw flag that ViewGroup sets by default, so this view's own draw pass
        // is run.
        setWillNotDraw(false);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private enum Direction {
        NONE, HORIZONTAL, VERTICAL
    }

    /**
     * The four addView overloads all throw once a child exists, because layout, measuring and
     * scroll range only look at getChildAt(0).
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("UPFixedScrollView can host only one direct child");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("UPFixedScrollView can host only one direct child");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("UPFixedScrollView can host only one direct child");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("UPFixedScrollView can host only one direct child");
        }
        super.addView(child, index, params);
    }

    /**
     * Called on ACTION_UP while dragging, before activePointerId is reset, because the velocity is
     * read for that pointer. Outside [0, scrollRange] it springs back into range. Inside, it
     * flings only when the speed reaches the system minimum, negated so that an upward finger
     * gives a positive scroll. Example: a finger moving up at 2000 px/s gives velocityY = 2000 and
     * flings toward larger scrollY.
     */
    private void flingOrSpringBack() {
        int currentScrollY = getScrollY();
        int scrollRange = getScrollRange();

        if (currentScrollY < 0 || currentScrollY > scrollRange) {
            if (scroller.springBack(0, currentScrollY, 0, 0, 0, scrollRange)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            final int velocityY = (int) -velocityTracker.getYVelocity(activePointerId);
            if (Math.abs(velocityY) >= minFlingVelocity) {
                scroller.fling(0, currentScrollY, 0, velocityY, 0, 0, 0, scrollRange, 0, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * Clamps a requested scroll position so the child never scrolls past its own end. The result
     * is 0 when the viewport is at least as large as the child or the request is negative.
     * Example: viewport 500, child 800, request 400 gives 500 + 400 > 800, so 300 is returned, the
     * largest offset.
     */
    private static int clampScrollDelta(int delta, int max, int childSize) {
        if (max >= childSize || delta < 0) {
            return 0;
        } else if (max + delta > childSize) {
            return (childSize - max);
        }
        return delta;
    }

    /**
     * 让 parent 决定是否允许 intercept touch event
     * 
     * @param disallowIntercept 是否允许 ScrollView intercept touch event
     */
    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * The tracker is created lazily on the first touch event and afterwards only cleared between
     * gestures, never released here.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void clearVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    /**
     * Returns true only when a non-zero delta was applied; immediate chooses between a jump and
     * smoothScrollBy.
     */
    private boolean scrollToChildRect(Rect rect, boolean immediate) {
        final int delta = computeScrollDeltaForChildRect(rect);
        final boolean scroll = delta != 0;
        if (scroll) {
            if (immediate) {
                scrollBy(0, delta);
            } else {
                smoothScrollBy(0, delta);
            }
        }
        return scroll;
    }

    /**
     * Finds the vertical scroll that brings a rect, given in content coordinates, into view,
     * keeping room for fading edges except at the content's very top or bottom. A rect below the
     * view scrolls down to show its bottom, or its top if it is taller than the view, capped at
     * the remaining content. Example: height 500, scrollY 0, no fading edge, rect 600 to 700,
     * child bottom 1200: rect.bottom - 500 = 200, min(200, 700) = 200. A rect above the view
     * scrolls up the same way, never past scrollY 0.
     */
    protected int computeScrollDeltaForChildRect(Rect rect) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }

        final int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        final int fadingEdge = getVerticalFadingEdgeLength();

        // leave room for top fading edge as long as rect isn't at very top
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }

        // leave room for bottom fading edge as long as rect isn't at very bottom
        if (rect.bottom < getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }

        int scrollYDelta = 0;
        if (rect.bottom > screenBottom && rect.top > screenTop) {
            int rectHeight = rect.height() > height ? rect.top - screenTop : rect.bottom - screenBottom;
            scrollYDelta += Math.min(rectHeight, (getChildAt(0).getBottom() - screenBottom));
        } else if (rect.top < screenTop && rect.bottom < screenBottom) {
            int rectHeight = rect.height() > height ? (screenBottom - rect.bottom) : (screenTop - rect.top);
            scrollYDelta += Math.max(-rectHeight, -getScrollY());
        }
        return scrollYDelta;
    }

    /**
     * Called during drawing. While the scroller runs it applies its Y through the clamping
     * scrollTo and invalidates, which schedules the next frame.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * @return The vertical scroll offset, never negative.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    /**
     * Scrollbar range: the child's bottom, padded out by how far the scroll offset currently sits
     * outside [0, overscrollBottom]. Example: child bottom 1000, content height 400, so
     * overscrollBottom is 600; scrollY -50 gives a range of 1050.
     */
    @Override
    protected int computeVerticalScrollRange() {
        final int count = getChildCount();
        final int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        if (count == 0) {
            return contentHeight;
        }

        int scrollRange = getChildAt(0).getBottom();
        final int scrollY = getScrollY();
        final int overscrollBottom = Math.max(0, scrollRange - contentHeight);
        if (scrollY < 0) {
            scrollRange -= scrollY;
        } else if (scrollY > overscrollBottom) {
            scrollRange += scrollY - overscrollBottom;
        }

        return scrollRange;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // A new gesture starts with no disallow request, so a request left from the previous
        // gesture does not stop this view from taking the next one.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Children get MarginLayoutParams because onLayout casts to that type and uses the left and
     * top margins.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * @return The maximum vertical scroll offset of the child.
     */
    public int getScrollRange() {
        // Largest valid scrollY: child height minus the height inside the padding, never below 0.
        // Example: child 1200, height 500, no padding gives 700; with no child it is 0.
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight()
            - (getHeight() - getPaddingBottom() - getPaddingTop())) : 0;
    }

    /**
     * Scrolls by the given amount, animated when the last scroll was more than 250ms ago. Does nothing without a
     * child.
     * 
     * @param x the amount of pixels to scroll by horizontally
     * @param y the amount of pixels to scroll by vertically
     */
    public final void smoothScrollBy(int x, int y) {
        if (getChildCount() == 0) {
            return;
        }
        // More than 250 ms since the previous call starts an animated scroll. On this path the
        // target is clamped to [0, maxY] and the horizontal amount is not used. Example: scrollY
        // 100, y 700, maxY 600 gives a target of 600 and an animated delta of 500. Calls closer
        // together cancel any running animation and jump with scrollBy.
        long duration = AnimationUtils.currentAnimationTimeMillis() - lastScrollTime;
        if (duration > 250) {
            final int height = getHeight() - getPaddingBottom() - getPaddingTop();
            final int bottom = getChildAt(0).getHeight();
            final int maxY = Math.max(0, bottom - height);
            final int scrollY = getScrollY();
            y = Math.max(0, Math.min(scrollY + y, maxY)) - scrollY;
            scroller.startScroll(getScrollX(), scrollY, 0, y);
            postInvalidateOnAnimation();
        } else if (!scroller.isFinished()) {
            scroller.abortAnimation();
            scrollBy(x, y);
        } else {
            scrollBy(x, y);
        }

        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Hook run when a drag begins, from a touch that catches a running fling or from a move past
     * touch slop.
     */
    protected void onDragStart() {
    }

    /**
     * Hook run on every ACTION_UP and ACTION_CANCEL reaching onTouchEvent, whether or not a drag
     * took place.
     */
    protected void onDragEnd() {
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once dragging, every move belongs to this view, so the move is claimed without running
        // the checks below.
        if (action == MotionEvent.ACTION_MOVE && isDragging) {
            return true;
        }

        // Always give a chance to onInterceptTouchEvent first to prevent eat the whole event flow
        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }

        final int actionIndex = ev.getActionIndex();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch.
                 */

                /*
                 * The only time we want to intercept motion events is if we are in the drag mode.
                 */
                if (!scroller.isFinished()) {
                    // 如果处于fling的状态才认为拖动已经开始
                    scroller.abortAnimation();
                    // A touch that stops a running fling counts as an immediate drag, so the
                    // following moves scroll without needing to pass touch slop first.
                    isDragging = true;
                    onDragStart();
                } else {
                    isDragging = false;
                }
                scrollDirection = Direction.NONE;

                activePointerId = ev.getPointerId(actionIndex);
                lastMotionY = initialY = ev.getY(actionIndex);
                initialX = ev.getX(actionIndex);

                break;
            }

            // A second finger takes over as the active pointer, and lastMotionY is moved to it so
            // the next delta does not jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = ev.getPointerId(actionIndex);
                lastMotionY = ev.getY(actionIndex);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the active finger lifts, the other of the first two pointers takes over.
                // Index 1 is used if the lifted one was index 0, otherwise index 0.
                if (activePointerId == ev.getPointerId(actionIndex)) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastMotionY = ev.getY(newPointerIndex);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                /*
                 * Release the dragging mode.
                 */
                requestParentDisallowIntercept(false);
                scrollDirection = Direction.NONE;
                activePointerId = -1;
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                /*
                 * Compare the distance from the down event against the touch slop.
                 */
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                // The active pointer is missing from this event, so no position is read and the
                // move is skipped.
                if (pointerIndex == -1) {
                    Log.d("UPFixedScrollView", "Invalid pointerId=" + activePointerId
                        + " in onInterceptTouchEvent");
                    break;
                }

                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // The direction locks once per gesture to whichever axis passes touch slop first
                // and is larger. A vertical lock also stops the parent from intercepting.
                if (scrollDirection == Direction.NONE) {
                    float deltaX = Math.abs(x - initialX);
                    float deltaY = Math.abs(y - initialY);
                    if (deltaY > touchSlop && deltaY > deltaX) {
                        scrollDirection = Direction.VERTICAL;
                        requestParentDisallowIntercept(true);
                    } else if (deltaX > touchSlop && deltaY < deltaX) {
                        scrollDirection = Direction.HORIZONTAL;
                    }
                }

                // A drag starts on vertical travel past slop unless a descendant asked this view
                // not to intercept. The horizontal distance is not part of this test.
                if (!disallowIntercept && Math.abs(y - initialY) > touchSlop) {
                    isDragging = true;
                    onDragStart();
                    requestParentDisallowIntercept(true);
                }

                lastMotionY = y;

                break;
            }
        }

        /*
         * Intercept when scrolling vertically or dragging.
         */
        return scrollDirection == Direction.VERTICAL || isDragging;
    }

    /**
     * Places the only child at the top-left padding plus its margins, at its measured size.
     * Scrolling then moves the content without another layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        int childLeft = 0;
        int childTop = 0;

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        View child = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();

        childLeft = left + lp.leftMargin;
        childTop = top + lp.topMargin;

        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int childWidth = 0;
        int childHeight = 0;

        int count = getChildCount();
        if (count > 0) {
            View child = getChildAt(0);
            // The child's height is measured UNSPECIFIED so it may be taller than this view; that
            // extra height is what getScrollRange reports.
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
        }

        int selfWidth = widthSize;
        int selfHeight = heightSize;

        // In EXACTLY mode the given size is kept. Otherwise the size is the child's plus padding,
        // and AT_MOST caps it at the given size. Each axis is handled the same way.
        if (widthMode != MeasureSpec.EXACTLY) {
            selfWidth = childWidth + left + right;
            if (widthMode == MeasureSpec.AT_MOST) {
                selfWidth = Math.min(selfWidth, widthSize);
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            selfHeight = childHeight + top + bottom;
            if (heightMode == MeasureSpec.AT_MOST) {
                selfHeight = Math.min(selfHeight, heightSize);
            }
        }

        setMeasuredDimension(selfWidth, selfHeight);
    }

    /**
     * Passes every scroll offset change, whether from a drag, a fling or scrollBy, to the optional
     * listener.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(this, l, t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onlyFling = false;
        final int actionIndex = ev.getActionIndex();

        // The tracker must exist before any branch, because the velocity calculation in ACTION_UP
        // uses it.
        initVelocityTracker();

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // Same down handling as onInterceptTouchEvent, needed when no child takes the down, so
            // the event comes straight here.
            case MotionEvent.ACTION_DOWN: {
                /*
                 * If being flinged and user touches, stop the fling. isFinished will be false if being flinged.
                 */
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isDragging = true;
                    onDragStart();
                } else {
                    isDragging = false;
                }

                scrollDirection = Direction.NONE;

                activePointerId = ev.getPointerId(actionIndex);
                lastMotionY = initialY = ev.getY(actionIndex);
                initialX = ev.getX(actionIndex);

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = ev.getPointerId(actionIndex);
                lastMotionY = ev.getY(actionIndex);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                if (activePointerId == ev.getPointerId(actionIndex)) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastMotionY = ev.getY(newPointerIndex);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.d("UPFixedScrollView", "Invalid pointerId=" + activePointerId
                        + " in onInterceptTouchEvent");
                    break;
                }

                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                if (scrollDirection == Direction.NONE) {
                    float deltaX = Math.abs(x - initialX);
                    float deltaY = Math.abs(y - initialY);
                    if (deltaY > touchSlop && deltaY > deltaX) {
                        scrollDirection = Direction.VERTICAL;
                        requestParentDisallowIntercept(true);
                    } else if (deltaX > touchSlop && deltaY < deltaX) {
                        scrollDirection = Direction.HORIZONTAL;
                    }
                }

                // Unlike the intercept path, this test ignores disallowIntercept, because the
                // event already reached this view.
                if (!isDragging && Math.abs(y - initialY) > touchSlop) {
                    isDragging = true;
                    onDragStart();
                    requestParentDisallowIntercept(true);
                }

                if (isDragging) {
                    // Scroll to follow the motion event
                    int deltaY = (int) (lastMotionY - y);
                    scrollBy(0, deltaY);
                }

                lastMotionY = y;

                break;
            }

            // The up event is added to the tracker before the velocity is computed, and onlyFling
            // keeps it from being added a second time at the end of the method. The velocity is in
            // pixels per second (units 1000) and capped at the system maximum.
            case MotionEvent.ACTION_UP: {
                onlyFling = true;
                requestParentDisallowIntercept(false);

                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                if (isDragging) {
                    // 如果拖动中发生up事件，触发fling或弹出动画
                    flingOrSpringBack();
                }

                scrollDirection = Direction.NONE;
                activePointerId = -1;
                isDragging = false;

                // onDragEnd runs after isDragging is cleared, so a subclass that reads isDragging
                // sees the gesture as over.
                onDragEnd();
                clearVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                requestParentDisallowIntercept(false);
                scrollDirection = Direction.NONE;
                activePointerId = -1;
                isDragging = false;

                onDragEnd();
                clearVelocityTracker();
                break;
            }
        }

        if (!onlyFling) {
            velocityTracker.addMovement(ev);
        }

        // Every event is consumed so that later moves of the same gesture keep arriving here.
        return true;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Converts the rect from the child's coordinates into this view's content coordinates: it
        // adds the child's position and subtracts the child's own scroll.
        rectangle.offset(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());

        return scrollToChildRect(rectangle, immediate);
    }

    /**
     * Keeps the flag for onInterceptTouchEvent and still sends the request up the parent chain.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Both axes are clamped to the child's extent, and calls with no child are ignored. Because
     * View.scrollBy ends here, drags, flings and smoothScrollBy all share this bound. The super
     * call runs only when the offset really changes.
     */
    @Override
    public void scrollTo(int x, int y) {
        // we rely on the fact the View.scrollBy calls scrollTo.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            x = clampScrollDelta(x, getWidth() - getPaddingRight() - getPaddingLeft(), child.getWidth());
            y = clampScrollDelta(y, getHeight() - getPaddingBottom() - getPaddingTop(), child.getHeight());
            if (x != getScrollX() || y != getScrollY()) {
                super.scrollTo(x, y);
            }
        }
    }

    /**
     * Sets whether the UPFixedScrollView should scroll in smooth mode.
     * 
     * @param smoothScrollingEnabled whether or not the UPFixedScrollView should scroll in smooth mode
     */
    public void setSmoothScrollingEnabled(boolean smoothScrollingEnabled) {
        this.smoothScrollingEnabled = smoothScrollingEnabled;
    }

    /**
     * 设置ScrollView滚动状态监听器
     * 
     * @param scrollChangeListener 监听器
     */
    public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    /**
     * ScrollView滚动状态监听器
     */
    public interface OnScrollChangeListener {

        /**
         * Receives the new horizontal and vertical scroll offsets after each change.
         */
        void onScrollChanged(UPFixedScrollView scrollView, int l, int t);
    }

}
