/*
 * Kills the other running processes that share this app's user id and spares the calling process.
 * One lazily created, synchronized instance holds the application context, and clean is meant to
 * run before the current process ends.
 */
package cleanup;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Ends the app's other processes (tools, push ...), so that killing the main process afterwards
 * leaves none of the app running.
 */
public final class ProcessCleaner {
    private static ProcessCleaner instance;

    private final Context context;

    private ProcessCleaner(Context context) {
        // Stores the application context, so the static instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ProcessCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCleaner(context);
        }
        return instance;
    }

    public void clean() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A matching uid marks a process of this app, and the caller's own pid is skipped so
            // it can keep running after clean returns.
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }
}
