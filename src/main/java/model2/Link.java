/*
 * Adds a rise value and two Pointer records, first and second, both starting null.
 */
package model2;

public final class Link extends StockBase {
    public double rise;

    public static final class Pointer {
        public double total;
        public int times;
        public long volume;

        public int value1 = 0;

        public long stamp1 = 0;

        public double value2 = 0.0;
    }

    public Pointer first = null;

    public Pointer second = null;
}
