/*
 * Shows one child per adapter item inside a LinearLayout, reusing item views by view type. Setting
 * an adapter registers an observer, and both setAdapter and each notifyChanged call go through
 * rebuildViews. rebuildViews moves every current child into a per-type pool, then obtains, adds
 * and binds a view for each position in order. Each item view's ListLayoutParams carries its
 * ViewHolder, which lets the pool and the attach, detach and recycle callbacks find the holder
 * from the view. The list view listens to attach state on every view it creates and forwards those
 * events to the adapter.
 */
package com.velrodor.sdk.advisor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.LinkedList;

public class AdvisorAdapterListView extends LinearLayout implements View.OnAttachStateChangeListener {

    private ListAdapter adapter;
    /**
     * A data change rebuilds the children but keeps the pool, so holders from before the change
     * are reused.
     */
    private ListAdapter.DataObserver dataObserver = new ListAdapter.DataObserver() {
        @Override
        public void onChanged() {
            rebuildViews(false);
        }
    };
    /**
     * Pool of removed holders keyed by view type, at most 30 per type, with the most recently
     * added reused first.
     */
    private SparseArray<LinkedList<ViewHolder>> recycledViews = new SparseArray<>();

    public AdvisorAdapterListView(Context context) {
        this(context, null);
    }

    public AdvisorAdapterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorAdapterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes a pooled holder of the position's type or creates one, adds its view at the given
     * index without requesting layout, then binds it. A newly created itemView must already carry
     * ListLayoutParams, as when inflated with this view as parent, because the cast and setHolder
     * rely on it.
     */
    private void obtainAndAddView(int position) {
        int viewType = adapter.getItemViewType(position);
        ViewHolder holder = pollRecycledView(viewType);
        ListLayoutParams lp;
        if (holder == null) {
            holder = adapter.createView(this, viewType);
            // The type and the attach listener are set once, at creation; a reused holder keeps
            // both.
            holder.viewType = viewType;
            holder.itemView.addOnAttachStateChangeListener(this);

            lp = (ListLayoutParams) holder.itemView.getLayoutParams();
            lp.setHolder(holder);
        } else {
            // The adapter hears about the reuse before the holder is bound to its new position.
            notifyViewRecycled(holder);
            lp = (ListLayoutParams) holder.itemView.getLayoutParams();
        }

        addViewInLayout(holder.itemView, position, lp);

        // Binding follows the add, so the view is already a child when bindView runs.
        adapter.bindView(holder, position);
    }

    private void notifyViewAttached(View v) {
        if (adapter == null) {
            return;
        }
        // Views whose params hold no holder get no callbacks.
        ListLayoutParams lp = (ListLayoutParams) v.getLayoutParams();
        if (lp.holder != null) {
            adapter.onViewAttached(lp.holder);
        }
    }

    private void notifyViewDetached(View v) {
        if (adapter == null) {
            return;
        }
        ListLayoutParams lp = (ListLayoutParams) v.getLayoutParams();
        if (lp.holder != null) {
            adapter.onViewDetached(lp.holder);
        }
    }

    private void notifyViewRecycled(ViewHolder holder) {
        if (adapter != null) {
            adapter.onViewRecycled(holder);
        }
    }

    private ViewHolder pollRecycledView(int viewType) {
        LinkedList<ViewHolder> list = recycledViews.get(viewType);
        return list != null ? list.poll() : null;
    }

