/*
 * Connects the main process to a ToolsService bound by intent action within this app's own
 * package, and also hosts that service's binder. getInstance builds one shared manager. Its
 * constructor binds only in the main process, and onServiceConnected stores the AIDL proxy. Until
 * the proxy exists, setInjectParams parks its map and the connection flushes it on connect, while
 * isPushInterruptsForbidden answers false or a cached value. On the service side, the binder
 * answers from the last resumed tools activity and hands parsed inject params to
 * CacheTable.setHostRules.
 */
package com.velrodor.common.ipc;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.common.AppUtils;
import app.common.LogUtils;
import app.common.ProcessUtils;

import app.cache2.CacheTable;

import com.velrodor.common.webview.UPWebViewActivity;
import com.velrodor.teach.aidl.IToolsServiceManager;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

import app.ui3.PageStatTracker;

import app.util.AppContext;

/**
 * Main进程与工具进程之间的IPC管理 注入参数：setInjectParams, 是否禁止推送打断：isPushInterruptsForbidden
 */
public class UPMainIPCManager {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a half-built manager.
     */
    private static volatile UPMainIPCManager instance;

    private IToolsServiceManager toolsManager;
    /**
     * Holds only the latest map passed to setInjectParams while no proxy exists; a second call
     * before connecting overwrites the first.
     */
    private Map<String, String> pendingInjectParams;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            toolsManager = IToolsServiceManager.Stub.asInterface(service);
            if (toolsManager != null) {
                // The pending map is sent here and then cleared, so it is delivered once.
                if (pendingInjectParams != null) {
                    sendInjectParams(toolsManager, pendingInjectParams);
                    pendingInjectParams = null;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Binds only when ProcessUtils.isMainProcess holds; in any other process toolsManager stays
     * null and both public calls fall back to their defaults.
     */
    private UPMainIPCManager(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            // 可通信
            Intent intent = new Intent("com.velrodor.teach.UPMainIPCManager.ToolsService");
            // setPackage restricts the action to a service in this app's own package;
            // BIND_AUTO_CREATE creates it if it is not running.
            intent.setPackage(context.getPackageName());
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void attachContext(Context context) {
        // Stores the application context on ToolsService's static field; getInstance does not need
        // it.
        ToolsService.context = AppContext.getAppContext(context);
    }

    public static UPMainIPCManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UPMainIPCManager.class) {
                if (instance == null) {
                    // The first caller's context is the one used to bind; later contexts are
                    // ignored.
                    instance = new UPMainIPCManager(context);
                }
            }
        }

        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    private long lastCheckTime = 0L;
    private boolean cachedForbidPush = false;

    /**
     * Throttles the cross-process query to at most one every 3000 ms. Example: after a query at
     * 10000 ms, a call at 12500 ms returns the cached value, while a call at 13000 ms queries
     * again because 3000 is not below 3000.
     */
    public boolean isPushInterruptsForbidden() {
        long current = System.currentTimeMillis();
        if (current - lastCheckTime < 3 * 1000) {
            return cachedForbidPush;
        }

        // Stamped before the call, so a failed query or a missing proxy also starts a new 3 s
        // window that answers with the old cached value.
        lastCheckTime = current;

        if (toolsManager != null) {
            boolean forbid = false;
            try {
                forbid = toolsManager.isForbidPushInterrupts();
                cachedForbidPush = forbid;
            } catch (Exception e) {
                LogUtils.log("UPMainIPCManager invoke isToolsForbidPushInterrupts exception : " + e.getMessage());
            }
            return forbid;
        } else {
            LogUtils.log("UPMainIPCManager mManager == null");
        }
        return false;
    }

    public void setInjectParams(Map<String, String> params) {
        if (toolsManager != null) {
            sendInjectParams(toolsManager, params);
        } else {
            // Delivered later by onServiceConnected.
            pendingInjectParams = params;
        }
    }

    private void sendInjectParams(IToolsServiceManager manager, Map<String, String> params) {
        try {
            // Params cross the process boundary as one JSON string; failures in mapping or in the
            // remote call are only logged.
            String json = AppUtils.mapToJson(params);
            manager.setInjectJson(json);
        } catch (Exception e) {
            LogUtils.log("UPMainIPCManager invoke setInjectJson exception : " + e.getMessage());
        }
    }

    public static class ToolsService extends Service {

        public static Context context;

        private Binder binder = new IToolsServiceManager.Stub() {

            @Override
            public boolean isForbidPushInterrupts() throws RemoteException {
                // A Reference, so get() may be null once the activity is gone; only a resumed
                // UPWebViewActivity can make this true, via its canGoBack().
                Reference<?> ref = PageStatTracker.lastResumedToolsActivity;
                if (ref != null) {
                    Activity activity = (Activity) ref.get();
                    if (activity != null) {
                        if (activity instanceof UPWebViewActivity) {
                            return ((UPWebViewActivity) activity).canGoBack();
                        }
                    }
                }

                return false;
            }

            @Override
            public void setInjectJson(String json) throws RemoteException {
                // Each non-empty key and value becomes an array split on '|', e.g. "a.com|b.com"
                // gives ["a.com","b.com"]; split drops trailing empties, so "a|" gives ["a"].
                // Entries with an empty key or value are skipped.
                Map<String, String[]> tmpParams = new HashMap<>();
                Map<String, String> injectParams = AppUtils.jsonToMap(json);
                if (injectParams != null && !injectParams.isEmpty()) {
                    for (Map.Entry<String, String> entry : injectParams.entrySet()) {
                        if (entry != null) {
                            final String key = entry.getKey();
                            final String value = entry.getValue();
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                final String[] values;
                                if (value.contains("|")) {
                                    values = value.split("\\|");
                                } else {
                                    values = new String[]{value};
                                }

                                tmpParams.put(key, values);
                            }
                        }
                    }
                }

                // Called even when nothing was parsed, then with an empty map.
                CacheTable.setHostRules(tmpParams);
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }
    }
}
