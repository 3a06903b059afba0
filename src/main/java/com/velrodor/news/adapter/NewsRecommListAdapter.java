package com.velrodor.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.ui.image.ImageLoader;
import app.span.CenteredImageSpan;
import widget.LabelDrawable;
import com.velrodor.common.PageLauncher;
import app.group.GroupApi;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.common.util.Navigator;
import com.velrodor.common.widget.UPNewsTagView;
import com.velrodor.news.NewsResources;
import com.velrodor.sdk.news.NewsReadReporter;
import app.news.ReadNewsStore;
import com.velrodor.sdk.news.model.NewsItem;
import com.velrodor.sdk.news.model.NewsLink;
import com.velrodor.sdk.news.model.NewsTag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一般资讯适配器。
 */
public class NewsRecommListAdapter extends RecyclerView.Adapter<NewsRecommListAdapter.NewsRecommendViewHolder> implements Handler.Callback {
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_MANY_PIC = 1;
    private static final int VIEW_TYPE_ONLY_TEXT = 2;
    private static final int VIEW_TYPE_PIC_AD = 3;
    private static final int VIEW_TYPE_VIDEO = 4;
    private static final int VIEW_TYPE_VIDEO_SMALL = 5;
    private static final int VIEW_TYPE_ADVISOR_STATE = 6;
    private static final int VIEW_TYPE_CENTER_REFRESH = 7;

    private final NewsItem mCenterRefreshItem = new NewsItem();

    private final Context mContext;
    private final RefreshCallback mCallback;

    private List<NewsItem> mDataList = new ArrayList<NewsItem>();
    private final Set<String> mIsReadNewsIds = new HashSet<String>();
    private int mUnReadTextColor;
    private int mReadTextColor;
    private int mTagTextSize;
    private final Handler mHandler = new Handler(this);

    private String mUid;

    public NewsRecommListAdapter(Context context, RefreshCallback callback) {
        mContext = context;
        mCallback = callback;
        mUnReadTextColor = ContextCompat.getColor(context, NewsResources.ColorRes.up_common_primary_color);
        mReadTextColor = ContextCompat.getColor(context, NewsResources.ColorRes.up_common_secondary_light_color);
        mTagTextSize = context.getResources().getDimensionPixelSize(NewsResources.Dimen.up_news_recomm_tag_text_size);
        notifyIsReadDataSetChanged();
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void addDataList(List<NewsItem> dataList, boolean top) {
        if (dataList != null && !dataList.isEmpty()) {
            if (top) {
                mDataList.addAll(dataList);
            } else {
                if (mDataList.size() > 0) {
                    mDataList.remove(mCenterRefreshItem);
                    dataList.add(mCenterRefreshItem);
                }
                mDataList.addAll(0, dataList);
                // 超过800条时丢弃末尾100条
                if (mDataList.size() > 800) {
                    mDataList = mDataList.subList(0, mDataList.size() - 100);
                }
            }
            notifyDataSetChanged();
        }
    }

    public List<NewsItem> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        NewsItem item = mDataList.get(position);
        return (item == mCenterRefreshItem) ? VIEW_TYPE_CENTER_REFRESH : ((item.type == 7) ? VIEW_TYPE_ADVISOR_STATE : ((item.type == 12 && item.images.size() > 0) ? VIEW_TYPE_PIC_AD : ((item.type == 10) ? ((item.subType == 2) ? VIEW_TYPE_VIDEO_SMALL : VIEW_TYPE_VIDEO) : ((item.images.size() >= 3) ? VIEW_TYPE_MANY_PIC : ((item.images.size() == 0) ? VIEW_TYPE_ONLY_TEXT : VIEW_TYPE_NORMAL)))));
    }

