/*
 * Lets code in one process read and change a chat's push notification level through a MainService
 * bound over AIDL in the same package. The singleton binds on its first getInstance, but the
 * remote manager only arrives later, in onServiceConnected. Until then, get and set calls report
 * "mManager is null" through the callback instead of waiting. MainService needs appContext set by
 * init in its own process; without it, every request gets onFailure(-1, ...). On each call, this
 * side wraps a Result2 callback into an IFendaRenPushLevelCallback, and the service unwraps
 * FendaRenDataManager's Result2 back into onSuccess or onFailure.
 */
package com.velrodor.sdk.advisor.ipc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.velrodor.sdk.advisor.aidl.IFendaRenPushLevelCallback;
import com.velrodor.sdk.advisor.aidl.IAdvisorMainServiceManager;

import fendaren.FendaRenDataManager;
import fendaren.FendaRenDataManager.Result2;

import app.chat.util.ImLog;

import app.util.AppContext;

/**
 * 跨进程调用管理类
 *
 */
public class AdvisorToolsIPCManager {

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile AdvisorToolsIPCManager instance;
    /**
     * Remote proxy, null until the bind completes; every get and set call checks it first.
     */
    private IAdvisorMainServiceManager manager;

    /**
     * Only stores the application context that MainService uses and binds nothing; it must run in
     * the process hosting MainService before that service receives calls.
     */
    public static void init(Context context) {
        MainService.appContext = AppContext.getAppContext(context);
    }

    /**
     * Creates the singleton early so the bind is already under way before the first get or set
     * call needs the connection.
     */
    public static void initialize(Context context) {
        getInstance(context);
    }

