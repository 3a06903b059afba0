package com.android.thinkive.framework.util;

/** Stand-in for the brokerage H5 framework's logger (not on Maven Central): writes to logcat. */
public final class Log {
    /** Whether the framework runs in debug mode (web debugging on); off in the app. */
    public static boolean isDebug;

    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d("TKFramework", msg);
    }
}
