/*
 * Shows a preset set of index rows in a fixed order, each with its own icon, name, price and
 * change ratio. The constructor's list sets both the order and the fallback items. setData fills
 * each slot with the incoming item of the same code when there is one, and showOrderedData puts
 * the preset items back. Taps pass the current list and the position to the listener kept on the
 * base class.
 */
package com.velrodor.market.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.MarketResources;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.util.IndexListBuilder;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

public class MarketGlobalListAdapter extends MarketBaseRecyclerAdapter {

    private final Context mContext;
    private final ArrayList<StockItem> mDataList = new ArrayList<>();
    /**
     * Icons are picked by row position, so this array needs at least as many entries as the preset
     * list.
     */
    private final int[] mOrderedIconArray;
    private final ArrayList<StockItem> mOrderedDataList;

    public MarketGlobalListAdapter(Context context, int[] orderedIconArray, List<StockItem> orderedList) {
        mContext = context;
        mOrderedIconArray = orderedIconArray;
        // Copied, so later changes to the caller's list don't alter the preset order.
        mOrderedDataList = new ArrayList<>(orderedList);
    }

    /**
     * The result always has exactly one item per preset entry, in preset order. Example: preset A,
     * B, C with incoming C', A' gives A', B, C', where B keeps its preset values. A null list is
     * ignored and nothing is redrawn.
     */
    public void setData(List<StockItem> list) {
        if (list != null) {
            mDataList.clear();
            for (StockItem item : mOrderedDataList) {
                StockItem stockItem = IndexListBuilder.findByCode(list, item.code);
                if (stockItem != null) {
                    mDataList.add(stockItem);
                } else {
                    mDataList.add(item);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the incoming items with the preset ones and redraws.
     */
    public void showOrderedData() {
        mDataList.clear();
        mDataList.addAll(mOrderedDataList);
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<StockItem> getItemList() {
        return mDataList;
    }

    @Override
    public StockItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(MarketResources.layout.up_market_global_list_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        StockItem item = getItem(position);
        if (item != null) {
            // The position, not the item, chooses the icon. This works because setData keeps the
            // preset order.
            myViewHolder.icon.setBackgroundResource(mOrderedIconArray[position]);
            myViewHolder.name.setText(item.name);
            myViewHolder.price.setText(ColorUtils.formatPrice(item.price, item.precision));
            myViewHolder.ratio.setText(ChangeColors.formatChangeRatio(item.changeRatio, item.change, item.price));

            // Price and ratio share the colour taken from the change value.
            int color = ColorUtils.getChangeColor(mContext, item.change);
            myViewHolder.price.setTextColor(color);
            myViewHolder.ratio.setTextColor(color);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View icon;
        final TextView name;
        final TextView price;
        final TextView ratio;

        MyViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(MarketResources.id.up_market_icon);
            name = itemView.findViewById(MarketResources.id.up_market_name);
            price = itemView.findViewById(MarketResources.id.up_market_price);
            ratio = itemView.findViewById(MarketResources.id.up_market_ratio);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition reports the position as drawn on screen, matching the row the user
            // tapped.
            int position = getLayoutPosition();
            if (mListener != null) {
                mListener.onItemClick(getItemList(), position);
            }
        }
    }
}
