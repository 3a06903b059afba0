/*
 * Binds one chat-list row whose body is a TextMessage2. The constructor looks up the row's views
 * once. bindItem fills the header views through base-class helpers and then renders the body text
 * in one of two ways. When FendaRenUtil.isFieldChanged reports a change for the item against
 * displayNames, character positions are colorized in a plain SpannableString. Otherwise link spans
 * are applied and the view is made clickable. A null item, a message that is not a TextMessage2,
 * or empty text shows "--".
 */
package advisor.chat.list;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import advisor.im.ResourceIds;
import app.device.ServiceHub;
import app.message3.ImMessageStatus;
import app.message4.BaseMessage;
import app.message4.TextMessage2;

import com.velrodor.sdk.advisor.util.FendaRenUtil;

public class ChatStockHolder extends ChatListAdapter.BaseMessageHolder {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;

    private View leadingView;
    private View trailingView;

    private TextView subtitleView;
    private TextView messageView;

    public ChatStockHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(ResourceIds.chatAvatar);
        nameView = itemView.findViewById(ResourceIds.chatName);
        timeView = itemView.findViewById(ResourceIds.chatTime);

        leadingView = itemView.findViewById(ResourceIds.chatLeading);
        trailingView = itemView.findViewById(ResourceIds.chatTrailing);

        subtitleView = itemView.findViewById(ResourceIds.chatSubtitle);
        messageView = itemView.findViewById(ResourceIds.chatRichText);
        // Long presses on the body go to the base class's shared longClickListener, as in the
        // other holders here.
        messageView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindItem(ImMessageStatus item) {
        super.bindItem(item);

        Context context = itemView.getContext();

        bindAvatar(context, avatarView, item);
        bindNameTag(context, nameView, item, false);
        bindTime(context, timeView, item);

        bindMentionVisibility(context, leadingView, item);
        bindPinnedVisibility(context, trailingView, item);

        bindText(context, subtitleView, item);

        // Text size is applied on every bind before any setText, so a recycled view gets the
        // current size even when it falls back to "--".
        applyTextSize(context, messageView);
        if (item != null) {
            BaseMessage message = item.message;
            if (message != null && message instanceof TextMessage2) {
                String text = ((TextMessage2) message).text;
                // TextUtils.isEmpty is true for both null and "", so either case shows the
                // placeholder and returns before any span work.
                if (TextUtils.isEmpty(text)) {
                    messageView.setText("--");
                    return;
                }
                if (FendaRenUtil.isFieldChanged(displayNames, item)) {
                    SpannableString spannableString = new SpannableString(text);

                    // original stays null when displayNames is null or has no entry for senderId,
                    // and that null is passed on to excludeStarIndexes as it is.
                    String original = null;
                    if (displayNames != null && displayNames.containsKey(item.senderId)) {
                        original = displayNames.get(item.senderId);
                    }
                    FendaRenUtil.colorizeIndexes(context, spannableString,
                            FendaRenUtil.excludeStarIndexes(original, text), 1);
                    messageView.setText(spannableString);
                } else {
                    // Only this branch makes the view clickable and installs the base movement
                    // method, which link spans need in order to receive taps.
                    messageView.setText(FendaRenUtil.applyLinkSpans(text, ServiceHub.loadEntries(text)));
                    messageView.setClickable(true);
                    messageView.setMovementMethod(getMovementMethod());
                }
                return;
            }
        }
        // Reached when the item is null or its message is not a TextMessage2.
        messageView.setText("--");
    }

    /**
     * Returns the ID of the body view, the same view that carries the long-click listener.
     */
    @Override
    public int getExtraResId() {
        return ResourceIds.chatRichText;
    }
}
