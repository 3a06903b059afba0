/*
 * Shows news for the user's optional stocks, keeping a separate news list and stock list for each
 * tag id in two SparseArrays, and binds only the list of the current tag (mTagTypeId). Callers
 * fill lists per tag, and switching tags redraws from the cached list. Read state comes from
 * ReadNewsStore asynchronously: the callback stores the ids and posts MSG_NOTIFY to a Handler, and
 * handleMessage then refreshes the list. Clicking a row opens the news URL and marks it read,
 * which triggers a new read-id query. Clicking the stock header opens the stock that getStockInfo
 * picks.
 */
package com.velrodor.market.optional.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.util.Navigator;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.common.util.StockRouter;
import com.velrodor.common.widget.UPNewsTagView;
import com.velrodor.market.R;

import java.util.ArrayList;
import java.util.List;

import app.news.ReadNewsStore;
import news.model.NewsItem;
import news.model.StockItem;
import news.model.TagItem;

/**
 * MarketOptionalNewsAdapter：自选股资讯adapter
 */
public class MarketOptionalNewsAdapter extends RecyclerView.Adapter<MarketOptionalNewsAdapter.ViewHolder> implements Handler.Callback {
    /**
     * The only message code; it is sent after read ids arrive and checked in handleMessage.
     */
    private static final int MSG_NOTIFY = 0;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read news ids from the last ReadNewsStore query; null until the first callback, and replaced
     * as a whole on each query.
     */
    private List mIsReadNewsIds;
    /**
     * Tag being displayed; it is 0 until setTagTypeId changes it, so the lists stored under tag 0
     * show first.
     */
    private int mTagTypeId;
    /**
     * Built with this adapter as its callback and bound to the looper of the constructing thread,
     * so the refresh runs there whatever thread delivers the read ids.
     */
    private Handler mHandler;

    private SparseArray<List<NewsItem>> mNewsList = new SparseArray<>(3);
    private SparseArray<List<StockItem>> mNewsStockInfoList = new SparseArray<>(3);

