/*
 * Holds a total, a list of Holding records and two single Holdings, maxHolding and summary; all of
 * these references start null.
 */
package model2;

import java.util.List;

public final class Portfolio {
    public int total;
    public Portfolio.Holding maxHolding;
    public static final class Holding {
        public int id;
        public long amount;
        public long volume;
        public double price;
        public double quantity = 0.0;
        public long cost = 0L;
    }

    public List<Holding> holdings = null;

    public Holding summary = null;
}
