package cn.com.solrinix.kaihu.log;

import android.util.Log;

/** Stand-in for the SDK's logger: Android's log. */
public final class KhLog {
    private KhLog() {
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
