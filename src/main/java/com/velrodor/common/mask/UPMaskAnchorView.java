/*
 * Marks a layout element as a guide anchor carrying a node id read from XML, and passes each
 * global layout pass to its one listener while attached to a window, so the mask can re-measure
 * it.
 */
package com.velrodor.common.mask;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.ui3.AppStyleables;

/**
 * 遮罩锚点View，标记需要引导的界面元素，布局变化时通知监听者
 */
public class UPMaskAnchorView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener{

    private String nodeId;
    /**
     * Guards onGlobalLayout so no callback reaches the listener outside the attach-to-detach span.
     */
    private boolean attached = false;

    private LayoutChangeListener layoutChangeListener;

    public UPMaskAnchorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMaskAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.UPMaskAnchorView, defStyleAttr, 0);
        // Null when the attribute is absent; UPMaskView.bindAnchors then skips this anchor.
        nodeId = ta.getString(AppStyleables.UPMaskAnchorView_nodeId);
        ta.recycle();
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null) {
            // Added on each attach and removed on each detach, so re-attaching does not stack
            // listeners.
            vto.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null) {
            vto.removeOnGlobalLayoutListener(this);
        }
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (attached) {
            if (layoutChangeListener != null) {
                layoutChangeListener.onLayoutChanged(this);
            }
        }
    }

    /**
     * Holds one listener; a new call replaces the old one. UPMaskView registers itself here from
     * bindAnchors.
     */
    public void setLayoutChangeListener(LayoutChangeListener layoutChangeListener) {
        this.layoutChangeListener = layoutChangeListener;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public interface LayoutChangeListener {

        void onLayoutChanged(UPMaskAnchorView view);

    }
}
