/*
 * Vertical scroll view that can cap its own height and can scroll a descendant so its center meets
 * the viewport center. The cap comes from XML or setMaxHeight, and onMeasure rewrites the height
 * spec through capHeight before the superclass measures. scrollToChild gets the descendant's top
 * in content coordinates from getChildTop, then scrolls by the difference between the two centers,
 * clamped to the valid range.
 */
package com.velrodor.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import resources.Styleables;

/**
 * ScrollView<br>
 * 能够把选中的子View自动滚动到中间的位置
 */
public class UPScrollView extends ScrollView {

    /**
     * Height cap in pixels; 0 or less means no cap.
     */
    private int maxHeight;

    public UPScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.UPScrollView);
        maxHeight = a.getDimensionPixelSize(Styleables.UPScrollView_maxHeight, 0);
        a.recycle();
    }

    /**
     * 将某个子View滚动到中间
     *
     * @param child 子View
     */
    public void scrollToChild(View child, boolean smooth) {
        // Only a child with an id that this view's findViewById can locate is scrolled.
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
        int height = getHeight();
        int nestedHeight = nestedChild.getHeight();
        if (height >= nestedHeight) {//手机可见部分的高度大于ScrollView内容实际高度, 则不需要滚动
            return;
        }
        // Largest scrollY, the content height minus the viewport height, e.g. 1500 - 600 = 900.
        int maxHeight = nestedHeight - height;
        int scrollY = getScrollY();
        // Viewport center in content coordinates, e.g. scrollY 200 and height 600 give 500.
        int centerY = (scrollY + scrollY + height) / 2;
        int childTop = getChildTop(child);
        // Example: childTop 1300 and height 100 give a center of 1350 and an offset of 850. Since
        // 200 + 850 is more than 900, the move is cut to 900 - 200 = 700.
        int offsetCenterY = (childTop + childTop + child.getHeight()) / 2 - centerY;
        if (offsetCenterY != 0) {
            if (scrollY + offsetCenterY > maxHeight) {//如果滚动到的位置大于最大高度, 则只需要移动maxHeight - scrollY
                offsetCenterY = maxHeight - scrollY;
            } else if (scrollY + offsetCenterY < 0) {//如果滚动到的位置小于最小高度, 则只需要移动-scrollY
                offsetCenterY = -scrollY;
            }
            // Checked again because clamping at an edge can reduce the move to zero.
            if (offsetCenterY != 0) {
                if (smooth) {
                    smoothScrollBy(0, offsetCenterY);
                } else {
                    scrollBy(0, offsetCenterY);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 当未设置最大高度, 不需要重新按照最大高度重新测量
        if (maxHeight > 0) {
            heightMeasureSpec = capHeight(heightMeasureSpec, maxHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The height spec capped at maxHeight: the parent's mode and any smaller limit stay. */
    public static int capHeight(int heightMeasureSpec, int maxHeight) {
        // UNSPECIFIED becomes AT_MOST maxHeight so content up to the cap decides the height. For
        // example, EXACTLY 800 with a cap of 500 becomes EXACTLY 500.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight), heightMode);
    }

    public void setMaxHeight(int maxHeight) {
        // Only a changed value triggers a new layout.
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    private int getChildTop(View child) {
        // Adds each ancestor's top until this view is reached, leaving out the scroll offsets of
        // groups in between; a parent that is not a ViewGroup ends the walk.
        int childTop = child.getTop();
        ViewParent vp = child.getParent();
        while (vp != this && vp != null) {
            if (vp instanceof ViewGroup) {
                childTop += ((ViewGroup) vp).getTop();
                vp = vp.getParent();
            } else {
                break;
            }
        }
        return childTop;
    }
}
