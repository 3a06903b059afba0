/*
 * Advisor profile card that inflates its own layout once and, through setData, fills avatar, name,
 * licence line, intro and fan count from a TgDetailInfo, with "--" or a default avatar where a
 * value is missing.
 */
package com.velrodor.sdk.advisor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageload.ImageRequestBuilder;

import app.live2.TgDetailInfo;
import app.live2.TgProfile;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

public class AdvisorSpaceTopView extends FrameLayout {
    private ImageView avatarView;
    private TextView nameText;
    private TextView fansText;
    private View separator;
    private TextView subtitleText;
    private TextView statusText;

    public AdvisorSpaceTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorSpaceTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(context, LayoutRes.spaceTopView, this);
        avatarView = (ImageView) findViewById(ResourceIds.spaceTopAvatar);
        nameText = (TextView) findViewById(ResourceIds.spaceTopName);
        fansText = (TextView) findViewById(ResourceIds.spaceTopFans);
        separator = findViewById(ResourceIds.spaceTopDivider);
        subtitleText = (TextView) findViewById(ResourceIds.spaceTopLicense);
        statusText = (TextView) findViewById(ResourceIds.spaceTopIntro);
    }

    /**
     * data itself must not be null, though its tgInfo may be; each field then falls back on its
     * own.
     */
    public void setData(TgDetailInfo data) {
        Context context = getContext();
        TgProfile tgInfo = data.tgInfo;
        // A non-empty avatar URL is loaded with the default avatar as placeholder; otherwise the
        // default is set directly.
        if (tgInfo != null && !TextUtils.isEmpty(tgInfo.avatar)) {
            ImageRequestBuilder.loadUrl(context, tgInfo.avatar).into(avatarView).placeholder(
                    DrawableIds.defaultAvatar);
        } else {
            avatarView.setImageResource(DrawableIds.defaultAvatar);
        }

        String nickname = "";
        if (tgInfo != null) {
            // nickName is preferred, then tgUpName, and "--" when both are empty.
            if (!TextUtils.isEmpty(tgInfo.nickName)) {
                nickname = tgInfo.nickName;
            } else if (!TextUtils.isEmpty(tgInfo.tgUpName)) {
                nickname = tgInfo.tgUpName;
            }
        }
        nameText.setText(TextUtils.isEmpty(nickname) ? "--" : nickname);

        // The licence line shows only when license is set, prefixed by name and a space when name
        // is present, e.g. name "A" and license "B" give "A B"; the separator is shown or hidden
        // together with it.
        if (tgInfo != null && !TextUtils.isEmpty(tgInfo.license)) {
            if (TextUtils.isEmpty(tgInfo.name)) {
                subtitleText.setText(tgInfo.license);
            } else {
                subtitleText.setText(tgInfo.name + " " + tgInfo.license);
            }
            separator.setVisibility(VISIBLE);
            subtitleText.setVisibility(VISIBLE);
        } else {
            separator.setVisibility(GONE);
            subtitleText.setVisibility(GONE);
        }

        String intro = "";
        if (tgInfo != null) {
            intro = tgInfo.intro;
        }
        statusText.setText(TextUtils.isEmpty(intro) ? "--" : intro);

        fansText.setText("粉丝数 " + data.fans);
    }
}
