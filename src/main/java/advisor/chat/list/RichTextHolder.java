/*
 * Shows a ChatCardContent whose text FendaRenUtil.htmlToLinkText converts into a clickable
 * rich-text body below the shared header; non-card or empty content shows "--". The header is
 * filled with the base helpers, and bindNameTag receives false.
 */
package advisor.chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.sdk.advisor.util.FendaRenUtil;

import app.message4.ChatCardContent;
import app.message3.ImMessageStatus;
import advisor.im.ResourceIds;

public class RichTextHolder extends ChatListAdapter.BaseMessageHolder {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private View mentionView;
    private View pinnedView;
    private TextView textView;
    private TextView richTextView;

    public RichTextHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(ResourceIds.avatar);
        nameView = itemView.findViewById(ResourceIds.name);
        timeView = itemView.findViewById(ResourceIds.time);
        mentionView = itemView.findViewById(ResourceIds.mention);
        pinnedView = itemView.findViewById(ResourceIds.pinned);
        textView = itemView.findViewById(ResourceIds.text);
        richTextView = itemView.findViewById(ResourceIds.richText);
        // A long-press on the body goes to the base listener; taps on links are handled through
        // the movement method set in bindItem.
        richTextView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindItem(ImMessageStatus status) {
        super.bindItem(status);

        Context context = itemView.getContext();

        bindAvatar(context, avatarView, status);
        bindNameTag(context, nameView, status, false);
        bindTime(context, timeView, status);
        bindMentionVisibility(context, mentionView, status);
        bindPinnedVisibility(context, pinnedView, status);
        bindText(context, textView, status);
        applyTextSize(context, richTextView);

        // A null status, a null message, another message type and empty text all show "--".
        // setClickable and the movement method are only called when HTML has been converted.
        if (status == null || status.message == null || !(status.message instanceof ChatCardContent)) {
            richTextView.setText("--");
        } else {
            ChatCardContent msg = (ChatCardContent) status.message;

            if (TextUtils.isEmpty(msg.text)) {
                richTextView.setText("--");
            } else {
                // The converted spans only react to taps once the view is clickable and has the
                // base movement method, which the next two lines provide.
                richTextView.setText(FendaRenUtil.htmlToLinkText(msg.text, 0xff4d8dff));
                richTextView.setClickable(true);
                richTextView.setMovementMethod(getMovementMethod());
            }
        }
    }

    /**
     * Reports the rich-text view's id as this holder's extra resource id; this is the same view
     * that carries the long-click listener.
     */
    @Override
    public int getExtraResId() {
        return ResourceIds.richText;
    }
}
