/*
 * A vertical scroll view that can bring a descendant to the middle of its visible area and can
 * keep its ancestors from taking a touch gesture over. scrollToView finds the descendant's top in
 * content coordinates through computeTopOffset, moves so the descendant's center meets the
 * window's center, and clamps the move to the scrollable range.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

public class UPLocateScrollView extends ScrollView {
    private boolean disallowParentIntercept;

    public UPLocateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With true, a touch on this view keeps its parents from taking the gesture over. */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowParentIntercept = disallow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Requested again on every ACTION_DOWN because a disallow request lasts only for the
        // current gesture.
        if (disallowParentIntercept && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** The largest vertical scroll offset: the child's height beyond the padded height, never below 0. */
    public int getScrollRange() {
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight()
            - (getHeight() - getPaddingTop() - getPaddingBottom())) : 0;
    }

    public void scrollToView(View view, boolean smooth) {
        int id = view.getId();
        // Only confirms that some view with this id exists under this view; a view without an id
        // is ignored.
        if (id == View.NO_ID || findViewById(id) == null) {
            return;
        }

        if (getChildCount() == 0) {
            return;
        }

        View child = getChildAt(0);
        int viewHeight = getHeight();
        int childHeight = child.getHeight();
        // Content no taller than the view cannot scroll.
        if (viewHeight >= childHeight) {
            return;
        }

        int scrollY = getScrollY();
        int viewOffset = computeTopOffset(view);
        viewOffset += viewOffset + view.getHeight();
        viewOffset /= 2;

        int offset = scrollY + scrollY + viewHeight;
        offset /= 2;

        // Target center minus window center. With view height 400, child 1000 and scrollY 0, a
        // target at top 700 and height 100 has center 750 against 200, so offset is 550.
        offset = viewOffset - offset;
        if (offset == 0) {
            return;
        }

        // Clamps so scrollY stays within 0 and childHeight - viewHeight: in the case above, a
        // target at top 900 asks for 750 and is cut to 600.
        int contentDiff = childHeight - viewHeight;
        int value = scrollY + offset;
        if (value > contentDiff) {
            offset = contentDiff - scrollY;
        } else if (value < 0) {
            offset = -scrollY;
        }
        if (offset == 0) {
            return;
        }
        if (smooth) {
            smoothScrollBy(0, offset);
        } else {
            scrollBy(0, offset);
        }
    }

    private int computeTopOffset(View view) {
        int offset = view.getTop();
        ViewParent parent = view.getParent();
        // Adds the top of each ancestor up to, but not including, this view, and stops early at a
        // parent that is not a ViewGroup.
        while (parent != this && parent != null) {
            if (parent instanceof ViewGroup) {
                offset += ((ViewGroup) parent).getTop();
                parent = parent.getParent();
            } else {
                break;
            }
        }
        return offset;
    }
}
