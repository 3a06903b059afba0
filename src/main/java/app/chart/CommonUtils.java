/*
 * Static helpers for the chart code. They compare doubles with a tolerance or at a decimal scale,
 * compare dotted version strings and join arrays while allowing either side to be null. They also
 * trim text and find the text baseline using an Android Paint, and convert integer dates, lists
 * and strings. equalsScaled and computeAmount build on compareScaled, which falls back to
 * compareWithEpsilon when no decimal scale is given. The only shared state is the static date
 * formatter and the epsilon constant.
 */
package app.chart;

import android.graphics.Paint;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CommonUtils {
    // 日期的格式化器
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    // 浮点数比较用的极小值
    private static final double epsilon = Math.pow(10.0d, -9.0d);

    public static String ellipsize(String s, int maxWidth, Paint paint) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Number of leading chars that fit in maxWidth; one of them is dropped to make room for
        // "..".
        int breakIndex = paint.breakText(s, true, maxWidth, null);
        String result;
        if (breakIndex < s.length()) {
            // breakIndex 0 means not even one character fits, so nothing is shown. When exactly
            // one fits, only the dots remain. For example, "abcdef" with four characters fitting
            // yields "abc..".
            if (breakIndex == 0) {
                result = "";
            } else {
                result = breakIndex == 1 ? ".." : TextUtils.concat(s.substring(0, breakIndex - 1), "..").toString();
            }
            return result;
        }
        return s;
    }

    public static int compareWithEpsilon(double a, double b) {
        double diff = a - b;
        // Differences strictly inside (-1e-9, 1e-9) count as equal, so 0.1 + 0.2 compared with 0.3
        // returns 0.
        return diff >= epsilon ? 1 : (diff <= -epsilon ? -1 : 0);
    }

    public static int compareScaled(double a, double b, int scale) {
        // A scale of zero or less skips rounding and uses the fixed epsilon. Otherwise both values
        // are rounded half-up to scale decimals first: 1.234 and 1.2349 at scale 2 both become
        // 1.23 and compare as 0.
        if (scale <= 0) {
            return compareWithEpsilon(a, b);
        }
        return new BigDecimal(a)
                .setScale(scale, BigDecimal.ROUND_HALF_UP)
                .compareTo(new BigDecimal(b)
                        .setScale(scale, BigDecimal.ROUND_HALF_UP));
    }

    public static int compareVersions(String s, String s2) {
        if (TextUtils.isEmpty(s) && TextUtils.isEmpty(s2)) {
            return 0;
        }
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        if (TextUtils.isEmpty(s2)) {
            return 1;
        }
        String[] parts = s.split("\\.");
        String[] otherParts = s2.split("\\.");
        int count = Math.min(parts.length, otherParts.length);
        // Parts compare as integers, not as text, so "1.10" is greater than "1.9". A part that is
        // not a plain number makes parseInt throw NumberFormatException.
        for (int index = 0; index < count; ++index) {
            int left = Integer.parseInt(parts[index]);
            int right = Integer.parseInt(otherParts[index]);
            if (left < right) {
                return -1;
            }
            if (left > right) {
                return 1;
            }
        }
        // When every shared part is equal, the version with more parts is greater, so "1.2" is
        // less than "1.2.0".
        if (parts.length < otherParts.length) {
            return -1;
        }
        if (parts.length > otherParts.length) {
            return 1;
        }
        return 0;
    }

    public static int[] concatInts(int[] ia, int[] ib) {
        // A null side returns the other array itself, not a copy, and two nulls give null.
        if (ia == null) {
            return ib;
        }
        if (ib == null) {
            return ia;
        }
        int la = ia.length;
        int lb = ib.length;
        int[] tmp = Arrays.copyOf(ia, la + lb);
        System.arraycopy(ib, 0, tmp, la, lb);
        return tmp;
    }

    public static <T> T[] concatArrays(T[] a, T[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        int la = a.length;
        int lb = b.length;
        // The result keeps the runtime component type of a, so elements of b that this type cannot
        // hold make arraycopy throw ArrayStoreException.
        T[] result = Arrays.copyOf(a, la + lb);
        System.arraycopy(b, 0, result, la, lb);
        return result;
    }

    public static boolean equalsScaled(double a, double b, int scale) {
        return compareScaled(a, b, scale) == 0;
    }

    // 文字的 baseline 偏移：descent+ascent 的平均值，画字时减一下。
    public static float textBaselineOffset(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // In Android font metrics ascent is negative and descent positive. Subtracting this value
        // from a vertical centre y places the baseline so the glyphs are centred on y, as
        // drawTextLabels does with each label box.
        return (metrics.descent + metrics.ascent) / 2.0f;
    }

    // 经 TextConverter 转换后再转成小写，空串返回空串。
    public static String extractLowerCase(String str, String need) {
        if (!TextUtils.isEmpty(str)) {
            String s = text.TextConverter.convert(str, need);
            return TextUtils.isEmpty(s) ? "" : s.toLowerCase(Locale.CHINA);
        }
        return "";
    }

    public static String initials(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        // separator is a regex, not a literal; empty pieces from repeated separators are skipped.
        for (String c : text.split(separator)) {
            if (TextUtils.isEmpty(c) == false) {
                b.append(c.charAt(0));
            }
        }
        return b.toString();
    }

    public static double computeAmount(long first, long second, double value, double reference) {
        // An amount is returned only when value equals reference after both are rounded to two
        // decimals; otherwise the result is 0.0. (first + second) * 100 is computed as a long and
        // multiplied by value rounded to six decimals: first 1, second 2 and value 1.5 give 300 ×
        // 1.5 = 450.0.
        if (equalsScaled(value, reference, 2)) {
            return BigDecimal.valueOf((first + second) * 100)
                    .multiply(new BigDecimal(value)
                            .setScale(6, BigDecimal.ROUND_HALF_UP))
                    .setScale(6, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        }
        return 0.0d;
    }

    // 把 8 位整数日期转成 yyyy/MM/dd，解析不了返回 null。
    public static String formatDate(int value) {
        Date date = null;
        if ((value >= 10000000) && (value <= 99999999)) {
            try {
                date = app.util.DateFormats.compactDate
                        .parse(String.valueOf(value));
            } catch (Exception ignored) {
                // 解析失败就忽略了
            }
            if (date != null) {
                return dateFormat.format(date);
            }
        }
        return null;
    }

    public static int[] toIntArray(List<Integer> list) {
        if (list == null) {
            return null;
        } else {
            int[] result = new int[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                // Each element is unboxed, so a null entry throws NullPointerException. A null
                // list returns null rather than an empty array.
                result[i] = list.get(i);
            }
            return result;
        }
    }


}
