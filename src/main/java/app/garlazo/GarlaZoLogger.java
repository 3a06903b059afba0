/*
 * Writes one log line per call under a fixed tag, appending the value's toString in square
 * brackets when it is non-empty; logInfo writes through FileLogger.debug and logDebug through
 * FileLogger.error.
 */
package app.garlazo;

import android.content.Context;
import android.text.TextUtils;

import filelog.FileLogger;

/**
 * 复盘日志
 */
public final class GarlaZoLogger {

    public static void logInfo(Context context, String text, Object value) {
        // A null value, or one whose toString is empty, logs the text alone; text "load" with
        // value 3 becomes "load [3]".
        String valueText = value != null ? value.toString() : null;
        if (TextUtils.isEmpty(valueText)) {
            FileLogger.debug(context, "UPMarketGarlaZo", text, true);
        } else {
            FileLogger.debug(context, "UPMarketGarlaZo", text + " [" + valueText + "]", true);
        }
    }

    public static void logDebug(Context context, String text, Object value) {
        String valueText = value != null ? value.toString() : null;
        if (TextUtils.isEmpty(valueText)) {
            FileLogger.error(context, "UPMarketGarlaZo", text, true);
        } else {
            FileLogger.error(context, "UPMarketGarlaZo", text + " [" + valueText + "]", true);
        }
    }
}
