/*
 * Lays out adapter-supplied children on a grid of equal-width columns, where a child may span
 * several columns. Rows fill left to right, and a new row starts when a child's span would push
 * the used column count past the total. onMeasure calls layoutChildren with the spec width and
 * height. layoutChildren computes the column width, may shrink the row gap through
 * calculateLineSpace, records each child's rectangle in childRects and measures each child to that
 * size. onLayout places children from childRects, and onMeasure takes the last rectangle's bottom
 * as the content height. The nested GridLayoutParams carries each child's column span, and the
 * layout-params overrides make every child hold one.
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
 * 新定义的GridView控件(每行不等列宽布局, 数据通过Adapter提供)
 *
 */
public class UPAdapterGridView extends AdapterViewGroup {
    // 列数目
    private int columns;
    // 行高
    private int lineHeight;
    // 行间距
    private int lineSpace;
    // 列间距
    private int columnSpace;
    // 是否根据可用高度调整行间距
    private boolean stretchLineSpace = false;
    // 各个子视图的位置
    private Rect[] childRects;

    /**
     * GridView的构造方法
     *
     * @param context
     *            Context对象
     * @param attrs
     *            属性
     */
    public UPAdapterGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 计算内容放入 enclosing_height 高度时行间距需要是多少
     *
     * @param enclosing_height 控件可用的高度
     * @return 调整后的行间距
     */
    private int calculateLineSpace(int enclosing_height) {
        // The gap can only shrink here: a zero height, as an unspecified spec gives, or content
        // that already fits returns lineSpace unchanged.
        if (enclosing_height  > 0) {
            //按与布局相同的换行规则得到占了多少行
            int lines = 1;
            // Uses the same wrap rule as layoutChildren, so the row count matches the rows
            // actually produced.
            int len = 0;
            for (int i = 0; i < getChildCount(); i++) {
                GridLayoutParams lp = (GridLayoutParams)getChildAt(i).getLayoutParams();
                len += lp.columnSpan;
                if (len > columns) {
                    lines++;
                    len = lp.columnSpan;
                }
            }
            //得到行间隔的数目
            int dis = lines - 1;
            //最少的控件高度
            int minh = lines  * lineHeight + dis * lineSpace;
            // Example: three rows of height 40 with gap 20 need 160; with 150 available, the
            // excess of 10 is split over 2 gaps, giving 15 and a total of exactly 150. The
            // division truncates, so an excess of 11 also gives 15 and the content ends one pixel
            // past the height. A single row has no gap to shrink. The height compared is the full
            // spec size, paddings included.
            if (minh > enclosing_height && dis > 0) {
                //如果原本的高度加上间隔比控件的高度还要高，就需要将行间距分摊
                return lineSpace - (minh - enclosing_height ) / dis;
            }
        }
        return lineSpace;
    }

    /**
     * 布局各个子视图的位置。
     * 按照本控件（占满父控件的宽度）的父控件的信息代入参数(本身并不直接测量，而是代入参数来测量)
     */
    private void layoutChildren(int enclosing_width, int enclosing_height) {
        // Cleared first so that an empty grid leaves null and onLayout cannot place anything from
        // an older pass.
        childRects = null;

        final int childCount = getChildCount();
        //没有内容的情况下直接返回
        if (childCount == 0) {
            return;
        }
        //取得横向的padding left作为整个Grid控件的边距
        final int paddingLeft = getPaddingLeft();
        //上边距
        int top = getPaddingTop();

        /**
         * 控件的实际宽度是取本控件的宽度减去左右两边的内边距的宽度，小于等于这个宽度
         */
        //临时值：所有内容的宽度加上中间间隔的宽度
        final int widthTmp = enclosing_width - paddingLeft - getPaddingRight();
        //单个控件的宽度：控件计划显示的宽度减去中间的间距（左右宽度-间距）/控件的的列
        final int col_width = (widthTmp - ((columns - 1) * columnSpace)) / columns;
        //实际行距
        final int line_space = stretchLineSpace ? calculateLineSpace(enclosing_height) : lineSpace;

        //子控件的高度（行高）
        final int childHeightSpec = lineHeight;
        //所有控件的位置
        childRects = new Rect[childCount];

        //定义在第一列的左侧的位置
        int left = paddingLeft;
        //当前行已占用的列数
        int unusedColumnCount = 0;
        //遍历所有控件
        for (int index = 0; index < childCount; index++) {
            // A child's width covers its spanned columns plus the gaps between them. Example:
            // width 330, padding 15 on each side, 4 columns and column space 8 give a column width
            // of (300 - 24) / 4 = 69, so a span of 2 is 69 * 2 + 8 = 146 px. The column count
            // divides that width, so it must be above zero before a measure.
            View child = getChildAt(index);
            //得到控件要占据多少列的LayoutParams
            GridLayoutParams cp = (GridLayoutParams) child.getLayoutParams();
            //得到控件的实际宽度
            int col_span = col_width * cp.columnSpan + (cp.columnSpan - 1) * columnSpace;
            //累加当前行已占用的列数
            unusedColumnCount += cp.columnSpan;
            //超出列数时本行放不下该控件，就需要换行
            boolean newline = unusedColumnCount > columns;
            // Example with 4 columns and spans 2, 1, 2: the running count goes 2, then 3, then 5,
            // which exceeds 4. The third child therefore starts a new row, and the count restarts
            // at 2.
            if (newline) {
                //位置回到本行的最左，并加上本行的top的位置，加上行距
                left = paddingLeft;
                top += childHeightSpec + line_space;
                //换行之后当前行已占用的列数就是该控件占用的列数
                unusedColumnCount = cp.columnSpan;
            }
            //记录该子控件的位置
            childRects[index] = new Rect(left, top, left + col_span, top + childHeightSpec);
            //移动到下一个控件的位置
            left += col_span + columnSpace;

            //按计算出的尺寸测量子控件
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(col_span, MeasureSpec.EXACTLY);
            // The child is measured only after its rectangle is fixed, at exactly the cell width
            // and row height. measureChild may relax this to AT_MOST for a wrap-content child, but
            // child.layout in onLayout still applies the full rectangle.
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.EXACTLY);
            measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    protected void measureChild(View child, int width, int height) {
        // Zero padding is passed, so the child's own layout width and height are resolved only
        // against the cell spec given here.
        ViewGroup.LayoutParams params = child.getLayoutParams();

        int childWidth = getChildMeasureSpec(width, 0, params.width);
        int childHeight = getChildMeasureSpec(height, 0, params.height);

        child.measure(childWidth, childHeight);
    }

    @Override
    public GridLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get their column span through this constructor.
        return new GridLayoutParams(getContext(), attrs);
    }

