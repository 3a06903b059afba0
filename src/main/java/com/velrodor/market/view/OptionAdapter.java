/*
 * Shows a row for each integer option in an AdapterViewGroup, labelling each row with the category
 * name looked up from its value. A row is marked selected when its value equals the adapter's
 * selected value. Tapping a row makes that value the selection, rebinds every row through
 * notifyChanged, and then reports the value to the listener. setOptions and setSelectedValue
 * change the same state from outside and also trigger a rebind.
 */
package com.velrodor.market.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.fields.LabelHelper;
import res.R;

import com.velrodor.common.widget.AdapterViewGroup;

public class OptionAdapter extends AdapterViewGroup.Adapter {
    private boolean showIcon;
    private int[] options;
    /**
     * Compared against each row's value in bind. If the value is not among the options, no row is
     * marked.
     */
    private int selectedValue;
    private OnOptionSelectedListener listener;

    public OptionAdapter(boolean showIcon, OnOptionSelectedListener listener) {
        this.showIcon = showIcon;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Before setOptions is called, options is null and this returns zero rows, so
        // bindViewHolder never indexes a null array.
        return options == null ? 0 : options.length;
    }

    @Override
    public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int position) {
        OptionHolder holder = (OptionHolder) viewHolder;
        // The holder receives the option value at this position, not the position itself.
        holder.bind(options[position]);
    }

    @Override
    public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upc_market_option_item, parent, false);
        return new OptionHolder(itemView);
    }

    public void setOptions(int[] options, int selectedValue) {
        this.options = options;
        this.selectedValue = selectedValue;
        notifyChanged();
    }

    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
        notifyChanged();
    }

    public interface OnOptionSelectedListener {
        void onSelect(int value);
    }

    private class OptionHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView iconView;
        /**
         * The option value this row shows. It shadows the adapter's selection of the same name, so
         * the adapter's field is reached through OptionAdapter.this.
         */
        private int selectedValue;

        OptionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.upc_market_option_title);
            iconView = (ImageView) itemView.findViewById(R.id.upc_market_option_icon);
            itemView.setOnClickListener(this);
        }

        void bind(int selectedValue) {
            this.selectedValue = selectedValue;
            // For example, with options {3, 5} and an adapter selection of 5, only the second row
            // binds as selected.
            boolean selected = (selectedValue == OptionAdapter.this.selectedValue);
            titleView.setText(LabelHelper.getCategoryName(itemView.getContext(), selectedValue));
            titleView.setSelected(selected);
            if (showIcon) {
                // When showIcon is false the icon's visibility is never changed, so it keeps
                // whatever the inflated layout gives it.
                iconView.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The selection is stored and all rows are rebound before the listener runs, so the
            // listener already sees the new marks.
            OptionAdapter.this.selectedValue = selectedValue;
            OptionAdapter.this.notifyChanged();
            if (listener != null) {
                listener.onSelect(selectedValue);
            }
        }
    }
}
