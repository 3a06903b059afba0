/*
 * Wraps the Rong IM client in a process-wide singleton. init schedules initClient, which
 * re-enables the push service component, configures push vendors, initializes the SDK with a test
 * or production app key, registers connection, incoming-message and expansion listeners, and
 * registers custom content types. Connection changes, received messages and expansion updates fan
 * out to three listener lists that callers fill through the add and remove methods; each list is
 * locked on itself and copied before dispatch. The other methods convert int types and codes
 * through MessageConverter, call the SDK asynchronously, and map results and error codes back to
 * the app's callbacks, skipping any null callback.
 */
package app.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.io.Logger2;

import com.velrodor.sdk.im.UPIMErrorCode;
import com.velrodor.sdk.im.internal.entity.UPGroupGoldResearchMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupGoldStrategyMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupLevelReportMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupNotifyMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupRenewMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupSmartExpressStockMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupStockMsg;
import com.velrodor.sdk.im.internal.entity.UPGroupWelcomeMsg;
import com.velrodor.sdk.im.internal.entity.UPRewardMessageContent;
import com.velrodor.sdk.im.internal.entity.UPRichTextMessageContent;
import com.velrodor.sdk.im.internal.entity.UPTextLinkMessageContent;
import com.velrodor.sdk.im.internal.entity.UPTxtVelroDorMsg;
import com.velrodor.sdk.im.internal.entity.UPURLLinkMessageContent;

import io.rong.imlib.ChannelClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageConfig;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.push.PushEventListener;
import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;
import io.rong.push.rongpush.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.taf.DeviceInfo;

import app.advisor.util.AdvisorMessageUtil;
import app.advisor.util.TaggedLogger;

import app.message4.BaseMessage;
import app.message4.MessageInfo;
import app.message4.ReadStatus;

import im.sdk.ConnectionStatusListener;
import im.sdk.DatabaseCallback;
import im.sdk.ImResponse;
import im.sdk.MessageFilter;
import im.sdk.MessageListener;
import im.sdk.MessageReceiveListener;
import im.sdk.PushConfig2;
import im.sdk.PushTokenManager;
import im.sdk.ResponseCallback;
import im.sdk.ResultCallback;
import im.sdk.ValueCallback2;

import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;

/**
 * Implements the SDK connection status listener itself, so initClient can register this object and
 * onChanged receives every status change.
 */
public class ImServer implements IRongCoreListener.ConnectionStatusListener {
    /**
     * volatile so that the double-checked locking in getInstance lets other threads see a fully
     * constructed instance.
     */
    private volatile static ImServer instance;

    /**
     * Set once from the first caller's context through AppContext.getAppContext; later getInstance
     * calls never replace it.
     */
    private Context context;
    /**
     * The three lists start with capacity 2 and grow as needed; every add, remove and snapshot
     * locks on the list itself.
     */
    private List<ConnectionStatusListener> connectionListeners;
    private List<MessageFilter> receiveListeners;
    private List<MessageReceiveListener> expansionListeners;

    private ImServer(Context context) {
        TaggedLogger.log("[UPIMRCServer]constructor " + hashCode());

        this.context = AppContext.getAppContext(context);
        connectionListeners = new ArrayList<>(2);
        receiveListeners = new ArrayList<>(2);
        expansionListeners = new ArrayList<>(2);
    }

    /**
     * Static and independent of the singleton: it hands the listener straight to RongPushClient
     * and can be called before getInstance or init.
     */
    public static void setPushEventListener(PushEventListener pushEventListener) {
        RongPushClient.setPushEventListener(pushEventListener);
    }