    /**
     * The read-id query starts here, so titles may first draw in black and be recolored once the
     * ids arrive through the handler.
     */
    public MarketOptionalNewsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHandler = new Handler(this);
        notifyIsReadDataSetChanged();
    }

    /**
     * Drops every tag's data without notifying, so the caller must trigger a redraw.
     */
    public void clear() {
        mNewsList.clear();
        mNewsStockInfoList.clear();
    }

    /**
     * Stores the list for any tag but redraws only if that tag is on screen; other tags show it
     * after setTagTypeId switches to them.
     */
    public void setNewsListData(List<NewsItem> list, int tagId) {
        mNewsList.put(tagId, list);
        if (mTagTypeId == tagId) {
            notifyDataSetChanged();
        }
    }

    /**
     * Grows the stored list in place, creating it if absent, and unlike the setters always
     * notifies, even for a tag not on screen. Example: stored [A,B] with direction 0 and [X] gives
     * [X,A,B], and direction 1 gives [A,B,X].
     */
    public void addNewsListData(List<NewsItem> list, int direction, int tagId) {
        List<NewsItem> newsList = mNewsList.get(tagId);
        if (newsList == null) {
            newsList = new ArrayList<>();
            mNewsList.put(tagId, newsList);
        }

        if (list != null && !list.isEmpty()) {
            // direction 0 prepends newer items, anything else appends
            if (direction == 0) {
                newsList.addAll(0, list);
            } else {
                newsList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void setStockInfoList(List<StockItem> list, int tagId) {
        mNewsStockInfoList.put(tagId, list);
        if (mTagTypeId == tagId) {
            notifyDataSetChanged();
        }
    }

    /**
     * Setting the tag already shown does nothing, so there is no needless redraw.
     */
    public void setTagTypeId(int tagTypeId) {
        if (mTagTypeId != tagTypeId) {
            mTagTypeId = tagTypeId;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the stored list itself, or null for a tag never filled.
     */
    public List<NewsItem> getNewsListData(int tagType) {
        return mNewsList.get(tagType);
    }

    /**
     * Returns the first stock of the item that also appears in the current tag's stock list,
     * matched by StockItem.equals. Otherwise returns the item's first stock. Returns null for a
     * null or empty list.
     */
    private StockItem getStockInfo(List<StockItem> list) {
        StockItem result = null;
        if (list != null && !list.isEmpty()) {
            // Example: item stocks [S1,S2] and a tag list containing S2 give S2; if the tag list
            // holds neither or is absent, S1.
            List<StockItem> stockNewsList = mNewsStockInfoList.get(mTagTypeId);
            if (stockNewsList != null && !stockNewsList.isEmpty()) {
                for (StockItem t : list) {
                    if (stockNewsList.contains(t)) {
                        return t;
                    }
                }
            }
            result = list.get(0);
        }
        return result;
    }

    /**
     * The callback does not redraw directly but hands off through mHandler, so the redraw happens
     * on the handler's thread.
     */
    private void notifyIsReadDataSetChanged() {
        ReadNewsStore.getInstance(mContext).queryReadIdsOnMain(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(List<String> list) {
                mIsReadNewsIds = list;
                mHandler.sendEmptyMessage(MSG_NOTIFY);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.up_market_news_optional_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount reads the same current-tag list, so position stays in range of it.
        List<NewsItem> newsList = mNewsList.get(mTagTypeId);
        if (newsList != null) {
            NewsItem summary = newsList.get(position);
            if (summary != null) {
                int type = summary.newsType;
                StockItem stockModel = getStockInfo(summary.stocks);
                if (stockModel != null) {
                    holder.stockName.setText(stockModel.stockName);
                    holder.stockCode.setText(stockModel.stockCode);
                } else {
                    // Recycled holders are cleared so a previous row's stock does not linger.
                    holder.stockName.setText("");
                    holder.stockCode.setText("");
                }
                // 20: notice, 21: research report
                if (type == 20 || type == 21) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    // Notices get tag 1 and research reports get tag 2.
                    int tag;
                    if (type == 20) {
                        tag = 1;
                    } else {
                        tag = 2;
                    }
                    List<TagItem> classNames = summary.tags;
                    // Both colors default to 3 when no matching tag is found. A notice takes the
                    // first tagType 1 entry and stops, while a report scans every entry, so the
                    // last tagType 2 and the last tagType 3 win; tags [(2,5),(3,7),(2,9)] give
                    // colorFirst 9 and colorSecond 7.
                    int colorFirst = 3;
                    int colorSecond = 3;
                    if (classNames != null && !classNames.isEmpty()) {
                        for (TagItem className : classNames) {
                            if (type == 20 && className.tagType == 1) {
                                colorFirst = className.tagValue;
                                break;
                            }
                            if (type == 21) {
                                if (className.tagType == 2) {
                                    colorFirst = className.tagValue;
                                } else if (className.tagType == 3) {
                                    colorSecond = className.tagValue;
                                }
                            }
                        }
                    }
                    holder.tagView.setTagData(tag, colorFirst, colorSecond);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
                // The title is a localized type label followed by the item's own title.
                StringBuilder sbTitle = new StringBuilder();
                if (type == 20) {
                    sbTitle.append(mContext.getString(R.string.up_market_news_tag_type_notice_title));
                } else if (type == 21) {
                    sbTitle.append(mContext.getString(R.string.up_market_news_tag_type_research_title));
                } else {
                    sbTitle.append(mContext.getString(R.string.up_market_news_tag_type_news_title));
                }
                sbTitle.append(summary.title);
                holder.newsTitle.setText(sbTitle.toString());
                // Timestamp is scaled by 1000 in long arithmetic before formatting, e.g. 90
                // becomes 90000.
                holder.timeView.setText(DateFormatter.formatTime(summary.timestamp * 1000L));
                // Both branches set a color because holders are recycled; read items are grey and
                // unread ones black.
                if (mIsReadNewsIds != null && !mIsReadNewsIds.isEmpty() && mIsReadNewsIds.contains(summary.newsId)) {
                    holder.newsTitle.setTextColor(Color.parseColor("#999999"));
                } else {
                    holder.newsTitle.setTextColor(Color.parseColor("#000000"));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        List<NewsItem> list = mNewsList.get(mTagTypeId);
        return list == null ? 0 : list.size();
    }

    /**
     * Redraws only when the current tag has items, and returns true so every message counts as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        List<NewsItem> list = mNewsList.get(mTagTypeId);
        if (msg.what == MSG_NOTIFY && list != null && !list.isEmpty()) {
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Both the whole row and the stock header share this listener, and onClick tells them apart by
     * view id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView stockName;
        TextView stockCode;
        TextView newsTitle;
        TextView timeView;
        UPNewsTagView tagView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.up_news_stock_header_layout).setOnClickListener(this);
            itemView.setOnClickListener(this);
            stockName = (TextView) itemView.findViewById(R.id.up_news_stock_name);
            stockCode = (TextView) itemView.findViewById(R.id.up_news_stock_code);
            newsTitle = (TextView) itemView.findViewById(R.id.up_news_title);
            tagView = (UPNewsTagView) itemView.findViewById(R.id.up_news_tag_view);
            timeView = (TextView) itemView.findViewById(R.id.up_news_time);
        }

        @Override
        public void onClick(View view) {
            List<NewsItem> list = mNewsList.get(mTagTypeId);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The position is read at click time and may be -1 while the layout changes, which the
            // range check rejects.
            int position = getAdapterPosition();
            if (position >= 0 && position < list.size()) {
                NewsItem summary = list.get(position);
                if (view.getId() == R.id.up_news_stock_header_layout) {
                    StockItem stock = getStockInfo(summary.stocks);
                    if (stock != null) {
                        StockRouter.openStock(mContext, stock.market, stock.stockCode);
                    }
                } else {
                    Navigator.openUrl(mContext, summary.toUrl);
                    String id = summary.newsId;
                    // Marks the item read only when it is not among the known read ids, then
                    // re-queries so the title turns grey via the handler.
                    if (mIsReadNewsIds == null || mIsReadNewsIds.isEmpty() || !mIsReadNewsIds.contains(id)) {
                        ReadNewsStore.getInstance(mContext).markRead(id);
                        notifyIsReadDataSetChanged();
                    }
                }
            }
        }
    }
}
