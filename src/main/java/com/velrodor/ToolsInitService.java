/*
 * Runs one-time initialisation for the tools process, either as an IntentService on its worker
 * thread or, when the service cannot start, on a background thread. Both paths go through
 * initModules, whose static initDone flag lets only the first call in a process do the work. That
 * work sets up advisor IPC, uploads OOM dumps, trims old crash logs, and then sets up the tools
 * and main IPC managers.
 */
package com.velrodor;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import app.common.ProcessUtils;

import app.io.IoUtils;

import com.velrodor.common.ipc.UPMainIPCManager;
import com.velrodor.common.ipc.UPToolsIPCManager;

import app.monitor.OomDumpReporter;

import com.velrodor.sdk.advisor.ipc.AdvisorToolsIPCManager;

import java.io.DataOutputStream;
import java.io.File;

import app.util.AppContext;

/**
 * ToolsProcess进程初始化服务
 */
public class ToolsInitService extends IntentService {

    /**
     * Set on the first initModules call in this process; every later call returns at once.
     */
    private static boolean initDone = false;

    public ToolsInitService() {
        super("ToolsInitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initModules(this);
    }

    /**
     * Does nothing outside the tools process; minimum priority keeps the thread from competing
     * with startup work.
     */
    public static void startInitAsync(Context context) {
        // 仅在ToolsProcess进程中启动
        if (ProcessUtils.isToolsProcess(context)) {
            final Context appContext = context;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    initModules(appContext);
                }
            });
            thread.setName("ToolsProcessInitThread");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    private static void initModules(Context context) {
        Application app = AppContext.getApplication(context);
        if (initDone) {
            return;
        }
        initDone = true;
        Log.d("ToolsInitService", "--- start init ---");

        AdvisorToolsIPCManager.initialize(app);
        AdvisorToolsIPCManager.init(app);

        OomDumpReporter.uploadOomDump(app);
        trimBuglyLogs(app);

        UPToolsIPCManager.init(app);
        UPMainIPCManager.attachContext(app);
        Log.d("ToolsInitService", "--- end init ---");
    }

    private static final String LAST_BUGLY_LOG_TRIM_TIME = "last_bugly_log_trim_time";

    // 每隔5天清理一次bugly目录下的旧日志文件
    private static void trimBuglyLogs(Context context) {
        // Math.abs also triggers a trim when the clock has moved back more than five days.
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("up_oom_monitor", MODE_PRIVATE);
        long lastTime = prefs.getLong(LAST_BUGLY_LOG_TRIM_TIME, 0);
        if (Math.abs(now - lastTime) <= 5 * DateUtils.DAY_IN_MILLIS) {
            return;
        }
        DataOutputStream os = null;
        Process process = null;
        try {
            File file = context.getDir("bugly", Context.MODE_PRIVATE);
            String path = file.getAbsolutePath();
            String line = System.getProperty("line.separator");
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            // find with -mtime +2 selects files last modified more than two days ago under the
            // private bugly directory, and xargs deletes them.
            os.writeBytes("find " + path + " -mtime +2 -type f | xargs rm -rf");
            os.writeBytes(line);
            os.flush();

            // Sending exit ends the shell so that waitFor returns.
            os.writeBytes("exit");
            os.writeBytes(line);
            os.flush();
            process.waitFor();
            // The time is saved only after the shell finishes, so any failure means the trim is
            // retried on the next init.
            prefs.edit().putLong(LAST_BUGLY_LOG_TRIM_TIME, now).apply();
        } catch (Throwable e) {
        } finally {
            IoUtils.closeQuietly(os);
            if (process != null) {
                process.destroy();
            }
        }
    }
}
