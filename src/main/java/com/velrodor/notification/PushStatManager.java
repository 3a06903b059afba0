/*
 * Answers whether push statistics are enabled by asking ToolsService, a bound service, over the
 * IToolsManager binder interface. The singleton constructor binds to that service when the app is
 * ready, and onServiceConnected stores the binder proxy. Until that callback runs, every query
 * returns false. isEnabled goes through checkPushEnabled, which caches the answer for three
 * seconds. On the service side, the answer comes from the activity that ActivityTracker holds as
 * the top one.
 */
package com.velrodor.notification;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.velrodor.ActivityTracker;
import com.velrodor.AppInitService;
import com.velrodor.UPApplication;
import config.Logger;
import com.velrodor.common.webview.UPWebViewActivity;
import com.velrodor.tools.IToolsManager;

import java.lang.ref.WeakReference;

public class PushStatManager {
    /**
     * The field is volatile so the double-checked locking in getInstance never hands another
     * thread a half-built instance.
     */
    private static volatile PushStatManager instance;
    private IToolsManager manager;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Binding is asynchronous, so manager stays null until this callback runs after
            // bindService.
            manager = IToolsManager.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private long lastCheckTime = 0;
    private boolean lastResult = false;

    private PushStatManager() {
        Application application = UPApplication.getApplication();
        // If the app is not ready, no binding is attempted and nothing else in this class starts
        // it, so manager stays null and isEnabled keeps returning false.
        if (AppInitService.isReady(application)) {
            Intent intent = new Intent("com.velrodor.notification.PushStatManager.ToolsService");
            // Setting the package limits the action-based intent to this app's own ToolsService.
            intent.setPackage(application.getPackageName());
            application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static PushStatManager getInstance() {
        if (instance == null) {
            synchronized (PushStatManager.class) {
                if (instance == null) {
                    instance = new PushStatManager();
                }
            }
        }
        return instance;
    }

    // Queries the bound service at most once every 3 seconds; in between the cached result is returned.
    private boolean checkPushEnabled() {
        long now = System.currentTimeMillis();
        if (now - lastCheckTime < 3000) {
            return lastResult;
        }

        // The timestamp advances before the query, so a null manager or an exception also waits 3
        // seconds before the next try. For example, a query at 10000 ms makes a call at 12999 ms
        // return the cached value, and a call at 13000 ms queries again.
        lastCheckTime = now;
        if (manager != null) {
            try {
                lastResult = manager.isPushEnabled();
                return lastResult;
            } catch (Exception e) {
                Logger.log("PushStatManager invoke exception : " + e.getMessage());
            }
        } else {
            Logger.log("PushStatManager mManager == null");
        }
        return false;
    }

    /**
     * Creating the instance early starts the bind, giving onServiceConnected time to run before
     * the first isEnabled call.
     */
    public static void preload() {
        getInstance();
    }

    public boolean isEnabled() {
        return checkPushEnabled();
    }

    public static class ToolsService extends Service {
        private Binder binder = new IToolsManager.Stub() {
            @Override
            public boolean isPushEnabled() throws RemoteException {
                WeakReference<Activity> ref = ActivityTracker.topActivity;
                if (ref != null) {
                    Activity activity = ref.get();
                    // The result is true only when the tracked top activity is still alive, is a
                    // UPWebViewActivity and reports push statistics as enabled.
                    return activity != null && activity instanceof UPWebViewActivity && ((UPWebViewActivity) activity).isPushStatEnabled();
                }
                return false;
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }
    }
}
