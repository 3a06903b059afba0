package com.velrodor.teach;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppContext;
import com.velrodor.common.ad.AdManager;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.ipc.UPToolsIPCManager;
import com.velrodor.sdk.advisor.ipc.AdvisorToolsIPCManager;
import user.UserManager;
import com.velrodor.sdk.user.UserSdk;
import app.io.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class AppInitService extends IntentService {
    private static boolean sInitialized = false;

    public AppInitService() {
        super("AppInitService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        initApp(this);
    }

    private static void initApp(Context context) {
        Application application = AppContext.getApplication(context);
        if (!sInitialized) {
            sInitialized = true;
            Log.d("AppInitService", "--- start init ---");
            CommonUtils.init(application);
            TeachConfig.init(application);
            UserManager.init(application);
            UserSdk.init(application, false);
            AdManager.getInstance(application).load(AdPosition.SPLASH);
            // the main-process ends of the tools process's IPC (ToolsInitService sets up the tools ends)
            UPToolsIPCManager.attachContext(application);
            AdvisorToolsIPCManager.init(application);
            Log.d("AppInitService", "--- end init ---");
        }
    }

    public static void startInMainProcess(Context context) {
        if (isMainProcess(context)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    initApp(context);
                }
            });
            thread.setName("MainProcessInitThread");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    // Resolves the current process name via ActivityThread, falling back to /proc/self/cmdline
    private static boolean isMainProcess(Context context) {
        String processName = "";
        BufferedReader bufferedReader = null;
        try {
            Class currentActivityThread = Class.forName("android.app.ActivityThread");
            Method getprocess = currentActivityThread.getDeclaredMethod("currentProcessName");
            getprocess.setAccessible(true);
            processName = (String) getprocess.invoke(null);
        } catch (Throwable throwable) {
            // ignore all exceptions
        }
        if (TextUtils.isEmpty(processName)) {
            try {
                Class currentActivityThread = Class.forName("android.app.ActivityThread");
                Method getCurrentActivityThread = currentActivityThread.getDeclaredMethod("currentActivityThread");
                getCurrentActivityThread.setAccessible(true);
                Method getprocess = currentActivityThread.getDeclaredMethod("getProcessName");
                getprocess.setAccessible(true);
                Object activityThread = getCurrentActivityThread.invoke(null);
                processName = activityThread == null ? processName : (String) getprocess.invoke(activityThread);
            } catch (Throwable throwable) {
                // ignore all exceptions
            }
        }
        if (TextUtils.isEmpty(processName)) {
            try {
                bufferedReader = new BufferedReader(new FileReader("/proc/self/cmdline"));
                processName = bufferedReader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }
            } catch (Throwable throwable) {
                // ignore all exceptions
            } finally {
                IoUtils.closeQuietly(bufferedReader);
            }
        }

        return TextUtils.equals(processName, context.getPackageName());
    }
}
