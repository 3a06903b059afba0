/*
 * Binds one home row that pairs a course video card with up to four stock entries, both taken from
 * a single HomeIndexData. The card comes from its AppIndexVideoInfo, which is kept in mDataItem
 * for the click handler. The stocks come from its stockList and are passed to
 * TeachHomeIndexStockView instances. A tap on the card image needs a logged-in user before the
 * item's link opens, while the stock-pool brief opens a fixed page with no login check.
 */
package com.velrodor.teach.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.PageLauncher;
import user.UserManager;
import com.velrodor.taf.protocol.STJ.AppIndexVideoInfo;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.HomeIndexData;
import com.velrodor.teach.home.view.TeachHomeIndexStockView;
import com.velrodor.common.util.Navigator;

/**
 * 课堂首页：视频课程及股票池
 */
public class TeachHomeIndexWXZFHolder extends TeachHomeIndexAdapter.TeachHomeIndexBaseHolder implements View.OnClickListener {
    private ImageView mImage;
    private ImageView mTag;
    private TextView mWatch;
    private TextView mCount;
    private TextView mTitle;
    private ImageView mAvatar;
    private TextView mName;

    private View mStockTitle;
    private View mStockLayout;
    private TeachHomeIndexStockView mStock1;
    private TeachHomeIndexStockView mStock2;
    private TeachHomeIndexStockView mStock3;
    private TeachHomeIndexStockView mStock4;

    /**
     * Null when the last bound item had no video info; onClick checks it before opening the link.
     */
    private AppIndexVideoInfo mDataItem;

    public static TeachHomeIndexAdapter.TeachHomeIndexBaseHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new TeachHomeIndexWXZFHolder(inflater.inflate(R.layout.teach_home_index_wxzf_item_view, parent, false));
    }

    private TeachHomeIndexWXZFHolder(View itemView) {
        super(itemView);
        mImage = itemView.findViewById(R.id.teach_home_index_wxzf_image);
        mTag = itemView.findViewById(R.id.teach_home_index_wxzf_tag);
        mWatch = itemView.findViewById(R.id.teach_home_index_wxzf_watch);
        mCount = itemView.findViewById(R.id.teach_home_index_wxzf_count);
        mTitle = itemView.findViewById(R.id.teach_home_index_wxzf_title);
        mAvatar = itemView.findViewById(R.id.teach_home_index_wxzf_avatar);
        mName = itemView.findViewById(R.id.teach_home_index_wxzf_name);

        mStockTitle = itemView.findViewById(R.id.teach_home_index_stock_title);
        mStockLayout = itemView.findViewById(R.id.teach_home_index_stock_layout);
        mStock1 = itemView.findViewById(R.id.teach_home_index_stock1);
        mStock2 = itemView.findViewById(R.id.teach_home_index_stock2);
        mStock3 = itemView.findViewById(R.id.teach_home_index_stock3);
        mStock4 = itemView.findViewById(R.id.teach_home_index_stock4);

        // Only the image and the brief view get listeners, and both go through the id switch in
        // onClick.
        mImage.setOnClickListener(this);
        itemView.findViewById(R.id.teach_home_index_stock_pool_brief).setOnClickListener(this);
    }

    @Override
    public void bindView(HomeIndexData item) {
        // Without videoInfo the whole row hides, even when stockList has entries.
        AppIndexVideoInfo videoInfo = item != null ? item.videoInfo : null;
        if(videoInfo == null) {
            mDataItem = null;
            setVisible(false);
        } else {
            mDataItem = videoInfo;
            // The default image is set explicitly when there is no url, so a recycled row does not
            // keep the previous picture.
            if(TextUtils.isEmpty(mDataItem.sImgurl)) {
                mImage.setImageResource(R.drawable.home_default_img);
            } else {
                ImageLoader.load(context, mDataItem.sImgurl).placeholder(R.drawable.home_default_img).error(R.drawable.home_default_img).into(mImage);
            }

            // Only the value 1 picks the learning drawable; every other value, 0 included, gets
            // the default tag.
            if(mDataItem.iStudyStatus == 1) {
                mTag.setImageResource(R.drawable.teach_home_index_wxzf_learning);
            } else {
                mTag.setImageResource(R.drawable.teach_home_index_wxzf_tag);
            }
            if(mDataItem.iPlaycount == 0) {
                mWatch.setVisibility(View.GONE);
            } else {
                mWatch.setText(String.valueOf(mDataItem.iPlaycount));
                mWatch.setVisibility(View.VISIBLE);
            }
            // A zero chapter count hides the label; otherwise the count fills the formatted
            // chapter string resource.
            if(mDataItem.iChapterCount == 0) {
                mCount.setVisibility(View.GONE);
            } else {
                mCount.setText(context.getString(R.string.teach_home_index_wxzf_chapter, mDataItem.iChapterCount));
                mCount.setVisibility(View.VISIBLE);
            }

            // The title view shows sSubTitle and hides when it is empty.
            if(TextUtils.isEmpty(mDataItem.sSubTitle)) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setText(mDataItem.sSubTitle);
                mTitle.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(mDataItem.sHeaderImg)) {
                mAvatar.setImageResource(R.drawable.teach_user_default_head);
            } else {
                ImageLoader.load(context, mDataItem.sHeaderImg).placeholder(R.drawable.teach_user_default_head).error(R.drawable.teach_user_default_head).into(mAvatar);
            }
            // The teacher name falls back to a dash instead of hiding.
            mName.setText(TextUtils.isEmpty(mDataItem.sTeacherName) ? "-" : mDataItem.sTeacherName);

            // A null or empty list hides both the stock title and the stock layout.
            if(item.stockList == null || item.stockList.isEmpty()) {
                mStockTitle.setVisibility(View.GONE);
                mStockLayout.setVisibility(View.GONE);
            } else {
                // Slot 1 can be read directly because the list is non-empty here. Later slots get
                // null when the list is shorter, so two stocks give null to slots 3 and 4, and
                // entries past the fourth are ignored.
                mStock1.setData(item.stockList.get(0));
                mStock2.setData(item.stockList.size() > 1 ? item.stockList.get(1) : null);
                mStock3.setData(item.stockList.size() > 2 ? item.stockList.get(2) : null);
                mStock4.setData(item.stockList.size() > 3 ? item.stockList.get(3) : null);

                mStockTitle.setVisibility(View.VISIBLE);
                mStockLayout.setVisibility(View.VISIBLE);
            }

            setVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teach_home_index_wxzf_image:
                // Login is checked before the link, so a logged-out user is sent to login even
                // when the item has no link.
                if(UserManager.getUserInfo(context) == null) {
                    Navigator.gotoLogin(context);
                } else {
                    if(mDataItem != null && !TextUtils.isEmpty(mDataItem.sLinkUrl)) {
                        PageLauncher.open(context, mDataItem.sLinkUrl);
                    }
                }
                break;
            case R.id.teach_home_index_stock_pool_brief:
                // Opens a fixed page regardless of login state or bound data.
                PageLauncher.open(context, "https://pickstock.example/fivestarpool");
                break;
        }
    }
}
