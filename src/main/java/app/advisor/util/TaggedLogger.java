/*
 * Debug-logs through Logger, prefixing messages with the shared static tag.
 */
package app.advisor.util;

import config.Logger;

public class TaggedLogger {
    public static String tag;

    public static void log(String msg) {
        Logger.d("UPIMLog", "[" + tag +"]" + msg);
    }
}
