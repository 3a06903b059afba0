/*
 * Wraps FileLogger so callers pass a tag and any object, which is added to the tag when it has
 * text and left out when it does not.
 */
package app.quote2;

import android.content.Context;
import android.text.TextUtils;

import filelog.FileLogger;

public final class LogUtil {
    public static void logInfo(Context context, String tag, Object msg) {
        String message = msg != null ? msg.toString() : null;
        // A null message, or one whose toString() is empty, logs the tag alone; otherwise tag
        // "load" with msg 42 logs "load [42]".
        if (TextUtils.isEmpty(message)) {
            FileLogger.debug(context, "ExampleMarketSDK", tag, true);
        } else {
            FileLogger.debug(context,"ExampleMarketSDK", tag + " [" + message + "]", true);
        }
    }

    public static void logError(Context context, String tag, Object msg) {
        String message = msg != null ? msg.toString() : null;
        if (TextUtils.isEmpty(message)) {
            FileLogger.error(context, "ExampleMarketSDK",  tag, true);
        } else {
            FileLogger.error(context,"ExampleMarketSDK", tag + " [" + message + "]", true);
        }
    }
}
