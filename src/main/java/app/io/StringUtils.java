/*
 * Null-aware, case-insensitive string comparisons plus hex encoding and decoding of byte arrays.
 * Each comparison returns true when both arguments are null and false when only one is.
 */
package app.io;

import android.text.TextUtils;

public class StringUtils {

    public static boolean containsIgnoreCase(String str1, String str2) {
        if (str1 != null && str2 != null) {
            int len1 = str1.length();
            int len2 = str2.length();
            if (len2 > len1) {
                return false;
            }
            // Tries each start offset from 0 to len1 - len2, so an empty str2 matches at offset 0
            // and returns true.
            for (int i = 0, len = len1 - len2; i <= len; ++i) {
                if (str1.regionMatches(true, i, str2, 0, len2)) {
                    return true;
                }
            }
            return false;
        }
        return str1 == str2;
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 != null && str2 != null) {
            if (str1.length() != str2.length()) {
                return false;
            }
            return str1.equalsIgnoreCase(str2);
        }
        return str1 == str2;
    }

    public static byte[] hexToBytes(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Each pair of characters forms one byte, high nibble first: "0aFF" gives {0x0A, (byte)
        // 0xFF}.
        int len = text.length();
        byte[] result = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            result[i / 2] = (byte)((Character.digit(text.charAt(i), 16) << 4) + Character.digit(text.charAt(i + 1), 16));
        }
        return result;
    }

    public static boolean endsWithIgnoreCase(String str1, String str2) {
        if (str1 != null && str2 != null) {
            if (str2.length() > str1.length()) {
                return false;
            }
            // Compares the last str2.length() characters of str1; an empty str2 always matches.
            return str1.regionMatches(true, str1.length() - str2.length(), str2, 0, str2.length());
        }
        return str1 == str2;
    }

    public static boolean startsWithIgnoreCase(String str1, String str2) {
        if (str1 != null && str2 != null) {
            if (str2.length() > str1.length()) {
                return false;
            }
            return str1.regionMatches(true, 0, str2, 0, str2.length());
        }
        return str1 == str2;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            // Values below 16 would print as one hex digit, so a leading zero keeps every byte at
            // two characters: 10 becomes "0a" and -1 becomes "ff".
            if ((bytes[i] & 0xFF) < 16) {
                sb.append("0");
            }
            sb.append(Long.toString(bytes[i] & 0xFF, 16));
        }
        return sb.toString();
    }

}
