package app.io;

import config.Logger;

import android.content.Context;
import android.util.Log;

import filelog.FileLogger;

/**
 * Logging of the SDK parts: messages with a context go to logcat and the log file (FileLogger),
 * the others to config.Logger.
 */
public class Logger2 extends config.Logger {

    public static void log(Context context, String tag, String msg) {
        FileLogger.debug(context, tag, msg);
    }

    public static void info(Context context, String tag, String msg) {
        FileLogger.debug(context, tag, msg);
    }

    public static void error(Context context, String tag, String msg) {
        FileLogger.error(context, tag, msg);
    }

    /** Logs a caught exception with its stack trace. */
    public static void report(Throwable e) {
        error("UPException", Log.getStackTraceString(e));
    }
}
