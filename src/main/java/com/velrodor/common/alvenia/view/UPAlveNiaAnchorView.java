/*
 * Positions a companion free-VIP image relative to this view in a layout and reports each layout
 * pass of this view to a listener. The constructor reads shareId from XML attributes, fetches the
 * matching AlveNiaCache record and registers shareId as a scene with that cache. While attached to
 * a window it forwards every global layout pass to the listener that UPAlveNiaContainerView
 * installs in attachAnchors. releaseVipNode later writes the fetched record back. The runAttach
 * and runDetached flags are only stored here; the container reads them to decide when to
 * re-register the scene.
 */
package com.velrodor.common.alvenia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.ui3.AppStyleables;

import alvenia.AlveNiaCache;

/**
 * Marks where a free-VIP view should appear. shareId ties it to a UPAlveNiaView in the
 * container and to a record in AlveNiaCache.
 */
public class UPAlveNiaAnchorView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; onGlobalLayout checks it so
     * no layout pass is reported outside that span.
     */
    private boolean attached = false;

    private String shareId;

    private boolean runAttach;

    private boolean runDetached;

    private LayoutChangeListener layoutChangeListener;

    /**
     * Fetched once in the constructor; releaseVipNode skips saving when it is null.
     */
    private AlveNiaCache.ShareRecord vipNode;

    public interface LayoutChangeListener {

        void onLayoutChanged(UPAlveNiaAnchorView view);
    }

    public UPAlveNiaAnchorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPAlveNiaAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // shareId must be read before getVIPNode and registerVipNode, because both use it as the
        // cache key.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.anchorView, defStyleAttr, 0);
        shareId = a.getString(AppStyleables.anchorViewShareId);
        a.recycle();
        vipNode = getVIPNode();
        registerVipNode();
    }

    public boolean isRunAttach() {
        return runAttach;
    }

    public boolean isRunDetached() {
        return runDetached;
    }

    /**
     * Returns false without a context. The container calls this once per anchor on each
     * attachAnchors pass and hooks up only anchors for which it returns true.
     */
    public boolean isVipAvailable() {
        Context ctx = getContext();
        return ctx != null && AlveNiaCache.getInstance(ctx).tryConsume(shareId);
    }

    public void releaseVipNode() {
        Context ctx = getContext();
        if (ctx != null && vipNode != null) {
            AlveNiaCache.getInstance(ctx).saveRecord(vipNode);
        }
    }

    public void registerVipNode() {
        Context ctx = getContext();
        if (ctx != null) {
            AlveNiaCache.getInstance(ctx).addScene(shareId);
        }
    }

    public String getShareId() {
        return shareId;
    }

    public AlveNiaCache.ShareRecord getVIPNode() {
        Context ctx = getContext();
        if (ctx != null) {
            return AlveNiaCache.getInstance(ctx).getRecord(shareId);
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // The listener is added only while attached and removed in onDetachedFromWindow before
        // super runs.
        ViewTreeObserver treeObserver = getViewTreeObserver();
        if (treeObserver != null) {
            treeObserver.addOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver treeObserver = getViewTreeObserver();
        if (treeObserver != null) {
            treeObserver.removeOnGlobalLayoutListener(this);
        }
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (attached && layoutChangeListener != null) {
            layoutChangeListener.onLayoutChanged(this);
        }
    }

    public void setLayoutChangeListener(LayoutChangeListener layoutChangeListener) {
        this.layoutChangeListener = layoutChangeListener;
    }

    public void setRunAttach(boolean runAttach) {
        this.runAttach = runAttach;
    }

    public void setRunDetached(boolean runDetached) {
        this.runDetached = runDetached;
    }

    /**
     * Changing shareId here does not refetch vipNode or re-register the scene, because both used
     * the value read in the constructor.
     */
    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
}
