/*
 * Arranges adapter-supplied child views left to right in rows of fixed height, wrapping to a new
 * row when the next child would pass the right padding edge. onMeasure drives the work: it calls
 * layoutChildren with the spec width, which measures every child and records its rectangle in
 * childRects, then takes its own height from the last rectangle unless the height is exact.
 * onLayout only replays those rectangles, so it depends on a measure pass having run for the
 * current set of children. Row height, row gap and item gap come from styled attributes read once
 * in the constructor.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ui3.AppStyleables;

/**
 * 新定义的FlowView控件(类似流式布局效果, 数据通过Adapter提供)
 *
 */
public class UPAdapterFlowView extends AdapterViewGroup {
    // 行高
    private int lineHeight;
    // 行间距
    private int lineSpace;
    // 子视图间距
    private int itemSpace;
    // 各个子视图的位置
    private Rect[] childRects;

    /**
     * Flow View的构造方法
     *
     * @param context
     *            Context对象
     * @param attrs
     *            属性
     */
    public UPAdapterFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 布局各个子视图的位置。
     * 按照本控件（占满父控件的宽度）的父控件的信息代入参数(本身并不直接测量，而是代入参数来测量)
     *
     * @param enclosing_width 本控件的宽度
     */
    private void layoutChildren(int enclosing_width) {
        // Cleared first so that an empty view leaves null and onLayout cannot place anything from
        // an older pass.
        childRects = null;

        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        //水平padding Left，作为布局的起始点位置
        final int paddingLeft = getPaddingLeft();
        //使用上padding作为布局的起始top
        int top = getPaddingTop();
        //右边距
        final int paddingRight = getPaddingRight();
        //得到本控件减去左右两边的padding的宽度（用于测量子控件的宽度）
        final int childWidthSpec = (enclosing_width - paddingLeft - paddingRight);
        //子控件右边界允许的最大位置
        final int childLeftEnd = (enclosing_width - paddingRight);
        //各个控件都使用行高
        final int childHeightSpec = lineHeight;
        //存放各个Flow控件的位置
        childRects = new Rect[childCount];
        int left = paddingLeft;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            //按照Flow控件要求的宽度测量
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSpec, MeasureSpec.AT_MOST);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.EXACTLY);
            measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // Example: width 300, padding 10 on each side, item space 8 and children 120, 120 and
            // 100 wide: the first fills 10..130, the second 138..258, and the third would end at
            // 366, past the 290 edge, so it wraps to left 10 one row lower.
            if (left + childWidth > childLeftEnd) {
                //本行放不下，换行
                top += lineSpace + childHeightSpec;
                //换行的位置回到最左
                left = paddingLeft;
            }
            //记录Flow子控件在这一行的位置
            childRects[index] = new Rect(left, top, left + childWidth, top + childHeightSpec);
            //移动到下一个Flow子控件的位置
            left += childWidth + itemSpace;
        }
    }

    @Override
    protected void measureChild(View child, int width, int height) {
        // Zero padding is passed, so the child's layout size is resolved only against the spec
        // given here; for example MATCH_PARENT under AT_MOST 280 stays AT_MOST 280, and a fixed
        // size becomes EXACTLY that size.
        ViewGroup.LayoutParams params = child.getLayoutParams();

        int childWidth = getChildMeasureSpec(width, 0, params.width);
        int childHeight = getChildMeasureSpec(height, 0, params.height);

        child.measure(childWidth, childHeight);
    }

    /**
     * Places children at the rectangles computed during measure, which are already relative to
     * this view, so the l, t, r and b bounds are not used. If the child count changed since the
     * last measure, the rectangles no longer match and no child is placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        if (childRects == null || childRects.length != childCount) {
            return;
        }
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            Rect childRect = childRects[index];
            child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 所有childView的位置的rect放入childRects[]
        layoutChildren(widthSize);

        // The width is the spec size whatever its mode, so rows always wrap at that width.
        int width = widthSize;
        int height = heightSize;

        // Without an exact height, the last child's bottom gives the content height, because rows
        // only move downward and the last child sits on the last row; with no children the height
        // is just the two paddings.
        if (heightMode != MeasureSpec.EXACTLY) {
            // 如果不是EXACTLY
            height = getPaddingTop();
            if (childRects != null && childRects.length > 0) {
                //最后一个子控件所在的位置作为控件的高度
                height = childRects[childRects.length-1].bottom;
            }
            height += getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 通过属性集合创建控件
     *
     * @param context
     *            Context对象
     * @param attrs
     *            属性
     * @param defStyleAttr
     *            Default style
     */
    public UPAdapterFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each dimension defaults to 0 px when its attribute is absent; with a zero line height,
        // every child is measured and placed at zero height.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.flowViewStyleable, defStyleAttr, 0);
        //行高
        lineHeight = typedArray.getDimensionPixelSize(AppStyleables.flowLineHeight, 0);
        //行距
        lineSpace = typedArray.getDimensionPixelSize(AppStyleables.flowLineSpace, 0);
        //控件左右间隔
        itemSpace = typedArray.getDimensionPixelSize(AppStyleables.flowItemSpace, 0);
        typedArray.recycle();
    }
}
