/*
 * Holds the node id and pixel offsets that tie an arrow or finger image to the UPMaskAnchorView
 * with the same node id. UPMaskView sets the anchor and places the image from these values.
 */
package com.velrodor.common.mask;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui3.AppStyleables;

/**
 * 遮罩目标视图（即箭头或手指），按锚点（UPMaskAnchorView）的位置及偏移定位
 */
public class UPMaskTargetView extends AppCompatImageView {

    /**
     * Set by UPMaskView.bindAnchors; while null, refreshTarget never chooses this target.
     */
    private View anchorView;

    private String nodeId;

    public View getAnchorView() {
        return anchorView;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * 相对锚点界面元素的偏移
     */
    private int offsetX;
    private int offsetY;

    public UPMaskTargetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMaskTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.UPMaskTargetView, defStyleAttr, 0);
        nodeId = ta.getString(AppStyleables.UPMaskTargetView_nodeId);
        // Read as dimension pixel sizes, 0 when absent; UPMaskView adds offsetY below the anchor's
        // bottom and subtracts offsetX from its center x.
        offsetX = ta.getDimensionPixelSize(AppStyleables.UPMaskTargetView_offsetX, 0);
        offsetY = ta.getDimensionPixelSize(AppStyleables.UPMaskTargetView_offsetY, 0);
        ta.recycle();
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
