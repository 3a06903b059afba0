/*
 * A vertical layout that collapses its header child by scrolling its own content upward, so a tab
 * child and a content child slide up over the space the header used. onMeasure finds the children
 * by id and works out their sizes. It measures the header at its natural height, reads the tab's
 * height, gives the content exactly the height that remains, and derives maxScrollY from these.
 * dispatchTouchEvent and onTouchEvent watch for an upward swipe past a threshold, which starts a
 * 200 ms animated scroll to maxScrollY. computeScroll advances that animation frame by frame and,
 * once it finishes, flags the running gesture to restart. scrollToTop expands the header again,
 * and each scroll change is reported to the ScrollCallback when one is set.
 */
package com.velrodor.advisor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import advisorcore.Dimens;
import advisorcore.ImmersionState;
import advisorcore.Styleables;
import advisorcore.ViewIds;

public class AdvisorHeaderExpandLayout extends LinearLayout {
    /**
     * True once a swipe in the current gesture has started a collapse, so the ending UP is
     * delivered to the children as a cancel.
     */
    private boolean dragging = false;
    /**
     * Origin of the current gesture, set on DOWN and again on the first MOVE after an animation
     * ends.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * True from smoothScrollBy until computeScroll sees the scroller finish; while true, touch
     * events are dropped.
     */
    private boolean animating = false;
    /**
     * Set when an animation ends, so the next MOVE re-bases the gesture origin instead of
     * measuring from the pre-animation DOWN.
     */
    private boolean needsTouchReset = false;

    private OverScroller scroller;

    /**
     * Pixels of the header still showing when fully collapsed, taken from the layout attribute
     * with a default of 0.
     */
    private int collapsedOffset;

    /**
     * Computed in onMeasure; it is the upper clamp in scrollBy and the target of scrollToBottom.
     */
    private int maxScrollY;

    private int swipeThreshold;
    private int minHeight;

    /**
     * Supplies the top inset that onMeasure subtracts from both the content height and maxScrollY.
     */
    private ImmersionState immersionState;

    private ScrollCallback scrollCallback;

