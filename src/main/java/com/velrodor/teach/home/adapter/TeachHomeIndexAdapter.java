package com.velrodor.teach.home.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.sdk.market.entity.StockInfo2;
import com.velrodor.teach.home.data.HomeIndexData;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选页的ListView的Adapter
 *
 */
public class TeachHomeIndexAdapter extends RecyclerView.Adapter<TeachHomeIndexAdapter.TeachHomeIndexBaseHolder> {

    private LayoutInflater mInflater;
    private List<HomeIndexData> mDataList;

    public TeachHomeIndexAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<>();
    }

    /**
     * 添加智星数据
     * @param data 智星数据
     */
    public void addSanZhaoData(HomeIndexData data) {
        HomeIndexData.removeSanZhaoData(mDataList);
        if (data != null) {
            mDataList.add(0, data);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加行情数据
     * @param stockInfo 行情数据
     */
    public void attachStockData(List<StockInfo2> stockInfo) {
        if (stockInfo == null || stockInfo.isEmpty()) {
            return;
        }
        HomeIndexData.attachStockData(mDataList, stockInfo);
        notifyDataSetChanged();
    }

    /**
     * 添加广告数据
     * @param flowDataList 广告数据
     */
    public void addFixedData(List<HomeIndexData> flowDataList) {
        HomeIndexData.removeFixedData(mDataList);
        if (flowDataList != null && !flowDataList.isEmpty()) {
            if (HomeIndexData.hasSanZhaoData(mDataList)) {
                mDataList.addAll(1, flowDataList);
            } else {
                mDataList.addAll(0, flowDataList);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 添加流数据
     * @param flowData 广告数据
     */
    public void addFlowData(List<HomeIndexData> flowData) {
        HomeIndexData.removeFlowData(mDataList);
        if (flowData != null && !flowData.isEmpty()) {
            mDataList.addAll(flowData);
        }
        notifyDataSetChanged();
    }

    /**
     * 在流数据的最后添加广告数据
     * @param flowData 广告数据
     */
    public void appendFlowData(List<HomeIndexData> flowData) {
        if (flowData == null || flowData.isEmpty()) {
            return;
        }
        mDataList.addAll(flowData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).type;
    }

    @NonNull
    @Override
    public TeachHomeIndexBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HomeIndexData.createViewHolder(mInflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull TeachHomeIndexBaseHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return  mDataList == null ? 0 : mDataList.size();
    }

    public static abstract class TeachHomeIndexBaseHolder extends RecyclerView.ViewHolder {
        protected Context context;
        public TeachHomeIndexBaseHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }

        protected void setVisible(boolean visible) {
            if (visible == (itemView.getVisibility() == View.VISIBLE)) {
                return;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 1;
                params.width = 1;
            }
            itemView.setLayoutParams(params);
        }

        public abstract void bindView(HomeIndexData dataItem);
    }
}
