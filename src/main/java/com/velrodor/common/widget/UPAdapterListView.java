/*
 * Shows every item of a ListAdapter as a child of this LinearLayout, reusing item views through
 * pools kept per view type. setAdapter moves the observer registration and calls rebuildChildren,
 * and the adapter's notifyChanged reaches it again through adapterObserver. rebuildChildren moves
 * all children into the pools, then calls addItemView for each position, which takes a pooled
 * holder or creates one and then binds it. Each item view's ListLayoutParams points back to its
 * holder, which is how the pools and the attach, detach and recycle callbacks find it. All items
 * are created at once, and none are left out for being off screen.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 新定义的ListView控件(类似RecyclerView的效果)
 *
 */
public class UPAdapterListView extends LinearLayout implements View.OnAttachStateChangeListener {
    // 数据适配器
    private ListAdapter adapter;
    // 回收的ViewHolder
    private SparseArray<LinkedList<ListViewHolder>> recycledViews = new SparseArray<>();

    // 数据适配器监听事件
    private ListAdapter.ListAdapterObserver adapterObserver = new ListAdapter.ListAdapterObserver() {
        @Override
        public void onChanged() {
            // Any change rebuilds every row but keeps the pools, so existing views are reused for
            // the new data.
            rebuildChildren(false);
        }
    };

    /**
     * ListViewHolder对象，适配器需要去创建ListViewHolder对象
     */
    public static abstract class ListViewHolder {
        /**
         * Set by addItemView when the holder is created, and used by recycleView as the pool key.
         */
        public int viewType;
        public View itemView;

        public ListViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * ListAdapter对象，ListView使用它来决定如何创建或者绑定控件
     */
    public static abstract class ListAdapter {
        private final ArrayList<ListAdapterObserver> observers = new ArrayList<>();

        /**
         * 数据发生变化，通知
         */
        public void notifyChanged() {
            // Observers are called in registration order on the caller's thread.
            for (ListAdapterObserver observer : observers) {
                observer.onChanged();
            }
        }

        /**
         * 注册适配器事件
         *
         * @param observer 观察者
         */
        public void registerObserver(ListAdapterObserver observer) {
            if (observer == null) {
                throw new IllegalArgumentException("The observer is null.");
            }
            synchronized (observers) {
                // Registering the same observer twice throws rather than adding a second callback.
                // setAdapter unregisters before it registers, so setting the same adapter again
                // still works.
                if (observers.contains(observer)) {
                    throw new IllegalStateException("Observer " + observer + " is already registered.");
                }
                observers.add(observer);
            }
        }

        /**
         * 取消注册的适配器事件
         *
         * @param observer 观察者
         */
        public void unregisterObserver(ListAdapterObserver observer) {
            if (observer == null) {
                throw new IllegalArgumentException("The observer is null.");
            }
            synchronized (observers) {
                // A second unregister of the same observer finds no entry and throws.
                int index = observers.indexOf(observer);
                if (index == -1) {
                    throw new IllegalStateException("Observer " + observer + " was not registered.");
                }
                observers.remove(index);
            }
        }

        /**
         * 控件attach到窗口时调用
         * @param holder 控件的view holder
         */
        public void onViewAttached(ListViewHolder holder) {
        }

        /**
         * 控件从窗口detach时调用
         * @param holder 控件的view holder
         */
        public void onViewDetached(ListViewHolder holder) {
        }

        /**
         * 回收view holder方法
         * @param holder 需要回收的view holder
         */
        public void onViewRecycled(ListViewHolder holder) {
        }

        /**
         * 获取数据的条目数目
         *
         * @return 数据条目数目
         */
        public abstract int getItemCount();

        /**
         * view type取得
         *
         * @param position 位置
         * @return view type
         */
        public int getItemViewType(int position) {
            // By default every position reports the same type, so all items share one pool.
            return Integer.MIN_VALUE;
        }

        /**
         * 创建新的view holder
         *
         * @param parent ListView
         * @param viewType view type
         * @return 新的view holder
         */
        public abstract ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        /**
         * 绑定数据到view holder
         *
         * @param holder view holder
         * @param position 位置
         */
        public abstract void onBindViewHolder(ListViewHolder holder, int position);

        public interface ListAdapterObserver {
            void onChanged();
        }
    }

    public UPAdapterListView(Context context) {
        this(context, null);
    }

