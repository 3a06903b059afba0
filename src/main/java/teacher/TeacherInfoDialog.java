/*
 * Bottom dialog that shows one teacher's profile from a TgDetailInfo and lets the user follow or
 * unfollow them. show() stores the id and data on a new instance, and initView binds the views and
 * seeds the follow state. onClick routes taps to dismissal, a follow request, or a bubble
 * repeating the name or license text. The followed and requesting fields are the shared state:
 * requestFollow sends the current followed value to GroupApi.changeFollow and flips it only on
 * success.
 */
package teacher;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.group.GroupApi;
import app.imageload.ImageRequestBuilder;
import app.live2.TgDetailInfo;
import app.ui3.BottomDialogFragment;
import com.velrodor.sdk.advisor.util.FendaRenUtil;
import com.velrodor.teach.R;

import advisor.ui.AdvisorBubble;

import user.UserManager;
import app.toast.ToastUtil;

public class TeacherInfoDialog extends BottomDialogFragment implements View.OnClickListener {

    /**
     * Id passed to GroupApi.changeFollow; when it is empty, taps on the follow button do nothing.
     */
    private String teacherId;
    /**
     * May be null, in which case every field shows a placeholder and the follow button is hidden.
     * Its followStatus is updated in place after a successful follow change.
     */
    private TgDetailInfo teacher;

    // views
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView followView;

    private TextView realnameTitleView;
    private TextView realnameView;
    private TextView licenseView;
    private TextView descView;
    /**
     * Follow state shown on the button. It is seeded from teacher.followStatus in initView and
     * toggled only by a successful request.
     */
    private boolean followed = false;
    /**
     * True while a follow request is in flight, so repeated taps send at most one request at a
     * time.
     */
    private boolean requesting = false;

    /**
     * Sets the fields directly on the new instance before showDialog, so initView finds them. The
     * TgDetailInfo stored is the caller's own object, not a copy.
     */
    public static void show(String teacherId, TgDetailInfo teacher, FragmentManager fragmentManager) {
        TeacherInfoDialog dialog = new TeacherInfoDialog();
        dialog.teacherId = teacherId;
        dialog.teacher = teacher;
        dialog.showDialog(fragmentManager, "teacher_info_dialog");
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_info_dialog;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();

        // views
        view.findViewById(R.id.teacher_info_dialog_shadow).setOnClickListener(this);
        avatarView = (ImageView) view.findViewById(R.id.teacher_info_dialog_avatar);
        followView = (TextView) view.findViewById(R.id.teacher_info_dialog_follow);
        nicknameView = (TextView) view.findViewById(R.id.teacher_info_dialog_nickname);
        realnameTitleView = (TextView) view.findViewById(R.id.teacher_info_dialog_realname_title);
        realnameView = (TextView) view.findViewById(R.id.teacher_info_dialog_realname);
        licenseView = (TextView) view.findViewById(R.id.teacher_info_dialog_license);
        descView = (TextView) view.findViewById(R.id.teacher_info_dialog_desc);

        // listeners
        followView.setOnClickListener(this);
        realnameView.setOnClickListener(this);
        licenseView.setOnClickListener(this);

        // set data
        if(teacher != null) {
            // Must be set before bindTeacherInfo, which reads followed to style the button. Any
            // followStatus other than 1 counts as not followed.
            followed = teacher.followStatus == 1;
        }
        bindTeacherInfo(context);
    }