    public static AdvisorToolsIPCManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdvisorToolsIPCManager.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton and its binding do not hold
                    // an Activity; contexts passed to later getInstance calls are ignored.
                    instance = new AdvisorToolsIPCManager(AppContext.getAppContext(context));
                }
            }
        }
        return instance;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the typed AIDL interface, which is a proxy when the
            // service runs in another process.
            manager = IAdvisorMainServiceManager.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private AdvisorToolsIPCManager(Context context) {
        Intent intent = new Intent("com.velrodor.sdk.advisor.AdvisorToolsIPCManager.MainService");
        // Restricts the implicit action to this app's own package, which Android requires for
        // bindService with an implicit intent.
        intent.setPackage(context.getPackageName());
        // Binding is asynchronous: this returns before onServiceConnected, so manager is still
        // null right after construction.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Every outcome is delivered to callback as a Result2: remote success, remote failure, a
     * RemoteException, or no connection yet. A null callback only skips delivery, and the failure
     * cases are logged.
     */
    public void getChatPushLevel(int type, String id, final FendaRenDataManager.ResultCallback callback) {
        if (manager != null) {
            try {
                // The Stub methods below are invoked by the service side, so they may run on a
                // binder thread rather than the main thread.
                manager.getChatPushLevel(type, id, new IFendaRenPushLevelCallback.Stub() {
                    @Override
                    public void onSuccess(int notificationLevel) throws RemoteException {
                        if (callback != null) {
                            Result2 result = new Result2();
                            // Success is encoded as error code 0 with the level filled in; for
                            // example, onSuccess(2) yields errorCode 0 and notificationLevel 2.
                            result.setErrorCode(0);
                            result.setNotificationLevel(notificationLevel);
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) throws RemoteException {
                        if (callback != null) {
                            Result2 result = new Result2();
                            result.setErrorCode(errorCode);
                            result.setErrorMsg(errorMsg);
                            callback.onResult(result);
                        }
                    }
                });
            } catch (RemoteException e) {
                // Only the message is set here, so the error code keeps the Result2 default.
                if (callback != null) {
                    Result2 result = new Result2();
                    result.setErrorMsg(e.getMessage());
                    callback.onResult(result);
                }
                ImLog.logDebug("[AdvisorToolsIPCManager]getChatPushLevel error=" + e.getMessage());
            }
        } else {
            // The bind has not completed, so the caller gets a failure carrying only a message,
            // and the error code keeps its Result2 default.
            if (callback != null) {
                Result2 result = new Result2();
                result.setErrorMsg("mManager is null");
                callback.onResult(result);
            }
            ImLog.logDebug("[AdvisorToolsIPCManager]getChatPushLevel error mManager is null");
        }
    }

    /**
     * Mirrors getChatPushLevel, including the same four outcomes and the null-callback handling.
     */
    public void setChatPushLevel(int type, String id, final int level, final FendaRenDataManager.ResultCallback callback) {
        if (manager != null) {
            try {
                manager.setChatPushLevel(type, id, level, new IFendaRenPushLevelCallback.Stub() {
                    @Override
                    public void onSuccess(int errorCode) throws RemoteException {
                        if (callback != null) {
                            Result2 result = new Result2();
                            result.setErrorCode(0);
                            // MainService passes the requested level to onSuccess, so whatever the
                            // parameter is called, this value is the new level; setting level 3
                            // reports notificationLevel 3.
                            result.setNotificationLevel(errorCode);
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) throws RemoteException {
                        if (callback != null) {
                            Result2 result = new Result2();
                            result.setErrorCode(errorCode);
                            result.setErrorMsg(errorMsg);
                            callback.onResult(result);
                        }
                    }
                });
            } catch (RemoteException e) {
                if (callback != null) {
                    Result2 result = new Result2();
                    result.setErrorMsg(e.getMessage());
                    callback.onResult(result);
                }
                ImLog.logDebug("[AdvisorToolsIPCManager]setChatPushLevel error=" + e.getMessage());
            }
        } else {
            if (callback != null) {
                Result2 result = new Result2();
                result.setErrorMsg("mManager is null");
                callback.onResult(result);
            }
            ImLog.logDebug("[AdvisorToolsIPCManager]setChatPushLevel error mManager is null");
        }
    }


    /**
     * Does no work of its own: the binder below forwards each request to FendaRenDataManager using
     * the static appContext.
     */
    public static class MainService extends Service {

        /**
         * Static because the system creates the service instance; init sets it, and while it is
         * null every request fails with -1.
         */
        public static Context appContext;

        private Binder binder = new IAdvisorMainServiceManager.Stub() {
            @Override
            public void getChatPushLevel(int type, String id, final IFendaRenPushLevelCallback callback) throws RemoteException {
                if (appContext != null) {
                    // The answer comes back asynchronously inside FendaRenDataManager's
                    // ResultCallback. A RemoteException while replying, for example because the
                    // calling process has gone, is only logged.
                    FendaRenDataManager.getNotificationLevel(appContext, type, id, new FendaRenDataManager.ResultCallback() {
                        @Override
                        public void onResult(Result2 result) {
                            try {
                                if (callback != null) {
                                    if (result.isSuccess()) {
                                        callback.onSuccess(result.getNotificationLevel());
                                    } else {
                                        callback.onFailure(result.getErrorCode(), result.getErrorMsg());
                                    }
                                }
                            } catch (RemoteException e) {
                                ImLog.logDebug("[AdvisorToolsIPCManager][MainService]getChatPushLevel onResponse error=" + e.getMessage());
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "sContext is null");
                    }
                    ImLog.logDebug("[AdvisorToolsIPCManager][MainService]getChatPushLevel sContext is null");
                }
            }

            @Override
            public void setChatPushLevel(int type, String id, final int level, final IFendaRenPushLevelCallback callback) throws RemoteException {
                if (appContext != null) {
                    FendaRenDataManager.setNotificationLevel(appContext, type, id, level, new FendaRenDataManager.ResultCallback() {
                        @Override
                        public void onResult(Result2 result) {
                            try {
                                if (callback != null) {
                                    if (result.isSuccess()) {
                                        // Reports the level that was requested rather than a value
                                        // read from result, so the client sees the level it asked
                                        // to set.
                                        callback.onSuccess(level);
                                    } else {
                                        callback.onFailure(result.getErrorCode(), result.getErrorMsg());
                                    }
                                }
                            } catch (RemoteException e) {
                                ImLog.logDebug("[AdvisorToolsIPCManager][MainService]setChatPushLevel onResponse error=" + e.getMessage());
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "sContext is null");
                    }
                    ImLog.logDebug("[AdvisorToolsIPCManager][MainService]setChatPushLevel sContext is null");
                }
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            // Every client that binds gets this same Stub, which dispatches to the two methods
            // above.
            return binder;
        }
    }
}
