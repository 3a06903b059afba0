/*
 * Vertical container that stacks its visible children top to bottom and scrolls the whole stack.
 * It scrolls both from its own drags and flings and as a nested-scrolling parent of vertically
 * scrolling descendants. onMeasure sums the child heights into innerHeight and maxScrollY, and
 * scrollTo clamps every scroll to that range. An optional sticky child can be sized to fill the
 * height left below headerHeight and the middle view. In nested scrolling, this layout moves first
 * on upward scrolls once the target is at its top. On downward scrolls it moves first for targets
 * inside the sticky view and takes only the leftover for other targets; each change is reported to
 * the listener.
 */
package com.velrodor.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import resources.Styleables;

/**
 * 可以支持内部元素Nested Scroll的容器
 */
public class UPNestedScrollLayout extends ViewGroup implements NestedScrollingParent2 {
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private NestedScrollingParentHelper nestedHelper;
    /**
     * Last value given to requestDisallowInterceptTouchEvent; cleared on every ACTION_DOWN so a
     * request from one gesture does not carry into the next.
     */
    private boolean disallowIntercept = false;
    private View headerView;
    /**
     * These ids come from XML attributes and are 0 when absent; findOptionalViews turns them into
     * the view fields.
     */
    private int headerViewId;
    private View middleView;
    private int middleViewId;
    private View stickyView;
    private int stickyViewId;
    /**
     * Target of the current nested scroll, set in onStartNestedScroll and cleared in
     * onStopNestedScroll; canScrollVertically defers to it when this layout can't scroll.
     */
    private View nestedChild;

    /**
     * Pixels kept above the sticky view; the sticky view gets the rest of this layout's height,
     * less the middle view.
     */
    private int headerHeight;
    private OnNestedScrollListener scrollListener;

