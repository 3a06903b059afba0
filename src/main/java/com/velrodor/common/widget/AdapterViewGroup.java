/*
 * Lays out one child view per adapter item and recycles view holders between rebuilds. Each
 * child's LayoutParams carries its ViewHolder, which routes attach and detach events back to the
 * adapter and lets removed children be pooled by view type. A change notification from the adapter
 * rebuilds every child and reuses pooled holders. An invalidation only reports each child's
 * current index to the adapter. Subclasses do the measuring and placing, using the row, column and
 * frame fields in LayoutParams.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class AdapterViewGroup extends ViewGroup implements View.OnAttachStateChangeListener {
    /**
     * Cap on each view type's pool: once a type's pool holds 30 holders, further removed holders
     * of that type are not kept.
     */
    private static final int MAX_RECYCLED_HOLDER_COUNT = 30;
    private Adapter adapter;
    /**
     * A change rebuilds all children but keeps the pooled holders; an invalidation rebinds nothing
     * and only reports positions.
     */
    private Adapter.AdapterObserver adapterObserver = new Adapter.AdapterObserver() {
        @Override
        public void onChanged() {
            rebuildChildren(false);
        }

        @Override
        public void onInvalidated() {
            updateItemPositions();
        }
    };
    /**
     * Pools of removed holders keyed by view type. Each list works as a stack, because recycleView
     * pushes to the front and pollRecycledHolder takes from the front.
     */
    private SparseArray<LinkedList<ViewHolder>> recycledHolders = new SparseArray<>();

    public AdapterViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this class's LayoutParams pass the check, so a child added with another type is
     * converted by generateLayoutParams(ViewGroup.LayoutParams), which keeps its margins when it
     * has any.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * Added to each item view when its holder is created, so attach and detach of item views reach
     * the adapter.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        if (v != null) {
            notifyAttached(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v != null) {
            notifyDetached(v);
        }
    }

    /**
     * Unregistering first stops the old adapter's notifications from rebuilding children for the
     * new one. removeAllViewsInLayout drops the old children without pooling them, and
     * rebuildChildren(true) then empties the pools, so no holder made by the old adapter is
     * reused.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(adapterObserver);
        }
        // The old children leave while the old adapter is still set, so it gets their detach calls.
        removeAllViewsInLayout();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerObserver(adapterObserver);
        }
        rebuildChildren(true);
    }

    /**
     * Children are removed from last to first, so the indexes of those still present don't shift
     * during the loop. Example: with 3 children and 5 items of one type, holders 2, 1, 0 are
     * pushed in that order, items 0 to 2 pop holders 0, 1, 2, and items 3 and 4 get new holders.
     */
    private void rebuildChildren(boolean clearHolders) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            removeViewInLayout(view);
            recycleView(view);
        }
        // Pools are emptied only when a new adapter is set; a change on the same adapter keeps
        // them.
        if (clearHolders) {
            for (int i = 0; i < recycledHolders.size(); i++) {
                recycledHolders.valueAt(i).clear();
            }
        }
        if (adapter != null) {
            final int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                addItemView(i);
            }
        }
        // Children were added with the InLayout calls, which do not request layout themselves, so
        // this one request covers the whole rebuild.
        requestLayout();
    }

    /**
     * Precondition: the new holder's itemView must already carry this class's LayoutParams,
     * because they are cast and written without a null check. The view type is stored on a new
     * holder so recycleView can pool it under the same key.
     */
    private void addItemView(int pos) {
        int viewType = adapter.getItemViewType(pos);
        ViewHolder viewHolder = pollRecycledHolder(viewType);
        LayoutParams lp;
        if (viewHolder == null) {
            viewHolder = adapter.createViewHolder(this, viewType);
            viewHolder.viewType = viewType;
            // The listener is added once, when the holder is created; reused holders keep it.
            viewHolder.itemView.addOnAttachStateChangeListener(this);
            lp = (LayoutParams) viewHolder.itemView.getLayoutParams();
            lp.viewHolder = viewHolder;
        } else {
            // A reused holder is reported to the adapter as recycled before it is bound to its new
            // position.
            prepareHolder(viewHolder);
            lp = (LayoutParams) viewHolder.itemView.getLayoutParams();
        }
        // Adding at index pos keeps each child's index equal to its adapter position, which
        // updateItemPositions relies on.
        addViewInLayout(viewHolder.itemView, pos, lp);
        adapter.bindViewHolder(viewHolder, pos);
    }

    private void prepareHolder(ViewHolder viewHolder) {
        if (adapter != null) {
            adapter.onViewRecycled(viewHolder);
        }
    }

    private ViewHolder pollRecycledHolder(int viewType) {
        LinkedList<ViewHolder> holders = recycledHolders.get(viewType);
        if (holders != null) {
            return holders.poll();
        }
        return null;
    }

    /**
     * With no adapter nothing is reported; views whose LayoutParams hold no holder are ignored.
     */
    private void notifyAttached(View view) {
        if (adapter == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        ViewHolder viewHolder = lp.viewHolder;
        if (viewHolder != null) {
            adapter.onViewAttached(viewHolder);
        }
    }

    private void notifyDetached(View view) {
        if (adapter == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        ViewHolder viewHolder = lp.viewHolder;
        if (viewHolder != null) {
            adapter.onViewDetached(viewHolder);
        }
    }

    /**
     * Passes each child's index as its position, so it assumes the children are still in adapter
     * order; no view is rebound.
     */
    private void updateItemPositions() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp != null) {
                ViewHolder viewHolder = lp.viewHolder;
                if (viewHolder != null) {
                    adapter.onHolderPositionUpdated(viewHolder, i);
                }
            }
        }
    }

    /**
     * Views whose LayoutParams hold no holder are dropped instead of pooled. A pool list is
     * created the first time its view type is seen.
     */
    private void recycleView(View view) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp != null && lp.viewHolder != null) {
            LinkedList<ViewHolder> holderList = recycledHolders.get(lp.viewHolder.viewType);
            if (holderList == null) {
                holderList = new LinkedList<>();
                recycledHolders.put(lp.viewHolder.viewType, holderList);
            }
            if (holderList.size() < MAX_RECYCLED_HOLDER_COUNT) {
                holderList.push(lp.viewHolder);
            }
        }
    }

    /**
     * Per-child parameters: the holder link, the grid cell (row, column and their counts) and a
     * frame for subclasses that place children themselves.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public int column;
        public int columnCount;
        public ViewHolder viewHolder;
        public int row;
        public int rowCount;
        /** The child's frame, set by a group that places its children itself. */
        public int left, top, right, bottom;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public LayoutParams(MarginLayoutParams lp) {
            super(lp);
        }

        /**
         * Copies the holder and grid fields; the frame fields are not copied and start at zero.
         */
        public LayoutParams(LayoutParams lp) {
            super(lp);
            viewHolder = lp.viewHolder;
            column = lp.column;
            row = lp.row;
            columnCount = lp.columnCount;
            rowCount = lp.rowCount;
        }

        /**
         * True when the cell lies outside the grid, for example column 3 with columnCount 3, or
         * any cell while either count is still 0.
         */
        public boolean isOutOfBounds() {
            return column >= columnCount || row >= rowCount;
        }
    }

    public static abstract class ViewHolder {
        public View itemView;
        public int viewType;

        public ViewHolder(View view) {
            itemView = view;
        }
    }

    /**
     * Supplies items to an AdapterViewGroup and receives lifecycle callbacks for their holders;
     * notifyChanged and notifyInvalidated reach every registered group.
     */
    public static abstract class Adapter {
        private final ArrayList<AdapterObserver> observers = new ArrayList<>();

        /**
         * The default puts every item in one view type, so all holders share a single pool.
         */
        public int getItemViewType(int pos) {
            return Integer.MIN_VALUE;
        }

        public abstract int getItemCount();

        public abstract ViewHolder createViewHolder(ViewGroup parent, int viewType);

        public abstract void bindViewHolder(ViewHolder viewHolder, int pos);

        public void onViewAttached(ViewHolder viewHolder) {
        }

        public void onViewDetached(ViewHolder viewHolder) {
        }

        public void onViewRecycled(ViewHolder viewHolder) {
        }

        public void onHolderPositionUpdated(ViewHolder viewHolder, int pos) {
        }

        public void notifyChanged() {
            for (AdapterObserver observer : observers) {
                observer.onChanged();
            }
        }

        public void notifyInvalidated() {
            for (AdapterObserver observer : observers) {
                observer.onInvalidated();
            }
        }

        /**
         * A null observer throws IllegalArgumentException and a second registration of the same
         * one throws IllegalStateException; unregisterObserver likewise throws for an observer
         * that isn't registered.
         */
        public void registerObserver(AdapterObserver observer) {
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
                final int index = observers.indexOf(observer);
                if (index == -1) {
                    throw new IllegalStateException("Observer " + observer + " was not registered.");
                }
                observers.remove(index);
            }
        }

        public interface AdapterObserver {
            void onChanged();

            void onInvalidated();
        }
    }
}
