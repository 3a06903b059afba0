package com.velrodor.market.optional.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dragsort.DragItemHolder;
import dragsort.DragStartListener;
import dragsort.ItemMoveCallback;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.R;
import com.velrodor.market.alarm.activity.MarketAlarmSettingsActivity;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;
import com.velrodor.market.util.ChangeColors;
import app.user.GroupManager;
import app.user.ResultCallback2;
import user.UserManager;
import com.velrodor.sdk.user.entity.OptionalStock;
import account.UserInfo;
import app.key.PositionKeys;
import com.velrodor.sdk.user.internal.UPUniquePositionJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自选编辑器的适配器
 *
 */
public class MarketOptionalEditAdapter extends RecyclerView.Adapter<MarketOptionalEditAdapter.ItemViewHolder> implements ItemMoveCallback {
    private Context mContext;
    private List<OptionalStock> mOptionalList;
    private List<OptionalStock> mSelectedOptionalList;
    private List<OptionalStock> mChangedOptionList;

    private Map<String, MarketAlarmSettingsData> mAlarmDataList;
    private DragStartListener mDragStartListener;
    private OnOptionalEditListener mOnOptionalEditListener;

    private boolean mIsBinding;

    public MarketOptionalEditAdapter(Context context, DragStartListener listener) {
        mContext = context;
        mDragStartListener = listener;

        mOptionalList = new ArrayList<>();
        mSelectedOptionalList = new ArrayList<>();
        mAlarmDataList = new HashMap<>();
    }

    public void setOnOptionalEditListener(OnOptionalEditListener listener) {
        mOnOptionalEditListener = listener;
    }