    private void bindTeacherInfo(Context context) {
        if(teacher != null) {
            // 头像
            if (teacher.tgInfo != null && !TextUtils.isEmpty(teacher.tgInfo.avatar)) {
                // With an avatar URL, the default drawable serves as both placeholder and error
                // image. Without tgInfo or a URL, it is set directly.
                ImageRequestBuilder.load(context, teacher.tgInfo.avatar)
                        .placeholder(R.drawable.teacher_default_avatar)
                        .error(R.drawable.teacher_default_avatar)
                        .into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.teacher_default_avatar);
            }

            // 关注
            followView.setVisibility(View.VISIBLE);
            // Button text, colour (opaque grey when followed, opaque white otherwise) and
            // background all depend on followed. requestFollow repeats these three calls, so both
            // places must change together.
            followView.setText(followed ? "已关注" : "+ 关注");
            followView.setTextColor(followed ? 0xFF999999 : 0xFFFFFFFF);
            followView.setBackgroundResource(followed ? R.drawable.teacher_info_dialog_follow_bg : R.drawable.teacher_info_dialog_unfollow_bg);

            // 昵称
            String nickName = teacher.tgInfo != null ? teacher.tgInfo.nickName : null;
            nicknameView.setText(TextUtils.isEmpty(nickName) ? "--" : nickName);

            // 姓名
            String name = teacher.tgInfo != null ? teacher.tgInfo.name : null;
            // Title and value are hidden together when the name is empty, so no title is left
            // without a value.
            if(TextUtils.isEmpty(name)) {
                realnameTitleView.setVisibility(View.GONE);
                realnameView.setVisibility(View.GONE);
            } else {
                realnameTitleView.setVisibility(View.VISIBLE);
                realnameView.setVisibility(View.VISIBLE);
                realnameView.setText(name);
            }

            // 执业证
            String license = teacher.tgInfo != null ? teacher.tgInfo.license : null;
            licenseView.setText(TextUtils.isEmpty(license) ? "--" : license);

            // 简介
            String desc = teacher.tgInfo != null ? teacher.tgInfo.intro : null;
            SpannableStringBuilder span = new SpannableStringBuilder("简介：" + (TextUtils.isEmpty(desc) ? "--" : desc));
            // The bold span covers characters 0 to 3, exactly the three-character prefix "简介：".
            // Changing that prefix means changing the end index as well.
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descView.setText(span);
        } else {
            avatarView.setImageResource(R.drawable.teacher_default_avatar);
            followView.setVisibility(View.GONE);
            nicknameView.setText("--");
            realnameTitleView.setVisibility(View.GONE);
            realnameView.setVisibility(View.GONE);
            licenseView.setText("--");
            SpannableStringBuilder span = new SpannableStringBuilder("简介：--");
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descView.setText(span);
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // A tap on the shadow view dismisses the dialog. dismissAllowingStateLoss also works after
        // the host's state has been saved.
        if(v.getId() == R.id.teacher_info_dialog_shadow) {
            dismissAllowingStateLoss();
        } else if(v.getId() == R.id.teacher_info_dialog_follow) {
            if(!TextUtils.isEmpty(teacherId)) {
                requestFollow(context, teacherId);
            }
        } else if(v.getId() == R.id.teacher_info_dialog_realname) {
            CharSequence text = realnameView.getText();
            // The bubble appears only for non-empty text that FendaRenUtil.isTextEllipsized
            // reports for this view, and it repeats the full text after a label prefix.
            if(!TextUtils.isEmpty(text) && FendaRenUtil.isTextEllipsized(realnameView, text)) {
                AdvisorBubble.show(context, v, "姓名：" + text.toString());
            }
        } else if(v.getId() == R.id.teacher_info_dialog_license) {
            CharSequence text = licenseView.getText();
            if(!TextUtils.isEmpty(text) && FendaRenUtil.isTextEllipsized(licenseView, text)) {
                AdvisorBubble.show(context, v, "执业证号：" + text.toString());
            }
        }
    }

    private void requestFollow(Context context, String teacherId) {
        if(requesting) {
            return;
        }

        // 登录判断
        if(UserManager.getUser(context) == null) {
            ToastUtil.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set only after the login check, so a logged-out tap leaves the flag false and the user
        // can retry after logging in.
        requesting = true;
        GroupApi.changeFollow(context, teacherId, followed, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                // Cleared before the isActive check, so the flag is reset even when the dialog is
                // no longer active.
                requesting = false;
                if(!isActive()) {
                    return;
                }

                Context dialogContext = getContext();
                if (result.isSuccess()) {
                    // The toast is chosen from followed before the flip: true means this request
                    // was an unfollow.
                    if (followed) {
                        ToastUtil.makeText(dialogContext, "已取消关注", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(dialogContext, "关注成功", Toast.LENGTH_SHORT).show();
                    }
                    followed = !followed;
                    if (teacher != null) {
                        // Writes back to the caller's TgDetailInfo, so a later show() with the
                        // same object opens in the new state.
                        teacher.followStatus = followed ? 1 : 0;
                    }
                    followView.setText(followed ? "已关注" : "+ 关注");
                    followView.setTextColor(followed ? 0xFF999999 : 0xFFFFFFFF);
                    followView.setBackgroundResource(followed ? R.drawable.teacher_info_dialog_follow_bg : R.drawable.teacher_info_dialog_unfollow_bg);
                } else {
                    // On failure, followed and the button stay unchanged and the result's message
                    // is shown as a toast.
                    ToastUtil.makeText(dialogContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
