/*
 * A bottom sheet showing a teacher's profile (avatar, nickname, real name, license number, intro)
 * with a follow toggle. showDialog sets the profile and id before showing, and initView binds them
 * through bindTeacher. The following flag starts from the profile's followStatus and flips only
 * after GroupApi.followTg reports success, which also updates the profile object and restyles the
 * button. Name and license clicks show the full text in a bubble only when the view has cut it
 * short.
 */
package advisor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.velrodor.sdk.advisor.util.FendaRenUtil;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

import advisor.ui.AdvisorBubble;
import advisor.ui.BaseBottomDialogFragment;

import app.group.GroupApi;
import app.imageload.ImageRequestBuilder;
import app.live2.TgDetailInfo;
import app.live2.TgProfile;

import user.UserManager;
import app.compat.ResourceUtils;
import app.toast.ToastUtil;

public class AdvisorTeacherInfoDialog extends BaseBottomDialogFragment implements View.OnClickListener {
    /**
     * Set by showDialog. Its followStatus is kept in step with following after each successful
     * toggle.
     */
    private TgDetailInfo teacherInfo;
    /**
     * When empty, the follow button does nothing.
     */
    private String teacherId;
    /**
     * Passed to followTg as the current state and flipped on success; starts true only when
     * followStatus is 1.
     */
    private boolean following = false;

    private ImageView avatarView;
    private TextView followButton;
    private TextView nameView;
    private TextView titleLabel;
    private TextView titleView;
    private TextView licenseView;
    private TextView introView;

    @Override
    public int getLayoutResId() {
        return LayoutRes.dialogTeacherInfo;
    }

    @Override
    public void onPauseWork() {

    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        view.findViewById(ResourceIds.teacherInfoClose).setOnClickListener(this);
        this.avatarView = (ImageView) view.findViewById(ResourceIds.teacherInfoAvatar);
        this.followButton = (TextView) view.findViewById(ResourceIds.teacherInfoFollow);
        this.nameView = (TextView) view.findViewById(ResourceIds.teacherInfoNickname);
        this.titleLabel = (TextView) view.findViewById(ResourceIds.teacherInfoNameLabel);
        this.titleView = (TextView) view.findViewById(ResourceIds.teacherInfoName);
        this.licenseView = (TextView) view.findViewById(ResourceIds.teacherInfoLicense);
        this.introView = (TextView) view.findViewById(ResourceIds.teacherInfoIntro);
        this.followButton.setOnClickListener(this);
        this.titleView.setOnClickListener(this);
        this.licenseView.setOnClickListener(this);
        bindTeacher(context);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (view.getId() == ResourceIds.teacherInfoClose) {
            dismissAllowingStateLoss();
            return;
        } else if (view.getId() == ResourceIds.teacherInfoFollow) {
            if (!TextUtils.isEmpty(this.teacherId)) {
                toggleFollow();
            }
            return;
        } else if (view.getId() == ResourceIds.teacherInfoName) {
            CharSequence content = this.titleView.getText();
            // The bubble appears only when the text is non-empty and FendaRenUtil reports it
            // ellipsized; otherwise the click does nothing.
            if (!TextUtils.isEmpty(content) && FendaRenUtil.isTextEllipsized(this.titleView, content)) {
                AdvisorBubble.show(context, view, "姓名：" + content.toString());
            }
        } else if (view.getId() == ResourceIds.teacherInfoLicense) {
            CharSequence content = this.licenseView.getText();
            if (!TextUtils.isEmpty(content) && FendaRenUtil.isTextEllipsized(this.licenseView, content)) {
                AdvisorBubble.show(context, view, "执业证号：" + content.toString());
            }
        }
    }

