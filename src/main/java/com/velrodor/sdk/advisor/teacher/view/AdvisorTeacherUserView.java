package com.velrodor.sdk.advisor.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.base.ui.widget.UPCircleImageView;

import app.live2.TgDetailInfo;

import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

import advisor.AdvisorTeacherInfoDialog;

/**
 * Teacher header with avatar, name, fans and a follow control. Both the avatar and the follow
 * button open the teacher info dialog.
 */
public class AdvisorTeacherUserView extends FrameLayout implements View.OnClickListener {
    private TextView nameView;
    private TextView fansView;
    private TextView followStatusView;
    private TextView followButton;
    private UPCircleImageView avatarView;

    private TgDetailInfo info;
    private String tgId;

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
        // Matching on ids works because only these two views register this listener.
        if (v.getId() == ResourceIds.userFollow || v.getId() == ResourceIds.userAvatar) {
            // Passes whatever setFragmentManager last stored, which is null if it was never
            // called.
            AdvisorTeacherInfoDialog.showDialog(info, tgId, fragmentManager);
        }
    }

    /**
     * Call this before the view can be clicked; the dialog is shown with this manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
