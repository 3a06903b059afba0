/*
 * Collapsible advisor header that hides its top section by scrolling its own content rather than
 * resizing it. onMeasure sorts children by id into a top section, a pinned row and a list, sizes
 * the list to the space left and derives maxScrollY. dispatchTouchEvent sees each gesture before
 * the children; an upward, mostly vertical drag past swipeThreshold calls expand(), which animates
 * scrollY to maxScrollY with the OverScroller while the children get a cancel. computeScroll steps
 * that animation and, when it ends, clears scrolling and sets resetDownPoint so the next move
 * starts a fresh gesture. The callback hears every scroll change and supplies reserved height for
 * measuring.
 */
package com.velrodor.sdk.advisor.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.core.view.ViewCompat;

import advisor.im.ChatDimenIds;
import advisor.im.ResourceIds;
import advisor.im.StatusBarHelper;
import advisor.im.StyleableIds;

/**
 * 顾问信息条，可以折叠
 */
public class AdvisorHeaderExpandLayout extends LinearLayoutCompat {

    /**
     * Contract for the host: onScrolled runs on every scroll change, animation frames included,
     * and getReservedHeight is read during each measure and subtracted from the list height.
     */
    public interface ScrollCallback {
        /**
         * 滚动状态通知
         *
         * @param scrollY   当前的scrollY值
         * @param maxY      最大的scrollY值
         */
        void onScrolled(int scrollY, int maxY);

        /**
         * 获取具备的预留区域
         *
         * @return          预留区域高度
         */
        int getReservedHeight();
    }

    private OverScroller scroller;
    private StatusBarHelper immersionProvider;

    private float downX;
    private float downY;

    /**
     * Height in pixels that stays visible when fully scrolled, read from the styled attribute, 0
     * when the attribute is absent.
     */
    private int collapsedHeight;
    /**
     * Largest allowed scrollY, recomputed on each measure; it is 0 until the first measure, so
     * expand() does nothing before then.
     */
    private int maxScrollY;
    /**
     * Minimum upward drag in pixels from the down point before a swipe triggers expand().
     */
    private int swipeThreshold;
    private int velocityThreshold;

    /**
     * Set once a swipe has been turned into a cancel for the children, so the matching up is also
     * sent as a cancel and no child click fires.
     */
    private boolean scrollIntercepted = false;
    /**
     * True from animateScroll until computeScroll sees the scroller finish; while set, touch
     * handling is skipped.
     */
    private boolean scrolling = false;
    /**
     * Set when an animation ends so the next move becomes the new down point, since the old one
     * belongs to the gesture already cancelled.
     */
    private boolean resetDownPoint = false;

    private ScrollCallback callback;

