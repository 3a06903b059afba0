/*
 * Routes debug and error messages either to filelog.FileLogger, once init has stored an
 * application context, or to logcat otherwise. A static switch mutes both paths, and every
 * overload ends in d or error.
 */
package config;

import android.content.Context;
import android.util.Log;

public class Logger {

    /**
     * Starts true, so messages are written before any setEnabled call.
     */
    private static boolean enabled = true;
    private static Context appContext;

    public static void log(String msg) {
        // The single-argument form always uses the tag "UPConfig".
        config.Logger.d("UPConfig", msg);
    }

    /** Keeps the application context; with it, messages also go to the log file (filelog.FileLogger). */
    public static void init(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held by this static field.
        appContext = context.getApplicationContext();
    }

    /** Turns logcat and file output on or off. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!enabled) {
            return;
        }
        // After init, d hands the message to FileLogger and does not call Log.d itself.
        if (appContext != null) {
            filelog.FileLogger.debug(appContext, tag, msg);
        } else {
            // String.valueOf turns a null message into "null" for logcat.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, Throwable e) {
        // The throwable is rendered into its stack trace text, then logged as a debug message
        // under the tag.
        d(tag, Log.getStackTraceString(e));
    }

    public static void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        // Mirrors d, but uses FileLogger.error or Log.e.
        if (appContext != null) {
            filelog.FileLogger.error(appContext, tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
