/*
 * Wraps an IM client into static, callback-based calls for fetching, searching, sending and
 * updating chat messages, and for reading or writing per-conversation values such as counts and
 * flags. Each public static method obtains a lazily created singleton, whose private Impl method
 * forwards to an ImManager call. That call's listener is turned into a Result2 and handed to
 * ThreadUtils.post through postResult. Several public methods then log the outcome and, only on
 * success, merge the remote message list with rows read from MessageDao before calling the
 * caller's callback. getSurroundMessageList instead uses a fresh SurroundMessageListFetcher per
 * call, which joins two paged requests into one Result2.
 */
package fendaren;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.chat.util.AppUtils;
import app.chat.util.ImLog;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;
import app.filter2.Filter;
import app.localstore.MessageDao;
import app.log.AdvisorLog;
import app.message2.MessageUtils;
import app.message4.BaseMessage;
import app.message4.MessageInfo;
import app.message4.ReadStatus;
import im.sdk.ImManager;
import im.sdk.ImResponse;
import im.sdk.MessageListener;
import im.sdk.ResponseCallback;
import im.sdk.ValueCallback2;

public class FendaRenDataManager {

    /**
     * Set once by getInstance from the first caller's context and reused for every
     * ImManager.getInstance lookup, whatever context later callers pass.
     */
    private Context context;
    /**
     * Declared volatile so the unsynchronized first null check in getInstance sees a fully built
     * object once another thread has assigned it.
     */
    private static volatile FendaRenDataManager instance;

    private FendaRenDataManager(Context context) {
        this.context = context;
    }

