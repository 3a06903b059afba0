/*
 * Holds a buySell flag, orderNum, volume, price and time beside sequence, spread, bid and ask
 * volumes, a byte depth and a Level array that starts null.
 */
package model2;

public final class OrderBook {
    public boolean buySell;
    public long orderNum;
    public long volume;
    public double price;
    public long time;
    public OrderBook() {

    }

    public static final class Level {
        public long volume;
        public int status;
        public long size = 0L;
        public byte side = 0;

    }

    public long sequence = 0L;
    public double spread = 0.0;
    public long bidVolume = 0L, askVolume = 0L;
    public byte depth = 0;
    public Level[] levels = null;
}
