package com.velrodor.news.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.news.R;
import com.velrodor.news.view.NewsCommonBannerView;

import app.news.ReadNewsStore;
import news.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表适配器
 *
 */
public class NewsCommonListAdapter extends RecyclerView.Adapter<NewsCommonListAdapter.ViewHolder> implements Handler.Callback {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_BODY = 1;
    private static final int MSG_NOTIFY = 2;

    private static final int[] sResearchDefaultIconIds = {
            R.drawable.up_news_research_default_icon_1,
            R.drawable.up_news_research_default_icon_2,
            R.drawable.up_news_research_default_icon_3,
            R.drawable.up_news_research_default_icon_4,
            R.drawable.up_news_research_default_icon_5,
            R.drawable.up_news_research_default_icon_6,
            R.drawable.up_news_research_default_icon_7,
            R.drawable.up_news_research_default_icon_8
    };

    private static final int[] sSHGoldDefaultIconIds = {
            R.drawable.up_news_sh_gold_default_icon_1,
            R.drawable.up_news_sh_gold_default_icon_2,
            R.drawable.up_news_sh_gold_default_icon_3,
            R.drawable.up_news_sh_gold_default_icon_4,
            R.drawable.up_news_sh_gold_default_icon_5,
            R.drawable.up_news_sh_gold_default_icon_6,
            R.drawable.up_news_sh_gold_default_icon_7,
            R.drawable.up_news_sh_gold_default_icon_8,
            R.drawable.up_news_sh_gold_default_icon_9,
            R.drawable.up_news_sh_gold_default_icon_10,
            R.drawable.up_news_sh_gold_default_icon_11,
            R.drawable.up_news_sh_gold_default_icon_12,
            R.drawable.up_news_sh_gold_default_icon_13
    };

    private Context mContext;
    private LayoutInflater mInflater;
    private Handler mHandler;

    private NewsCommonBannerView mBannerView;
    private List<NewsItem> mBannerList;
    private List<NewsItem> mNewsList;
    private List<String> mIsReadNewsIds;

    private View.OnClickListener mTabClickListener;

    private int mListType;

    private final int mImageWidth;
    private final int mImageHeight;

    private int mUnReadTextColor;
    private int mReadTextColor;

    public NewsCommonListAdapter(Context context, int listType) {
        mContext = context;
        mListType = listType;
        mInflater = LayoutInflater.from(context);
        mImageWidth = context.getResources().getDimensionPixelOffset(R.dimen.up_news_list_item_image_width);
        mImageHeight = context.getResources().getDimensionPixelOffset(R.dimen.up_news_list_item_image_height);
        mHandler = new Handler(this);
        mUnReadTextColor = ContextCompat.getColor(context, R.color.up_common_primary_color);
        mReadTextColor = ContextCompat.getColor(context, R.color.up_common_secondary_light_color);
        notifyIsReadDataSetChanged();
    }

    public void onStart() {
        if (mBannerView != null) {
            mBannerView.startAutoScroll();
        }
    }

    public void onStop() {
        if (mBannerView != null) {
            mBannerView.stopAutoScroll();
        }
    }

    public void setNewsBannerData(List<NewsItem> list) {
        if (mBannerList == null) {
            mBannerList = new ArrayList<>();
        } else {
            mBannerList.clear();
        }
        if (list != null && !list.isEmpty()) {
            mBannerList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setNewsListData(List<NewsItem> newsList) {
        if (mNewsList == null) {
            mNewsList = new ArrayList<>();
        } else {
            mNewsList.clear();
        }
        if (newsList != null && !newsList.isEmpty()) {
            mNewsList.addAll(newsList);
        }
        notifyDataSetChanged();
    }

    public void addNewsListData(List<NewsItem> newsList, int position) {
        if (mNewsList == null) {
            mNewsList = new ArrayList<>();
        }
        if (newsList != null && !newsList.isEmpty()) {
            if (position == 0) {
                mNewsList.addAll(0, newsList);
            } else {
                mNewsList.addAll(newsList);
            }
        }
        notifyDataSetChanged();
    }

    public List<NewsItem> getNewsListData() {
        return mNewsList;
    }

    public void setTabClickListener(View.OnClickListener listener) {
        mTabClickListener = listener;
    }

    public void setListType(int listType) {
        mListType = listType;
        notifyDataSetChanged();
    }

    private int getHeadCount() {
        return ((mBannerList != null && !mBannerList.isEmpty())) ? 1 : 0;
    }

    @Override
    public NewsCommonListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BODY) {
            return new ViewHolder(mInflater.inflate(R.layout.up_news_list_item_view, parent, false), TYPE_BODY);
        } else {
            return new ViewHolder(mInflater.inflate(R.layout.up_news_header_view, parent, false), TYPE_HEAD);
        }
    }

