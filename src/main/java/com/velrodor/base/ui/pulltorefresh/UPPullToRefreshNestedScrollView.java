package com.velrodor.base.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import androidx.core.widget.NestedScrollView;

/**
 * Pull-to-refresh around a NestedScrollView; the children of the layout tag go into it.
 */
public class UPPullToRefreshNestedScrollView extends UPPullToRefreshBase<NestedScrollView> {

    public UPPullToRefreshNestedScrollView(Context context) {
        super(context);
    }

    public UPPullToRefreshNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new NestedScrollView(context);
    }
}
