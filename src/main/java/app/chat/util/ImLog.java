/*
 * Logs debug text under one tag, led by a bracketed shared prefix.
 */
package app.chat.util;

import config.Logger;

public class ImLog
{
    public static String prefix;

    public static void logDebug(String msg)
    {
        Logger.d("UPIMLog", "[" + ImLog.prefix + "]" + msg);
    }
}
