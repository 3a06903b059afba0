/*
 * Base for the market list adapters that hold a StockItem list and report row taps through one
 * shared listener, which receives the whole list plus the tapped position.
 */
package com.velrodor.market.adapter;

import app.market.ui2.RecyclerBaseAdapter;

import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;

public abstract class MarketBaseRecyclerAdapter extends RecyclerBaseAdapter {

    public OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public abstract ArrayList<StockItem> getItemList();

    abstract StockItem getItem(int i);

    public interface OnItemClickListener {

        /**
         * The list passed here is the adapter's own list, and position is a row index within it.
         */
        void onItemClick(ArrayList<StockItem> list, int position);
    }
}
