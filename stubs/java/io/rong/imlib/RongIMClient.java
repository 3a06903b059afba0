/*
 * Nothing here reaches a server: disconnect only sets the shared status to SIGN_OUT and tells the
 * status listener, ignoring its push flag, and a send ignores its push content and push data,
 * where the Rong SDK closes its server link and uses those texts for the offline push
 * notification.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the Rong IM SDK's client facade (the SDK is not on Maven Central): its calls work on
 * the local store of {@link RongCoreClient}. A send while not connected fails with
 * BIZ_ERROR_CLIENT_NOT_INIT; an unknown message fails with PARAMETER_ERROR.
 */
public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    public enum ErrorCode {
        CONNECTED,
        IPC_DISCONNECT,
        RC_CHATROOM_ILLEGAL_ARGUMENT,
        RC_CHATROOM_IS_FULL,
        RC_CHATROOM_NOT_EXIST,
        RC_CONN_PROTO_VERSION_ERROR,
        RC_CONN_ID_REJECT,
        RC_CONN_USER_OR_PASSWD_ERROR,
        RC_CONN_NOT_AUTHRORIZED,
        RC_CONN_PACKAGE_NAME_INVALID,
        RC_CONN_APP_BLOCKED_OR_DELETED,
        RC_CONN_USER_BLOCKED,
        RC_DISCONN_KICK,
        RC_DISCONN_USER_BLOCKED,
        RC_MSG_SEND_FAIL,
        RC_MSG_RESP_TIMEOUT,
        NOT_IN_DISCUSSION,
        NOT_IN_GROUP,
        FORBIDDEN_IN_GROUP,
        NOT_IN_CHATROOM,
        KICKED_FROM_CHATROOM,
        FORBIDDEN_IN_CHATROOM,
        REJECTED_BY_BLACKLIST,
        BIZ_ERROR_CLIENT_NOT_INIT,
        BIZ_ERROR_DATABASE_ERROR,
        PARAMETER_ERROR,
        BIZ_ERROR_CONNECTING;

        /** The code in the log: CONNECTED is 0, the errors follow in this order. */
        public int getValue() {
            // These numbers are ordinals, unlike the Rong SDK, whose error codes each carry their
            // own numeric code, so a number logged from this stub will not match the SDK's number
            // for the same error.
            return ordinal();
        }

        public String getMessage() {
            return name();
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    private static RongCoreClient core() {
        return RongCoreClient.getInstance();
    }

    public void disconnect(boolean push) {
        core().setStatus(IRongCoreListener.ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    /** Stores the message as sent by the connected user. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        callback.onAttached(message);
        if (!core().isConnected()) {
            message.setSentStatus(Message.SentStatus.FAILED);
            callback.onError(message, ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            return;
        }
        core().send(message);
        callback.onSuccess(message);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        Message message = core().find(messageId, null);
        if (message == null) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        message.setReceivedStatus(status);
        callback.onSuccess(true);
    }

    /** Merges the entries into the message's expansion and tells the expansion listener. */
    public void updateMessageExpansion(Map<String, String> expansion, String messageUid, OperationCallback callback) {
        Message message = core().find(-1, messageUid);
        if (message == null || !message.isCanIncludeExpansion()) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        Map<String, String> merged = message.getExpansion() == null ? new HashMap<String, String>() : new HashMap<>(message.getExpansion());
        merged.putAll(expansion);
        message.setExpansion(merged);
        callback.onSuccess();
        IRongCoreListener.MessageExpansionListener listener = core().expansionListener();
        if (listener != null) {
            listener.onMessageExpansionUpdate(expansion, message);
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        core().clearUnread(type, targetId);
        callback.onSuccess(true);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        callback.onSuccess(core().unreadCount(type, targetId));
    }

    /** Up to count messages of the user sent after beginTime (0: any), newest first. */
    public void searchMessagesByUser(Conversation.ConversationType type, String targetId, String userId, int count, long beginTime,
                                     ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        List<Message> list = core().messages(type, targetId);
        for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = list.get(i);
            if ((beginTime <= 0 || m.getSentTime() > beginTime) && userId != null && userId.equals(m.getSenderUserId())) {
                result.add(m);
            }
        }
        callback.onSuccess(result);
    }

    /** Up to count messages whose searchable words hold the keyword, sent after beginTime, newest first. */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        List<Message> list = core().messages(type, targetId);
        for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = list.get(i);
            MessageContent content = m.getContent();
            List<String> words = content == null ? null : content.getSearchableWord();
            boolean match = false;
            if (words != null && keyword != null) {
                for (String word : words) {
                    if (word != null && word.contains(keyword)) {
                        match = true;
                        break;
                    }
                }
            }
            if (match && (beginTime <= 0 || m.getSentTime() > beginTime)) {
                result.add(m);
            }
        }
        callback.onSuccess(result);
    }
}
