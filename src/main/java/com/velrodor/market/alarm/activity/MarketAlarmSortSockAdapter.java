/*
 * Lists alarm history grouped by stock in a RecyclerView. The result holds one list per stock, and
 * setData flattens these into mDataList. Two SparseArrays keyed by flat position record which rows
 * show a stock header and which show a date header. The caller uses setData to replace or append a
 * page and lastData to read the last row. Each row's view holder shows or hides its headers, and
 * taps open either the stock page or that stock's history screen.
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
 * 个股排序的adapter
 */
public class MarketAlarmSortSockAdapter extends RecyclerView.Adapter<MarketAlarmSortSockAdapter.SortStockViewHolder> implements MarketAlarmUserHistoryFragment.AlarmHistoryAdapter {
    private Context mContext;
    private List<AlarmHistoryItem> mDataList = new ArrayList<>();
    /**
     * Key is the flat position of the first row of each stock group; the value is the stock name
     * shown above that row.
     */
    private SparseArray<String> mStockHeaderList = new SparseArray<>();
    /**
     * Key is the flat position of a row whose day differs from the previous row in the same stock
     * group; the value is the formatted date.
     */
    private SparseArray<String> mDateHeaderList = new SparseArray<>();

    MarketAlarmSortSockAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int setData(AlarmHistoryResult result, boolean append) {
        // When not appending, the old rows and headers are cleared before the empty check, so a
        // refresh with no data leaves an empty list. The return value counts stock groups added,
        // not rows.
        List<List<AlarmHistoryItem>> dataList = result.getStockHistoryList();
        if (!append) {
            mDataList.clear();
            mStockHeaderList.clear();
            mDateHeaderList.clear();
        }
        if (dataList == null || dataList.isEmpty()) {
            notifyDataSetChanged();
            return 0;
        }
        // Positions continue from the rows already present, so appended header keys line up with
        // the flattened list. For example, with 10 rows present and new groups of 3 and 2 rows,
        // stock headers land at 10 and 13.
        int position = mDataList.size();
        for (int i = 0; i < dataList.size(); i++) {
            List<AlarmHistoryItem> alarmHistoryItems = dataList.get(i);
            // Reset for each stock group, so a group's date comparison never uses the previous
            // stock's last row.
            long lastTime = 0;
            for (int j = 0; j < alarmHistoryItems.size(); j++) {
                AlarmHistoryItem item = alarmHistoryItems.get(j);
                if (!DateFormats.isSameDay(item.time, lastTime)) {
                    // j + position converts the index within the group into the flat index used by
                    // onBindViewHolder.
                    mDateHeaderList.put(j + position, DateFormats.formatDate(item.time, true));
                }
                lastTime = item.time;
                // An empty inner list never reaches this line, so it adds neither a header nor
                // rows, and position stays unchanged.
                if (j == 0) {
                    mStockHeaderList.put(position, item.stockName);
                }
            }
            position += alarmHistoryItems.size();
            mDataList.addAll(alarmHistoryItems);
        }
        notifyDataSetChanged();
        return dataList.size();
    }

    @Override
    public AlarmHistoryItem lastData() {
        int size = mDataList.size();
        // Returns null when the list is empty; otherwise returns the last flattened row.
        return size == 0 ? null : mDataList.get(size - 1);
    }

    @NonNull
    @Override
    public SortStockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortStockViewHolder(LayoutInflater.from(mContext).inflate(MarketResources.layout.up_market_alarm_sort_stock_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SortStockViewHolder holder, int position) {
        // SparseArray.get returns null for positions with no header, and bindView reads null as
        // "hide this header".
        holder.bindView(mDataList.get(position), mStockHeaderList.get(position), mDateHeaderList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The bound item is kept as the tag on itemView so the click handler can find its row after
     * recycling.
     */
    class SortStockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mHeaderView;
        View mStockHeaderView;
        TextView mTimeView;
        TextView mContentView;
        TextView mTypeView;
        TextView mDateView;

        SortStockViewHolder(View itemView) {
            super(itemView);
            mStockHeaderView = itemView.findViewById(MarketResources.id.up_market_alarm_sort_stock_list_stock_header);
            mHeaderView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_his_list_item_stock);
            mDateView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_his_list_item_date);
            mTimeView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_sort_stock_list_time);
            mContentView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_sort_stock_list_item_content_tv);
            mTypeView = (TextView) itemView.findViewById(MarketResources.id.up_market_alarm_sort_stock_list_type);
            // Only the "more" control and the stock name react to taps; the rest of the row does
            // not.
            itemView.findViewById(MarketResources.id.up_market_alarm_sort_stock_list_more).setOnClickListener(this);
            mHeaderView.setOnClickListener(this);
        }

        void bindView(AlarmHistoryItem item, String stockHeader, String dateHeader) {
            // Re-tagged on every bind because holders are reused for different positions.
            itemView.setTag(item);
            if (stockHeader != null) {
                mHeaderView.setText(stockHeader);
                mStockHeaderView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a recycled row that had a header does not keep
                // its space.
                mStockHeaderView.setVisibility(View.GONE);
            }
            if (dateHeader != null) {
                mDateView.setText(dateHeader);
                mDateView.setVisibility(View.VISIBLE);
            } else {
                mDateView.setVisibility(View.GONE);
            }
            mTimeView.setText(NumberFormatter.formatTime(item.time));
            mContentView.setText(item.message);
            mTypeView.setText(item.title);
        }

        @Override
        public void onClick(View v) {
            AlarmHistoryItem item = (AlarmHistoryItem) itemView.getTag();
            // The tag is null if a tap arrives before the first bind.
            if (item != null) {
                if (v.getId() == MarketResources.id.up_market_alarm_his_list_item_stock) {
                    Navigator.navigateToStock(mContext, item.stockMarket, item.stockCode);
                } else if (v.getId() == MarketResources.id.up_market_alarm_sort_stock_list_more) {
                    Intent intent = new Intent(mContext, MarketAlarmStockHistoryActivity.class);
                    // Only market, code and name are set. MarketAlarmStockHistoryActivity reads
                    // this object from the "data" extra and finishes if it is absent.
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
