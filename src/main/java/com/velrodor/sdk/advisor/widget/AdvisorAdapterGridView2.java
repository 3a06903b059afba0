/*
 * Places children in a grid of fixed-width columns and fixed-height rows with no gaps, each child
 * covering columnSpan3 columns from its GridLayoutParams. Column width, row height and column
 * count come only from styled attributes. onMeasure picks the width, builds each child's rectangle
 * through layoutChildren and stores them in childRects. onLayout applies those rectangles, so a
 * measure pass must come before layout for the current children.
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

public class AdvisorAdapterGridView2 extends AdapterViewGroup {

    private int rowHeight;          // 行高
    private int columnWidth;        // 列宽
    private int columns;            // 总列数

    /**
     * Child positions from the last measure pass, in child order, relative to this view; null when
     * there are no children.
     */
    private Rect[] childRects;

    public AdvisorAdapterGridView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorAdapterGridView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.GRID_VIEW2, defStyleAttr, 0);
        columnWidth = ta.getDimensionPixelSize(StyleableIds.GRID_VIEW2_COLUMN_WIDTH, 0);
        rowHeight = ta.getDimensionPixelSize(StyleableIds.GRID_VIEW2_ROW_HEIGHT, 0);
        columns = ta.getInteger(StyleableIds.GRID_VIEW2_COLUMNS, 0);

        ta.recycle();
    }

    /**
     * Rows fill left to right. A child whose span would push the row total over columns opens a
     * new row one rowHeight lower. Sizes come from columnWidth, not from the width passed in.
     * Example: columns 3, columnWidth 80, padding 10, spans 2 and 2: the first child covers x 10
     * to 170. The second would make 4 spans, so it moves to the next row, again x 10 to 170, at y
     * paddingTop + rowHeight.
     */
    private void layoutChildren(int width, int height) {
        childRects = null;
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();

        int indexX = paddingLeft;
        int indexY = paddingTop;

        childRects = new Rect[childCount];
        int itemColumns = 0;    // 以columns个为一组
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            int spanWidth = columnWidth * lp.columnSpan3;

            itemColumns += lp.columnSpan3;
            if (itemColumns <= columns) {
                childRects[i] = new Rect(indexX, indexY, indexX + spanWidth, indexY + rowHeight);
                indexX += spanWidth;
            } else {
                indexY += rowHeight;
                childRects[i] = new Rect(paddingLeft, indexY, paddingLeft + spanWidth, indexY + rowHeight);
                indexX = paddingLeft + spanWidth;
                itemColumns = lp.columnSpan3;
            }
            // Children are measured against their rectangle size only after placement.
            measureChild(child, MeasureSpec.makeMeasureSpec(spanWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Only these params pass, so other params are converted through generateLayoutParams when a
     * child is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof GridLayoutParams;
    }

    @Override
    protected GridLayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public GridLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }

    /**
     * Padding is passed as 0 since the specs already give the rectangle size.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width), getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height));
    }

    @Override
    protected GridLayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Most specific type first. Only a GridLayoutParams source keeps its columnSpan3; the rest
        // start at 1.
        if (lp instanceof GridLayoutParams) {
            return new GridLayoutParams((GridLayoutParams) lp);
        } else if (lp instanceof AdapterViewGroup.LayoutParams) {
            return new GridLayoutParams((AdapterViewGroup.LayoutParams) lp);
        } else if (lp instanceof MarginLayoutParams) {
            return new GridLayoutParams((MarginLayoutParams) lp);
        } else {
            return new GridLayoutParams(lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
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
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A non-exact width shrinks to the columns the children could fill, capped at the spec
        // size. It counts spans, not children. Example: 2 children of span 1, 4 columns, columnWidth 80,
        // padding 10 on each side gives 10 + 160 + 10 = 180.
        if (widthMode != MeasureSpec.EXACTLY) {
            int spans = 0;
            for (int i = 0; i < getChildCount(); i++) {
                spans += ((GridLayoutParams) getChildAt(i).getLayoutParams()).columnSpan3;
            }
            int contentWidth = getPaddingLeft() + Math.min(spans, columns) * columnWidth + getPaddingRight();
            widthSize = contentWidth > widthSize ? widthSize : contentWidth;
        }

        layoutChildren(widthSize, heightSize);

        // Without an exact height, the height is the last child's bottom, which lies on the last
        // row, plus bottom padding, or only the vertical padding when there are no children.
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

    /**
     * Per-child params holding the number of columns the child covers; every child must carry this
     * type because measure and layout cast to it.
     */
    public static class GridLayoutParams extends AdapterViewGroup.LayoutParams {

        public int columnSpan3 = 1;        // 跨几列

        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            final TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.GRID_VIEW2_LAYOUT);
            // One column when the attribute is absent.
            columnSpan3 = a.getInt(StyleableIds.GRID_VIEW2_LAYOUT_COLUMN_SPAN, 1);
            a.recycle();
        }

        public GridLayoutParams(int width, int height) {
            super(width, height);
        }

        public GridLayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public GridLayoutParams(MarginLayoutParams lp) {
            super(lp);
        }

        public GridLayoutParams(AdapterViewGroup.LayoutParams lp) {
            super(lp);
        }

        public GridLayoutParams(GridLayoutParams lp) {
            super(lp);
            this.columnSpan3 = lp.columnSpan3;
        }
    }
}
