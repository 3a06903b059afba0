/*
 * Shows a teacher's header: avatar, display name, fan count and follow state. setData stores the
 * id and detail info and renders them. The avatar and the follow button both open
 * AdvisorTeacherInfoDialog with that stored data and the FragmentManager supplied through
 * setFragmentManager.
 */
package com.velrodor.sdk.advisor.teacher.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.base.ui.widget.UPCircleImageView;

import app.imageload.ImageRequestBuilder;
import app.live2.TgDetailInfo;
import app.live2.TgProfile;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

import advisor.AdvisorTeacherInfoDialog;

public class AdvisorTeacherUserView extends FrameLayout implements View.OnClickListener {
    private TextView nameView;
    private TextView fansView;
    private TextView followStatusView;
    private TextView followButton;
    private UPCircleImageView avatarView;

    /**
     * Stored together with tgId so that a click opens the dialog with whatever setData last
     * received, even if that was null.
     */
    private TgDetailInfo info;
    private String tgId;

    /**
     * Null until setFragmentManager is called; the dialog receives whatever value is set at the
     * moment of the click.
     */
    private FragmentManager fragmentManager;

    public AdvisorTeacherUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorTeacherUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.layoutTeacherUser, this);

        nameView = (TextView) findViewById(ResourceIds.userName);
        fansView = (TextView) findViewById(ResourceIds.userFans);
        followStatusView = (TextView) findViewById(ResourceIds.userFollowStatus);
        followButton = (TextView) findViewById(ResourceIds.userFollow);
        avatarView = (UPCircleImageView) findViewById(ResourceIds.userAvatar);

        followButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered listeners reach this check, so it matches on view ids rather than on
        // view references.
        if (v.getId() == ResourceIds.userFollow || v.getId() == ResourceIds.userAvatar) {
            AdvisorTeacherInfoDialog.showDialog(info, tgId, fragmentManager);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Shows the teacher's avatar, name, fans and follow state; the dialog opened from the avatar
     * or the follow button gets the same teacher. A null info shows "--".
     */
    public void setData(String tgId, TgDetailInfo info) {
        this.tgId = tgId;
        this.info = info;
        TgProfile profile = info == null ? null : info.tgInfo;
        // Prefers nickName and falls back to tgUpName when the nickname is empty; for example,
        // nickName "" and tgUpName "A" shows "A".
        String name = profile == null ? null : (TextUtils.isEmpty(profile.nickName) ? profile.tgUpName : profile.nickName);
        nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
        // The fan count is appended to the label as given, with no formatting.
        fansView.setText(info == null ? "--" : "粉丝数 " + info.fans);
        // Only followStatus 1 counts as followed; the follow button is then hidden, which leaves
        // the avatar as the way into the dialog.
        boolean followed = info != null && info.followStatus == 1;
        followStatusView.setText(followed ? "已关注" : "未关注");
        followButton.setVisibility(followed ? GONE : VISIBLE);
        if (profile != null && !TextUtils.isEmpty(profile.avatar)) {
            ImageRequestBuilder.loadUrl(getContext(), profile.avatar).into(avatarView);
        } else {
            // Sets the default explicitly so the view does not keep an earlier teacher's avatar
            // when the new data has none.
            avatarView.setImageResource(DrawableIds.advisor_default_avatar);
        }
    }
}
