/*
 * Lays out one child view per adapter item in a LinearLayout, with a small recycling pool for each
 * view type and no scrolling of its own. setAdapter registers an observer, so every notifyChanged
 * call runs rebuildViews. rebuildViews moves all children into the pool, then binds a view for
 * each position, taking a pooled holder before creating a new one. Each child's holder is kept in
 * this class's LayoutParams, which lets the attach and detach callbacks hand the right holder to
 * the adapter. The adapter sees create or recycle, then bind, for each position; attach and detach
 * follow each child's window state.
 */
package com.velrodor.sdk.marketui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 为每个数据项创建{@link ViewHolder}，并将其View排列在LinearLayout中。
 */
public class UPMarketUIAdapterListView extends LinearLayout implements View.OnAttachStateChangeListener {

    private Adapter mAdapter;
    /**
     * For each view type, a stack of holders whose views were removed; bindChildAt takes from the
     * front and recycleView pushes to the front, so the most recently removed holder is reused
     * first.
     */
    private SparseArray<LinkedList<ViewHolder>> mRecycledViews = new SparseArray<>();
    private Adapter.AdapterObserver mAdapterObserver = new Adapter.AdapterObserver() {
        @Override
        public void onChanged() {
            rebuildViews(false);
        }
    };

    public UPMarketUIAdapterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMarketUIAdapterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, so any other kind is converted by the
        // generateLayoutParams overloads below; the casts in bindChildAt and the attach callbacks
        // rely on this.
        return p instanceof UPMarketUIAdapterListView.LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public UPMarketUIAdapterListView.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Item layouts inflated with this view as parent get their params here, which is how a new
        // holder's itemView ends up with the type that bindChildAt casts to.
        return new UPMarketUIAdapterListView.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The most specific source type is tried first so that margins, weight and gravity are
        // kept; only a copy of this class's own params keeps the holder.
        if (p instanceof UPMarketUIAdapterListView.LayoutParams) {
            return new UPMarketUIAdapterListView.LayoutParams((UPMarketUIAdapterListView.LayoutParams) p);
        } else if (p instanceof LinearLayout.LayoutParams) {
            return new UPMarketUIAdapterListView.LayoutParams((LinearLayout.LayoutParams) p);
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            return new UPMarketUIAdapterListView.LayoutParams((MarginLayoutParams) p);
        }
        return new UPMarketUIAdapterListView.LayoutParams(p);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (v != null) {
            onChildAttached(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v != null) {
            onChildDetached(v);
        }
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mAdapterObserver);
        }
        // The old children leave while the old adapter is still set, so it gets their detach calls.
        removeAllViewsInLayout();
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerObserver(mAdapterObserver);
        }
        // Passing true drops every pooled holder, because they were made by the previous adapter
        // and may not match the new one's view types.
        rebuildViews(true);
    }

    /**
     * A new holder gets its view type, this view as the attach listener on its itemView, and its
     * link from the layout params, all once. A pooled holder already has all three and only
     * triggers onHolderRecycled. Either way the adapter binds it after it is added at index.
     */
    private void bindChildAt(int index) {
        int viewType = mAdapter.getItemViewType(index);
        ViewHolder holder = takeRecycledHolder(viewType);
        UPMarketUIAdapterListView.LayoutParams layoutParams;
        if (holder == null) {
            holder = mAdapter.onCreateViewHolder(this, viewType);
            holder.viewType = viewType;

            holder.itemView.addOnAttachStateChangeListener(this);

            layoutParams = (UPMarketUIAdapterListView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setHolder(holder);
        } else {
            notifyHolderRecycled(holder);
            layoutParams = (UPMarketUIAdapterListView.LayoutParams) holder.itemView.getLayoutParams();
        }

        // Added without a layout request per child; rebuildViews requests one layout after all
        // children are in place.
        addViewInLayout(holder.itemView, index, layoutParams);
        mAdapter.onBindViewHolder(holder, index);
    }

    private void onChildAttached(View child) {
        if (mAdapter == null) {
            return;
        }
        // Children whose params have a null holder are skipped.
        ViewHolder holder = ((UPMarketUIAdapterListView.LayoutParams) child.getLayoutParams()).holder;
        if (holder != null) {
            mAdapter.onHolderAttached(holder);
        }
    }

    private void onChildDetached(View child) {
        if (mAdapter == null) {
            return;
        }
        ViewHolder holder = ((UPMarketUIAdapterListView.LayoutParams) child.getLayoutParams()).holder;
        if (holder != null) {
            mAdapter.onHolderDetached(holder);
        }
    }

    private ViewHolder takeRecycledHolder(int viewType) {
        LinkedList<ViewHolder> items = mRecycledViews.get(viewType);
        // Returns null when this type has never been pooled or its stack is empty, which makes
        // bindChildAt create a new holder.
        return items != null ? items.poll() : null;
    }

    private void notifyHolderRecycled(ViewHolder holder) {
        if (mAdapter != null) {
            mAdapter.onHolderRecycled(holder);
        }
    }

    private void recycleView(View itemView) {
        UPMarketUIAdapterListView.LayoutParams layoutParams = (UPMarketUIAdapterListView.LayoutParams) itemView.getLayoutParams();
        // Views without a holder in their params are dropped instead of pooled.
        if (layoutParams != null && layoutParams.holder != null) {
            LinkedList<ViewHolder> items = mRecycledViews.get(layoutParams.holder.viewType);
            if (items == null) {
                items = new LinkedList<>();
                mRecycledViews.put(layoutParams.holder.viewType, items);
            }

            // 每种类型最多缓存50个
            if (items.size() < 50) {
                items.push(layoutParams.holder);
            }
        }
    }

    private void rebuildViews(boolean removeRecycle) {
        // Children are removed from last to first, so the first child's holder ends up on top of
        // the stack. Example: three children of one type leave a stack of child 0, 1, 2 from the
        // front, and the next rebuild reuses each in the same position.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            removeViewInLayout(view);
            recycleView(view);
        }
        if (removeRecycle) {
            // The stacks are emptied, but their keys stay in the sparse array.
            for (int i = 0; i < mRecycledViews.size(); i++) {
                mRecycledViews.valueAt(i).clear();
            }
        }
        // With no adapter the view is left with no children.
        if (mAdapter != null) {
            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                bindChildAt(i);
            }
        }
        requestLayout();
    }

    public static abstract class ViewHolder {
        public int viewType;
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class Adapter {
        private final ArrayList<AdapterObserver> observers = new ArrayList<>();

        public abstract int getItemCount();

        public abstract UPMarketUIAdapterListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(UPMarketUIAdapterListView.ViewHolder holder, int position);

        public int getItemViewType(int position) {
            // One shared value means all items use a single pool unless an adapter overrides this.
            return Integer.MIN_VALUE;
        }

        public void onHolderAttached(UPMarketUIAdapterListView.ViewHolder holder) {
        }

        public void onHolderDetached(UPMarketUIAdapterListView.ViewHolder holder) {
        }

        public void onHolderRecycled(UPMarketUIAdapterListView.ViewHolder holder) {
        }

        public void registerObserver(AdapterObserver observer) {
            // A null observer, or one registered twice, throws instead of being ignored.
            if (observer == null) {
                throw new IllegalArgumentException("The observer is null.");
            }
            synchronized (observers) {
                if (observers.contains(observer)) {
                    throw new IllegalStateException("Observer " + observer + " is already registered.");
                }
                observers.add(observer);
            }
        }

        public void unregisterObserver(AdapterObserver observer) {
            if (observer == null) {
                throw new IllegalArgumentException("The observer is null.");
            }
            synchronized (observers) {
                int index = observers.indexOf(observer);
                // Unregistering an observer that was never registered throws
                // IllegalStateException.
                if (index == -1) {
                    throw new IllegalStateException("Observer " + observer + " was not registered.");
                }
                observers.remove(index);
            }
        }

        public void notifyChanged() {
            for (AdapterObserver observer : observers) {
                observer.onChanged();
            }
        }

        public interface AdapterObserver {
            void onChanged();
        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        /**
         * Links an item view to its holder; it stays null for params not set by bindChildAt or
         * copied from params that were.
         */
        ViewHolder holder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            holder = source.holder;
        }

        void setHolder(ViewHolder holder) {
            this.holder = holder;
        }
    }

}
