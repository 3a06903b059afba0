/*
 * Feeds a RecyclerView of index rows, each showing a name, an optional tag, a check mark for the
 * current index and a settings icon. The owner supplies the list through setData, marks the
 * selected id with setCurrentIndexId, and receives taps through two listener interfaces, one for
 * the row and one for its settings area. Each tap passes back the item and its adapter position.
 * updateItemData can later copy a new label into the item at that position.
 */
package com.velrodor.market.setting;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.market.index.IndexItem;
import com.velrodor.market.MarketResources;
import com.velrodor.market.util.IndexUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketIndexListAdapter extends RecyclerView.Adapter<MarketIndexListAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Market id of the row drawn with the select icon; it is compared with each item's marketId on
     * bind.
     */
    private int mCurrentIndexId;

    private List<IndexItem> mData;

    private OnItemClickListener mItemClick;

    private OnSettingClickListener mSettingClick;

    public void setData(List<IndexItem> data) {
        // A null or empty list is ignored, and the previous rows stay shown.
        if(data == null || data.isEmpty()){
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }

        // Only references are copied, so the adapter holds the same IndexItem objects the caller
        // passed, and label updates below change those objects too.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setCurrentIndexId(int id){
        this.mCurrentIndexId = id;
        notifyDataSetChanged();
    }

    public void setItemClick(OnItemClickListener itemClick) {
        this.mItemClick = itemClick;
    }

    public void setSettingClick(OnSettingClickListener settingClick) {
        this.mSettingClick = settingClick;
    }

    /**
     * Only the label is copied, and only when the ids match, but the list is redrawn either way;
     * when mData is set, pos must be a valid index.
     */
    public void updateItemData(IndexItem item,int pos){
        if(mData != null){
            IndexItem indexItem = mData.get(pos);
            if(item.marketId == indexItem.marketId){
                indexItem.label = item.label;
            }
        }
        notifyDataSetChanged();
    }

    public List<IndexItem> getData(){
        return mData;
    }

    public MarketIndexListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MarketIndexListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarketIndexListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(MarketResources.layout.up_market_setting_index_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MarketIndexListAdapter.ViewHolder holder, int position) {
        IndexItem item = mData.get(position);
        if(item != null){
            holder.name.setText(item.name);
            holder.tag.setVisibility(View.VISIBLE);
            // The tag checks run in order, so an id that is both VIP and L2 gets the VIP text; ids
            // that match none hide the tag.
            if (IndexUtils.isVipIndex(item.marketId)) {
                holder.tag.setText(mContext.getString(MarketResources.string.up_market_index_setting_vip_tag));
            } else if (IndexUtils.isL2Index(item.marketId)) {
                holder.tag.setText(mContext.getString(MarketResources.string.up_market_index_setting_l2_tag));
            } else if(IndexUtils.isXsbdwIndex(item.marketId) || IndexUtils.isXsbdwSubIndex(item.marketId)){
                holder.tag.setText(mContext.getString(MarketResources.string.up_market_index_setting_xsbdw_tag));
            }else {
                holder.tag.setVisibility(View.GONE);
            }

            if(mCurrentIndexId == item.marketId){
                holder.selectIv.setVisibility(View.VISIBLE);
            }else{
                holder.selectIv.setVisibility(View.GONE);
            }

            // The icon is reset to help first because holders are reused; without the reset, a
            // recycled row could keep another row's settings icon.
            holder.settingIv.setBackgroundResource(MarketResources.drawable.up_market_setting_help_ic);
            if(IndexUtils.hasSetting(item.marketId, item.label)){
                holder.settingIv.setBackgroundResource(MarketResources.drawable.up_market_stock_trend_setting_icon);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        final TextView name, tag;
        final RelativeLayout settingLayout;
        final ImageView selectIv,settingIv;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(MarketResources.id.index_list_item_name);
            tag = view.findViewById(MarketResources.id.index_list_item_tag);
            settingLayout = view.findViewById(MarketResources.id.index_list_item_setting);
            selectIv = view.findViewById(MarketResources.id.index_list_item_select);
            settingIv = view.findViewById(MarketResources.id.index_list_item_setting_iv);
            view.findViewById(MarketResources.id.index_list_item_item).setOnClickListener(this);
            view.findViewById(MarketResources.id.index_list_item_setting).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A negative position means the holder is no longer tied to an item, so the tap is
            // dropped.
            int pos = getAdapterPosition();
            if (pos < 0) {
                return;
            }

            if (view.getId() == MarketResources.id.index_list_item_item && mItemClick != null) {
                mItemClick.onItemclick(getItem(pos),pos);
            }else if(view.getId() == MarketResources.id.index_list_item_setting && mSettingClick != null){
                mSettingClick.onSettingclick(getItem(pos),pos);
            }
        }
    }

    /**
     * Returns null when the list is missing or empty, and the listeners then receive null as the
     * item.
     */
    private IndexItem getItem(int pos){
        if(mData != null && !mData.isEmpty()){
            return mData.get(pos);
        }
        return null;
    }

    public interface OnItemClickListener{
        void onItemclick(IndexItem item,int pos);
    }

    public interface OnSettingClickListener {
        void onSettingclick(IndexItem item,int pos);
    }
}
