/*
 * Holds shared static state: host rules that map a URL substring to rule URLs, and fetched bodies
 * cached by rule URL; setHostRules replaces all rules.
 */
package app.cache2;

import java.util.HashMap;
import java.util.Map;

public class CacheTable {
    public static Map<String, String> urlCache = new HashMap<>();
    public static Map<String, String[]> hostRules = new HashMap<>();

    public static void setHostRules(Map<String, String[]> rules) {
        hostRules.clear();
        if (rules == null || rules.isEmpty()) {
            return;
        }
        hostRules.putAll(rules);
    }
}
