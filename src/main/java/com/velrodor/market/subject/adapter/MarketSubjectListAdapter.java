/*
 * Shows a list of subjects, each row with its name, change ratio, tag, content, formatted time, up
 * to two stocks and a control that adds the subject to the user's optional list. addDataList keeps
 * three lists in step: the SubjectInfo entries, and at the same indices their setCode and code
 * values. The default item-click listener passes those code lists, with the tapped position, to
 * Navigator.openSubjectList. Each holder stores its bound entry as the row tag, and updateOptional
 * and updateHq read that tag later to refresh the row without a full rebind.
 */
package com.velrodor.market.subject.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.subject.entity.SubjectInfo;
import com.velrodor.common.subject.entity.SubjectStock;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketResources;
import com.velrodor.sdk.market.StockItem;
import app.optional.OptionalManager;
import app.user.GroupManager;
import app.user.ResultCallback2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSubjectListAdapter extends RecyclerView.Adapter<MarketSubjectListAdapter.MarketSubjectListViewHolder> {

    private Context mContext;
    /**
     * Parallel to mDataList: index i holds the setCode and code of mDataList's entry i, so the
     * three lists must always be changed together, as addDataList does.
     */
    private List<Integer> mSetCodeList = new ArrayList<>();
    private List<String> mCodeList = new ArrayList<>();
    private List<SubjectInfo> mDataList = new ArrayList<>();

    /**
     * Default listener handed to every holder. It passes both full code lists and the tapped
     * position to Navigator.openSubjectList, so the opened screen receives the whole list and not
     * just one subject.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener(){

        @Override
        public void onItemClick(int position, RecyclerView.ViewHolder holder) {
            Navigator.openSubjectList(mContext,mSetCodeList, mCodeList, position);
        }
    };

    public MarketSubjectListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 添加数据
     *
     * @param dataList 数据列表
     * @param append  是否添加到原有数据之后
     */
    public void addDataList(List<SubjectInfo> dataList, boolean append) {
        // A null list changes nothing, even when append is false, so the old rows stay and no
        // refresh is sent.
        if (dataList != null) {
            if(!append){
                mDataList.clear();
                mSetCodeList.clear();
                mCodeList.clear();
            }
            mDataList.addAll(dataList);
            // Codes are taken from the incoming page only, in the same order as its entries: with
            // 10 rows held and a page of 5 appended, the new codes land at indices 10 to 14,
            // matching their entries.
            for(SubjectInfo item : dataList){
                mSetCodeList.add(item.setCode);
                mCodeList.add(item.code);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public MarketSubjectListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the two-argument holder constructor, so the rank number view is not set up here.
        return new MarketSubjectListViewHolder(LayoutInflater.from(mContext).inflate(MarketResources.layout.up_market_subject_lastest_item_view, parent, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(MarketSubjectListViewHolder holder, int position) {
        holder.bindView(mContext, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class MarketSubjectListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView noView;
        TextView subjectNameView;
        TextView subjectRatioView;
        TextView tagView;
        TextView contentView;
        TextView timeView;
        TextView stock1NameView;
        TextView stock1RatioView;
        TextView stock2NameView;
        TextView stock2RatioView;
        TextView mAlreadyAddView;
        ImageView mAddView;

        /**
         * Builds a holder that also shows a rank badge. The position is printed as given, and any
         * position up to 3 gets the highlighted background, so 3 is highlighted and 4 is not.
         * noView is only looked up here and stays null with the other constructor.
         */
        public MarketSubjectListViewHolder(int position, View itemView, OnItemClickListener onItemClickListener) {
            this(itemView, onItemClickListener);
            noView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_last_num);
            noView.setVisibility(View.VISIBLE);
            if(position <= 3){
                noView.setBackgroundResource(MarketResources.drawable.up_market_subject_opp_num_highlight);
            } else {
                noView.setBackgroundResource(MarketResources.drawable.up_market_subject_opp_num);
            }
            noView.setText(String.valueOf(position));
        }

        OnItemClickListener mOnItemClickListener;

        /**
         * Both the whole row and the add icon report to this holder's onClick, which tells them
         * apart by comparing the clicked view.
         */
        MarketSubjectListViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);
            mOnItemClickListener = onItemClickListener;
            subjectNameView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_last_code_name);
            subjectRatioView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_last_code_ratio);
            tagView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_tag);
            contentView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_content);
            timeView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_time);
            stock1NameView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_stock_1_name);
            stock1RatioView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_stock_1_ratio);
            stock2NameView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_stock_2_name);
            stock2RatioView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_stock_2_ratio);
            mAlreadyAddView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_add_succ);
            mAddView = (ImageView) itemView.findViewById(MarketResources.id.up_news_subject_lastest_add_optional);
            mAddView.setOnClickListener(this);
        }

        public void bindView(Context context, SubjectInfo item) {
            // The tag is set even for a null entry, so later refresh and click calls find null and
            // do nothing. A null entry hides the row with GONE.
            itemView.setTag(item);
            if (item == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                subjectNameView.setText(item.name);
                // The ratio text comes from changeRatio, but its colour is chosen from change.
                updateRatioView(context, subjectRatioView, item.changeRatio, item.change);
                tagView.setText(item.tag);
                contentView.setText(item.content);
                timeView.setText(DateFormatter.format(item.time));
                updateOptionalView(context, item);
                int stockSize = item.stocks != null ? item.stocks.length : 0;
                if (stockSize > 0) {
                    SubjectStock stock1 = item.stocks[0];
                    stock1NameView.setText(stock1.name);
                    stock1RatioView.setText(NumberFormatter.formatChangeRatio(stock1.changeRatio, true));
                } else {
                    stock1NameView.setText("");
                    stock1RatioView.setText("");
                }
                if (stockSize > 1) {
                    SubjectStock stock2 = item.stocks[1];
                    stock2NameView.setText(stock2.name);
                    stock2RatioView.setText(NumberFormatter.formatChangeRatio(stock2.changeRatio, true));
                } else {
                    stock2NameView.setText("");
                    stock2RatioView.setText("");
                }
            }
        }

        /**
         * Refreshes only the add or added state of the entry already bound, for when the optional
         * list changes outside this row.
         */
        public void updateOptional(Context context) {
            SubjectInfo item = (SubjectInfo) itemView.getTag();
            if (item != null) {
                updateOptionalView(context, item);
            }
        }

        /**
         * Applies live quotes to the bound row without rebinding. The map is looked up by code
         * alone, and setCode is not used. The subject ratio and colour and each stock ratio are
         * replaced only when the map has an entry for that code; otherwise the earlier text
         * remains. stockMap must not be null, and the stock names are not touched.
         */
        public void updateHq(Context context, Map<String, StockItem> stockMap) {
            SubjectInfo item = (SubjectInfo) itemView.getTag();
            if (item != null) {
                StockItem stockItem = stockMap.get(item.code);
                if (stockItem != null) {
                    updateRatioView(context, subjectRatioView, stockItem.changeRatio, stockItem.change);
                }
                int stockSize = item.stocks != null ? item.stocks.length : 0;
                if (stockSize > 0) {
                    StockItem stock1 = stockMap.get(item.stocks[0].code);
                    if (stock1 != null) {
                        stock1RatioView.setText(NumberFormatter.formatChangeRatio(stock1.changeRatio, true));
                    }
                }
                if (stockSize > 1) {
                    StockItem stock2 = stockMap.get(item.stocks[1].code);
                    if (stock2 != null) {
                        stock2RatioView.setText(NumberFormatter.formatChangeRatio(stock2.changeRatio, true));
                    }
                }
            }
        }

        private void updateRatioView(Context context, TextView ratioView, double ratio, double value) {
            ratioView.setText(NumberFormatter.formatChangeRatio(ratio, true));
            ratioView.setTextColor(ColorUtils.getChangeColor(context, value));
        }

        /**
         * Exactly one of the add icon and the added label is visible, chosen by
         * GroupManager.isOptional for the entry's setCode and code.
         */
        private void updateOptionalView(Context context, SubjectInfo item) {
            if (GroupManager.isOptional(context, item.setCode, item.code)) {
                mAddView.setVisibility(View.GONE);
                mAlreadyAddView.setVisibility(View.VISIBLE);
            } else {
                mAddView.setVisibility(View.VISIBLE);
                mAlreadyAddView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The entry is read from the row tag whichever view was clicked, so a click on a row
            // bound to null does nothing.
            SubjectInfo item = (SubjectInfo) itemView.getTag();
            final Context context = v.getContext();
            if (item != null && context != null) {
                if(v == itemView){
                    if(mOnItemClickListener != null){
                        // getAdapterPosition gives the row's current index in the adapter, which
                        // is also its index in the code lists. RecyclerView returns NO_POSITION
                        // (-1) when the item has been removed or the data is waiting for layout.
                        mOnItemClickListener.onItemClick(getAdapterPosition(), this);
                    }
                } else if (v == mAddView) {
                    // The result arrives through the callback. Only code 0 switches the row to the
                    // added state and shows a toast; any other code leaves the add icon visible.
                    // context is final so the callback can use it.
                    OptionalManager.addOptional(context, item.setCode, item.code, item.name, new ResultCallback2() {
                        @Override
                        public void onResult(int code) {
                            if (code == 0) {
                                mAddView.setVisibility(View.GONE);
                                mAlreadyAddView.setVisibility(View.VISIBLE);
                                Toast.makeText(context, MarketResources.string.up_market_subject_optional_add_success, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives the adapter position of the tapped row and the holder that was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, RecyclerView.ViewHolder holder);
    }

}