    private boolean isBeingDragged;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * lastY is the previous event's y, used for per-move deltas; downY is the gesture's start,
     * used for the slop test.
     */
    private float lastY;
    private float downY;
    /**
     * Total content height including padding from the last measure, 0 before the first; it also
     * serves as the scroll range.
     */
    private int innerHeight;
    /**
     * Largest allowed scrollY: innerHeight minus the measure spec height, never below 0.
     */
    private int maxScrollY;
    /**
     * Maps a view id to whether that view lies inside the sticky view; cleared on every layout and
     * on detach because children may move.
     */
    private SparseArray<Boolean> scrollableCache = new SparseArray<>();

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public UPNestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     * @param defStyleAttr 默认样式属性
     */
    public UPNestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.UPNestedScrollLayout);
        readAttributes(a);
        a.recycle();

        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        nestedHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Answers for this layout first, and asks the current nested target only when this layout
        // can't scroll that way, so outer parents see the whole chain. With range 600, offset 599
        // already counts as the bottom because of the range - 1 test.
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) {
            if (nestedChild != null) {
                return nestedChild.canScrollVertically(direction);
            }
            return false;
        }
        boolean result = (direction < 0) ? offset > 0 : offset < range - 1;
        if (!result) {
            if (nestedChild != null) {
                return nestedChild.canScrollVertically(direction);
            }
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's y through the clamped scrollTo and asks for another
        // frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // Clamped at 0 so the reported offset is never negative.
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The range is the measured content height, so range minus extent equals maxScrollY
        // whenever the view's height equals the measured spec size.
        return innerHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture clears any earlier disallow request before the down event reaches the
            // children.
            disallowIntercept = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only margin params are accepted because onMeasure and onLayout cast every child's params
        // to MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in a layout get margin params too.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Content height from the last measure pass, 0 before the first.
     */
    public int getInnerHeight() {
        return innerHeight;
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedHelper.getNestedScrollAxes();
    }

    // 接受嵌套滚动, 交给helper记录
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        nestedHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    // 嵌套滚动结束, 清除当前的嵌套子View
    @Override
    public void onStopNestedScroll(View target, int type) {
        // Clears the target, then the helper's state for the given type and for type 1, the
        // non-touch type.
        nestedChild = null;
        nestedHelper.onStopNestedScroll(target, type);
        nestedHelper.onStopNestedScroll(target, 1);
    }

    // 子View滚动前, 能滚动时由本容器先消费dy
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // This layout moves first when the checks allow it and reports only the distance it
        // actually moved. For example, scrollY 580, maxScrollY 600 and dy 50 give consumed 20, and
        // the target gets the other 30.
        int oldY = getScrollY();
        if (canScrollUpward(target, dy) || canScrollDownward(target, dy)) {
            scrollBy(0, dy);
            consumed[1] = getScrollY() - oldY;
        }
    }

    // 子View滚动后, 由本容器消费剩余的dy
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Distance the target could not use goes to this layout. If this layout can't take it
        // either, and a non-touch scroll (type 1) moved nothing, the target's fling is stopped.
        if (canScrollUpward(target, dyUnconsumed) || canScrollDownward(target, dyUnconsumed)) {
            scrollBy(0, dyUnconsumed);
        } else if (dyConsumed == 0 && type == 1) {
            cancelChildTouch(target);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are never handled after the target; they are taken, if at all, in
        // onNestedPreFling.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Targets that are nested scrolling parents themselves keep their own fling.
        if (target instanceof NestedScrollingParent) {
            // A target that is itself a nested-scrolling parent always keeps its fling.
            return false;
        }
        // The velocity's sign runs through the same up and down checks as a scroll distance. When
        // this layout takes the fling, it flings between 0 and maxScrollY and the target gets
        // none.
        int vy = (int) velocityY;
        boolean consumed = canScrollUpward(target, vy) || canScrollDownward(target, vy);
        if (consumed) {
            scroller.fling(0, getScrollY(), 0, vy, 0, 0, 0, maxScrollY, 0, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return consumed;
    }

    // 开始嵌套滚动, 只处理竖直方向
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // The target is stored on every request, even a rejected one, but only requests with the
        // vertical axis are accepted.
        nestedChild = target;
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        scrollableCache.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // Once dragging has started, every later move is intercepted without checking again.
        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }

        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }

        final int actionIndex = ev.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                activePointerId = ev.getPointerId(actionIndex);
                downY = lastY = ev.getY(actionIndex);
                isBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                float diff = ev.getY(activePointerIndex) - downY;
                // Intercepts only past the slop from the down point, when no child has disallowed
                // it and no vertical nested scroll is active, so a nested-scrolling child keeps
                // its own drag. Parents are then told not to intercept.
                if (!disallowIntercept && (Math.abs(diff) > touchSlop) && (getNestedScrollAxes() & View.SCROLL_AXIS_VERTICAL) == 0) {
                    isBeingDragged = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastY = ev.getY(activePointerIndex);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(actionIndex);
                lastY = ev.getY(actionIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (activePointerId == ev.getPointerId(actionIndex)) {
                    // The other of the first two pointers takes over: index 1 if index 0 lifted,
                    // otherwise index 0.
                    final int newPointerIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                isBeingDragged = false;
                break;
        }

        return isBeingDragged;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children from the top padding, each at the left padding plus its left margin,
        // with the next child starting below the previous child's bottom margin; sizes come from
        // onMeasure.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + params.leftMargin;
            int childTop = top + params.topMargin;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
            top = childTop + height + params.bottomMargin;
        }
        // Children may have moved into or out of the sticky view, so membership is looked up again
        // when next needed.
        scrollableCache.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The sticky branch reads the middle view's measured height, which is from this pass only
        // if the middle view comes before the sticky view in child order.
        findOptionalViews();
        boolean isMatchParent = false;
        boolean maxWidthMatchHeight = true;
        int sumChildHeight = 0;
        int maxWidth = 0;
        int newSpecHeight = 0;
        int childState = 0;
        int maxWidthMatchParentSum = 0;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int specHeight;
            if ((stickyView != null) && (child == stickyView)) {
                // With heightSize 1000, headerHeight 200, a middle view of 100 and no padding or
                // margins, a match_parent sticky view ends up 700 tall. The padding, margins and
                // sumChildHeight added here are taken off again by measureChildWithMargins below.
                int headerHeight = top + bottom + params.topMargin + params.bottomMargin;
                if (middleView == null || middleView.getVisibility() == GONE) {
                    headerHeight += heightSize - this.headerHeight;
                } else {
                    headerHeight += heightSize - this.headerHeight - middleView.getMeasuredHeight();
                }
                specHeight = MeasureSpec.makeMeasureSpec(headerHeight + sumChildHeight, MeasureSpec.EXACTLY);
            } else {
                // wrap_content children are measured UNSPECIFIED with size 0, as NestedScrollView
                // does, so they can grow taller than this layout (a list in one lays out each row).
                specHeight = (params.height == LayoutParams.WRAP_CONTENT) ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightMeasureSpec;
            }
            // sumChildHeight is passed as the height already used, so a match_parent child is measured
            // against the space left below the children above it.
            measureChildWithMargins(child, widthMeasureSpec, 0, specHeight, sumChildHeight);
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            maxWidth = Math.max(maxWidth, childWidth);
            // A negative total from negative margins adds nothing.
            sumChildHeight += Math.max(0, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
            // A width of -1 means match_parent; such a child needs a second pass at the final
            // width unless the width spec was already exact.
            boolean matchParentWidth = (widthMode != MeasureSpec.EXACTLY) && params.width == -1;
            if (matchParentWidth) {
                isMatchParent = true;
            }
            childState = combineMeasuredStates(childState, child.getMeasuredState());
            // Stays true only while every visible child is match_parent wide.
            maxWidthMatchHeight = maxWidthMatchHeight && (params.width == -1);
            // Keeps the largest width that does not depend on this layout's width, counting only
            // margins for match_parent children.
            maxWidthMatchParentSum = Math.max(maxWidthMatchParentSum, matchParentWidth ? params.leftMargin + params.rightMargin : childWidth);
        }
        int finalHeight = sumChildHeight + top + bottom;
        // If all children match the width or the width is exact, the widest measured child counts.
        // Otherwise match_parent children add only their margins, so they don't widen the layout.
        maxWidth = (maxWidthMatchHeight || (widthMode == MeasureSpec.EXACTLY)) ? maxWidth : maxWidthMatchParentSum;
        int newSpecWidth = resolveSizeAndState(Math.max(maxWidth + left + right, getSuggestedMinimumWidth()), widthMeasureSpec, childState);
        newSpecHeight = Math.max(finalHeight, getSuggestedMinimumHeight());
        // Under an EXACTLY or AT_MOST spec, a content total larger than the spec leaves the view
        // at the spec size, while innerHeight keeps the full total.
        setMeasuredDimension(newSpecWidth, resolveSizeAndState(newSpecHeight, heightMeasureSpec, 0));

        if (isMatchParent) {
            // Measures match_parent-wide children again at the final width, holding each at its
            // first-pass height.
            remeasureMatchParentChildren(heightMeasureSpec);
        }

        innerHeight = newSpecHeight;
        // Content of 1800 with a spec height of 1000 gives maxScrollY 800; shorter content gives
        // 0.
        maxScrollY = Math.max(0, innerHeight - heightSize);
        // Runs the clamp again so content that has become shorter pulls the current scroll back
        // into range.
        scrollTo(0, getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Reports the clamped scrollY together with maxScrollY from the last measure.
            scrollListener.onScrolled(getScrollY(), maxScrollY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles drags that reach this layout, whether intercepted or because no child took the
        // down event; it returns true for every event so the rest of the gesture comes here.
        ensureVelocityTracker();
        final int actionIndex = event.getActionIndex();

        boolean needAddMovement = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                activePointerId = event.getPointerId(actionIndex);
                downY = lastY = event.getY(actionIndex);
                isBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                float diff = event.getY(activePointerIndex) - downY;
                // Unlike interception, dragging here starts on the slop alone. Each move scrolls
                // by the finger's travel since the last event, so moving up raises scrollY.
                if (!isBeingDragged && (Math.abs(diff) > touchSlop)) {
                    isBeingDragged = true;
                }
                if (isBeingDragged) {
                    scrollBy(0, (int) (lastY - event.getY(activePointerIndex)));
                }
                lastY = event.getY(activePointerIndex);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(actionIndex);
                lastY = event.getY(actionIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (activePointerId == event.getPointerId(actionIndex)) {
                    final int newPointerIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                isBeingDragged = false;
                clearVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                // The up event is added before velocity is computed, in pixels per second capped
                // at the maximum, and is not added a second time below.
                needAddMovement = false;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                if (isBeingDragged) {
                    flingOrSettle();
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                isBeingDragged = false;
                clearVelocityTracker();
                break;
        }
        if (needAddMovement) {
            velocityTracker.addMovement(event);
        }

        return true;
    }

    /**
     * 直接滚动到底部
     */
    public void scrollToBottom() {
        // Animates to maxScrollY through computeScroll; does nothing if already there.
        int curScrollY = getScrollY();
        if (curScrollY < maxScrollY) {
            scroller.startScroll(0, curScrollY, 0,  maxScrollY - curScrollY);
            postInvalidateOnAnimation();
        }
    }

    /**
     * 滚动到指定的y
     *
     * @param y 要滚动到的y
     */
    public void smoothScrollTo(int y) {
        int curScrollY = getScrollY();
        // A target outside 0 to maxScrollY is ignored, not clamped.
        if (curScrollY == y || y < 0 || y > maxScrollY) {
            return;
        }

        scroller.startScroll(0, curScrollY, 0,  y - curScrollY);
        postInvalidateOnAnimation();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Kept so onInterceptTouchEvent can honor the request for the rest of the gesture, then
        // passed up the tree.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scroll paths such as scrollBy and the scroller frames in computeScroll pass through this
        // clamp to 0 to maxScrollY.
        if (y < 0) {
            y = 0;
        }
        if (y > maxScrollY) {
            y = maxScrollY;
        }

        super.scrollTo(x, y);
    }

    /**
     * 设置上部列表高度
     *
     * @param headerHeight 高度
     */
    public void setHeaderHeight(int headerHeight) {
        // The sticky view's height depends on this value, so a new layout pass is requested.
        this.headerHeight = headerHeight;
        requestLayout();
    }

    /**
     * All three setters share this one slot, so the last call wins.
     */
    public void setNestedScrollListener(OnNestedScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The header counts as scrolled away at maxScrollY less the listener's top offset.
     */
    public void setVerticalScrollListener(final VerticalScrollListener listener) {
        // With maxScrollY 800 and a top offset of 100, the header range is 700, so scrollY 750 is
        // reported as 700. A null listener clears the shared slot.
        setNestedScrollListener(listener == null ? null : (scrollY, maxScrollY) -> {
            int top = Math.max(0, maxScrollY - listener.getTopOffset());
            listener.onVerticalScroll(Math.min(scrollY, top), top);
        });
    }

    /**
     * The listener is told the scroll within its range, e.g. range 100 and scrollY 150 give 100.
     */
    public void setVerticalScrollListener(final OnVerticalScrollListener listener) {
        setNestedScrollListener(listener == null ? null : (scrollY, maxScrollY) -> {
            int range = listener.getScrollRange();
            listener.onScroll(Math.min(scrollY, range), range);
        });
    }

    /**
     * Only attributes present in the XML are visited; an absent id stays 0, which
     * findOptionalViews treats as unset.
     */
    private void readAttributes(TypedArray attrs) {
        for (int i = 0; i < attrs.getIndexCount(); i++) {
            int attr = attrs.getIndex(i);
            if (attr == Styleables.UPNestedScrollLayout_headerHeight) {
                headerHeight = attrs.getDimensionPixelSize(attr, 0);

            } else if (attr == Styleables.UPNestedScrollLayout_headerViewId) {
                headerViewId = attrs.getResourceId(attr, 0);

            } else if (attr == Styleables.UPNestedScrollLayout_middleViewId) {
                middleViewId = attrs.getResourceId(attr, 0);

            } else if (attr == Styleables.UPNestedScrollLayout_stickyViewId) {
                stickyViewId = attrs.getResourceId(attr, 0);
            }
        }
    }

    private boolean canScrollUpward(View target, int dy) {
        // Upward means dy < 0. This layout takes it only while it has scroll left above and the
        // target is already at its top.
        boolean canScrollUpward = dy < 0 && getScrollY() > 0;
        if (target != null) {
            return canScrollUpward && !target.canScrollVertically(-1);
        } else {
            return canScrollUpward;
        }
    }

    private boolean canScrollDownward(View target, int dy) {
        boolean canScrollDownward = dy > 0 && getScrollY() < maxScrollY;
        if (target != null) {
            // A target inside the sticky view doesn't scroll down first: this layout scrolls until
            // maxScrollY whatever the target can do.
            if (isInStickyView(target)) {
                return canScrollDownward;
            }

            return canScrollDownward && !target.canScrollVertically(1);
        } else {
            return canScrollDownward;
        }
    }

    private void flingOrSettle() {
        int currY = getScrollY();
        if (currY < 0 || currY > maxScrollY) {
            if (scroller.springBack(0, currY, 0, 0, 0, maxScrollY)) {
                postInvalidateOnAnimation();
            }
        } else {
            // Negated because a finger moving up has a negative y velocity but should raise
            // scrollY. Speeds below the platform minimum start no fling.
            int velocityY = (int) -velocityTracker.getYVelocity(activePointerId);
            if (Math.abs(velocityY) >= minFlingVelocity) {
                scroller.fling(0, currY, 0, velocityY, 0, 0, 0, maxScrollY, 0, 0);
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Sets each match_parent-wide child's params height to its measured height for this pass, so
     * the height stays exact while the width becomes this layout's measured width. The original
     * params height is then restored.
     */
    private void remeasureMatchParentChildren(int heightMeasureSpec) {
        int measuredWidth = getMeasuredWidth();
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            if (params.width == LayoutParams.MATCH_PARENT) {
                int oldHeight = params.height;
                params.height = child.getMeasuredHeight();
                measureChildWithMargins(child, childWidthMeasureSpec, 0, heightMeasureSpec, 0);
                params.height = oldHeight;
            }
        }
    }

    private void findOptionalViews() {
        // Each lookup is repeated on every measure until it finds a view, and the found view is
        // then kept.
        if (headerView == null && headerViewId != 0) {
            headerView = findViewById(headerViewId);
        }
        if (middleView == null && middleViewId != 0) {
            middleView = findViewById(middleViewId);
        }
        if (stickyView == null && stickyViewId != 0) {
            stickyView = findViewById(stickyViewId);
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void clearVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    private boolean isInStickyView(View target) {
        if (stickyView == null) {
            return false;
        }
        // A target with no id is given a generated one so it can be cached, which changes that
        // target's id.
        int id = target.getId();
        if (id == View.NO_ID) {
            id = View.generateViewId();
            target.setId(id);
        }
        Boolean scrollable = scrollableCache.get(id);
        if (scrollable != null) {
            return scrollable;
        }

        // findViewById on the sticky view matches the sticky view itself or any descendant with
        // that id.
        scrollable = stickyView.findViewById(id) != null;
        scrollableCache.put(id, scrollable);

        return scrollable;
    }

    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(getChildCount() - 1);
            scrollRange = Math.max(0, child.getBottom() - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
        return scrollRange;
    }

    private void cancelChildTouch(View child) {
        // A RecyclerView's fling is stopped directly. A NestedScrollView gets a synthetic down at
        // (0, 0), which aborts its running scroll, and then a cancel to end that touch. Any other
        // view is left as is.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).stopScroll();
        } else if (child instanceof NestedScrollView) {
            long now = SystemClock.uptimeMillis();
            MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, -1);
            child.onTouchEvent(cancelEvent);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            child.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
    }

    /**
     * 滚动监听
     */
    public interface OnNestedScrollListener {
        /**
         * 滚动ScrollY变化了
         *
         * @param scrollY 滚动的Y
         * @param maxScrollY 最大滚动的Y
         */
        void onScrolled(int scrollY, int maxScrollY);
    }

    /**
     * In setVerticalScrollListener, headerScrollY receives maxScrollY less getTopOffset, never
     * below 0, and scrollY is capped at that value.
     */
    public interface VerticalScrollListener {
        int getTopOffset();

        void onVerticalScroll(int scrollY, int headerScrollY);
    }

    public interface OnVerticalScrollListener {
        int getScrollRange();

        void onScroll(int scrollY, int scrollRange);
    }
}
