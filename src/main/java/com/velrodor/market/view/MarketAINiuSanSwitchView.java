/*
 * Shows two grids of on/off filter items and reports each toggle through a callback. initFilters
 * fills the primary grid with three items and the secondary grid with seven, all unchecked, and
 * the expand control hides or shows the secondary grid. Each adapter owns its list, and its view
 * holders receive that same list. A tap therefore flips the checked flag in place, rebinds the
 * owning grid and then passes the new state and the item's key to the callback.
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

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;

import java.util.ArrayList;
import java.util.List;

import app.compat.ResourceUtils;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;

public class MarketAINiuSanSwitchView extends FrameLayout implements View.OnClickListener {

    /**
     * Starts false, so the first tap on the expand control shows the secondary grid.
     */
    private boolean expanded = false;
    private TextView expandText;
    private UPAdapterGridView primaryGrid;
    private UPAdapterGridView secondaryGrid;
    private FilterAdapter primaryAdapter;
    private FilterAdapter secondaryAdapter;

    public interface SwitchCallback {
        void onFilterChanged(boolean enabled, String key);
    }

    /**
     * May be null; taps still toggle items, but then nothing is reported.
     */
    public SwitchCallback callback;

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

    public MarketAINiuSanSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketAINiuSanSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.niusanSwitchView, this);
        expandText = (TextView) findViewById(IdRes.niusanSwitchExpand);
        expandText.setOnClickListener(this);

        primaryGrid = (UPAdapterGridView) findViewById(IdRes.niusanSwitchPrimaryGrid);
        primaryAdapter = new FilterAdapter();
        primaryGrid.setAdapter(primaryAdapter);

        secondaryGrid = (UPAdapterGridView) findViewById(IdRes.niusanSwitchSecondaryGrid);
        secondaryAdapter = new FilterAdapter();
        secondaryGrid.setAdapter(secondaryAdapter);
    }

    public void initFilters() {

        List<FilterItem> firstRow = new ArrayList<>();
        firstRow.add(new FilterItem(false, "ai_niusan", "AI选牛散"));
        firstRow.add(new FilterItem(false, "ai_kcb", "过滤科创板"));
        firstRow.add(new FilterItem(false, "ai_cyb", "过滤创业板"));
        // The boolean marks this row as primary, so taps in it refresh the primary adapter.
        // Calling initFilters again replaces both rows and clears every check.
        primaryAdapter.submitItems(firstRow, true);

        List<FilterItem> secondRow = new ArrayList<>();
        secondRow.add(new FilterItem(false, "ai_sh", "过滤上证"));
        secondRow.add(new FilterItem(false, "ai_sz", "过滤深证"));
        secondRow.add(new FilterItem(false, "ai_bz", "过滤北证"));
        secondRow.add(new FilterItem(false, "ai_st", "过滤ST"));
        secondRow.add(new FilterItem(false, "ai_zkgz", "只看国资"));
        secondRow.add(new FilterItem(false, "ai_zkyl", "只看盈利"));
        secondRow.add(new FilterItem(false, "ai_glbl", "过滤爆雷"));
        secondaryAdapter.submitItems(secondRow, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.niusanSwitchExpand) {
            expanded = !expanded;
            secondaryGrid.setVisibility(expanded ? VISIBLE : GONE);
            expandText.setText(expanded ? "收起" : "展开");
            Drawable arrow = ResourceUtils.getDrawable(getContext(),
                    expanded ? DrawableIds.arrowUp : DrawableIds.arrowDown);
            // setCompoundDrawables draws the drawable within its bounds, so the bounds are set to
            // the drawable's minimum size first.
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            expandText.setCompoundDrawables(null, null, arrow, null);
        }
    }

    public void setCallback(SwitchCallback callback) {
        this.callback = callback;
    }

    /**
     * The primary flag comes from the last submitItems call and is handed to every holder this
     * adapter binds.
     */
    private class FilterAdapter extends AdapterViewGroup.Adapter {
        private List<FilterItem> items = new ArrayList<>();
        private boolean primary;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.niusanSwitchItem, parent, false));
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(items, position, primary);
        }

        /**
         * Copies the given items into the adapter's own list; null or empty input leaves the list
         * empty. The FilterItem objects stay shared with the caller, so the caller's references
         * see check changes.
         */
        public void submitItems(List<FilterItem> filters, boolean primary) {
            this.primary = primary;
            items.clear();
            if (filters != null && !filters.isEmpty()) {
                items.addAll(filters);
            }
            notifyChanged();
        }
    }

    /**
     * An inner class, so taps can reach primaryAdapter, secondaryAdapter and callback of the
     * enclosing view.
     */
    private class ItemViewHolder extends AdapterViewGroup.ViewHolder implements OnClickListener {
        private ImageView checkIcon;
        private TextView labelView;
        private List<FilterItem> items;
        private int position;
        private boolean primary;

        ItemViewHolder(View v) {
            super(v);
            checkIcon = (ImageView) v.findViewById(IdRes.niusanSwitchItemCheck);
            labelView = (TextView) v.findViewById(IdRes.niusanSwitchItemLabel);
            v.setOnClickListener(this);
        }

        public void bind(List<FilterItem> items, int position, boolean primary) {
            this.items = items;
            this.position = position;
            this.primary = primary;
            // A null list or an out-of-range position binds as the label "--" with an unchecked
            // box instead of throwing.
            FilterItem item = items != null && items.size() > position ? items.get(position) : null;
            String label = item != null ? item.label : null;
            labelView.setText(TextUtils.isEmpty(label) ? "--" : label);
            checkIcon.setImageDrawable(item != null && item.checked
                    ? ResourceUtils.getDrawable(getContext(), DrawableIds.checkboxChecked)
                    : ResourceUtils.getDrawable(getContext(), DrawableIds.checkboxUnchecked));
        }

        @Override
        public void onClick(View v) {
            // The checks skip a holder tapped before its first bind, or after its list has shrunk
            // below its position.
            if (v == itemView && items != null && items.size() > position) {
                items.get(position).checked = !items.get(position).checked;
                // Only the grid that owns the list is rebound, so the new checkbox icon shows.
                if (primary) {
                    primaryAdapter.notifyChanged();
                } else {
                    secondaryAdapter.notifyChanged();
                }
                if (callback != null) {
                    callback.onFilterChanged(items.get(position).checked, items.get(position).key);
                }
            }
        }
    }
}
