package model2;

import java.util.Map;

/**
 * Mutable holder. Every nested group, labels and values start null, so each reader must check
 * before dereferencing.
 */
public final class Profile2 {

    public int id = 0;
    public int sizeX = 0;
    public int sizeY = 0;

    public String title = "";

    public String summary = "";

    /**
     * labels and values have no initializer and stay null until a map is assigned.
     */
    public Map<String, String> labels;

    /**
     * index has no initializer but, as an int field, still starts at zero.
     */
    public int index;

    public Map<String, Double> values;

    public int kind = 0;

    public static final class Header {

        public int value1 = 0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        /**
         * value5 is a byte holding only -128 to 127. Assigning 200 needs a cast and stores -56.
         */
        public byte value5 = 0;
    }

    public Header header = null;

    public static final class Flags {

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
        public boolean flag4 = false;
        public int value1 = 0;
        public int value2 = 0;
        public double value3 = 0.0;
        public int value4 = 0;
        public double value5 = 0.0;
    }

    public Flags bounds = null;

    /**
     * This nested Label shadows model2.Label inside Profile2, so a bare Label here means
     * Profile2.Label. Write model2.Label to reach the top-level class.
     */
    public static final class Label {

        public int value1 = 0;

        /**
         * text1 has no initializer, so unlike the other text fields it starts null rather than
         * empty.
         */
        public String text1;

        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public Label origin = null;

    public static final class Spacing {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public int value3 = 0;
        public int value4 = 0;
        public double value5 = 0.0;
    }

    public Spacing offset = null;

    public static final class Extent {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public Extent grid = null;

    public static final class Toggles {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public int value3 = 0;
        public int value4 = 0;
        public int value5 = 0;
        public int value6 = 0;
        public int value7 = 0;
        public int value8 = 0;
        public int value9 = 0;
    }

    public Toggles rules = null;

    public static final class Range {

        public int value1 = 0;
        public int value2 = 0;

        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;

        public int value7 = 0;
    }

    public Range schedule = null;

    /**
     * This Pair shadows model2.Pair within Profile2, so the top-level class needs its full name
     * here.
     */
    public static final class Pair {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public Pair options = null;

    public static final class Triple {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public Triple limits = null;

    public static final class Pivot {

        public double value1 = 0.0;
        public double value2 = 0.0;

        public int value3 = 0;
    }

    public Pivot geometry = null;

    public static final class Counter {

        public int value1 = 0;
    }

    public Counter palette = null;

    public static final class Trio {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public double value3 = 0.0;
    }

    public Trio layout = null;

    public static final class Quad {

        public int value1 = 0;
        public int value2 = 0;

        public double value3 = 0.0;
        public double value4 = 0.0;
    }

    public Quad style = null;

    /**
     * Bits begins with the same fields as Flags, but they remain separate types and cannot be
     * assigned to each other.
     */
    public static final class Bits {

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
        public boolean flag4 = false;
        public int value1 = 0;
        public int value2 = 0;
        public double value3 = 0.0;
        public int value4 = 0;
        public double value5 = 0.0;
        public double value6 = 0.0;
        public double value7 = 0.0;
        public int value8 = 0;
    }

    public Bits theme = null;

    public static final class Tagged {

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;

        public String text1 = "";
    }

    public Tagged panel = null;

    public static final class Block {

        public int value1 = 0;

        public double value2 = 0.0;
        public double value3 = 0.0;
        public double value4 = 0.0;
        public double value5 = 0.0;
        public double value6 = 0.0;

        public int value7 = 0;

        public double value8 = 0.0;
        public double value9 = 0.0;
        public double value10 = 0.0;
        public double value11 = 0.0;
        public double value12 = 0.0;

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;

        public double value13 = 0.0;
        public double value14 = 0.0;
        /**
         * entries starts null, so check it before lookups.
         */
        public Map<Integer, String> entries;
    }

    public Block frame = null;

    public static final class Slot {

        public double value1 = 0.0;
        public double value2 = 0.0;
        public int value3 = 0;
    }

    public Slot border = null;

    public static final class Panel {

        public boolean flag1 = false;
        public boolean flag2 = false;
        public boolean flag3 = false;
        public boolean flag4 = false;

        public int value1 = 0;
        public int value2 = 0;
        public int value3 = 0;

        public double value4 = 0.0;
        public double value5 = 0.0;
    }

    public Panel margin = null;

    public static final class Frame {

        public int value1 = 0;
        public double value2 = 0.0;

        public int value3 = 0;
        public double value4 = 0.0;
    }

    /**
     * extras has no explicit initializer but, being a reference, still starts null like the other
     * groups.
     */
    public Frame extras;
}
