/*
 * Checks a version string against a rule written as "command operand". The commands are in, <, l,
 * <=, le, >, g, >=, ge, = and !=. A blank rule, or one with no space, matches everything. An
 * unknown command, or any exception during evaluation, fails the match. Ordering checks use the
 * sign of AppUtils.compareVersions; = and != compare the strings exactly.
 */
package app.common;

import android.text.TextUtils;

public class RuleMatcher {

    public static boolean matches(String version, String rule) {
        if (!TextUtils.isEmpty(rule) && rule.contains(" ")) {
            try {
                // The split happens at the first space only, so the operand may contain more
                // spaces. "in 1.2 1.3" gives the command "in" and the operand "1.2 1.3".
                String command = rule.substring(0, rule.indexOf(" "));
                String data = rule.substring(rule.indexOf(" ") + 1);
                if ("in".equals(command)) {
                    return contains(version, data);
                }
                if ("<".equals(command) || "l".equals(command)) {
                    return lessThan(version, data);
                }
                if ("<=".equals(command) || "le".equals(command)) {
                    return lessOrEqual(version, data);
                }
                if (">".equals(command) || "g".equals(command)) {
                    return greaterThan(version, data);
                }
                if (">=".equals(command) || "ge".equals(command)) {
                    return greaterOrEqual(version, data);
                }
                if ("=".equals(command)) {
                    return equalsValue(version, data);
                }
                if ("!=".equals(command)) {
                    return notEqual(version, data);
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        // A rule with no command is treated as unconditional.
        return true;
    }

    private static boolean equalsValue(String version, String data) {
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(version, data);
    }

    private static boolean greaterThan(String version, String data) {
        return AppUtils.compareVersions(version, data) > 0;
    }

    private static boolean greaterOrEqual(String version, String data) {
        return AppUtils.compareVersions(version, data) >= 0;
    }

    private static boolean contains(String version, String data) {
        // This is a substring test, not a list lookup: version "1.2" matches the operand
        // "3.1.2,4.0".
        return data.contains(version);
    }

    private static boolean lessThan(String version, String data) {
        return AppUtils.compareVersions(version, data) < 0;
    }

    private static boolean lessOrEqual(String version, String data) {
        return AppUtils.compareVersions(version, data) <= 0;
    }

    private static boolean notEqual(String version, String data) {
        return !TextUtils.equals(version, data);
    }
}
