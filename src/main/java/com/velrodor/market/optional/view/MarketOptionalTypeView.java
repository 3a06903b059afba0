package com.velrodor.market.optional.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.common.widget.AdapterViewGroup;

/**
 * Shows a grid of eight selectable type labels bound through TypeAdapter, with the selected type
 * held in selectedType and defaulting to 0. Clicking an item calls setSelectedType, which rebinds
 * every item so only the matching one is marked selected and then notifies the listener. Nothing
 * happens when the value does not change.
 */
public class MarketOptionalTypeView extends FrameLayout {

    private TypeAdapter adapter;

    /**
     * Nothing checks the range; a value outside 0–7 leaves no item marked as selected.
     */
    private int selectedType = 0;

    private OnOptionalTypeChangeListener changeListener;

    public MarketOptionalTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketOptionalTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_optional_type_view, this);

        AdapterViewGroup gridView = findViewById(IdRes.type_grid);
        adapter = new TypeAdapter();
        gridView.setAdapter(adapter);
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setOptionalTypeChangeListener(OnOptionalTypeChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Setting the current value is a no-op with no callback. Otherwise the items are rebound
     * before the listener receives the new type.
     */
    public void setSelectedType(int selectedType) {
        if (this.selectedType != selectedType) {
            this.selectedType = selectedType;
            adapter.notifyChanged();
            if (changeListener != null) {
                changeListener.onTypeChanged(selectedType);
            }
        }
    }

    private class TypeAdapter extends AdapterViewGroup.Adapter {
        /**
         * Each value equals its position, so bind receives the position as the type.
         */
        private int[] types = {0, 1, 2, 3, 4, 5, 6, 7};

        @Override
        public int getItemCount() {
            return types == null ? 0 : types.length;
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((TypeViewHolder) holder).bind(types[position]);
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new TypeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.market_optional_type_item, parent, false));
        }
    }

    private class TypeViewHolder extends AdapterViewGroup.ViewHolder implements OnClickListener {
        /**
         * Holds the bound type and stays -1 until bind runs, so clicks before binding are ignored.
         */
        private int position = -1;
        private TextView textView;

        TypeViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        void bind(int type) {
            position = type;
            // Types 0–7 map to their string resources and any other value shows "--".
            if (type == 0) {
                textView.setText(StringRes.optional_type_first);
            } else if (type == 1) {
                textView.setText(StringRes.optional_type_second);
            } else if (type == 2) {
                textView.setText(StringRes.optional_type_third);
            } else if (type == 3) {
                textView.setText(StringRes.optional_type_fourth);
            } else if (type == 4) {
                textView.setText(StringRes.optional_type_fifth);
            } else if (type == 5) {
                textView.setText(StringRes.optional_type_sixth);
            } else if (type == 6) {
                textView.setText(StringRes.optional_type_seventh);
            } else if (type == 7) {
                textView.setText(StringRes.optional_type_eighth);
            } else {
                textView.setText("--");
            }
            // Rebinding after notifyChanged refreshes this flag, so exactly one item in the 0–7
            // range appears selected.
            textView.setSelected(selectedType == type);
        }

        @Override
        public void onClick(View v) {
            if (position != -1) {
                setSelectedType(position);
            }

        }
    }

    /**
     * Called only when the selected type actually changes, including changes made through
     * setSelectedType from code.
     */
    public interface OnOptionalTypeChangeListener {
        void onTypeChanged(int type);
    }
}
