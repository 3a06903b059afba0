/*
 * Bottom sheet that shows the profile of either a group owner or an assistant. The static
 * showAdvisorInfo and showAssistantInfo methods create the dialog, fill its private fields, set
 * dialogType to 1 or 2 and show it. When initView runs later, it reads dialogType to choose
 * bindAdvisorInfo or bindAssistantInfo, so every field must be set before show is called. Both
 * binders fill the same views, falling back to "--", and end with showContent. Clicks close the
 * sheet, move to the chat tab, or show a bubble with the full name or licence number when the text
 * is cut off.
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

import androidx.fragment.app.FragmentManager;

import advisor.im.DrawableIds;
import advisor.im.LayoutRes;
import advisor.im.ResourceIds;
import advisor.ui.AdvisorBubble;
import advisor.ui.BaseBottomDialogFragment;

import app.chat.util.AppUtils;
import app.chat.util.MessageHelper;
import app.imageload.ImageRequestBuilder;
import app.live2.AdvisorInfo;
import app.live2.EnterGroupInfo;
import app.message4.MessageInfo;

import com.velrodor.sdk.advisor.activity.AdvisorGroupChatActivity;
import com.velrodor.sdk.advisor.util.FendaRenUtil;

/**
 * 圈主/小助手信息
 */

public class AdvisorInfoDialog extends BaseBottomDialogFragment implements View.OnClickListener{

    private View contentLayout;
    private View emptyLayout;
    private ImageView avatarView;
    private View chatButton;
    private TextView titleView;
    private TextView roleView;
    private TextView nameLabel;
    private TextView nameValue;
    private TextView licenseValue;
    private TextView introValue;

    /**
     * Only 1 and 2 pick a binder; with the default 0 neither runs, showContent is never called,
     * and both layouts keep the visibility set in the layout file.
     */
    private int dialogType = 0; // 1：圈主信息，2：助理信息
    private String advisorId;
    /**
     * Read only in owner mode; in assistant mode the factory uses its own copy to look up
     * assistantInfo and never stores it here.
     */
    private EnterGroupInfo advisorInfo;
    private String assistantKey;
    private String assistantName;
    private AdvisorInfo assistantInfo;
    /**
     * Supplies fallback titles: userName in owner mode, the conversation title in assistant mode.
     */
    private MessageInfo chatMessage;
    /**
     * When true, canChat returns false, so the chat button stays hidden.
     */
    private boolean readOnly;
    private boolean hasLoaded = false;

    @Override
    public int getLayoutResId() {
        return LayoutRes.layoutAdvisorInfoDialog;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();

        View closeView = rootView.findViewById(ResourceIds.infoClose);
        closeView.setOnClickListener(this);

        avatarView = rootView.findViewById(ResourceIds.infoAvatar);
        chatButton = rootView.findViewById(ResourceIds.infoChat);
        titleView = rootView.findViewById(ResourceIds.infoTitle);
        roleView = rootView.findViewById(ResourceIds.infoRole);

        nameLabel = rootView.findViewById(ResourceIds.infoNameLabel);
        nameValue = rootView.findViewById(ResourceIds.infoName);
        licenseValue = rootView.findViewById(ResourceIds.infoLicense);
        introValue = rootView.findViewById(ResourceIds.infoIntro);

        contentLayout = rootView.findViewById(ResourceIds.infoContent);
        emptyLayout = rootView.findViewById(ResourceIds.infoEmpty);

        // These listeners let onClick show the full value in a bubble when the label is too narrow
        // to display it.
        nameValue.setOnClickListener(this);
        licenseValue.setOnClickListener(this);

        // dialogType is set by the static factory before show, so the branch is fixed for the life
        // of this instance.
        if (dialogType == 1) {
            bindAdvisorInfo(context);

        } else if (dialogType == 2) {
            bindAssistantInfo(context);
        }
    }

