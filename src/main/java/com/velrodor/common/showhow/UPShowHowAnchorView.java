/*
 * Wraps content in a frame that marks an on-screen element for the guide overlay. It carries a
 * node id and an adjust-margin flag read from XML attributes, and it forwards every global layout
 * pass to one registered LayoutChangeListener. The listener is added to the view tree observer in
 * onAttachedToWindow and removed in onDetachedFromWindow, so callbacks arrive only between those
 * two calls.
 */
package com.velrodor.common.showhow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.velrodor.common.widget.UPStateFrameLayout;

import app.ui3.AppStyleables;

public class UPShowHowAnchorView extends UPStateFrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private String nodeId;
    private boolean adjustMargin = true;

    /**
     * True only between attach and detach; onGlobalLayout checks it so a layout pass delivered
     * after detaching reaches no listener.
     */
    private boolean attached = false;
    private LayoutChangeListener listener;

    public UPShowHowAnchorView(Context context) {
        this(context, null);
    }

    public UPShowHowAnchorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPShowHowAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When an attribute is absent from XML, the node id stays null and adjust margin stays
        // true.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.anchorAttrs, defStyleAttr, 0);
        this.nodeId = a.getString(AppStyleables.anchorNodeIdAttr);
        this.adjustMargin = a.getBoolean(AppStyleables.anchorAdjustMarginAttr, true);
        a.recycle();
    }

    public boolean isAdjustMargin() {
        return adjustMargin;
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
            vto.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null) {
            vto.removeOnGlobalLayoutListener(this);
        }
        // Cleared after the observer listener is removed and before super, so no callback can slip
        // through during detachment.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (attached && listener != null) {
            listener.onAnchorLayout(this);
        }
    }

    public void setAdjustMargin(boolean adjustMargin) {
        this.adjustMargin = adjustMargin;
    }

    public void setLayoutChangeListener(LayoutChangeListener listener) {
        this.listener = listener;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public interface LayoutChangeListener {
        void onAnchorLayout(UPShowHowAnchorView anchor);
    }
}