    public AdvisorHeaderExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorHeaderExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.headerExpandLayout);
        collapsedHeight = ta.getDimensionPixelSize(StyleableIds.headerExpandLayoutCollapsedHeight, 0);
        ta.recycle();

        scroller = new OverScroller(context);

        Resources resources = getResources();
        swipeThreshold = resources.getDimensionPixelSize(ChatDimenIds.headerSwipeThreshold);
        velocityThreshold = resources.getDimensionPixelSize(ChatDimenIds.headerVelocityThreshold);
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public void setImmersionState(StatusBarHelper provider) {
        immersionProvider = provider;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the collapse/expand animation runs, events are dropped, except that the end of
        // the gesture reaches the children as a cancel.
        if (scrolling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollIntercepted = false;
                // Children get a cancel in place of the real up, ending the gesture they saw
                // before the animation.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
            }
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                scrollIntercepted = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // After an animation the children last saw a cancel, so this move reaches them as
                // a down and also becomes the origin; its deltas are then zero and it cannot
                // trigger another swipe.
                if (resetDownPoint) {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    downX = ev.getX();
                    downY = ev.getY();
                    resetDownPoint = false;
                }
                float tdX = ev.getX() - downX;
                float tdY = ev.getY() - downY;
                boolean intercepted = handleSwipe(tdX, tdY);
                // Once expand() starts, the children get this move as a cancel; later events are
                // dropped by the scrolling branch above until the animation ends.
                if (intercepted) {
                    scrollIntercepted = true;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            // An up after an intercepted swipe reaches the children as a cancel, so no click
            // registers on release.
            case MotionEvent.ACTION_UP:
                if (scrollIntercepted) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                scrollIntercepted = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning true claims gestures no child consumed, so this view keeps receiving moves and can
     * swipe even over empty space; it keeps its own down point like dispatchTouchEvent does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrolling) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (resetDownPoint) {
                    downX = event.getX();
                    downY = event.getY();
                    resetDownPoint = false;
                }
                float tdX = event.getX() - downX;
                float tdY = event.getY() - downY;
                handleSwipe(tdX, tdY);
                break;
        }
        return true;
    }

    /**
     * Clamps scrolling to 0..maxScrollY; e.g. scrollY 200, maxScrollY 240 and y 100 would give
     * 300, so only 40 is applied. scrollTo, used by the animation, does not pass through this
     * clamp.
     */
    @Override
    public void scrollBy(int x, int y) {
        float scrollY = getScrollY() + y;
        int fixScrollY = y;
        if (scrollY < 0) {
            fixScrollY = -getScrollY();
        }
        if (scrollY > maxScrollY) {
            fixScrollY = maxScrollY - getScrollY();
        }
        super.scrollBy(x, fixScrollY);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        } else if (scrolling) {
            // Only the first frame after the animation ends clears scrolling, which reopens touch
            // handling.
            resetDownPoint = true;
            scrolling = false;
        }
    }

    /**
     * Only an upward, mostly vertical drag counts; e.g. dx 10, dy -50 with swipeThreshold 30 calls
     * expand(), while a downward drag never collapses here. Returns whether an animation started.
     */
    private boolean handleSwipe(float dx, float dy) {
        if (Math.abs(dy) > Math.abs(dx)) {
            if (dy < -swipeThreshold) {
                return expand();
            }
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            callback.onScrolled(getScrollY(), maxScrollY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int myWidthSpec = widthMeasureSpec;

        int reserved = 0;
        int pinned = 0;
        int listSpace = 0;

        int max = getMeasuredHeight();
        int immersionInset = 0;
        if (immersionProvider != null) {
            immersionInset = immersionProvider.getTopInset(getContext());
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int vid = child.getId();
            // The top section is remeasured: a fixed height is used exactly, while wrap content
            // and match parent both become unspecified so it takes its natural height rather than
            // the parent's limit.
            if (vid == ResourceIds.headerExpandTop) {
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int spec = heightMeasureSpec;
                LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) child.getLayoutParams();
                if (lp != null) {
                    if (lp.height > 0) {
                        spec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                    } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                        spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    } else if (lp.height == LayoutParams.MATCH_PARENT) {
                        spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    }
                }
                child.measure(myWidthSpec, spec);
                reserved = getChildHeightWithMargins(child);
            } else if (vid == ResourceIds.headerExpandPinned) {  // pinned layout
                // The pinned row is not remeasured; its height from super.onMeasure is used, and
                // it is subtracted from the list only when it comes before the list in child
                // order.
                pinned = getChildHeightWithMargins(child);
            } else if (vid == ResourceIds.headerExpandList) { // list layout
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int reservedHeight = callback == null ? 0 : callback.getReservedHeight();
                // The list gets exactly the space below the pinned row once the top section is
                // scrolled away; e.g. height 2000, inset 60, pinned 120, collapsedHeight 100 and
                // reserved 0 give 1720.
                listSpace = max -
                        immersionInset - pinned - collapsedHeight - reservedHeight;
                child.measure(myWidthSpec, MeasureSpec.makeMeasureSpec(listSpace, MeasureSpec.EXACTLY));
            }
        }

        // Scroll needed to hide the top section down to collapsedHeight plus the top inset; e.g.
        // top 400, collapsedHeight 100 and inset 60 give 240, and it never goes below 0.
        maxScrollY = Math.max(0, reserved - collapsedHeight - immersionInset);
        // With the numbers above this is 400 + 120 + 1720 = 2240, exactly maxScrollY more than
        // 2000, so when fully scrolled the list ends at the bottom edge.
        setMeasuredDimension(getMeasuredWidth(), reserved + pinned + listSpace);
    }

    /**
     * Measured height plus vertical margins; the cast assumes children carry LinearLayoutCompat
     * params.
     */
    private int getChildHeightWithMargins(View view) {
        int visibleHeight = view.getMeasuredHeight();
        LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
        if (lp != null) {
            visibleHeight += lp.topMargin + lp.bottomMargin;
        }
        return visibleHeight;
    }

    /**
     * Animates back to scrollY 0 and returns true; returns false while an animation runs or when
     * already at 0.
     */
    public boolean collapse() {
        boolean scrollable = scroller.isFinished() && getScrollY() > 0;
        if (scrollable) {
            animateScroll(-getScrollY());
        }
        return scrollable;
    }

    /**
     * Animates to maxScrollY, where the top section is hidden; returns false during an animation
     * or when already there.
     */
    public boolean expand() {
        boolean scrollable = scroller.isFinished() && getScrollY() < maxScrollY;
        if (scrollable) {
            animateScroll(maxScrollY - getScrollY());
        }
        return scrollable;

    }

    /**
     * Starts a 200 ms scroll by dy from the current position; setting scrolling blocks touches
     * until computeScroll sees it finish.
     */
    private void animateScroll(int dy) {
        scroller.startScroll(0, getScrollY(), 0, dy, 200);
        scrolling = true;
        ViewCompat.postInvalidateOnAnimation(this);
    }

}
