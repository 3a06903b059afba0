/*
 * Filters incoming IM messages and turns some of them into ServiceHub tasks. accept routes by
 * direction: messages with direction 3 or 1 that are not ExtraMessage go through dispatchMessage
 * and postNotification. Those map MessageInfo fields onto a TaskInfo, record chat history for
 * direction 3 and queue the task. Messages with direction 5 go through handleFromUser and
 * buildNotificationContent, which map a card message onto a FileInfo and start it. Each path reads
 * the current user id from AppUtils.
 */
package app.push2;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppContext;

import app.chat.util.AppUtils;
import app.chat.util.ChatUrlBuilder;
import app.chat.util.MessageHelper;

import app.device.ServiceHub;

import app.message4.BaseMessage;
import app.message4.ChatCardContent;
import app.message4.ExtraMessage;
import app.message4.MessageInfo;
import app.message4.UserInfo2;

import advisor.storage.ChatHistoryStore;

import im.sdk.MessageFilter;

/**
 * 通过MessageFilter拦截IM消息
 */
public class PushMessageHandler implements MessageFilter {

    /**
     * Set from AppContext.getApplication in the constructor and passed by accept to every helper.
     */
    private Context context;

    public PushMessageHandler(Context context) {
        this.context = AppContext.getApplication(context);
    }

    /**
     * Copies sendTime into timestamp, msgId into length and the sender portrait URI, if any, into
     * checksum, then picks title, label and link by cardType and messageType. Pairs not listed,
     * such as cardType 6 with messageType 23, leave title unset, and handleFromUser then drops the
     * content. For cardType 7 and messageType 18, with userName A, content B and title C, the
     * title is "A : B C".
     */
    private ServiceHub.FileInfo buildNotificationContent(Context context, ChatCardContent card, long sendTime, long msgId, String kehuId) {
        ServiceHub.FileInfo content = new ServiceHub.FileInfo();
        content.timestamp = sendTime;
        content.length = msgId;
        UserInfo2 userInfo = card.getUserInfo();
        if (userInfo != null) {
            if (userInfo.portraitUri != null) {
                content.checksum = userInfo.portraitUri.toString();
            }
        }
        // Card type 6 builds the title from card.title for messageTypes 21 and 40 and from
        // card.userName for the others.
        if (card.cardType == 6) {
            if (card.messageType == 21) {
                content.title = card.title + " : " + card.content;
                content.url = "交易圈";
                String teamId = card.targetId;
                content.localPath = ChatUrlBuilder.buildChatUri(1, teamId, teamId, null);
            } else if (card.messageType == 24 || card.messageType == 25 || card.messageType == 26) {
                content.title = card.userName + " : " + card.content;
                content.url = "锦囊";
                content.localPath = ChatUrlBuilder.buildTipDetailUrl(card.targetId, kehuId);
            } else if (card.messageType == 27) {
                content.title = card.userName + " : " + card.content;
                content.url = "金股池";
                content.localPath = ChatUrlBuilder.buildGoldenPoolUrl(context, card.targetId);
            } else if (card.messageType == 40) {
                content.title = card.title + " : " + card.content;
                content.url = "锦囊";
                // Type 40 gets an empty link, so the content has a title and label but no target.
                content.localPath = "";
            }
        } else if (card.cardType == 7) {
            if (card.messageType == 18) {
                content.title = card.userName + " : " + card.content + " " + card.title;
                content.url = "观点";
                content.localPath = ChatUrlBuilder.buildArticleUrl(card.targetId, kehuId);
            } else if (card.messageType == 20) {
                content.title = card.userName + " : " + card.content;
                content.url = "交易圈";
                String teamId = card.targetId;
                content.localPath = ChatUrlBuilder.buildChatUri(1, teamId, teamId, null);
            } else if (card.messageType == 22) {
                content.title = card.userName + " : " + card.content;
                content.url = "锦囊";
                content.localPath = ChatUrlBuilder.buildTipDetailUrl(card.targetId, kehuId);
            }
        }
        return content;
    }

    /**
     * Acts only on type 109 card messages whose targetId is the current user id. That same id is
     * passed to startDownload as the sender, and the account id is used to build links.
     */
    private void handleFromUser(Context context, MessageInfo info) {
        BaseMessage msgContent = info.message;
        if (msgContent == null || msgContent.type != 109) {
            return;
        }
        if (TextUtils.equals(info.targetId, AppUtils.getCurrentUserId(context)) && msgContent instanceof ChatCardContent) {
            ChatCardContent card = (ChatCardContent) msgContent;
            String fromUserId = AppUtils.getCurrentUserId(context);
            String kehuId = AppUtils.getAccountId(context);
            // The message's receivedTime goes into the msgId parameter and so ends up in
            // FileInfo.length.
            ServiceHub.FileInfo content = buildNotificationContent(context, card, info.sentTime, info.receivedTime, kehuId);
            if (!TextUtils.isEmpty(content.title)) {
                ServiceHub.startDownload(context, fromUserId, content);
            }
        }
    }

