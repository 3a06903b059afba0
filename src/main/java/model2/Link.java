package model2;

public final class Link extends StockBase {

    public static final class Pointer {

        public int value1 = 0;

        public long stamp1 = 0;

        public double value2 = 0.0;
    }

    /**
     * first and second start null, so check each before reading its fields.
     */
    public Pointer first = null;

    public Pointer second = null;
}
