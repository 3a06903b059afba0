/*
 * Forwards message-store actions to a ContentProvider call on one background HandlerThread and
 * returns the results on the main looper. Each public method packs its arguments into a Bundle
 * under fixed keys and posts a MessageTask named by its action. Tasks run one at a time in posting
 * order. A task calls ContentResolver.call with the action as the method name and copies the
 * recognised key of the reply into a MessageState. It passes that state to the listener, which it
 * holds only through a SoftReference.
 */
package message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import bean.MessageItem;
import bean.MessageType;

import push.message.MessageListener;
import push.message.MessageState;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MessageManager {
    private static final String TAG = "a";

    private final Handler mainHandler;
    private final Handler workHandler;

    private static MessageManager instance;

    private MessageManager(Context context) {
        // The thread is started before its looper is requested, because getLooper waits for a
        // started thread to prepare one; all tasks then run one after another in posting order.
        HandlerThread workThread = new HandlerThread("messageSDKTask");
        workThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
        workHandler = new Handler(workThread.getLooper());
    }

    public static MessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 查询类别列表
     */
    public void queryTypeInfo(Context context, String uid, List<MessageType> list, MessageListener messageListener) {
        // The list is copied because putParcelableArrayList takes an ArrayList; the copy also
        // keeps later changes to the caller's list away from the queued task.
        ArrayList<MessageType> typeList = new ArrayList<>();
        typeList.addAll(list);
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putParcelableArrayList("typeList", typeList);
        workHandler.post(new MessageTask(context, "queryTypeInfo", messageListener, params));
    }

    /**
     * 查询消息列表
     */
    public void queryMessageList(Context context, String uid, int type, String typeName, int pageNum, int pageSize, MessageListener messageListener) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putInt("type", type);
        // The type name goes under the key "subType", the same key that clearTypeCount and
        // queryNewestMessageId use.
        params.putString("subType", typeName);
        params.putInt("pageNum", pageNum);
        params.putInt("pageSize", pageSize);
        workHandler.post(new MessageTask(context, "queryMessageList", messageListener, params));
    }

    /**
     * 清空该类别未读消息总数
     */
    public void clearTypeCount(Context context, String uid, int type, String typeName, MessageListener messageListener) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putInt("type", type);
        params.putString("subType", typeName);
        workHandler.post(new MessageTask(context, "clearTypeCount", messageListener, params));
    }

    /**
     * 查询该类别最新一条消息id
     */
    public void queryNewestMessageId(Context context, String uid, int type, String name, MessageListener messageListener) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putInt("type", type);
        params.putString("subType", name);
        workHandler.post(new MessageTask(context, "queryNewestMessageId", messageListener, params));
    }


    /**
     * 清空所有的消息以及未读数
     */
    public void clearAllMessages(Context context) {
        // No listener and no extras are passed, so the outcome of the clear is never reported.
        workHandler.post(new MessageTask(context, "clearAllMessages", null, null));
    }

    /**
     * 插入消息类别列表
     */
    public void insertTypeInfo(Context context, String uid, MessageType type) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putParcelable("typeData", type);
        // Inserts pass no listener, so they report nothing back.
        workHandler.post(new MessageTask(context, "insertTypeInfo", null, params));
    }

    /**
     * 获取主动推送消息列表
     */
    public void queryDynamicsTypeList(Context context, String uid, MessageListener messageListener) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        workHandler.post(new MessageTask(context, "queryDynamicsTypeList", messageListener, params));
    }


    /**
     * 添加主动推送消息类别列表
     */
    public void insertDynamicsType(Context context, String uid, MessageType type) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putParcelable("typeData", type);
        workHandler.post(new MessageTask(context, "insertDynamicsType", null, params));

    }

    /**
     * 插入消息列表
     */
    public void insertMessageList(Context context, String uid, ArrayList<MessageItem> list, MessageListener messageListener) {
        // A null or empty list returns before posting, so the listener is never called in that
        // case.
        if (list == null || list.isEmpty()) return;
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putParcelableArrayList("messageList", list);
        workHandler.post(new MessageTask(context, "insertMessageList", messageListener, params));

    }

    /**
     * A null listener is skipped; otherwise onMessage runs on the main looper.
     */
    private void dispatchCallback(final MessageListener messageListener, final MessageState state) {
        if (messageListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageListener.onMessage(state);
                }
            });
        }
    }

    private class MessageTask implements Runnable {

        private String action;
        private Bundle extras;
        private Context appContext;
        /**
         * The listener is held only softly, so under memory pressure it can be reclaimed before
         * the task ends, and then no result is delivered.
         */
        private SoftReference<MessageListener> callback;

        MessageTask(Context context, String action, MessageListener callback, Bundle extras) {
            // Only the application context is kept, so a queued task holds on to no Activity.
            this.appContext = context.getApplicationContext();
            this.action = action;
            this.callback = new SoftReference<MessageListener>(callback);
            this.extras = extras;
        }

        @Override
        public void run() {
            Log.d(TAG, "UPMessageSDKTask : " + action + "");
            MessageState result = new MessageState();
            try {
                // The action string is the provider method name and extras are its arguments; any
                // exception is swallowed, and the listener still gets a result whose status stays
                // as the new MessageState set it.
                Bundle res = appContext.getContentResolver().call(MessageProviderUri.getProviderUri(appContext), action, null, extras);
                if (res != null) {
                    // Any non-null reply counts as success with status 0, whatever keys it holds.
                    result.setStatus(0);
                    // Keys are tested in this order and only the first one present is copied; a
                    // reply holding "typeName" copies nothing, even if it also has "totalCount".
                    if (res.containsKey("messageTypeList")) {
                        result.setItems(res.<MessageType>getParcelableArrayList("messageTypeList"));
                    } else if (res.containsKey("messageList")) {
                        result.setList(res.<MessageItem>getParcelableArrayList("messageList"));
                    } else if (res.containsKey("typeName")) {

                    } else if (res.containsKey("totalCount")) {
                        result.setCount(res.getInt("totalCount"));
                    } else if (res.containsKey("messageId")) {
                        // The newest message id is returned through setTime.
                        result.setTime(res.getLong("messageId"));
                    }
                }
            } catch (Exception ignored) {
            }

            final MessageListener messageListener = callback.get();
            if (messageListener != null) {
                dispatchCallback(messageListener, result);
            }
        }
    }

    static String getTag() {
        return TAG;
    }
}