    /**
     * Maps message fields onto a TaskInfo and queues it under kehuId, which here is the current
     * user id passed in from dispatchMessage. For direction 3 the chat is saved as a new history
     * entry when conversationId differs from kehuId; otherwise the existing entry is updated.
     */
    private void postNotification(Context context, MessageInfo msgInfo, int seqNo, boolean isFirst, String kehuId) {
        ServiceHub.TaskInfo taskInfo = new ServiceHub.TaskInfo();
        taskInfo.totalBytes = msgInfo.sentTime;
        taskInfo.resumable = msgInfo.isPushEnabled;
        taskInfo.status = msgInfo.direction;
        taskInfo.url = msgInfo.targetId;
        taskInfo.filePath = msgInfo.groupId;
        taskInfo.md5 = msgInfo.conversationId;
        taskInfo.mimeType = MessageHelper.getLastMessageText(msgInfo);
        taskInfo.title = MessageHelper.getSessionDisplayText(msgInfo, kehuId);
        taskInfo.iconUrl = MessageHelper.buildSenderText(MessageHelper.getConversationTitle(msgInfo), msgInfo);
        // Reuses the last message text computed just above, so mimeType must be set before this
        // line.
        taskInfo.packageName = ChatUrlBuilder.buildChatUri(msgInfo.direction, msgInfo.targetId, msgInfo.groupId, taskInfo.mimeType);
        taskInfo.version = msgInfo.avatarUrl;
        taskInfo.createdTime = msgInfo.receivedTime;
        if (msgInfo.direction == 3) {
            if (!TextUtils.equals(msgInfo.conversationId, kehuId)) {
                ChatHistoryStore.getInstance(context).saveChat(kehuId, msgInfo.targetId, msgInfo.groupId, msgInfo.groupName, msgInfo.avatarUrl, msgInfo.userName, msgInfo.conversationId, msgInfo.receivedTime, taskInfo.iconUrl, taskInfo.packageName);
            } else {
                ChatHistoryStore.getInstance(context).updateChat(kehuId, msgInfo.targetId, msgInfo.groupId, msgInfo.receivedTime, taskInfo.iconUrl, false);
            }
        }
        // A conversationId equal to the user id marks the task invisible before it is queued.
        if (TextUtils.equals(msgInfo.conversationId, kehuId)) {
            taskInfo.visible = false;
        }
        ServiceHub.queueDownload(context, kehuId, taskInfo, seqNo, isFirst);
    }

    /**
     * Drops messages without a body, and all messages when no user id is available. Listened
     * messages pass only with direction 3 or a conversationId equal to the user id, so isListened
     * with direction 1 and another conversationId produces nothing; unlistened messages always
     * pass.
     */
    private void dispatchMessage(Context context, MessageInfo msgInfo, int seqNo, boolean isFirst) {
        if (msgInfo.message == null) {
            return;
        }
        String kehuId = AppUtils.getCurrentUserId(context);
        if (TextUtils.isEmpty(kehuId)) {
            return;
        }
        boolean pushable;
        if (msgInfo.isListened) {
            pushable = msgInfo.direction == 3
                    || TextUtils.equals(kehuId, msgInfo.conversationId);
        } else {
            pushable = true;
        }
        if (pushable) {
            postNotification(context, msgInfo, seqNo, isFirst, kehuId);
        }
    }

    /**
     * Always returns true, including for null input, other directions, ExtraMessage bodies and
     * thrown exceptions, which are discarded without logging.
     */
    @Override
    public boolean accept(MessageInfo msgInfo, int seqNo, boolean isFirst) {
        try {
            if (msgInfo != null) {
                int dir = msgInfo.direction;
                if (dir == 3
                        || dir == 1) {
                    BaseMessage detail = msgInfo.message;
                    if (detail instanceof ExtraMessage) {//Ignore extra message
                    } else {
                        dispatchMessage(context, msgInfo, seqNo, isFirst);
                    }
                } else if (dir == 5) {
                    handleFromUser(context, msgInfo);
                }
            }
        } catch (Exception e) {
        }
        return true;
    }
}
