/*
 * Turns a list of news notices into RecyclerView rows that show a title, a time and an optional
 * tag, and greys out the titles of items already read. The adapter keeps its own list, which
 * setNewsListData replaces and addNewsListData extends. Every bind colours the title by checking
 * the item against the read-id list in mIsReadNewsIds. That list is loaded asynchronously from
 * ReadNewsStore when the adapter is built and again after the first tap on an unread row; the
 * callback stores the ids and posts MSG_NOTIFY so that handleMessage refreshes the rows. A tap on
 * a row opens the item's URL, while a span inside the title opens its first linked stock.
 */
package com.velrodor.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.util.StockRouter;
import com.velrodor.common.util.Navigator;
import com.velrodor.common.widget.UPNewsTagView;
import com.velrodor.news.R;

import app.news.ReadNewsStore;
import news.model.NewsItem;
import news.model.StockItem;
import news.model.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知列表适配器
 */

public class NewsNoticeAdapter extends RecyclerView.Adapter<NewsNoticeAdapter.ViewHolder> implements Handler.Callback {

    /**
     * The message code posted by the read-id callback so that the refresh runs through
     * handleMessage.
     */
    private static final int MSG_NOTIFY = 0;
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_BODY = 1;

    private Context mContext;
    private List<NewsItem> mNewsList;
    private Handler mHandler;
    /**
     * Raw list of read news ids, matched against newsId; it stays null until the first query
     * returns.
     */
    private List mIsReadNewsIds;
    /**
     * Only the value 16 changes behaviour here, by making setTagView show the tag.
     */
    private int mListType;

    public NewsNoticeAdapter(Context context, int listType) {
        mContext = context;
        mListType = listType;
        // The handler must exist before the query starts, because the query callback posts to
        // mHandler; it uses the looper of the constructing thread.
        mHandler = new Handler(this);
        notifyIsReadDataSetChanged();
    }

