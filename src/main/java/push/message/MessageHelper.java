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

/**
 * Static pass-throughs. Local message data calls go to MessageManager, and column, message, unread
 * and read-report calls go to PushManager2. Each call fetches the instance with the given context.
 * Results arrive through the listener, not as return values.
 */
public class MessageHelper {

    public static void clearAllMessages(Context context) {
        MessageManager.getInstance(context).clearAllMessages(context);
    }

    /**
     * After the upgrade to the new message store the messages kept by the old version are dropped;
     * the columns and messages are fetched anew.
     */
    public static void upgradeMessages(Context context) {
        clearAllMessages(context);
    }

    public static void clearTypeCount(Context context, String str, int i, String str2, MessageListener messageListener) {
        MessageManager.getInstance(context).clearTypeCount(context, str, i, str2, messageListener);
    }

    public static void getColumn(Context context, int i, MessageListener messageListener) {
        PushManager2.getInstance(context).getColumn(context, i, messageListener);
    }

    public static void getColumns(Context context, String str, String str2, MessageListener messageListener) {
        PushManager2.getInstance(context).getColumns(context, str, str2, messageListener);
    }

    public static void getMsgs(Context context, String str, int i, String str2, long j, int i2, MessageListener messageListener) {
        PushManager2.getInstance(context).getMsgs(context, str, i, str2, j, i2, messageListener);
    }

    public static void getPoolColumn(Context context, String str, MessageListener messageListener) {
        PushManager2.getInstance(context).getPoolColumn(context, str, messageListener);
    }

    /**
     * The unread counts for the listed notices come back through the listener.
     */
    public static void getUnreadCount(Context context, String str, List<MessageState.NoticeInfo> list, MessageListener messageListener) {
        PushManager2.getInstance(context).getUnreadCount(context, str, list, messageListener);
    }

    public static void insertDynamicsType(Context context, String str, MessageType messageType) {
        MessageManager.getInstance(context).insertDynamicsType(context, str, messageType);
    }

    public static void insertMessageList(Context context, String str, ArrayList<MessageItem> arrayList, MessageListener messageListener) {
        MessageManager.getInstance(context).insertMessageList(context, str, arrayList, messageListener);
    }

    public static void insertTypeInfo(Context context, String str, MessageType messageType) {
        MessageManager.getInstance(context).insertTypeInfo(context, str, messageType);
    }

    /**
     * Returns exactly what ActionBridge reports for the action.
     */
    public static boolean dispatchAction(Context context, String num, int type, String code) {
        return ActionBridge.dispatchAction(context, num, type, code);
    }

    /**
     * The broadcast carries no extras. Receivers must register for this exact action string to
     * learn that type info changed.
     */
    public static void sendTypeInfoChanged(Context context) {
        Intent intent = new Intent("com.velrodor.message.TYPE_INFO_CHANGE_ACTION");
        context.sendBroadcast(intent);
    }

    public static void queryNewestMessageId(Context context, String str, int i, String str2, MessageListener messageListener) {
        MessageManager.getInstance(context).queryNewestMessageId(context, str, i, str2, messageListener);
    }

    public static void queryTypeInfo(Context context, String str, List<MessageType> list, MessageListener messageListener) {
        MessageManager.getInstance(context).queryTypeInfo(context, str, list, messageListener);
    }

    public static void reportReadMsg(Context context, String str, int i, String str2, long j, MessageListener messageListener) {
        PushManager2.getInstance(context).reportReadMsg(context, str, i, str2, j, messageListener);
    }

    public static void queryDynamicsTypeList(Context context, String str, MessageListener messageListener) {
        MessageManager.getInstance(context).queryDynamicsTypeList(context, str, messageListener);
    }

    /**
     * The local reminder switch of one chat (uid, type, targetId), kept in the preferences
     * "up_message_notify"; on unless set off.
     */
    public static boolean isNotifyEnabled(Context context, String uid, int type, String targetId) {
        return notifyPrefs(context).getBoolean(notifyKey(uid, type, targetId), true);
    }

    public static void setNotifyEnabled(Context context, String uid, int type, String targetId, boolean enabled) {
        notifyPrefs(context).edit().putBoolean(notifyKey(uid, type, targetId), enabled).apply();
    }

    private static android.content.SharedPreferences notifyPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("up_message_notify", Context.MODE_PRIVATE);
    }

    private static String notifyKey(String uid, int type, String targetId) {
        return "notify_" + uid + "_" + type + "_" + targetId;
    }

    /**
     * showCount is a String here and is forwarded unchanged as the second argument.
     */
    public static void queryMessageList(Context context, String showCount, int i, String str2, int i2, int i3, MessageListener dp) {
        MessageManager.getInstance(context).queryMessageList(context, showCount, i, str2, i2, i3, dp);
    }

        /**
         * Like dispatchAction, but it also forwards flag and gives the caller no result.
         */
        public static void dispatchFlagged(Context context, String num, int type2, String str2, boolean flag) {
        ActionBridge.dispatchFlagged(context, num, type2, str2, flag);
    }

}
