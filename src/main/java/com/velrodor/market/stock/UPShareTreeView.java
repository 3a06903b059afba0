/*
 * Displays a vertical tree of share items: each row shows a name, an optional expand arrow, a
 * selection flag and a price value, and grey connector lines join each top-level row to its direct
 * child rows. onMeasure stacks child heights, and onLayout places the rows top to bottom at full
 * width. onLayout also caches each row's rectangle by child index, and dispatchDraw reads those
 * cached rectangles together with each holder's indent to draw the lines. ItemViewHolder.bind
 * computes that indent, so lines match the rows only after binding and layout have both run.
 */
package com.velrodor.market.stock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterLayout;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import d0.RectPool;

import eb.ColorRes;
import eb.DimenRes;
import eb.DrawableRes;
import eb.IdRes;
import eb.LayoutRes;

import java.util.List;

import qa.PriceColorUtil;

import t.ContextUtil;

import wc.NumberFormatUtil;

import be.MarketData;

import oa.TreeItem;
import oa.TreeItemData;

public class UPShareTreeView extends UPAdapterLayout {
    private TreeAdapter adapter;
    /**
     * Holds up to 256 spare Rects so that each layout pass reuses rectangles instead of allocating
     * new ones for every row.
     */
    private RectPool<Rect> rectPool;
    /**
     * Row bounds keyed by child index, in this view's own coordinates. dispatchDraw reads these,
     * so they must cover every child for lines to be drawn.
     */
    private SparseArray<Rect> rects;
    private Paint linePaint;
    /**
     * Horizontal indent per tree level, in pixels. Bind multiplies it by the item's level minus
     * one.
     */
    private int levelIndent;
    /**
     * Shifts the trunk right of the arrow's margin and its start below the group row's centre
     * line.
     */
    private int linePadding;
    private MarketData selectedData;

    public UPShareTreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPShareTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pool is filled only by onLayout releasing the previous pass's rectangles. Until then
        // acquire can return null, and onLayout handles that case.
        this.rectPool = new RectPool<>(256);
        this.rects = new SparseArray<>();
        this.adapter = new TreeAdapter();
        setAdapter(adapter);

