/*
 * Shows a list of block entries. Each row gives the entry's name and change ratio, its leading
 * stock's name and change ratio, and the rise, fall and equal counts. setData copies the given
 * items into the adapter's own list and redraws every row. Each row's view holder is also its
 * click listener and passes the full list and the tapped position to the listener kept on the base
 * class.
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
import com.velrodor.market.view.MarketRiseFallRateView;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

public class MarketBlockListAdapter extends MarketBaseRecyclerAdapter {

    private final Context mContext;
    /**
     * Created once and never replaced, so the reference returned by getItemList stays the same
     * across setData calls, though its contents change.
     */
    private final ArrayList<StockItem> mDataList;

    public MarketBlockListAdapter(Context context) {
        mContext = context;

        mDataList = new ArrayList<>();
    }

    /**
     * Copies the items rather than keeping the caller's list, so later edits to that list don't
     * show until setData runs again. A null list just empties the rows.
     */
    public void setData(List<StockItem> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }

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
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. The
        // holder is then registered as the row's click listener.
        View itemView = LayoutInflater.from(mContext).inflate(MarketResources.layout.up_market_block_list_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        StockItem item = getItem(position);
        // A null item leaves the recycled row showing whatever it was last bound with.
        if (item != null) {
            myViewHolder.nameView.setText(ColorUtils.getDisplayText(item.name));
            myViewHolder.changeView.setText(ChangeColors.formatChangeRatio(item.changeRatio, item.change, item.price));
            myViewHolder.leadNameView.setText(ColorUtils.getDisplayText(item.leadName));
            myViewHolder.leadChangeView.setText(ChangeColors.formatChangeRatio(item.leadChangeRatio, item.leadChange, item.leadPrice));
            // The rate view gets the three counts in rise, fall, equal order.
            myViewHolder.rateView.setCounts(item.riseCount, item.fallCount, item.equalCount);

            // Each ratio takes its colour from its own change value: changeView from the block's
            // change, leadChangeView from the leading stock's change.
            int color = ColorUtils.getChangeColor(mContext, item.change);
            myViewHolder.changeView.setTextColor(color);

            int color2 = ColorUtils.getChangeColor(mContext, item.leadChange);
            myViewHolder.leadChangeView.setTextColor(color2);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameView;
        final TextView changeView;
        final TextView leadNameView;
        final TextView leadChangeView;
        final MarketRiseFallRateView rateView;

        MyViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(MarketResources.id.up_market_tv1);
            changeView = itemView.findViewById(MarketResources.id.up_market_tv2);
            leadNameView = itemView.findViewById(MarketResources.id.up_market_tv3);
            leadChangeView = itemView.findViewById(MarketResources.id.up_market_tv4);
            rateView = itemView.findViewById(MarketResources.id.up_market_rate_view);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition reports the position as currently drawn, which is what the user
            // tapped even if new data is waiting for the next layout.
            int position = getLayoutPosition();
            if (mListener != null) {
                mListener.onItemClick(getItemList(), position);
            }
        }
    }
}