    public void setAlarmData(List<MarketAlarmSettingsData> dataList) {
        mAlarmDataList.clear();

        if (dataList != null && !dataList.isEmpty()) {
            for (MarketAlarmSettingsData data : dataList) {
                mAlarmDataList.put(makeKey(data.market, data.code), data);
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<OptionalStock> optionData) {
        mOptionalList.clear();
        if (optionData != null) {
            mOptionalList.addAll(optionData);
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelectAll) {
        mSelectedOptionalList.clear();
        if (isSelectAll) {
            mSelectedOptionalList.addAll(mOptionalList);
        }
        notifyDataSetChanged();

        if (mOnOptionalEditListener != null) {
            mOnOptionalEditListener.onSelectedChanged();
        }
    }

    public void deleteSelectedItems() {
        GroupManager.deleteStocks(mContext, new ArrayList<>(mSelectedOptionalList), new ResultCallback2() {
            @Override
            public void onResult(int errorCode) {
                String tip = mContext.getString(R.string.up_market_optional_remove_success);
                if (errorCode == -1) {
                    tip = mContext.getString(R.string.up_market_optional_remove_failed);
                }
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            }
        });

        mOptionalList.removeAll(mSelectedOptionalList);
        if (mChangedOptionList != null) {
            mChangedOptionList.removeAll(mSelectedOptionalList);
        }
        mSelectedOptionalList.clear();
        notifyDataSetChanged();

        if (mOnOptionalEditListener != null) {
            mOnOptionalEditListener.onSelectedChanged();
        }
    }

    public void completeEdit() {
        if (mChangedOptionList != null && !mChangedOptionList.isEmpty()) {
            GroupManager.saveStocks(mContext, mChangedOptionList);
        }
    }

    public int getSelectedCount() {
        return mSelectedOptionalList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.up_market_option_edit_item_view, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        mIsBinding = true;

        OptionalStock optional = mOptionalList.get(position);
        if (optional != null) {
            holder.itemView.setTag(optional);
            holder.stockNameView.setText(optional.name);
            holder.stockCodeView.setText(optional.code);
            holder.checkBox.setChecked(mSelectedOptionalList.contains(optional));

            if (CommonUtils.isRestrictedMode(mContext)) {
                holder.warningView.setVisibility(View.GONE);
            } else {
                if (ChangeColors.canShowAlarm(optional.tagCode) || ChangeColors.canShowAlarmInMarket(optional.market, optional.tagCode)) {
                    holder.warningView.setVisibility(View.VISIBLE);
                } else {
                    holder.warningView.setVisibility(View.GONE);
                }
                if (mAlarmDataList.containsKey(makeKey(optional.market, optional.code))) { // 存在价格预警则显示开启图标
                    holder.warningView.setImageResource(R.drawable.up_market_price_alarm_on);
                } else { // 不存在价格预警则显示关闭图标
                    holder.warningView.setImageResource(R.drawable.up_market_price_alarm_off);
                }
            }
        }

        mIsBinding = false;
    }

    @Override
    public int getItemCount() {
        return mOptionalList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        swapItems(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }

    private void swapItems(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            UserInfo userInfo = UserManager.getUserInfo(mContext);
            String userId = userInfo != null ? userInfo.getUid() : "";
            OptionalStock item = mOptionalList.remove(fromPosition);
            String key = PositionKeys.buildKey(String.valueOf(item.market), String.valueOf(item.id), item.code, userId);
            item.position = toPosition == 0 ? UPUniquePositionJNI.c(mOptionalList.get(0).position, key) : (
                    toPosition == mOptionalList.size() ? UPUniquePositionJNI.b(mOptionalList.get(mOptionalList.size() - 1).position, key) :
                            UPUniquePositionJNI.d(mOptionalList.get(toPosition - 1).position, mOptionalList.get(toPosition).position, key));
            if (mChangedOptionList == null) {
                mChangedOptionList = new ArrayList<>();
            }
            if (!mChangedOptionList.contains(item)) {
                mChangedOptionList.add(item);
            }
            mOptionalList.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
        }

    }

    private String makeKey(int market, String code) {
        return market + "_" + code;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, DragItemHolder {
        final CheckBox checkBox;
        final TextView stockNameView;
        final TextView stockCodeView;
        final ImageView warningView;
        final ImageView topView;
        final ImageView dragView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.up_market_checkbox);
            stockNameView = (TextView) itemView.findViewById(R.id.up_market_stock_name);
            stockCodeView = (TextView) itemView.findViewById(R.id.up_market_stock_code);
            warningView = (ImageView) itemView.findViewById(R.id.up_market_warning_btn);
            topView = (ImageView) itemView.findViewById(R.id.up_market_top_btn);
            dragView = (ImageView) itemView.findViewById(R.id.up_market_drag_btn);

            itemView.setOnClickListener(this);
            warningView.setOnClickListener(this);
            topView.setOnClickListener(this);
            dragView.setOnTouchListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (v == itemView) {
                checkBox.setChecked(!checkBox.isChecked());
                return;
            }

            if (id == R.id.up_market_top_btn) {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    swapItems(adapterPosition, 0);
                }
            } else if (id == R.id.up_market_warning_btn) {
                if (UserManager.getUserInfo(mContext) == null) {
                    Navigator.startLogin(mContext);
                } else {
                    OptionalStock optional = (OptionalStock) itemView.getTag();
                    if (optional != null) {
                        MarketAlarmSettingsData data = mAlarmDataList.get(makeKey(optional.market, optional.code));
                        if (data == null) {
                            data = new MarketAlarmSettingsData();
                            data.market = optional.market;
                            data.code = optional.code;
                        }
                        Intent intent = new Intent(mContext, MarketAlarmSettingsActivity.class);
                        intent.putExtra("data", data.toAlarmInfo());
                        mContext.startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            if (!mIsBinding && position >= 0 && position < mOptionalList.size()) {
                OptionalStock optional = mOptionalList.get(position);
                if (optional != null) {
                    if (isChecked) {
                        mSelectedOptionalList.add(optional);
                    } else {
                        mSelectedOptionalList.remove(optional);
                    }
                    notifyDataSetChanged();
                }
                if (mOnOptionalEditListener != null) {
                    mOnOptionalEditListener.onSelectedChanged();
                }
            }
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mDragStartListener != null && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                mDragStartListener.startDrag(this);
            }
            return true;
        }
    }


    public interface OnOptionalEditListener {
        void onSelectedChanged();
    }
}
