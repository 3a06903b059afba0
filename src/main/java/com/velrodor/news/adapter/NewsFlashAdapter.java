/*
 * Shows a day-grouped list of news-flash items under a horizontal row of category tabs that sits
 * in the list header. setFlashTagList fills the tabs, and setDataList stores each tab's items
 * under the tag's key. The selected tab index picks which stored list getDataCount and bindHolder
 * read. A tab click updates the selection, reports the tag to TagItemClickListener and rebinds the
 * list. TopItemDecoration leaves a gap above the first item of each day and draws a sticky date
 * banner over the rows. Per-position expanded line counts are kept in mMaxLines and reset when a
 * list is reloaded from scratch.
 */
package com.velrodor.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.ui.recyclerview.UPHeaderAndFooterAdapter;
import com.velrodor.common.share.ShareDialog;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.common.util.Navigator;
import com.velrodor.news.NewsResources;
import com.velrodor.sdk.news.model.NewsFlashTag;
import com.velrodor.sdk.news.model.NewsItem;
import com.velrodor.sdk.news.model.NewsLink;
import com.velrodor.sdk.news.model.NewsTag;
import com.velrodor.sdk.open.model.ShareInfo;
import com.velrodor.sdk.open.ShareSdk;
import user.UserManager;

import app.span.CenteredImageSpan;
import app.util.DateFormats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快讯
 */
public class NewsFlashAdapter extends UPHeaderAndFooterAdapter<NewsFlashAdapter.NewsFlashViewHolder> implements View.OnClickListener {

    private Context mContext;
    private TagItemClickListener mCallback;
    /**
     * Inflated once in the constructor and added as the header only when tags first arrive; the
     * tab TextViews inside mTitleView must already exist in the layout, because setFlashTagList
     * only reuses existing children.
     */
    private HorizontalScrollView mTitleScrollView;
    private ShareDialog mShareDialog;
    private LinearLayout mTitleView;
    /**
     * A tag's index in this list equals the index of its tab child, which is how selection and
     * click lookup line up.
     */
    private List<NewsFlashTag> mFlashTagList = new ArrayList<>();
    /**
     * Item lists keyed by NewsFlashTag.key, so switching tabs shows cached items without
     * reloading.
     */
    private Map<String, List<NewsItem>> mDataList = new HashMap<>();
    /**
     * Starts at 0, so the first tab is selected before any click.
     */
    private int mSelectedIndex;

    /**
     * Max lines chosen by tapping an item's content, keyed by adapter data position; a missing
     * entry reads as 0 and means the default of 3.
     */
    private SparseIntArray mMaxLines = new SparseIntArray();

    public NewsFlashAdapter(Context context, RecyclerView rcv, TagItemClickListener callback) {
        mContext = context;
        mCallback = callback;
        // Inflated with rcv as parent for layout params but not attached, since the base adapter
        // adds it as a header later.
        mTitleScrollView = (HorizontalScrollView) (LayoutInflater.from(context).inflate(NewsResources.Layout.up_news_flash_header_view, rcv, false));
        mTitleView = mTitleScrollView.findViewById(NewsResources.Id.up_news_flash_header_content);
        rcv.addItemDecoration(new TopItemDecoration(context));
    }

