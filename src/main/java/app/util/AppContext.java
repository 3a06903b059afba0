/*
 * Static helpers that resolve the application-level Context and read facts about the running app
 * from the package manager, the activity manager and Build: label, version, package name, process
 * name and icon, plus a status-bar colour setter for a Window. Most public methods are one-line
 * aliases that delegate to get, getVersionName, getProcessName or setStatusBarColor, so their
 * behaviour is defined in those few methods. Nothing is cached, and each call queries the system
 * again.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.view.Window;
import android.view.WindowManager;

/** The application context and what the app knows of itself: name, version, process, icon. */
public final class AppContext {

    /**
     * The private constructor keeps the class a holder of static methods that is never
     * instantiated.
     */
    private AppContext() {
    }

    /** The application context of context (context itself when it has none, as in some tests). */
    public static Context get(Context context) {
        // A null input gives null rather than an exception, and every alias below inherits this.
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * These aliases only delegate to get, so they share its null and fallback handling.
     */
    public static Context getAppContext(Context context) { return get(context); }
    public static Context getApplicationContext(Context context) { return get(context); }
    public static Context getContext(Context context) { return get(context); }
    public static Context from(Context context) { return get(context); }
    public static Context of(Context context) { return get(context); }

    public static Application getApplication(Context context) {
        Context app = get(context);
        // Returns null when get returns null or when the resolved context is not an Application
        // instance.
        return app instanceof Application ? (Application) app : null;
    }

    public static String getAppName(Context context) {
        // Unlike get, this does not check for null, so context must be non-null.
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 request only the basic package info. Any failure, such as the package not
            // being found, becomes null so that callers can substitute defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives an empty string, never null, when the package info or its version name is missing.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getAppVersion(Context context) { return getVersionName(context); }

    /** The version code. */
    public static long getVersionId(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives 0 when the package info could not be read.
        return info != null ? info.getLongVersionCode() : 0;
    }

    public static String getAppId(Context context) { return context.getPackageName(); }
    public static String getMarket(Context context) { return context.getPackageName(); }
    /**
     * Wraps the package name in brackets, so package a.b gives "[a.b]".
     */
    public static String getLogTag(Context context) { return "[" + getAppId(context) + "]"; }
    public static String getDeviceModel(Context context) { return Build.MODEL; }
    public static int getIconResource(Context context) { return context.getApplicationInfo().icon; }
    public static int getNotificationIcon(Context context) { return context.getApplicationInfo().icon; }

    public static String getProcessName(Context context) {
        // From API 28 the process name is read directly; older releases scan the running processes
        // for the entry whose pid is this process's pid.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == Process.myPid()) {
                    return p.processName;
                }
            }
        }
        // Falls back to the package name when no entry matches or the activity manager gives
        // nothing.
        return context.getPackageName();
    }

    public static String getCurrentProcessName(Context context) { return getProcessName(context); }

    public static void setStatusBarColor(Window window, int color) {
        // The window only paints the status bar colour itself when this flag is set, so
        // setStatusBarColor alone would show no change.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setWindowStatusColor(Window window, int color) { setStatusBarColor(window, color); }
}