        Resources res = context.getResources();
        levelIndent = res.getDimensionPixelSize(DimenRes.share_tree_level_indent);
        linePadding = res.getDimensionPixelSize(DimenRes.share_tree_line_offset);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFCFCFCF);
        linePaint.setStrokeWidth(1f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int childCount = getChildCount();
        // Skips drawing whenever the cached rects are out of step with the children, for example
        // when children have changed but no new layout has run yet.
        if (childCount > 0 && childCount == rects.size()) {
            int startX = 0;
            int startY = 0;
            int endY = 0;
            String groupId = null;
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                UPAdapterLayout.LayoutParams layoutParams = (UPAdapterLayout.LayoutParams) childView.getLayoutParams();
                if (layoutParams != null && layoutParams.viewHolder != null) {
                    ItemViewHolder holder = (ItemViewHolder) layoutParams.viewHolder;
                    TreeItem<TreeItemData> item = holder.getItem();
                    if (item != null) {
                        // A row with no parent id starts a new group. The trunk of the previous
                        // group is drawn first, then the trunk origin is reset for this row.
                        if (TextUtils.isEmpty(item.parentId)) { // 是父节点
                            if (startY != 0 && endY != 0) {
                                canvas.drawLine(startX, startY, startX, endY, linePaint);
                            }
                            endY = 0;
                            groupId = item.id;
                            startX = childView.getPaddingLeft() + holder.getIndent() + linePadding;
                            startY = rects.get(i).centerY() + linePadding;
                        } else if (TextUtils.equals(item.parentId, groupId)) { // 是子节点
                            // The branch ends where the row's arrow margin ends. With padding 0
                            // and indent 44, it stops at x = 44.
                            int endX = childView.getPaddingLeft() + holder.getIndent();
                            endY = rects.get(i).centerY();

                            canvas.drawLine(startX, endY, endX, endY, linePaint);
                        }
                    }
                }
            }
            // Each trunk runs from its group's startY down to its last branch's centre; the last
            // group's trunk is drawn after the loop. If a group has no child row, no trunk is drawn.
            if (startY != 0 && endY != 0) {
                canvas.drawLine(startX, startY, startX, endY, linePaint);
            }
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Margins and the padding argument are ignored, so only the child's own width and height
        // rules shape its spec.
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        int widthSpec = getChildMeasureSpec(parentWidthMeasureSpec, 0, layoutParams.width);
        int heightSpec = getChildMeasureSpec(parentHeightMeasureSpec, 0, layoutParams.height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Returns last pass's rectangles to the pool before rebuilding, so the pool never holds a
        // Rect that is still in use.
        int size = rects.size();
        for (int i = 0; i < size; i++) {
            rectPool.release(rects.valueAt(i));
        }
        rects.clear();

        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getWidth() - getPaddingRight();
        int nextY = getPaddingTop();
        // Rows are stacked with no gaps. With paddingTop 8 and heights 40 and 30, the rects span 8
        // to 48 and 48 to 78.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childViewHeight = childView.getMeasuredHeight();
            int top = nextY;
            int bottom = top + childViewHeight;
            Rect rect = rectPool.acquire();
            if (rect == null) {
                rect = new Rect();
            }
            rect.set(paddingLeft, top, paddingRight, bottom);
            rects.put(i, rect);
            nextY = bottom;
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec size whatever its mode, so this view always fills the width
        // it is offered.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = widthSize;
        int measuredHeight = 0;

        int maxSize = widthSize - getPaddingLeft() - getPaddingRight();

        int childCount = getChildCount();
        measuredHeight = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Each row is forced to the inner width and may choose its own height. Those heights
            // are summed below.
            measureChild(childView, MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredHeight += childView.getMeasuredHeight();
        }
        measuredHeight += getPaddingBottom();
        // With an exact height the summed value is discarded. Otherwise, padding 10 top and bottom
        // with two 40-pixel rows gives 100.
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setMarketData(SparseArray<MarketData> markets) {
        // Replaces the quote lookup and rebinds the rows. The tree items themselves are not
        // changed here.
        adapter.setData(markets);
    }

    private class TreeAdapter extends UPAdapterLayout.Adapter {
        private List<TreeItem<TreeItemData>> items;
        private SparseArray<MarketData> markets;

        TreeAdapter() {
        }

        @Override
        public int getItemCount() {
            // Reports zero rows while the item list is null.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterLayout.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(items.get(position), markets);
        }

        @Override
        public UPAdapterLayout.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated row is not attached here, so the layout passes below decide its
            // placement.
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.share_tree_item, parent, false));
        }

        void setData(SparseArray<MarketData> markets) {
            this.markets = markets;
            refresh();
        }

        void refresh() {
            notifyDataSetChanged();
        }
    }

    private class ItemViewHolder extends UPAdapterLayout.ViewHolder {
        private TreeItem<TreeItemData> item;
        private ImageView arrowView;
        private TextView nameView;
        private ImageView flagView;
        private TextView valueView;
        private int indent;

        ItemViewHolder(View itemView) {
            super(itemView);
            arrowView = (ImageView) itemView.findViewById(IdRes.share_tree_arrow);
            nameView = (TextView) itemView.findViewById(IdRes.share_tree_name);
            flagView = (ImageView) itemView.findViewById(IdRes.share_tree_flag);
            valueView = (TextView) itemView.findViewById(IdRes.share_tree_value);
        }

        void bind(TreeItem<TreeItemData> item, SparseArray<MarketData> markets) {
            // The item is stored before the check, so getItem returns it even if binding stops
            // early.
            this.item = item;

            Context context = itemView.getContext();

            // dataCheck throws NullPointerException when the item or its data is null, and returns
            // true otherwise.
            if (!dataCheck(item)) {
                return;
            }

            LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            // A level-1 item gets margin 0. A level-3 item with a 20-pixel indent gets 40.
            arrowParams.leftMargin = levelIndent * (item.level - 1);
            arrowView.setLayoutParams(arrowParams);

            if (!item.children.isEmpty()) {
                arrowView.setVisibility(View.VISIBLE);
                if (item.expanded) {
                    arrowView.setImageResource(DrawableRes.share_tree_arrow_expanded);
                }
            } else {
                // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned across
                // rows with and without children.
                arrowView.setVisibility(View.INVISIBLE);
            }
            // dispatchDraw uses this x offset for line endpoints. With a margin of 20 and an arrow
            // width of 24, a row with children gets 20 and a leaf gets 44.
            indent = arrowView.getVisibility() == View.VISIBLE ? arrowParams.leftMargin : arrowParams.leftMargin + arrowParams.width;

            String name = item == null || item.data == null ? null : ((TreeItemData) item.data).name;
            // A missing or empty name shows as "--".
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            // A row counts as selected when selectedData's code equals the item id. When no
            // selection is set, the comparison uses null.
            if (TextUtils.equals(selectedData != null ? selectedData.code : null, item.id)) {
                nameView.setTextColor(ContextUtil.getColor(context, ColorRes.share_tree_selected_text));
                flagView.setImageResource(DrawableRes.share_tree_selected_flag);
                flagView.setVisibility(View.VISIBLE);
            } else {
                // Unselected rows are coloured by role: group rows have no parent id, and child
                // rows do. The flag is hidden for both.
                if (TextUtils.isEmpty(item.parentId)) {
                    nameView.setTextColor(ContextUtil.getColor(context, ColorRes.share_tree_group_text));
                    flagView.setVisibility(View.GONE);
                } else {
                    nameView.setTextColor(ContextUtil.getColor(context, ColorRes.share_tree_child_text));
                    flagView.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(item.parentId)) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.share_tree_group_arrow, 0);
            } else {
                // The drawable is cleared explicitly for child rows, so one left over from an
                // earlier bind of this holder as a group row does not remain.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // With no quotes at all, the value view keeps whatever text and colour it already had.
            if (markets != null && markets.size() > 0) {
                // Quotes are looked up by the key that UPMarketDataCache.quoteKey builds from the
                // item's set code and code.
                MarketData marketData = markets.get(UPMarketDataCache.quoteKey(item.data.setCode, item.data.code));

                // A missing quote is coloured as a zero change, and its text becomes "--" below.
                valueView.setTextColor(PriceColorUtil.getChangeColor(context, marketData == null ? 0.0d : marketData.changeRatio));

                valueView.setText(marketData != null ? NumberFormatUtil.formatPrice(marketData.nowPrice, marketData.changeRatio) : "--");
            }
        }

        private boolean dataCheck(TreeItem<TreeItemData> item) {
            if (item == null || item.data == null) {
                throw new NullPointerException("数据不能为空");
            }
            return true;
        }

        TreeItem<TreeItemData> getItem() {
            return item;
        }

        /**
         * Valid only after bind has run for the current item. dispatchDraw reads it to place the
         * line endpoints.
         */
        int getIndent() {
            return indent;
        }
    }
}