    /**
     * A null or empty list is ignored and the previous tabs stay. Only as many tags as the layout
     * has tab children get a view; for example, with five children and three tags, children 3 and
     * 4 are hidden and tags past the fifth get no tab.
     */
    public void setFlashTagList(List<NewsFlashTag> flashTagList) {
        if (flashTagList != null && !flashTagList.isEmpty()) {
            mFlashTagList.clear();
            mFlashTagList.addAll(flashTagList);

            int childCount = mTitleView.getChildCount();
            int tagSize = flashTagList.size();

            for (int i = 0; i < childCount; i++) {
                TextView itemView = (TextView) mTitleView.getChildAt(i);
                itemView.setOnClickListener(this);

                // Selection is reapplied from mSelectedIndex, which this method never resets, so a
                // reload keeps the same tab position selected.
                itemView.setSelected(i == mSelectedIndex);

                if (i < tagSize) {
                    NewsFlashTag flashTag = flashTagList.get(i);

                    itemView.setTag(flashTag);
                    itemView.setText(flashTag.name);
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }

            // The header count guard keeps repeated calls from adding the header twice.
            if (getHeaderCount() == 0) {
                addHeaderView(mTitleScrollView);
                notifyItemInserted(0);
            }
        }
    }

    /**
     * hasMore false is treated as a fresh load: the key's list and all stored line counts are
     * cleared before appending; true appends the next page. dataList must be non-null because it
     * goes straight to addAll.
     */
    public void setDataList(String key, List<NewsItem> dataList, boolean hasMore) {
        List<NewsItem> newsItemList = mDataList.get(key);
        if (newsItemList == null) {
            newsItemList = new ArrayList<>();
            mDataList.put(key, newsItemList);
        }

        if (!hasMore) {
            mMaxLines.clear();
            newsItemList.clear();
        }
        newsItemList.addAll(dataList);

        // A full refresh is used because the updated key may or may not be the selected one.
        notifyDataSetChanged();
    }

    public NewsFlashTag getSelectedTag() {
        int tagSize = mFlashTagList.size();
        // Returns null before any tags are set, which makes getDataCount return 0.
        return mSelectedIndex >= 0 && mSelectedIndex < tagSize ? mFlashTagList.get(mSelectedIndex) : null;
    }

    public List<NewsItem> getDataList(String key) {
        return mDataList.get(key);
    }

    private void updateTitle(int index) {
        // An index of -1 (tag not found) and a click on the already selected tab are both ignored.
        if (index >= 0 && mSelectedIndex != index) {
            int oldSelectedIndex = mSelectedIndex;
            mSelectedIndex = index;

            View newSelectView = null;
            for (int i = 0; i < mTitleView.getChildCount(); i++) {
                View itemView = mTitleView.getChildAt(i);
                if (itemView.getVisibility() != View.GONE) {
                    itemView.setSelected(i == mSelectedIndex);

                    // Only a move to a later tab scrolls the tab row; moving left leaves the
                    // scroll position unchanged.
                    if (mSelectedIndex > oldSelectedIndex && i == mSelectedIndex) {
                        newSelectView = itemView;
                    }
                }
            }

            if (newSelectView != null) {
                final int left = newSelectView.getLeft();
                // left is read now, and the scroll is posted so it runs after any pending layout
                // of the tab row.
                mTitleScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mTitleScrollView.smoothScrollTo(left, 0);
                    }
                });
            }
        }
    }

    @Override
    public int getDataCount() {
        List<NewsItem> dataList = getCurrentDataList();
        return dataList != null ? dataList.size() : 0;
    }

    private List<NewsItem> getCurrentDataList() {
        NewsFlashTag flashTag = getSelectedTag();
        return flashTag != null ? mDataList.get(flashTag.key) : null;
    }

    @Override
    public NewsFlashAdapter.NewsFlashViewHolder createHolder(ViewGroup parent, int viewType) {
        return new NewsFlashViewHolder(LayoutInflater.from(mContext).inflate(NewsResources.Layout.up_news_flash_list_item_view, parent, false));
    }

    @Override
    public void bindHolder(NewsFlashAdapter.NewsFlashViewHolder holder, int position) {
        holder.bindView(position, getCurrentDataList());
    }

    @Override
    public void onClick(View v) {
        // With no callback set, tab clicks do nothing at all, not even change the selection.
        if (mCallback != null && v.getTag() instanceof NewsFlashTag) {
            NewsFlashTag flashTag = (NewsFlashTag) v.getTag();

            // Found through NewsFlashTag equality against the stored copy of the tag list.
            int index = mFlashTagList.indexOf(flashTag);
            updateTitle(index);

            mCallback.onTagItemClick(flashTag);
            // Rebinds from the newly selected key's list, which may still be null (zero rows)
            // until the callback's load calls setDataList.
            notifyDataSetChanged();

            // Only the first five tabs send a tracking event; later tabs send none.
            if (index == 0) {
                EventTracker.track("1014059");
            } else if (index == 1) {
                EventTracker.track("1014060");
            } else if (index == 2) {
                EventTracker.track("1014061");
            } else if (index == 3) {
                EventTracker.track("1014062");
            } else if (index == 4) {
                EventTracker.track("1014063");
            }
        }
    }

    class NewsFlashViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ShareDialog.OnItemClickListener {

        private TextView mTimeView;
        private TextView mContentView;
        private TextView mStockOneView;
        private TextView mStockTwoView;
        private TextView mTagOneView;
        private TextView mTagTwoView;
        private TextView mTagThreeView;
        private View mDividerLine;

        /**
         * Only the content, the two stock views and the share button take clicks; the tag views
         * stay passive.
         */
        NewsFlashViewHolder(View itemView) {
            super(itemView);
            mTimeView = itemView.findViewById(NewsResources.Id.up_news_flash_list_item_time);
            mContentView = itemView.findViewById(NewsResources.Id.up_news_flash_list_item_content_tv);
            mStockOneView = itemView.findViewById(NewsResources.Id.up_news_flash_list_item_stock_one);
            mStockTwoView = itemView.findViewById(NewsResources.Id.up_news_flash_list_item_stock_two);
            mTagOneView = itemView.findViewById(NewsResources.Id.up_news_flash_list_item_tag_1);
            mTagTwoView = itemView.findViewById(NewsResources.Id.up_news_flash_list_item_tag_2);
            mTagThreeView = itemView.findViewById(NewsResources.Id.up_news_flash_list_item_tag_3);
            mDividerLine = itemView.findViewById(NewsResources.Id.up_news_flash_list_item_divider_line);

            mContentView.setOnClickListener(this);
            mStockOneView.setOnClickListener(this);
            mStockTwoView.setOnClickListener(this);
            itemView.findViewById(NewsResources.Id.up_news_flash_list_item_share).setOnClickListener(this);
        }

        void bindView(int position, List<NewsItem> dataList) {
            // A position past the list leaves the holder showing whatever it showed before.
            if (dataList != null && position < dataList.size()) {
                NewsItem newsItem = dataList.get(position);

                // The item stored on itemView is what onItemClick later shares.
                itemView.setTag(newsItem);
                mTimeView.setText(NumberFormatter.formatTime(newsItem.time));

                // Reset to visible on every bind because TopItemDecoration hides the divider of
                // the row above each date banner.
                mDividerLine.setVisibility(View.VISIBLE);

                int maxLines = mMaxLines.get(position);
                mContentView.setMaxLines(maxLines > 0 ? maxLines : 3);
                mContentView.setText(formatContent(newsItem));
                // The position stored here is what the content click uses to look up and update
                // mMaxLines.
                mContentView.setTag(position);

                // Only the first two stocks and, below, the first three tags are shown; the rest
                // are ignored.
                int stockSize = newsItem.stocks != null ? newsItem.stocks.size() : 0;
                if (stockSize > 0) {
                    setStockView(mStockOneView, newsItem.stocks.get(0));
                    mStockOneView.setVisibility(View.VISIBLE);
                } else {
                    mStockOneView.setVisibility(View.GONE);
                }

                if (stockSize > 1) {
                    setStockView(mStockTwoView, newsItem.stocks.get(1));
                    mStockTwoView.setVisibility(View.VISIBLE);
                } else {
                    mStockTwoView.setVisibility(View.GONE);
                }

                int tagSize = newsItem.tags != null ? newsItem.tags.size() : 0;
                if (tagSize > 0) {
                    NewsTag newsTag = newsItem.tags.get(0);

                    mTagOneView.setText(newsTag.name);
                    mTagOneView.setVisibility(View.VISIBLE);
                } else {
                    mTagOneView.setVisibility(View.GONE);
                }

                if (tagSize > 1) {
                    NewsTag newsTag = newsItem.tags.get(1);

                    mTagTwoView.setText(newsTag.name);
                    mTagTwoView.setVisibility(View.VISIBLE);
                } else {
                    mTagTwoView.setVisibility(View.GONE);
                }

                if (tagSize > 2) {
                    NewsTag newsTag = newsItem.tags.get(2);

                    mTagThreeView.setText(newsTag.name);
                    mTagThreeView.setVisibility(View.VISIBLE);
                } else {
                    mTagThreeView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == NewsResources.Id.up_news_flash_list_item_share) {
                // The dialog is shared by all holders, so its listener is reassigned on each tap
                // to make it share the tapped row's item.
                getShareDialog().setOnItemClickListener(this);
                getShareDialog().show();

                EventTracker.track("1014064");
            } else if (v.getId() == NewsResources.Id.up_news_flash_list_item_stock_one || v.getId() == NewsResources.Id.up_news_flash_list_item_stock_two) {
                // The NewsLink was stored on the view by setStockView during binding.
                NewsLink link = (NewsLink) v.getTag();
                if (link != null) {
                    Navigator.open(mContext, link.url, link.title);
                }
            } else if (v.getId() == NewsResources.Id.up_news_flash_list_item_content_tv && v.getTag() != null) {
                int position = (int) v.getTag();

                // Toggles between collapsed and expanded: an unset entry (0) or 3 expands to
                // Integer.MAX_VALUE, and any stored value above 3 collapses back to 3. The first
                // tap expands, the second collapses.
                if (mMaxLines.get(position) > 3) {
                    mContentView.setMaxLines(3);
                    mMaxLines.put(position, 3);
                } else {
                    mContentView.setMaxLines(Integer.MAX_VALUE);
                    mMaxLines.put(position, Integer.MAX_VALUE);
                }
            }
        }

        @Override
        public void onItemClick(ShareDialog dialog, int type) {
            // A null tag means the row was never bound with an item, so the dialog is simply
            // closed.
            if (itemView.getTag() == null) {
                dialog.dismiss();
            } else if (UserManager.getUser(mContext) == null) {
                // A user who is not logged in is sent to login and the dialog stays open.
                Navigator.openLogin(mContext);
            } else {
                NewsItem newsItem = (NewsItem) itemView.getTag();

                ShareInfo info = new ShareInfo(2);
                info.newsId = newsItem.id;

                ShareSdk.share(mContext, type, info, new ShareSdk.ShareListener() {
                    @Override
                    public void onSuccess(Object platform) {

                    }

                    @Override
                    public void onFailure(int platform) {
                        // A toast appears only when the failing platform is not installed; the
                        // platform value chooses between two uninstall messages, and other values
                        // show nothing.
                        if (!ShareSdk.isPlatformInstalled(mContext, platform)) {
                            if (platform == 1 || platform == 2) {
                                Toast.makeText(mContext, NewsResources.StringRes.up_common_webview_toast_wx_uninstall, Toast.LENGTH_SHORT).show();
                            } else if (platform == 0) {
                                Toast.makeText(mContext, NewsResources.StringRes.up_common_webview_toast_qq_uninstall, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onCancel(int platform) {

                    }
                });
                dialog.dismiss();
            }
        }
    }

    /**
     * Created on first use and reused after that, so every row shares one dialog.
     */
    private ShareDialog getShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(mContext);
        }
        return mShareDialog;
    }

    private void setStockView(TextView stockView, NewsLink link) {
        // The text reads as the name, a space, then the formatted price, or "--" in place of the
        // price when status is 3.
        StringBuilder sb = new StringBuilder(link.name);
        sb.append(" ");
        if (link.status == 3) {
            sb.append("--");
        } else {
            sb.append(NumberFormatter.format(link.price));
        }

        stockView.setTag(link);
        stockView.setText(sb);
        stockView.setTextColor(ColorUtils.getChangeColor(mContext, link.changeRate));

        // The sign of changeRate picks the rise, fall or unchanged icon, and the text color comes
        // from the same rate.
        if (link.changeRate > 0) {
            stockView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, NewsResources.DrawableRes.up_news_flash_stock_rise), null, null, null);
        } else if (link.changeRate < 0) {
            stockView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, NewsResources.DrawableRes.up_news_flash_stock_fall), null, null, null);
        } else {
            stockView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, NewsResources.DrawableRes.up_news_flash_stock_stop), null, null, null);
        }

        Resources res = mContext.getResources();
        stockView.setCompoundDrawablePadding(res.getDimensionPixelOffset(NewsResources.Dimen.up_news_flash_stock_drawable_padding));
    }

    @NonNull
    private SpannableString formatContent(NewsItem newsItem) {
        // Builds, in order, an optional placeholder character for the rating icon, an optional
        // formatted title, and the content, then styles the title bold.
        StringBuilder sb = new StringBuilder();

        Drawable tagIcon = null;
        // Only ratings 1 and 2 get an icon; any other rating shows plain text.
        if (newsItem.rating == 1) {
            tagIcon = ContextCompat.getDrawable(mContext, NewsResources.DrawableRes.up_news_flash_tag_good);
        } else if (newsItem.rating == 2) {
            tagIcon = ContextCompat.getDrawable(mContext, NewsResources.DrawableRes.up_news_flash_tag_bad);
        }

        // placeholder character that the icon span replaces
        int start = 0;
        if (tagIcon != null) {
            sb.append(0);
            start += 1;
        }

        String title = null;
        if (!TextUtils.isEmpty(newsItem.title)) {
            // The title passes through a format string resource, so its length is measured after
            // formatting.
            title = mContext.getString(NewsResources.StringRes.up_news_flash_content_title, newsItem.title);
            sb.append(title);
        }

        // Null content adds nothing, so an item with only a title shows just the bold title.
        if (newsItem.content != null) {
            sb.append(newsItem.content);
        }

        SpannableString ss = new SpannableString(sb);
        if (tagIcon != null) {
            // Bounds must be set before the drawable is used in a span, or it has no size to draw.
            tagIcon.setBounds(0, 0, tagIcon.getIntrinsicWidth(), tagIcon.getIntrinsicHeight());

            CenteredImageSpan imageSpan = new CenteredImageSpan(tagIcon);
            ss.setSpan(imageSpan, 0, 1, 1);
        }

        if (title != null) {
            // start skips the placeholder character. For example, with an icon and a formatted
            // title of 5 characters, bold covers characters 1 to 6.
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Leaves room above the first item of each day and draws a date banner over the list, pinned
     * to the top until the next day's items push it up.
     */
    private class TopItemDecoration extends RecyclerView.ItemDecoration {

        private int mTopHeight;
        private int mTopWidth;
        private int mLineColor;
        private Paint mTextPaint;
        private Paint mPaint;

        TopItemDecoration(Context context) {
            Resources res = context.getResources();
            // mTopHeight is the banner height, and mTopWidth sets where the centered date text
            // goes, at half that width.
            mTopHeight = res.getDimensionPixelOffset(NewsResources.Dimen.up_news_flash_top_height);
            mTopWidth = res.getDimensionPixelOffset(NewsResources.Dimen.up_news_flash_top_width);
            mLineColor = ContextCompat.getColor(context, NewsResources.ColorRes.up_base_ui_divider_color);

            mTextPaint = new Paint();
            mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextSize(res.getDimensionPixelSize(NewsResources.Dimen.up_news_flash_top_text_size));
            mTextPaint.setColor(ContextCompat.getColor(context, NewsResources.ColorRes.up_common_secondary_light_color));
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            mPaint = new Paint();
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.WHITE);
        }

        /**
         * Position 0 always starts a group, and negative positions (header rows) never do. Any
         * other item starts a group when its day differs from the previous item's day.
         */
        private boolean isFirstInGroup(int position) {
            boolean flag = false;
            if (position == 0) {
                flag = true;
            } else if (position > 0) {
                List<NewsItem> dataList = getCurrentDataList();

                NewsItem newsItem = dataList.get(position);
                NewsItem prevItem = dataList.get(position - 1);
                flag = !DateFormats.isSameDay(prevItem.time, newsItem.time);
            }
            return flag;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Subtracting the header count turns adapter positions into data positions, so the tab
            // header gets a negative position and no gap.
            int position = parent.getChildAdapterPosition(view) - getHeaderCount();

            if (isFirstInGroup(position)) {
                outRect.top = mTopHeight;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            // Limits the lookahead at the next item to positions the current data list actually
            // has.
            int totalCount = Math.min(state.getItemCount(), getDataCount());
            final int childCount = parent.getChildCount();

            final int left = parent.getLeft() + parent.getPaddingLeft();
            final int right = parent.getRight() - parent.getPaddingRight();

            // Starts at 0, so the first visible data row with a timestamp on a different day gets
            // a banner and the rest of its day does not.
            long prevTimeGroup = 0;
            List<NewsItem> dataList = getCurrentDataList();

            if (dataList != null) {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    int position = parent.getChildAdapterPosition(child) - getHeaderCount();

                    if (position >= 0 && !DateFormats.isSameDay(prevTimeGroup, dataList.get(position).time)) {
                        // Hides the divider of the row just above a banner so the line does not
                        // show under the banner.
                        if (i > 0) {
                            RecyclerView.ViewHolder holder = parent.getChildViewHolder(parent.getChildAt(i - 1));
                            if (holder instanceof NewsFlashViewHolder) {
                                ((NewsFlashViewHolder) holder).mDividerLine.setVisibility(View.INVISIBLE);
                            }
                        }

                        prevTimeGroup = dataList.get(position).time;

                        int viewBottom = child.getBottom();
                        // The banner bottom is at least mTopHeight, which pins the topmost banner
                        // to the top of the list. If the next item is on another day and this
                        // row's bottom is higher, the banner follows that bottom upward. For
                        // example, with height 40, top -100 and bottom 30, the banner spans -10 to
                        // 30.
                        float bottom = Math.max(mTopHeight, child.getTop());
                        if (position + 1 < totalCount) {
                            if (!DateFormats.isSameDay(prevTimeGroup, dataList.get(position + 1).time) && viewBottom < bottom) {
                                bottom = viewBottom;
                            }
                        }

                        // The banner is drawn as a white background rectangle with divider-colored
                        // lines along its top and bottom edges.
                        mPaint.setStrokeWidth(1);
                        mPaint.setColor(Color.WHITE);
                        c.drawRect(left, bottom - mTopHeight, right, bottom, mPaint);

                        mPaint.setColor(mLineColor);
                        c.drawLine(0, bottom - mTopHeight, right, bottom - mTopHeight, mPaint);
                        c.drawLine(0, bottom, right, bottom, mPaint);

                        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                        // Centers the text vertically in the band. For example, with height 40,
                        // text height 20 and fontMetrics.bottom 5, the baseline is bottom minus
                        // 15.
                        float baseLine = bottom - (mTopHeight - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom;
                        // Items from today show the today label; other days show the formatted
                        // date.
                        c.drawText(DateFormats.isSameDay(prevTimeGroup, System.currentTimeMillis()) ? mContext.getString(NewsResources.StringRes.up_news_flash_format_date_today) : DateFormatter.format(prevTimeGroup, false),
                                mTopWidth / 2, baseLine, mTextPaint);
                    }
                }
            }
        }
    }

    /**
     * Called after the selection has changed and before the list rebinds; the implementer is
     * expected to supply the tag's items through setDataList with its key.
     */
    public interface TagItemClickListener {

        void onTagItemClick(NewsFlashTag flashTag);
    }
}
