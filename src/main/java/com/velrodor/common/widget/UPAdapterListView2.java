/*
 * Shows every item of a RecyclerView.Adapter as a child of this LinearLayout. Each item is created
 * through onCreateViewHolder and bound through onBindViewHolder, with pools kept per view type for
 * reuse. Every data observer event, range changes included, leads to rebuildChildren.
 * rebuildChildren moves all current children into the pools and adds one row per adapter item.
 * ListView2LayoutParams link each item view to its holder and view type, which the pools and the
 * attach, detach and recycle callbacks read.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

/**
 * 新定义的ListView控件(类似RecyclerView的效果)
 *
 */
public class UPAdapterListView2 extends LinearLayout implements View.OnAttachStateChangeListener {
    // 数据适配器
    private RecyclerView.Adapter adapter;
    // 回收的ViewHolder
    private SparseArray<LinkedList<RecyclerView.ViewHolder>> recycledViews = new SparseArray<>();

    // 数据适配器监听事件
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Any change rebuilds every row but keeps the pools, so existing views are reused.
            rebuildChildren(false);
        }

        // Range changes rebuild every child too, as this list keeps no per-item state.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Notifications with a payload also arrive here, because the library's payload variant
            // defaults to this method.
            rebuildChildren(false);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuildChildren(false);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuildChildren(false);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuildChildren(false);
        }
    };

    public UPAdapterListView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 通过属性集合创建控件
     *
     * @param context
     *            Context对象
     * @param attrs
     *            属性
     * @param defStyleAttr
     *            Default style
     */
    public UPAdapterListView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加view
     *
     * @param position 位置
     */
    private void addItemView(int position) {
        // RecyclerView.Adapter reports type 0 unless overridden, so all items then share one pool.
        int viewType = adapter.getItemViewType(position);

        RecyclerView.ViewHolder holder = getRecycledViewHolder(viewType);
        ListView2LayoutParams layoutParams;
        // A new holder gets the attach listener and its params once; a reused holder keeps both.
        if (holder == null) {
            // 没有可复用的view，需要创建新的view
            holder = adapter.onCreateViewHolder(this, viewType);
            holder.itemView.addOnAttachStateChangeListener(this);

            layoutParams = (ListView2LayoutParams)holder.itemView.getLayoutParams();
            layoutParams.setHolder(holder, viewType);
        } else {
            // 复用回收的view
            notifyViewRecycled(holder);

            // onViewRecycled reaches the adapter just before a pooled holder is reused.
            layoutParams = (ListView2LayoutParams)holder.itemView.getLayoutParams();
        }
        // The view is added at its adapter position without a layout request; rebuildChildren
        // requests one at the end.
        addViewInLayout(holder.itemView, position, layoutParams);

        // 绑定显示数据
        adapter.onBindViewHolder(holder, position);
    }

    /**
     * 通知适配器view已attach到窗口
     *
     * @param view 控件的view
     */
    private void attachViewHolder(View view) {
        // The adapter told is the one current when the event fires; params without a holder are
        // ignored.
        if (adapter == null) {
            return;
        }

        ListView2LayoutParams layoutParams = (ListView2LayoutParams)view.getLayoutParams();
        RecyclerView.ViewHolder holder = layoutParams.holder;
        if (holder != null) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    /**
     * 通知适配器view已从窗口detach
     *
     * @param view 控件的view
     */
    private void detachViewHolder(View view) {
        if (adapter == null) {
            return;
        }

        ListView2LayoutParams layoutParams = (ListView2LayoutParams)view.getLayoutParams();
        RecyclerView.ViewHolder holder = layoutParams.holder;
        if (holder != null) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    private void notifyViewRecycled(RecyclerView.ViewHolder holder) {
        if (adapter != null) {
            adapter.onViewRecycled(holder);
        }
    }

    /**
     * 获取回收列表里面的view holder
     *
     * @param viewType view type
     * @return 回收的view holder，如果没有就返回null
     */
    private RecyclerView.ViewHolder getRecycledViewHolder(int viewType) {
        LinkedList<RecyclerView.ViewHolder> view_holders = recycledViews.get(viewType);
        if (view_holders != null) {
            // The pool is last in, first out, and null comes back when the pool for this type is
            // empty or absent.
            return view_holders.poll();
        }

        return null;
    }

    /**
     * 重新布局控件的子控件
     *
     * @param need_remove_recycled_views 是否清掉回收列表的view
     */
    private void rebuildChildren(boolean need_remove_recycled_views) {
        //现在显示的控件不需要了，全部回收
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Removal runs backward, which keeps the indices valid. With the last-in-first-out
            // pool, rows of the same type get their old views back in order. Example: A, B and C
            // are pushed as C, B, A, so position 0 gets A again.
            View itemView = getChildAt(i);
            removeViewInLayout(itemView);
            recycleView(itemView);
        }
        // Only setAdapter passes true. The pooled holders came from the previous adapter and are
        // dropped without a recycle callback.
        if (need_remove_recycled_views) {
            for (int i = 0; i < recycledViews.size(); i++) {
                LinkedList<RecyclerView.ViewHolder> view_holders = recycledViews.valueAt(i);
                view_holders.clear();
            }
        }
        //如果有适配器，就重新向控件添加
        if (adapter != null) {
            // Every position is created and bound here, not only the visible ones.
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                addItemView(i);
            }
        }
        requestLayout();
    }

    /**
     * 回收view
     * @param itemView 回收的view
     */
    private void recycleView(View itemView) {
        ListView2LayoutParams layoutParams = (ListView2LayoutParams)itemView.getLayoutParams();
        if (layoutParams != null && layoutParams.holder != null) {
            LinkedList<RecyclerView.ViewHolder> view_holders = recycledViews.get(layoutParams.viewType);
            if (view_holders == null) {
                view_holders = new LinkedList<>();
                recycledViews.put(layoutParams.viewType, view_holders);
            }
            // Each view type keeps at most 30 holders, and any more are not kept.
            if (view_holders.size() < 30) {
                // 不能无限增大，超过30个就不放在回收列表
                view_holders.push(layoutParams.holder);
            }
        }
    }

    @Override
    public ListView2LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ListView2LayoutParams(getContext(), attrs);
    }

    @Override
    protected ListView2LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ListView2LayoutParams) {
            return new ListView2LayoutParams((ListView2LayoutParams)p);
        } else if (p instanceof LinearLayout.LayoutParams) {
            return new ListView2LayoutParams((LinearLayout.LayoutParams)p);
        } else if (p instanceof MarginLayoutParams) {
            return new ListView2LayoutParams((MarginLayoutParams)p);
        }

        return new ListView2LayoutParams(p);
    }

    @Override
    protected ListView2LayoutParams generateDefaultLayoutParams() {
        return new ListView2LayoutParams(ListView2LayoutParams.WRAP_CONTENT, ListView2LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Makes children added through addView carry ListView2LayoutParams, which the casts in
        // this class need.
        return p instanceof ListView2LayoutParams;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Only item views created by addItemView register this listener.
        if (v != null) {
            attachViewHolder(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v != null) {
            detachViewHolder(v);
        }
    }

    /**
     * 设置适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The library throws when an observer is registered twice or removed when absent.
        // Unregistering from the old adapter first lets the same adapter be set again.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        // The old children leave while the old adapter is still set, so it gets their detach calls.
        removeAllViewsInLayout();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(adapterObserver);
        }

        // removeAllViewsInLayout bypasses recycleView, so the old views are not pooled.
        // rebuildChildren(true) then finds no children, empties the pools and builds the rows from
        // the new adapter.
        rebuildChildren(true);
    }

    /**
     * ListView2LayoutParams对象
     */
    public static class ListView2LayoutParams extends LinearLayout.LayoutParams {
        RecyclerView.ViewHolder holder;
        /**
         * Pool key for the holder. It is set together with the holder in setHolder and kept by the
         * copy constructor.
         */
        int viewType;

        public ListView2LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        void setHolder(RecyclerView.ViewHolder holder, int viewType) {
            this.holder = holder;
            this.viewType = viewType;
        }

        public ListView2LayoutParams(int width, int height) {
            super(width, height);
        }

        public ListView2LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public ListView2LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public ListView2LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public ListView2LayoutParams(ListView2LayoutParams source) {
            super(source);

            this.holder = source.holder;
            this.viewType = source.viewType;
        }
    }
}
