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

public class TeachHomeIndexJPKView extends RelativeLayout implements View.OnClickListener, ShareDialog.OnItemClickListener {
    private ImageView coverImage;
    private ImageView tagImage;
    private TextView timeText;

    private TextView titleText;
    private TextView teacherText;
    private TextView chapterText;
    private TextView countText;

    private AppIndexVideoInfo videoInfo;
    private ShareDialog shareDialog;

    public TeachHomeIndexJPKView(Context context) {
        this(context, null);
    }

    public TeachHomeIndexJPKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachHomeIndexJPKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.teach_home_index_jpk_view, this);
        coverImage = (ImageView) findViewById(R.id.teach_home_index_jpk_image);
        tagImage = (ImageView) findViewById(R.id.teach_home_index_jpk_tag);
        timeText = (TextView) findViewById(R.id.teach_home_index_jpk_time);
        titleText = (TextView) findViewById(R.id.teach_home_index_jpk_title);
        teacherText = (TextView) findViewById(R.id.teach_home_index_jpk_name);
        chapterText = (TextView) findViewById(R.id.teach_home_index_jpk_chapter);
        countText = (TextView) findViewById(R.id.teach_home_index_jpk_count);

        findViewById(R.id.teach_home_index_jpk_share).setOnClickListener(this);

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

            if (TextUtils.isEmpty(videoInfo.sDateTime)) {
                timeText.setVisibility(GONE);
            } else {
                timeText.setText(context.getString(R.string.teach_home_index_jpk_update_time, videoInfo.sDateTime));
                timeText.setVisibility(VISIBLE);
            }

            titleText.setText(TextUtils.isEmpty(videoInfo.sTitle) ? "-" : videoInfo.sTitle);

            teacherText.setText(TextUtils.isEmpty(videoInfo.sTeacherName) ? "-" : videoInfo.sTeacherName);

            if (videoInfo.iChapterCount == 0) {
                chapterText.setText(TextUtils.isEmpty(videoInfo.sPrice) ? "-" : videoInfo.sPrice);
            } else {
                String chapterCustom = getResources().getString(R.string.teach_home_index_jpk_chapter, videoInfo.iChapterCount);
                if (TextUtils.isEmpty(videoInfo.sPrice)) {
                    chapterText.setText(chapterCustom);
                } else {
                    chapterText.setText(TextUtils.concat(videoInfo.sPrice, " | ", chapterCustom));
                }
            }

            if (videoInfo.iPlaycount == 0) {
                countText.setVisibility(GONE);
            } else {
                countText.setText(getResources().getString(R.string.teach_home_index_jpk_count, videoInfo.iPlaycount));
                countText.setVisibility(VISIBLE);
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
            if (v.getId() == R.id.teach_home_index_jpk_share) {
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
                info.title = TextUtils.isEmpty(videoInfo.sTitle) ? context.getString(R.string.teach_share_course_title) : videoInfo.sTitle;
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