    /**
     * Shows a login prompt and skips the request when UserManager has no user.
     */
    private void toggleFollow() {
        Context context = getContext();
        if (UserManager.getUser(context) == null) {
            ToastUtil.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
            return;
        }
        GroupApi.followTg(context, this.teacherId, this.following, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                // Results that arrive while the inherited resumed flag is false are dropped: no
                // toast, no state change.
                if (!AdvisorTeacherInfoDialog.this.resumed) {
                    return;
                }
                // The toast is chosen from the state before the flip. Example: following is true,
                // so it shows the unfollow message, then following becomes false, followStatus 0,
                // and the button shows "+ 关注" in white on the follow background.
                if (result.isSuccess()) {
                    if (AdvisorTeacherInfoDialog.this.following) {
                        ToastUtil.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                    }
                    AdvisorTeacherInfoDialog.this.following = !AdvisorTeacherInfoDialog.this.following;
                    if (AdvisorTeacherInfoDialog.this.teacherInfo != null) {
                        AdvisorTeacherInfoDialog.this.teacherInfo.followStatus = AdvisorTeacherInfoDialog.this.following ? 1 : 0;
                    }
                    AdvisorTeacherInfoDialog.this.followButton.setText(AdvisorTeacherInfoDialog.this.following ? "已关注" : "+ 关注");
                    AdvisorTeacherInfoDialog.this.followButton.setTextColor(AdvisorTeacherInfoDialog.this.following ? 0xFF999999 : 0xFFFFFFFF);
                    AdvisorTeacherInfoDialog.this.followButton.setBackground(AdvisorTeacherInfoDialog.this.following ? ResourceUtils.getDrawable(context, DrawableIds.followedBackground) : ResourceUtils.getDrawable(context, DrawableIds.followBackground));
                } else {
                    // On failure the server message is shown and following stays as it was.
                    ToastUtil.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindTeacher(Context context) {
        // With no profile the dialog calls dismissAllowingStateLoss and binds nothing.
        if (this.teacherInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Any followStatus other than 1 counts as not followed.
        this.following = this.teacherInfo.followStatus == 1;
        this.followButton.setText(this.following ? "已关注" : "+ 关注");
        this.followButton.setTextColor(this.following ? 0xFF999999 : 0xFFFFFFFF);
        this.followButton.setBackground(this.following ? ResourceUtils.getDrawable(context, DrawableIds.followedBackground) : ResourceUtils.getDrawable(context, DrawableIds.followBackground));

        TgProfile tgProfile = this.teacherInfo.tgInfo;
        // A null tgProfile makes every field below use its fallback: default avatar, "--" texts,
        // and hidden name rows.
        String avatar = tgProfile != null ? tgProfile.avatar : null;
        if (!TextUtils.isEmpty(avatar)) {
            // The default avatar also serves as placeholder and error image, so a failed load
            // still shows it.
            ImageRequestBuilder.loadUrl(context, avatar).error(DrawableIds.defaultAvatar).placeholder(DrawableIds.defaultAvatar).into(this.avatarView);
        } else {
            this.avatarView.setImageResource(DrawableIds.defaultAvatar);
        }
        String nickName = tgProfile != null ? tgProfile.nickName : null;
        this.nameView.setText(TextUtils.isEmpty(nickName) ? "--" : nickName);
        String name = tgProfile != null ? tgProfile.name : null;
        // Both the label and the value are hidden when there is no real name, so no empty label
        // remains.
        if (TextUtils.isEmpty(name)) {
            this.titleLabel.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleLabel.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(name);
        }
        String license = tgProfile != null ? tgProfile.license : null;
        this.licenseView.setText(TextUtils.isEmpty(license) ? "--" : license);
        String intro = tgProfile != null ? tgProfile.intro : null;
        String content = "简介：" + (!TextUtils.isEmpty(intro) ? intro : "--");
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The bold span covers indices 0 to 3, exactly the three characters of the "简介：" prefix;
        // the intro or "--" after it stays normal weight.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.introView.setText(builder);
    }

    /**
     * Fields are assigned before show so initView can read them. Unlike showOnce, there is no check
     * for an existing dialog with this tag.
     */
    public static void showDialog(TgDetailInfo teacherInfo, String teacherId, FragmentManager fragmentManager) {
        AdvisorTeacherInfoDialog dialog = new AdvisorTeacherInfoDialog();
        // A null profile is accepted here; bindTeacher then dismisses the dialog as soon as its
        // view is built.
        dialog.teacherInfo = teacherInfo;
        dialog.teacherId = teacherId;
        dialog.show(fragmentManager, "advisor_teacher_info_dialog");
    }
}
