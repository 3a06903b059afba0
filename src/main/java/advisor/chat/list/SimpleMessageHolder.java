/*
 * Binds only the shared header rows through the base-class helpers: avatar, name tag with the flag
 * true, time, mention and pinned markers, and text. There is no type-specific content, and the
 * messageContent view gets the base long-click listener.
 */
package advisor.chat.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.message3.ImMessageStatus;
import advisor.im.ResourceIds;

public class SimpleMessageHolder extends ChatListAdapter.BaseMessageHolder {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private View mentionView;
    private View pinnedView;
    private TextView textView;

    public SimpleMessageHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(ResourceIds.avatar);
        nameView = itemView.findViewById(ResourceIds.name);
        timeView = itemView.findViewById(ResourceIds.time);
        mentionView = itemView.findViewById(ResourceIds.mention);
        pinnedView = itemView.findViewById(ResourceIds.pinned);
        textView = itemView.findViewById(ResourceIds.text);

        View messageView = itemView.findViewById(ResourceIds.messageContent);
        // The message container is looked up only to attach the long-click listener and is not
        // kept as a field, since bindItem never changes it.
        messageView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindItem(ImMessageStatus status) {
        super.bindItem(status);

        Context context = itemView.getContext();

        bindAvatar(context, avatarView, status);
        // Unlike the other non-self holders here, this one passes true to bindNameTag.
        bindNameTag(context, nameView, status, true);
        bindTime(context, timeView, status);
        bindMentionVisibility(context, mentionView, status);
        bindPinnedVisibility(context, pinnedView, status);
        bindText(context, textView, status);
    }
}
