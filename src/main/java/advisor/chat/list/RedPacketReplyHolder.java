/*
 * Binds a notice-style row that shows a time, the shared text view and one fixed formatted
 * sentence built around the sender's userName. The content view takes the base long-click
 * listener.
 */
package advisor.chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.message3.ImMessageStatus;
import advisor.im.ResourceIds;

public class RedPacketReplyHolder extends ChatListAdapter.BaseMessageHolder {
    private TextView timeView;
    private TextView textView;
    private TextView contentView;

    public RedPacketReplyHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(ResourceIds.noticeTime);
        textView = itemView.findViewById(ResourceIds.noticeText);
        contentView = itemView.findViewById(ResourceIds.redPacketContent);
        contentView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void bindItem(ImMessageStatus status) {
        super.bindItem(status);

        Context context = itemView.getContext();

        bindTime(context, timeView, status);
        bindText(context, textView, status);

        // A null status or an empty userName puts "--" into the sentence. For example, userName
        // "Lee" is inserted as is, and null becomes "--", so the format call always gets a
        // non-null argument.
        String name = status == null ? null : status.userName;
        String editor = TextUtils.isEmpty(name) ? "--" : name;
        contentView.setText(String.format("圈友 %s 给圈主发来大红包", editor));
    }
}