    @Override
    public void onBindViewHolder(NewsCommonListAdapter.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_BODY) {
            final NewsItem item = this.mNewsList.get(position - getHeadCount());
            if (item != null) {
                holder.intro.setText(item.title);
                if (!TextUtils.isEmpty(item.source)) {
                    holder.source.setText(item.source);
                    holder.source.setVisibility(View.VISIBLE);
                } else {
                    holder.source.setVisibility(View.GONE);
                }
                holder.time.setText(DateFormatter.formatTime(item.timestamp * 1000L));
                String imageUrl = item.getCoverImage();
                if (TextUtils.isEmpty(imageUrl)) {
                    int defaultIcon = getDefaultIcon(position);
                    if (defaultIcon != 0) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.imageView.setImageResource(defaultIcon);
                    } else {
                        holder.imageView.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, imageUrl).resize(mImageWidth, mImageHeight).placeholder(R.drawable.up_news_default_img)
                            .error(R.drawable.up_news_default_img).into(holder.imageView);
                }

                if (mIsReadNewsIds != null && !mIsReadNewsIds.isEmpty() && mIsReadNewsIds.contains(item.newsId)) {
                    holder.intro.setTextColor(mReadTextColor);
                } else {
                    holder.intro.setTextColor(mUnReadTextColor);
                }
            }
        } else if (getItemViewType(position) == TYPE_HEAD) {
            mBannerView = holder.bannerView;
            holder.bannerView.setBannerList(mBannerList);

            if (mListType == 31 || mListType == 32 || mListType == 33) {
                holder.tabView.setVisibility(View.VISIBLE);
                holder.tabLayout1.setSelected(mListType == 31);
                holder.tabLayout2.setSelected(mListType == 32);
                holder.tabLayout3.setSelected(mListType == 33);
            } else {
                holder.tabView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getHeadCount() == 1 && position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_BODY;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mNewsList != null && !mNewsList.isEmpty()) {
            count = mNewsList.size();
        }
        return count + getHeadCount();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_NOTIFY) {
            if (mNewsList != null && !mNewsList.isEmpty()) {
                notifyDataSetChanged();
            }
        }
        return false;
    }

    private void notifyIsReadDataSetChanged() {
        ReadNewsStore.getInstance(mContext).queryReadIdsAsync(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(List<String> ids) {
                mIsReadNewsIds = ids;
                mHandler.sendEmptyMessage(MSG_NOTIFY);
            }
        });
    }

    private int getDefaultIcon(int position) {
        int defaultIcon = 0;
        if ((mListType == 30 || mListType == 31 || mListType == 32 || mListType == 33)) {
            int index = position % sResearchDefaultIconIds.length;
            defaultIcon = sResearchDefaultIconIds[index];
        } else if (mListType == 10) {
            int index = position % sSHGoldDefaultIconIds.length;
            defaultIcon = sSHGoldDefaultIconIds[index];
        }
        return defaultIcon;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        NewsCommonBannerView bannerView;
        View tabView;
        View tabLayout1;
        View tabLayout2;
        View tabLayout3;

        ImageView imageView;
        TextView intro;
        TextView source;
        TextView time;

        public ViewHolder(View view, int viewType) {
            super(view);
            if (viewType == TYPE_BODY) {
                view.setOnClickListener(this);
                imageView = view.findViewById(R.id.up_news_image_view);
                intro = view.findViewById(R.id.up_news_intro);
                source = view.findViewById(R.id.up_news_source);
                time = view.findViewById(R.id.up_news_time);
            } else if (viewType == TYPE_HEAD) {
                bannerView = view.findViewById(R.id.up_news_head_banner_view);
                tabView = view.findViewById(R.id.up_news_tab_view);
                tabLayout1 = view.findViewById(R.id.up_news_tab_layout1);
                tabLayout2 = view.findViewById(R.id.up_news_tab_layout2);
                tabLayout3 = view.findViewById(R.id.up_news_tab_layout3);
                if (mTabClickListener != null) {
                    tabLayout1.setOnClickListener(mTabClickListener);
                    tabLayout2.setOnClickListener(mTabClickListener);
                    tabLayout3.setOnClickListener(mTabClickListener);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (mNewsList != null && !mNewsList.isEmpty()) {
                int index = getAdapterPosition() - getHeadCount();
                if (index < 0 || index >= mNewsList.size()) {
                    return;
                }
                final NewsItem item = mNewsList.get(index);
                PageLauncher.navigate(mContext, item.toUrl);

                final String newsId = item.newsId;
                if (mIsReadNewsIds == null || mIsReadNewsIds.isEmpty() || !mIsReadNewsIds.contains(newsId)) {
                    ReadNewsStore.getInstance(mContext).markRead(newsId);
                    notifyIsReadDataSetChanged();
                }
            }
        }
    }
}
