/*
 * Shows a list of subject change events in a RecyclerView, one row per SubjectChangeInfo with its
 * time, name, change ratio, a change-type label and at most two of its stocks. Callers feed pages
 * through setDataList, which only accepts a page whose offset matches the number of rows already
 * held. onBindViewHolder passes each entry to the holder's bindView, which stores the entry as the
 * row's tag so that the row's click handler can read it back and open that subject through
 * Navigator.
 */
package com.velrodor.market.subject.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.subject.entity.SubjectChangeInfo;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.util.Navigator;
import com.velrodor.market.MarketResources;

import java.util.ArrayList;
import java.util.List;

public class MarketSubjectChangeAdapter extends RecyclerView.Adapter<MarketSubjectChangeAdapter.MarketSubjectChangeViewHolder> {

    private Context mContext;
    private List<SubjectChangeInfo> mDataList;

    /**
     * Top margin in pixels given only to the row at position 0, read once from resources in the
     * constructor.
     */
    private int mFirstItemMargin;

    public MarketSubjectChangeAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        Resources res = context.getResources();

        mFirstItemMargin = res.getDimensionPixelSize(MarketResources.dimen.up_market_subject_change_first_item_margin);
    }

    /**
     * 设置数据列表
     *
     * @param dataList 数据列表
     * @param offset   起始点
     */
    public void setDataList(List<SubjectChangeInfo> dataList, int offset) {
        // Offset 0 means a fresh first page, so the old rows are dropped before the size check
        // below, which is what lets offset 0 pass that check.
        if (offset == 0) {
            mDataList.clear();
        }
        // A page is appended only when it starts exactly where the list ends: with 20 rows held,
        // offset 20 appends, while offset 10 or 40 is dropped and the list stays as it was. A null
        // list with offset 0 just empties the adapter.
        if (dataList != null && offset == getItemCount()) {
            mDataList.addAll(dataList);
        }
        // Runs even when nothing was added, so a cleared list is redrawn as empty.
        notifyDataSetChanged();
    }

    @Override
    public MarketSubjectChangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarketSubjectChangeViewHolder(LayoutInflater.from(mContext).inflate(MarketResources.layout.up_market_subject_change_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(MarketSubjectChangeViewHolder holder, int position) {
        holder.bindView(mContext, mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Inner (non-static) so that bindView can read the adapter's mFirstItemMargin. The holder
     * handles clicks on the whole row.
     */
    class MarketSubjectChangeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView timeView;
        TextView subjectNameView;
        TextView subjectRatioView;
        TextView typeView;
        TextView stock1NameView;
        TextView stock1RatioView;
        TextView stock2NameView;
        TextView stock2RatioView;

        MarketSubjectChangeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            timeView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_change_time);
            subjectNameView = (TextView) itemView.findViewById(MarketResources.id.up_news_change_item_subject_name);
            subjectRatioView = (TextView) itemView.findViewById(MarketResources.id.up_news_change_item_subject_ratio);
            typeView = (TextView) itemView.findViewById(MarketResources.id.up_news_subject_change_type);
            stock1NameView = (TextView) itemView.findViewById(MarketResources.id.up_news_change_item_stock_1_name);
            stock1RatioView = (TextView) itemView.findViewById(MarketResources.id.up_news_change_item_stock_1_ratio);
            stock2NameView = (TextView) itemView.findViewById(MarketResources.id.up_news_change_item_stock_2_name);
            stock2RatioView = (TextView) itemView.findViewById(MarketResources.id.up_news_change_item_stock_2_ratio);
        }

        void bindView(Context context, SubjectChangeInfo item, int position) {
            // The tag carries the bound entry to onClick. The margin is written on every bind,
            // including 0 for other positions, because a holder that once showed row 0 can be
            // recycled for a later row. The cast holds because RecyclerView.LayoutParams extends
            // MarginLayoutParams.
            itemView.setTag(item);
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin = position == 0 ? mFirstItemMargin : 0;

            timeView.setText(item.time);
            subjectNameView.setText(item.name);
            // Both the ratio text and its colour are derived from changeRatio.
            subjectRatioView.setText(NumberFormatter.formatChangeRatio(item.changeRatio, true));
            subjectRatioView.setTextColor(ColorUtils.getChangeColor(context, item.changeRatio));
            updateChangeType(context, typeView, item.changeType);

            // A null or empty stocks array clears both stock rows, and only the first two stocks
            // are shown.
            int stockSize = item.stocks != null ? item.stocks.length : 0;
            if (stockSize > 0) {
                stock1NameView.setText(item.stocks[0].name);
                stock1RatioView.setText(NumberFormatter.formatChangeRatio(item.stocks[0].changeRatio, true));
            } else {
                stock1NameView.setText("");
                stock1RatioView.setText("");
            }
            if (stockSize > 1) {
                stock2NameView.setText(item.stocks[1].name);
                stock2RatioView.setText(NumberFormatter.formatChangeRatio(item.stocks[1].changeRatio, true));
            } else {
                stock2NameView.setText("");
                stock2RatioView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // The tag is the entry last bound to this row, so a recycled holder opens the subject
            // it currently shows. A null tag or a null context does nothing.
            SubjectChangeInfo item = (SubjectChangeInfo) v.getTag();
            Context context = v.getContext();
            if (item != null && context != null) {
                Navigator.openSubject(context, item.setCode, item.code);
            }
        }

        /**
         * Sets the label text and colour from resources. In the fallback branch only the text is
         * cleared, and the text colour stays as an earlier bind left it.
         */
        private void updateChangeType(Context context, TextView changeTypeView, int changeType) {
            // Only types 3, 4 and 5 are handled; any other value clears the view's text.
            if (changeType == 3) {
                changeTypeView.setText(MarketResources.string.up_market_subject_change_type_rapidly_up);
                changeTypeView.setTextColor(ContextCompat.getColor(context, MarketResources.color.up_market_subject_change_type_rapidly_up));
            } else if (changeType == 4) {
                changeTypeView.setText(MarketResources.string.up_market_subject_change_type_quickly_backup);
                changeTypeView.setTextColor(ContextCompat.getColor(context, MarketResources.color.up_market_subject_change_type_rapidly_up));
            } else if (changeType == 5) {
                changeTypeView.setText(MarketResources.string.up_market_subject_change_type_quickly_down);
                changeTypeView.setTextColor(ContextCompat.getColor(context, MarketResources.color.up_market_subject_change_type_quickly_down));
            } else {
                changeTypeView.setText("");
            }
        }
    }

}
