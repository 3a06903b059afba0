/*
 * Binds one home-feed video row from the flow data in a HomeIndexData and sends taps either to the
 * item's link or through a share dialog to ShareSdk. bindView keeps the current AppIndexFlowData
 * in mDataItem, and onClick and onItemClick read it later, so clicks act on the last bound row.
 * Sharing goes from onClick to a lazily built ShareDialog, and then to onItemClick with the picked
 * target.
 */
package com.velrodor.teach.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.share.ShareDialog;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.util.Navigator;
import com.velrodor.sdk.open.model.ShareInfo;
import com.velrodor.sdk.open.ShareSdk;
import user.UserManager;
import com.velrodor.taf.protocol.STJ.AppIndexFlowData;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.HomeIndexData;
import com.velrodor.teach.util.TeachShareUtil;

/**
 * 课堂首页：视频
 */
public class TeachHomeIndexVideoHolder extends TeachHomeIndexAdapter.TeachHomeIndexBaseHolder implements View.OnClickListener, ShareDialog.OnItemClickListener {
    private ImageView mBackground;
    private TextView mWatch;
    private TextView mTime;
    private TextView mTitle;
    private ImageView mImage;
    private TextView mName;

    private ShareDialog mShareDialog;

    /**
     * Null after an empty bind; the click handlers check it before opening or sharing.
     */
    private AppIndexFlowData mDataItem;

    public static TeachHomeIndexAdapter.TeachHomeIndexBaseHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new TeachHomeIndexVideoHolder(inflater.inflate(R.layout.teach_home_index_video_item_view, parent, false));
    }

    private TeachHomeIndexVideoHolder(View itemView) {
        super(itemView);
        mBackground = itemView.findViewById(R.id.teach_home_index_video_background);
        mWatch = itemView.findViewById(R.id.teach_home_index_video_watch);
        mTime = itemView.findViewById(R.id.teach_home_index_video_time);
        mTitle = itemView.findViewById(R.id.teach_home_index_video_title);
        mImage = itemView.findViewById(R.id.teach_home_index_video_image);
        mName = itemView.findViewById(R.id.teach_home_index_video_name);

        // The background and the play button both take the row-link path in onClick, and only the
        // share id is handled differently. The item view itself gets no listener.
        mBackground.setOnClickListener(this);
        itemView.findViewById(R.id.teach_home_index_video_play).setOnClickListener(this);
        itemView.findViewById(R.id.teach_home_index_video_share).setOnClickListener(this);
    }

    @Override
    public void bindView(HomeIndexData item) {
        // A null item or missing flowData clears the field and hides the row.
        AppIndexFlowData dataItem = item != null ? item.flowData : null;
        if(dataItem == null) {
            mDataItem = null;
            setVisible(false);
        } else {
            mDataItem = dataItem;
            if(TextUtils.isEmpty(mDataItem.sImgUrl)) {
                // The cover is set explicitly so a recycled row does not keep the prior one. While
                // loading, the generic placeholder shows; on failure, the video default image
                // shows.
                mBackground.setImageResource(R.drawable.teach_home_video_default_image);
            } else {
                ImageLoader.load(context, mDataItem.sImgUrl).placeholder(R.drawable.home_default_img).error(R.drawable.teach_home_video_default_image).into(mBackground);
            }

            // A zero count hides the label instead of showing 0.
            if(mDataItem.iPlayCount == 0) {
                mWatch.setVisibility(View.GONE);
            } else {
                mWatch.setText(String.valueOf(mDataItem.iPlayCount));
                mWatch.setVisibility(View.VISIBLE);
            }

            // Both an empty string and the literal "0" hide the duration label. Any other text,
            // such as "00:00", is shown unchanged.
            if(TextUtils.isEmpty(mDataItem.sPlayTime) || "0".equals(mDataItem.sPlayTime)) {
                mTime.setVisibility(View.GONE);
            } else {
                mTime.setText(mDataItem.sPlayTime);
                mTime.setVisibility(View.VISIBLE);
            }
            // An empty title hides the view, whereas the teacher name below falls back to a dash.
            if(TextUtils.isEmpty(mDataItem.sTitle)) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setText(mDataItem.sTitle);
                mTitle.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(mDataItem.sHeaderImg)) {
                mImage.setImageResource(R.drawable.teach_user_default_head);
            } else {
                ImageLoader.load(context, mDataItem.sHeaderImg).placeholder(R.drawable.teach_user_default_head).error(R.drawable.teach_user_default_head).into(mImage);
            }
            mName.setText(TextUtils.isEmpty(mDataItem.sTeacherName) ? "-" : mDataItem.sTeacherName);

            setVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.teach_home_index_video_share) {
            // Without a share link the tap is ignored and no dialog is built.
            if(mDataItem != null && !TextUtils.isEmpty(mDataItem.sShareLinkUrl)) {
                getShareDialog().show(this);
            }
        } else {
            if(mDataItem != null && !TextUtils.isEmpty(mDataItem.sLinkUrl)) {
                PageLauncher.open(context, mDataItem.sLinkUrl);
            }
        }
    }

    /**
     * Created on first use and kept for as long as this holder lives.
     */
    private ShareDialog getShareDialog() {
        if(mShareDialog == null) {
            mShareDialog = new ShareDialog(context);
        }
        return mShareDialog;
    }

    @Override
    public void onItemClick(ShareDialog dialog, int itemId) {
        // Not logged in: this opens login and leaves the dialog showing.
        if(UserManager.getUserInfo(context) == null) {
            Navigator.gotoLogin(context);
        } else {
            ShareInfo shareInfo = new ShareInfo(1);
            // The title falls back to a video-specific string; the summary and icon are the same
            // ones the note row uses.
            shareInfo.title = TextUtils.isEmpty(mDataItem.sTitle) ? context.getString(R.string.teach_share_video_title) : mDataItem.sTitle;
            shareInfo.summary = context.getString(R.string.teach_share_common_summary);
            shareInfo.url = mDataItem.sShareLinkUrl;
            shareInfo.image = TeachShareUtil.getShareIcon(context);
            ShareSdk.share(context, itemId, shareInfo, new ShareSdk.Callback() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(int errorCode) {
                    // Toasts appear only for errors ShareSdk did not handle: codes 1 and 2 share
                    // one message, 0 gets another, and other codes are silent.
                    if(!ShareSdk.handleError(context, errorCode)) {
                        if(errorCode == 1 || errorCode == 2) {
                            Toast.makeText(context, R.string.up_common_webview_toast_wx_uninstall, Toast.LENGTH_SHORT).show();
                        } else if(errorCode == 0) {
                            Toast.makeText(context, R.string.up_common_webview_toast_qq_uninstall, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onCancel(int i) {

                }
            });

            // Dismissed once the share call is made, before any callback.
            dialog.dismiss();
        }
    }
}
