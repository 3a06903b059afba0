package app.chart;

import android.text.TextUtils;

// 文本脱敏工具。
public class TextMasker {
    public static Transformer transformer;

    // 开关打开时把 str 里出现的 str2 换成同样长度的星号。
    public static String maskSubstring(String str, String str2) {
        if ((config.Settings.isMaskingEnabled()) && (str != null) && (!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty(str))) {
            String tmp = str;
            // Every occurrence is replaced; if the masking setting is off, str comes back
            // unchanged.
            if (str.contains(str2)) {
                StringBuilder replacement = new StringBuilder();
                for (int i = 0; i < str2.length(); i++) {
                    replacement.append('*');
                }
                tmp = str.replace(str2, replacement.toString());
            }
            return tmp;
        }
        return str;
    }

    public static String transform(String str) {
        // With no transformer set, input passes through unchanged.
        if (transformer != null) {
            return transformer.apply(str);
        }
        return str;
    }

    public interface Transformer {
        String apply(String input);
    }
}
