/*
 * Arranges children in a grid with a set number of equal-width columns and fixed-height rows,
 * where each child may cover several columns through its GridLayoutParams. onMeasure builds every
 * child's rectangle via layoutChildren and keeps them in childRects. onLayout then applies them,
 * so a measure pass must precede layout for the current children. When autoLineSpace is on, the
 * gap between rows shrinks so the estimated rows fit the height the parent offers. Settings come
 * from styled attributes and can be changed with the setters, taking effect at the next measure
 * pass.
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

public class AdvisorAdapterGridView extends AdapterViewGroup {

    private int columns;            // 总列数
    private int lineHeight;         // 行高
    private int lineSpace;          // 行间距
    private int columnSpace;        // 列间距
    private boolean autoLineSpace = false;    // 自适应行间距：各行总高度超过GridView可用高度时，缩小行间距

    /**
     * Child positions from the last measure pass, one per child in child order, relative to this
     * view; null when there are no children.
     */
    private Rect[] childRects;

    public AdvisorAdapterGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorAdapterGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.GRID_VIEW, defStyleAttr, 0);
        lineHeight = typedArray.getDimensionPixelSize(StyleableIds.GRID_VIEW_LINE_HEIGHT, 0);
        lineSpace = typedArray.getDimensionPixelSize(StyleableIds.GRID_VIEW_LINE_SPACE, 0);
        columns = typedArray.getInteger(StyleableIds.GRID_VIEW_COLUMNS, 0);
        columnSpace = typedArray.getDimensionPixelSize(StyleableIds.GRID_VIEW_COLUMN_SPACE, 0);
        autoLineSpace = typedArray.getBoolean(StyleableIds.GRID_VIEW_AUTO_LINE_SPACE, false);
        typedArray.recycle();
    }

    /**
     * Returns the row gap to use for the available height given in the parameter. It totals the
     * spans of all children and estimates rows as ceil(spans / columns). If those rows at the
     * configured gap overflow, it shares the excess among the gaps with integer division. Example:
     * 7 spans and 3 columns give 3 rows; lineHeight 100 and lineSpace 20 give 340; with 320
     * available the excess of 20 over 2 gaps makes the gap 10.
     */
    private int computeLineSpace(int width) {
        // A size of 0, such as an unspecified height spec often carries, keeps the configured gap.
        if (width > 0) {
            int itemColumns = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
                itemColumns += lp.columnSpan2;
            }

            int lines = (int) Math.ceil(1.0f * itemColumns / columns);

            int height = lines * lineHeight + (lines - 1) * lineSpace;
            // A single row has no gap to shrink, and requiring more than one row keeps the
            // division below from dividing by zero.
            if (height > width && lines > 1) {
                return lineSpace - (height - width) / (lines - 1);
            }
        }
        return lineSpace;
    }

    private void layoutChildren(int width, int height) {
        childRects = null;
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        final int contentLeft = getPaddingLeft() + getPaddingRight();      // 左、右内边距之和

        int indexX = getPaddingLeft();
        int indexY = getPaddingTop();
        int contentWidth = width - contentLeft;
        // Every column gets the same width after removing the gaps between columns, and integer
        // division drops any remainder. Example: width 340, padding 20 each side, 3 columns,
        // columnSpace 15 gives (300 - 30) / 3 = 90. columns must be above zero here.
        int itemWidth = (contentWidth - (columns - 1) * columnSpace) / columns;

        // height is the height spec size passed in from onMeasure.
        int appLineSpace = autoLineSpace ? computeLineSpace(height) : lineSpace;

        childRects = new Rect[childCount];
        int itemColumns = 0;    // 以columns个为一组
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            // A child spanning n columns also covers the n - 1 gaps between them; with the numbers
            // above, a span of 2 is 90 * 2 + 15 = 195 wide.
            int spanWidth = itemWidth * lp.columnSpan2 + (lp.columnSpan2 - 1) * columnSpace;

            itemColumns += lp.columnSpan2;
            // itemColumns counts the spans used on the current row. When this child would push it
            // past columns, the child starts the next row at the left padding and the count
            // restarts at its own span.
            if (itemColumns <= columns) {
                childRects[i] = new Rect(indexX, indexY, indexX + spanWidth, indexY + lineHeight);
                indexX += spanWidth + columnSpace;
            } else {
                indexY += lineHeight + appLineSpace;
                childRects[i] = new Rect(getPaddingLeft(), indexY, getPaddingLeft() + spanWidth, indexY + lineHeight);
                indexX = getPaddingLeft() + spanWidth + columnSpace;
                itemColumns = lp.columnSpan2;
            }
            // Measuring follows placement with exact specs of the rectangle size, passed through
            // the child's own layout width and height.
            measureChild(child, MeasureSpec.makeMeasureSpec(spanWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Only GridLayoutParams pass, so the framework converts any other params through
     * generateLayoutParams before a child is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof GridLayoutParams;
    }

    public int getColumns() {
        return columns;
    }

    @Override
    protected GridLayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Padding is passed as 0 because the specs already hold the rectangle size.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec, 0, lp.width), getChildMeasureSpec(parentHeightMeasureSpec, 0, lp.height));
    }

    @Override
    public GridLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }

    @Override
    protected GridLayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Checked from the most specific type down. Only a GridLayoutParams source keeps its
        // columnSpan2; the others start at 1.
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
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        layoutChildren(widthSize, heightSize);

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


    public void setColumnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * Per-child params that add how many columns the child covers. layoutChildren and
     * computeLineSpace cast every child's params to this type.
     */
    public static class GridLayoutParams extends AdapterViewGroup.LayoutParams {

        public int columnSpan2 = 1;        // 跨几列

        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.GRID_VIEW_LAYOUT);
            // One column when the attribute is absent.
            columnSpan2 = a.getInt(StyleableIds.GRID_VIEW_LAYOUT_COLUMN_SPAN, 1);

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
            this.columnSpan2 = lp.columnSpan2;
        }
    }
}
