package app.quote2;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/** Text rules of the stock search: the normalized search text, pinyin lists and match ranges. */
public final class SearchTextUtils {

    private SearchTextUtils() {
    }

    /** Search text as stored and matched: no spaces, lower case; null gives "". */
    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /** The pinyin spellings joined by separator; null gives "". */
    public static String joinPinyin(String[] pinyin, String separator) {
        if (pinyin == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String p : pinyin) {
            if (!TextUtils.isEmpty(p)) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(p);
            }
        }
        return builder.toString();
    }

    /** The parts of text between separators, or null for an empty text. */
    public static String[] split(String text, String separator) {
        return TextUtils.isEmpty(text) ? null : text.split(Pattern.quote(separator));
    }

    public static boolean isCode(String text) {
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    /** Input that holds a Chinese character can only match a name. */
    public static boolean isNameInput(String text) {
        return text != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    /** The match range start..end (inclusive) kept within text, or null when it falls outside. */
    public static int[] findHighlight(String text, int start, int end) {
        if (text == null || start < 0 || start >= text.length() || end < start) {
            return null;
        }
        return new int[]{start, Math.min(end, text.length() - 1)};
    }

    public static String toLogText(String text) {
        return String.valueOf(text);
    }
}
