/*
 * Lists alarm history as one time-ordered flat list with date headers, backing both the user
 * history fragment and the single-stock history screen. setData replaces or appends a page and
 * records, by position, each row whose day differs from the row before it. When appending, the day
 * comparison starts from the last row already shown. Tapping the stock name opens the stock page.
 * A tap on the whole row opens that stock's history only when row clicks were enabled at
 * construction.
 */
package com.velrodor.market.alarm.activity;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketResources;
import com.velrodor.market.alarm.AlarmHistoryResult;
import com.velrodor.market.alarm.model.AlarmHistoryItem;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间排序的adapter
 */
public class MarketAlarmSortTimeAdapter extends RecyclerView.Adapter<MarketAlarmSortTimeAdapter.SortTimeViewHolder> implements MarketAlarmUserHistoryFragment.AlarmHistoryAdapter {
    private Context mContext;
    /**
     * Read only in the view holder constructor; MarketAlarmStockHistoryActivity passes false
     * because it already shows a single stock.
     */
    private boolean mItemClickEnable = false;
    private List<AlarmHistoryItem> mDataList;
    /**
     * Key is the position of a row that starts a new day; the value is the formatted date shown
     * above it.
     */
    private SparseArray<String> mHeaderList = new SparseArray<>();

    MarketAlarmSortTimeAdapter(Context context, boolean itemClickEnable) {
        mContext = context;
        mDataList = new ArrayList<>();
        mItemClickEnable = itemClickEnable;
    }

    @Override
    public int setData(AlarmHistoryResult result, boolean append) {
        List<AlarmHistoryItem> dataList = result.getHistoryList();
        // An empty page clears everything (and notifies) on refresh. When appending, it changes
        // nothing and skips the notify. Both cases return 0.
        if (dataList == null || dataList.isEmpty()) {
            if (!append) {
                clear();
            }
            return 0;
        }
        if (!append) {
            mDataList.clear();
            mHeaderList.clear();
        }
        int position = mDataList.size();
        // Starts from the last row already shown so an appended page that continues the same day
        // gets no duplicate header. For example, if the list ends at 14:00 and the next page
        // starts at 13:00 that day, no header is added at that position.
        long lastTime = position > 0 ? mDataList.get(position - 1).time : 0;
        mDataList.addAll(dataList);
        for (int i = 0; i < dataList.size(); i++) {
            AlarmHistoryItem item = dataList.get(i);
            if (!DateFormats.isSameDay(item.time, lastTime)) {
                // position + i is the row's index in mDataList, which addAll above has already
                // extended.
                mHeaderList.put(position + i, DateFormats.formatDate(item.time, true));
            }
            lastTime = item.time;
        }
        notifyDataSetChanged();

        // Returns the number of rows added from this page.
        return dataList.size();
    }

    /**
     * Public so the single-stock screen can empty the list when no user is signed in.
     */
    public void clear() {
        mDataList.clear();
        mHeaderList.clear();
        notifyDataSetChanged();
    }

    @Override
    public AlarmHistoryItem lastData() {
        int size = mDataList.size();
        // Returns null when the list is empty; otherwise returns the last row.
        return size == 0 ? null : mDataList.get(size - 1);
    }

    @NonNull
    @Override
    public SortTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortTimeViewHolder(LayoutInflater.from(mContext).inflate(MarketResources.layout.up_market_alarm_sort_time_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SortTimeViewHolder holder, int position) {
        // A missing key yields null, which bindView turns into a hidden date header.
        holder.bindView(mDataList.get(position), mHeaderList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class SortTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mDateView;
        TextView mTimeView;
        TextView mStockNameView;
        TextView mContentView;
        TextView mTypeView;

        SortTimeViewHolder(View itemView) {
            super(itemView);
            mDateView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_his_list_item_date);
            mTimeView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_his_list_item_time);
            mStockNameView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_his_list_name);
            mContentView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_his_list_item_content_tv);
            mTypeView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_his_list_item_type);

            // The listener is registered only when row clicks are enabled, so the itemView branch
            // in onClick is reachable only then.
            if (mItemClickEnable) {
                itemView.setOnClickListener(this);
            }
            mStockNameView.setOnClickListener(this);
        }

        void bindView(AlarmHistoryItem item, String header) {
            itemView.setTag(item);
            if (header != null) {
                mDateView.setText(header);
                mDateView.setVisibility(View.VISIBLE);
            } else {
                // GONE so recycled rows without a header take no space.
                mDateView.setVisibility(View.GONE);
            }
            mTimeView.setText(NumberFormatter.formatTime(item.time));
            mStockNameView.setText(item.stockName);
            mContentView.setText(item.message);
            mTypeView.setText(item.title);
        }

        @Override
        public void onClick(View v) {
            AlarmHistoryItem item = (AlarmHistoryItem) itemView.getTag();
            if (item != null) {
                // Compares view identity because both the row and the stock name share this
                // listener.
                if (v == mStockNameView) {
                    Navigator.navigateToStock(mContext, item.stockMarket, item.stockCode);
                } else if (v == itemView) {
                    // Passes only market, code and name, which is what
                    // MarketAlarmStockHistoryActivity needs from its "data" extra.
                    Intent intent = new Intent(mContext, MarketAlarmStockHistoryActivity.class);
                    MarketAlarmSettingsData data = new MarketAlarmSettingsData();
                    data.market = item.stockMarket;
                    data.code = item.stockCode;
                    data.name = item.stockName;
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