    @Override
    protected GridLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only a GridLayoutParams source carries its column span over; every other source starts
        // at a span of 1.
        if (p instanceof GridLayoutParams) {
            return new GridLayoutParams((GridLayoutParams)p);
        } else if (p instanceof AdapterViewGroup.LayoutParams) {
            return new GridLayoutParams((AdapterViewGroup.LayoutParams)p);
        } else if (p instanceof MarginLayoutParams) {
            return new GridLayoutParams((MarginLayoutParams)p);
        }

        return new GridLayoutParams(p);
    }

    @Override
    protected GridLayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams(GridLayoutParams.WRAP_CONTENT, GridLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params types makes ViewGroup convert them through generateLayoutParams
        // when a child is added. layoutChildren and calculateLineSpace rely on this when they cast
        // each child's params.
        return p instanceof GridLayoutParams;
    }

    /**
     * Places children at the rectangles from the last measure, which are relative to this view. If
     * the child count changed since that measure, no child is placed.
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
        layoutChildren(widthSize, heightSize);

        // The width is the spec size in any mode, while the height spec size also feeds the
        // row-gap adjustment in layoutChildren.
        int width = widthSize;
        int height = heightSize;

        // Without an exact height, the last child's bottom gives the content height, because it
        // sits on the last row; with no children the height is just the two paddings.
        if (heightMode != MeasureSpec.EXACTLY) {
            // 高度不是EXACTLY时按内容计算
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
    public UPAdapterGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Dimensions default to 0 px, the stretch flag to false and the column count to 0. A grid
        // without the columns attribute therefore needs setColumns before it is measured.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.gridViewStyleable, defStyleAttr, 0);
        lineHeight = typedArray.getDimensionPixelSize(AppStyleables.gridLineHeight, 0);
        lineSpace = typedArray.getDimensionPixelSize(AppStyleables.gridLineSpace, 0);
        columns = typedArray.getInteger(AppStyleables.gridColumns, 0);
        columnSpace = typedArray.getDimensionPixelSize(AppStyleables.gridColumnSpace, 0);
        stretchLineSpace = typedArray.getBoolean(AppStyleables.gridStretchLineSpace, false);
        typedArray.recycle();
    }

    /**
     * 得到列数目
     *
     * @return 列数目
     */
    public int getColumns() {
        return columns;
    }

    /**
     * 设置列数目
     *
     * @param columns 列数目
     */
    public void setColumns(int columns) {
        // The setters only store the value, and nothing here requests a new layout; the value is
        // used at the next measure pass.
        this.columns = columns;
    }

    /**
     * 设置行高
     *
     * @param lineHeight 行高
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * 设置行间距
     *
     * @param lineSpace 行间距
     */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * 设置列间距
     *
     * @param col_space 列间距
     */
    public void setColumnSpace(int col_space) {
        this.columnSpace = col_space;
    }

    /**
     * 布局参数
     */
    public static class GridLayoutParams extends AdapterViewGroup.LayoutParams {
        // 占据的列数
        public int columnSpan = 1;

        public GridLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * 通过属性集合类创建布局参数
         *
         * @param context
         *            Context对象
         * @param attrs
         *            属性
         */
        public GridLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.gridLayoutStyleable);

            // The span defaults to 1 when the attribute is absent.
            columnSpan = typedArray.getInt(AppStyleables.gridColumnSpan, 1);

            typedArray.recycle();
        }

        public GridLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public GridLayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public GridLayoutParams(AdapterViewGroup.LayoutParams p) {
            super(p);
        }

        public GridLayoutParams(GridLayoutParams source) {
            super(source);

            // Only this copy constructor keeps the source's span; the others leave it at 1.
            this.columnSpan = source.columnSpan;
        }
    }
}
