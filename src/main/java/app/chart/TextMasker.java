/*
 * Masks substrings with asterisks when the masking setting is on, and passes strings through an
 * optional Transformer hook that can be set globally.
 */
package app.chart;

import android.text.TextUtils;

// 文本脱敏工具。
public class TextMasker {
    /**
     * This field is static and shared by every caller. While it is null, transform returns its
     * input unchanged.
     */
    public static Transformer transformer;

    // 开关打开时把 text 里出现的 part 换成同样长度的星号。
    public static String maskSubstring(String text, String part) {
        if ((config.Settings.isMaskingEnabled()) && (text != null) && (!TextUtils.isEmpty(part)) && (!TextUtils.isEmpty(text))) {
            String tmp = text;
            // Every occurrence is replaced; if the masking setting is off, text comes back
            // unchanged.
            if (text.contains(part)) {
                StringBuilder replacement = new StringBuilder();
                for (int i = 0; i < part.length(); i++) {
                    replacement.append('*');
                }
                // Each match becomes as many asterisks as part has characters: masking "34" in
                // "123456" gives "12**56".
                tmp = text.replace(part, replacement.toString());
            }
            return tmp;
        }
        return text;
    }

    public static String transform(String str) {
        if (transformer != null) {
            return transformer.apply(str);
        }
        return str;
    }

    public interface Transformer {
        String apply(String input);
    }
}
