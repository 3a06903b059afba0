/*
 * Opens a full-screen popup holding a grid of options, built on an OptionAdapter with selection
 * icons turned on. When an option is picked, its value goes to the listener set through
 * setOnSelectListener and the popup then closes. Taps on the background and on the two holder
 * views also close it. setOptions and setSelectedValue only pass through to the adapter.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.R;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;

import ui.popup.SafePopupWindow;

public class OptionPopup extends SafePopupWindow implements View.OnClickListener {
    private OptionAdapter.OnOptionSelectedListener listener;
    private OptionAdapter adapter;

    public OptionPopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.upc_market_option_popup_view, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A ColorDrawable with value 0 gives a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.upc_anim_popup);

        contentView.findViewById(R.id.upc_market_popup_bg).setOnClickListener(this);
        // Taps that reach these holder views are handled by onClick, which closes the popup.
        contentView.findViewById(R.id.upc_market_option_holder).setOnClickListener(this);
        contentView.findViewById(R.id.upc_market_option_hh_holder).setOnClickListener(this);


        AdapterViewGroup gridView = (UPAdapterGridView) contentView.findViewById(R.id.upc_market_option_view);
        adapter = new OptionAdapter(true, new OptionAdapter.OnOptionSelectedListener() {
            @Override
            public void onSelect(int value) {
                // The listener field is read when an option is tapped, so a listener set after
                // construction still gets the value. With no listener, picking an option only
                // closes the popup.
                if (listener != null) {
                    listener.onSelect(value);
                }
                dismiss();
            }
        });
        gridView.setAdapter(adapter);
    }

    public void setOnSelectListener(OptionAdapter.OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOptions(int[] options, int selectedValue) {
        adapter.setOptions(options, selectedValue);
    }

    public void setSelectedValue(int selectedValue) {
        adapter.setSelectedValue(selectedValue);
    }

    @Override
    public void onClick(View v) {
        // Every view registered here dismisses the popup, whatever v is.
        dismiss();
    }
}
