/*
 * Process-wide facade over ImServer. A lazily created singleton stores one context and forwards
 * each call to ImServer.getInstance with that context. ImServer is initialised once, in the
 * constructor, on the first getInstance call. Results come back through the callback interfaces of
 * this package rather than return values, except for getConnectionStatus. Each method's comment
 * names the ImServer call it reaches.
 */
package im.sdk;

import android.content.Context;

import app.advisor.util.TaggedLogger;
import app.util.AppContext;
import app.im.ImServer;
import app.message4.BaseMessage;
import app.message4.MessageInfo;
import app.message4.ReadStatus;

import com.velrodor.sdk.im.UPIMErrorCode;

import io.rong.push.PushEventListener;

import java.util.HashMap;
import java.util.List;

public class ImManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ImManager instance;
    private Context context;

    private ImManager(Context context) {
        TaggedLogger.log("[UPIMManager]constructor " + this.hashCode());
        // Stores what AppContext.getAppContext returns; every forwarded call uses this stored
        // value.
        this.context = AppContext.getAppContext(context);
        ImServer.getInstance(this.context).init();
    }

    /**
     * Only the context from the first call is used; arguments to later calls are ignored once the
     * instance exists.
     */
    public static ImManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it reaches ImServer without creating this singleton.
     */
    public static void setPushEventListener(PushEventListener pushEventListener) {
        ImServer.setPushEventListener(pushEventListener);
    }

    public void openDatabase(String productId, String userId, DatabaseCallback callback) {
        // Passes productId, userId and callback to ImServer.connect; outcomes arrive through
        // DatabaseCallback.
        ImServer.getInstance(this.context).connect(productId, userId, callback);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        ImServer.getInstance(this.context).disconnect();
    }

    /**
     * @param messageFilter
     */
    public void addMessageFilter(MessageFilter messageFilter) {
        // Registers with ImServer.addReceiveListener; removeMessageFilter undoes this through
        // removeReceiveListener.
        ImServer.getInstance(this.context).addReceiveListener(messageFilter);
    }

    /**
     * @param messageFilter
     */
    public void removeMessageFilter(MessageFilter messageFilter) {
        ImServer.getInstance(this.context).removeReceiveListener(messageFilter);
    }

    public void addConnectionStatusListener(ConnectionStatusListener connectionStatusListener) {
        ImServer.getInstance(this.context).addConnectionListener(connectionStatusListener);
    }

    public void addMessageReceiveListener(MessageReceiveListener messageReceiveListener) {
        // Registers through ImServer.addExpansionListener; removal goes through
        // removeExpansionListener.
        ImServer.getInstance(this.context).addExpansionListener(messageReceiveListener);
    }

    public void removeMessageReceiveListener(MessageReceiveListener messageReceiveListener) {
        ImServer.getInstance(this.context).removeExpansionListener(messageReceiveListener);
    }

    public void queryHistory(int type, String targetId, List<String> objectNames, long receivedTime, int count, long receivedDatetime, ValueCallback2<List<MessageInfo>> callback) {
        // Delegates to ImServer.getHistoryMessages with all arguments unchanged.
        ImServer.getInstance(this.context).getHistoryMessages(type, targetId, objectNames, receivedTime, count, receivedDatetime, callback);
    }

    public void queryFlag(int type, String targetId, ValueCallback2<Boolean> callback) {
        // Delegates to ImServer.clearUnreadStatus, which reports a Boolean.
        ImServer.getInstance(this.context).clearUnreadStatus(type, targetId, callback);
    }

    public void queryCount(int type, String targetId, ValueCallback2<Integer> callback) {
        // Delegates to ImServer.getUnreadCount.
        ImServer.getInstance(this.context).getUnreadCount(type, targetId, callback);
    }

    /**
     * @param type
     * @param targetId
     * @param callback
     */
    public void queryUnreadCount(int type, String targetId, ValueCallback2<Integer> callback) {
        // Delegates to ImServer.getNotificationLevel with an Integer callback.
        ImServer.getInstance(this.context).getNotificationLevel(type, targetId, callback);
    }

    public void deleteMessage(int type, String targetId, int subType, ResultCallback callback) {
        // Passes subType to ImServer.setNotificationLevel.
        ImServer.getInstance(this.context).setNotificationLevel(type, targetId, subType, callback);
    }

    public void updateProfile(HashMap<String, String> map, String targetId, ValueCallback2<Void> callback) {
        // Hands the map and targetId to ImServer.updateMessageExpansion.
        ImServer.getInstance(this.context).updateMessageExpansion(map, targetId, callback);
    }

    public void queryMessages(int type, String targetId, String userId, int count, long startTime, long endTime, ValueCallback2<List<MessageInfo>> callback) {
        // Delegates to ImServer.searchMessagesByUser with the user id, count and start and end
        // times.
        ImServer.getInstance(this.context).searchMessagesByUser(type, targetId, userId, count, startTime, endTime, callback);
    }

    public void sendRequest(int type, String targetId, long sentTime, int count, int direction, long extra, ResponseCallback callback) {
        // Delegates to ImServer.getMessages; the answer arrives as an ImResponse whose code
        // decides isSuccess.
        ImServer.getInstance(this.context).getMessages(type, targetId, sentTime, count, direction, extra, callback);
    }

    /**
     * @param type
     * @param targetId
     * @param keyword
     * @param count
     * @param receivedTime
     * @param sentTime
     * @param callback
     */
    public void queryConversation(int type, String targetId, String keyword, int count, long receivedTime, long sentTime, ValueCallback2<List<MessageInfo>> callback) {
        // Delegates to ImServer.searchMessages with the keyword.
        ImServer.getInstance(this.context).searchMessages(type, targetId, keyword, count, receivedTime, sentTime, callback);
    }

    public void sendMessage(int type, String targetId, BaseMessage message, String pushContent, String pushData, boolean disableNotification, boolean isCount, MessageListener messageListener) {
        // Passes every argument unchanged to ImServer.sendMessage; the outcome reaches
        // messageListener.
        ImServer.getInstance(this.context).sendMessage(type, targetId, message, pushContent, pushData, disableNotification, isCount, messageListener);
    }

    public void recallMessage(long messageId, ReadStatus messageInfo, ResultCallback callback) {
        // Forwards to ImServer.setMessageReceivedStatus with the id and ReadStatus unchanged.
        ImServer.getInstance(this.context).setMessageReceivedStatus(messageId, messageInfo, callback);
    }

    public UPIMErrorCode.UPConnectionStatus getConnectionStatus() {
        // Asks ImServer on each call; nothing is cached here.
        return ImServer.getInstance(this.context).getConnectionStatus();
    }
}
