/*
 * Decides whether the IM connection should be on by asking the server through
 * GroupApi.needConnectRongCloud for the logged-in user and passing the answer to
 * ImConnManager.setEnabled. The static entry points call either updateRights(false), which loads
 * only while nothing is loaded, or updateRights(true), which discards loaded data and any pending
 * request and asks again. dataLoaded, requesting and requestSeq together keep to one counted
 * request at a time and drop stale responses. A connectivity receiver repeats the non-forced load
 * whenever the network comes back.
 */
package advisor.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import app.chat.util.ImLog;
import app.util.AppContext;
import com.velrodor.base.utils.NetworkUtil;
import app.group.GroupApi;
import user.UserManager;
import account.UserInfo;

/**
 * 用于IM功能权限管理
 * 
 */
public class ImRightsManager {

    private static volatile ImRightsManager instance = null;

    private Context context;

    private BroadcastReceiver connectivityReceiver;
    // 需建立连接功能数据是否已加载
    private boolean dataLoaded = false;
    // 需建立连接功能是否正在请求数据
    private boolean requesting = false;
    // 当前请求序号，用于忽略过期的响应
    private int requestSeq = 0;
    // 是否需建立连接
    private boolean rightsGranted = false;
    // 网络是否已连接
    private boolean networkConnected = false;

    /**
     * Double-checked locking as in ImConnManager; only the first caller's Context is used.
     */
    public static ImRightsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImRightsManager.class) {
                if (instance == null) {
                    instance = new ImRightsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 如尚未加载，则加载需建立连接功能设置数据
     *
     * @param context 相关Context
     */
    public static void resetRights(Context context) {
        getInstance(context).updateRights(false);
    }

    /**
     * 如尚未加载，则加载需建立连接功能设置数据
     *
     * @param context 相关Context
     */
    public static void checkRights(Context context) {
        getInstance(context).updateRights(false);
    }

    /**
     * 重新加载需建立连接功能设置数据
     *
     * @param context 相关Context
     */
    public static void activateRights(Context context) {
        getInstance(context).updateRights(true);
    }

    /**
     * 清空并重新加载需建立连接功能设置数据
     *
     * @param context 相关Context
     */
    public static void grantRights(Context context) {
        getInstance(context).updateRights(true);
    }

    /**
     * 重新加载需建立连接功能设置数据
     *
     * @param context 相关Context
     */
    public static void reloadRights(Context context) {
        getInstance(context).updateRights(true);
    }

    private ImRightsManager(Context context) {
        ImLog.logDebug("[AdvisorIMRightsManager]constructor " + hashCode());
        this.context = AppContext.getApplicationContext(context);
        registerNetworkReceiver();
    }

    /**
     * Non-forced, so a network return loads only if no data is loaded yet, for example after a
     * failed request.
     */
    private void refreshRightsInternal() {
        updateRights(false);
    }

    private void registerNetworkReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        boolean connected = NetworkUtil.isNetworkConnected(context);
                        // Only transitions count; networkConnected is primed at registration, so a
                        // broadcast repeating the current state starts no load.
                        if (networkConnected != connected) {
                            // 从无网络--》有网络，重新加载数据
                            if (connected) {
                                refreshRightsInternal();
                            }
                            networkConnected = connected;
                        }
                    }
                }
            };

            networkConnected = NetworkUtil.isNetworkConnected(context);

            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);
        }
    }

    /**
     * Without a logged-in user, data counts as loaded with rights denied and the connection
     * disabled, so non-forced updates stop asking until a forced one.
     */
    private void loadRights() {
        UserInfo user = UserManager.getUser(context);
        if (user == null || TextUtils.isEmpty(user.uid)) {
            ImLog.logDebug("[AdvisorIMRightsManager]not login");
            dataLoaded = true;
            rightsGranted = false;
            ImConnManager.setEnabled(context, false);
            return;
        }
        requestRights(user.uid);
    }

    private void requestRights(String uid) {
        if (!requesting) {
            requesting = true;
            // The sequence captured here is compared in the callback: if a forced update raised
            // requestSeq from 3 to 4 meanwhile, the response for 3 is discarded without touching
            // requesting, which now belongs to request 4.
            final int seq = requestSeq;
            ImLog.logDebug("[AdvisorIMRightsManager]requestData request start uid=" + uid);
            GroupApi.needConnectRongCloud(context, uid, new GroupApi.Callback() {
                @Override
                public void onResult(GroupApi.Result2 result) {
                    if (seq != requestSeq) {
                        return;
                    }
                    requesting = false;
                    if (result.isSuccess()) {
                        dataLoaded = true;
                        rightsGranted = result.isNeedConnect();
                        ImLog.logDebug("[AdvisorIMRightsManager]requestData request success : " + rightsGranted);
                        ImConnManager.setEnabled(context, rightsGranted);
                    } else {
                        ImLog.logDebug("[AdvisorIMRightsManager]requestData request failed");
                    }
                }
            });
        }
    }

    public void updateRights(boolean forceUpdate) {
        if (forceUpdate) {
            // Clearing requesting lets a new request start even while one is in flight; only
            // the response to the latest request is applied.
            requestSeq++;
            dataLoaded = false;
            requesting = false;
            loadRights();
        } else if (!dataLoaded) {
            loadRights();
        }
    }
}
