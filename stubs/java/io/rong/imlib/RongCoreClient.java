package io.rong.imlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;

/**
 * Stand-in for the Rong IM SDK's core client (the SDK is not on Maven Central; no IM server is
 * rebuilt). It keeps the conversations of this process in memory: connect opens the local store for
 * the user, a sent message is stored in its conversation, and {@link #deliver} is where a message
 * from another user arrives (the place of the IM server's push): it is stored, counted unread and
 * handed to the receive listener. History, search, unread counts and notification levels are read
 * from that store.
 */
public class RongCoreClient {
    private static final RongCoreClient instance = new RongCoreClient();

    private static IRongCoreListener.ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageWrapperListener receiveListener;
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();

    private IRongCoreListener.MessageExpansionListener expansionListener;
    private IRongCoreListener.ConnectionStatusListener.ConnectionStatus status =
            IRongCoreListener.ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final Map<String, Integer> unreadCounts = new HashMap<>();
    private final Map<String, IRongCoreEnum.PushNotificationLevel> levels = new HashMap<>();

    public static RongCoreClient getInstance() {
        return instance;
    }

    public static void init(Context context, String appKey, Object options) {
    }

    public static void setConnectionStatusListener(IRongCoreListener.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        messageTypes.addAll(types);
    }

    /**
     * Opens the local store for the user (the given user name, else the token's; an empty token is
     * refused) and reports the database, the new status and the user id.
     */
    public static void connect(String token, int timeLimit, String userName, IRongCoreCallback.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onError(IRongCoreEnum.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        String userId = userName == null || userName.isEmpty() ? token : userName;
        synchronized (instance) {
            instance.currentUserId = userId;
        }
        callback.onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        instance.setStatus(IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(userId);
    }

    /**
     * A message from another user arrives: it gets an id and its received time, is stored in its
     * conversation and counted unread, and goes to the receive listener.
     */
    public static void deliver(Message message) {
        synchronized (instance) {
            name(message);
            message.setMessageId(instance.nextMessageId++);
            message.setReceivedTime(System.currentTimeMillis());
            if (message.getSentTime() == 0) {
                message.setSentTime(message.getReceivedTime());
            }
            message.setSentStatus(Message.SentStatus.RECEIVED);
            String key = key(message.getConversationType(), message.getTargetId());
            instance.store(key).add(message);
            Integer count = instance.unreadCounts.get(key);
            instance.unreadCounts.put(key, count == null ? 1 : count + 1);
        }
        if (receiveListener != null) {
            receiveListener.onReceivedMessage(message, new ReceivedProfile(0, false));
        }
    }

    public void setMessageExpansionListener(IRongCoreListener.MessageExpansionListener listener) {
        expansionListener = listener;
    }

    public IRongCoreListener.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * Up to count messages of the conversation sent before (FRONT) or after (BEHIND) dataTime (0:
     * from the newest), newest first, of the given object names when any are given.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames, long dataTime,
                                   int count, RongCommonDefine.GetMessageDirection direction,
                                   IRongCoreCallback.ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> list = store(key(type, targetId));
            for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = list.get(i);
                boolean inTime = dataTime <= 0 || (direction == RongCommonDefine.GetMessageDirection.FRONT
                        ? m.getSentTime() < dataTime : m.getSentTime() > dataTime);
                boolean named = objectNames == null || objectNames.isEmpty() || objectNames.contains(m.getObjectName());
                if (inTime && named) {
                    result.add(m);
                }
            }
        }
        callback.onSuccess(result);
    }

    /** A message without an object name takes the one its content class is tagged with. */
    private static void name(Message message) {
        if (message.getObjectName() == null && message.getContent() != null) {
            MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
            if (tag != null) {
                message.setObjectName(tag.value());
            }
        }
    }

    // ---- the store, shared with RongIMClient and ChannelClient ----

    static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    synchronized List<Message> store(String key) {
        List<Message> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(key, list);
        }
        return list;
    }

    synchronized List<Message> messages(Conversation.ConversationType type, String targetId) {
        return new ArrayList<>(store(key(type, targetId)));
    }

    synchronized Message find(int messageId, String uid) {
        for (List<Message> list : conversations.values()) {
            for (Message m : list) {
                if (m.getMessageId() == messageId || (uid != null && uid.equals(m.getUId()))) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Stores a message this user sends, as sent. */
    synchronized void send(Message message) {
        name(message);
        message.setMessageId(nextMessageId++);
        message.setUId(currentUserId + "-" + message.getMessageId());
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        // the local store stamps every message it keeps with its local time
        message.setReceivedTime(message.getSentTime());
        message.setSentStatus(Message.SentStatus.SENT);
        store(key(message.getConversationType(), message.getTargetId())).add(message);
    }

    synchronized int unreadCount(Conversation.ConversationType type, String targetId) {
        Integer count = unreadCounts.get(key(type, targetId));
        return count == null ? 0 : count;
    }

    synchronized void clearUnread(Conversation.ConversationType type, String targetId) {
        unreadCounts.remove(key(type, targetId));
    }

    synchronized IRongCoreEnum.PushNotificationLevel level(Conversation.ConversationType type, String targetId) {
        IRongCoreEnum.PushNotificationLevel level = levels.get(key(type, targetId));
        return level == null ? IRongCoreEnum.PushNotificationLevel.PUSH_NOTIFICATION_LEVEL_DEFAULT : level;
    }

    synchronized void setLevel(Conversation.ConversationType type, String targetId, IRongCoreEnum.PushNotificationLevel level) {
        levels.put(key(type, targetId), level);
    }

    IRongCoreListener.MessageExpansionListener expansionListener() {
        return expansionListener;
    }

    void setStatus(IRongCoreListener.ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    boolean isConnected() {
        return status == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }
}
