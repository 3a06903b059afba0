package com.velrodor.base.ui.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.HeaderFooterWrapperAdapter;

/**
 * The header-and-footer adapter under the names its list adapters use: the data rows are counted,
 * created and bound by getDataCount, createHolder and bindHolder (positions without the headers).
 */
public abstract class UPHeaderAndFooterAdapter<VH extends RecyclerView.ViewHolder> extends HeaderFooterWrapperAdapter<VH> {

    public abstract int getDataCount();

    public abstract VH createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(VH holder, int position);

    @Override
    public int getWrappedItemCount() {
        return getDataCount();
    }

    @Override
    public VH onCreateWrappedViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindWrappedViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }
}