    private void bindAdvisorInfo(Context context) {
        // The click listener is attached only when the button is made visible, so a hidden button
        // never has one.
        if (canChat(context)) {
            chatButton.setVisibility(View.VISIBLE);
            chatButton.setOnClickListener(this);
        } else {
            chatButton.setVisibility(View.GONE);
        }

        // The default avatar serves as both placeholder and error image, and is set directly when
        // there is no URL.
        if (advisorInfo != null && !TextUtils.isEmpty(advisorInfo.avatar)) {
            ImageRequestBuilder.loadUrl(context, advisorInfo.avatar)
                .error(DrawableIds.defaultAvatar)
                .placeholder(DrawableIds.defaultAvatar)
                .into(avatarView);
        } else {
            avatarView.setImageResource(DrawableIds.defaultAvatar);
        }

        // The title falls back from nickName to the message's userName, then to "--". For example,
        // an empty nickName with userName "A" gives the title "A".
        String name = advisorInfo != null ? advisorInfo.nickName : null;
        if (TextUtils.isEmpty(name) && chatMessage != null && !TextUtils.isEmpty(chatMessage.userName)) {
            name = chatMessage.userName;
        }
        titleView.setText(TextUtils.isEmpty(name) ? "--" : name);
        roleView.setText("圈主");
        roleView.setBackgroundResource(DrawableIds.roleBackgroundOwner);
        roleView.setVisibility(View.VISIBLE);

        // An empty tgName hides both the label and the value, while an empty licence still shows
        // "--".
        String tgName = advisorInfo != null ? advisorInfo.tgName : null;
        if (TextUtils.isEmpty(tgName)) {
            nameLabel.setVisibility(View.GONE);
            nameValue.setVisibility(View.GONE);
        } else {
            nameLabel.setVisibility(View.VISIBLE);
            nameValue.setVisibility(View.VISIBLE);
            nameValue.setText(tgName);
        }

        String license = advisorInfo != null ? advisorInfo.license : null;
        licenseValue.setText(TextUtils.isEmpty(license) ? "--" : license);

        String intro = advisorInfo != null ? advisorInfo.intro : null;
        // Only the three-character prefix "简介：" is bold (span 0 to 3). With no intro the text
        // reads "简介：--", and EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of the bold
        // span.
        SpannableStringBuilder builder = new SpannableStringBuilder("简介：" + (!TextUtils.isEmpty(intro) ? intro : "--"));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, "简介：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        introValue.setText(builder);

        showContent();
    }

    private void bindAssistantInfo(Context context) {
        // assistantName is what goes to the image loader as the avatar source; an empty value
        // shows the default drawable and loads nothing.
        if (TextUtils.isEmpty(assistantName)) {
            avatarView.setImageResource(DrawableIds.defaultAvatar);
        } else {
            ImageRequestBuilder.loadUrl(context, assistantName)
                .error(DrawableIds.defaultAvatar)
                .placeholder(DrawableIds.defaultAvatar)
                .into(avatarView);
        }
        // Without an assistant nickname, the title comes from MessageHelper.getConversationTitle
        // for chatMessage, then falls back to "--".
        String name = assistantInfo != null ? assistantInfo.nickName : null;
        if (TextUtils.isEmpty(name)) {
            name = MessageHelper.getConversationTitle(chatMessage);
        }
        titleView.setText(TextUtils.isEmpty(name) ? "--" : name);
        // The assistant's own role text replaces the default "助理" when present; the background
        // always uses the assistant drawable.
        if (assistantInfo == null || TextUtils.isEmpty(assistantInfo.role)) {
            roleView.setText("助理");
        } else {
            roleView.setText(assistantInfo.role);
        }
        roleView.setBackgroundResource(DrawableIds.roleBackgroundAssistant);
        roleView.setVisibility(View.VISIBLE);

        // Same rule as owner mode: the name row is hidden when tgName is empty.
        String tgName = assistantInfo != null ? assistantInfo.tgName : null;
        if (TextUtils.isEmpty(tgName)) {
            nameLabel.setVisibility(View.GONE);
            nameValue.setVisibility(View.GONE);
        } else {
            nameLabel.setVisibility(View.VISIBLE);
            nameValue.setVisibility(View.VISIBLE);
            nameValue.setText(tgName);
        }

        // The factory only shows this dialog when licence and intro are non-empty, so these "--"
        // fallbacks matter only if the fields are set some other way.
        String license = assistantInfo != null ? assistantInfo.license : null;
        licenseValue.setText(TextUtils.isEmpty(license) ? "--" : license);

        String intro = assistantInfo != null ? assistantInfo.intro : null;
        SpannableStringBuilder builder = new SpannableStringBuilder("简介：" + (!TextUtils.isEmpty(intro) ? intro : "--"));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, "简介：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        introValue.setText(builder);

        showContent();
    }