    public AdvisorHeaderExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorHeaderExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.headerExpandLayout);
        collapsedOffset = a.getDimensionPixelSize(Styleables.headerExpandLayoutCollapsedOffset, 0);
        a.recycle();
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);

        swipeThreshold = getResources().getDimensionPixelSize(Dimens.headerSwipeThreshold);
        minHeight = getResources().getDimensionPixelSize(Dimens.headerMinHeight);
    }

    /**
     * Counts as a collapse swipe only when vertical movement dominates and the finger has moved up
     * by more than the threshold. With a threshold of 20, deltaY -30 and deltaX 10 start
     * scrollToBottom, while deltaY +30 never does. Returns true only when an animation actually
     * started.
     */
    private boolean handleVerticalSwipe(float deltaX, float deltaY) {
        if (Math.abs(deltaY) > Math.abs(deltaX)) {
            if (deltaY < -swipeThreshold) {
                return scrollToBottom();
            }
        }
        return false;
    }

    /**
     * Measured height plus vertical margins; the cast expects LinearLayout.LayoutParams on every
     * child passed in.
     */
    private int getViewHeight(View view) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int height = view.getMeasuredHeight();
        return lp != null ? (height + lp.topMargin + lp.bottomMargin) : height;
    }

    /**
     * Starts at the current scrollY and runs for 200 ms; posting an invalidate on the next
     * animation frame is what makes computeScroll run each frame.
     */
    private void smoothScrollBy(int dy) {
        scroller.startScroll(0, getScrollY(), 0, dy, 200);
        animating = true;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Starts only when no animation is running and the view is scrolled down; the return value
     * says whether it started.
     */
    public boolean scrollToTop() {
        boolean ret = scroller.isFinished() && getScrollY() > 0;
        if (ret) {
            smoothScrollBy(-getScrollY());
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs; each frame scrolls to the
        // current value and invalidates to request the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        } else if (animating) {
            needsTouchReset = true;
            animating = false;
        }
    }

    /**
     * For example, with scrollY 0 and maxScrollY 300 this animates by +300; it does nothing while
     * scrolled fully or while another animation runs.
     */
    public boolean scrollToBottom() {
        boolean ret = scroller.isFinished() && getScrollY() < maxScrollY;
        if (ret) {
            smoothScrollBy(maxScrollY - getScrollY());
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events during the animation are dropped, except that the end of the gesture reaches
        // the children as a cancel.
        if (animating) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
            }
            // Returning false reports the event as not handled for the whole animation.
            return false;
        }

        // The raw action is compared here, so pointer actions that carry an index do not match any
        // case and pass through unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // After an animated scroll, the ongoing gesture restarts as a fresh down event
                if (needsTouchReset) {
                    // Rewriting the action to DOWN lets the children see a new gesture starting at
                    // the current finger position.
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    needsTouchReset = false;
                }
                // Children get a cancel once the swipe starts collapsing the header
                if (handleVerticalSwipe(ev.getX() - touchDownX, ev.getY() - touchDownY)) {
                    // Remembered so that the later UP is also turned into a cancel instead of a
                    // click.
                    dragging = true;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                dragging = false;
                break;
        }

        // Forwards the event, possibly with a rewritten action, to the normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring the children first provides this view's own height, which becomes the budget
        // for the content child.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();

        int consumedHeight = 0;
        int overflowHeight = 0;
        int contentHeight = 0;

        // Top inset in pixels, or 0 when no ImmersionState has been set.
        int hh = immersionState != null ? immersionState.getTopInset(getContext()) : 0;

        // The tab's height is read when the content child is reached, so the tab must come before
        // the content in child order to be subtracted. It uses the height from super.onMeasure and
        // is not measured again.
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id == ViewIds.expandHeader) {
                if (child.getVisibility() != View.GONE) {
                    int childHeightMeasureSpec = heightMeasureSpec;
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // A fixed pixel height is measured exactly; WRAP_CONTENT and MATCH_PARENT both
                    // get UNSPECIFIED, so the header takes its full natural height unconstrained
                    // by this view; any other value keeps the parent's spec.
                    if (lp != null && lp.height > 0) {
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                    } else if (lp != null && lp.height == LayoutParams.WRAP_CONTENT) {
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    } else if (lp != null && lp.height == LayoutParams.MATCH_PARENT) {
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    }
                    child.measure(widthMeasureSpec, childHeightMeasureSpec);
                    consumedHeight = getViewHeight(child);
                }
            } else if (id == ViewIds.expandTab) {
                overflowHeight = getViewHeight(child);
            } else if (id == ViewIds.expandContent) {
                if (child.getVisibility() != View.GONE) {
                    int headerOffset = scrollCallback == null ? 0 : scrollCallback.getHeaderOffset();
                    // For example, height 1000, inset 50, tab 100, collapsedOffset 80 and header
                    // offset 0 give the content exactly 770, which fills the space below the
                    // collapsed header and the tab.
                    contentHeight = height - hh - overflowHeight - collapsedOffset - headerOffset;
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
                }
            }
        }
        // For example, a 400 px header with collapsedOffset 80 and inset 50 gives maxScrollY 270;
        // a header shorter than that gives 0.
        maxScrollY = Math.max(0, consumedHeight - collapsedOffset - hh);
        // Header plus tab plus content is taller than the visible area, which leaves room to
        // scroll the header out of view.
        setMeasuredDimension(getMeasuredWidth(), consumedHeight + overflowHeight + contentHeight);
    }

    public void setCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    public void setImmersionState(ImmersionState immersionState) {
        this.immersionState = immersionState;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            // Passes maxScrollY as well, so the callback can turn the position into a collapse
            // fraction.
            scrollCallback.onScrolled(getScrollY(), maxScrollY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (needsTouchReset) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    needsTouchReset = false;
                }
                handleVerticalSwipe(event.getX() - touchDownX, event.getY() - touchDownY);
                break;
        }
        return true;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Clamps the target to the range 0..maxScrollY. For example, with scrollY 250, maxScrollY
        // 270 and y 50, y becomes 20.
        float scrollY = getScrollY() + y;
        if (scrollY < 0) {
            y = -getScrollY();
        }
        if (scrollY > maxScrollY) {
            y = maxScrollY - getScrollY();
        }

        super.scrollBy(x, y);
    }

    /**
     * getHeaderOffset is read during each measure pass to shrink the content, and onScrolled is
     * called after each scroll change.
     */
    public interface ScrollCallback {
        int getHeaderOffset();
        void onScrolled(int scrollY, int maxScrollY);
    }
}
