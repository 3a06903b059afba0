/*
 * Holds an array of Point records with a separate count and scale; the class has no methods, so
 * callers fill points and count directly.
 */
package model2;

public final class Curve {

    public Point[] points;
    /**
     * Nothing here keeps this equal to points.length, so a loop bounded by count can run past the
     * array if the two disagree.
     */
    public int count;
    public double scale;

    public static final class Point {
        /**
         * A short, like minute, so it holds only -32768 through 32767.
         */
        public short time;
        public int date;
        public boolean marked;
        public double lead;
        public long holdVolume;
        public double amount;
        public long sellVolume;
        public long buyVolume;
        public long volume;
        public double average;
        public double price;
        public short minute;
        public long ma5;
        public long ma10;

        public double value2 = 0.0;
        public double value3 = 0.0;

        public long stamp1 = 0;
        public long stamp2 = 0;
        public long stamp3 = 0;

        public short value1 = 0;

        public double value4 = 0.0;

        public long stamp4 = 0;

        public double value5 = 0.0;

        public boolean flag1 = false;

        public int value6 = 0;
    }
}
