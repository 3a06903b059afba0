/*
 * A LinearLayoutManager whose vertical scrolling depends on a flag that starts false, so a
 * RecyclerView using it cannot scroll vertically until setScrollEnabled(true) is called.
 */
package com.velrodor.base.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可以设置屏蔽滚动的LinearLayoutManager
 *
 */
public class UPLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = false;

    public UPLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public UPLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag and the superclass must both allow it, so a horizontal orientation returns
        // false whatever the flag is.
        return scrollEnabled && super.canScrollVertically();
    }

}
