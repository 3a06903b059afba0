/*
 * Handles touch as a small state machine. onInterceptTouchEvent records the down point and claims
 * the gesture once it turns horizontal toward an enabled, reachable edge. onTouchEvent then moves
 * the content by the damped finger distance, and on release it either holds the content at the
 * threshold and calls the listener or snaps it back. downX and pullingLeft are shared by the two
 * handlers, and pullingLeft later tells the finish methods which pull they end; while refreshing
 * is set no new pull starts, so the owner must call the matching finish method.
 */
package com.velrodor.common.hrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Horizontal pull-to-refresh container around one refreshable view. Dragging right while the
 * content sits at its left edge (canPullLeft) or left while it sits at its right edge
 * (canPullRight) moves the content aside; letting go past the threshold holds it there and calls
 * the listener's onLeftRefresh or onRightRefresh, until the owner ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener<V extends View> {
        void onLeftRefresh(PullToRefreshBase<V> refreshView);

        void onRightRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The content moves half the finger distance, so a 120px drag shifts it 60px.
     */
    private static final float FRICTION = 2.0f;

    protected T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener<T> listener;
    private boolean pullLeftEnabled;
    private boolean pullRightEnabled;
    private boolean dragging;
    private boolean pullingLeft;
    private boolean refreshing;
    private float downX;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 60dp in pixels; at density 3 it is a 180px content offset, which takes 360px of
        // finger travel.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        // This is called from the constructor, so a subclass's createRefreshableView runs before
        // that subclass's own fields are initialised and must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the content shows its left edge, so a pull to the right may start.
     */
    protected abstract boolean canPullLeft();

    /**
     * Whether the content shows its right edge, so a pull to the left may start.
     */
    protected abstract boolean canPullRight();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setPullLeftEnabled(boolean enabled) {
        pullLeftEnabled = enabled;
    }

    public void setPullRightEnabled(boolean enabled) {
        pullRightEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishLeftRefresh() {
        if (pullingLeft) {
            reset();
        }
    }

    public void finishRightRefresh() {
        if (!pullingLeft) {
            reset();
        }
    }

    public void resetPullLeft() {
        finishLeftRefresh();
    }

    private void reset() {
        refreshing = false;
        refreshableView.setTranslationX(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // The move must pass the touch slop and be more horizontal than vertical, so dx 30
                // with dy 40 is left to the child; once claimed, dragging stays true for the rest
                // of the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    if (dx > 0 && pullLeftEnabled && canPullLeft()) {
                        dragging = true;
                        pullingLeft = true;
                    } else if (dx < 0 && pullRightEnabled && canPullRight()) {
                        dragging = true;
                        pullingLeft = false;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        float offset = (event.getX() - downX) / FRICTION;
        // The offset is measured from the down point and clamped to the pull's side, so moving
        // back past the start leaves the content at 0.
        offset = pullingLeft ? Math.max(0, offset) : Math.min(0, offset);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                refreshableView.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a real lift past the threshold starts a refresh; a cancelled gesture always
                // springs back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= threshold) {
                    refreshing = true;
                    refreshableView.setTranslationX(pullingLeft ? threshold : -threshold);
                    // With no listener, the view still stays in the refreshing state until a
                    // finish method is called.
                    if (listener != null) {
                        if (pullingLeft) {
                            listener.onLeftRefresh(this);
                        } else {
                            listener.onRightRefresh(this);
                        }
                    }
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }
}