    public void setNewsListData(List<NewsItem> list) {
        // The caller's list is never stored: its items are copied into the adapter's own list. A
        // null or empty argument leaves the rows empty but still triggers a refresh.
        if (mNewsList == null) {
            mNewsList = new ArrayList<>();
        } else {
            mNewsList.clear();
        }
        if (list != null && !list.isEmpty()) {
            mNewsList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addNewsListData(List<NewsItem> list, int pullMode) {
        if (mNewsList == null) {
            mNewsList = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            // A pullMode of 0 puts the new items in front and any other value appends them; for
            // example, [C] plus [A,B] with mode 0 gives [A,B,C].
            if (pullMode == 0) {
                mNewsList.addAll(0, list);
            } else {
                mNewsList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, which is null until the first set or add.
     */
    public List<NewsItem> getNewsListData() {
        return mNewsList;
    }

    @Override
    public int getItemCount() {
        return mNewsList == null ? 0 : mNewsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, -1, and onCreateViewHolder passes that value to
        // ViewHolder.
        return -1;
    }

    @Override
    public NewsNoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsNoticeAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.up_news_notice_item_view, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(NewsNoticeAdapter.ViewHolder holder, int position) {
        NewsItem newsItem = mNewsList.get(position);
        if (newsItem != null) {
            setTitleView(holder.titleTv, newsItem);
            setTagView(holder.tagView, newsItem);
            setTimeView(holder.timeTv, newsItem);
            // Both branches set a colour because a recycled holder would otherwise keep the grey
            // or black of its previous row.
            if (mIsReadNewsIds != null && !mIsReadNewsIds.isEmpty() && mIsReadNewsIds.contains(newsItem.newsId)) {
                holder.titleTv.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.titleTv.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    private void setTitleView(TextView titleTv, NewsItem newsItem) {
        if (newsItem != null && !TextUtils.isEmpty(newsItem.title)) {
            StringBuilder sb = new StringBuilder();
            // The title is split at its first full-width colon; a title without one is shown
            // unchanged.
            int index = newsItem.title.indexOf("：");
            StockItem stockLink = null;
            int start = -1;
            int end = -1;
            if (index == -1) {
                sb.append(newsItem.title);
            } else {
                sb.append(newsItem.title.substring(0, index));
                List<StockItem> stockLinks = newsItem.stocks;
                if (stockLinks != null && !stockLinks.isEmpty()) {
                    stockLink = stockLinks.get(0);
                    if (!TextUtils.isEmpty(stockLink.stockName) && !TextUtils.isEmpty(stockLink.stockCode)) {
                        // Example: the title "ABC：xyz" with first stock code "600000" and a
                        // non-empty name becomes "ABC(600000)：xyz", with the span running from 3
                        // to 11 over "(600000)".
                        start = sb.length();
                        sb.append("(");
                        sb.append(stockLink.stockCode);
                        sb.append(")");
                        end = sb.length();
                    }
                }
                sb.append(newsItem.title.substring(index));
            }
            SpannableString ss = new SpannableString(sb.toString());
            if (start != -1 && end != -1) {
                ss.setSpan(new ClickListenerSpan(clickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The stock goes into the view tag so the span's listener, which only receives the
            // TextView, can find it. The first stock is tagged even when a missing name or code
            // meant no span was added.
            titleTv.setTag(stockLink);
            titleTv.setText(ss);
            // setMovementMethod makes the TextView focusable and clickable; switching that off
            // again lets taps outside the span reach the row's click listener.
            titleTv.setMovementMethod(LinkMovementMethod.getInstance());
            titleTv.setFocusable(false);
            titleTv.setClickable(false);
            titleTv.setLongClickable(false);
        } else {
            // Clearing the tag keeps a recycled view from opening the stock of its previous row.
            titleTv.setTag(null);
            titleTv.setText(null);
        }
    }

    private void setTimeView(TextView timeTv, NewsItem newsItem) {
        if(newsItem != null) {
            if (TextUtils.isEmpty(newsItem.timeText)){
                // The timestamp is in seconds and is multiplied by 1000 to get milliseconds; the
                // formatted text is cached in the item, so later binds reuse it.
                newsItem.timeText = com.velrodor.common.utils.DateFormatter.format(newsItem.timestamp * 1000L);
            }
            timeTv.setText(newsItem.timeText);
        }
    }

    private void setTagView(UPNewsTagView tagView, NewsItem newsItem) {
        if(newsItem != null) {
            // Only list type 16 shows the tag; mode comes from the first tag of type 1, else 3
            if (mListType == 16) {
                tagView.setVisibility(View.VISIBLE);
                // A tag mode of 3 is used when no tag has tagType 1.
                int model = 3;
                if (newsItem.tags != null && !newsItem.tags.isEmpty()) {
                    for (TagItem markData : newsItem.tags){
                        if (markData.tagType == 1) {
                            model = markData.tagValue;
                            break;
                        }
                    }

                }
                tagView.setTagData(1, model, 0);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY: {
                // With no rows there is nothing to redraw, so the refresh is skipped.
                if (mNewsList != null && !mNewsList.isEmpty()) {
                    notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
        // Returns true for every message, marking each one as handled.
        return true;
    }

    private void notifyIsReadDataSetChanged() {
        // The list is posted through mHandler rather than refreshed directly, which moves
        // notifyDataSetChanged onto the handler's looper thread whatever thread the callback runs
        // on.
        ReadNewsStore.getInstance(mContext).queryReadIdsAsync(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(List<String> list) {
                mIsReadNewsIds = list;
                mHandler.sendEmptyMessage(MSG_NOTIFY);
            }
        });
    }

    final class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        private TextView titleTv;
        private TextView timeTv;
        private UPNewsTagView tagView;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            // The whole item view is the click target for navigation, apart from the title span.
            itemView.setOnClickListener(this);
            titleTv = (TextView) itemView.findViewById(R.id.up_news_notice_title_tv);
            timeTv = (TextView) itemView.findViewById(R.id.up_news_notice_time_view);
            tagView = (UPNewsTagView) itemView.findViewById(R.id.up_news_notice_tag_view);
        }

        @Override
        public void onClick(View view) {
            if (mNewsList != null && !mNewsList.isEmpty()) {
                // getAdapterPosition can be -1 or out of date during layout changes, and the range
                // check covers both cases.
                int position = getAdapterPosition();
                if (position >= 0 && position < mNewsList.size()) {
                    NewsItem newsItem = mNewsList.get(position);
                    if (newsItem != null) {
                        Navigator.navigate(mContext, newsItem.toUrl);
                        String link = newsItem.newsId;
                        // Only an unread item is marked and queried again, so repeated taps on a
                        // read row never reach the store.
                        if (mIsReadNewsIds == null || mIsReadNewsIds.isEmpty() || !mIsReadNewsIds.contains(link)) {
                            ReadNewsStore.getInstance(mContext).markRead(link);
                            notifyIsReadDataSetChanged();
                        }
                    }
                }
            }
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The span passes the title TextView, whose tag setTitleView filled; a null tag or one
            // that is not a stock is ignored.
            if (v.getTag() instanceof StockItem) {
                StockItem stockLink = (StockItem) v.getTag();
                StockRouter.gotoStock(mContext, stockLink.market, stockLink.stockCode);
            }
        }
    };

    class ClickListenerSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is set without calling super, so the stock code is drawn in the link
            // colour but without the default underline.
            ds.setColor(mContext.getResources().getColor(R.color.up_common_href_color));
        }
    }
}