    @Override
    public void loadData() {
        if (!hasLoaded && dialogType != 2) {
            hasLoaded = true;
        }
    }

    @Override
    public void onPauseWork() {

    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // dismissAllowingStateLoss closes the sheet even after the host has saved its state, where
        // dismiss would throw.
        if (v.getId() == ResourceIds.infoClose) { // 关闭
            dismissAllowingStateLoss();

        } else if (v.getId() == ResourceIds.infoChat) { // 单聊
            // The tab is switched only when the context is an AdvisorGroupChatActivity; dismissAllowingStateLoss is
            // called in either case.
            if (context instanceof AdvisorGroupChatActivity) {
                ((AdvisorGroupChatActivity) context).selectActiveTab(context);
            }
            dismissAllowingStateLoss();

        } else if (v.getId() == ResourceIds.infoName) { // 姓名
            // The bubble appears only when FendaRenUtil reports the text as truncated, so a tap on
            // a name that fits does nothing.
            CharSequence text = nameValue.getText();
            if (!TextUtils.isEmpty(text)) {
                boolean checkEllipsized = FendaRenUtil.isTextEllipsized(nameValue, text);

                if (checkEllipsized) {
                    AdvisorBubble.show(context, v, "姓名：" + text.toString());
                }
            }

        } else if (v.getId() == ResourceIds.infoLicense) { // 执业证号
            // Same truncation check as the name, with the prefix "执业证号：" in the bubble.
            CharSequence text = licenseValue.getText();
            if (!TextUtils.isEmpty(text)) {
                boolean checkEllipsized = FendaRenUtil.isTextEllipsized(licenseValue, text);

                if (checkEllipsized) {
                    AdvisorBubble.show(context, v, "执业证号：" + text.toString());
                }
            }
        }
    }

    /**
     * All conditions must hold: not read-only, owner mode, owner info present, the owner is not
     * the current user, AppUtils.isTypeTwo is false for the owner's userType, and banPrivateSay is
     * exactly 0.
     */
    private boolean canChat(Context context) {
        return !readOnly && dialogType == 1 && advisorInfo != null
                && !AppUtils.isCurrentUser(context, advisorId)
                && !AppUtils.isTypeTwo(advisorInfo.userType)
                && advisorInfo.banPrivateSay == 0;
    }

    public static void showAdvisorInfo(String advisorId, EnterGroupInfo advisorInfo, MessageInfo chatMessage, boolean readOnly, FragmentManager fragmentManager) {
        AdvisorInfoDialog dialog = new AdvisorInfoDialog();
        dialog.dialogType = 1;
        dialog.advisorId = advisorId;
        dialog.advisorInfo = advisorInfo;
        dialog.chatMessage = chatMessage;
        dialog.readOnly = readOnly;
        // Shown under its own tag, separate from the assistant tag used by showAssistantInfo.
        dialog.show(fragmentManager, "advisor_info_dialog");
    }

    public static void showAssistantInfo(String assistantKey, String assistantName, EnterGroupInfo advisorInfo, MessageInfo chatMessage, boolean readOnly, FragmentManager fragmentManager) {
        // The assistant is looked up by assistantKey in the owner info's groupAssistant map; a
        // missing owner info or map gives null.
        AdvisorInfo assistantInfo = advisorInfo != null && advisorInfo.groupAssistant != null
                ? advisorInfo.groupAssistant.get(assistantKey) : null;

        // The dialog opens only when the assistant exists and tgName, licence and intro are all
        // non-empty; otherwise the call returns silently and nothing is shown.
        if (assistantInfo != null && !TextUtils.isEmpty(assistantInfo.tgName)
            && !TextUtils.isEmpty(assistantInfo.license) && !TextUtils.isEmpty(assistantInfo.intro)) {

            AdvisorInfoDialog dialog = new AdvisorInfoDialog();
            dialog.dialogType = 2;
            dialog.assistantKey = assistantKey;
            dialog.assistantName = assistantName;
            dialog.assistantInfo = assistantInfo;
            dialog.chatMessage = chatMessage;
            dialog.readOnly = readOnly;

            dialog.show(fragmentManager, "assist_info_dialog");
        }
    }

    /**
     * Shows the content and hides the empty view; both binders call this as their last step.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }
}
