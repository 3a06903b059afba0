/*
 * A HorizontalScrollView that can scroll so a descendant's center lines up with the center of the
 * visible area, clamped to the scroll range. scrollToChild adds up left offsets along the parent
 * chain to find where the child sits within the content.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

public class UPHScrollView extends HorizontalScrollView {

    public UPHScrollView(Context context) {
        super(context);
    }

    public UPHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds each ancestor's left edge up to this view; the scroll offsets of those ancestors are
     * not included.
     */
    private int getOffsetLeft(View v) {
        int ol = v.getLeft();
        ViewParent parent = v.getParent();
        while (parent != this && parent != null && parent instanceof ViewGroup) {
            ol += ((ViewGroup) parent).getLeft();
            parent = parent.getParent();
        }
        return ol;
    }

    public void scrollToChild(View child, boolean anim) {
        int id = child.getId();
        // The child must have an id that can be found under this view; otherwise nothing happens.
        if (id == NO_ID || findViewById(id) == null) {
            return;
        }
        if (getChildCount() == 0) {
            return;
        }
        View parent = getChildAt(0);
        int pw = getWidth();
        int w = parent.getWidth();
        // Content that is no wider than the viewport cannot scroll.
        if (pw >= w) {
            return;
        }
        int mx = w - pw;

        int sx = getScrollX();
        // px is the viewport center in content coordinates; a width of 400 scrolled to 100 gives
        // 300.
        int px = (pw + sx + sx) / 2;
        int cl = getOffsetLeft(child);

        // distance from the visible center to the child's center, clamped to the scroll range
        int ox = (cl + (cl + child.getWidth())) / 2 - px;

        if (ox != 0) {
            int nx = sx + ox;
            // With content 1000 wide in a 400 viewport, the maximum scroll is 600. Starting from
            // 500, a move of +200 is cut to +100.
            if (nx > mx) {
                ox = mx - sx;
            } else if (nx < 0) {
                ox = -sx;
            }
            if (ox != 0) {
                if (anim) {
                    smoothScrollBy(ox, 0);
                } else {
                    scrollBy(ox, 0);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setCallback(ScrollCallback callback) {

    }

    public interface ScrollCallback {
    }
}
