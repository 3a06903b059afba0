/*
 * Scroll view that can cap its own height: a positive maxHeight, from the layout or setMaxHeight,
 * limits the height constraint used during measuring, and 0 leaves measuring unchanged.
 */
package com.velrodor.sdk.advisor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velrodor.base.ui.widget.UPScrollView;

import advisor.im.StyleableIds;

public class AdvisorScrollView extends ScrollView {

    private int maxHeight;

    public AdvisorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.styleableScrollView);
        // An absent attribute gives 0, which means no cap.
        maxHeight = a.getDimensionPixelSize(StyleableIds.attrMaxHeight, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive maxHeight caps the parent's height constraint, keeping its mode. For example,
        // maxHeight 400 with an exact 300 from the parent measures 300; with no limit, up to 400.
        if (maxHeight > 0) {
            heightMeasureSpec = UPScrollView.capHeight(heightMeasureSpec, maxHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;

            // A changed cap needs a new measure pass, so a layout is requested rather than only a
            // redraw.
            requestLayout();
        }
    }
}