    public UPAdapterListView(Context context, AttributeSet attrs) {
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
    public UPAdapterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加view
     *
     * @param position 位置
     */
    private void addItemView(int position) {
        int viewType = adapter.getItemViewType(position);

        ListViewHolder holder = getRecycledViewHolder(viewType);
        ListLayoutParams layoutParams;
        // A reused holder keeps the attach listener and params it got on creation, so only new
        // holders receive them.
        if (holder == null) {
            // 没有可复用的view，需要创建新的view
            holder = adapter.onCreateViewHolder(this, viewType);
            holder.viewType = viewType;
            holder.itemView.addOnAttachStateChangeListener(this);

            layoutParams = (ListLayoutParams)holder.itemView.getLayoutParams();
            layoutParams.setHolder(holder);
        } else {
            // 复用回收的view
            notifyViewRecycled(holder);

            // The adapter hears onViewRecycled just before a pooled holder is reused, not when the
            // holder enters the pool.
            layoutParams = (ListLayoutParams)holder.itemView.getLayoutParams();
        }
        // The view is added at its adapter position without a layout request; rebuildChildren
        // requests one after all rows are added.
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
        // The adapter told is the one current when the event fires, which may differ from the one
        // that created the view.
        if (adapter == null) {
            return;
        }

        ListLayoutParams layoutParams = (ListLayoutParams)view.getLayoutParams();
        ListViewHolder holder = layoutParams.holder;
        // Views whose params hold no holder are ignored.
        if (holder != null) {
            adapter.onViewAttached(holder);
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

        ListLayoutParams layoutParams = (ListLayoutParams)view.getLayoutParams();
        ListViewHolder holder = layoutParams.holder;
        if (holder != null) {
            adapter.onViewDetached(holder);
        }
    }

    private void notifyViewRecycled(ListViewHolder holder) {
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
    private ListViewHolder getRecycledViewHolder(int viewType) {
        LinkedList<ListViewHolder> view_holders = recycledViews.get(viewType);
        if (view_holders != null) {
            // Pools are last in, first out: recycleView pushes on the front and poll takes from
            // the front, returning null when the pool is empty.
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
            // Removal runs from the last child down, which keeps the remaining indices valid. With
            // the last-in-first-out pool, rows of the same type get their old views back in order.
            // Example: children A, B and C are pushed as C, B, A, leaving A in front, so position
            // 0 gets A again.
            View itemView = getChildAt(i);
            removeViewInLayout(itemView);
            recycleView(itemView);
        }
        // Only setAdapter passes true. The pooled holders came from the previous adapter and are
        // dropped without an onViewRecycled call.
        if (need_remove_recycled_views) {
            for (int i = 0; i < recycledViews.size(); i++) {
                LinkedList<ListViewHolder> view_holders = recycledViews.valueAt(i);
                view_holders.clear();
            }
        }
        //如果有适配器，就重新向控件添加
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                addItemView(i);
            }
        }
        // One layout request covers all the in-layout removals and additions above.
        requestLayout();
    }

    /**
     * 回收view
     * @param itemView 回收的view
     */
    private void recycleView(View itemView) {
        ListLayoutParams layoutParams = (ListLayoutParams)itemView.getLayoutParams();
        // Views without a holder are not pooled.
        if (layoutParams != null && layoutParams.holder != null) {
            LinkedList<ListViewHolder> view_holders = recycledViews.get(layoutParams.holder.viewType);
            if (view_holders == null) {
                view_holders = new LinkedList<>();
                recycledViews.put(layoutParams.holder.viewType, view_holders);
            }
            // Each view type keeps at most 50 holders, and any more are not kept.
            if (view_holders.size() < 50) {
                // 不能无限增大，超过50个就不放在回收列表
                view_holders.push(layoutParams.holder);
            }
        }
    }

    @Override
    public ListLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ListLayoutParams(getContext(), attrs);
    }

    @Override
    protected ListLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ListLayoutParams) {
            return new ListLayoutParams((ListLayoutParams)p);
        } else if (p instanceof LinearLayout.LayoutParams) {
            return new ListLayoutParams((LinearLayout.LayoutParams)p);
        } else if (p instanceof MarginLayoutParams) {
            return new ListLayoutParams((MarginLayoutParams)p);
        }

        return new ListLayoutParams(p);
    }

    @Override
    protected ListLayoutParams generateDefaultLayoutParams() {
        return new ListLayoutParams(ListLayoutParams.WRAP_CONTENT, ListLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Makes children added through addView carry ListLayoutParams, which the casts in this
        // class need.
        return p instanceof ListLayoutParams;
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
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this list.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(adapterObserver);
        }
        // The old children leave while the old adapter is still set, so it gets their detach calls.
        removeAllViewsInLayout();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerObserver(adapterObserver);
        }

        // removeAllViewsInLayout bypasses recycleView, so the old views are not pooled.
        // rebuildChildren(true) then finds no children, empties the pools and builds the rows from
        // the new adapter.
        rebuildChildren(true);
    }

    /**
     * ListLayoutParams对象
     */
    public static class ListLayoutParams extends LinearLayout.LayoutParams {
        /**
         * Set only through setHolder in addItemView; the copy constructor carries it over, so
         * converted params still point at the same holder.
         */
        ListViewHolder holder;

        public ListLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        void setHolder(ListViewHolder holder) {
            this.holder = holder;
        }

        public ListLayoutParams(int width, int height) {
            super(width, height);
        }

        public ListLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public ListLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public ListLayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public ListLayoutParams(ListLayoutParams source) {
            super(source);

            this.holder = source.holder;
        }
    }
}
