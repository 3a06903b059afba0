package com.velrodor.teach.home.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.share.ShareDialog;
import com.velrodor.common.util.Navigator;
import com.velrodor.common.PageLauncher;
import com.velrodor.sdk.open.model.ShareInfo;
import com.velrodor.sdk.open.ShareSdk;
import user.UserManager;
import com.velrodor.taf.protocol.STJ.VideoInfo;
import com.velrodor.teach.R;
import com.velrodor.teach.util.TeachShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 云学堂首页视频信息
 */
public class TeachHomeVideoAdapter extends RecyclerView.Adapter<TeachHomeVideoAdapter.TeachHomeVideoHolder> {
    private List<VideoInfo> mDataList = new ArrayList<>();

    /**
     * 设置视频信息
     *
     * @param list	视频列表
     */
    public void setVideoList(List<VideoInfo> list) {
        if (list != null) {
            mDataList.clear();
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加视频信息
     *
     * @param list	视频列表
     */
    public void addVideoList(List<VideoInfo> list) {
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public TeachHomeVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeachHomeVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.teach_home_video_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TeachHomeVideoHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public static class TeachHomeVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ShareDialog.OnItemClickListener {
        private ImageView mBackground;
        private TextView mWatch;
        private TextView mTime;
        private TextView mTitle;
        private ImageView mImage;
        private TextView mName;

        private Context mContext;

        private VideoInfo mDataItem;
        private ShareDialog mShareDialog;

        /**
         * 云学堂主界面视频信息界面的构造函数
         * <p>
         * 初始化所有的界面元素
         *
         * @param itemView 视图
         */
        public TeachHomeVideoHolder(View itemView) {
            super(itemView);
            mBackground = (ImageView) itemView.findViewById(R.id.teach_home_video_background);
            itemView.findViewById(R.id.teach_home_video_play).setOnClickListener(this);
            mWatch = (TextView) itemView.findViewById(R.id.teach_home_video_watch);
            mTime = (TextView) itemView.findViewById(R.id.teach_home_video_time);
            mTitle = (TextView) itemView.findViewById(R.id.teach_home_video_title);
            mImage = (ImageView) itemView.findViewById(R.id.teach_home_video_image);
            mName = (TextView) itemView.findViewById(R.id.teach_home_video_name);
            itemView.findViewById(R.id.teach_home_video_share).setOnClickListener(this);
            mBackground.setOnClickListener(this);
            mContext = itemView.getContext();
        }

        /**
         * 绑定视频信息的信息<p/>
         * <p>
         * 在这个地方检测视频信息是否为空，如果为空则设置空的信息
         *
         * @param dataItem 视频信息
         */
        public void bindView(VideoInfo dataItem) {
            mDataItem = dataItem;
            if (dataItem == null) {
                mBackground.setImageResource(R.drawable.teach_home_video_default_image);
                mWatch.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
                mTitle.setVisibility(View.GONE);
                mImage.setImageResource(R.drawable.teach_user_default_head);
                mName.setText("-");
            } else {
                if (TextUtils.isEmpty(dataItem.sImgurl)) {
                    mBackground.setImageResource(R.drawable.teach_home_video_default_image);
                } else {
                    ImageLoader.load(mContext, dataItem.sImgurl).placeholder(R.drawable.home_default_img)
                            .error(R.drawable.teach_home_video_default_image).into(mBackground);
                }
                if (dataItem.iPlaycount == 0) {
                    mWatch.setVisibility(View.GONE);
                } else {
                    mWatch.setText(String.valueOf(dataItem.iPlaycount));
                    mWatch.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(dataItem.sPlayTime) || "0".equals(mDataItem.sPlayTime)) {
                    mTime.setVisibility(View.GONE);
                } else {
                    mTime.setText(dataItem.sPlayTime);
                    mTime.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(dataItem.sTitle)) {
                    mTitle.setVisibility(View.GONE);
                } else {
                    mTitle.setText(dataItem.sTitle);
                    mTitle.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(dataItem.sHeaderImg)) {
                    mImage.setImageResource(R.drawable.teach_user_default_head);
                } else {
                    ImageLoader.load(mContext, dataItem.sHeaderImg).placeholder(R.drawable.teach_user_default_head)
                            .error(R.drawable.teach_user_default_head).into(mImage);
                }
                mName.setText(TextUtils.isEmpty(dataItem.sTeacherName) ? "-" : dataItem.sTeacherName);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.teach_home_video_play:
                case R.id.teach_home_video_background:
                    if (mDataItem != null && !TextUtils.isEmpty(mDataItem.sLinkUrl)) {
                        PageLauncher.launch(v.getContext(), mDataItem.sLinkUrl);
                    }
                    break;
                case R.id.teach_home_video_share:
                    if (mDataItem != null && !TextUtils.isEmpty(mDataItem.sShareLinkUrl)) {
                        getShareDialog().setOnItemClickListener(this);
                    }
                    break;
                default:
                    break;
            }
        }

        private ShareDialog getShareDialog() {
            if (mShareDialog == null) {
                mShareDialog = new ShareDialog(mContext);
            }
            return mShareDialog;
        }

        @Override
        public void onItemClick(ShareDialog dialog, int index) {
            if (UserManager.getUserInfo(mContext) == null) {
                Navigator.openLogin(mContext);
            } else {
                ShareInfo shareInfo = new ShareInfo(1);
                shareInfo.title = TextUtils.isEmpty(mDataItem.sTitle) ? mContext.getString(R.string.teach_share_short_video_title) : mDataItem.sTitle;
                shareInfo.summary = mContext.getString(R.string.teach_share_common_summary);
                shareInfo.url = mDataItem.sShareLinkUrl;
                shareInfo.image = TeachShareUtil.getShareIcon(mContext);
                ShareSdk.share(mContext, index, shareInfo, new ShareSdk.ShareCallback() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onError(int type) {
                        if (!ShareSdk.isPlatformInstalled(mContext, type)) {
                            // 1、2：微信；0：QQ
                            if (type == 1 || type == 2) {
                                Toast.makeText(mContext, R.string.up_common_webview_toast_wx_uninstall, Toast.LENGTH_SHORT).show();
                            } else if (type == 0) {
                                Toast.makeText(mContext, R.string.up_common_webview_toast_qq_uninstall, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onCancel(int type) {

                    }
                });
                dialog.dismiss();
            }
        }
    }
}
