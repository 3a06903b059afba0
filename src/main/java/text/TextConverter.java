package text;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin without tones, one syllable per character joined by the
 * separator; other characters are kept as they are. "平安 A" with " " gives "ping an A".
 */
public final class TextConverter {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private TextConverter() {
    }

    public static String convert(String text, String separator) {
        StringBuilder out = new StringBuilder();
        boolean lastWasPinyin = false;
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                // the format above is a valid combination
            }
            boolean pinyin = spellings != null && spellings.length > 0;
            if (out.length() > 0 && (pinyin || lastWasPinyin) && separator != null
                    && c != ' ' && out.charAt(out.length() - 1) != ' ') {
                out.append(separator);
            }
            out.append(pinyin ? spellings[0] : String.valueOf(c));
            lastWasPinyin = pinyin;
        }
        return out.toString();
    }
}
