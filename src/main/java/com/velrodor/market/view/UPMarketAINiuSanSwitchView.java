/*
 * Shows two grids of checkable filters under one toggle: fillFilters() loads three fixed entries
 * into the primary grid and seven into a secondary grid that the toggle text shows or hides.
 * Tapping a cell flips that entry's checked flag in the adapter's own list, redraws that grid and
 * reports the new state and the entry's key to the registered OnFilterChangeListener. Checked
 * state lives only in the FilterItem objects. Calling fillFilters() again therefore resets every
 * filter to unchecked, and the listener is not told.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterGridBase;
import com.velrodor.common.widget.UPAdapterGridView;

import graphics.DrawableUtils;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class UPMarketAINiuSanSwitchView extends FrameLayout implements View.OnClickListener {
    /**
     * Public and also settable through setCallback(); while it is null, taps still toggle but
     * nothing is reported.
     */
    public OnFilterChangeListener listener;

    private TextView toggleView;
    private UPAdapterGridView primaryGrid;
    private UPAdapterGridView secondaryGrid;
    private FilterAdapter primaryAdapter;
    private FilterAdapter secondaryAdapter;

    /**
     * Starts collapsed; each toggle tap flips it and sets the secondary grid's visibility, the
     * label and the arrow together.
     */
    private boolean expanded = false;

    public UPMarketAINiuSanSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMarketAINiuSanSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_ai_niusan_switch_view, this);

        toggleView = (TextView) findViewById(IdRes.ai_toggle);
        toggleView.setOnClickListener(this);

        primaryGrid = (UPAdapterGridView) findViewById(IdRes.ai_primary_grid);
        primaryAdapter = new FilterAdapter();
        primaryGrid.setAdapter(primaryAdapter);

        secondaryGrid = (UPAdapterGridView) findViewById(IdRes.ai_secondary_grid);
        secondaryAdapter = new FilterAdapter();
        secondaryGrid.setAdapter(secondaryAdapter);
    }

    /**
     * Both adapters start empty, so the grids show no entries until this runs. The boolean passed
     * to setItems tells each cell which adapter to refresh.
     */
    public void fillFilters() {
        {
            List<FilterItem> items = new ArrayList<>();
            items.add(new FilterItem(false, "ai_niusan", "AI选牛散"));
            items.add(new FilterItem(false, "ai_kcb", "过滤科创板"));
            items.add(new FilterItem(false, "ai_cyb", "过滤创业板"));
            primaryAdapter.setItems(items, true);
        }

        {
            List<FilterItem> items = new ArrayList<>();
            items.add(new FilterItem(false, "ai_sh", "过滤上证"));
            items.add(new FilterItem(false, "ai_sz", "过滤深证"));
            items.add(new FilterItem(false, "ai_bz", "过滤北证"));
            items.add(new FilterItem(false, "ai_st", "过滤ST"));
            items.add(new FilterItem(false, "ai_zkgz", "只看国资"));
            items.add(new FilterItem(false, "ai_zkyl", "只看盈利"));
            items.add(new FilterItem(false, "ai_glbl", "过滤爆雷"));
            secondaryAdapter.setItems(items, false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.ai_toggle) {
            expanded = !expanded;
            secondaryGrid.setVisibility(expanded ? VISIBLE : GONE);
            toggleView.setText(expanded ? "收起" : "展开");
            Drawable drawable = DrawableUtils.getDrawable(getContext(), expanded ? DrawableRes.arrow_up : DrawableRes.arrow_down);
            // setCompoundDrawables uses the drawable's own bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds, so the bounds are set to the minimum size
            // first or the arrow would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            toggleView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Adapter for one grid; it copies the given entries into its own list and passes that same
     * list to each holder, so holders change the adapter's data directly.
     */
    private class FilterAdapter extends UPAdapterGridBase.Adapter {
        private List<FilterItem> items = new ArrayList<>();
        /**
         * Tells bound holders which of the two adapters to notify after a toggle.
         */
        private boolean primary;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public UPAdapterGridBase.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutRes.market_ai_niusan_switch_item, parent, false);
            return new FilterHolder(view);
        }

        @Override
        public void onBindViewHolder(UPAdapterGridBase.ViewHolder holder, int position) {
            FilterHolder viewHolder = (FilterHolder) holder;
            viewHolder.bind(items, position, primary);
        }

        /**
         * Replaces all entries; null or empty input leaves the grid empty.
         */
        public void setItems(List<FilterItem> items, boolean primary) {
            this.primary = primary;
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    private class FilterHolder extends UPAdapterGridBase.ViewHolder implements View.OnClickListener {
        private ImageView checkIcon;
        private TextView labelView;

        /**
         * The adapter's live list, not a copy, plus the bound index, so a tap toggles the entry
         * shown in this cell.
         */
        private List<FilterItem> items;
        private int position;
        private boolean primary;

        FilterHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(IdRes.ai_item_check);
            labelView = (TextView) itemView.findViewById(IdRes.ai_item_label);
            itemView.setOnClickListener(this);
        }

        public void bind(List<FilterItem> items, int position, boolean primary) {
            this.items = items;
            this.position = position;
            this.primary = primary;
            // A missing list or an out-of-range position shows "--" with the unchecked icon
            // instead of throwing.
            FilterItem item = items == null || items.size() <= position ? null : this.items.get(position);
            String label = item == null ? null : item.label;
            labelView.setText(TextUtils.isEmpty(label) ? "--" : label);
            checkIcon.setImageDrawable(item == null || !item.checked ?
                    DrawableUtils.getDrawable(UPMarketAINiuSanSwitchView.this.getContext(), DrawableRes.check_off) :
                    DrawableUtils.getDrawable(UPMarketAINiuSanSwitchView.this.getContext(), DrawableRes.check_on));
        }


        @Override
        public void onClick(View v) {
            if (v == itemView) {
                // The range check guards against a list that shrank since this cell was bound.
                if (items != null && items.size() > position) {
                    items.get(position).checked = !items.get(position).checked;
                    // Notifying the owning adapter rebinds its cells so the check icon follows the
                    // flipped flag.
                    if (primary) {
                        primaryAdapter.notifyDataSetChanged();
                    } else {
                        secondaryAdapter.notifyDataSetChanged();
                    }

                    if (listener != null) {
                        // Reports the state after the flip, so true means the filter was just
                        // turned on.
                        listener.onFilterChanged(items.get(position).checked, items.get(position).key);
                    }
                }
            }
        }
    }

    /**
     * Mutable entry: checked changes in place on each tap, key identifies the filter to the
     * listener, and label is the cell text.
     */
    public static class FilterItem {
        public boolean checked;
        public String key;
        public String label;

        public FilterItem(boolean checked, String key, String label) {
            this.checked = checked;
            this.key = key;
            this.label = label;
        }
    }

    public interface OnFilterChangeListener {
        void onFilterChanged(boolean checked, String key);
    }

    public void setCallback(OnFilterChangeListener l) {
        this.listener = l;
    }
}
