/*
 * Does the same as LinkHolder: shows a chat card as a link preview, with title, subtitle and icon
 * taken from a ChatCardContent, and opens its link on tap. The only difference is that bindNameTag
 * receives true, where LinkHolder passes false. The constructor wires the link container to this
 * holder's onClick and to the inherited long-click listener. bindItem stores the status for
 * onClick and fills the shared header first, then the card fields. Missing data falls back to "--"
 * or the link placeholder.
 */
package advisor.chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageload.ImageRequestBuilder;
import app.message4.ChatCardContent;
import app.message3.ImMessageStatus;
import advisor.im.DrawableIds;
import advisor.im.ResourceIds;
import app.device.ServiceHub;

public class LinkSelfHolder extends ChatListAdapter.BaseMessageHolder implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private View mentionView;
    private View pinnedView;
    private TextView textView;
    private TextView titleView;
    private ImageView iconView;
    private TextView subtitleView;
    /**
     * Last bound status, read by onClick to find the card's linkUrl; it stays null until bindItem
     * has run once.
     */
    private ImMessageStatus message;

    public LinkSelfHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(ResourceIds.avatar);
        nameView = itemView.findViewById(ResourceIds.name);
        timeView = itemView.findViewById(ResourceIds.time);
        mentionView = itemView.findViewById(ResourceIds.mention);
        pinnedView = itemView.findViewById(ResourceIds.pinned);
        textView = itemView.findViewById(ResourceIds.text);
        titleView = itemView.findViewById(ResourceIds.linkTitle);
        iconView = itemView.findViewById(ResourceIds.linkIcon);
        subtitleView = itemView.findViewById(ResourceIds.linkSubtitle);

        View linkView = itemView.findViewById(ResourceIds.linkContent);
        linkView.setOnClickListener(this);
        // A long-press on the preview uses the base holder's listener; a tap is handled by this
        // class.
        linkView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindItem(ImMessageStatus status) {
        super.bindItem(status);

        this.message = status;
        Context context = itemView.getContext();
        bindAvatar(context, avatarView, status);
        // The true flag here is the only line that differs from LinkHolder's bindItem.
        bindNameTag(context, nameView, status, true);
        bindTime(context, timeView, status);
        bindMentionVisibility(context, mentionView, status);
        bindPinnedVisibility(context, pinnedView, status);
        bindText(context, textView, status);
        applyTextSize(context, titleView);

        // A null status, a null message and any non-card message each reset all three preview
        // views, so nothing carries over when the row is reused.
        if (status == null || status.message == null || !(status.message instanceof ChatCardContent)) {
            titleView.setText("--");
            subtitleView.setText("--");
            iconView.setImageResource(DrawableIds.linkPlaceholder);
        } else {
            ChatCardContent msg = (ChatCardContent) status.message;

            titleView.setText(TextUtils.isEmpty(msg.title) ? "--" : msg.title);
            subtitleView.setText(TextUtils.isEmpty(msg.subtitle) ? "--" : msg.subtitle);

            // Without an image URL the placeholder is set at once; with one, the loader shows the
            // placeholder until the load succeeds and again if it fails.
            if (TextUtils.isEmpty(msg.imageUrl)) {
                iconView.setImageResource(DrawableIds.linkPlaceholder);
            } else {
                ImageRequestBuilder.loadUrl(context, msg.imageUrl)
                        .error(DrawableIds.linkPlaceholder)
                        .placeholder(DrawableIds.linkPlaceholder)
                        .into(iconView);
            }
        }
    }

    @Override
    public int getExtraResId() {
        return ResourceIds.linkContent;
    }

    @Override
    public void onClick(View v) {
        // Taps on the link container open msg.linkUrl through ServiceHub; a non-card message or an
        // empty linkUrl leaves the tap without effect.
        if (v.getId() == ResourceIds.linkContent) {
            if (message != null && message.message != null && message.message instanceof ChatCardContent) {
                ChatCardContent msg = (ChatCardContent) message.message;

                if (!TextUtils.isEmpty(msg.linkUrl)) {
                    ServiceHub.openUrl(itemView.getContext(), msg.linkUrl);
                }
            }
        }
    }
}
