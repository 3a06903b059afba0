package com.velrodor.common.hrefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal pull-to-refresh around a RecyclerView: a pull is allowed only when the list sits at
 * the matching horizontal edge.
 */
public class UPHPullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public UPHPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean canPullLeft() {
        return !refreshableView.canScrollHorizontally(-1);
    }

    @Override
    protected boolean canPullRight() {
        return !refreshableView.canScrollHorizontally(1);
    }
}
