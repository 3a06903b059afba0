package com.velrodor.sdk.user.internal;

/**
 * 自选排序位置：位置是可比较的字符串（字母a-z组成，按字典序排序），在任意两个位置之间总能生成新位置，
 * 移动一项时只需保存这一项的新位置。
 * The native library of this name is not in the build; this is the same ordering in Java. The key
 * (market, group, code and user) names the item that gets the position; positions do not depend on it.
 */
public class UPUniquePositionJNI {
    private static final int BASE = 26;

    /** 比较两个位置；空位置排在最前 */
    public static int a(String left, String right) {
        if (left == null) {
            left = "";
        }
        if (right == null) {
            right = "";
        }
        return Integer.signum(left.compareTo(right));
    }

    public static int compare(String left, String right) {
        return a(left, right);
    }

    public static int comparePosition(String left, String right) {
        return a(left, right);
    }

    /** 排在position之后的位置 */
    public static String b(String position, String key) {
        return between(position, null);
    }

    /** 排在position之前的位置 */
    public static String c(String position, String key) {
        return between(null, position);
    }

    /** 排在before和after之间的位置 */
    public static String d(String before, String after, String key) {
        return between(before, after);
    }

    /**
     * low为null或空表示最前，high为null或空表示最后。结果不以'a'结尾，所以它之前总还有位置。
     */
    static String between(String low, String high) {
        if (low == null) {
            low = "";
        }
        if (high != null && high.isEmpty()) {
            high = null;
        }
        if (high != null && low.compareTo(high) >= 0) {
            // 位置顺序已乱时，排在low之后
            high = null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ; i++) {
            if (high != null && i >= high.length() && i >= low.length()) {
                high = null;
            }
            int lo = i < low.length() ? low.charAt(i) - 'a' : 0;
            int hi = high != null ? (i < high.length() ? high.charAt(i) - 'a' : 0) : BASE;
            if (lo == hi) {
                sb.append((char) ('a' + lo));
                continue;
            }
            int mid = (lo + hi) / 2;
            if (mid > lo) {
                return sb.append((char) ('a' + mid)).toString();
            }
            // hi == lo + 1: take lo here, anything after it stays below high
            sb.append((char) ('a' + lo));
            high = null;
        }
    }
}
