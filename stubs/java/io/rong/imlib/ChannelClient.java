package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;
import io.rong.imlib.model.Message;

/**
 * Stand-in for the Rong IM SDK's channel client (the SDK is not on Maven Central): notification
 * levels and paged messages of a conversation, from the local store of {@link RongCoreClient}.
 */
public class ChannelClient {
    private static final ChannelClient instance = new ChannelClient();

    public static ChannelClient getInstance() {
        return instance;
    }

    public void setConversationNotificationLevel(Conversation.ConversationType type, String targetId,
                                                 IRongCoreEnum.PushNotificationLevel level, IRongCoreCallback.OperationCallback callback) {
        RongCoreClient.getInstance().setLevel(type, targetId, level);
        callback.onSuccess();
    }

    public void getConversationNotificationLevel(Conversation.ConversationType type, String targetId,
                                                 IRongCoreCallback.ResultCallback<IRongCoreEnum.PushNotificationLevel> callback) {
        callback.onSuccess(RongCoreClient.getInstance().level(type, targetId));
    }

    /**
     * Up to count messages sent before (DESCEND, newest first) or after (ASCEND, oldest first) the
     * option's time (0: from the newest or the oldest); hasMore tells whether more remain that way.
     */
    public void getMessages(Conversation.ConversationType type, String targetId, String channelId, HistoryMessageOption option,
                            IRongCoreCallback.IGetMessageCallbackEx callback) {
        List<Message> list = RongCoreClient.getInstance().messages(type, targetId);
        boolean descend = option.getOrder() == HistoryMessageOption.PullOrder.DESCEND;
        long time = option.getDataTime();
        List<Message> result = new ArrayList<>();
        boolean hasMore = false;
        for (int n = 0; n < list.size(); n++) {
            Message m = list.get(descend ? list.size() - 1 - n : n);
            boolean inTime = time <= 0 || (descend ? m.getSentTime() < time : m.getSentTime() > time);
            if (!inTime) {
                continue;
            }
            if (result.size() == option.getCount()) {
                hasMore = true;
                break;
            }
            result.add(m);
        }
        long last = result.isEmpty() ? time : result.get(result.size() - 1).getSentTime();
        callback.onComplete(result, last, hasMore, IRongCoreEnum.CoreErrorCode.SUCCESS);
    }
}
