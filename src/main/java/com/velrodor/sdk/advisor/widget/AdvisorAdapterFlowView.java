/*
 * Lays out children left to right in rows of one fixed height, wrapping to a new row when the next
 * child would pass the right padding. onMeasure computes every child's rectangle up front through
 * layoutChildren and stores them in childRects. onLayout only applies those stored rectangles, so
 * a measure pass must run for the current children before layout. Line height, line spacing and
 * column spacing come from styled attributes and default to zero.
 */
package com.velrodor.sdk.advisor.widget;

import com.velrodor.common.widget.AdapterViewGroup;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import advisor.im.StyleableIds;

public class AdvisorAdapterFlowView extends AdapterViewGroup {

    private int lineHeight;         // 行高
    private int lineSpace;          // 行间距
    private int columnSpace;        // 列间距

    /**
     * Child positions from the last measure pass, one per child in child order, relative to this
     * view; null when there are no children.
     */
    private Rect[] childRects;

    public AdvisorAdapterFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorAdapterFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.FLOW_VIEW, defStyleAttr, 0);

        lineHeight = ta.getDimensionPixelSize(StyleableIds.FLOW_VIEW_LINE_HEIGHT, 0);
        lineSpace = ta.getDimensionPixelSize(StyleableIds.FLOW_VIEW_LINE_SPACE, 0);
        columnSpace = ta.getDimensionPixelSize(StyleableIds.FLOW_VIEW_COLUMN_SPACE, 0);

        ta.recycle();
    }

    /**
     * Measures each child at most the content width wide and exactly lineHeight tall, then places
     * it after the previous one. Example: width 300, padding 10 each side, columnSpace 8, three
     * children 100 wide: x runs 10, 118, 226. The third would end at 326, past the 290 right edge,
     * so it moves to a new row at paddingTop + lineHeight + lineSpace with x back at 10.
     */
    private void layoutChildren(int width) {
        childRects = null;
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();

        final int contentWidth = width - paddingLeft - paddingRight;

        int indexX = paddingLeft;
        final int lineRight = width - paddingRight;
        int indexY = getPaddingTop();
        final int indexH = lineHeight;

        childRects = new Rect[childCount];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(indexH, MeasureSpec.EXACTLY));
            int childWidth = child.getMeasuredWidth();
            // The wrap test needs the measured width, so it runs after measuring. columnSpace is
            // added after each child, so it only separates children on the same row.
            if (indexX + childWidth > lineRight) {
                indexY += lineSpace + indexH;
                indexX = paddingLeft;
            }
            childRects[i] = new Rect(indexX, indexY, indexX + childWidth, indexY + indexH);
            indexX += childWidth + columnSpace;
        }
    }

    /**
     * Padding is passed as 0 because the specs handed in already describe the content box; the
     * child's own layout width and height still shape the final spec.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width), getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Rectangles whose count no longer matches the children come from an older measure pass,
        // so nothing is placed until the next one.
        if (childRects == null || childRects.length != childCount) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            Rect r = childRects[i];
            child.layout(r.left, r.top, r.right, r.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Rectangles are built here, during measure, from the width spec size whatever its mode.
        layoutChildren(widthSize);

        // Without an exact height the view takes the bottom of the last child, which sits on the
        // last row, plus bottom padding; with no children that is just the vertical padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = getPaddingTop();
            if (childRects != null && childRects.length > 0) {
                height = childRects[childRects.length - 1].bottom;
            }

            // 加上底边距
            height += getPaddingBottom();
            heightSize = height;
        }

        setMeasuredDimension(widthSize, heightSize);
    }
}
