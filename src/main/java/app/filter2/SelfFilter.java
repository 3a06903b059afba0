package app.filter2;

import android.content.Context;
import android.text.TextUtils;

import app.chat.util.AppUtils;

import app.live2.EnterGroupInfo;

import app.message4.MessageInfo;

/**
 * SelfFilter
 * <p>
 * 根据当前用户在会话中的身份及消息属性判断是否过滤消息
 */
public class SelfFilter implements Filter {

    private String currentUserId;
    private EnterGroupInfo conversation;

    public SelfFilter(Context context, EnterGroupInfo conversation) {
        // Read once here, so a later change of the current user is not seen by this instance.
        this.currentUserId = AppUtils.getCurrentUserId(context);
        this.conversation = conversation;
    }

    /**
     * @param message the message to judge.
     * @return {@code true} if the message should be filtered; {@code false} otherwise.
     */
    @Override
    public boolean shouldFilter(MessageInfo message) {
        if (message == null) {
            return true;
        }
        // The conversation exemptions are checked first and win over any message property. A null
        // conversation skips them.
        if (conversation != null) {
            // 当前用户身份类型为 1 或 2 时不过滤
            if (conversation.userType == 1 || conversation.userType == 2) {
                return false;
            }
            // 当前用户即 tgUpName 时不过滤
            if (TextUtils.equals(conversation.tgUpName, currentUserId)) {
                return false;
            }
        }
        // conversationId 与当前用户一致的消息不过滤
        if (TextUtils.equals(message.conversationId, currentUserId)) {
            return false;
        }
        // 未被监听的消息不过滤
        if (!message.isListened) {
            return false;
        }
        return true;
    }
}