    /**
     * Hands delivery to ThreadUtils.post instead of calling the callback inline, so the callback
     * runs whenever and wherever that poster runs it, never before the listener returns. A null
     * callback means nothing is posted and the result is dropped.
     */
    private void postResult(final ResultCallback callback, final Result2 result) {
        if (callback != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /**   清零消息未读数 **/
    public static void clearUnreadCount(Context context, int type, String targetId, ResultCallback callback) {
        // Forwards directly with no logging or local merge, so the callback receives exactly what
        // clearUnreadCountImpl posts.
        FendaRenDataManager.getInstance(context).clearUnreadCountImpl(type, targetId, callback);
    }

    private void clearUnreadCountImpl(final int type, final String targetId, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]clearUnreadCountImpl type=" + type + ",targetId=" + targetId);
        // Uses the client's queryFlag call; only whether it succeeded is forwarded, not the
        // Boolean it returns.
        ImManager.getInstance(context).queryFlag(type, targetId, new ValueCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ImLog.logDebug("[FendaRenDataManager]clearUnreadCountImpl onSuccess count=" + (result == null ? 0 :result));
                // The success result carries errorCode 0 and nothing else; the Boolean value
                // appears only in the debug log.
                Result2 response = new Result2();
                response.setErrorCode(0);
                postResult(callback, response);
            }

            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]clearUnreadCountImpl onError : " + msg);
                // The error code argument is neither logged nor stored, so errorCode keeps the
                // Result2 default of -90001 and isSuccess() is false; callers can tell failures
                // apart only by errorMsg.
                Result2 response = new Result2();
                response.setErrorMsg(msg);
                postResult(callback, response);
            }
        });
    }

    /**
     * 获取消息列表
     */
    public static void getMessageList(final Context context, final int type, final String targetId, final long timestamp,
                                      final int direction, final int count, final long maxId, final boolean enableLog, final ResultCallback callback) {
        // The wrapper callback always runs, even when callback is null, so logging and the local
        // merge happen regardless; the final null check only skips the last hand-off.
        FendaRenDataManager.getInstance(context).getMessageListImpl(type, targetId, timestamp, direction,
                count, maxId, new ResultCallback() {
                    @Override
                    public void onResult(Result2 result) {
                        // Logging is optional here, unlike the category, uid and send paths, which
                        // always log.
                        if (enableLog) {
                            // Messages are logged only on success; a failed result logs its code
                            // with a null list.
                            AdvisorLog.logMessageList(context, type, targetId, result.getErrorCode(), (result.isSuccess() ? result.getMessages() : null));
                        }
                        if (result.isSuccess()) {
                            // The local database is read only after a successful remote query, so
                            // a failed query returns the remote error with no local messages at
                            // all.
                            List<MessageInfo> localMessageList =
                                    MessageDao.fetchHistory(context, type, targetId, timestamp, direction, count, maxId);
                            // This is the only merge that passes the caller's direction through;
                            // the category, uid and search paths always pass 1. count is handed to
                            // the merge as well, which limits how many of the combined messages
                            // are kept.
                            result.setMessages(MessageUtils.mergeAndSortMessages(result.getMessages(), localMessageList, direction, count));
                        }
                        if (callback != null)
                            callback.onResult(result);
                    }
                });
    }

    /**
     * 获取消息记录
     */
    public static void getMessageListByCategory(Context context, final int type, String targetId, final List<String> objectNames,
                                                long startTime, int count, final long maxId, final ResultCallback callback) {
        // Holds the caller's context unchanged; the remote query uses the singleton's stored
        // context, while this one is used for logging and for the DAO read.
        final Context applicationContext = context;
        FendaRenDataManager.getInstance(context).getMessageListByCategoryImpl(type, targetId, objectNames,
                startTime, count, maxId, new ResultCallback() {
                    @Override
                    public void onResult(Result2 result) {
                        // Logs every outcome, including the object name filter, before the merge,
                        // so the logged list is the remote list only.
                        AdvisorLog.logHistoryMessages(applicationContext, type, targetId, objectNames, result.getErrorCode(),
                                (result.isSuccess() ? result.getMessages() : null));
                        if (result.isSuccess()) {
                            List<MessageInfo> localMessageList =
                                    MessageDao.fetchByObjectNames(applicationContext, type, targetId, objectNames, startTime, count, maxId);
                            // Remote and local results share the same objectNames, startTime,
                            // count and maxId filters, then are merged with direction 1.
                            result.setMessages(MessageUtils.mergeAndSortMessages(result.getMessages(), localMessageList, 1, count));
                        }
                        if (callback != null)
                            callback.onResult(result);
                    }
                });
    }

    /**
     * Posts a Result2 whose messages are the remote list; a null remote list becomes an empty list
     * through setMessages.
     */
    private void getMessageListByCategoryImpl(final int type, final String targetId, final List<String> objectNames,
                                              long startTime, int count, long maxId, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]getMessageListByCategoryImpl type=" + type + ",targetId=" + targetId
                + ",objectName=" + AppUtils.joinList(objectNames) + ",count=" + count);
        // Unlike getMessageListImpl, this path has no paging fields: time and hasMore stay at
        // their defaults of 0 and false.
        ImManager.getInstance(context).queryHistory(type, targetId, objectNames, startTime, count, maxId, new ValueCallback2<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> result) {
                ImLog.logDebug("[FendaRenDataManager]getMessageListByCategoryImpl onSuccess size=" + (result == null ? 0 : result.size()));
                Result2 response = new Result2();
                response.setErrorCode(0);
                response.setMessages(result);
                postResult(callback, response);
            }

            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]getMessageListByCategoryImpl onError errorCode=" + code + ",errorMsg=" + msg);
                Result2 response = new Result2();
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                postResult(callback, response);
            }
        });
    }

    /**   获取消息列表 根据uid**/
    public static void getMessageListByUid(final Context context, final int type, final String targetId,
                                           final String uid, final int count, final long startTime, long maxId, ResultCallback callback) {
        // Used both for the uid log entry and for the sender-filtered DAO read below.
        final Context applicationContext = context;
        FendaRenDataManager.getInstance(context).getMessageListByUidImpl(type, targetId, uid, count, startTime, maxId, new ResultCallback() {
            @Override
            public void onResult(Result2 result) {
                AdvisorLog.logMessageListByUid(applicationContext, uid, type, targetId, result.getErrorCode(),
                        (result.isSuccess() ? result.getMessages() : null));
                if (result.isSuccess()) {
                    List<MessageInfo> localMessageList =
                            MessageDao.fetchBySender(applicationContext, type, targetId, uid, startTime, count, maxId);
                    result.setMessages(MessageUtils.mergeAndSortMessages(result.getMessages(), localMessageList, 1, count));
                }
                if (callback != null)
                    callback.onResult(result);
            }
        });
    }

    /**
     * Mirrors getMessageListByCategoryImpl but filters by sender uid instead of object names;
     * error code and message are both forwarded.
     */
    private void getMessageListByUidImpl(final int type, final String targetId, final String uid, final int count,
                                         final long startTime, final long maxId, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]getMessageListByUidImpl type=" + type + ",targetId=" + targetId
                + ",userId=" + uid + ",count=" + count + ",beginTime=" + startTime);
        // The argument order here is count before startTime, matching this Impl's own signature
        // rather than the DAO call in getMessageListByUid.
        ImManager.getInstance(context).queryMessages(type, targetId, uid, count, startTime, maxId, new ValueCallback2<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> result) {
                ImLog.logDebug("[FendaRenDataManager]getMessageListByUidImpl onSuccess size=" + (result == null ? 0 : result.size()));
                Result2 response = new Result2();
                response.setErrorCode(0);
                response.setMessages(result);
                postResult(callback, response);
            }

            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]getMessageListByUidImpl onError errorCode=" + code + ",errorMsg=" + msg);
                Result2 response = new Result2();
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                postResult(callback, response);
            }
        });
    }

    /**
     * Unlike the other Impl methods, the client reports success and failure through one
     * ImResponse, so this method branches on response.isSuccess() itself.
     */
    private void getMessageListImpl(final int type, final String targetId, final long timestamp,
                                    final int direction, final int count, final long maxId, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]getMessageListImpl type=" + type + ",targetId=" + targetId
                + ",dateTime=" + timestamp + ",count=" + count);
        ImManager.getInstance(context).sendRequest(type, targetId, timestamp, direction, count, maxId, new ResponseCallback() {
            @Override
            public void onResponse(ImResponse response) {
                if (response.isSuccess()) {
                    List<MessageInfo> result = response.getMessages();
                    ImLog.logDebug("[FendaRenDataManager]getMessageListImpl onSuccess size="
                            + (result == null ? 0 : result.size()));
                    Result2 reply = new Result2();
                    reply.setErrorCode(0);
                    reply.setMessages(result);
                    // Only this path fills time and hasMore; hasMore copies response.isComplete()
                    // as is, and every other result leaves both at their defaults.
                    reply.setTime(response.getTimestamp());
                    reply.setHasMore(response.isComplete());
                    postResult(callback, reply);
                } else {
                    // On failure no messages are set, so getMessages() returns the empty list
                    // created by the Result2 initializer.
                    int code = response.getCode();
                    String msg = response.getMessage();
                    ImLog.logDebug("[FendaRenDataManager]getMessageListImpl onError errorCode=" + code + ",errorMsg=" + msg);
                    Result2 reply = new Result2();
                    reply.setErrorCode(code);
                    reply.setErrorMsg(msg);
                    postResult(callback, reply);
                }
            }
        });
    }

    /**   查询消息免打扰状态 **/
    public static void getNotificationLevel(Context context, int type, String targetId, ResultCallback callback) {
        // Forwards straight to getNotificationLevelImpl without logging.
        FendaRenDataManager.getInstance(context).getNotificationLevelImpl(type, targetId, callback);
    }

    private void getNotificationLevelImpl(int type, String targetId, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]getNotificationLevelImpl type=" + type + ",targetId=" + targetId);
        // The Integer from the client's queryUnreadCount call is stored as notificationLevel, not
        // as count.
        ImManager.getInstance(context).queryUnreadCount(type, targetId, new ValueCallback2<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                ImLog.logDebug("[FendaRenDataManager]getNotificationLevelImpl onSuccess result=" + result);
                Result2 response = new Result2();
                response.setErrorCode(0);
                // The Integer is unboxed into the int field here; getUnreadCountImpl, by contrast,
                // maps a null value to 0 first.
                response.setNotificationLevel(result);
                postResult(callback, response);
            }

            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]getNotificationLevelImpl onError errorCode=" + code + ",errorMsg=" + msg);
                Result2 response = new Result2();
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                postResult(callback, response);
            }
        });
    }

    /**   获取上下文消息列表 **/
    public static void getSurroundMessageList(final Context context, final int type, final String targetId, final long timestamp,
                                              final int count, final long maxId, final List<Filter> extraFilterList, final ResultCallback callback) {
        // A new fetcher is built on every call, so its counters and partial lists are never shared
        // between concurrent requests; this path also skips the singleton and any local database
        // merge.
        new SurroundMessageListFetcher(context, type, targetId, timestamp, count, maxId, extraFilterList, new ResultCallback() {
            @Override
            public void onResult(Result2 result) {
                // Logs the joined result once both halves have reported, passing the anchor
                // timestamp along with the outcome.
                AdvisorLog.logSurroundMessageList(context, type, targetId, timestamp, result.getErrorCode(),
                        (result.isSuccess() ? result.getMessages() : null));
                if (callback != null)
                    callback.onResult(result);
            }
        }).fetch();
    }

    /**
     * 获取消息未读数
     */
    public static void getUnreadCount(Context context, int type, String targetId, ResultCallback callback) {
        // Forwards straight to getUnreadCountImpl; the value arrives in Result2.getCount().
        FendaRenDataManager.getInstance(context).getUnreadCountImpl(type, targetId, callback);
    }

    private void getUnreadCountImpl(final int type, final String targetId, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]getUnreadCountImpl type=" + type + ",targetId=" + targetId);
        // The client's queryCount result is the value exposed as the count.
        ImManager.getInstance(context).queryCount(type, targetId, new ValueCallback2<Integer>() {

            @Override
            public void onSuccess(Integer result) {
                ImLog.logDebug("[FendaRenDataManager]getUnreadCountImpl onSuccess count=" + (result == null ? 0 :result));
                Result2 response = new Result2();
                response.setErrorCode(0);
                // A null count from the client becomes 0; for example, a null result posts count 0
                // with errorCode 0.
                response.setCount(result == null ? 0 :result);
                postResult(callback, response);
            }

            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]getUnreadCountImpl onError : " + msg);
                Result2 response = new Result2();
                // As in clearUnreadCountImpl, the code argument is dropped and errorCode stays
                // -90001.
                response.setErrorMsg(msg);
                postResult(callback, response);
            }
        });
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two racing first callers from each
     * creating one.
     */
    private static FendaRenDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FendaRenDataManager.class) {
                if (instance == null) {
                    // Only the first caller's context reaches the constructor, after passing
                    // through AppContext.get; contexts given to later calls are used only for
                    // their own logging or DAO work.
                    instance = new FendaRenDataManager(AppContext.get(context));
                }
            }
        }
        return instance;
    }

    /**   搜索聊天记录 **/
    public static void searchMessageList(Context context, final int type, final String targetId, final String keyWord, final int count, final long timestamp, final long maxId, ResultCallback callback) {
        // Search results are not logged, unlike the other list queries.
        final Context applicationContext = context;
        FendaRenDataManager.getInstance(context).searchMessageListImpl(type, targetId, keyWord, count, timestamp, maxId, new ResultCallback() {
            @Override
            public void onResult(Result2 result) {
                if (result.isSuccess()) {
                    List<MessageInfo> localMessageList =
                            MessageDao.searchByContent(applicationContext, type, targetId, keyWord, timestamp, count, maxId);
                    result.setMessages(MessageUtils.mergeAndSortMessages(result.getMessages(), localMessageList, 1, count));
                }
                if (callback != null)
                    callback.onResult(result);
            }
        });
    }

    /**
     * The timestamp argument from searchMessageList arrives here as startTime and is passed on to
     * queryConversation.
     */
    private void searchMessageListImpl(final int type, final String targetId, final String keyWord, final int count,
                                       final long startTime, final long maxId, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]searchMessageListImpl type=" + type + ",targetId=" + targetId
                + ",keyword=" + keyWord + ",count=" + count + ",beginTime=" + startTime);
        // The client's queryConversation call receives the keyword, so its results are the remote
        // search hits.
        ImManager.getInstance(context).queryConversation(type, targetId, keyWord, count, startTime, maxId, new ValueCallback2<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> result) {
                ImLog.logDebug("[FendaRenDataManager]searchMessageListImpl onSuccess size=" + (result == null ? 0 : result.size()));
                Result2 response = new Result2();
                response.setErrorCode(0);
                response.setMessages(result);
                postResult(callback, response);
            }

            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]searchMessageListImpl onError errorCode=" + code + ",errorMsg=" + msg);
                Result2 response = new Result2();
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                postResult(callback, response);
            }
        });
    }

    /**
     * 发送IM消息
     *
     * @param verifyProhibit 是否校验禁言
     */
    public static void sendMessage(final Context context, final int type, final String targetId, BaseMessage messageContent,
                                   String pushContent, String pushData, boolean verifyProhibit, boolean enablePush,
                                   final ResultCallback callback) {
        // Holds the caller's context unchanged, for logging and reporting.
        final Context applicationContext = context;
        FendaRenDataManager.getInstance(context).sendMessageImpl(type, targetId, messageContent, pushContent,
                pushData, verifyProhibit, enablePush, new ResultCallback() {
                    @Override
                    public void onResult(Result2 result) {
                        // 日志打点
                        AdvisorLog.logSendMessage(applicationContext, type, targetId, result.getErrorCode(), result.getMessage());
                        // 消息发送回调
                        if (callback != null) {
                            // 拦截客户端操作，正常消息必须带上消息UID，否则进行上报
                            if (result.isSuccess() && result.getMessage() != null && TextUtils.isEmpty(result.getMessage().senderId)) {
                                // This check runs only when a callback exists and after the send
                                // was already logged with its original code. A success whose
                                // message has an empty senderId is reported and turned into a
                                // failure; for example, errorCode 0 with an empty senderId reaches
                                // the callback as -90001 with its error text, while the log above
                                // shows 0.
                                AdvisorLog.logReport(applicationContext, type, targetId, "error,message uid is empty!");
                                result.setErrorCode(-90001);
                                result.setErrorMsg("发生错误，消息UID为空");
                            }
                            // The message stays attached even after the rewrite, so callers still
                            // see what was sent.
                            callback.onResult(result);
                        }
                    }
                });
    }

    /**
     * Every argument is passed to the client unchanged; the log records only the content's class
     * name, or "null".
     */
    private void sendMessageImpl(final int type, final String targetId, final BaseMessage messageContent,
                                 String pushContent, String pushData, boolean verifyProhibit, boolean enablePush, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]sendMessageImpl type=" + type + ",targetId=" + targetId
                + ",messageContent=" + (messageContent != null ? messageContent.getClass().getSimpleName() : "null")
                + ",verifyProhibit=" + verifyProhibit + ",enablePush=" + enablePush);
        // The listener's received and failed callbacks are mapped to success and failure results
        // respectively.
        ImManager.getInstance(context).sendMessage(type, targetId, messageContent,
                pushContent, pushData, verifyProhibit, enablePush, new MessageListener() {
                    @Override
                    public void onMessageReceived(MessageInfo message) {
                        ImLog.logDebug("[FendaRenDataManager]sendMessageImpl onSuccess objectName="
                                + (message == null ? null : message.objectName));
                        Result2 response = new Result2();
                        response.setErrorCode(0);
                        // On success the result carries the message object returned by the client.
                        response.setMessage(message);
                        postResult(callback, response);
                    }

                    @Override
                    public void onMessageFailed(MessageInfo message, int code, String msg) {
                        ImLog.logDebug("[FendaRenDataManager]sendMessageImpl onError objectName="
                                + (message == null ? null : message.objectName) + ",errorCode=" + code + ",errorMsg=" + msg);
                        Result2 response = new Result2();
                        response.setErrorCode(code);
                        response.setErrorMsg(msg);
                        // The message is attached on failure too, so callers can identify which
                        // send failed.
                        response.setMessage(message);
                        postResult(callback, response);
                    }
                });
    }

    /**   设置消息免打扰状态 **/
    public static void setNotificationLevel(Context context, int type, String targetId, int upNotificationLevel, ResultCallback callback) {
        // Forwards straight to setNotificationLevelImpl.
        FendaRenDataManager.getInstance(context).setNotificationLevelImpl(type, targetId, upNotificationLevel, callback);
    }

    private void setNotificationLevelImpl(int type, String targetId, int upNotificationLevel, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]setNotificationLevelImpl type=" + type + ",targetId=" + targetId
                + ",upNotificationLevel=" + upNotificationLevel);
        // The value upNotificationLevel is passed to the client's deleteMessage call; the callback
        // only learns whether that call succeeded.
        ImManager.getInstance(context).deleteMessage(type, targetId, upNotificationLevel, new im.sdk.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]setNotificationLevelImpl onError errorCode=" + code + ",errorMsg=" + msg);
                Result2 response = new Result2();
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                postResult(callback, response);
            }

            @Override
            public void onSuccess() {
                ImLog.logDebug("[FendaRenDataManager]setNotificationLevelImpl onSuccess");
                Result2 response = new Result2();
                response.setErrorCode(0);
                postResult(callback, response);
            }
        });
    }

    /**
     * 消息已读状态
     */
    public static void setReceivedStatus(Context context, long uid, ReadStatus readStatus, ResultCallback callback) {
        // The long uid is passed on and appears as messageId in the logs.
        FendaRenDataManager.getInstance(context).setReceivedStatusImpl(uid, readStatus, callback);
    }

    private void setReceivedStatusImpl(final long uid, ReadStatus readStatus, final ResultCallback callback) {
        // The listened flag is logged as false when readStatus is null, so logging itself never
        // dereferences a null readStatus.
        ImLog.logDebug("[FendaRenDataManager]setReceivedStatusImpl messageId=" + uid
                + ",isListened=" + (readStatus != null && readStatus.listened));
        // The client's recallMessage call receives the uid and readStatus; only success or failure
        // is forwarded.
        ImManager.getInstance(context).recallMessage(uid, readStatus, new im.sdk.ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]setReceivedStatusImpl onError messageId=" + uid
                        + ",errorCode=" + code + ",errorMsg=" + msg);
                Result2 response = new Result2();
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                postResult(callback, response);
            }

            @Override
            public void onSuccess() {
                ImLog.logDebug("[FendaRenDataManager]setReceivedStatusImpl onSuccess objectName=" + uid);
                Result2 response = new Result2();
                response.setErrorCode(0);
                postResult(callback, response);
            }
        });
    }

    /**
     * 消息扩展信息
     */
    public static void updateMessageExpansion(Context context, HashMap<String, String> hashMap, String uid, ResultCallback callback) {
        // Forwards straight to updateMessageExpansionImpl.
        FendaRenDataManager.getInstance(context).updateMessageExpansionImpl(hashMap, uid, callback);
    }

    private void updateMessageExpansionImpl(HashMap<String, String> hashMap, String uid, final ResultCallback callback) {
        ImLog.logDebug("[FendaRenDataManager]updateMessageExpansionImpl type=" + hashMap.toString() + ",messageUid=" + uid);
        // The map and uid go to the client's updateProfile call; a success carries no data, only
        // errorCode 0.
        ImManager.getInstance(context).updateProfile(hashMap, uid, new ValueCallback2<Void>() {
            @Override
            public void onSuccess(Void s) {
                ImLog.logDebug("[FendaRenDataManager]updateMessageExpansionImpl onSuccess");
                Result2 response = new Result2();
                response.setErrorCode(0);
                postResult(callback, response);
            }

            @Override
            public void onError(int code, String msg) {
                ImLog.logDebug("[FendaRenDataManager]updateMessageExpansionImpl onError" + ",errorCode=" + code + ",errorMsg=" + msg);
                Result2 response = new Result2();
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                postResult(callback, response);
            }
        });
    }

    /**
     * Callers receive exactly one onResult per request, after the posting step or, for the
     * surround fetch, once both halves have reported.
     */
    public interface ResultCallback {
        void onResult(Result2 result);
    }

    /**
     * A single result type shared by every operation; each path fills only the fields it needs and
     * leaves the rest at their defaults.
     */
    public static class Result2 {
        private int notificationLevel;
        private int errorCode;
        private String errorMsg;
        private int count;
        private long time;
        private long beforeTime;
        private long afterTime;
        private boolean hasMore;
        private MessageInfo message;
        private List<MessageInfo> messages;

        {
            // A new result counts as failed until something sets errorCode to 0, so any path that
            // never sets it, such as the error branches of clearUnreadCountImpl and
            // getUnreadCountImpl, reports -90001.
            errorCode = -90001;
            errorMsg = "";
            // The list is created here and only ever cleared or appended to, so getMessages()
            // never returns null.
            messages = new ArrayList<>();
        }

        /**
         * Appends to the existing list instead of replacing it; a null argument is ignored.
         */
        public void addMessages(List<MessageInfo> messages) {
            if (messages != null)
                this.messages.addAll(messages);
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public MessageInfo getMessage() {
            return message;
        }

        /**
         * Returns the live list held by this object, so changes made by a caller, such as the
         * in-place reverse in the surround fetcher, change this result too.
         */
        public List<MessageInfo> getMessages() {
            return messages;
        }

        public long getBeforeTime() {
            return beforeTime;
        }

        public long getAfterTime() {
            return afterTime;
        }

        public int getNotificationLevel() {
            return notificationLevel;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public long getTime() {
            return time;
        }

        public int getCount() {
            return count;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        /**
         * Only errorCode 0 counts as success, whatever errorMsg holds.
         */
        public boolean isSuccess() {
            return errorCode == 0;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setMessage(MessageInfo message) {
            this.message = message;
        }

        /**
         * Copies elements into the list this object owns rather than keeping the argument; null
         * leaves it empty. For example, setMessages(null) after holding three messages leaves
         * zero.
         */
        public void setMessages(List<MessageInfo> list) {
            this.messages.clear();
            if (list != null)
                this.messages.addAll(list);
        }

        public void setAfterTime(long afterTime) {
            this.afterTime = afterTime;
        }

        public void setBeforeTime(long beforeTime) {
            this.beforeTime = beforeTime;
        }

        public void setNotificationLevel(int notificationLevel) {
            this.notificationLevel = notificationLevel;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Runs two paged requests around one timestamp and holds their partial state until both have
     * reported, then delivers one joined Result2.
     */
    private static class SurroundMessageListFetcher {

        /**
         * Counts finished requests; delivery happens when it reaches 2, since fetch always starts
         * exactly two.
         */
        private int completedCount;
        private Context context;
        private int type;
        private String targetId;
        private long time;
        private int count;
        private long messageId;
        private List<Filter> extraList;
        /**
         * Shared by both halves: either successful half sets errorCode to 0, and a failing half
         * writes only errorMsg.
         */
        private Result2 result;
        private ResultCallback callback;
        /**
         * Filled by the first and second request in fetch respectively; either stays null if its
         * request fails.
         */
        private List<MessageInfo> previousMessages, nextMessages;

        {
            completedCount = 0;
            result = new Result2();
        }

        public SurroundMessageListFetcher(Context context, int type, String targetId, long time, int count, long messageId,
                                          List<Filter> extraList, ResultCallback callback) {
            // Stored after AppContext.get, independent of the singleton's context.
            this.context = AppContext.get(context);
            this.type = type;
            this.targetId = targetId;
            this.time = time;
            this.count = count;
            this.messageId = messageId;
            this.extraList = extraList;
            this.callback = callback;
        }

        // Delivers the merged result once both requests have completed
        private void deliverWhenReady() {
            // Both results must be in before anything is sent, so the callback fires once, on the
            // second completion.
            if (completedCount >= 2) {
                List<MessageInfo> messages = new ArrayList<>();
                // Next messages go first, then previous ones; for example, next [c, b] and
                // previous [a] give [c, b, a].
                if (nextMessages != null) {
                    messages.addAll(nextMessages);
                }
                if (previousMessages != null) {
                    messages.addAll(previousMessages);
                }
                result.setMessages(messages);
                // The joined result succeeds if at least one half succeeded. If one half failed
                // and the other succeeded, errorCode is 0 but errorMsg still holds the failing
                // half's message, and only the successful half's messages are present.
                if (result.isSuccess()) {
                    ImLog.logDebug("[FendaRenDataManager]SurroundMessageListImpl.getMessageList onSuccess size=" + messages.size());
                } else {
                    ImLog.logDebug("[FendaRenDataManager]SurroundMessageListImpl.getMessageList onError errorMsg=" + result.getErrorMsg());
                }
                if (callback != null)
                    callback.onResult(result);
            }
        }

        /**
         * Both requests start right away, and completion order is not fixed; deliverWhenReady
         * handles either order.
         */
        public void fetch() {
            ImLog.logDebug("[FendaRenDataManager]SurroundMessageListImpl.getMessageList type=" + type + ",targetId=" + targetId + ",time=" + time + ",count=" + count);
            // The first request is anchored one unit before the given time with direction 2; for
            // time 1000 it uses 999, while the second uses 1000 with direction 1.
            ChatMessageSender.sendWithRetry(context, type, targetId, time - 1L, 2, count, messageId, false, extraList, new ResultCallback() {
                @Override
                public void onResult(Result2 response) {
                    // Only a successful response sets the shared errorCode to 0 and fills
                    // previousMessages and afterTime.
                    if (response.isSuccess()) {
                        result.setErrorCode(0);
                        previousMessages = response.getMessages();
                        result.setAfterTime(response.getAfterTime());
                    } else {
                        result.setErrorMsg(response.getErrorMsg());
                    }
                    // Counted on failure as well as success, so one failed half never stalls
                    // delivery.
                    completedCount++;
                    deliverWhenReady();
                }
            });
            // Same count, messageId and filters as the first request; only the anchor time and
            // direction differ.
            ChatMessageSender.sendWithRetry(context, type, targetId, time, 1, count, messageId, false, extraList, new ResultCallback() {
                @Override
                public void onResult(Result2 response) {
                    if (response.isSuccess()) {
                        result.setErrorCode(0);
                        List<MessageInfo> messages = response.getMessages();
                        // Reverses the response's own list in place before keeping it, so the
                        // joined list starts with these messages in the opposite order from the
                        // one the request returned.
                        if (messages != null && !messages.isEmpty())
                            Collections.reverse(messages);
                        nextMessages = messages;
                        // beforeTime comes from this request and afterTime from the first, so one
                        // result can carry both paging positions.
                        result.setBeforeTime(response.getBeforeTime());
                    } else {
                        result.setErrorMsg(response.getErrorMsg());
                    }
                    completedCount++;
                    deliverWhenReady();
                }
            });
        }
    }
}
