/*
 * Binds a notice-style row: time and text come from the base helpers, and one content line is
 * chosen from the status. That line is an error message, "--", a fixed unsupported-message notice,
 * or "userName : text" for three message type codes.
 */
package advisor.chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.message4.ChatCardContent;
import app.message3.ImMessageStatus;
import advisor.im.ResourceIds;

public class TextMessageHolder extends ChatListAdapter.BaseMessageHolder {
    private TextView timeView;
    private TextView textView;
    private TextView contentView;

    public TextMessageHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(ResourceIds.noticeTime);
        textView = itemView.findViewById(ResourceIds.noticeText);
        contentView = itemView.findViewById(ResourceIds.noticeContent);
        // The content line is the only view here with the base long-click listener.
        contentView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindItem(ImMessageStatus status) {
        super.bindItem(status);

        Context context = itemView.getContext();

        bindTime(context, timeView, status);
        bindText(context, textView, status);

        // The checks run in order: a null status shows "--", and a non-empty errorMessage takes
        // priority over any message. After that, a null message shows "--", and a non-card message
        // shows the unsupported notice.
        if (status == null) {
            contentView.setText("--");
        } else if (!TextUtils.isEmpty(status.errorMessage)) {
            contentView.setText(status.errorMessage);
        } else if (status.message == null) {
            contentView.setText("--");
        } else if (!(status.message instanceof ChatCardContent)) {
            contentView.setText("该版本不支持此类消息,请升级APP到最新版本查看此消息!");
        } else {
            ChatCardContent msg = (ChatCardContent) status.message;

            // Only type codes 103, 107 and 109 render as "userName : text"; for example, userName
            // "A" with text "hi" gives "A : hi". Every other card type gets the same notice as a
            // non-card message.
            if (status.message.type == 103) {
                contentView.setText(String.format("%s : %s", status.userName, msg.text));
            } else if (status.message.type == 107) {
                contentView.setText(String.format("%s : %s", status.userName, msg.text));
            } else if (status.message.type == 109) {
                contentView.setText(String.format("%s : %s", status.userName, msg.text));
            } else {
                contentView.setText("该版本不支持此类消息,请升级APP到最新版本查看此消息!");
            }
        }
    }
}
