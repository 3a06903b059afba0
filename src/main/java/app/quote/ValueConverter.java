/*
 * Small integer conversions for type codes and hyphenated ten-character digit strings.
 */
package app.quote;

import android.text.TextUtils;

public class ValueConverter {
    public static int swapType(int type) {
        return (type == 1) ? 2 : 1;
    }

    public static int parseDigits(String text) {
        // Only ten-character input is accepted; "1234-56-78" loses its hyphens and yields
        // 12345678, while anything non-numeric yields 0.
        if (TextUtils.isEmpty(text) || text.length() != 10) {
            return 0;
        }
        String clean = text.replaceAll("-", "");
        try {
            if (!TextUtils.isEmpty(clean) && TextUtils.isDigitsOnly(clean)) {
                return Integer.parseInt(clean);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static int toFlag(int type) {
        return (type == 2) ? 1 : 0;
    }
}
