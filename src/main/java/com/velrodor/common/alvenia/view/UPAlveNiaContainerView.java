/*
 * Keeps each UPAlveNiaView child placed just below the anchor that has the same shareId, and shows
 * the container for a short time. onFinishInflate indexes the child image views by shareId hash.
 * attachAnchors subscribes anchors that pass isVipAvailable, makes the container visible and
 * schedules a hide after 3 seconds through a Handler that calls back into handleMessage. Each
 * later anchor layout pass reaches onLayoutChanged, which turns the anchor's screen position into
 * a rect, moves the matching child and shows only that child. detachAnchor hides matching
 * children, unsubscribes the anchor and writes its record back; in liveMode attach and detach both
 * return at once.
 */
package com.velrodor.common.alvenia.view;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import app.ui3.SecretConfig;

import com.velrodor.base.utils.ScreenUtils;

/**
 * Overlays UPAlveNiaView children and places each one under the anchor with the same shareId.
 * Children are keyed by shareId hash, so two shareIds with equal hash codes share one slot.
 */
public class UPAlveNiaContainerView extends FrameLayout implements UPAlveNiaAnchorView.LayoutChangeListener, Handler.Callback {

    private SparseArray<UPAlveNiaView> views = new SparseArray<>();

    /**
     * Screen rects keyed by the anchor object's hashCode and reused across layout passes instead
     * of allocating a new RectF each time.
     */
    private SparseArray<RectF> rectCache = new SparseArray<>();

    /**
     * Set true by the timed hide and never cleared in this class, so after the first hide
     * setViewVisibility leaves the children as they are.
     */
    private boolean hidden;

    private int statusBarHeight;

    /**
     * Created lazily by showAndScheduleHide and set back to null by cancelHide, so null means no
     * hide is pending.
     */
    private Handler handler;

    public UPAlveNiaContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPAlveNiaContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
    }

    private void cancelHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void showAndScheduleHide() {
        // 显示领VIP视图，3秒后隐藏
        setVisibility(View.VISIBLE);
        if (handler == null) {
            handler = new Handler(this);
        }
        // Clearing earlier messages restarts the countdown, so the container stays visible for 3 s
        // after the latest show.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 3000L);
    }

    @Override
    public void onLayoutChanged(UPAlveNiaAnchorView view) {
        // Example: an anchor at screen (100, 500) with a 24 px status bar, width 60 and height 40
        // gives the rect (100, 476, 160, 516).
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (location[0] == 0) {
            return;
        }
        int x = location[0];
        int y = location[1] - statusBarHeight;

        int hashCode = view.hashCode();
        RectF rectF = rectCache.get(hashCode);
        if (rectF == null) {
            rectF = new RectF();
            rectCache.put(hashCode, rectF);
        }
        rectF.set(x, y, x + view.getWidth(), y + view.getHeight());
        // Position is set before visibility so a child is shown already at its new margins;
        // invalidate then redraws the container.
        updateViewPosition(view, rectF);
        setViewVisibility(view);
        invalidate();
    }

    public void attachAnchor(UPAlveNiaAnchorView anchor) {
        attachAnchors(new UPAlveNiaAnchorView[]{anchor});
    }

    /**
     * The first loop re-registers the scene of each anchor that was detached and not yet
     * re-attached. The second loop subscribes available anchors.
     */
    public void attachAnchors(UPAlveNiaAnchorView[] anchors) {
        if (SecretConfig.liveMode) {
            return;
        }
        if (anchors != null) {
            for (UPAlveNiaAnchorView anchor : anchors) {
                // runAttach is never reset in this class, so each anchor is re-registered at most
                // once, even after later detaches.
                if (anchor != null && anchor.isRunDetached() && !anchor.isRunAttach()) {
                    anchor.registerVipNode();
                    anchor.setRunAttach(true);
                }
            }

            for (UPAlveNiaAnchorView anchor : anchors) {
                // Each available anchor gets this container as its listener, and each one restarts
                // the 3 s hide timer.
                if (anchor != null && anchor.isVipAvailable()) {
                    anchor.setLayoutChangeListener(this);
                    showAndScheduleHide();
                }
            }
        }
    }

    public void detachAnchor(UPAlveNiaAnchorView anchor) {
        if (SecretConfig.liveMode) {
            return;
        }
        // Marking the anchor as detached lets a later attachAnchors call re-register its scene.
        anchor.setRunDetached(true);
        for (int i = 0; i < views.size(); i++) {
            UPAlveNiaView getVipView = views.valueAt(i);
            // TextUtils.equals also matches when both shareIds are null.
            if (TextUtils.equals(getVipView.getShareId(), anchor.getShareId())) {
                getVipView.setVisibility(View.GONE);
            }
        }
        anchor.setLayoutChangeListener(null);
        anchor.releaseVipNode();
    }

    public void updateViewPosition(UPAlveNiaAnchorView anchor, RectF rectF) {
        String shareId = anchor.getShareId();
        if (!TextUtils.isEmpty(shareId)) {
            // Lookup by shareId hash matches how onFinishInflate filled views. Example: rect
            // bottom 516, centerX 130, offsetY 8 and offsetX 20 give topMargin 524 and leftMargin
            // 110; for theme_share the left margin is centerX minus 75.5 dp in pixels, and offsetX
            // is not used.
            UPAlveNiaView view = views.get(shareId.hashCode());
            if (view != null) {
                // Children of this FrameLayout carry FrameLayout.LayoutParams, which extend
                // MarginLayoutParams, so the cast holds for inflated children.
                MarginLayoutParams layoutParams = (MarginLayoutParams)view.getLayoutParams();
                layoutParams.topMargin = (int)rectF.bottom + view.getOffsetY();
                if (anchor.getShareId().equals("theme_share")) {
                    layoutParams.leftMargin = (int) rectF.centerX() - ScreenUtils.dp2px(75.5f);
                } else {
                    layoutParams.leftMargin = (int) rectF.centerX() - view.getOffsetX();
                }
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 0, the value showAndScheduleHide sends, triggers the hide; returning true
        // marks every message as handled.
        if (msg.what == 0) {
            setVisibility(View.GONE);
            hidden = true;
            cancelHide();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending messages on detach stops the delayed hide from running against a
        // detached view.
        cancelHide();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only direct UPAlveNiaView children with a non-empty shareId are indexed; a later child
        // with the same hash replaces an earlier one.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof UPAlveNiaView) {
                UPAlveNiaView view = (UPAlveNiaView) child;
                String shareId = view.getShareId();
                if (!TextUtils.isEmpty(shareId)) {
                    views.put(shareId.hashCode(), view);
                }
            }
        }
    }

    public void setViewVisibility(UPAlveNiaAnchorView anchor) {
        if (hidden) {
            return;
        }
        // Shows the child that matches this anchor and hides all the others, so at most one
        // indexed child is visible after each pass.
        for (int i = 0; i < views.size(); i++) {
            UPAlveNiaView getVipView = views.valueAt(i);
            if (TextUtils.equals(getVipView.getShareId(), anchor.getShareId())) {
                getVipView.setVisibility(View.VISIBLE);
            } else {
                getVipView.setVisibility(View.GONE);
            }
        }
    }
}
