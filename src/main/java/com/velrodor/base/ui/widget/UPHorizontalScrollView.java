/*
 * Horizontal scroll container that can scroll a descendant so its center lines up with the
 * viewport center, and passes each scroll change to one optional listener. scrollToChild finds the
 * descendant's left edge in content coordinates through getChildLeft, then scrolls by the distance
 * between the two centers, clamped so scrollX stays between 0 and the content width minus the
 * viewport width.
 */
package com.velrodor.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * 横向ScrollView<br>
 * 能够把选中的子View自动滚动到中间的位置<br>
 * 能够监听滚动的事件
 */
public class UPHorizontalScrollView extends HorizontalScrollView {
    /**
     * Holds one listener; a new call replaces the old one, and null stops forwarding.
     */
    private OnScrollChangeListener scrollListener;

    public UPHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 将某个子View滚动到中间
     *
     * @param child 子View
     */
    public void scrollToChild(View child, boolean smooth) {
        // Only a child with an id that this view's findViewById can locate is scrolled; any other
        // child is ignored.
        int id = child.getId();
        if (id == View.NO_ID) {
            return;
        }
        View v = findViewById(id);
        if (v == null) {
            return;
        }

        if (getChildCount() == 0) {
            return;
        }
        View nestedChild = getChildAt(0);
        int width = getWidth();
        int nestedWidth = nestedChild.getWidth();
        if (width >= nestedWidth) {//手机可见部分的宽度大于ScrollView内容实际宽度, 则不需要滚动
            return;
        }
        // The largest valid scrollX, the content width minus the viewport width. For example,
        // 1000 - 400 = 600.
        int maxScrollX = nestedWidth - width;
        int scrollX = getScrollX();
        // Center of the visible window in content coordinates, e.g. scrollX 100 and width 400 give
        // 300.
        int centerX = (scrollX + scrollX + width) / 2;
        int childLeft = getChildLeft(child);
        // Signed distance from the viewport center to the child's center: a child at left 500 and
        // width 100 has center 550, so the offset is 550 - 300 = 250 and the view scrolls right.
        int offsetCenterX = (childLeft + childLeft + child.getWidth()) / 2 - centerX;
        if (offsetCenterX != 0) {
            if (scrollX + offsetCenterX > maxScrollX) {//如果滚动到的位置大于最大高度, 则只需要移动maxScrollX - scrollX
                offsetCenterX = maxScrollX - scrollX;
            } else if (scrollX + offsetCenterX < 0) {//如果滚动到的位置小于最小高度, 则只需要移动-scrollX
                offsetCenterX = -scrollX;
            }
            // Checked again because clamping at an edge can reduce the move to zero.
            if (offsetCenterX != 0) {
                if (smooth) {
                    smoothScrollBy(offsetCenterX, 0);
                } else {
                    scrollBy(offsetCenterX, 0);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Runs after the superclass has updated, so l is the new offset and oldl the previous
            // one.
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 设置滚动监听
     *
     * @param listener 监听
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Adds each ancestor's left until this view is reached, so the result matches scrollX
     * coordinates; scroll offsets of the groups in between are not counted, and a parent that is
     * not a ViewGroup ends the walk.
     */
    private int getChildLeft(View child) {
        int childLeft = child.getLeft();
        ViewParent vp = child.getParent();
        while (vp != this && vp != null) {
            if (vp instanceof ViewGroup) {
                childLeft += ((ViewGroup) vp).getLeft();
                vp = vp.getParent();
            } else {
                break;
            }
        }
        return childLeft;
    }

    /**
     * 滚动事件监听
     */
    public interface OnScrollChangeListener {
        /**
         * 滚动了
         *
         * @param l    左边距离
         * @param t    顶部距离
         * @param ol   老左边距离
         * @param ot   老上面距离
         */
        void onScrollChanged(int l, int t, int ol, int ot);
    }
}
