package com.velrodor.teach.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.share.ShareDialog;
import com.velrodor.common.util.Navigator;
import com.velrodor.sdk.open.ShareSdk;
import com.velrodor.sdk.open.model.ShareInfo;
import user.UserManager;
import com.velrodor.taf.protocol.STJ.AppIndexVideoInfo;
import com.velrodor.teach.R;
import com.velrodor.teach.util.TeachShareUtil;

public class TeachHomeIndexLiveView extends RelativeLayout implements View.OnClickListener, ShareDialog.OnItemClickListener {
    private ImageView coverImage;
    private ImageView tagImage;

    private TextView titleText;
    private TextView teacherText;
    private TextView timeText;

    private AppIndexVideoInfo videoInfo;
    private ShareDialog shareDialog;

    public TeachHomeIndexLiveView(Context context) {
        this(context, null);
    }

    public TeachHomeIndexLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachHomeIndexLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.teach_home_index_live_view, this);
        coverImage = (ImageView) findViewById(R.id.teach_home_index_live_image);
        tagImage = (ImageView) findViewById(R.id.teach_home_index_live_tag);
        titleText = (TextView) findViewById(R.id.teach_home_index_live_title);
        teacherText = (TextView) findViewById(R.id.teach_home_index_live_name);
        timeText = (TextView) findViewById(R.id.teach_home_index_live_time);

        findViewById(R.id.teach_home_index_live_share).setOnClickListener(this);

        setOnClickListener(this);
    }

    public void setData(AppIndexVideoInfo videoInfo) {
        Context context = getContext();
        this.videoInfo = videoInfo;
        if (context != null && videoInfo != null) {
            if (TextUtils.isEmpty(videoInfo.sImgurl)) {
                coverImage.setImageResource(R.drawable.home_default_img);
            } else {
                ImageLoader.loadUrl(context, videoInfo.sImgurl).placeholder(R.drawable.home_default_img).error(R.drawable.home_default_img).into(coverImage);
            }

            int videoStatus = videoInfo.iVideoStatus;
            if (videoStatus == 1) {
                tagImage.setImageResource(R.drawable.teach_home_index_live_playing);
                tagImage.setVisibility(VISIBLE);
            } else if (videoStatus == 3) {
                tagImage.setImageResource(R.drawable.teach_home_index_live_playback);
                tagImage.setVisibility(VISIBLE);
            } else if (videoStatus == 4) {
                tagImage.setImageResource(R.drawable.teach_home_index_live_preview);
                tagImage.setVisibility(VISIBLE);
            } else {
                tagImage.setVisibility(GONE);
            }

            titleText.setText(TextUtils.isEmpty(videoInfo.sTitle) ? "-" : videoInfo.sTitle);

            teacherText.setText(TextUtils.isEmpty(videoInfo.sTeacherName) ? "-" : videoInfo.sTeacherName);

            if (TextUtils.isEmpty(videoInfo.sDateTime)) {
                timeText.setVisibility(GONE);
            } else {
                timeText.setText(videoInfo.sDateTime);
                timeText.setVisibility(VISIBLE);
            }

            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (context != null) {
            if (v.getId() == R.id.teach_home_index_live_share) {
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.sShareLinkUrl)) {
                    getShareDialog(context).show(this);
                }
            } else {
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.sLinkUrl)) {
                    PageLauncher.open(context, videoInfo.sLinkUrl);
                }
            }
        }
    }

    private ShareDialog getShareDialog(Context context) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        return shareDialog;
    }

    @Override
    public void onItemClick(ShareDialog dialog, int shareType) {
        final Context context = getContext();
        if (context != null) {
            // sharing requires a logged-in user
            if (UserManager.getUser(context) == null) {
                Navigator.startLogin(context);
            } else {
                ShareInfo info = new ShareInfo(1);
                info.title = TextUtils.isEmpty(videoInfo.sTitle) ? context.getString(R.string.teach_share_live_title) : videoInfo.sTitle;
                info.summary = context.getString(R.string.teach_share_common_summary);
                info.url = videoInfo.sShareLinkUrl;
                info.thumbnail = TeachShareUtil.getShareIcon(context);
                ShareSdk.share(context, shareType, info, new ShareSdk.Callback() {
                    @Override
                    public void onComplete(Object data) {

                    }

                    @Override
                    public void onError(int platform) {
                        if (!ShareSdk.isPlatformInstalled(context, platform)) {
                            if (platform == 1 || platform == 2) {
                                Toast.makeText(context, R.string.up_common_webview_toast_wx_uninstall, Toast.LENGTH_SHORT).show();
                            } else if (platform == 0) {
                                Toast.makeText(context, R.string.up_common_webview_toast_qq_uninstall, Toast.LENGTH_SHORT).show();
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
}
