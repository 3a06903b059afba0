/*
 * Shows a card for one live broadcast: its cover, title, time line and a status button whose text,
 * alpha and icon depend on liveStatus and isSubscribed. A tap on the card opens the detail page. A
 * tap on the status button opens details, or for an unsubscribed preview sends a subscription
 * request through TgLiveClient. When that request succeeds while the view is still active, the
 * callback marks liveInfo as subscribed, rebinds the status and shows a toast.
 */
package com.velrodor.sdk.advisor.teacher.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import live.EmptyStateListener;
import live.ReserveCallback;
import live.TgLiveClient;
import live.TgResult;

import app.imageload.ImageRequestBuilder;

import app.live.LiveInfo;

import app.chat.util.DateFormatter;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import advisor.im.StringRes;

import app.toast.ToastUtil;

import app.device.ServiceHub;

public class AdvisorTeacherLiveView extends FrameLayout implements View.OnClickListener {

    private ImageView coverView;
    private TextView titleView;
    private TextView timeView;
    private TextView statusView;
    private ImageView liveIconView;

    /**
     * Set from outside; subscription results are dropped while it is false, so a late reply
     * neither rebinds nor shows a toast.
     */
    public boolean active = false;
    /**
     * The live item that clicks and the subscription callback work on; while it is null, clicks do
     * nothing.
     */
    private LiveInfo liveInfo;

    public AdvisorTeacherLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorTeacherLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.layoutTeacherLive, this);

        setVisibility(View.GONE);

        coverView = (ImageView) findViewById(ResourceIds.liveCover);
        titleView = (TextView) findViewById(ResourceIds.liveTitle);
        timeView = (TextView) findViewById(ResourceIds.liveTime);
        statusView = (TextView) findViewById(ResourceIds.liveStatus);
        liveIconView = (ImageView) findViewById(ResourceIds.liveIcon);

        setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    public void setEmptyCallback(EmptyStateListener callback) {
        // do nothing
    }

    /**
     * Loads the cover with a placeholder and sets the title, or "--" if it is empty, then leaves
     * the status-dependent parts to bindStatus.
     */
    private void setData(final LiveInfo info) {
        final Context context = getContext();

        ImageRequestBuilder.loadUrl(context, info.cover).into(coverView).placeholder(DrawableIds.placeholderRes);
        titleView.setText(TextUtils.isEmpty(info.title) ? "--" : info.title);

        bindStatus(context, info);
    }

    private void bindStatus(Context context, final LiveInfo info) {
        String formatValue = DateFormatter.formatDateTimeShort(info.startTime);

        // Resets alpha first because the subscribed state dims the button to 0.5; without this,
        // rebinding into another state would stay dimmed.
        statusView.setAlpha(1);

        // Status 1 shows the live label, the live time and the live icon, 2 is a preview split by
        // isSubscribed, and 3 is a replay. Any other value leaves the text and icon from the
        // previous bind.
        if (info.liveStatus == 1) {
            statusView.setText("直播中");

            timeView.setText(context.getString(StringRes.strLiveTime, TextUtils.isEmpty(formatValue) ? "--" : formatValue));
            ImageRequestBuilder.loadResource(getContext(), DrawableIds.liveIconRes).into(liveIconView);
            liveIconView.setVisibility(View.VISIBLE);
        } else if (info.liveStatus == 2) {
            liveIconView.setVisibility(View.GONE);

            if (info.isSubscribed == 1) {
                statusView.setText("已预约");
                statusView.setAlpha(0.5f);

                // Subscribed and unsubscribed previews show the same time text; only the label and
                // the alpha differ.
                timeView.setText(context.getString(StringRes.strPreviewTime, TextUtils.isEmpty(formatValue) ? "--" : formatValue));
            } else {
                statusView.setText("预约直播");
                timeView.setText(context.getString(StringRes.strPreviewTime, TextUtils.isEmpty(formatValue) ? "--" : formatValue));
            }
        } else if (info.liveStatus == 3) {
            liveIconView.setVisibility(View.GONE);

            statusView.setText("回放");
            timeView.setText(context.getString(StringRes.strLiveTime, TextUtils.isEmpty(formatValue) ? "--" : formatValue));
        }
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();

        if (liveInfo == null) {
            return;
        }

        // The status button opens details for statuses 1 and 3 and for a subscribed preview,
        // subscribes for an unsubscribed preview, and does nothing for other statuses.
        if (view == statusView) {
            if (liveInfo.liveStatus == 1 || liveInfo.liveStatus == 3) {
                ServiceHub.openUrl(context, liveInfo.detailUrl);
            } else if (liveInfo.liveStatus == 2) {
                if (liveInfo.isSubscribed == 1) {
                    ServiceHub.openUrl(context, liveInfo.detailUrl);
                } else {
                    subscribe(context, liveInfo.liveId);
                }
            }
        } else if (view == this) {
            ServiceHub.openUrl(context, liveInfo.detailUrl);
        }
    }

    private void subscribe(final Context context, String liveId) {
        TgLiveClient.subscribeVideoLive(context, liveId, new ReserveCallback() {
            @Override
            public void onResult(TgResult result) {
                // Checked first because the reply can arrive after the view has stopped being
                // used.
                if (!active) {
                    return;
                }

                if (result.isSuccess()) {
                    if (liveInfo != null) {
                        // Updates the local copy so that bindStatus switches the button to the
                        // subscribed, dimmed state without reloading anything.
                        liveInfo.isSubscribed = 1;

                        bindStatus(context, liveInfo);
                    }

                    ToastUtil.makeText(context, "预约成功", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(context, "预约失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