    /**
     * Only the first caller's context is used. The outer null check skips locking once the
     * instance exists, and the inner check stops two threads that both saw null from each building
     * one.
     */
    public static ImServer getInstance(Context context) {
        if (instance == null) {
            synchronized (ImServer.class) {
                if (instance == null) {
                    instance = new ImServer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs each time init is called, so calling init twice repeats every registration below.
     */
    private void initClient() {
        TaggedLogger.log("[UPIMRCServer]initOnMainThread " + hashCode());

        // PushService 处于禁用状态时重新启用
        try {
            // Only a component explicitly in the disabled state is switched on; components in the
            // default or enabled state are left alone. DONT_KILL_APP keeps the process running,
            // and any exception is swallowed so that the rest of initialization still proceeds.
            ComponentName componentName = new ComponentName(context, PushService.class);
            PackageManager packageManager = context.getPackageManager();
            boolean disabled = packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            if (disabled) {
                packageManager.setComponentEnabledSetting(
                        componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
        }

        // Push推送配置
        PushConfig pushConfig = new PushConfig.Builder()
                .enableFCM(PushConfig2.fcmEnabled)
                .enableHWPush(PushConfig2.huaweiEnabled)
                .enableVivoPush(PushConfig2.vivoEnabled)
                .enableMiPush(PushConfig2.xiaomiAppId, PushConfig2.xiaomiAppKey)
                .enableMeiZuPush(PushConfig2.meizuAppId, PushConfig2.meizuAppKey)
                .enableOppoPush(PushConfig2.oppoAppKey, PushConfig2.oppoAppSecret)
                // 荣耀推送
                .enableHonorPush(PushConfig2.honorEnabled)
                .build();
        // The push configuration is installed before RongCoreClient.init is called below.
        RongPushClient.setPushConfig(pushConfig);

        // 初始化 SDK，测试环境使用测试 appKey
        String appKey = DeviceInfo.isTestMode(context) ? PushConfig2.appTestKey : PushConfig2.appProductionKey;
        // The key comes from DeviceInfo.isTestMode on the stored context; the third argument is
        // passed as null.
        RongCoreClient.init(context, appKey, null);

        // 延迟初始化推送token
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // Posted to the main looper, so initPushToken runs there 3000 ms later, whichever
            // thread initClient ran on.
            @Override
            public void run() {
                initPushToken();
            }
        }, 3000);

        // Registering this object routes every connection status change to onChanged.
        RongCoreClient.setConnectionStatusListener(this);

        // messageListener and expansionListener are field initializers, so they already exist when
        // the constructor has run and are never null here.
        RongCoreClient.setOnReceiveMessageListener(messageListener);

        RongCoreClient.getInstance().setMessageExpansionListener(expansionListener);

        // Registers the custom content types last, after the SDK init and listener registration
        // above.
        registerMessageTypes();
    }

    /**
     * Reports a token that PushTokenManager already holds, then installs a listener so that tokens
     * arriving later are also passed to PushManager.
     */
    private void initPushToken() {
        PushType pushType = PushTokenManager.getInstance(context).getPushType();
        String token = PushTokenManager.getInstance(context).getToken();
        // An empty or null token is not reported, but the listener below is still installed, so a
        // later token is still delivered.
        if (!TextUtils.isEmpty(token)) {
            Log.i("UPIMLog", "[UPIMRCServer]initPushToken type=" + pushType);
            PushManager.getInstance().onReceiveToken(context, pushType, token);
        }
        PushTokenManager.getInstance(context).setTokenListener((type, newToken) -> {
            Log.i("UPIMLog", "[UPIMRCServer]onTokenReceived type=" + type);
            PushManager.getInstance().onReceiveToken(context, type, newToken);
        });
    }

    /**
     * 注册自定义消息类型
     **/
    private void registerMessageTypes() {
        // Collects the 13 custom content classes and registers them with the SDK in a single call.
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(UPTxtVelroDorMsg.class);
        list.add(UPGroupWelcomeMsg.class);
        list.add(UPGroupStockMsg.class);
        list.add(UPGroupSmartExpressStockMsg.class);
        list.add(UPRewardMessageContent.class);
        list.add(UPGroupRenewMsg.class);
        list.add(UPGroupNotifyMsg.class);
        list.add(UPGroupLevelReportMsg.class);
        list.add(UPGroupGoldResearchMsg.class);
        list.add(UPGroupGoldStrategyMsg.class);
        list.add(UPURLLinkMessageContent.class);
        list.add(UPRichTextMessageContent.class);
        list.add(UPTextLinkMessageContent.class);

        RongCoreClient.registerMessageType(list);
    }

    /**
     * Both the int conversation type and the int level are converted through MessageConverter
     * before the SDK call.
     */
    public void setNotificationLevel(int type, String targetId, int level, ResultCallback callback) {
        ChannelClient.getInstance().setConversationNotificationLevel(MessageConverter.toConversationType(type), targetId,
                MessageConverter.toRongPushLevel(level), new IRongCoreCallback.OperationCallback() {

                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        // With a null callback the outcome is dropped; the same null guard appears
                        // in every SDK callback below.
                        if (callback != null) {
                            callback.onError(MessageConverter.toUPErrorCode(coreErrorCode), coreErrorCode.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * 设置收到的消息的接收状态
     *
     * @param messageId
     * @param status
     * @param callback
     */
    public void setMessageReceivedStatus(long messageId, ReadStatus status, ResultCallback callback) {
        // The SDK call takes an int, so the long messageId is narrowed by the cast; only ids
        // within int range pass through unchanged.
        Message.ReceivedStatus receivedStatus = MessageConverter.toRongReceivedStatus(status);
        RongIMClient.getInstance().setMessageReceivedStatus((int) messageId, receivedStatus, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean updated) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(MessageConverter.toUPErrorCode(errorCode), errorCode.getMessage());
                }
            }
        });
    }

    /**
     * 更新消息扩展信息
     *
     * @param newExpansion
     * @param messageUid
     */
    public void updateMessageExpansion(HashMap<String, String> newExpansion, String messageUid, ValueCallback2<Void> callback) {
        // The SDK reports success without a value, so the Void callback receives null.
        RongIMClient.getInstance().updateMessageExpansion(newExpansion, messageUid, new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(MessageConverter.toUPErrorCode(errorCode), errorCode.getMessage());
                }
            }
        });
    }

    /**
     * No duplicate check: a listener added twice is notified twice, and one remove call removes
     * only one of the copies.
     */
    public void addConnectionListener(ConnectionStatusListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.add(listener);
        }
    }

    public void addExpansionListener(MessageReceiveListener listener) {
        synchronized (expansionListeners) {
            expansionListeners.add(listener);
        }
    }

    /**
     * Listeners added here receive every message delivered to messageListener, in the order they
     * were added.
     */
    public void addReceiveListener(MessageFilter listener) {
        synchronized (receiveListeners) {
            receiveListeners.add(listener);
        }
    }

    /**
     * 清除会话的消息未读状态
     *
     * @param type        - 会话类型
     * @param targetId    - 目标 Id
     * @param callback    - 操作的回调
     */
    public void clearUnreadStatus(int type, String targetId, ValueCallback2<Boolean> callback) {
        // The cleared flag from the SDK is passed through unchanged to callback.onSuccess.
        Conversation.ConversationType conversationType = MessageConverter.toConversationType(type);
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cleared) {
                if (callback != null) {
                    callback.onSuccess(cleared);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(MessageConverter.toUPErrorCode(errorCode), errorCode.getMessage());
                }
            }
        });
    }

    /**
     * Passes -1 as the time limit argument. Each of the three SDK callbacks is handed to
     * ThreadUtils.execute, and the app callback is called from there rather than directly from the
     * SDK callback.
     */
    public void connect(String token, String userName, DatabaseCallback databaseCallback) {
        RongCoreClient.connect(token, -1, userName, new IRongCoreCallback.ConnectCallback() {

            @Override
            public void onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus code) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Converts the SDK enum to the app enum first, so both the log line and
                        // the callback use the converted status.
                        UPIMErrorCode.UPDatabaseOpenStatus status = UPIMErrorCode.UPDatabaseOpenStatus.valueOf(code);
                        Logger2.d("[UPIMRCServer]", "Connect onDatabaseOpened: " + status.getMessage());
                        if (databaseCallback != null) {
                            databaseCallback.onDatabaseOpen(status);
                        }
                    }
                });
            }

            @Override
            public void onError(IRongCoreEnum.ConnectionErrorCode connectionErrorCode) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        UPIMErrorCode.UPConnectionErrorCode errorCode = UPIMErrorCode.UPConnectionErrorCode.valueOf(connectionErrorCode);
                        Logger2.d("[UPIMRCServer]", "Connect Error: " + errorCode.getMessage());
                        if (databaseCallback != null) {
                            databaseCallback.onConnectionError(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String userId) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.d("[UPIMRCServer]", "Connect Success: " + userId);
                        if (databaseCallback != null) {
                            databaseCallback.onSuccess(userId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes false to the SDK disconnect; the listener lists are left as they are, and no
     * reconnection is attempted.
     */
    public void disconnect() {
        RongIMClient.getInstance().disconnect(false);
    }

    /**
     * 获取会话中，从指定时间往前的指定数量的消息
     *
     * @param type        - 会话类型
     * @param targetId    - 目标 Id
     * @param objectNames - 消息类型的集合
     * @param dataTime   - 发送时间
     * @param count       - 获取消息数量
     */
    public void getHistoryMessages(int type, String targetId, List<String> objectNames, long dataTime, int count, long expireTime, ValueCallback2<List<MessageInfo>> callback) {
        // Direction FRONT with dataTime as the reference time and count as the limit. expireTime
        // is not sent to the SDK; it goes only to MessageConverter.toUPMessages.
        Conversation.ConversationType conversationType = MessageConverter.toConversationType(type);
        RongCoreClient.getInstance().getHistoryMessages(conversationType, targetId, objectNames, dataTime, count, RongCommonDefine.GetMessageDirection.FRONT,
                new IRongCoreCallback.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (callback != null) {
                            callback.onSuccess(MessageConverter.toUPMessages(messages, expireTime));
                        }
                    }

                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode e) {
                        if (callback != null) {
                            callback.onError(MessageConverter.toUPErrorCode(e), e.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取当前用户设置的会话消息提醒级别
     *
     * @param type        - 会话类型
     * @param targetId    - 目标 Id
     */
    public void getNotificationLevel(int type, String targetId, ValueCallback2<Integer> callback) {
        Conversation.ConversationType conversationType = MessageConverter.toConversationType(type);
        ChannelClient.getInstance().getConversationNotificationLevel(conversationType, targetId, new IRongCoreCallback.ResultCallback<IRongCoreEnum.PushNotificationLevel>() {

            @Override
            public void onSuccess(IRongCoreEnum.PushNotificationLevel pushNotificationLevel) {
                if (callback != null) {
                    // fromPushLevel turns the SDK level enum back into the int form that
                    // setNotificationLevel accepts.
                    callback.onSuccess(MessageConverter.fromPushLevel(pushNotificationLevel));
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(MessageConverter.toUPErrorCode(errorCode), errorCode.getMessage());
                }
            }
        });
    }

    /**
     * 获取 SDK 与融云服务器的当前连接状态
     *
     * @return
     */
    public UPIMErrorCode.UPConnectionStatus getConnectionStatus() {
        // Synchronous: it reads the SDK's current status and converts it, with no callback.
        return UPIMErrorCode.UPConnectionStatus.valueOf(RongCoreClient.getInstance().getCurrentConnectionStatus());
    }

    /**
     * 连接状态改变时通知所有连接状态监听器
     *
     * @param connectionStatus 连接状态
     */
    @Override
    public void onChanged(IRongCoreListener.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // The listeners are copied under the lock and notified outside it, so a listener that adds
        // or removes listeners while being notified does not change the loop in progress and does
        // not block other threads on the lock.
        List<ConnectionStatusListener> connectionStatusListeners;
        synchronized (connectionListeners) {
            connectionStatusListeners = new ArrayList<>(connectionListeners);
        }
        UPIMErrorCode.UPConnectionStatus status = UPIMErrorCode.UPConnectionStatus.valueOf(connectionStatus);
        if (!connectionStatusListeners.isEmpty()) {
            for (ConnectionStatusListener listener : connectionStatusListeners) {
                listener.onConnectionStatusChanged(status);
            }
        }
    }

    /**
     * 消息扩展数据更新的监听器
     */
    private IRongCoreListener.MessageExpansionListener expansionListener = new IRongCoreListener.MessageExpansionListener() {

        @Override
        public void onMessageExpansionRemove(List<String> list, Message message) {
            // 不处理扩展移除
        }

        @Override
        public void onMessageExpansionUpdate(Map<String, String> map, Message message) {
            // This local copies expansionListeners, not the field receiveListeners that has the
            // same name.
            List<MessageReceiveListener> receiveListeners;
            synchronized (expansionListeners) {
                receiveListeners = new ArrayList<>(expansionListeners);
            }
            if (!receiveListeners.isEmpty()) {
                // Converted only when at least one listener exists, and converted once, so every
                // listener receives the same MessageInfo. The map argument is not used; the data
                // comes from message.
                MessageInfo msg = MessageConverter.toUPMessage(message);
                for (MessageReceiveListener listener : receiveListeners) {
                    listener.onMessage(msg);
                }
            }
        }
    };

    /**
     * 根据 userId 在消息历史中搜索消息
     */
    public void searchMessagesByUser(int type, String targetId, String userId, int count, long beginTime, long expireTime, ValueCallback2<List<MessageInfo>> callback) {
        // Same pattern as searchMessages: type conversion, SDK call, and conversion of the result
        // list with expireTime.
        Conversation.ConversationType conversationType = MessageConverter.toConversationType(type);
        RongIMClient.getInstance().searchMessagesByUser(conversationType, targetId, userId, count, beginTime, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (callback != null) {
                    callback.onSuccess(MessageConverter.toUPMessages(messages, expireTime));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(MessageConverter.toUPErrorCode(errorCode), errorCode.getMessage());
                }
            }
        });
    }

    /**
     * 获取会话中从指定时间起的指定数量的消息
     *
     * @param type         - 会话类型
     * @param targetId     - 目标 Id
     * @param currentId    - 起始时间
     * @param order        - 1：降序；其他：升序
     * @param count        - 获取消息数量
     * @param curTimestamp - 消息转换使用的时间戳
     * @param responseCallback  - 获取回调
     */
    public void getMessages(int type, String targetId, long currentId, int order, int count, long curTimestamp, ResponseCallback responseCallback) {
        // currentId is used as the option's data time. Example: order 1 gives DESCEND, while order
        // 0 or 2 gives ASCEND.
        HistoryMessageOption option = new HistoryMessageOption();
        option.setDataTime(currentId);
        if (order == 1) {
            option.setOrder(HistoryMessageOption.PullOrder.DESCEND);
        } else {
            option.setOrder(HistoryMessageOption.PullOrder.ASCEND);
        }
        option.setCount(count);
        Conversation.ConversationType conversationType = MessageConverter.toConversationType(type);
        // The third argument is passed as an empty string.
        ChannelClient.getInstance().getMessages(conversationType, targetId, "", option, new IRongCoreCallback.IGetMessageCallbackEx() {
            @Override
            public void onComplete(List<Message> list, long lastAckMessageTime, boolean left, IRongCoreEnum.CoreErrorCode e) {
                // The success path always sets code 0. lastAckMessageTime becomes the timestamp,
                // left is copied into the complete flag, and the list is converted with
                // curTimestamp.
                if (responseCallback != null) {
                    ImResponse response = new ImResponse();
                    response.setCode(0);
                    response.setMessages(MessageConverter.toUPMessages(list, curTimestamp));
                    response.setTimestamp(lastAckMessageTime);
                    response.setComplete(left);
                    responseCallback.onResponse(response);
                }
            }

            @Override
            public void onFail(IRongCoreEnum.CoreErrorCode errorCode) {
                // A failure response carries the converted error code and the SDK message and has
                // no messages set.
                if (responseCallback != null) {
                    ImResponse response = new ImResponse();
                    response.setCode(MessageConverter.toUPErrorCode(errorCode));
                    response.setMessage(errorCode.getMessage());
                    responseCallback.onResponse(response);
                }
            }
        });

    }

    /**
     * 获取指定会话中未读消息的数量
     *
     * @param type              - 会话类型
     * @param targetId          - 目标 Id
     * @param callback  - 获取回调
     */
    public void getUnreadCount(int type, String targetId, ValueCallback2<Integer> callback) {
        Conversation.ConversationType conversationType = MessageConverter.toConversationType(type);
        RongIMClient.getInstance().getUnreadCount(conversationType, targetId, new RongIMClient.ResultCallback<Integer>() {

            @Override
            public void onSuccess(Integer count) {
                if (callback != null) {
                    callback.onSuccess(count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(MessageConverter.toUPErrorCode(errorCode), errorCode.getMessage());
                }
            }
        });
    }

    /**
     * Returns at once: initClient runs through ThreadUtils.execute, so the SDK is not yet
     * initialized when init returns.
     */
    public void init() {
        TaggedLogger.log("[UPIMRCServer]init " + hashCode());
        // 在主线程中初始化
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                initClient();
            }
        });
    }

    public void removeExpansionListener(MessageReceiveListener listener) {
        synchronized (expansionListeners) {
            expansionListeners.remove(listener);
        }
    }

    /**
     * Removes only the first matching entry, using equals.
     */
    public void removeReceiveListener(MessageFilter listener) {
        synchronized (receiveListeners) {
            receiveListeners.remove(listener);
        }
    }

    /**
     * 消息接收监听器，收到消息后通知所有接收监听器
     */
    private OnReceiveMessageWrapperListener messageListener = new OnReceiveMessageWrapperListener() {

        @Override
        public void onReceivedMessage(Message message, ReceivedProfile profile) {
            List<MessageFilter> receiveListeners;
            // Names the outer field explicitly because the local variable shadows it, so the lock
            // is taken on the shared list and not on the copy.
            synchronized (ImServer.this.receiveListeners) {
                receiveListeners = new ArrayList<>(ImServer.this.receiveListeners);
            }
            if (!receiveListeners.isEmpty()) {
                MessageInfo msg = MessageConverter.toUPMessage(message);
                for (MessageFilter listener : receiveListeners) {
                    // Example: a null profile gives left 0 and offline false; otherwise both
                    // values come from profile.
                    listener.accept(msg, profile == null ? 0 : profile.getLeft(), profile != null && profile.isOffline());
                }
            }
        }
    };

    /**
     * 根据关键字在会话中搜索消息
     */
    public void searchMessages(int type, String targetId, String content, int count, long beginTime, long expireTime, ValueCallback2<List<MessageInfo>> callback) {
        // Keyword search over the conversation, starting from beginTime and limited to count
        // results.
        Conversation.ConversationType conversationType = MessageConverter.toConversationType(type);
        RongIMClient.getInstance().searchMessages(conversationType, targetId, content, count, beginTime, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (callback != null) {
                    // Unlike searchMessagesByUser, keyword search converts with
                    // toUPMessagesWithFlag and the flag true.
                    callback.onSuccess(MessageConverter.toUPMessagesWithFlag(messages, expireTime, true));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(MessageConverter.toUPErrorCode(errorCode), errorCode.getMessage());
                }
            }
        });
    }

    /**
     * 发送消息，结果通过 MessageListener 回调。
     * @param type                - 会话类型
     * @param targetId            - 目标 Id
     * @param msg                 - 消息内容
     * @param pushContent         - 推送内容
     * @param pushData            - 推送附加信息
     * @param verifyProhibit      - true 时带 verifyProhibit 扩展并关闭推送通知
     * @param receivePush         - false 时关闭推送通知
     * @param callback          - 发送消息的回调
     */
    public void sendMessage(int type, String targetId, BaseMessage msg, String pushContent, String pushData, boolean verifyProhibit, boolean receivePush, MessageListener callback) {
        // The push flag is written into the content before conversion, so the converted Rong
        // content carries it too; a null msg skips this step.
        if (msg != null) {
            msg.content = AdvisorMessageUtil.withEnablePush(msg.content, receivePush);
        }
        Message rcMessage = Message.obtain(targetId, MessageConverter.toConversationType(type), MessageConverter.toRongContent(msg));
        // Every outgoing message is allowed to carry an expansion, whether or not one is set
        // below.
        rcMessage.setCanIncludeExpansion(true);
        // Example: verifyProhibit true adds the "verifyProhibit" expansion and disables
        // notification; verifyProhibit false with receivePush false only disables notification;
        // false with true sends with neither.
        if (verifyProhibit) {
            HashMap<String, String> expansionMap = new HashMap<>();
            expansionMap.put("verifyProhibit", "1");
            rcMessage.setExpansion(expansionMap);
        }
        if (verifyProhibit || !receivePush) {
            MessageConfig config = new MessageConfig();
            config.setDisableNotification(true);
            rcMessage.setMessageConfig(config);
        }
        // onAttached does nothing. On success the sent message is converted and reported through
        // onMessageReceived, so the caller's receive handler also sees its own sent messages.
        RongIMClient.getInstance().sendMessage(rcMessage, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onMessageReceived(MessageConverter.toUPMessage(message));
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onMessageFailed(MessageConverter.toUPMessage(message), MessageConverter.toUPErrorCode(errorCode), errorCode.getMessage());
                }
            }
        });
    }
}