    @Override
    public NewsRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = NewsResources.Layout.up_news_recomm_list_item;
        if (viewType == VIEW_TYPE_ADVISOR_STATE) {
            layoutId = NewsResources.Layout.up_news_recomm_list_advisor_state_item;
        } else if (viewType == VIEW_TYPE_PIC_AD) {
            layoutId = NewsResources.Layout.up_news_recomm_list_pic_ad_item;
        } else if (viewType == VIEW_TYPE_VIDEO) {
            layoutId = NewsResources.Layout.up_news_recomm_list_video_item;
        } else if (viewType == VIEW_TYPE_VIDEO_SMALL) {
            layoutId = NewsResources.Layout.up_news_recomm_list_video_small_item;
        } else if (viewType == VIEW_TYPE_MANY_PIC) {
            layoutId = NewsResources.Layout.up_news_recomm_list_many_pic_item;
        } else if (viewType == VIEW_TYPE_ONLY_TEXT) {
            layoutId = NewsResources.Layout.up_news_recomm_list_only_text_item;
        } else if (viewType == VIEW_TYPE_CENTER_REFRESH) {
            layoutId = NewsResources.Layout.up_news_recomm_list_center_refresh_item;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new NewsRecommendViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(NewsRecommendViewHolder holder, int position) {
        NewsItem item = mDataList.get(position);
        holder.bindView(item);
    }

    private void notifyIsReadDataSetChanged() {
        ReadNewsStore.getInstance(mContext).queryReadIdsOnMain(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(List<String> readNewsIds) {
                mIsReadNewsIds.clear();
                mIsReadNewsIds.addAll(readNewsIds);
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    class NewsRecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final int viewType;
        TextView titleView;
        ImageView avatarView;
        TextView typeView;
        TextView sourceView;
        TextView timeView;
        TextView nameView;
        TextView statusView;
        ImageView flagView;
        ImageView[] imageViews;

        NewsRecommendViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            titleView = (TextView) itemView.findViewById(NewsResources.Id.up_news_recommend_intro);
            avatarView = (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_avatar);
            typeView = (TextView) itemView.findViewById(NewsResources.Id.up_news_recommend_type);
            sourceView = (TextView) itemView.findViewById(NewsResources.Id.up_news_recommend_source);
            timeView = (TextView) itemView.findViewById(NewsResources.Id.up_news_recommend_time);
            nameView = (TextView) itemView.findViewById(NewsResources.Id.up_news_recommend_name);
            statusView = (TextView) itemView.findViewById(NewsResources.Id.up_news_recommend_status);
            flagView = (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_flag);
            if (viewType == VIEW_TYPE_ADVISOR_STATE) {
                imageViews = new ImageView[]{
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_1),
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_2),
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_3),
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_4),
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_5),
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_6)};
            } else if (viewType == VIEW_TYPE_MANY_PIC) {
                imageViews = new ImageView[]{
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_1),
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_2),
                        (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_3)};
            } else {
                ImageView view = (ImageView) itemView.findViewById(NewsResources.Id.up_news_recommend_image_view);
                if (view != null) {
                    imageViews = new ImageView[]{view};
                }
            }
            setOnClickListener(itemView, viewType);
        }

        private void setOnClickListener(View itemView, int viewType) {
            if (viewType == VIEW_TYPE_VIDEO) {
                itemView.findViewById(NewsResources.Id.up_news_recommend_video_choice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageLauncher.launch(mContext, "https://live.example/m-yzb");
                    }
                });
                itemView.findViewById(NewsResources.Id.up_news_recommend_video_content).setOnClickListener(this);
            } else {
                itemView.setOnClickListener(this);
            }
        }

        private void setTag(NewsItem item) {
            if (viewType == VIEW_TYPE_VIDEO) {
                itemView.findViewById(NewsResources.Id.up_news_recommend_video_content).setTag(item);
            } else {
                itemView.setTag(item);
            }
        }

        void bindView(final NewsItem item) {
            setTag(item);
            if (item != mCenterRefreshItem) {
                setTitleView(item);
                setTypeView(item);
                setAvatarView(item);
                setImageViews(item);
                setSourceView(item);
                setTimeView(item);
                setNameView(item);
                setStatusView(item);
                setFlagView(item);
            }
        }

        private void setTitleView(NewsItem item) {
            if (titleView != null) {
                int type = 0;
                int value0 = 3;
                int value1 = 3;
                if (item.tags != null) {
                    for (NewsTag tag : item.tags) {
                        if (tag.type == 1 && tag.value != 3) {
                            type = 1;
                            value0 = tag.value;
                            break;
                        } else if (tag.type == 2) {
                            value0 = tag.value;
                        } else if (tag.type == 3) {
                            type = 2;
                            value1 = tag.value;
                        }
                    }
                }
                UPNewsTagView.TagStyle tagInfo = UPNewsTagView.buildTag(mContext, type, value0, value1, true);
                if (TextUtils.isEmpty(tagInfo.text)) {
                    titleView.setText(item.title);
                } else {
                    LabelDrawable drawable = new LabelDrawable.Builder().beginConfig().fontSize(mTagTextSize).textColor(Color.WHITE).endConfig().build(tagInfo.text, tagInfo.color);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // 首字符由标签图片替换
                    SpannableString ss = new SpannableString("0 " + item.title);
                    ss.setSpan(new CenteredImageSpan(drawable), 0, 1, 1);
                    titleView.setText(ss);
                }
                titleView.setTextColor(mIsReadNewsIds.contains(item.id) ? mReadTextColor : mUnReadTextColor);
            }
        }

        private void setTypeView(NewsItem item) {
            if (typeView != null) {
                String type = null;
                if (item.type == 1) {
                    type = mContext.getString(NewsResources.StringRes.up_news_recommend_type_notice);
                } else if (item.type == 2) {
                    type = mContext.getString(NewsResources.StringRes.up_news_recommend_type_research);
                } else if (item.type == 6) {
                    type = mContext.getString(NewsResources.StringRes.up_news_recommend_type_point);
                } else if (item.type == 8) {
                    type = mContext.getString(NewsResources.StringRes.up_news_recommend_type_ask);
                } else if (item.isOptional()) {
                    type = mContext.getString(NewsResources.StringRes.up_news_recommend_type_optional);
                }
                if (TextUtils.isEmpty(type)) {
                    typeView.setVisibility(View.GONE);
                } else {
                    typeView.setText(type);
                    typeView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void setAvatarView(final NewsItem item) {
            if (avatarView != null) {
                if (TextUtils.isEmpty(item.avatarUrl)) {
                    avatarView.setVisibility(View.GONE);
                } else {
                    avatarView.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.avatarUrl)
                            .config(Bitmap.Config.RGB_565)
                            .placeholder(NewsResources.DrawableRes.up_common_default_head)
                            .error(NewsResources.DrawableRes.up_common_default_head)
                            .into(avatarView);
                }
                if (item.type == 7) {
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.open(mContext, item.advisorId, null);
                        }
                    });
                } else {
                    avatarView.setOnClickListener(null);
                }
            }
        }

        private void setNameView(NewsItem item) {
            if (nameView != null && item.type == 7) {
                nameView.setText(item.name);
            }
        }

        private void setStatusView(final NewsItem item) {
            if (statusView != null) {
                if (item.status == 2) {
                    statusView.setCompoundDrawables(null, null, null, null);
                    statusView.setText(NewsResources.StringRes.up_news_recommend_advisor_followed);
                    statusView.setTextColor(mContext.getResources().getColor(NewsResources.ColorRes.up_news_state_followed_text_color));
                    statusView.setOnClickListener(null);
                } else {
                    statusView.setCompoundDrawablesWithIntrinsicBounds(NewsResources.DrawableRes.up_news_advisor_add_icon, 0, 0, 0);
                    statusView.setText(NewsResources.StringRes.up_news_recommend_advisor_unfollow);
                    statusView.setTextColor(mContext.getResources().getColor(NewsResources.ColorRes.up_news_state_unfollow_text_color));
                    statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GroupApi.followTg(mContext, item.advisorId, false, new GroupApi.Callback() {
                                @Override
                                public void onResult(GroupApi.Result2 result) {
                                    if (result.isSuccess()) {
                                        item.status = 2;
                                        setStatusView(item);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

        private void setFlagView(NewsItem item) {
            if (flagView != null && item.type == 10) {
                int flagResId = -1;
                if (item.status == 3) {
                    flagResId = NewsResources.DrawableRes.up_news_video_flag_living;
                } else if (item.status == 4) {
                    flagResId = NewsResources.DrawableRes.up_news_video_flag_notice;
                } else if (item.status == 6) {
                    flagResId = NewsResources.DrawableRes.up_news_video_flag_replay;
                }
                if (flagResId == -1) {
                    flagView.setVisibility(View.GONE);
                } else {
                    flagView.setImageResource(flagResId);
                    flagView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void setSourceView(NewsItem item) {
            if (sourceView != null) {
                String source = item.name;
                if (item.type == 1) {
                    if (item.stocks != null && item.stocks.size() > 0) {
                        NewsLink stock = item.stocks.get(0);
                        String stockInfo = stock.name + " " + stock.code;
                        if (stock.market == 0) {
                            stockInfo = mContext.getString(NewsResources.StringRes.up_news_recommend_sz_market) + " " + stockInfo;
                        } else if (stock.market == 1) {
                            stockInfo = mContext.getString(NewsResources.StringRes.up_news_recommend_sh_market) + " " + stockInfo;
                        }
                        source = stockInfo;
                    }
                } else if (item.type == 2) {
                    if (item.stocks != null && item.stocks.size() > 0) {
                        NewsLink stock = item.stocks.get(0);
                        if (TextUtils.isEmpty(source)) {
                            source = stock.name + " " + stock.code;
                        } else {
                            source = source + " " + stock.name + " " + stock.code;
                        }
                        if (item.priceRange != null && !DateFormatter.isZero(new double[]{item.priceRange.low, item.priceRange.high})) {
                            String priceStr = NumberFormatter.format(item.priceRange.low, 2);
                            if (!DateFormatter.isEqual(item.priceRange.low, item.priceRange.high)) {
                                priceStr += "~" + NumberFormatter.format(item.priceRange.high, 2);
                            }
                            source = source + " " + mContext.getString(NewsResources.StringRes.up_news_recommend_stock_price, priceStr);
                        }
                    }
                }
                if (TextUtils.isEmpty(source)) {
                    sourceView.setVisibility(View.GONE);
                } else {
                    sourceView.setText(source);
                    sourceView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void setTimeView(NewsItem item) {
            if (timeView != null) {
                long time = item.time * 1000L;
                String timeStr = null;
                if (item.type == 7) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(time);
                    Calendar curCal = Calendar.getInstance();
                    if (cal.get(Calendar.DAY_OF_YEAR) == curCal.get(Calendar.DAY_OF_YEAR)) {
                        timeStr = NumberFormatter.formatTime(time);
                    } else {
                        timeStr = NumberFormatter.formatDate(time);
                    }
                } else if (item.type != 1 && item.type != 2) {
                    long diff = System.currentTimeMillis() - time;
                    if (diff <= DateUtils.HOUR_IN_MILLIS * 2) {
                        timeStr = mContext.getString(NewsResources.StringRes.up_news_recommend_time_just_now);
                    } else if (diff < DateUtils.HOUR_IN_MILLIS * 12) {
                        timeStr = mContext.getString(NewsResources.StringRes.up_news_recommend_time_hour_ago, diff / DateUtils.HOUR_IN_MILLIS);
                    }
                }
                if (TextUtils.isEmpty(timeStr)) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setText(timeStr);
                    timeView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void setImageViews(NewsItem item) {
            if (imageViews != null) {
                for (int i = 0; i < imageViews.length; i++) {
                    String url = (i < item.images.size()) ? item.images.get(i) : null;
                    if (TextUtils.isEmpty(url)) {
                        imageViews[i].setVisibility(View.GONE);
                    } else {
                        imageViews[i].setVisibility(View.VISIBLE);
                        ImageLoader.load(mContext, url)
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(NewsResources.DrawableRes.up_news_default_img)
                                .error(NewsResources.DrawableRes.up_news_default_img)
                                .into(imageViews[i]);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                final NewsItem item = (NewsItem) view.getTag();
                if (item == mCenterRefreshItem) {
                    mCallback.refreshLatestMsg();
                    EventTracker.track("");
                } else {
                    PageLauncher.launch(mContext, item.url);
                    if (!mIsReadNewsIds.contains(item.id)) {
                        ReadNewsStore.getInstance(mContext).markRead(item.id);
                        notifyIsReadDataSetChanged();
                        NewsReadReporter.report(mContext, mUid, item);
                    }
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (!mDataList.isEmpty()) {
            notifyDataSetChanged();
        }
        return false;
    }

    public interface RefreshCallback {
        void refreshLatestMsg();
    }

}
