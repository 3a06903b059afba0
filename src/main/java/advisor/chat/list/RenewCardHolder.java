/*
 * Binds one chat-list row whose body is a ChatCardContent, in the same way as ChatTextHolder but
 * passing true to bindNameTag. Header views are set by base helpers. The body text is trimmed,
 * passed to FendaRenUtil.buildPublishedLinkText and shown in a clickable view so its links react.
 * Empty or whitespace-only text shows "--", and other message types leave the body untouched.
 */
package advisor.chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import advisor.im.ResourceIds;
import app.message3.ImMessageStatus;
import app.message4.BaseMessage;
import app.message4.ChatCardContent;

import com.velrodor.sdk.advisor.util.FendaRenUtil;

public class RenewCardHolder extends ChatListAdapter.BaseMessageHolder {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;

    private View leadingView;
    private View trailingView;

    private TextView subtitleView;
    private TextView messageView;

    public RenewCardHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(ResourceIds.chatAvatar);
        nameView = itemView.findViewById(ResourceIds.chatName);
        timeView = itemView.findViewById(ResourceIds.chatTime);

        leadingView = itemView.findViewById(ResourceIds.chatLeading);
        trailingView = itemView.findViewById(ResourceIds.chatTrailing);

        subtitleView = itemView.findViewById(ResourceIds.chatSubtitle);
        messageView = itemView.findViewById(ResourceIds.chatContent);
        // Long presses on the body use the base class's shared listener.
        messageView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindItem(ImMessageStatus item) {
        super.bindItem(item);

        Context context = itemView.getContext();

        bindAvatar(context, avatarView, item);
        // true is passed here, where ChatTextHolder passes false.
        bindNameTag(context, nameView, item, true);
        bindTime(context, timeView, item);

        bindMentionVisibility(context, leadingView, item);
        bindPinnedVisibility(context, trailingView, item);

        bindText(context, subtitleView, item);

        // The body's text size is refreshed on every bind, before the content check.
        applyTextSize(context, messageView);
        if (item != null) {
            BaseMessage message = item.message;
            if (message != null && message instanceof ChatCardContent) {
                String content = ((ChatCardContent) message).text;
                // Trim runs only on non-empty text, which keeps it off null. Whitespace-only text
                // becomes "" and falls to the placeholder.
                if (!TextUtils.isEmpty(content)) {
                    content = content.trim();
                }
                if (!TextUtils.isEmpty(content)) {
                    messageView.setText(FendaRenUtil.buildPublishedLinkText(context, content));
                    // The view is made clickable with the base movement method so the link spans
                    // can be tapped.
                    messageView.setClickable(true);
                    messageView.setMovementMethod(getMovementMethod());
                } else {
                    // Shown for null, empty or whitespace-only card text.
                    messageView.setText("--");
                }
            }
        }
    }
}
