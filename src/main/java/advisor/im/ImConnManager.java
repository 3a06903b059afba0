/*
 * Keeps one process-wide IM connection in step with an enabled switch and the logged-in user:
 * connectIfReady fetches a token through GroupApi.getToken, then connectToServer opens the
 * ImManager database with it, while connectStage records progress (1 while fetching, 2 or 5 on
 * failure, 4 on success). A status listener registered in the constructor reacts to kick-off, bad
 * token, block and timeout by disconnecting or retrying. Each outcome is announced by broadcasts
 * limited to this package. exceptionState, set by kick-off or block, stops further connects until
 * setEnable changes the switch, and a chat-enter-failed broadcast triggers a retry.
 */
package advisor.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.velrodor.sdk.im.UPIMErrorCode;

import app.chat.util.ImLog;
import app.util.AppContext;
import app.group.GroupApi;
import app.im.ImServer;
import app.log.AdvisorLog;
import app.push2.PushMessageHandler;
import user.UserManager;
import account.UserInfo;
import im.sdk.ConnectionStatusListener;
import im.sdk.DatabaseCallback;
import im.sdk.ImManager;

/**
 * 用于IM连接管理
 * 
 */
public class ImConnManager {

    /**
     * volatile so the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile ImConnManager instance = null;

    private Context context;

    private BroadcastReceiver chatEnterReceiver;

    // 需建立连接功能是否启用
    private boolean enabled = false;
    // 异常状态，等于0：无异常；等于1：被踢下线；等于2：被封号
    private int exceptionState = 0;
    // 连接（获取token -> 建立连接）所处阶段，等于0：未连接；等于1：正在获取Token；等于2：获取Token失败；等于4：连接成功；等于5：连接失败
    private int connectStage = 0;
    // IM连接状态
    private UPIMErrorCode.UPConnectionStatus connectionStatus = UPIMErrorCode.UPConnectionStatus.UNCONNECTED;

    /**
     * Double-checked locking: the outer test skips the lock once created, the inner one stops two
     * threads each building an instance; only the first caller's Context is used.
     */
    public static ImConnManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImConnManager.class) {
                if (instance == null) {
                    instance = new ImConnManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置需建立连接功能是否启用
     *
     * @param context 相关Context
     * @param enabled 需建立连接功能是否启用
     */
    public static void setEnabled(Context context, boolean enabled) {
        getInstance(context).setEnable(enabled);
    }

    /**
     * 实施连接检查（如具备连接条件则执行连接）
     *
     * @param context 相关Context
     */
    public static void reconnect(Context context) {
        getInstance(context).reconnectIfAllowed();
    }

    /**
     * 查询IM当前连接情况
     *
     * @param context 相关Context
     * @return IM当前连接情况
     */
    public static int queryConnectStage(Context context) {
        return getInstance(context).getConnectStage();
    }

    private ImConnManager(Context context) {
        ImLog.logDebug("[AdvisorIMConnManager]constructor " + hashCode());
        this.context = AppContext.getApplicationContext(context);
        ImManager.getInstance(this.context).addConnectionStatusListener(new ConnectionStatusListener() {
            @Override
            public void onConnectionStatusChanged(UPIMErrorCode.UPConnectionStatus connectionStatus) {
                // Repeated reports of the same status are dropped, so each branch below runs once
                // per change; a null status is ignored.
                if (connectionStatus == null || ImConnManager.this.connectionStatus == connectionStatus) {
                    return;
                }
                ImConnManager.this.connectionStatus = connectionStatus;
                ImLog.logDebug("[AdvisorIMConnManager]connection status onChanged : " + connectionStatus.getMessage());
                if (connectionStatus == UPIMErrorCode.UPConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    // 被踢下线
                    ImLog.logDebug("[AdvisorIMConnManager]onChanged kicked offline");
                    AdvisorLog.logKicked(ImConnManager.this.context);
                    // Kick-off sets exceptionState to 1, which blocks both reconnectIfAllowed and
                    // connectIfReady until setEnable actually changes the switch.
                    exceptionState = 1;
                    disconnectServer();
                    broadcastLogout("kicked offline");
                } else if (connectionStatus ==UPIMErrorCode. UPConnectionStatus.TOKEN_INCORRECT) {
                    // 连接使用的IM Token不正确
                    ImLog.logDebug("[AdvisorIMConnManager]onChanged token incorrect , reconnect!");
                    AdvisorLog.logTokenIncorrect(ImConnManager.this.context);
                    // The stage must go back to 0 first: reconnectIfAllowed only proceeds from
                    // stages 0, 2 or 5, so from stage 4 the retry would be skipped.
                    connectStage = 0;
                    reconnectIfAllowed();
                    broadcastLogout("token incorrect");
                } else if (connectionStatus ==UPIMErrorCode. UPConnectionStatus.CONN_USER_BLOCKED) {
                    // 用户被封禁
                    ImLog.logDebug("[AdvisorIMConnManager]onChanged user blocked");
                    exceptionState = 2;
                    disconnectServer();
                    broadcastLogout("user blocked");
                } else if (connectionStatus == UPIMErrorCode.UPConnectionStatus.TIMEOUT) {
                    // 连接超时
                    ImLog.logDebug("[AdvisorIMConnManager]onChanged timeout , reconnect!");
                    // Same reset as for a bad token, so the retry is not blocked by the stage left
                    // from the earlier connect.
                    connectStage = 0;
                    reconnectIfAllowed();
                    broadcastLogout("timeout");
                }
            }
        });
        ImManager.getInstance(this.context).addMessageFilter(new PushMessageHandler(this.context));
        registerChatReceiver();
    }

    /**
     * Unlike connectIfReady, this also requires the enabled switch, so retries started by status
     * events or the chat receiver never connect while the feature is off.
     */
    private void reconnectIfAllowed() {
        if (enabled && exceptionState == 0) {
            UserInfo user = UserManager.getUser(context);
            if (user != null && !TextUtils.isEmpty(user.uid)) {
                // Stages 1 (token request pending) and 4 (connected) are skipped, so overlapping
                // triggers do not start a second token fetch.
                if (connectStage == 0 || connectStage == 2 || connectStage == 5) {
                    connectIfReady();
                }
            }
        }
    }

    /**
     * Opens the ImManager database with the token and user id; the callbacks set connectStage to 4
     * on success or 5 on error and broadcast the result.
     */
    private void connectToServer(final String token, String userId) {
        ImLog.logDebug("[AdvisorIMConnManager]connectToServer");
        ImManager.getInstance(context).openDatabase(token, userId, new DatabaseCallback() {

            @Override
            public void onDatabaseOpen(UPIMErrorCode.UPDatabaseOpenStatus status) {
                ImLog.logDebug("[AdvisorIMConnManager]connectToServer onDatabaseOpened: " + status.getValue() + " " + status.getMessage());
            }

            @Override
            public void onSuccess(String userId) {
                ImLog.logDebug("[AdvisorIMConnManager]connectToServer onSuccess result:" + userId);
                AdvisorLog.logConnect(context);
                connectStage = 4;
                broadcastConnStatus(0);
            }

            @Override
            public void onConnectionError(UPIMErrorCode.UPConnectionErrorCode errorCode) {
                ImLog.logDebug("[AdvisorIMConnManager]connectToServer onError: " + errorCode.getValue() + " " + errorCode.getMessage());
                // An already existing connection is ignored entirely: the stage and broadcasts
                // stay as they were.
                if (errorCode == UPIMErrorCode.UPConnectionErrorCode.RC_CONNECTION_EXIST){
                    return;
                }
                connectStage = 5;
                broadcastConnStatus(errorCode.getValue());
                // Only ImServer init is called here; no reconnect is started, so a later trigger
                // must retry from stage 5.
                if (errorCode == UPIMErrorCode.UPConnectionErrorCode.RC_CLIENT_NOT_INIT) {
                    ImServer.getInstance(context).init();
                }
            }
        });
    }

    private void disconnectServer() {
        // The stage returns to 0 before disconnecting, so a later connect attempt is accepted.
        connectStage = 0;
        ImManager.getInstance(context).disconnect();
        ImLog.logDebug("[AdvisorIMConnManager]disconnect");
        AdvisorLog.logDisconnect(context);
    }

    /**
     * Sent only to this app's package; an errorCode of 0 adds no extra, and token failures also
     * send 0, so a missing error_code does not by itself mean the connection succeeded.
     */
    private void broadcastConnStatus(int errorCode) {
        Intent intent = new Intent("com.velrodor.advisor.ACTION_IM_CONN_STATUS_CHANGED");
        intent.setPackage(context.getPackageName());
        if (errorCode != 0) {
            intent.putExtra("error_code", errorCode);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Also limited to this app's package; the reason extra is added only when non-empty.
     */
    private void broadcastLogout(String reason) {
        Intent intent = new Intent("com.velrodor.advisor.ACTION_IM_LOGOUT");
        intent.setPackage(context.getPackageName());
        if (!TextUtils.isEmpty(reason)) {
            intent.putExtra("reason", reason);
        }
        context.sendBroadcast(intent);
    }

    /**
     * The null check keeps repeated calls from registering a second receiver.
     */
    private void registerChatReceiver() {
        if (chatEnterReceiver == null) {
            chatEnterReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("com.velrodor.advisor.ACTION_ADVISOR_CHAT_ENTER_FAILED".equals(action)) {
                        ImLog.logDebug("[AdvisorIMConnManager]chat enter failed , reconnect!");
                        // 进入聊天失败，尝试重连
                        reconnectIfAllowed();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velrodor.advisor.ACTION_ADVISOR_CHAT_ENTER_FAILED");
            context.registerReceiver(chatEnterReceiver, filter);
        }
    }

    /**
     * Public entry that ignores the enabled switch and checks only exceptionState, login and
     * stage; setting stage 1 before the asynchronous fetch blocks duplicate fetches until the
     * callback moves it to 2, 4 or 5.
     */
    public void connectIfReady() {
        if (exceptionState == 0) {
            UserInfo user = UserManager.getUser(context);
            if (user == null || TextUtils.isEmpty(user.uid)) {
                ImLog.logDebug("[AdvisorIMConnManager]not login");
                return;
            }
            if (connectStage == 0 || connectStage == 2 || connectStage == 5) {
                connectStage = 1;
                fetchToken(user);
            }
        } else {
            ImLog.logDebug("[AdvisorIMConnManager]exception=" + exceptionState);
        }
    }

    public int getConnectStage() {
        return connectStage;
    }

    public int getExceptionState() {
        return exceptionState;
    }

    /**
     * Only a real change acts: either direction clears exceptionState, then enabling tries to
     * connect and disabling disconnects. Example: after a kick-off while enabled, setEnable(true)
     * does nothing; the switch must go false and then true to connect again.
     */
    public void setEnable(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            ImLog.logDebug("[AdvisorIMConnManager]setEnable=" + enable);
            exceptionState = 0;
            if (enable) {
                connectIfReady();
            } else {
                disconnectServer();
            }
        }
    }

    /**
     * Both failure paths, an error result or an empty token, leave stage 2, which
     * reconnectIfAllowed and connectIfReady accept for a retry.
     */
    private void fetchToken(final UserInfo user) {
        ImLog.logDebug("[AdvisorIMConnManager]getToken user.uid=" + user.uid);
        GroupApi.getToken(context, new GroupApi.Callback() {
            @Override
            public void onResult(GroupApi.Result2 result) {
                if (result.isSuccess()) {
                    if (!TextUtils.isEmpty(result.getToken())) {
                        ImLog.logDebug("[AdvisorIMConnManager]getToken onSuccess");
                        connectToServer(result.getToken(), user.uid);
                    } else {
                        ImLog.logDebug("[AdvisorIMConnManager]getToken result : null");
                        connectStage = 2;
                        broadcastConnStatus(0);
                    }
                } else {
                    ImLog.logDebug("[AdvisorIMConnManager]getToken onError: errorCode=" + result.getRet());
                    connectStage = 2;
                    broadcastConnStatus(0);
                }
            }
        });
    }
}
