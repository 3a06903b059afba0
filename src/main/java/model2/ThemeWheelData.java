package model2;

import java.util.List;

/**
 * The theme wheel (theme rotation) table: one section per trading day, holding that day's themes
 * in rank order.
 */
public final class ThemeWheelData {

    public static class Section {
        /** Trading day, yyyyMMdd. */
        public int date;
        /** The day's themes, best ranked first (rank = position + 1). */
        public List<Comment2> stocks;
    }

    public static class Comment2 {
        public int marketId;
        public String code;
        public String name;
        public double value;
    }
}
