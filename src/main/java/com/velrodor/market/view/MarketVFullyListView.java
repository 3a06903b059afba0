/*
 * Shows every item of a RecyclerBaseAdapter as a child of a vertical LinearLayout, without
 * scrolling or recycling off-screen views. setAdapter registers a data observer, and every
 * callback of that observer calls bindChildren, whatever range it names. bindChildren reconciles
 * the children with the adapter's item count and view types, then rebinds all of them.
 * childToHolder links each child view to the ViewHolder that created it, so a child can be kept
 * when its view type still matches.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.market.ui2.RecyclerBaseAdapter;

import java.util.LinkedHashMap;

public class MarketVFullyListView extends LinearLayout implements View.OnClickListener {
    /**
     * Maps each child view to its holder; entries are added and removed together with the children
     * in bindChildren.
     */
    private final LinkedHashMap<View, RecyclerView.ViewHolder> childToHolder = new LinkedHashMap<>();

    private RecyclerBaseAdapter adapter;

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            bindChildren();
        }

        // Range changes bind every child too, as a full change does.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            bindChildren();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            bindChildren();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            bindChildren();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            bindChildren();
        }
    };

    public MarketVFullyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The new adapter must be non-null, since it is registered and read without a check; the old
     * one is unregistered first so its changes stop rebinding this view.
     */
    public void setAdapter(RecyclerBaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(adapterDataObserver);
        bindChildren();
    }

    /**
     * Makes one child per adapter item, reusing the children already there, and binds each.
     */
    private void bindChildren() {
        int count = adapter.getItemCount();
        // Trims from the end until there are no more children than items, dropping each removed
        // child from the map too.
        while (getChildCount() > count) {
            childToHolder.remove(getChildAt(getChildCount() - 1));
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = i < getChildCount() ? childToHolder.get(getChildAt(i)) : null;
            // A position whose child has a different view type gets a fresh holder in the same
            // slot. For example, with children of types [A, A, A] and items of types [A, B], the
            // third child is removed, the first is rebound, and the second is replaced by a new B.
            if (holder == null || holder.getItemViewType() != adapter.getItemViewType(i)) {
                if (holder != null) {
                    childToHolder.remove(holder.itemView);
                    removeViewAt(i);
                }
                holder = adapter.createViewHolder(this, adapter.getItemViewType(i));
                // When i equals the current child count this appends, so new positions extend the
                // list in order.
                addView(holder.itemView, i);
                childToHolder.put(holder.itemView, holder);
            }
            adapter.bindViewHolder(holder, i);
        }
    }
}
