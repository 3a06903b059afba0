/*
 * Gives static entry points for the message feature. Clearing, inserting and querying messages and
 * types go to MessageManager, while column, message-page, unread-count and read-report requests go
 * to PushManager2; each call looks up the singleton through getInstance(context) and passes its
 * arguments on unchanged. Those calls return nothing, so any result must come through the
 * MessageListener argument. Action dispatch goes to ActionBridge, and a per-chat notify switch is
 * kept in private SharedPreferences.
 */
package push.message;

import android.content.Context;
import android.content.Intent;

import app.bridge.ActionBridge;

import bean.MessageItem;
import bean.MessageType;

import java.util.ArrayList;
import java.util.List;

import message.MessageManager;
import message.PushManager2;

public class MessageHelper {

    /**
     * No manager instance is kept in this class; getInstance(context) is called on every use.
     */
    public static void clearAllMessages(Context context) {
        MessageManager.getInstance(context).clearAllMessages(context);
    }

    /**
     * After the upgrade to the new message store the messages kept by the old version are dropped;
     * the columns and messages are fetched anew.
     */
    public static void upgradeMessages(Context context) {
        // Only clearing happens here; nothing in this method fetches columns or messages again, so
        // that fetch has to be started separately.
        clearAllMessages(context);
    }

    public static void clearTypeCount(Context context, String uid, int type, String typeName, MessageListener messageListener) {
        MessageManager.getInstance(context).clearTypeCount(context, uid, type, typeName, messageListener);
    }

    public static void getColumn(Context context, int type, MessageListener messageListener) {
        PushManager2.getInstance(context).getColumn(context, type, messageListener);
    }

    public static void getColumns(Context context, String uid, String channel, MessageListener messageListener) {
        PushManager2.getInstance(context).getColumns(context, uid, channel, messageListener);
    }

    public static void getMsgs(Context context, String uid, int type, String name, long time, int size, MessageListener messageListener) {
        PushManager2.getInstance(context).getMsgs(context, uid, type, name, time, size, messageListener);
    }

    public static void getPoolColumn(Context context, String uid, MessageListener messageListener) {
        PushManager2.getInstance(context).getPoolColumn(context, uid, messageListener);
    }

    /**
     * The NoticeInfo list is handed to PushManager2 as given, without copying or checking it here.
     */
    public static void getUnreadCount(Context context, String uid, List<MessageState.NoticeInfo> list, MessageListener messageListener) {
        PushManager2.getInstance(context).getUnreadCount(context, uid, list, messageListener);
    }

    public static void insertDynamicsType(Context context, String uid, MessageType messageType) {
        MessageManager.getInstance(context).insertDynamicsType(context, uid, messageType);
    }

    public static void insertMessageList(Context context, String uid, ArrayList<MessageItem> list, MessageListener messageListener) {
        MessageManager.getInstance(context).insertMessageList(context, uid, list, messageListener);
    }

    public static void insertTypeInfo(Context context, String uid, MessageType messageType) {
        MessageManager.getInstance(context).insertTypeInfo(context, uid, messageType);
    }

    public static boolean dispatchAction(Context context, String url, int eventCode, String ruleId) {
        // Returns ActionBridge's boolean unchanged; dispatchFlagged below takes an extra flag and
        // returns nothing.
        return ActionBridge.dispatchAction(context, url, eventCode, ruleId);
    }

    public static void sendTypeInfoChanged(Context context) {
        // The intent carries only this action string, with no extras, so receivers must filter on
        // the exact action and learn only that the event happened.
        Intent intent = new Intent("com.velrodor.message.TYPE_INFO_CHANGE_ACTION");
        context.sendBroadcast(intent);
    }

    public static void queryNewestMessageId(Context context, String uid, int type, String name, MessageListener messageListener) {
        MessageManager.getInstance(context).queryNewestMessageId(context, uid, type, name, messageListener);
    }

    public static void queryTypeInfo(Context context, String uid, List<MessageType> list, MessageListener messageListener) {
        MessageManager.getInstance(context).queryTypeInfo(context, uid, list, messageListener);
    }

    public static void reportReadMsg(Context context, String uid, int type, String name, long msgId, MessageListener messageListener) {
        PushManager2.getInstance(context).reportReadMsg(context, uid, type, name, msgId, messageListener);
    }

    public static void queryDynamicsTypeList(Context context, String uid, MessageListener messageListener) {
        MessageManager.getInstance(context).queryDynamicsTypeList(context, uid, messageListener);
    }

    /**
     * The local reminder switch of one chat (uid, type, targetId), kept in the preferences
     * "up_message_notify"; on unless set off.
     */
    public static boolean isNotifyEnabled(Context context, String uid, int type, String targetId) {
        // The default of true means a chat with no stored key counts as enabled; only an explicit
        // false turns it off.
        return notifyPrefs(context).getBoolean(notifyKey(uid, type, targetId), true);
    }

    public static void setNotifyEnabled(Context context, String uid, int type, String targetId, boolean enabled) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate isNotifyEnabled already sees the new value.
        notifyPrefs(context).edit().putBoolean(notifyKey(uid, type, targetId), enabled).apply();
    }

    private static android.content.SharedPreferences notifyPrefs(Context context) {
        // Using the application context makes any Context argument open the same private
        // preferences file.
        return context.getApplicationContext().getSharedPreferences("up_message_notify", Context.MODE_PRIVATE);
    }

    private static String notifyKey(String uid, int type, String targetId) {
        // For uid "u1", type 2 and targetId "t9" the key is "notify_u1_2_t9"; a null uid or
        // targetId is written as the text "null".
        return "notify_" + uid + "_" + type + "_" + targetId;
    }

    public static void queryMessageList(Context context, String uid, int type, String typeName, int pageNum, int pageSize, MessageListener messageListener) {
        // pageNum and pageSize go to MessageManager unchanged; no paging range is checked here.
        MessageManager.getInstance(context).queryMessageList(context, uid, type, typeName, pageNum, pageSize, messageListener);
    }

        public static void dispatchFlagged(Context context, String url, int eventCode, String ruleId, boolean flag) {
        // Unlike dispatchAction, this passes a boolean flag through and returns nothing.
        ActionBridge.dispatchFlagged(context, url, eventCode, ruleId, flag);
    }

}