    /**
     * Walks backwards so removing a child does not shift the ones still to visit.
     * removeRecycledViews empties the pool, so a new adapter never receives holders made by the
     * previous one. requestLayout at the end covers the in-layout adds and removes, which do not
     * request layout themselves.
     */
    private void rebuildViews(boolean removeRecycledViews) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            removeViewInLayout(child);
            addToRecycled(child);
        }
        if (removeRecycledViews) {
            for (int i = 0; i < recycledViews.size(); i++) {
                recycledViews.valueAt(i).clear();
            }
        }

        if (adapter != null) {
            final int itemCount = adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                obtainAndAddView(i);
            }
        }
        requestLayout();
    }

    /**
     * Children without a holder are dropped rather than pooled, and once a type's pool holds 30,
     * further holders are discarded.
     */
    private void addToRecycled(View child) {
        ListLayoutParams lp = (ListLayoutParams) child.getLayoutParams();
        if (lp == null || lp.holder == null) {
            return;
        }
        LinkedList<ViewHolder> list = recycledViews.get(lp.holder.viewType);
        if (list == null) {
            list = new LinkedList<>();
            recycledViews.put(lp.holder.viewType, list);
        }
        if (list.size() < 30) {
            // push and the later poll both work at the head of the list, so the newest holder is
            // reused first.
            list.push(lp.holder);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ListLayoutParams;
    }

    @Override
    protected ListLayoutParams generateDefaultLayoutParams() {
        return new ListLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ListLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ListLayoutParams(getContext(), attrs);
    }

    @Override
    protected ListLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Checked from the most specific type down; only a ListLayoutParams source keeps its
        // holder.
        if (p instanceof ListLayoutParams) {
            return new ListLayoutParams((ListLayoutParams) p);
        } else if (p instanceof LinearLayout.LayoutParams) {
            return new ListLayoutParams((LinearLayout.LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new ListLayoutParams((MarginLayoutParams) p);
        } else {
            return new ListLayoutParams(p);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (v != null) {
            notifyViewAttached(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v != null) {
            notifyViewDetached(v);
        }
    }

    /**
     * The old adapter is unregistered first so it no longer triggers rebuilds. A null adapter
     * leaves the view with no children.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(dataObserver);
        }
        // The old children leave while the old adapter is still set, so it gets their detach calls.
        removeAllViewsInLayout();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerObserver(dataObserver);
        }

        rebuildViews(true);
    }

    /**
     * Layout params that also carry the item's ViewHolder. Only the copy from another
     * ListLayoutParams keeps the holder; the other constructors leave it null.
     */
    public static class ListLayoutParams extends LinearLayout.LayoutParams {

        ViewHolder holder;

        public ListLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public ListLayoutParams(int width, int height) {
            super(width, height);
        }

        public ListLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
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

        void setHolder(ViewHolder h) {
            this.holder = h;
        }
    }

    /**
     * Supplies the count, the views and their binding. Subclasses call notifyChanged after
     * changing data so every registered list view rebuilds.
     */
    public static abstract class ListAdapter {

        private final ArrayList<DataObserver> observers = new ArrayList<>();

        public abstract int getCount();

        public abstract ViewHolder createView(ViewGroup parent, int viewType);

        public abstract void bindView(ViewHolder holder, int position);

        public int getItemViewType(int position) {
            // Integer.MIN_VALUE is the single type used when this is not overridden, and it is
            // also the pool key.
            return Integer.MIN_VALUE;
        }

        public void notifyChanged() {
            // Calls observers in registration order without taking the lock used by register and
            // unregister.
            for (DataObserver observer : observers) {
                observer.onChanged();
            }
        }

        public void onViewAttached(ViewHolder holder) {

        }

        public void onViewDetached(ViewHolder holder) {

        }

        public void onViewRecycled(ViewHolder holder) {

        }

        /**
         * Throws on null and on a second registration of the same observer; unregisterObserver
         * likewise throws for an observer that is not registered.
         */
        public void registerObserver(DataObserver observer) {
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

        public void unregisterObserver(DataObserver observer) {
            if (observer == null) {
                throw new IllegalArgumentException("The observer is null.");
            }
            synchronized (observers) {
                int index = observers.indexOf(observer);
                if (index == -1) {
                    throw new IllegalStateException("Observer " + observer + " was not registered.");
                }
                observers.remove(index);
            }
        }

        public interface DataObserver {

            void onChanged();
        }
    }

    /**
     * Holds an item's view; viewType is filled in by the list view when the holder is created.
     */
    public static abstract class ViewHolder {

        public View itemView;
        public int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
