/*
 * Pull-to-refresh around a RecyclerView built from the wrapper's attributes, with a vertical
 * LinearLayoutManager. An anonymous subclass overrides setAdapter to move one data observer from
 * the old adapter to the new one. Adapter swaps and the observer's change, insert and remove
 * callbacks each call updateEmptyView. That method shows the empty view while isContentEmpty finds
 * no adapter or zero items.
 */
package com.velrodor.base.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh around a RecyclerView (vertical list by default); the empty view shows while the
 * adapter has no items.
 */
public class UPPullToRefreshRecyclerView extends UPPullToRefreshBase<RecyclerView> {

    /**
     * Moved and changed ranges are not handled here because they leave the item count as it was.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };
    private RecyclerView.Adapter observed;

    public UPPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public UPPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView view = new RecyclerView(context, attrs) {
            @Override
            public void setAdapter(Adapter adapter) {
                // Unregisters from the previous adapter first, so a replaced adapter no longer
                // drives this view's empty state.
                if (observed != null) {
                    observed.unregisterAdapterDataObserver(observer);
                }
                observed = adapter;
                if (adapter != null) {
                    adapter.registerAdapterDataObserver(observer);
                }
                super.setAdapter(adapter);
                updateEmptyView();
            }
        };
        // Drops the id taken from the shared attributes, so it is not repeated inside the wrapper.
        view.setId(NO_ID);
        view.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    protected boolean isContentEmpty() {
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        return adapter == null || adapter.getItemCount() == 0;
    }

    public void setEnableNestedScroll(boolean enable) {
        getRefreshableView().setNestedScrollingEnabled(enable);
    }

    /**
     * Casts to LinearLayoutManager, which throws ClassCastException if another layout manager has
     * been set.
     */
    public int getFirstVisiblePosition() {
        return ((LinearLayoutManager) getRefreshableView().getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return ((LinearLayoutManager) getRefreshableView().getLayoutManager()).findLastVisibleItemPosition();
    }
}
