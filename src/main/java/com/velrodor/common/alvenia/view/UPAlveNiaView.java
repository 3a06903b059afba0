/*
 * An image view that carries a shareId and two pixel offsets read from XML attributes.
 * UPAlveNiaContainerView indexes it by shareId and uses the offsets to place it under the matching
 * anchor.
 */
package com.velrodor.common.alvenia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui3.AppStyleables;

/**
 * 领VIPView
 *
 */
public class UPAlveNiaView extends androidx.appcompat.widget.AppCompatImageView {

    private String shareId;

    /**
     * Subtracted from the anchor's center x to give the left margin; it is not used for the
     * theme_share id.
     */
    private int offsetX;

    /**
     * Added to the anchor's bottom edge to give the top margin.
     */
    private int offsetY;

    public UPAlveNiaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPAlveNiaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.vipView, defStyleAttr, 0);
        shareId = a.getString(AppStyleables.vipViewShareId);
        // Dimension attributes are converted to whole pixels; both offsets are 0 when the
        // attribute is absent.
        offsetX = a.getDimensionPixelSize(AppStyleables.vipViewOffsetX, 0);
        offsetY = a.getDimensionPixelSize(AppStyleables.vipViewOffsetY, 0);
        a.recycle();
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getShareId() {
        return shareId;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
}
