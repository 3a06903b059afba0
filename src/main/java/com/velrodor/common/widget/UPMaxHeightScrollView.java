/*
 * A scroll view whose height is capped by a maximum read from a styled attribute or set in code; a
 * value of 0 or less leaves the height uncapped.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velrodor.base.ui.widget.UPScrollView;

import app.ui3.AppStyleables;

public class UPMaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public UPMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.STYLE_MAX_HEIGHT_SCROLLVIEW);
        // A missing attribute keeps the default 0, so no cap applies.
        maxHeight = ta.getLayoutDimension(AppStyleables.STYLE_SCROLL_MAX_HEIGHT, maxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMeasureSpec = heightSpec;
        int maxHeight = this.maxHeight;
        // A positive cap limits the height to maxHeight, keeping the parent's mode and any smaller
        // limit.
        if (maxHeight > 0) {
            heightMeasureSpec = UPScrollView.capHeight(heightSpec, maxHeight);
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }

   /**
    * requestLayout makes the next measure pass apply the new cap; a value of 0 or less removes it.
    */
   public void setMaxHeight(int h) {
        maxHeight = h;
        requestLayout();
   }
}
