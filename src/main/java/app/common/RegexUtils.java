package app.common;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 将每次匹配中指定分组的文本替换为replacer返回的内容
     */
    public static String replaceGroup(String text, Pattern p, int groupIndex, Replacer replacer) {
        if (TextUtils.isEmpty(text)) return "";
        Matcher m = p.matcher(text);
        if(!m.find()) return text;
        StringBuilder sb = new StringBuilder();
        int start;
        int end = 0;
        int prevEnd = 0;
        do {
            start = m.start(groupIndex);
            end = m.end(groupIndex);

            sb.append(text, prevEnd, start);
            sb.append(replacer.replace(text.substring(start, end)));

            if(!m.find()) {
                break;
            }
            prevEnd = end;
        } while(true);
        if(end < text.length()) {
            sb.append(text, end, text.length());
        }
        return sb.toString();
    }

    public interface Replacer {
        String replace(String input);
    }
}
