package com.velrodor.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.ui.recyclerview.UPHeaderAndFooterAdapter;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.common.widget.UPNewsTagView;
import com.velrodor.market.R;
import app.news.ReadNewsStore;
import drawable.BadgeDrawable;
import news.model.NewsItem;
import news.model.TagItem;
import span.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

public class MarketStockNewsAdapter extends UPHeaderAndFooterAdapter<MarketStockNewsAdapter.ViewHolder> {

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleTv;
        private TextView sourceTv;
        private TextView timeTv;
        private UPNewsTagView tagView;
        private TextView priceView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.up_market_news_common_title_tv);
            sourceTv = (TextView) itemView.findViewById(R.id.up_market_news_common_source_tv);
            timeTv = (TextView) itemView.findViewById(R.id.up_market_news_common_time_tv);
            tagView = (UPNewsTagView) itemView.findViewById(R.id.up_market_news_common_tag_view);
            priceView = (TextView) itemView.findViewById(R.id.up_market_news_common_report_price);
        }

        @Override
        public void onClick(View v) {
            NewsItem item = getItem(getAdapterPosition());
            if (item != null) {
                PageLauncher.launch(mContext, item.skipUrl);
                if (!mIsReadNewsIds.contains(item.newsId)) {
                    ReadNewsStore.getInstance(mContext).markRead(item.newsId);
                    mIsReadNewsIds.add(item.newsId);
                    notifyDataSetChanged();
                }
            }
        }
    }

    private final Context mContext;
    private final ArrayList<NewsItem> mNewsList = new ArrayList<>();
    private final ArrayList<String> mIsReadNewsIds = new ArrayList<>();
    private final Handler mHandler = new Handler();

    private final int mListType;

    private int mSetCode;
    private int mTagTextSize;
    private int mReadColor;
    private int mUnReadColor;

    public MarketStockNewsAdapter(Context context, int listType) {
        mContext = context;
        mListType = listType;
        mTagTextSize = context.getResources().getDimensionPixelSize(R.dimen.up_market_news_tag_text_size);
        mReadColor = ContextCompat.getColor(context, R.color.up_common_secondary_light_color);
        mUnReadColor = ContextCompat.getColor(context, R.color.up_common_primary_color);
    }

    public void setSetCode(int setCode) {
        mSetCode = setCode;
    }

    public void setNewsListData(List<NewsItem> dataList) {
        mNewsList.clear();
        if (dataList != null) {
            mNewsList.addAll(dataList);
        }

        notifyDataSetChanged();
        notifyIsReadDataSetChanged();
    }

    private void notifyIsReadDataSetChanged() {
        ReadNewsStore.getInstance(mContext).queryReadIdsAsync(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(final List<String> readIds) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsReadNewsIds.clear();
                        if (readIds != null) {
                            mIsReadNewsIds.addAll(readIds);
                        }
                        if (!mNewsList.isEmpty()) {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private NewsItem getItem(int position) {
        return position >= 0 && position < mNewsList.size() ? mNewsList.get(position) : null;
    }

    @Override
    public int getDataCount() {
        return mNewsList.size();
    }

    @Override
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        if (mListType == 3) {
            v = LayoutInflater.from(mContext).inflate(R.layout.up_market_stock_news_item, parent, false);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.up_market_stock_news_notice_item, parent, false);
        }
        ViewHolder vh = new ViewHolder(v);
        v.setOnClickListener(vh);
        return vh;
    }

    @Override
    public void bindHolder(ViewHolder holder, int position) {
        NewsItem item = getItem(position);
        if (item == null) {
            return;
        }
        setTitle(holder.titleTv, item);
        if (mListType == 2) {
            holder.sourceTv.setVisibility(View.GONE);
        } else {
            holder.sourceTv.setVisibility(View.VISIBLE);
            holder.sourceTv.setText(item.source);
        }
        if (TextUtils.isEmpty(item.timeText)) {
            item.timeText = DateFormatter.formatTime(item.timestamp * 1000L, mListType != 2);
        }
        holder.timeTv.setText(item.timeText);
        if (mSetCode != 2 && !com.velrodor.market.util.ChangeColors.isSpecialSetCode(mSetCode)) {
            if (mListType == 3) {
                int tagSubType = -1;
                if (item.tags != null) {
                    for (TagItem newsTag : item.tags) {
                        if (newsTag.tagType == 3) {
                            tagSubType = newsTag.tagValue;
                            break;
                        }
                    }
                }
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTagData(2, 0, tagSubType);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        if (mListType == 3) {
            if (item.price == null || DateFormatter.isZero(new double[]{item.price.lowPrice, item.price.highPrice})) {
                holder.priceView.setVisibility(View.GONE);
            } else {
                String priceText = NumberFormatter.format(item.price.lowPrice, 2);
                if (!DateFormatter.isEqual(item.price.lowPrice, item.price.highPrice)) {
                    priceText += "~" + NumberFormatter.format(item.price.highPrice, 2);
                }
                holder.priceView.setText(mContext.getString(R.string.up_market_news_stock_price, priceText));
                holder.priceView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTitle(TextView tv, NewsItem item) {
        int tagType = 0;
        int tagSubType = 3;
        int color = 3;
        if (item.tags != null) {
            for (TagItem newsTag : item.tags) {
                if (newsTag.tagType == 1) {
                    color = newsTag.tagValue;
                    tagType = 1;
                    break;
                } else if (newsTag.tagType == 2) {
                    color = newsTag.tagValue;
                    tagType = 2;
                } else if (newsTag.tagType == 3) {
                    tagSubType = newsTag.tagValue;
                    tagType = 2;
                }
            }
        }
        UPNewsTagView.TagStyle tagInfo = UPNewsTagView.buildTag(mContext, tagType, color, tagSubType, true);

        if (TextUtils.isEmpty(tagInfo.text)) {
            tv.setText(item.title);
        } else {
            final BadgeDrawable tagDrawable = BadgeDrawable.builder().beginConfig().fontSize(mTagTextSize).textColor(Color.WHITE)
                    .endConfig().buildRect(tagInfo.text, tagInfo.color);
            tagDrawable.setBounds(0, 0, tagDrawable.getIntrinsicWidth(), tagDrawable.getIntrinsicHeight());
            SpannableString sp = new SpannableString("0 " + item.title);
            sp.setSpan(new CenteredImageSpan(tagDrawable), 0, 1, 1);
            tv.setText(sp);
        }
        tv.setTextColor(mIsReadNewsIds.contains(item.newsId) ? mReadColor : mUnReadColor);
    }
}
