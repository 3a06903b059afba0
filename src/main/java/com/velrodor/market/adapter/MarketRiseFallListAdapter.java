package com.velrodor.market.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.R;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.sdk.market.StockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 涨跌股票列表适配器
 */
public class MarketRiseFallListAdapter extends MarketBaseRecyclerAdapter {
    public static final int TYPE_CHANGE_RATIO = 0;
    public static final int TYPE_TURNOVER_RATE = 1;

    private final Context mContext;

    private final ArrayList<StockItem> mDataList;
    private int mType;

    public MarketRiseFallListAdapter(Context context) {
        this(context, TYPE_CHANGE_RATIO);
    }

    public MarketRiseFallListAdapter(Context context, int type) {
        mContext = context;
        mDataList = new ArrayList<>();
        mType = type;
    }

    public void setData(List<StockItem> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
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
        View v = LayoutInflater.from(mContext).inflate(R.layout.up_market_rise_fall_list_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        v.setOnClickListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        StockItem item = getItem(position);
        if (item != null) {
            myViewHolder.nameView.setText(item.name);
            myViewHolder.codeView.setText(item.code);
            myViewHolder.priceView.setText(ColorUtils.formatPrice(item.price, item.precise));
            int color = ColorUtils.getChangeColor(mContext, item.changeRatio);
            if (mType == TYPE_TURNOVER_RATE) {
                myViewHolder.changeView.setText(NumberFormatter.format(item.turnoverRate));
                myViewHolder.changeView.setTextColor(ContextCompat.getColor(mContext, R.color.up_common_primary_color));
            } else {
                // 状态为 3 时显示状态文字
                if (item.status == 3) {
                    myViewHolder.changeView.setText(ChangeColors.getStatusText(mContext, item.status));
                } else {
                    myViewHolder.changeView.setText(ChangeColors.formatChange(item.changeAmount, item.changeRatio, item.price));
                }
                myViewHolder.changeView.setTextColor(color);
            }
            myViewHolder.priceView.setTextColor(color);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameView;
        final TextView codeView;
        final TextView priceView;
        final TextView changeView;

        MyViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.up_market_tv1);
            codeView = (TextView) itemView.findViewById(R.id.up_market_tv2);
            priceView = (TextView) itemView.findViewById(R.id.up_market_tv3);
            changeView = (TextView) itemView.findViewById(R.id.up_market_tv4);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            if (mListener != null) {
                mListener.onItemClick(getItemList(), position);
            }
        }
    }
}
