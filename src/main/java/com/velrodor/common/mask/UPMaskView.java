/*
 * Shows a guide overlay one target at a time. Child UPMaskTargetView views are paired by node id
 * with anchors passed to bindAnchors, and only nodes MaskManager reports as enabled take part. The
 * view listens to each paired anchor's layout, recomputes its bounds relative to itself and moves
 * the target below it. refreshTarget picks the first ready target, records it in MaskManager and
 * shows it alone; a tap anywhere on the mask drops it and moves to the next, hiding the mask when
 * none remain.
 */
package com.velrodor.common.mask;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import app.mask.db.MaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui3.ColorIds;
import app.ui3.DimenRes;

import app.compat.ResourceUtils;

/**
 * 视图界面遮罩
 */
public class UPMaskView extends FrameLayout implements UPMaskAnchorView.LayoutChangeListener, View.OnClickListener {

    private int maskColor;
    private int cornerRadius;
    private int highlightPadding;
    private Paint paint;

    /**
     * Filled from children in onFinishInflate in layout order; that order decides which target is
     * shown first.
     */
    private List<UPMaskTargetView> targets = new ArrayList<>();
    private UPMaskTargetView currentTarget;
    /**
     * Both caches are keyed by the anchor's hashCode and reuse their objects across layout passes.
     */
    private SparseArray<RectF> rectCache = new SparseArray<>();
    private SparseArray<Path> pathCache = new SparseArray<>();
    private RectF bounds = new RectF();

    public UPMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        maskColor = ResourceUtils.getColor(context, ColorIds.maskColor);
        Resources res = getResources();
        cornerRadius = res.getDimensionPixelSize(DimenRes.cornerRadius);
        highlightPadding = res.getDimensionPixelSize(DimenRes.highlightPadding);
        int strokeWidth = res.getDimensionPixelSize(DimenRes.strokeWidth);
        int solidDash = res.getDimensionPixelSize(DimenRes.dashSolid);
        int gapDash = res.getDimensionPixelSize(DimenRes.dashGap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // White dashed stroke: DashPathEffect alternates solidDash pixels drawn with gapDash
        // pixels skipped.
        paint.setPathEffect(new DashPathEffect(new float[]{solidDash, gapDash}, 0));
        // Makes the whole mask clickable, so any tap reaches onClick.
        setOnClickListener(this);
    }

    /**
     * 绑定锚点视图
     */
    public void bindAnchors(UPMaskAnchorView[] anchors) {

        if (anchors != null) {
            for (UPMaskAnchorView anchor : anchors) {
                // Anchors with no node id or a disabled node are ignored.
                if (anchor != null && !TextUtils.isEmpty(anchor.getNodeId()) && isNodeAllowed(anchor.getNodeId())) {
                    // 尚未关联的
                    UPMaskTargetView targetView = findTargetByNodeId(anchor.getNodeId());
                    // Only a target still without an anchor gets paired, so an anchor already
                    // bound keeps its target when bindAnchors runs again.
                    if (targetView != null && targetView.getAnchorView() == null) {
                        targetView.setAnchorView(anchor);
                        anchor.setLayoutChangeListener(this);
                    }
                }
            }
        }

        // Picks a target only when none is showing, so a later bindAnchors call does not switch
        // away from the current one.
        if (currentTarget == null) {
            refreshTarget();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        getVisibility();
        super.dispatchDraw(canvas);
    }



    private void onAnchorBoundsChanged(UPMaskAnchorView view, RectF rect) {
    }

    private boolean isNodeAllowed(String nodeId) {
        Context context = getContext();
        return context != null ? MaskManager.isMaskEnabled(context, nodeId) : false;
    }

    private void saveState(String nodeId, boolean displayed) {
        Context context = getContext();
        if (context != null) {
            MaskManager.setMaskEnabled(context, nodeId, displayed);
        }
    }

    @Override
    public void onLayoutChanged(UPMaskAnchorView view) {
        // Subtracting this view's screen position gives the anchor's box in this view's
        // coordinates. Example: an anchor at (100, 400) with size 200x50, and the mask at (0, 80),
        // give rect (100, 320, 300, 370).
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];
        view.getLocationOnScreen(loc1);
        this.getLocationOnScreen(loc2);

        int left = loc1[0] - loc2[0];
        int top = loc1[1] - loc2[1];
        int hash = view.hashCode();
        RectF rect = rectCache.get(hash);
        if (rect == null) {
            rect = new RectF();
            rectCache.put(hash, rect);
        }
        rect.set(left, top, left + view.getWidth(), top + view.getHeight());
        onAnchorBoundsChanged(view, rect);
        Path path = pathCache.get(hash);
        if (path == null) {
            path = new Path();
            pathCache.put(hash, path);
        }

        path.reset();
        // Rounded outline of the anchor box with cornerRadius on each corner, rebuilt in place on
        // every layout pass.
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);

        layoutTarget(view, rect);

        // Redraws after the bounds and the target margins change.
        invalidate();
    }

    private void layoutTarget(UPMaskAnchorView view, RectF bounds) {
        String nodeId = view.getNodeId();
        if (TextUtils.isEmpty(nodeId)) {
            return;
        }

        // 定位箭头
        UPMaskTargetView target = findTargetByNodeId(nodeId);
        if (target != null) {
            // 箭头的尺寸已知，只需关注偏移
            MarginLayoutParams lp = (MarginLayoutParams) target.getLayoutParams();
            lp.topMargin = (int) bounds.bottom + target.getOffsetY();
            lp.leftMargin = (int) bounds.centerX() - target.getOffsetX();
            target.setLayoutParams(lp);
        }
    }

    /**
     * Returns the first target with this node id, or null.
     */
    private UPMaskTargetView findTargetByNodeId(String nodeId) {
        if (!TextUtils.isEmpty(nodeId)) {
            for (UPMaskTargetView target : targets) {
                if (target != null && TextUtils.equals(nodeId, target.getNodeId())) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * currentTarget is only assigned inside the loop, so a caller that wants the mask to hide when
     * nothing qualifies must clear it first, as onClick does.
     */
    public void refreshTarget() {
        for (UPMaskTargetView target : targets) {
            // 判断是否显示
            if (target != null && target.getAnchorView() != null) {
                if (isNodeAllowed(target.getNodeId())) {
                    currentTarget = target;
                    break;
                }
            }
        }

        if (currentTarget != null) {
            // Marks the node through MaskManager as soon as it is shown, not when it is dismissed.
            saveState(currentTarget.getNodeId(), false);

            showOnlyTarget(currentTarget);

            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private void showOnlyTarget(UPMaskTargetView targetView) {
        for (UPMaskTargetView target : targets) {
            if (target == targetView) {
                target.setVisibility(View.VISIBLE);
            } else {
                target.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 移除现有的
        if (currentTarget != null) {
            // Removing the target from the list keeps refreshTarget from choosing it again in this
            // view.
            Iterator<UPMaskTargetView> i = targets.iterator();
            while (i.hasNext()) {
                UPMaskTargetView target = i.next();
                if (target == currentTarget) {
                    i.remove();
                    currentTarget.setVisibility(View.GONE);
                    break;
                }
            }
            currentTarget = null;
        }

        // 刷新
        refreshTarget();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof UPMaskTargetView) {
                UPMaskTargetView target = (UPMaskTargetView) child;
                // Every target starts hidden; only those with a node id join the list, and the
                // rest stay hidden.
                target.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(target.getNodeId())) {
                    targets.add(target);
                }
            }
        }
    }
}
